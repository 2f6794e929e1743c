/*
 * Simulates and draws a pinball table and four extra rooms, with positions and speeds in fixed
 * point where one pixel is 128 units. The constructor picks the board by level, loads wall
 * segments through loadLevel and add into a grid of linked lines, then places flippers and balls.
 * Each call to run advances one frame: it reads keys, applies the scoring and light rules, moves
 * each ball through move, checks flippers, and returns a code. paint then draws that same state.
 * Lights and finished rooms are carried between boards as bits in info, unpacked on the first run
 * and packed again when a frame's rules choose a room code.
 */
package game;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class IcyPinball {

   /**
    * Number of fraction bits in positions and speeds: v<<FIX is v pixels, so 10<<FIX is 1280
    * units.
    */
   private int FIX = 7;
   /**
    * Added to the vertical speed on each free step in move; the constructor scales it per board,
    * e.g. 13*9/6=19 on board 0 and 13*2=26 in rooms 2 to 4.
    */
   private int GRAVITY = 13;
   /**
    * Threshold of 2<<7=256, compared in move against the closestPointOnLine result, below which
    * the nearest line counts as touched.
    */
   private int MINBOUNCEDISTANCE = 2<<FIX;
   /**
    * Ball radius in pixels; widens the grid search in move and the hit boxes for seals and the
    * yeti.
    */
   private static final int BALLRADIUS = 4;
   private static final int BALLDIAMETER = 7;
   private static final int PHOQUESIZE = 5;

   /**
    * Shared key state: run and checkFlippers read and clear its flags, and paint prints text
    * through it.
    */
   Key key;
   
   /**
    * Drives the cheat room choice, skier respawns and yeti paths.
    */
   private Random random;
   /**
    * Counts painted frames; frames>>1 halves the rate, so blinking lights and sprite animations
    * change every second frame.
    */
   int frames = 0;
   
   /**
    * Pixel position of the nearest contact point found by the last move call.
    */
   int debugx=0;
   int debugy=0;
     
   //Images
   private static final int SPTreeWidth = 16;
   private static final int SPTreeHeight = 32;
   
   //Pause
   private boolean bPause = false;
   
   //Board
   Line[][] lLines=null;
   int SCREENWIDTH;
   int SCREENHEIGHT;
   /**
    * Table height in pixels: 256 on level 0, 128 otherwise; collision grid rows are BOARDHEIGHT/32
    * pixels tall.
    */
   int BOARDHEIGHT;
   /**
    * View offset on board 0, set by run from the lowest ball and rescaled to screen pixels by
    * paint; 0 on other boards.
    */
   int scrollheight;
   public int score = 0;
   /**
    * Remaining balls, raised by one each time score passes another multiple of 50000.
    */
   public int balls = 4;
   /**
    * Board selector: 0 is the main table, 1 to 4 the rooms; every branch in run and paint tests
    * it.
    */
   int iBoard = 0;
   
   //Balls
   private static final int BALLS = 3;
   /**
    * One past the highest running ball index; the movement, drawing and flipper loops stop here,
    * and a stopped ball below it is still skipped by its bBallRunning flag.
    */
   int iBalls = 1;
   int[] iBallx;
   int[] iBally;
   int[] iBallvx;
   int[] iBallvy;
   boolean[] bBallRunning;
   
   /**
    * Working copy of one ball: run loads a ball into these fields, move updates them, and run
    * writes them back.
    */
   int ilBallx;
   int ilBally;
   int ilBallvx;
   int ilBallvy;
   
   //Gfx
   Image2 I2Ball;
   Image2 I2Board;
   Image2 I2Flip;
   Image2 I2Bumper;
   Image2 I2Phoque;
   Image2 I2Platform;
   Image2 I2Penguin;
   Image2 I2Bouche;
   Image2 I2Snow;
   Image2 I2Bottom;
   /**
    * Penguin frame sequence, indexed by a 0 to 20 ping-pong counter in paint.
    */
   int[] iPenguinAnim = {1,0,0,0,0,2,3,3,3,3,4,3,3,3,3,5,6,6,6,6,7};
   
      //Yeti
   Image2 I2Yeti;
   Image2 I2Light;
   Image2 I2LightCatch;
   Image2 I2Launch;
   /**
    * Six x,y pairs where paint draws the arrow lights marking the yeti's next start point.
    */
   int[] iRoomLightArrow = {16,92/*0*/,17,45/*1*/,43,29/*2*/,86,26/*3*/,
                            127,50/*4*/,148,77/*5*/};
   /**
    * Six x,y pairs in board pixels where a yeti path can start or end; newYeti walks between two
    * of them.
    */
   int[] iRoomYetiPos =    {15,58/*0*/,14,31/*1*/,34,19/*2*/,66,19/*3*/,
                            97,32/*4*/,111,49/*5*/};
   boolean[] bRoomLightArrow;
   /**
    * Six x,y pairs for the catch-count lights in room 4.
    */
   int[] iRoomLightCatch =   {47,88,61,88,75,87,87,89,104,88,123,87};
   
   /**
    * Yeti position in fixed point; iYetidx and iYetidy are its per-frame step, set by newYeti.
    */
   int iYetix;
   int iYetiy;
   int iYetidx;
   int iYetidy;
   /**
    * Frames left on the current yeti path; run calls newYeti when this reaches 0.
    */
   int iYetiPaths;
   /**
    * Start and end index of the next path; newYeti uses them, then draws the following pair.
    */
   int iYetiNextPos1;
   int iYetiNextPos2;
   private static final int iYetiSize=17;
   private static final int iYetiSizeDy=8;
   boolean bYetiWalksToTheRight;
   
   /**
    * Room progress count: saved skiers on board 1, caught yetis on board 4.
    */
   int iRoomScore = 0;
   
   /**
    * Skiers that may still fall; at 0 run returns 100.
    */
   int iRoomSkiers=15;
   
   //Phoque
   int[] iRoomPhoque =     {34,39,65,34,84,29,25,64,47,65,70,54,95,51,87,76,59,90};
   /**
    * Draw positions for the nine seals; run tests the ball against iRoomPhoque, the board
    * positions at the same index.
    */
   int[] iRoomPhoquePix =  {35,59,78,51,103,44,22,86,52,101,85,83,118,78,108,119,70,141};
   /**
    * True while a seal remains; all nine are set true when board 2 starts.
    */
   boolean[] bRoomPhoque = new boolean[9];
   
   //Plaform
   int[] iRoomPlatform = new int[3];
   /**
    * Left edges of the three platforms plus a fourth value closing the last zone; run uses them as
    * zone limits for the ceiling bounce.
    */
   int[] iRoomPlatformX = {21,49,75,102};
   /**
    * Board y at which a rising ball on board 3 is turned back.
    */
   int iRoomBounce = 42;
   /**
    * Finished rooms; indices 0 to 3 are packed into info along with the lights.
    */
   boolean[] bRoomDone = new boolean[6];
   
   /**
    * Segment that closes the launch lane once the ball has left it; move tests it only while
    * bLaunchSlotOpen is false.
    */
   Line lSlot;
   /**
    * True while the ball sits in the launch lane, where run pins it to x 120 and drives the
    * plunger.
    */
   boolean bLaunchSlotOpen = true;
   boolean bLaunchSlotLaunch = false;
   /**
    * Plunger pull in pixels, 0 to MAXLAUNCHSTRENGTH, growing by one per frame while the right menu
    * key is held.
    */
   int iLaunchForce = 0;
   
   public static final int MAXLAUNCHSTRENGTH = 25;
   public static final int BALLSTARTX = 120;
   public static final int BALLSTARTY = 251;
   
   public static final int BOUCHEX = 42;
   public static final int BOUCHEY = 240;
   
   //Bumpers
   public int info;//Status of boardgame
   /**
    * move sets bBumper[iBump] when the touched line is a bumper line, and run clears every flag
    * just before moving the balls, so the scoring rules earlier in run see the previous frame's
    * hits.
    */
   private static final int BUMPERS = 18;
   boolean[] bBumper = new boolean[BUMPERS];
   int[] iBumperCenterX = new int[BUMPERS];
   int[] iBumperCenterY = new int[BUMPERS];
   private static final int SHOOTOUTX = 104;
   private static final int SHOOTOUTY = 63;
   private static final int SHOOTUPX = 104;
   private static final int SHOOTUPY = 63;
   private static final int SHOOTCENTERX = 103;
   private static int iStencilsY = 181;
   private static final int SENSORS = 12;
   boolean[] bSensor;
   /**
    * Twelve horizontal sensors stored as x1,y,x2,y in fixed point; a sensor fires when a ball's
    * step crosses its y between x1 and x2, from either side.
    */
   int[] iSensor={39<<FIX,47<<FIX,53<<FIX,47<<FIX,54<<FIX,47<<FIX,68<<FIX,47<<FIX,69<<FIX,47<<FIX,83<<FIX,47<<FIX,95<<FIX,111<<FIX,110<<FIX,111<<FIX,96<<FIX,91<<FIX,111<<FIX,91<<FIX,35<<FIX,209<<FIX,80<<FIX,209<<FIX,37<<FIX,213<<FIX,78<<FIX,213<<FIX,39<<FIX,217<<FIX,76<<FIX,217<<FIX,43<<FIX,221<<FIX,72<<FIX,221<<FIX,49<<FIX,225<<FIX,66<<FIX,225<<FIX,88<<FIX,139<<FIX,109<<FIX,139<<FIX,94<<FIX,117<<FIX,109<<FIX,117<<FIX};
   /**
    * Eighteen table lights; bits 0 to 17 of info hold them while another board is active.
    */
   boolean[] bMainLight = new boolean[18];
   boolean[] bMainBumperDone = new boolean[18];
   /**
    * Screen x,y of each light on board 0, before the scroll is subtracted.
    */
   int[] iMainLight = {50,224/*1*/,88,224/*2*/,67,224/*3*/,14,154/*4*/,23,88/*5*/,47,132/*6*/,
                        26,243/*7*/,105,170/*8*/,106,127/*9*/,
                        122,247/*a*/,111,223/*b*/,129,116/*c*/,129,144/*d*/,        
                        83,30/*e*/,61,56/*f*/,82,56/*10*/,102,56/*11*/};
   Image2[] I2MainLight;
   /**
    * Image index for lights 0 to 16; light 17 has no entry here and is drawn with I2Bouche.
    */
   int[] iMainLightRef = {2,0,1,0,1,1,0,2,0,2,2,4,4,3,5,5,5};

   //Flipper
   private static final int MAXNOFFLIPPERS = 4;
   /**
    * One past the highest flipper index given to setFlipper.
    */
   private int nofFlippers = 0;
   /**
    * Edges between each flipper's corners A, B, C and D: move collides with AD while the flipper
    * is up and AC while it is down, and checkFlippers uses the triangles they bound to find balls
    * struck during a swing.
    */
   Line[] lFlipperAB;
   Line[] lFlipperAC;
   Line[] lFlipperBC;
   Line[] lFlipperAD;
   Line[] lFlipperBD;
   Line[] lFlipperCD;
   int[] iFlipperXpos;
   int[] iFlipperYpos;
   boolean[] bFlipperClockwise;
   boolean[] bFlipper;
   boolean[] bFlipperFlip;

   //Tilt
   boolean bTiltLeft=false;
   boolean bTiltRight=false;
   boolean bTiltUp=false;
   
   //Scale
   private final int matSCREENWIDTH = 128;
   private final int matSCREENHEIGHT = 128;
   
   /**
    * Bumper hits still needed in the kids room stage, reset to 9.
    */
   int iNofBumps;
   
   public IcyPinball(int screenWidth, int screenHeight, Key key, int level) {
            
          I2Bottom = new Image2("/gfx/bottom.png", 1,1, true);
          this.key = key;
          lastxnof[0]=0;
          lastxnof[1]=0;
          lastxnof[2]=0;
          random = new Random();
          // Collision grid of 17 columns by 34 rows; each cell holds a linked list of Line objects
          // filled by add.
          lLines = new Line[17][34];
          
          lFlipperAB = new Line[MAXNOFFLIPPERS];
          lFlipperAC = new Line[MAXNOFFLIPPERS];
          lFlipperBC = new Line[MAXNOFFLIPPERS];
          lFlipperAD = new Line[MAXNOFFLIPPERS];
          lFlipperBD = new Line[MAXNOFFLIPPERS];
          lFlipperCD = new Line[MAXNOFFLIPPERS];
          bFlipperClockwise = new boolean[MAXNOFFLIPPERS];
          bFlipper = new boolean[MAXNOFFLIPPERS];
          bFlipperFlip = new boolean[MAXNOFFLIPPERS];
          iFlipperXpos = new int[MAXNOFFLIPPERS];
          iFlipperYpos = new int[MAXNOFFLIPPERS];
          iBallx = new int[BALLS];
          iBally = new int[BALLS];
          iBallvx = new int[BALLS];
          iBallvy = new int[BALLS];
          bBallRunning = new boolean[BALLS];
          for (int i=0;i<iBalls;i++) bBallRunning[i]=false;
          
          SCREENWIDTH = screenWidth;
          SCREENHEIGHT = screenHeight;
          scrollheight = BOARDHEIGHT-matSCREENHEIGHT;
      
          //Initialize the pinball
          this.iBoard = level;
          for (int i=0;i<=33;i++)
             for (int j=0;j<=16;j++) 
                lLines[j][i] = null;
          // Must be set before loadLevel, because add sizes the grid cells from BOARDHEIGHT.
          BOARDHEIGHT = matSCREENHEIGHT;
          if (level==0) BOARDHEIGHT = matSCREENHEIGHT*2;
          loadLevel(level);
          
          I2Flip = new Image2("/gfx/flips.png",4,1, true);
          I2Bumper = new Image2("/gfx/bumper_on.png",1,1, true);
             
          if (level==0) {
               lSlot = new Line(114,69,123,59, false, 0);
               // Gravity becomes 13*9/6 = 19 after integer division.
               GRAVITY *= 9;
               GRAVITY/=6;
               iBalls = 1;
               bBallRunning[0] = true;
               iBallx[0] = BALLSTARTX<<FIX;
               iBally[0] = BALLSTARTY<<FIX;
               iBallvx[0] = 0;
               iBallvy[0] = 0;
               bSensor = new boolean[SENSORS];
               for (int i=0;i<SENSORS;i++) bSensor[i] = false;
               I2Ball = new Image2("/gfx/ball.png",1,1, true);
               System.gc();
               I2Board = new Image2("/gfx/pinball_table.png",1,1, true);
               System.gc();
               I2Bouche = new Image2("/gfx/bouche.png",1,1, true);
               I2Snow = new Image2("/gfx/caves_stencil.png",1,1, true);
               I2Launch = new Image2("/gfx/ramp_elements.png",1,1, true);
               // Corners are given relative to the flipper position: for flipper 0, A lands at
               // (36,239), B at (36,244), C at (51,250) and D at (51,233).
               setFlipper(0,true,1,3,1,8,16,14,16,-3,35,236);
               setFlipper(2,false,15,3,15,8,0,14,0,-3,62,236);
               setFlipper(1,true,1,3,1,8,15,14,15,-1,6,130);
               setFlipper(3,false,15,3,15,8,1,14,1,-1,27,130);
               I2MainLight = new Image2[6];
               I2MainLight[0] = new Image2("/gfx/arrow_01_on.png",1,1, true);
               I2MainLight[1] = new Image2("/gfx/arrow_02_on.png",1,1, true);
               I2MainLight[2] = new Image2("/gfx/arrow_03_on.png",1,1, true);
               I2MainLight[3] = new Image2("/gfx/arrow_04_on.png",1,1, true);
               I2MainLight[4] = new Image2("/gfx/arrow_05_on.png",1,1, true);
               I2MainLight[5] = new Image2("/gfx/yellowlight_on.png",1,1, true);
               iBumperCenterX[0] = 50;
               iBumperCenterY[0] = 65;
               iBumperCenterX[1] = 73;
               iBumperCenterY[1] = 65;
               iBumperCenterX[2] = 61;
               iBumperCenterY[2] = 84;
          }
          if (level==1) {//Skier room
               iRoomScore = 0;
               // Gravity becomes 13*5/2 = 32.
               GRAVITY *= 5;
               GRAVITY /= 2;
               // Three skier slots; only the first starts running, and run spawns the others at
               // random.
               iBalls = 3;
               bBallRunning[0] = true;
               iBallx[0] = 10<<FIX;
               iBally[0] = 10<<FIX;
               iBallvx[0] = 0;
               iBallvy[0] = 0;
               I2Ball = new Image2("/gfx/room_A_mountain_man.png",4,1, true);
               I2Board = new Image2("/gfx/room_A.png",1,1, true);
               setFlipper(0,true,1,3,1,8,17,14,17,-1,30,52);
               setFlipper(1,false,15,3,15,8,-1,14,-1,-1,66,64);
               
          }
          if (level==2) {//Phoque course
               // iRoomPhoque holds 18 values, which is nine seals.
               for (int i=0;i<iRoomPhoque.length/2;i++)
                  bRoomPhoque[i] = true;
               iRoomScore = 0;
               GRAVITY *= 2;
               iBalls = 1;
               bBallRunning[0] = true;
               iBallx[0] = 15<<FIX;
               iBally[0] = 55<<FIX;
               iBallvx[0] = 0;
               iBallvy[0] = 0;
               I2Ball = new Image2("/gfx/ball.png",1,1, true);
               I2Board = new Image2("/gfx/room_B.png",1,1, true);
               I2Phoque = new Image2("/gfx/room_B_phoque.png",1,1, true);
               setFlipper(0,true,1,3,1,8,17,14,17,-1,44,105);
               setFlipper(1,false,15,3,15,8,-1,14,-1,-1,71,105);
          }
          if (level==3) {//Cavedive
               iRoomScore = 0;
               GRAVITY *= 2;
               iBalls = 1;
               bBallRunning[0] = true;
               iBallx[0] = 15<<FIX;
               iBally[0] = 55<<FIX;
               iBallvx[0] = 0;
               iBallvy[0] = 0;
               iRoomPlatform[0] = 0;
               iRoomPlatform[1] = 0;
               iRoomPlatform[2] = 0;
               I2Ball = new Image2("/gfx/ball.png",1,1, true);
               I2Board = new Image2("/gfx/room_C.png",1,1, true);
               I2Platform = new Image2("/gfx/room_C_platform.png",2,2, true);
               I2Penguin = new Image2("/gfx/room_C_pingouin.png",9,1, true);
               setFlipper(0,true,1,3,1,8,15,14,15,-1,46,94);
               setFlipper(1,false,15,3,15,8,1,14,1,-1,67,95);
               iBumperCenterX[0] = 39;
               iBumperCenterY[0] = 168;
               iBumperCenterX[1] = 90;
               iBumperCenterY[1] = 168;
          }
          if (level==4) {//Yeti catch
               iRoomScore = 0;
               GRAVITY *= 2;
               iBalls = 1;
               bBallRunning[0] = true;
               iBallx[0] = 15<<FIX;
               iBally[0] = 55<<FIX;
               iBallvx[0] = 0;
               iBallvy[0] = 0;
               I2Ball = new Image2("/gfx/ball.png",1,1, true);
               I2Board = new Image2("/gfx/room_D.png",1,1, true);
               I2Yeti = new Image2("/gfx/room_D_yeti.png",6,2, true);
               I2Light = new Image2("/gfx/room_D_lights01.png",5,1, true);
               I2LightCatch = new Image2("/gfx/room_D_lights02.png",6,1, true);
               bRoomLightArrow = new boolean[6];
               for (int k=0;k<6;k++)
                  bRoomLightArrow[k] = false;
               setFlipper(0,true,1,3,1,8,15,14,15,-1,45,106);
               setFlipper(1,false,15,3,15,8,1,14,1,-1,70,106);
               // Seeds the first path, from point 2 to point 5, before newYeti picks the one
               // after.
               iYetiNextPos1 = 2;
               iYetiNextPos2 = 5;
               newYeti();
          }
               

   }
   
   /**
    * Starts the first stopped ball slot at the shoot-out with speed (-48, -768); -3<<FIX-3 parses
    * as -3<<4 because shift binds looser than subtraction. Does nothing when all three slots are
    * running.
    */
   private void addBall() {//Add a ball at the shoot-out
      for (int i=0;i<BALLS;i++)
         if (!bBallRunning[i]) {
            bBallRunning[i] = true;
            iBallx[i] = SHOOTUPX<<FIX;
            iBally[i] = SHOOTUPY<<FIX;
            iBallvx[i] = -3<<FIX-3;
            iBallvy[i] = -(6<<FIX);
            // iBalls becomes one more than the highest running ball.
            for (int k=0;k<BALLS;k++)
               if (bBallRunning[k]) iBalls=1+k;
            return;
         }
   }

   /**
    * Returns 0 to continue, 600 to quit from pause, 166 when board 0 has no ball left, 100 on
    * leaving a room, 1 to 4 when a room is finished, 101 to 104 to enter a room, and 100 to 107
    * from the cheat key. The rule checks read sensor and bumper flags left by the previous frame's
    * movement before the balls move again.
    */
   public int run() {
      // While paused, only the two menu keys are read: left resumes, right resumes and asks to
      // quit.
      if (bPause) {
         if (key.menu_left==true) {
            key.menu_left=false;
            bPause = false;
         }
         if (key.menu_right==true) {
            key.menu_right=false;
            bPause = false;
            return 600;
         }
         return 0;
      }
      if (key.menu_left==true) {
         key.menu_left=false;
         bPause = true;
      }
      // Board 4 is first mapped to -1, so the code is 101+iBoard plus 0 to 3, e.g. 101 to 104 from
      // board 0 and 100 to 103 from board 4.
      if (key.bCheat==true) {
         key.bCheat=false;
         key.key_num[5]=false;
         if (iBoard==4) iBoard=-1;
         return (101+iBoard+(random.nextInt()&3));
      }
      
      // On the first frame this unpacks info: bit i sets light i for the 18 lights, then bits 18
      // to 21 set rooms 0 to 3. extraballs starts at score/50000, so points earned before give no
      // new ball.
      if (bInitInfo) {
         bInitInfo = false;
         extraballs = score/50000;
         int mask = 1;
         for (int i=0;i<bMainLight.length;i++) {
            if ((info&mask)!=0) bMainLight[i] = true;
            else bMainLight[i] = false;
            mask *= 2;
         }
         for (int i=0;i<4;i++) {
            if ((info&mask)!=0) bRoomDone[i] = true;
            else bRoomDone[i] = false;
            mask *= 2;
         }
      }
      // Going from 95000 to 100000 raises extraballs from 1 to 2 and gives one ball.
      if (extraballs<score/50000) {
         extraballs = score/50000;
         balls++;
         vibr(100, 1000);
      }
      //Roomcheck
      int iRoom = 0;

      for (int i=0;i<BALLS;i++) {
         
         if (iBoard==0) {
            // A ball in the launch lane does not count as stuck.
            if ((iBallx[i]>>FIX)>115) if ((iBally[i]>>FIX)>69) lastxnof[i]=0;//in slot
         }
         
         // Pushes a ball out of a small pocket at x 75-76, y 222-225 to x 73.
         if (((iBallx[i]>>FIX)>=75)&&((iBallx[i]>>FIX)<=76)&&((iBally[i]>>FIX)>=222)&&((iBally[i]>>FIX)<=225)) iBallx[i] = 73<<FIX;//not top
         
      }
      
      //Check for special materials
      if (iBoard==0) {
         // Sensors 10 and 11 speed up a rising single ball; 11 also clears its sideways speed.
         if (iBalls==1) {
            if (bSensor[10]) if (iBallvy[0]<0) iBallvy[0] -= 2<<FIX;
            if (bSensor[11]) if (iBallvy[0]<0) {iBallvy[0] -= 3<<FIX;iBallvx[0]=0;}
         }

         //Check bumper bug
         if (!bMainLight[2]) if (bBumper[12]) if (iBalls==1) {
            iBallx[0] = SHOOTOUTX<<FIX;
            iBally[0] = SHOOTOUTY<<FIX;
            iBallvx[0] = -3<<FIX-3;
            iBallvy[0] = -(6<<FIX);
         }

         // Sensor 4 crossed upward by a single ball returns it to the shoot-out for 1500 points.
         if (iBalls==1) if (bSensor[4]) if (iBallvy[0]<0) {
            iBallx[0] = SHOOTOUTX<<FIX;
            iBally[0] = SHOOTOUTY<<FIX;
            iBallvx[0] = -3<<FIX-3;
            iBallvy[0] = -(6<<FIX);
            score+=1500;
         }
         //Check special light row
         if (bRoomDone[0]&&bRoomDone[1]&&bRoomDone[2]) { // Special star lights
            if (!bMainLight[11] && !bMainLight[12]) { 
               if (!bMainLight[10]) {
                  score += 1000;
                  addBall();
               }
               bMainLight[10] = true;
            }
            //Check Sensors
            if (bSensor[3]) {
               iBallvy[0] -= 2<<FIX;
               bMainLight[11] = true;
               score += 100;
            }
            if (bSensor[4]) {
               if (bMainLight[11]) {
                  bMainLight[12] = true;
                  score += 200;
               }
            }
            if (bMainLight[11]&&bMainLight[12]) {
               bMainLight[10]=false;
               if (!bMainLight[17]) {score+=2000;} 
               bMainLight[17] = true;
            }
            if (bMainLight[17]) if (bSensor[5]||bSensor[6]||bSensor[7]||bSensor[8]||bSensor[9]) {
               score += 3000;
               vibr(100, 1000);
               iRoom = 104;
            }
         }
         
         // While room 0 is open, sensors 0, 1 and 2 toggle lights 14, 15 and 16. With all three
         // lit, light 7 starts a stage, bumper 6 moves it to light 8, nine hits on bumpers 1 to 5
         // move it to light 9 with a bonus ball, and bumper 14 then returns 101.
         if (!bRoomDone[0]) {//Kids room
            //Check star lights
            if (bMainLight[14]&&bMainLight[15]&&bMainLight[16]) {
               if (bMainLight[13]) {
                  score += 250;
               }
               bMainLight[13]=false;
               if (bMainLight[7]||bMainLight[8]||bMainLight[9]) {
                  if (bMainLight[7]) {
                      if (bBumper[6]) {//Score
                          bMainLight[7] = false;
                          bMainLight[8] = true;
                      }
                  }
                  if (bMainLight[8]) {
                      if (bBumper[1]) {
                          iNofBumps--;
                          score+=50;
                      }
                      if (bBumper[2]) {
                          iNofBumps--;
                          score+=50;
                      }
                      if (bBumper[3]) {
                          iNofBumps--;
                          score+=50;
                      }
                      if (bBumper[4]) {
                          iNofBumps--;
                          score+=50;
                      }
                      if (bBumper[5]) {
                          iNofBumps--;
                          score+=50;
                      }
                  }
                  // Several bumpers hit in one frame each count, so the counter can pass below 0;
                  // the test uses <=0.
                  if (iNofBumps<=0) {//Score
                      score += 500;
                      addBall();
                      vibr(100, 500);
                      iNofBumps = 9;
                      bMainLight[8]=false;
                      bMainLight[9]=true;
                  }
                  if (bBumper[14]) if (bMainLight[9]) {
                      bMainLight[9] = false;
                      score += 1000;
                      iRoom=101;
                  }
               }else {
                  bMainLight[7] = true;
                  iNofBumps = 9;
               }
            } else {//No full
               if (bSensor[0]) {
                  score += 50;
                  bMainLight[14] = !bMainLight[14];
               }
               if (bSensor[1]) {
                  score += 50;
                  bMainLight[15] = !bMainLight[15];
               }
               if (bSensor[2]) {
                  score += 50;
                  bMainLight[16] = !bMainLight[16];
               }
            }
         }
         
         // Bumpers 10 and 11 turn off lights 0 and 1, and bumpers 7, 8 and 9 turn off lights 3, 4
         // and 5, each hit worth 200.
         if (bBumper[10]) {
            score+=200;
            bMainLight[0] = false;
         }
         if (bBumper[11]) {
            score+=200;
            bMainLight[1] = false;
         }
         if (bBumper[7]) {
            score+=200;
            bMainLight[3] = false;
         }
         if (bBumper[8]) {
            score+=200;
            bMainLight[4] = false;
         }
         if (bBumper[9]) {
            score+=200;
            bMainLight[5] = false;
         }
         
         // With lights 0 and 1 both out, the first such frame lights 2 for 500 and a ball, and a
         // hit on bumper 12 returns 103. Once room 2 is done, light 2 is held off.
         if (!bRoomDone[2])  {//Yellow star lights
            if (!bMainLight[0] && !bMainLight[1]) {
               if (bBumper[12]) {
                  score+=1000;
                  iRoom = 103;
               }else{
                  if (!bMainLight[2]) {//Score
                     score += 500;
                     addBall();
                     vibr(100, 500);
                  }
                  bMainLight[2]=true;
               }
            }
         } else   
            bMainLight[2] = false;

         // Mirrors the yellow group with lights 3, 4, 5 and 6, bumper 13 and code 102; light 6 is
         // cleared when leaving.
         if (!bRoomDone[1])  {//Red star lights
            if (!bMainLight[3] && !bMainLight[4] && !bMainLight[5]) {
               if (!bMainLight[6]) {//Score
                  score += 500;
                  addBall();
                  vibr(100, 500);
               }
               bMainLight[6]=true;
               if (bBumper[13]) {
                  score+=1000;
                  iRoom = 102;
                  bMainLight[6]=false;
               }
            }
         } else
            bMainLight[6] = false;
               
         // A ball whose x equals lastx for more than 120 frames is moved to (118,54) with speed
         // -400 upward. lastx is a single value, so with several balls it holds whichever ball
         // last changed it.
         for (int i=0;i<BALLS;i++) 
            if (bBallRunning[i]) {
               if (lastx==iBallx[i]) {
                  lastxnof[i]++;
               }
               else {
                  lastxnof[i]=0;
                  lastx = iBallx[i];
               }
               if (lastxnof[i]>120) {
                  iBallx[i]=118<<FIX;
                  iBally[i]=54<<FIX;
                  iBallvy[i]=-400;
               }
            }
            // nofwaitflip counts frames since any flipper key was held; past 330, every running
            // ball is moved to the same spot.
            nofwaitflip++;
            if (nofwaitflip>330) for (int i=0;i<BALLS;i++) if (bBallRunning[i]) {
               iBallx[i]=118<<FIX;
               iBally[i]=54<<FIX;
               iBallvy[i]=-400;
               nofwaitflip=0;
            }
         
      }
      
      // Once every skier is lost, lights 7 to 9 and 14 to 16 go out, light 13 comes on, and 100 is
      // returned.
      if (iBoard==1) if (iRoomSkiers<=0) {//Reset Group lights
         bMainLight[7] = false;
         bMainLight[8] = false;
         bMainLight[9] = false;
         bMainLight[13] = true;
         bMainLight[14] = false;
         bMainLight[15] = false;
         bMainLight[16] = false;
         iRoom=100;
      }
      // In rooms 2 to 4, ball 0 dropping below y 127 leaves with 100. Room 2 relights the red
      // group, room 3 the yellow group, and room 4 clears lights 10 to 12.
      if ((iBally[0]>>FIX)>matSCREENWIDTH-1) {if (iBoard>1) {
         if (iBoard==2) {
            bMainLight[3] = true;
            bMainLight[4] = true;
            bMainLight[5] = true;
            bMainLight[6] = false;
         }
         if (iBoard==3) {
            bMainLight[0] = true;
            bMainLight[1] = true;
            bMainLight[2] = false;
         }
         if (iBoard==4) {
            bMainLight[10] = false;
            bMainLight[11] = false;
            bMainLight[12] = false;
         }
         iRoom=100;
      }}  
      // Balls below y 255 stop and iBalls is recounted; if none is left, ball 0 goes back on the
      // plunger and 166 is returned.
      if (iBoard==0) {
         boolean bNoman = true;
         // Drained balls drop out of iBalls, which counts up to the highest running ball.
         iBalls = 1;
         for (int i=0;i<BALLS;i++) {
            if ((iBally[i]>>FIX)>matSCREENHEIGHT*2-1) bBallRunning[i] = false;
            if (bBallRunning[i]) {bNoman = false; iBalls=1+i;}
         }
         if (bNoman) {
            iRoom = 166;
            iBallx[0] = BALLSTARTX<<FIX;
            iBally[0] = BALLSTARTY<<FIX;
            iBallvx[0] = 0;
            iBallvy[0] = 0;
            bBallRunning[0] = true;
            bLaunchSlotOpen = true;
         }
      }
   
      // Clears the bumper flags so that move records only this frame's hits.
      for (int j=0;j<BUMPERS;j++) bBumper[j] = false;

      for (int i=0;i<iBalls;i++) {
         if (bBallRunning[i]) {
            // move works on the il fields, so each ball is copied in here and written back after.
            ilBallx = iBallx[i];
            ilBally = iBally[i];
            ilBallvx = iBallvx[i];
            ilBallvy = iBallvy[i];
            
            if (iBoard==0) {
               // A sensor fires if the ball is above its y and the next step ends below it, or the
               // reverse, with x inside the segment. bSensor is reset for each ball, so after the
               // loop it holds the last running ball's flags.
               for (int k=0;k<SENSORS;k++) {
                     bSensor[k] = false;
                     if (ilBally<iSensor[k*4+1]) {
                     if (ilBally+ilBallvy>iSensor[k*4+1])
                     if (ilBallx>=iSensor[k*4]) if (ilBallx<=iSensor[k*4+2]) {
                        // State changed! Set the state of the gate.
                        bSensor[k] = true;
                     }} else {
                     if (ilBally+ilBallvy<iSensor[k*4+1])
                     if (ilBallx>=iSensor[k*4]) if (ilBallx<=iSensor[k*4+2]) {
                        // State changed! Set the state of the gate.
                        bSensor[k] = true;
                     }}
               }
               // Leaving the lane to the left of or above the slot segment closes it, after which
               // move collides with lSlot.
               if (ilBallx<lSlot.x1) bLaunchSlotOpen = false;
               if (ilBally<lSlot.y2) bLaunchSlotOpen = false;
            }
            
            //Check outer boundaries
            if (iBoard==0) {
               if (bLaunchSlotOpen) {//Player trapped the ball in the slot
                  ilBallx = BALLSTARTX<<FIX;
                  ilBallvx = 0;
                  // Holding the key pulls the plunger: force grows to at most 25 and the ball's y
                  // becomes 229+force pixels, 254 at full pull. This happens only while y is below
                  // (256-25-2)<<FIX.
                  if (key.menu_right) {//Fill chute
                     bLaunchSlotLaunch = true;
                     iLaunchForce++;
                     if (iLaunchForce>=MAXLAUNCHSTRENGTH) iLaunchForce = MAXLAUNCHSTRENGTH;
                     if (ilBally>BOARDHEIGHT-MAXLAUNCHSTRENGTH-2<<FIX) ilBally = (BOARDHEIGHT-MAXLAUNCHSTRENGTH+iLaunchForce-2)<<FIX;  
                  } else { //Launch chute
                     // On release with the ball below y 231, the speed is -768 plus a quarter of
                     // the pull in fixed units. At full pull y is 254<<7, so (29568-32512)/4+1 =
                     // -735 and the launch speed is -1503. A pull of 1 or 2 leaves y at 230 or 231
                     // and gives no launch speed.
                     if (bLaunchSlotLaunch) {
                        iLaunchForce = 0;
                        if (ilBally>>FIX>(BOARDHEIGHT-MAXLAUNCHSTRENGTH)) { 
                           ilBallvy = -(3<<FIX)-(3<<FIX)+((((BOARDHEIGHT-MAXLAUNCHSTRENGTH)<<FIX)-ilBally)/4+1);
                           ilBally = ((BOARDHEIGHT-MAXLAUNCHSTRENGTH)-1)<<FIX;
                        }
                        bLaunchSlotLaunch = false;                  
                     }
                  }
                  // Once the ball rises past lSlot.y1 plus 10<<FIX, it is set to lSlot.y2 and the
                  // lane closes.
                  if (ilBally<lSlot.y1+(10<<FIX)) { //Release chute and place ball outside slot
                     ilBally=lSlot.y2;
                     bLaunchSlotOpen = false;
                  }
                  ilBallx = BALLSTARTX<<FIX;
                  // The plunger face sits at 231+force pixels: a falling ball stops there, and one
                  // resting or rising past it is snapped onto it.
                  if (ilBally+ilBallvy>=((BOARDHEIGHT-MAXLAUNCHSTRENGTH+iLaunchForce)<<FIX)) { //Lock
                     if (ilBallvy>0) ilBallvy = 0;
                     else ilBally = (BOARDHEIGHT-MAXLAUNCHSTRENGTH+iLaunchForce)<<FIX;
                  }
               }
            }
            
            //moves
            if (move()) {
               // A collision step returns true, so one more step is taken in the same frame; a
               // free step is not repeated.
               move();
            }
            // Keeps the ball at or below the top edge and inside the side walls there.
            if (ilBally<0) {//Dont shoot over top
               ilBally = 0;
               if (ilBallx<=0) 
                  {
                  if (ilBallvx<0) ilBallvx = -ilBallvx;
                  ilBallx = 1;
               }
               if (ilBallx>=(matSCREENWIDTH-1)<<FIX) 
                  {
                  if (ilBallvx>0) ilBallvx = -ilBallvx;
                  ilBallx = (matSCREENWIDTH-2)<<FIX;
                  }
            }
            iBallx[i] = ilBallx;
            iBally[i] = ilBally;
            iBallvx[i] = ilBallvx;
            iBallvy[i] = ilBallvy;
         }
      }
      bTiltLeft = false;
      bTiltRight = false;
      checkFlippers();
      if (iBoard==0) {
         // Board 0 has three bumper centres set in the constructor; checkBumperBug moves balls out
         // of them.
         for (int i=0;i<3;i++) checkBumperBug(i);
         scrollheight = 0;
         for (int i=0;i<iBalls;i++)
            if (bBallRunning[i]) {
               // The view follows the lowest running ball, keeping it 64 pixels from the top,
               // clamped to 0..128 for the 256 pixel table.
               if (((iBally[i]>>FIX)-64)>scrollheight) scrollheight = (iBally[i]>>FIX)-64;
            }
         if (scrollheight<0) scrollheight = 0;
         if (scrollheight>BOARDHEIGHT-matSCREENHEIGHT) scrollheight = BOARDHEIGHT-matSCREENHEIGHT;
      } else {scrollheight = 0;}
      
      if (iBoard==1) //Check skiersroom
         for (int i=0;i<iBalls;i++) {
         // Falling past y 126 loses a skier, and leaving past x 126 saves one for 200. The eighth
         // save returns 1, marks room 0 done and gives 10000.
         if (bBallRunning[i]) if ((iBally[i]>>FIX)>126) {
            bBallRunning[i] = false;
            iRoomSkiers -= 1;
         } 
         if (bBallRunning[i]) if ((iBallx[i]>>FIX)>126) {
            score += 200;
            bBallRunning[i] = false;
            iRoomScore ++;
            if (iRoomScore==8) {
               iRoom=1;
               bRoomDone[0] = true;
               score += 10000;
            }
         }
         // A stopped slot restarts with a 1 in 32 chance per frame, at x 10 to 13 and y 10.
         if (!bBallRunning[i]) if ((random.nextInt()&31)==0) {
            iBallx[i]=(10+(random.nextInt()&3))<<FIX;
            iBally[i]=10<<FIX;
            iBallvx[i]=0;
            iBallvy[i]=0;
            bBallRunning[i] = true;
         }
      }
      
      if (iBoard==2) {//Check Phoque
         boolean bSaved = true;
         // A seal is saved when the ball's box, radius+1 around its centre, meets the seal's box
         // of PHOQUESIZE+1. bSaved is true only on a frame that begins with no seal left.
         for (int i=0;i<iRoomPhoque.length/2;i++) if (bRoomPhoque[i]) {
            bSaved = false;
            if ((iBallx[0]>>FIX)+BALLRADIUS+1>=iRoomPhoque[i*2])
            if ((iBally[0]>>FIX)+BALLRADIUS+1>=iRoomPhoque[i*2+1]) 
            if (iRoomPhoque[i*2]+PHOQUESIZE+1>=(iBallx[0]>>FIX))
            if (iRoomPhoque[i*2+1]+PHOQUESIZE+1>=(iBally[0]>>FIX)) {//Phoque saved
               bRoomPhoque[i] = false;
               score += 100;
            }
         }
         if (bSaved) {//All phoque saved
            iRoom = 2;
            bRoomDone[1] = true;
            score += 10000;
         }
      }
      if (iBoard==3) {//Check Platform
         // A rising ball whose next y is at or above 42 is turned back, and the platform over its
         // x zone takes a hit: x below 49 is platform 0, below 75 platform 1, below 102 platform
         // 2, and beyond that none.
         if ((iBally[0]+iBallvy[0])>>FIX<=iRoomBounce) if (iBallvy[0]<0) {
            iBallvy[0] = -iBallvy[0];
            int iX = iBallx[0]>>FIX;
            if (iX<iRoomPlatformX[1]) {iRoomPlatform[0]++;score+=100;}
            else if (iX<iRoomPlatformX[2]) {iRoomPlatform[1]++;score+=100;}
            else if (iX<iRoomPlatformX[3]) {iRoomPlatform[2]++;score+=100;}
         }
         // Each counter gets past 4 only through paint, which adds 4 per frame from there on; all
         // three at 128 or more finish the room.
         if ((iRoomPlatform[0]>=128)&&(iRoomPlatform[1]>=128)&&(iRoomPlatform[2]>=128))
            {
            iRoom = 3;
            score += 10000;
            bRoomDone[2] = true;
            bMainLight[2] = false;
            }
         // Room 3 has two bumpers, indices 0 and 1.
         for (int i=0;i<2;i++) checkBumperBug(i);
      }
      if (iBoard==4) {//Check Yeti catch
         // The yeti advances one step per frame; when the path runs out, newYeti starts the next
         // one.
         iYetix += iYetidx;
         iYetiy += iYetidy;
         iYetiPaths--;
         if (iYetiPaths==0) {
            newYeti();
         }
         //Check if the ball is near enough to the yeti
         if ((iBallx[0]>>FIX)+BALLRADIUS>=iYetix>>FIX)
         if ((iBally[0]>>FIX)+BALLRADIUS>=((iYetiy>>FIX)-iYetiSize))
         if ((iBallx[0]>>FIX)-BALLRADIUS<=((iYetix>>FIX)+iYetiSize))
         if ((iBally[0]>>FIX)-BALLRADIUS<=(iYetiy>>FIX)) {//Yeti kidnapped
            // The hit box is the ball radius beyond a 17 pixel square whose left edge is iYetix
            // and whose bottom edge is iYetiy. Each catch is worth 500 and starts a new path; the
            // seventh returns 4 with 50000 and marks room 3 done.
            score += 500;
            iRoomScore++;
            if (iRoomScore==7) {
               iRoomScore = 0;
               iRoom = 4;
               score += 50000;
               bRoomDone[3] = true;
            }
            newYeti();
         }
      }
      
      // Packs the state the same way it was read: light i in bit i, then rooms 0 to 3 in bits 18
      // to 21.
      if (iRoom>0) {
         info = 0;
         int mask = 1;
         for (int i=0;i<bMainLight.length;i++) {
            if (bMainLight[i]) info += mask;
            mask *= 2;
         }
         for (int i=0;i<4;i++) {
            if (bRoomDone[i]) info += mask;
            mask *= 2;
         }
      }
      return iRoom;
   }
   
   /**
    * Board 0 is scaled by 176/128 across and 350/256 down; rooms are scaled by 208/128 down.
    * Drawing also changes state: it advances frames, rescales scrollheight, nudges ball 0 near
    * bumper 1 and moves falling platforms on board 3.
    */
   public void paint(Graphics g) {
      if (bPause) {
         g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
         g.setColor(255,255,255);
         g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
         key.print(g, sPause);
         key.print(g, 1, -1, "BACK", Graphics.BOTTOM);
         key.print(g, -1, -1, "QUIT", Graphics.RIGHT|Graphics.BOTTOM);
         return;
      }
      frames++;

      // Converts the board scroll into screen pixels: 128*142>>7 = 142, which is 350-208, so at
      // full scroll the bottom strip lands at 208, as it does in the rooms.
      scrollheight = (scrollheight*142)>>7;

      if (iBoard==0) I2Board.draw(g, 0, -scrollheight);
      else {
         scrollheight = 0;
         I2Board.draw(g, 0, 0);
      }
      
      if (iBoard==0) {
         if (bLaunchSlotOpen) {
            // Draws plunger pieces below the ball; fewer are drawn as the force grows.
            for (int i=0;i<=((MAXLAUNCHSTRENGTH-iLaunchForce)/I2Launch.he+1);i++)
               I2Launch.draw(g, 157, 50+1+((BOARDHEIGHT-MAXLAUNCHSTRENGTH+iLaunchForce+i*8+2-scrollheight)*350>>8));
         }
         if (bMainLight[17]) I2Bouche.draw(g, BOUCHEX, BOUCHEY-scrollheight);
         // (frames>>1)&1 blinks the lights on for two frames and off for two.
         if ((frames>>1&1)==0) {
            for (int i=0;i<iMainLightRef.length;i++) {
               if (bMainLight[i]) I2MainLight[iMainLightRef[i]].draw(g, iMainLight[i*2], iMainLight[i*2+1]-scrollheight);
            }
         }
      } 
      g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
      
      int ballx;
      int bally;
      int offsetx=-3;
      int offsety=-3;
      if (iBoard==1) {
         offsetx=-5;
         offsety=-9;
      }
      
      // One catch light per catch up to five; at six or more, all six blink.
      if (iBoard==4) {
         if (iRoomScore<6) {
            for (int i=0;i<iRoomScore;i++) {
               I2LightCatch.drawFrame(g, iRoomLightCatch[i*2], iRoomLightCatch[i*2+1], i);
            }
         } else {
            if ((frames>>1&1)==1) {
               for (int i=0;i<6;i++) {
                  I2LightCatch.drawFrame(g, iRoomLightCatch[i*2], iRoomLightCatch[i*2+1], i);
               }
            }
         }
         for (int i=0;i<6;i++) {
            // Arrows show where the yeti appears next, only while fewer than 30 frames remain on
            // the current path. Arrows 2 and 3 share frame 2, since the sheet has five frames.
            if (bRoomLightArrow[i]) if (iYetiPaths<30) {
               int iFr = i;
               if (i>2) iFr--;
            I2Light.drawFrame(g, iRoomLightArrow[i*2], iRoomLightArrow[i*2+1], iFr);
            }
         }
         // Frames 0 to 5 when bYetiWalksToTheRight is true, 6 to 11 otherwise; ((frames>>1)&15)%6
         // runs 0..5, 0..5, 0..3, then repeats.
         if (bYetiWalksToTheRight) 
            I2Yeti.drawFrame(g, (((iYetix>>FIX)*176)>>7), 15+((((iYetiy>>FIX)-25)*208)>>7),(((frames>>1)&15)%6));
         else 
            I2Yeti.drawFrame(g, (((iYetix>>FIX)*176)>>7), 15+((((iYetiy>>FIX)-25)*208)>>7),6+(((frames>>1)&15)%6));
      }
      
      for (int i=0;i<iBalls;i++) if (bBallRunning[i]) {
         ballx = (iBallx[i]>>FIX);
         bally = (iBally[i]>>FIX);
         if (iBoard==0) {//Draw ball
            I2Ball.draw(g, (ballx+offsetx)*176>>7, (((bally+offsety)*350>>8)-scrollheight));
         } else if (iBoard==1) {//Draw manequin
            // Skier frames 0 and 1 unless it rises faster than 50 units per step, then frames 2
            // and 3.
            if (iBallvy[i]>-50) I2Ball.drawFrame(g, (((ballx+offsetx)*176)>>7), (((bally+offsety)*208)>>7),((frames>>1)&1));
            else I2Ball.drawFrame(g, (((ballx+offsetx)*176)>>7), (((bally+offsety)*208)>>7),2+((frames>>1)&1));
         } else {//Ball in all other rooms
            I2Ball.draw(g, (ballx+offsetx)*176>>7, (bally+offsety)*208>>7);
         }
      }
      if (iBoard==0) I2Snow.draw(g, 1, iStencilsY-scrollheight);
      
      for (int i=0;i<nofFlippers;i++) {
         int iFlipperNr = 0;
         if (bFlipper[i]) {
            iFlipperNr = 1;
         }
         
         if (!bFlipperClockwise[i]) iFlipperNr+=2;
         if (iBoard==0) I2Flip.drawFrame(g, (((iFlipperXpos[i])*176)>>7), (((iFlipperYpos[i])*350)>>8)-scrollheight, iFlipperNr);
         else I2Flip.drawFrame(g, (((iFlipperXpos[i])*176)>>7), (((iFlipperYpos[i])*208)>>7)-scrollheight, iFlipperNr);
         
      }

      if (iBoard==0) {
         if (bBumper[1]) {
            I2Bumper.draw(g, 57, 78-scrollheight);
            // While lit, bumper 1 also shifts ball 0 one pixel right if it is above y 66.
            if ((iBally[0]>>FIX)<66) iBallx[0] += 1<<FIX;
         }
         if (bBumper[2]) I2Bumper.draw(g, 89, 78-scrollheight);
         if (bBumper[3]) I2Bumper.draw(g, 73, 105-scrollheight);
      }
      if (iBoard==1) {
         String sDraw = "Save "+(8-iRoomScore);
         key.print(g, -1, -5, sDraw,Graphics.RIGHT|Graphics.BOTTOM);
         sDraw = "Left "+iRoomSkiers;
         key.print(g, 1, -5, sDraw,Graphics.BOTTOM);      
      }
      if (iBoard==2) {
         for (int i=0;i<iRoomPhoque.length/2;i++) 
            if (bRoomPhoque[i]) I2Phoque.draw(g, iRoomPhoquePix[i*2], iRoomPhoquePix[i*2+1]);
      }
      if (iBoard==3) {
         if (bBumper[1]) I2Bumper.draw(g, 110, 96);
         if (bBumper[2]) I2Bumper.draw(g, 40, 96);
         for (int k=0;k<3;k++) {
            // Each penguin's phase is offset by 13; folding values above 20 gives 0..20..0,
            // matching the 21 entries of iPenguinAnim.
            int iPingouinFrame = ((frames/2)+13*k)%40;
            if (iPingouinFrame>20) iPingouinFrame = 40-iPingouinFrame;
            // Below 4 hits a platform shows damage frame 0 to 3; from 4 on, the penguin falls and
            // the counter gains 4 per frame until it reaches 132.
            if (iRoomPlatform[k]<4) {
               I2Platform.drawFrame(g, iRoomPlatformX[k]*176>>7,48,iRoomPlatform[k]);
               I2Penguin.drawFrame(g, ((iRoomPlatformX[k]+10)*176>>7),32,iPenguinAnim[iPingouinFrame]);
            } else if (iRoomPlatform[k]<132) {
               I2Penguin.drawFrame(g, ((iRoomPlatformX[k]+10)*176>>7),(30+iRoomPlatform[k]+10-4)*208>>7,8);
               iRoomPlatform[k] = iRoomPlatform[k]+4;
            }
         }
      }
   
      String sDraw = ""+balls;
      if (iBoard==0) {
         key.print(g, 2, SCREENHEIGHT-13,sDraw);
         I2Ball.draw(g, 12, SCREENHEIGHT-9);  
      } 
      sDraw = ""+score;
      key.print(g, -1, 2,sDraw,Graphics.RIGHT);  
      g.setClip(0, 0, 176, 220);
      if (iBoard==0) I2Bottom.draw(g, 0, 350-scrollheight); else I2Bottom.draw(g, 0, 208);
   
   }
   int abs(int i) {
      if (i<0) return -i;
      return i;
   }
   /**
    * Places the yeti at the start point and gives it a fixed-point step that reaches the end point
    * in max(|dx|,|dy|) frames. From point 2 (34,19) to point 5 (111,49), that is 77 frames of
    * (128, 49) units, so 1 pixel across and about 0.38 down. It then picks a new distinct start
    * and end and lights the arrow at the new start.
    */
   void newYeti() {
      bRoomLightArrow[iYetiNextPos1] = false;
      iYetix = iRoomYetiPos[iYetiNextPos1*2];
      iYetiy = iRoomYetiPos[iYetiNextPos1*2+1];
      int dx =  iYetix-iRoomYetiPos[iYetiNextPos2*2]; 
      int dy =  iYetiy-iRoomYetiPos[iYetiNextPos2*2+1];
      iYetiPaths = abs(dx);
      if (abs(dx)<abs(dy))iYetiPaths=abs(dy);
      iYetidx=-(dx<<FIX)/iYetiPaths;
      iYetidy=-(dy<<FIX)/iYetiPaths;
      iYetix = iYetix<<FIX;
      iYetiy = iYetiy<<FIX;
      bYetiWalksToTheRight = false;
      if (iYetiNextPos2<iYetiNextPos1) bYetiWalksToTheRight = true;
      //Pick the next path
      int iNew1 = ((random.nextInt()&7)%6);
      int iNew2 = iNew1;
      while (iNew1==iNew2) {
         iNew2 = ((random.nextInt()&7)%6);
      }
      iYetiNextPos1 = iNew1;
      iYetiNextPos2 = iNew2;
      bRoomLightArrow[iNew1] = true;
   }
   /**
    * Moves any ball whose centre lies within sqrt(32), about 5.7 pixels, of bumper i's centre to
    * 10 pixels right of it; e.g. an offset of (4,3) gives 25 < 32, so the ball moves.
    */
   void checkBumperBug(int i) {
      for (int k=0;k<iBalls;k++) {
               int dx = iBumperCenterX[i]-(iBallx[k]>>FIX);
               int dy = iBumperCenterY[i]-(iBally[k]>>FIX);
               if (dx*dx+dy*dy<32) {
                  iBallx[k] = (iBumperCenterX[i]+10)<<FIX;
                  iBally[k] = (iBumperCenterY[i])<<FIX; 
               }
      }
     
   }
   /**
    * Stores a flipper's four corners, offset by its position, as six edge lines, and marks it down
    * and not swinging.
    */
   void setFlipper(int i, boolean bClockwise, int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy, int posx, int posy) {
      ax +=posx;
      ay +=posy;
      bx +=posx;
      by +=posy;
      cx +=posx;
      cy +=posy;
      dx +=posx;
      dy +=posy;
      if ((i+1)>nofFlippers) nofFlippers = i+1;
      iFlipperXpos[i] = posx;
      iFlipperYpos[i] = posy;
      lFlipperAB[i] = new Line(ax,ay,bx,by,false,0);
      lFlipperAC[i] = new Line(ax,ay,cx,cy,false,0);
      lFlipperBC[i] = new Line(bx,by,cx,cy,false,0);
      lFlipperAD[i] = new Line(ax,ay,dx,dy,false,0);
      lFlipperBD[i] = new Line(bx,by,dx,dy,false,0);
      lFlipperCD[i] = new Line(cx,cy,dx,dy,false,0);
      bFlipperClockwise[i] = bClockwise;
      bFlipper[i] = false;
      bFlipperFlip[i] = false;
   }
   /**
    * True when the point is on the rightTurn side of all three lines; the counter-clockwise
    * version below needs leftTurn for all three.
    */
   boolean inTriangleClockwise(Line l1, Line l2, Line l3, int x, int y) {
      if (l1.rightTurn(x,y)) if (l2.rightTurn(x,y)) if (l3.rightTurn(x,y)) return true;
      return false;
   }
   boolean inTriangleCounterClockwise(Line l1, Line l2, Line l3, int x, int y) {
      if (l1.leftTurn(x,y)) if (l2.leftTurn(x,y)) if (l3.leftTurn(x,y)) return true;
      return false;
   }
   /**
    * Keys 1, 4 and 7 raise the clockwise flippers, 3, 6 and 9 the others, and 2, 5 and 8 raise
    * both. A flipper changes state only on the frame of press or release, and only then are balls
    * in its swept triangle struck. Each rising flipper rotates lights 14 to 16 once.
    */
   void checkFlippers() {
      boolean bLeft = false;
      boolean bRight = false;
      if (key.key_num[1]) bLeft = true;
      if (key.key_num[2]) bLeft = true;
      if (key.key_num[4]) bLeft = true;
      if (key.key_num[5]) bLeft = true;
      if (key.key_num[7]) bLeft = true;
      if (key.key_num[8]) bLeft = true;
      if (key.key_num[3]) bRight = true;
      if (key.key_num[2]) bRight = true;
      if (key.key_num[6]) bRight = true;
      if (key.key_num[5]) bRight = true;
      if (key.key_num[9]) bRight = true;
      if (key.key_num[8]) bRight = true;
      // Any flipper key resets the idle counter that run checks.
      if ((bLeft)||(bRight)) nofwaitflip = 0;
      for (int i=0;i<nofFlippers;i++) {
         boolean b = false; 
         if (bFlipperClockwise[i]) if (bLeft) {
            if (!bFlipper[i]) {
               swapLightsRight();
               if (key.key_num[4]) bTiltLeft = true;
               b = true;
               bFlipper[i] = true;
               }
         }
         if (!bFlipperClockwise[i]) if (bRight)  {
            if (!bFlipper[i]) {
               b = true;
               swapLightsLeft();
               if (key.key_num[6]) bTiltRight = true;
               bFlipper[i] = true;
               }
         }
         if (bFlipperClockwise[i]) if (!bLeft)  {
            if (bFlipper[i]) {
            b = true;
            bFlipper[i] = false;
            }
         }
         if (!bFlipperClockwise[i]) if (!bRight)  {
            if (bFlipper[i]) {
               b = true;
               bFlipper[i] = false;
            }
         }
         for (int j=0;j<iBalls;j++) {
         // A rising flipper strikes balls inside triangle A-D-C. The kick grows with distance from
         // A: vy = -(3/4) of the x offset, so a ball 1280 units right of A gets -960. vx gains
         // half the vertical offset, and the ball is lifted 16 pixels.
         if (bFlipperClockwise[i]) if (bLeft) if (b) {
            //Check for hit ball
            if (lFlipperAD[i].leftTurn(iBallx[j],iBally[j])) if (lFlipperAC[i].rightTurn(iBallx[j],iBally[j])) if (lFlipperCD[i].rightTurn(iBallx[j],iBally[j])) {
               bTiltLeft = false;
               bTiltRight = false;
               int xfix2 = iBallx[j]-lFlipperAD[i].x1;
               int yfix2 = iBally[j]-lFlipperAD[i].y1;
               iBallvy[j] = -(xfix2*3)/4;
               iBallvx[j] += yfix2/2;
               iBally[j] -= 16<<FIX;
            }
         }
         if (!bFlipperClockwise[i]) if (bRight) if (b) {
            //Check for hit ball
            if (lFlipperAD[i].rightTurn(iBallx[j],iBally[j])) if (lFlipperAC[i].leftTurn(iBallx[j],iBally[j])) if (lFlipperCD[i].leftTurn(iBallx[j],iBally[j])) {
               bTiltLeft = false;
               bTiltRight = false;
               int xfix2 = lFlipperAD[i].x1-iBallx[j];
               int yfix2 = lFlipperAD[i].y1-iBally[j];
               iBallvy[j] = -(xfix2*3)/4;
               iBallvx[j] += yfix2/2;
               iBally[j] -= 16<<FIX;
            }
         }
         // A falling flipper pushes balls inside triangle B-D-C down at 750 and 16 pixels lower.
         if (bFlipperClockwise[i]) if (!bLeft) if (b) {
            //Check for hit ball
            if (lFlipperBD[i].leftTurn(iBallx[j],iBally[j])) if (lFlipperBC[i].rightTurn(iBallx[j],iBally[j])) if (lFlipperCD[i].rightTurn(iBallx[j],iBally[j])) {
               iBallvy[j] = 750;
               iBally[j] += 16<<FIX;
            }
         }
         if (!bFlipperClockwise[i]) if (!bRight) if (b) {
            //Check for hit ball
            if (lFlipperBD[i].rightTurn(iBallx[j],iBally[j])) if (lFlipperBC[i].leftTurn(iBallx[j],iBally[j])) if (lFlipperCD[i].leftTurn(iBallx[j],iBally[j])) {
                  iBallvy[j] = 750;
                  iBally[j] += 16<<FIX;
            }
         }
         }
      }

   }

   int min(int a, int b) {
      if (a<b) return a;
      return b;
   }
   
   int max(int a, int b) {
      if (a>b) return a;
      return b;
   }
   
   /**
    * Collects the grid lines near the path from the current to the next position, plus the closed
    * slot and each flipper's active edge, and picks the nearest by closestPointOnLine. If that
    * line is far enough, the ball moves freely with gravity and false is returned. Otherwise the
    * velocity is bounced or slid along the line, the ball moves, and true is returned.
    */
   private boolean move() {
      //check which lines we encounter
      int minx = min(ilBallx,ilBallx+ilBallvx)>>FIX;
      int miny = min(ilBally,ilBally+ilBallvy)>>FIX;
      int maxx = max(ilBallx,ilBallx+ilBallvx)>>FIX;
      int maxy = max(ilBally,ilBally+ilBallvy)>>FIX;
      
      int lgx = 8;
      int lgy = BOARDHEIGHT/32;
      
      // Cell range of the swept box widened by the radius. Cells are 8 pixels wide and
      // BOARDHEIGHT/32 tall, 8 on board 0, with the range clamped to columns 0-15 and rows 0-32.
      int iMinx = (minx-BALLRADIUS)/lgx;
      int iMiny = (miny-BALLRADIUS)/lgy;
      int iMaxx = (maxx+BALLRADIUS)/lgx;
      int iMaxy = (maxy+BALLRADIUS)/lgy;
      if (iMinx<0) iMinx = 0;
      if (iMaxx>=16) iMaxx = 15;
      if (iMiny<0) iMiny = 0;
      if (iMaxy>=33) iMaxy = 32;
      
      Line lClosest = null; //Closest line
      Line l = new Line(0,0,0,0,false,0); //help line
      int iLine = 999999998;
      
      for (int i=iMinx;i<=iMaxx;i++) {
         for (int j=iMiny;j<=iMaxy;j++) {
            if (lLines[i][j]!=null) {
               Line l1 = lLines[i][j]; 
               while (l1!=null) {
                  int iLine1 = l1.closestPointOnLine(ilBallx+ilBallvx,ilBally+ilBallvy);
                  // When the nearest point is a line end, its offset from the ball's path is
                  // squared and shifted down by FIX twice. With 128 units per pixel the limit 36
                  // means 6 pixels; an end farther off is ignored by giving it the current best
                  // distance.
                  if (l1.pointclosest) {
                     l.x1 = ilBallx; l.y1 = ilBally; l.x2 = ilBallx+ilBallvx; l.y2 = ilBally+ilBallvy; l.closestPointOnLine(l1.cxfix,l1.cyfix);
                     int e1 = (l.cxfix-l1.cxfix)*(l.cxfix-l1.cxfix)>>FIX;
                     int e2 = (l.cyfix-l1.cyfix)*(l.cyfix-l1.cyfix)>>FIX;
                     int of = (e1+e2)>>FIX;
                     if (of>36) iLine1=iLine;
                  }
                 
                  // Strict less-than keeps the first of equal candidates; a line stored in several
                  // cells is just seen more than once.
                  if (iLine1<iLine) {
                     lClosest = l1;
                     iLine = iLine1;
                  }
                  l1 = l1.next;
               }
            }
         }
      }

      //Check open slot
      if (iBoard==0) {
         if (!bLaunchSlotOpen) {
            int iLine1 = lSlot.closestPointOnLine(ilBallx+ilBallvx,ilBally+ilBallvy);
            if (iLine1<iLine) {
               lClosest = lSlot;
               iLine = iLine1;
            }
         }
      }
      
      // hitted becomes -5 when a flipper edge is nearest; it is added to the slid vertical speed
      // as a small upward push.
      int hitted=0;
      for (int i=0;i<nofFlippers;i++) {
         int iLine1=0;

         // A raised flipper is tested on its AD edge, a lowered one on AC.
         if (bFlipper[i]) {
            iLine1 = lFlipperAD[i].closestPointOnLine(ilBallx+ilBallvx,ilBally+ilBallvy);
            if (iLine1<iLine) {
               lClosest = lFlipperAD[i];
               iLine = iLine1;
               hitted=-5;
            }
         } else {
            iLine1 = lFlipperAC[i].closestPointOnLine(ilBallx+ilBallvx,ilBally+ilBallvy);
            if (iLine1<iLine) {
               lClosest = lFlipperAC[i];
               iLine = iLine1;
               hitted=-5;
            }
         }
      }

      if (lClosest!=null) {
         debugx = lClosest.cxfix>>FIX;
         debugy = lClosest.cyfix>>FIX;
      }

      // A free move needs the nearest line to be farther than the squared speed over 128 and at
      // least MINBOUNCEDISTANCE. Gravity is doubled while rising, so the ball slows faster going
      // up than it gains going down.
      if (iLine>((ilBallvx*ilBallvx+ilBallvy*ilBallvy)>>FIX)) {
         if (iLine>=MINBOUNCEDISTANCE) {
            bTiltLeft = false;
            bTiltRight = false;
            ilBallx += ilBallvx;
            ilBally += ilBallvy;

            //Alter speed
            if (ilBallvy>0) ilBallvy+=GRAVITY;else ilBallvy+=GRAVITY*2;
            
            return false;
         }
      }

      //Direction 
      int bounce = 6;
      // The new velocity keeps bounce/8 of the r vector: 6/8 for walls, 8/8 for bumper lines,
      // which also set their flag and score 50.
      if ((lClosest.bump))  {
         //Bumper hit
         bBumper[lClosest.iBump] = true;
         score += 50;
         bounce = 8;//Bounce hard! ouch!!!!
      } 
      boolean bMoved=false;//Check if direction is changed
      // At a line end, the bounce uses a new line through that end, perpendicular to the
      // ball-to-end direction; its other point is the ball's offset from the end, rotated by 90
      // degrees.
      if (lClosest.pointclosest) {//closest point
         int xfix2 = lClosest.cyfix-ilBally+lClosest.cxfix;
         int yfix2 = ilBallx-lClosest.cxfix+lClosest.cyfix;
         int x1 = xfix2>>FIX;
         int y1 = yfix2>>FIX;
         int x2 = lClosest.cxfix>>FIX;
         int y2 = lClosest.cyfix>>FIX;
         lClosest = new Line(x1,y1,x2,y2,false,0);
         lClosest.slide(ilBallvx,ilBallvy);
         // The r vector is used when its squared length exceeds 13/8 of the s vector's,
         // (8+4+1)>>3; otherwise the s vector is taken.
         if (lClosest.rxfix*lClosest.rxfix+lClosest.ryfix*lClosest.ryfix>((lClosest.sxfix*lClosest.sxfix+lClosest.syfix*lClosest.syfix)*(8+4+1)>>3)) {
            ilBallvx=lClosest.rxfix*bounce/8;
            ilBallvy=lClosest.ryfix*bounce/8;
            bMoved=true;
         } else {
            ilBallvx = lClosest.sxfix;
            ilBallvy = lClosest.syfix+hitted;
         }
      } else {//normal bounce
         lClosest.slide(ilBallvx,ilBallvy);
         if (lClosest.rxfix*lClosest.rxfix+lClosest.ryfix*lClosest.ryfix>((lClosest.sxfix*lClosest.sxfix+lClosest.syfix*lClosest.syfix)*(8+4+1)>>3)) {
            // This branch also advances x by the incoming speed before the velocity changes.
            ilBallx += ilBallvx;
            ilBallvx=lClosest.rxfix*bounce/8;
            ilBallvy=lClosest.ryfix*bounce/8;
            bMoved=true;
         } else {
            ilBallvx = lClosest.sxfix;
            ilBallvy = lClosest.syfix+hitted;
         }
      }
      // After a bounce, components beyond 100 lose 25 and beyond 360 another 50; e.g. 400 becomes
      // 375, then 325.
      if (bMoved) {
         if (ilBallvx>100) ilBallvx -= 25;
         if (ilBallvy>100) ilBallvy -= 25;
         if (ilBallvx<-100) ilBallvx += 25;
         if (ilBallvy<-100) ilBallvy += 25;
         if (ilBallvx>360) ilBallvx -= 50;
         if (ilBallvy>360) ilBallvy -= 50;
         if (ilBallvx<-360) ilBallvx += 50;
         if (ilBallvy<-360) ilBallvy += 50;
      }
      //Continue moving
      ilBallx += ilBallvx;
      ilBally += ilBallvy;
      bTiltLeft = false;
      bTiltRight = false;

      return true;
   }

   /**
    * After sorting each coordinate pair, tests whether the two segments' bounding boxes overlap,
    * touching included; add uses it to choose the grid cells that get a line.
    */
   boolean cross(int sx1, int sy1, int sx2, int sy2, int bx1, int by1, int bx2, int by2) {
      if (sx1>sx2) {int swap; swap=sx1;sx1=sx2;sx2=swap;}
      if (sy1>sy2) {int swap; swap=sy1;sy1=sy2;sy2=swap;}
      if (bx1>bx2) {int swap; swap=bx1;bx1=bx2;bx2=swap;}
      if (by1>by2) {int swap; swap=by1;by1=by2;by2=swap;}
      if ((sx1>bx2)||(sy1>by2)||(sx2<bx1)||(sy2<by1)) return false;
      return true;
   }
   


   /**
    * After newline, the first point only sets the start; each later point makes a segment from the
    * previous point. A separate Line is pushed onto the front of every cell list whose box meets
    * the segment's bounding box. Cells are 128/16 = 8 pixels wide and BOARDHEIGHT/32 tall.
    */
   private void add(int x, int y, boolean bump, int bumpnum) {
      if (!newline) {
         int bx1=0;
         int by1=0;

         int iWidth = matSCREENWIDTH/16;
         int iHeight = BOARDHEIGHT/32;

         for (int j = 0; j<=33; j++) {
            bx1=0;
            for (int i = 0; i<=16; i++) {
               if (cross(linex1,liney1,x,y,bx1,by1,bx1+iWidth-1,by1+iHeight-1)) {
                  Line l = new Line(linex1,liney1,x,y,bump,bumpnum);
                  if (lLines[i][j]!=null) l.next = lLines[i][j];
                  lLines[i][j]=l;
               }
               bx1+=iWidth;
            }
            by1 += iHeight;
         }
      }
      newline = false;
      linex1=x;
      liney1=y;
   }
   /**
    * Stuck-ball tracking and idle counter for run; lastx is shared by all balls, while lastxnof is
    * kept per ball.
    */
   int lastx = 0;
   int lasty = 0;
   int[] lastxnof = new int[BALLS];
   int lastynof=0;
   int nofwaitflip=0;
   /**
    * Makes the first run unpack info.
    */
   boolean bInitInfo = true;
   int extraballs;
   String[] sPause = {"Pause"};
   /**
    * Rotates lights 14, 15 and 16 one place toward 16, with 16 wrapping to 14.
    */
   void swapLightsRight() {
      boolean dummy = bMainLight[16];
      bMainLight[16] = bMainLight[15];
      bMainLight[15] = bMainLight[14];
      bMainLight[14] = dummy;
   }
   /**
    * Rotates the same lights the other way, with 14 wrapping to 16.
    */
   void swapLightsLeft() {
      boolean dummy = bMainLight[14];
      bMainLight[14] = bMainLight[15];
      bMainLight[15] = bMainLight[16];
      bMainLight[16] = dummy;
   }

   /**
    * Pen state for add: when newline is true, the next point starts a new chain; linex1 and liney1
    * hold the previous point.
    */
   boolean newline = true;
   int linex1,liney1;

   /**
    * Reads /level/pin{level+1}.txt one byte at a time. Digits build x, then y; a comma or N ends a
    * number, and after two numbers the point goes to add. N also starts a new chain. B with two
    * digits and one skipped byte makes the following lines bumper lines with that number, and b
    * turns that off. Z stops reading, and CR and LF are skipped. E.g. "12,34,56,78N" adds the
    * segment (12,34)-(56,78).
    */
   public void loadLevel(int level) {//Load level
      newline = true;
      boolean bump = false;
      int iBump = 0;
      byte[] b = new byte[1]; 
      byte[] b1 = new byte[1];
      InputStream is = getClass().getResourceAsStream("/level/pin"+(level+1)+".txt");
      boolean bReading = true;
      int[] position = new int[2];
      int iPos = 0;
      // Any exception, including the NullPointerException from a missing resource, ends loading
      // with the lines read so far.
      try {
            position[0] = 0;
            position[1] = 0;
            while (bReading) {
               is.read(b);
               if ((b[0]==-1)||(b[0]==10)||(b[0]==13)||(b[0]=='S')||(b[0]=='Z')||(b[0]=='B')||(b[0]=='b')) {
                  if ((b[0]=='B')||(b[0]=='b')) 
                     if (b[0]=='B') {
                        is.read(b1);
                        iBump = (b1[0]-'0')*10;
                        is.read(b1);
                        iBump += (b1[0]-'0');
                        is.read(b1);
                        bump = true;
                     } else {
                     bump = false;
                  }
                  if ((b[0]==13)||(b[0]==10)) if (b[0]==-1) bReading = false;
                  if (b[0]=='N') {
                     position[0] = 0;
                     position[1] = 0;
                     iPos = 0;
                     newline = true;
                  }
                  // Z: end of the level data
                  if (b[0]=='Z') {
                     bReading = false;
                  }
               } else {
                  if ((b[0]==',')||(b[0]=='N')) {
                     iPos++;
                     if (iPos==2) {
                        add(position[0], position[1], bump, iBump);
                        iPos = 0;
                        position[0] = 0;
                        position[1] = 0;
                     }
                     if (b[0]=='N') newline = true;
                  } else {
                     // Appends one decimal digit to the current coordinate, e.g. 1 then 2 gives
                     // 12.
                     position[iPos] = position[iPos]*10+b[0]-'0';
                  }
               }
            }
            is.close();
         } catch (Exception e) {}
   }
	 /**
	  * Returns at once and ignores its arguments, so the vibration calls in run have no effect.
	  */
	 void vibr(int a,int b){
		 return;
	}   
}
