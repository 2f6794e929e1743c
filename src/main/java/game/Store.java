package game;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Key-value records in a named MIDP record store, each stored as tag, then values, each preceded
 * by the separator byte 0xA4; also keeps a table of HISCORES score entries in memory.
 */
public class Store {

	private String name;
	private boolean open = false;
	private RecordStore store = null;
	/**
	 * Initializes new instance of Store class.
	 * @param _storeName Name of the store.
	 */
	public Store(String _storeName) {
		name = _storeName;
		for (int i = 0; i < HISCORES; i++) {
			sHiscorePseudo[i] = "AAA";
			iHiscoreScore[i] = 0;
		}
	}
	/**
	 * Checks if given string starts with given substring.
	 * @param tag substring
	 * @param s The string, which is searched.
	 * @return <code>true</code> if <code>s</code> starts with <code>tag</code>
	 */
	private boolean matchTag(String tag, String s) {

		// Throws if s is shorter than tag; callers rely on catching exceptions around it.
		if (tag.equals(s.substring(0, tag.length())))
			return true;

		return false;
	}
	/**
	 * Checks if given string starts with given substring followed by the separator <code>¤</code>
	 * @param tag substring
	 * @param s The string, which is searched.
	 * @return <code>true</code> on an exact match of the tag
	 */
	private boolean exactMatchTag(String tag, String s) {

		// Needs the separator right after the tag, so "HiScore1" does not match "HiScore10".
		if (tag.equals(s.substring(0, tag.length())))
			if ((byte) s.charAt(tag.length()) == (byte) 0xA4)
				return true;

		return false;
	}
	/**
	 * Returns substring starting after the first pseudo-tokenchar <code>¤</code>
	 * @param _line The string, which is parsed.
	 * @return the rest of the string after the separator
	 */
	private String stripTag(String _line) {

		int t = 0;
		// Throws if the line has no separator.
		while ((byte) _line.charAt(t) != (byte) 0xA4)
			t++;

		return _line.substring(t + 1, _line.length());
	}
	/**
	 * Gets all records, which starts with given substring
	 * @param tag substring
	 * @return the values of the matching records, or <code>null</code> if none
	 */
	public String[] getRecords(String tag) {
		
		if (!open)
			openRecStore();

		String[] found = null;
		String[] previous = null;

		int numberOfrecsFound = 0;
		int i;

		if (open) {
			try {
				RecordEnumeration rs = store.enumerateRecords(null, null, false);
				while (rs.hasNextElement()) {
					byte[] line = rs.nextRecord();

					String s = "";
					for (int i2 = 0; i2 < line.length; i2++)
						s += "" + ((char) (line[i2]));

					if (matchTag(tag, s)) {
						// Grows the result by one each hit, copying the old entries through
						// previous.
						if (numberOfrecsFound > 0) {
							previous = new String[numberOfrecsFound];
						}

						for (i = 0; i < numberOfrecsFound; i++)
							previous[i] = found[i];

						numberOfrecsFound++;
						found = new String[numberOfrecsFound];
						found[numberOfrecsFound - 1] = stripTag(s);

						for (i = 0; i < numberOfrecsFound - 1; i++)
							found[i] = previous[i];
					}
				}
			} catch (Exception ex) {
			}
		}
		// Any store failure is swallowed, so callers get null or a partial array.
		System.gc();
		return found;
	}
	/**
	 * Gets record with exactly given name
	 * @param tag Name of the record.
	 * @return the values stored in the record, or <code>null</code> if none
	 */
	public String[] getRecord(String tag) {
		if (!open)
			openRecStore();

		int tk;
		int recordID = getRecordID(tag);

		String[] values = null;

		if (open) {
			try {
				byte[] d = store.getRecord(recordID);
				tk = 0;
				String line = "";

				// Counts separators plus one, then drops one for the tag itself, so tk is the
				// number of values.
				if (d.length > 0)
					tk = 1;
				for (int i2 = 0; i2 < d.length; i2++) {
					line += "" + ((char) (d[i2]));
					if ((byte) 0xA4 == d[i2])
						tk++;
				}
				tk--;

				int ti = 0;
				while ((ti < d.length) && ((byte) 0xA4 != d[ti]))
					ti++;
				// Skips the tag and its separator so parsing starts at the first value.
				ti++;

				if (tk > 0) {
					values = new String[tk];
					for (int i2 = 0; i2 < tk; i2++) {
						values[i2] = "";
						while ((ti < d.length) && ((byte) 0xA4 != d[ti]))
							values[i2] += "" + ((char) d[ti++]);

						ti++;
					}
				}
			} catch (Exception ex) {
			}
		}
		return values;
	}
	/**
	 * Gets the record id of given key in the store
	 * @param tag Key of the record.
	 * @return the record id, or -1 if not found
	 */
	private int getRecordID(String tag)
	{
		if (!open)
			openRecStore();

		if (open) {
			try {
				RecordEnumeration rs = store.enumerateRecords(null, null, false);
				// A second enumeration with the same order supplies the id of each record the
				// first one reads.
				RecordEnumeration rs2 = store.enumerateRecords(null, null, false);
				
				while (rs.hasNextElement()) {
					int recordID;
					byte[] line = rs.nextRecord();
					recordID = rs2.nextRecordId();

					String s = "";
					for (int i2 = 0; i2 < line.length; i2++)
						s += "" + ((char) (line[i2]));

					if (exactMatchTag(tag, s)) {
						return recordID;
					}
				}
			} catch (Exception ex) {
			}
		}
		return -1;
	}
	/**
	 * Saves record in the store, given in the parameter as an Array of String values.
	 * @param tag
	 * @param values
	 */
	public void saveRecord(String tag, String[] values) {

		if (!open)
			openRecStore();
		
		if (open) {
			try {
				String line = tag;
				for (int i = 0; i < values.length; i++)
					line += "" + ((char) 0xA4) + values[i];
				
				// Replaces an existing record with the same tag so tags stay unique in the store.
				// One byte a char, as the records are read, whatever the handset's own encoding.
				int r = getRecordID(tag);
				if (r > -1) {
					byte[] b = line.getBytes("ISO-8859-1");
					store.setRecord(r, b, 0, b.length);
				} else {
					byte[] b = line.getBytes("ISO-8859-1");
					store.addRecord(b, 0, b.length);
				}
			} catch (Exception ex) {
				System.out.println(ex);
			}
		}
	}
	/**
	 * Deletes record with given key
	 * @param tag
	 */
	public void deleteRecord(String tag) {

		if (!open)
			openRecStore();

		if (open) {
			int r = getRecordID(tag);
			if (r != -1) {
				try {
					store.deleteRecord(r);
				} catch (Exception ex) {
					System.out.println(ex);
				}
			}
		}
	}
	/**
	 * Gets number of pseudo-subStrings in the given String,
	 * separated by <code>¤</code>.
	 * @param _line
	 * @return number of parts, 0 for an empty string
	 */
	public static int multiLength(String _line) {

		// An empty string counts as zero parts rather than one empty part.
		int len = _line.length();
		if (len == 0)
			return 0;

		int count = 1;
		for (int i = 0; i < len; i++)
			if ((byte) _line.charAt(i) == (byte) 0xA4)
				count++;

		return count;
	}
	/**
	 * Returns String array parsed from pseudo-String.
	 * @see Store#multiLength(String _line)
	 * @param _line The string, which is parsed.
	 * @return the parts, or <code>null</code> for an empty string
	 */
	public static String[] multi(String _line) {
		int l = multiLength(_line);
		if (l == 0)
			return null;

		String[] values = new String[l];
		for (int j = 0, i = 0; j < l; j++) {
			values[j] = "";
			while ((i < _line.length()) && ((byte) _line.charAt(i) != (byte) 0xA4))
				values[j] += "" + (_line.charAt(i++));
			i++;
		}

		return values;
	}
	/**
	 * Loads hiscores values from the store.<br>
	 * <b>Note:</b> this method modifies internals arrays 
	 * <code>{@link Store#sHiscorePseudo}</code> and
	 * <code>{@link Store#iHiscoreScore}</code>.
	 */
	public void loadHiscores() {

		if (!open)
			openRecStore();

		if (open) {
			String[] w = getRecords(HiPseudoTag);
			int dd;
			// On first use every slot is written with score 0 and name "AAA".
			if (w == null) {
				for (dd = 0; dd < HISCORES; dd++) {
					saveRecord(HiScoreTag + (dd + ""), "0");
					saveRecord(HiPseudoTag + (dd + ""), "AAA");
					iHiscoreScore[dd] = 0;
					sHiscorePseudo[dd] = "AAA";
				}
			} else {
				int i;

				// Reads each slot's records by number; a slot whose record is missing or unreadable
				// keeps its default.
				for (i = 0; i < HISCORES; i++) {
					String[] e = getRecord(Store.HiPseudoTag + (i));
					if (e != null)
						sHiscorePseudo[i] = e[0];
				}
				String[] aw = getRecords(Store.HiScoreTag);
				if (aw != null)
					for (i = 0; i < HISCORES; i++) {
						String[] e = getRecord(HiScoreTag + (i));
						if (e != null)
							iHiscoreScore[i] = Integer.parseInt(e[0]);
					}
			}

			w = null;
			bHiscoresLoaded = true;
		}
	}
	/**
	 * Saves scores from internals arrays into the store.<br>
	 * <b>Caution</b>: if values wasnt loaded by loadHiscores() method, 
	 * the default values could be saved instead of the current ones.
	 */
	public void saveHiscores() {
		if (!open)
			openRecStore();

		for (int dd = 0; dd < HISCORES; dd++) {
			saveRecord(HiPseudoTag + (dd + ""), sHiscorePseudo[dd]);
			saveRecord(HiScoreTag + (dd + ""), iHiscoreScore[dd] + "");
		}
	}
	/**
	 * Tests the first (lowest) value of the internal
	 * <code>{@link Store#iHiscoreScore}</code> array against the parameter.
	 * @param key Value to compare with.
	 * @return <code>true</code> if the first value in the array is less than <code>key</code>, 
	 * <code>false</code> otherwise.
	 */
	public boolean entersHiscore(int key) {
		if (!bHiscoresLoaded)
			loadHiscores();

		// Slot 0 holds the lowest score, so beating it is enough to enter the table.
		if (iHiscoreScore[0] < key)
			return true;

		return false;
	}
	/**
	 * Stores new score record into the internal arrays 
	 *
	 * @param pseudo New key of the score value.
	 * @param score  New score value.
	 */
	public void addHiscore(String pseudo, int score) {
		int di = 0, i;

		if (!bHiscoresLoaded)
			loadHiscores();

		if (entersHiscore(score)) {
			// Finds the highest slot whose score is below the new one, keeping the table in
			// ascending order.
			for (i = 0; i < HISCORES; i++) {
				if (score > iHiscoreScore[i]) {
					di = i;
				}
			}

			// Shifts lower entries down one slot, dropping the old slot 0 entry.
			for (i = 0; i < di; i++) {
				iHiscoreScore[i] = iHiscoreScore[i + 1];
				sHiscorePseudo[i] = sHiscorePseudo[i + 1];
			}

			iHiscoreScore[di] = score;
			sHiscorePseudo[di] = pseudo;
		}
	}

