/*
 * Exercises Store against the emulator's in-memory record store: default hiscores on the first
 * load, the sorted six-slot table with its save and reload, per-slot records, tag lookup and the
 * separator format. Each test opens a store under its own name, so no test depends on another's
 * order.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Store over the emulator's record store, in memory as the tests start it. */
public class StoreTest {
	/**
	 * The separator that Store.multi splits on.
	 */
	static final char SEP = (char) 0xA4;

	@BeforeClass
	public static void startPhone() {
		Phone.start();
	}

	@Test
	public void theFirstLoadWritesSixDefaultEntries() {
		Store s = new Store("first");
		s.loadHiscores();
		assertArrayEquals(new String[] {"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"}, s.getRecords("HiPseudo"));
		assertArrayEquals(new String[] {"0", "0", "0", "0", "0", "0"}, s.getRecords("HiScore"));
	}

	@Test
	public void addHiscoreKeepsTheTableAscendingAndANewStoreLoadsIt() {
		Store s = new Store("table");
		s.loadHiscores();
		// Eight scores go into six slots: the two lowest, 10 and 5, are dropped and the rest are
		// kept in ascending order.
		int[] scores = {50, 10, 30, 70, 20, 60, 40, 5};
		for (int i = 0; i < scores.length; i++)
			s.addHiscore("P" + scores[i], scores[i]);
		assertArrayEquals(new int[] {20, 30, 40, 50, 60, 70}, s.iHiscoreScore);
		assertArrayEquals(new String[] {"P20", "P30", "P40", "P50", "P60", "P70"}, s.sHiscorePseudo);
		s.saveHiscores();

		Store again = new Store("table");
		again.loadHiscores();
		assertArrayEquals(s.iHiscoreScore, again.iHiscoreScore);
		assertArrayEquals(s.sHiscorePseudo, again.sHiscorePseudo);
		// Saving over the six defaults replaces them instead of adding to them, so there are still
		// six records.
		assertEquals(6, again.getRecords("HiScore").length);
	}

	@Test
	public void aMissingHiscoreRecordLeavesItsSlotAtTheDefaultAndTheOthersLoad() {
		Store s = new Store("gaps");
		s.loadHiscores();
		for (int i = 1; i <= Store.HISCORES; i++)
			s.addHiscore("P" + i, i * 10);
		s.saveHiscores();
		// Tags carry the 0-based slot, so this deletes the third name and the fifth score, which
		// then load as AAA and 0.
		s.deleteRecord("HiPseudo2");
		s.deleteRecord("HiScore4");

		Store again = new Store("gaps");
		again.loadHiscores();
		assertArrayEquals(new String[] {"P1", "P2", "AAA", "P4", "P5", "P6"}, again.sHiscorePseudo);
		assertArrayEquals(new int[] {10, 20, 30, 40, 0, 60}, again.iHiscoreScore);
	}

	@Test
	public void recordsAreFoundByExactTagOrPrefixReplacedAndDeleted() {
		Store s = new Store("records");
		s.saveRecord("k10", "ten");
		s.saveRecord("k1", new String[] {"one", "uno"});
		// k1 is a prefix of k10, yet getRecord matches only the whole tag.
		assertArrayEquals(new String[] {"one", "uno"}, s.getRecord("k1"));
		assertArrayEquals(new String[] {"ten"}, s.getRecord("k10"));
		s.saveRecord("k10", "TEN");
		assertArrayEquals(new String[] {"TEN"}, s.getRecord("k10"));
		// A prefix returns every matching value in no fixed order, with a multi-value record given
		// as one separated string.
		String[] both = s.getRecords("k");
		Arrays.sort(both);
		assertEquals("TEN", both[0]);
		assertArrayEquals(new String[] {"one", "uno"}, Store.multi(both[1]));
		s.deleteRecord("k1");
		assertNull(s.getRecord("k1"));
		assertArrayEquals(new String[] {"TEN"}, s.getRecords("k"));
		// No match gives null, not an empty array.
		assertNull(s.getRecords("x"));
	}

	@Test
	public void multiSplitsOnTheSeparator() {
		assertEquals(0, Store.multiLength(""));
		assertNull(Store.multi(""));
		assertEquals(3, Store.multiLength("a" + SEP + "bc" + SEP));
		// A trailing separator leaves an empty last field, so there are three fields.
		assertArrayEquals(new String[] {"a", "bc", ""}, Store.multi("a" + SEP + "bc" + SEP));
	}

	@Test
	public void killRemovesTheStore() throws Exception {
		new Store("gone").saveRecord("k", "v");
		// Opening with create set to false throws if the store is absent, so this proves the store
		// exists.
		RecordStore.openRecordStore("gone", false).closeRecordStore();
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("gone"));
		Store.kill("gone");
		String[] stores = RecordStore.listRecordStores();
		// listRecordStores returns null when no store is left.
		assertFalse(stores != null && Arrays.asList(stores).contains("gone"));
		assertNull(new Store("gone").getRecord("k"));
	}
}