	/**
	 * Outputs current values of the internal HiScore Values
	 **/
	public void flushHiScores() {
		if (!bHiscoresLoaded)
			loadHiscores();

		for (int di = 0; di < HISCORES; di++)
			System.out.println("[" + sHiscorePseudo[di] + "]=[" + iHiscoreScore[di] + "]");
	}
	
	/**
	 * Kills the store with given name.
	 * @param _StoreName Name of the store to kill.
	 */
	static void kill(String _StoreName) {
		try {
			RecordStore.deleteRecordStore(_StoreName);
		} catch (Exception e) {
		}
	}
	/**
	 * Saves record in the store. The difference between this method
	 * and <code>{@link Store#saveRecord(String, String[])}</code> is,
	 * it's uses String as values parameter.
	 * @see Store#saveRecord(String, String[])
	 * @param tag
	 * @param value
	 */
	public void saveRecord(String tag, String value) {
		String[] tem = new String[1];
		tem[0] = value;
		saveRecord(tag, tem);
	}
	/**
	 * Opens record store based on instance name.
	 * @return <code>true</code> if store was opened, 
	 * <code>false</code> otherwise.
	 */
	private boolean openRecStore() {

		try {
			store = RecordStore.openRecordStore(name, true);
			open = true;
			return true;

		} catch (Exception ex) {
		}
		return false;
	}
	/**
	 * Closes current store record.
	 */
	private void closeRecStore() {
		if (!open)
			return;
		try {
			store.closeRecordStore();
			open = false;
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Maximum number of stored values
	 */
	public static final int HISCORES = 6;
	
	/**
	 * Record key prefix for hiscore names
	 */
	private static final String HiPseudoTag = "HiPseudo";
	/**
	 * Record key prefix for hiscore values
	 */
	private static final String HiScoreTag = "HiScore";
	
	/**
	 * Array of string which saves <code>{@link Store#iHiscoreScore}</code> values keys  
	 */
	public String[] sHiscorePseudo = new String[HISCORES];
	
	/** 
	 * Array of saved values.
	 */
	public int[] iHiscoreScore = new int[HISCORES];

    /**
     * Flag indicates if the hiscore was loaded from saved values.
     */
    private boolean bHiscoresLoaded = false;
}
