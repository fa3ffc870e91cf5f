/*
 * Base Android View for the game's screens: it holds shared bitmaps, effect and item pools,
 * strings and counters in static fields that other classes read and write directly. start()
 * schedules a TimerTask that runs mRun and then run2 on the timer thread. run2 waits for the first
 * painted frame, calls mRun0, drains the key ring buffer filled by onKeyDown/onKeyUp on the UI
 * thread, and asks for a repaint. It then spins until onDraw reports the frame is drawn, and
 * sleeps to keep pace. Static helpers pack game state into byte arrays with big-endian ints and
 * store them through MyGame's DB calls; each save/load pair must keep the same field order. The
 * rest are game-rule lookups over Data tables, reward counters and pool-based effect spawners.
 */
package com.dranodex.ttmcg.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dranodex.ttmcg.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly every field is static, so every MCanvas shares one set of images, pools, strings and
 * counters. Each construction reloads those statics and replaces what an earlier instance stored.
 */
public class MCanvas extends View {

	/**
	 * Reached in setTutorial to call gameCanvas.summonUnit when certain tutorials end.
	 */
	public static MyGame ma;
	/**
	 * Scale factors applied in onDraw before any drawing, so all drawing code works in one fixed
	 * logical coordinate space whatever the screen size.
	 */
	public static float dispW, dispH;

	public static byte CON_TYPE;
	public static boolean CHK_CON;
	/**
	 * JSON text that setArenaLog parses for its "arenalog" array.
	 */
	public static String CON_RESULT;

	public static int ADT_W = 0, ADT_H = 0;

	public static Bitmap[] globalImg, imgNum, imgInfo, imgCard, imgBar, shopImg;
	public static Bitmap imgLoad;
	static Bitmap msgImg, imgCurNpc;

	/**
	 * Fixed-size effect pools. The create helpers scan for a slot whose live flag is false; when
	 * every slot is live, nothing is spawned.
	 */
	public static Effect effShot[], effBoom[], effTwinkle[], effTwinkle2[],
			effShinee[], effLvUp[], effBeam[];
	/**
	 * Pool of 200 reward items filled by createReward, createReward2 and createGoldReward, each
	 * taking free slots in index order.
	 */
	public static Item item[];
	/**
	 * The first CONST.TOT_DAILY_QUEST entries are daily quests, scanned by chk1dayQuest. The
	 * totNQuest regular quests follow them and are scanned by chkQuest.
	 */
	public static Quest[] quest;
	public static String STR_LOG;
	public static String[] str_tip, str_Popup, strKingHelp, strLaboratoryContents, strLaboratoryContentsHelp, strDailyQuest;

	public static int midX, midY, exitCnt, adtX, adtY, helpId, intSmogX,
			intSmogY, intSmogVal, strSmogX, strSmogY, strAlramY, strAlramX,
			onSmogIntCnt, onSmogStrCnt, curShopIdx, onAlramStrCnt,
			onBrightCnt, onHelpCnt, popupId, popCnt, popType, onSleepCnt,
			curGoldCost, curJemCost, tipId, totDQuest, totNQuest, tutorialCnt;
	static int showMsgImgCnt, shwoMsgY;

	public static byte shopType;

	public static boolean onHelp, onSmogStr, onBright, onPopup, onGemPlus;
	static boolean flag_msgImg_move;

	/**
	 * Ring buffer of key codes. keyBufferEnd is the write index used by onKeyDown/onKeyUp on the
	 * UI thread, and keyBufferStart is the read index used by keyProcess on the timer thread. The
	 * buffer is empty when the two are equal.
	 */
	protected static int[] keyBuffer = new int[4];
	protected static int keyBufferStart = 0;
	protected static int keyBufferEnd = 0;
	private static final int MAX_KEY_BUFFER = 4;

	private static final boolean KEY_SYNCH = true;

	/**
	 * stateCount counts timer ticks since the last start() or setState. Drawing code takes it
	 * modulo small numbers to blink and pulse things.
	 */
	protected static int state = 0;
	public static int stateCount = 0;
	/**
	 * Set to the timer thread on the first run2 call and kept after that.
	 */
	public static Thread myThread = null;

	public static int curVolume = 5;
	static int curNpcId;

	public static SndPlayer sndPlayer;

	/**
	 * Ten floating-number slots. A nonzero ar_smogIntCnt entry marks its slot busy, ar_smogIntVal
	 * holds the number, and ar_smogIntXY stores the slot's x at 2*i and y at 2*i+1.
	 */
	public static int ar_smogIntVal[] = new int[10];
	public static int newGetUnitGroup;

	public static int[] ar_smogIntCnt = new int[10];
	public static int[] ar_smogIntXY = new int[20]; // x, y pairs
	public static int[] ar_resultLvup = new int[4];

	int tutorialImgX, tutorialImgY;
	static int fadeInCnt, fadeOutCnt, tutorialId, curTutorialId,
			tutorialEndCnt, tutorialPointCnt, pointCircleX, pointCircleY,
			pointCircleCnt, tutorialRectId, tutorialPointIdx, tutorialImgIdx;
	public static int mapstart[] = { 0, 6, 14, 24, 34, 46, 58, 70 };
	public static String strCurAlram, strAlram[], strTip, strHelp, strBossDlg[],
			strUnitName[], strSkillName[], strSkillEff[], strNpcName[],
			strStageName[], strQuest[], strGlobal[], strInfo[],
			strCurTutorial, strBuildName[], strUnitHelp[],
			strBox[], strDItem[], strAntiqName[], strAntiqDec[],
			str_equipName[], str_equipHelp[], str_runeHelp[], strSmog,
			strLoadTitle[], strLoadHelp[];
	static String strSlideMsg;
	public static String strArena[];
	static String LOG_NAME;
	int LOG_CROWN, LOG_WIN, LOG_MIN;
	public static int DUNGEON_TYPE, DUNGEON_VAL, DUNGEON_TIME, connect_cnt;
	/**
	 * Seven scale offsets cycled by stateCount in drawTopInfo to pulse the star icon once 15 stars
	 * are reached.
	 */
	static final float[] popScale = { 0.01f, 0.03f, 0.07f, 0.02f, 0.01f, 0, 0 };
	/**
	 * Set by addReward (flag_add0 for castle exp, 1 gold, 2 gems, 3 stars). drawTopInfo reads each
	 * flag to enlarge its counter and then clears it, so one set highlights one frame.
	 */
	static boolean flag_add1, flag_add2, flag_add3, flag_add0;
	public static boolean flag_showVideo;

	static final byte ar_infoImgIdx[] = { 0, 1, 2, 3, 4, 5, 6, 7, 10,
			16, 7, 6, 6, 16, 16, 7, 8, 9, 13, 0, 11, 7, 7, 4, 7, 1, 10, 7, 14,
			12, 17, 15, 18, 7, 2, 13, 13 };
	public static int[] ar_gradeColor = { 0xFFFCF301, 0xFF2997FE, 0xFFFE2929,
			0xFFF604FF };
	/**
	 * Indexed by tutorial id / 2 in setTutorial. 0 selects globalImg[66] as the speaker image, any
	 * other value loads the image "npc" + value. The same value indexes strNpcName in
	 * drawTutorial.
	 */
	static final int[] npc = { 0, 1, 1, 1, 4, 0, 2, 0, 0, 2, 3, 1, 1, 4,
			1, 1, 1, 1, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	Paint p = new Paint();

	public Path mPath;

	Timer timer;
	TimerTask myTask;

	/**
	 * Cleared by stop() so the two wait loops in run2 give up instead of waiting for a frame that
	 * will not be drawn.
	 */
	protected boolean runThread = true;
	/**
	 * Until true, realPaint shows only the loading screen and leaves notPainted set, so run2 keeps
	 * waiting.
	 */
	public boolean inited = false;
	/**
	 * While true, onKeyDown and onKeyUp drop keys. run2 clears it once a frame has been drawn, and
	 * stop() sets it again.
	 */
	public boolean disabled = true;
	/**
	 * Cleared by realPaint after the first initialized frame. stop() sets it again, so the next
	 * start() waits for a fresh frame before ticking.
	 */
	public boolean notPainted = true;
	/**
	 * Handshake between threads. beginRepaint clears repaintComplete on the timer thread and
	 * onDraw sets it on the UI thread. needRepaint asks run2 to start that handshake on this tick.
	 */
	private boolean repaintComplete = true;
	private boolean needRepaint = false;

	private int paintX1, paintY1, paintX2, paintY2;
	/**
	 * Row multipliers for createTwinkleEff2, chosen by slot index modulo 10 to stagger the
	 * sparkles vertically.
	 */
	static final int[] twinkleRowMul = { 0, 2, 5, 1, 0, 4, 3, 1, 2, 0 };
	public int resourceInfoId, resourceInfoCnt;

	/**
	 * Text chosen by setResourceInfo and drawn by drawResourceInfo while resourceInfoCnt is
	 * nonzero.
	 */
	public char[] charResourceInfo;

	Bitmap curTutorialImg;
	byte tutorialState;

	/**
	 * Start time of the current tick's timed part, used by run2 to work out how long to sleep.
	 */
	static long stime;
	int[] tutorialRect;
	/**
	 * Target length in ms of the timed part of each tick. Because it is static, setTimer changes
	 * it for every canvas.
	 */
	public static int timerDelay = 20;

	/**
	 * Loads every shared asset into the static fields. Each pool's effects share one frame array
	 * or bitmap, so a pool costs one image load, not one per effect.
	 */
	public MCanvas(Context ctx) {
		super(ctx);

		mPath = new Path();

		// The sound player is created only once and survives later constructions, so sounds
		// started by an earlier canvas keep the same player.
		if (sndPlayer == null)
			sndPlayer = new SndPlayer(ctx);

		globalImg = MMain.loadImages(RES.idResGlobalImg);
		imgNum = MMain.loadImages(RES.idNum);
		imgInfo = MMain.loadImages(RES.idUi_info);
		imgBar = MMain.loadImages(RES.idBar);
		imgLoad = MMain.loadImage("load");
		imgCard = MMain.loadImages(RES.idCard);

		effShot = new Effect[10];
		Bitmap[] frames = MMain.loadImages(RES.idEffShot);
		for (int i = 0; i < 10; i++)
			effShot[i] = new Effect(frames, (byte) 22);

		effBoom = new Effect[10];
		frames = MMain.loadImages(RES.idEffBoom);
		for (int i = 0; i < 10; i++)
			effBoom[i] = new Effect(frames, (byte) 23);

		effTwinkle = new Effect[24];
		frames = MMain.loadImages(RES.idTwinkle);
		for (int i = 0; i < 24; i++)
			effTwinkle[i] = new Effect(frames, (byte) 7);

		effTwinkle2 = new Effect[24];
		frames = MMain.loadImages(RES.idTwinkle, 5, 5);
		for (int i = 0; i < 24; i++)
			effTwinkle2[i] = new Effect(frames, (byte) 19);

		item = new Item[200];
		frames = MMain.loadImages(RES.idItem);
		for (int i = 0; i < 200; i++)
			item[i] = new Item(frames);

		effShinee = new Effect[20];
		Bitmap shineeImg = MMain.loadImage("cp24");
		for (int i = 0; i < 20; i++)
			effShinee[i] = new Effect(shineeImg, (byte) 12);

		effLvUp = new Effect[4];
		Bitmap lvUpImg = MMain.loadImage("ef55");
		for (int i = 0; i < 4; i++)
			effLvUp[i] = new Effect(lvUpImg, (byte) 20);

		effBeam = new Effect[5];
		Bitmap beamImg = MMain.loadImage("ef56");
		for (int i = 0; i < 5; i++)
			effBeam[i] = new Effect(beamImg, (byte) 16);

		str_tip = getResources().getStringArray(R.array.strTip);
		str_Popup = getResources().getStringArray(R.array.popup_messages);
		strKingHelp = getResources().getStringArray(R.array.king_help);
		strAlram = getResources().getStringArray(R.array.strAlram);
		strBuildName = getResources().getStringArray(R.array.strMenuUx);
		strLaboratoryContents = getResources().getStringArray(
				R.array.strLaboratoryContents);
		strLaboratoryContentsHelp = getResources().getStringArray(
				R.array.strLaboratoryContentsHelp);
		strBossDlg = getResources().getStringArray(R.array.strBossDlg);
		strSkillName = getResources().getStringArray(R.array.strSkillName);
		strQuest = getResources().getStringArray(R.array.strQuest);
		strDailyQuest = getResources().getStringArray(R.array.strDailyQuest);
		strGlobal = getResources().getStringArray(R.array.strGlobal);
		strInfo = getResources().getStringArray(R.array.strInfo);
		strUnitName = getResources().getStringArray(R.array.strUnitName);
		strNpcName = getResources().getStringArray(R.array.strNpcName);
		strUnitHelp = getResources().getStringArray(R.array.strUnitHelp);
		strBox = getResources().getStringArray(R.array.strBoxContents);
		strDItem = getResources().getStringArray(R.array.strDungeonItem);
		strAntiqName = getResources().getStringArray(R.array.strAntiqName);
		strAntiqDec = getResources().getStringArray(R.array.strAntiqEff);
		strSkillEff = getResources().getStringArray(R.array.strSkillEff);
		strStageName = getResources().getStringArray(R.array.strStageName);
		strArena = getResources().getStringArray(R.array.strArena);

		// The loading-screen strings are loaded only while MAP_NO is below 10. Otherwise the
		// arrays keep what an earlier construction stored, or null if none ever did.
		if (MMain.MAP_NO < 10) {
			strLoadTitle = getResources().getStringArray(
					R.array.strLoadTitle);
			strLoadHelp = getResources().getStringArray(
					R.array.strLoadHelp);
		}
	}

	public static void classLoad() {

	}

	public void destroy() {

	}

	public void initiate() {
	}

	public void init(int prvMode) {
	}

	/**
	 * postInvalidate may be called from the timer thread; onDraw then runs later on the UI thread.
	 */
	protected synchronized void setRepaint(View v) {
		needRepaint = true;
		v.postInvalidate();
	}

	protected synchronized void setRepaint(View v, int x, int y, int w, int h) {
		needRepaint = true;

		v.postInvalidate();
	}

	/**
	 * repaintComplete must be cleared before the invalidate is posted. If it were cleared
	 * afterwards, onDraw could finish first, its true would be overwritten, and run2 would spin
	 * until stop().
	 */
	protected synchronized void beginRepaint(View v) {
		needRepaint = false;
		repaintComplete = false;

		setRepaint(v, paintX1, paintY1, paintX2 - paintX1 + 1, paintY2 - paintY1
				+ 1);

	}

	/**
	 * Runs on the timer thread inside run2, so mKeyPressed and mKeyReleased run after mRun0 and
	 * never at the same time as game logic. For example, releasing key 4 stores 1004, which is
	 * read back as 1004 - 1000 = 4 and passed to mKeyReleased(4).
	 */
	private void keyProcess() {
		int k;

		while (keyBufferStart != keyBufferEnd) {
			k = keyBuffer[keyBufferStart];

			// Advancing modulo the length wraps the read index from 3 back to 0.
			keyBufferStart = (keyBufferStart + 1) % keyBuffer.length;

			// released keys are stored with an offset of 1000
			if (k >= 800) {
				k = k - 1000;
				mKeyReleased(k);
			} else {
				mKeyPressed(k);
			}
		}
	}

	@Override
	protected void onDraw(Canvas g) {
		// Scaling comes first so every later draw, including the save point, works in logical
		// coordinates.
		g.scale(dispW, dispH);
		g.save();
		realPaint(g);
		// Set only after realPaint returns, which releases run2's spin loop for this frame.
		repaintComplete = true;
	}

	/**
	 * Only the initialized branch clears notPainted, so a loading frame never lets run2 start
	 * ticking.
	 */
	private void realPaint(Canvas g) {
		if (!inited) {

			MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xFF000000);
			MDraw.drawLoadImage(g, -1);

		} else {

			mPaint(g);

			// A nonzero fadeInCnt advances by one per painted frame. The black overlay's alpha is
			// 255 - count * 4, which falls from 247 at count 2 to 15 at count 60. At 61 the
			// counter resets to 0 and the overlay stops.
			if (fadeInCnt > 0) {
				fadeInCnt++;
				if (fadeInCnt > 60) {
					fadeInCnt = 0;
				} else
					MDraw.fillRect(g, 0, adtY, MMain.scrWW, ADT_H,
							0xFF000000, 255 - fadeInCnt * 4);

			}

			// Same timing as the fade-in, but the overlay is white. Both cover the band from adtY
			// with height ADT_H.
			if (fadeOutCnt > 0) {
				fadeOutCnt++;
				if (fadeOutCnt > 60) {
					fadeOutCnt = 0;
				} else
					MDraw.fillRect(g, 0, adtY, MMain.scrWW, ADT_H,
							0xFFFFFFFF, 255 - fadeOutCnt * 4);

			}

			notPainted = false;
		}
	}

	protected void initBackBuf(int w) {
	}

	protected void mPaint(Canvas g) {
	}

	/**
	 * One tick, run from the TimerTask after mRun. It first blocks until realPaint has cleared
	 * notPainted, meaning one real frame was drawn, or the screen has stopped, and only then
	 * accepts keys.
	 */
	public void run2() {
		if (myThread == null)
			myThread = Thread.currentThread();

		// An interrupt ends the wait early and the tick carries on.
		try {
			while (notPainted && runThread) {
				Thread.sleep(10);
			}
		} catch (Exception e) {
		}

		// Key events are accepted only from here on, after at least one real frame has been drawn.
		disabled = false;
		mRun0();

		// The clock starts after mRun0, so the sleep below counts only key handling and the
		// repaint wait. With timerDelay 20 and 8 ms spent there, the tick sleeps 12 ms.
		stime = System.currentTimeMillis();

		keyProcess();

		// needRepaint is cleared before beginRepaint starts the handshake, so one request leads to
		// exactly one wait.
		if (needRepaint) {

			needRepaint = false;
			beginRepaint(this);

			// Spins until onDraw sets repaintComplete. The timer thread stays here until the UI
			// thread has drawn the frame, or the screen has stopped.
			while (!repaintComplete && runThread)
				Thread.yield();

		}

		long now = System.currentTimeMillis();

		long delay = timerDelay + stime - now;
		// A nonzero onSleepCnt forces 30 ms sleeps and counts itself up. Starting from 1, it
		// covers the ticks at counts 1 to 40, then resets to 0 at 41.
		if (onSleepCnt > 0) {
			delay = 30;
			onSleepCnt++;
			if (onSleepCnt > 40)
				onSleepCnt = 0;
		}

		try {
			// When the tick has already used its budget, it only yields and the next tick starts
			// at once.
			if (delay > 0) {
				stime = now + delay;
				Thread.sleep(delay);
			} else {
				stime = now;
				Thread.yield();
			}
		} catch (Exception ex) {
			System.out.println(ex);
		}

		// Counted once per tick, after the sleep, so animations based on stateCount advance at
		// tick rate and not at frame rate.
		stateCount++;

	}

	public void mRun0() {
	}

	public void mRun() {
	}

	@Override
	public boolean onKeyDown(int k, KeyEvent ev) {

		Log.i("mCanvas onKeyDown " + disabled, "" + k);
		if (disabled)
			return true;

		keyBuffer[keyBufferEnd] = k;
		keyBufferEnd = (keyBufferEnd + 1) % keyBuffer.length;

		return true;
	}

	@Override
	public boolean onKeyUp(int k, KeyEvent ev) {

		Log.i("mCanvas onKeyUp " + disabled, "" + k);
		if (disabled)
			return true;

		keyBuffer[keyBufferEnd] = k + 1000;
		keyBufferEnd = (keyBufferEnd + 1) % keyBuffer.length;

		return true;
	}

	protected void mKeyPressed(int k) {
	}

	protected void mKeyReleased(int k) {
	}

	/**
	 * Any earlier task and timer are cancelled first, so only one tick loop runs per canvas.
	 */
	public void start() {
		runThread = true;

		stateCount = 0;

		if (myTask != null) {
			myTask.cancel();
			myTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		try {
			timer = new Timer();
			myTask = new TimerTask() {
				@Override
				public void run() {
					MCanvas.this.mRun();
					MCanvas.this.run2();
				}
			};
			// java.util.Timer.schedule with a period uses fixed delay: each run is scheduled 60 ms
			// after the previous run actually started. A run longer than 60 ms, which run2's own
			// sleep can cause, is followed at once by the next run on the same single timer
			// thread.
			timer.schedule(myTask, 0, 60);
		} catch (NullPointerException e) {
			e.printStackTrace();
			System.out.println("timer::" + timer);
			System.out.println("myTask::" + myTask);
		}
	}

	/**
	 * initState runs before state changes, so the hook sees the old value in state and the new one
	 * in its argument.
	 */
	protected void setState(int newState) {
		initState(newState);

		stateCount = 0;
		state = newState;
	}

	protected void initState(int newState) {
	}

	public static void StopSound() {
		if (sndPlayer != null) {
			sndPlayer.pause();
		}
	}

	public static void restartSound() {
		if (sndPlayer != null) {
			sndPlayer.restart();
		}
	}

	/**
	 * Layout: six ints, the itemData ints, REMAIN_QUICK, three event times, the dungeon key byte,
	 * stone and ticket ints, then the antiquity, dungeon-item and coupon byte arrays and two
	 * flags. loadItemData reads the same order. tot is 275 + 4 per itemData entry; the fixed
	 * fields take 48 + 4n, leaving 227 bytes for the four byte arrays. An overrun throws, is only
	 * logged, and nothing is stored.
	 */
	public static void saveItemData(boolean modify) {
		byte[] rsData = null;
		int off = 0;
		int tot = 12 + 1 + 4 + 4 + 4 + 250;
		tot += Data.itemData.length * 4;
		try {
			rsData = new byte[tot];

			int2byte(rsData, off, MMain.TOT_GOLD);
			off += 4;

			int2byte(rsData, off, MMain.TOT_JEM);
			off += 4;

			int2byte(rsData, off, MMain.TOT_STAR);
			off += 4;

			int2byte(rsData, off, MMain.USED_GOLD);
			off += 4;

			int2byte(rsData, off, MMain.BUY_GEM);
			off += 4;

			int2byte(rsData, off, MMain.USED_COUPON);
			off += 4;

			for (int j = 0; j < Data.itemData.length; j++) {
				int2byte(rsData, off, Data.itemData[j]);
				off += 4;
			}
			rsData[off++] = MMain.REMAIN_QUICK;

			int2byte(rsData, off, MMain.EVENTTIME_POTION);
			off += 4;

			int2byte(rsData, off, MMain.EVENTTIME_TOTEM);
			off += 4;

			int2byte(rsData, off, MMain.EVENTTIME_SPELL);
			off += 4;

			rsData[off++] = MMain.TOT_DUNGEONKEY;

			int2byte(rsData, off, MMain.TOT_STONE);
			off += 4;

			int2byte(rsData, off, MMain.TOT_TICKET);
			off += 4;

			for (int j = 0; j < Data.antiqTot.length; j++)
				rsData[off++] = Data.antiqTot[j];

			for (int j = 0; j < Data.ditemLv.length; j++)
				rsData[off++] = Data.ditemLv[j];

			for (int j = 0; j < Data.ditemTot.length; j++)
				rsData[off++] = Data.ditemTot[j];

			for (int j = 0; j < Data.couponUsedData.length; j++)
				rsData[off++] = (byte) (Data.couponUsedData[j] ? 1 : 0);

			rsData[off++] = (byte) (MMain.ON_QUICK ? 1 : 0);
			rsData[off++] = (byte) (MMain.ON_BOOSTER ? 1 : 0);

			// modify picks updateDB for an existing record. createDB is used when the load path
			// found no readable record.
			if (modify)
				MyGame.updateDB(CONST.DBMODE_ITEM, rsData, (byte) 0);
			else
				MyGame.createDB(CONST.DBMODE_ITEM, rsData, (byte) 0);
		} catch (Exception e) {
			MMain.LOG("SAVE ITEM EXCEPTION======= : " + e);
		} finally {
			if (MyGame.db != null)
				MyGame.db.close();
		}
	}

	/**
	 * Reads the record written by saveItemData in the same order, big-endian for ints and 1 for
	 * true.
	 */
	public static void loadItemData() {

		byte[] rsData = null;
		int off = 0;

		try {
			rsData = MyGame.selectDB(CONST.DBMODE_ITEM, (byte) 0);
			MMain.TOT_GOLD = byte2int(rsData, off);
			off += 4;

			MMain.TOT_JEM = byte2int(rsData, off);
			off += 4;

			MMain.TOT_STAR = byte2int(rsData, off);
			off += 4;

			MMain.USED_GOLD = byte2int(rsData, off);
			off += 4;

			MMain.BUY_GEM = byte2int(rsData, off);
			off += 4;

			MMain.USED_COUPON = byte2int(rsData, off);
			off += 4;

			for (int i = 0; i < Data.itemData.length; i++) {
				Data.itemData[i] = byte2int(rsData, off);
				off += 4;
			}
			MMain.REMAIN_QUICK = rsData[off++];

			MMain.EVENTTIME_POTION = byte2int(rsData, off);
			off += 4;

			MMain.EVENTTIME_TOTEM = byte2int(rsData, off);
			off += 4;

			MMain.EVENTTIME_SPELL = byte2int(rsData, off);
			off += 4;

			MMain.TOT_DUNGEONKEY = rsData[off++];

			MMain.TOT_STONE = byte2int(rsData, off);
			off += 4;

			MMain.TOT_TICKET = byte2int(rsData, off);
			off += 4;

			for (int i = 0; i < Data.antiqTot.length; i++)
				Data.antiqTot[i] = rsData[off++];

			for (int i = 0; i < Data.ditemLv.length; i++)
				Data.ditemLv[i] = rsData[off++];

			for (int i = 0; i < Data.ditemTot.length; i++)
				Data.ditemTot[i] = rsData[off++];

			for (int i = 0; i < Data.couponUsedData.length; i++)
				Data.couponUsedData[i] = rsData[off++] == 1;

			MMain.ON_QUICK = rsData[off++] == 1;

			MMain.ON_BOOSTER = rsData[off++] == 1;

			// The displayed counters start equal to the real totals after a load. addReward later
			// moves them toward new totals.
			Data.ar_itemMount[0] = MMain.TOT_GOLD;
			Data.ar_itemMount[1] = MMain.TOT_JEM;
			Data.ar_itemMount[2] = MMain.TOT_STONE;
			Data.ar_itemMount[3] = MMain.TOT_TICKET;

		} catch (Exception e) {
			// Any exception while reading or decoding ends up here. Fields decoded before the
			// failure keep their loaded values, and only the fields set below get defaults before
			// a new record is created with saveItemData(false).
			MMain.LOG("LOAD ITEM EXCEPTION========================================= : "
					+ e);
			if (MMain.BUILD_VER == 1) {
				MMain.TOT_GOLD = 10000;
				MMain.TOT_JEM = 10000;
			}
			MMain.REMAIN_QUICK = 10;
			MMain.EVENTTIME_POTION = -1;
			MMain.EVENTTIME_TOTEM = -1;
			MMain.EVENTTIME_SPELL = -1;
			saveItemData(false);

		} finally {
			if (MyGame.db != null)
				MyGame.db.close();
		}
	}

	/**
	 * Fixed 400-byte record. The scalar fields take 33 bytes, so stageStar, tutorialFlag,
	 * questData, dailyShopData, boxData, eventState and ar_dungeonStateData together must fit in
	 * the remaining 367. loadEtcData reads the same order, with booleans as 1 or 0.
	 */
	public static void saveEtcData(boolean modify) {
		byte[] rsData = null;
		int tot = 400;
		int off = 0;
		try {
			rsData = new byte[tot];

			int k = 0;

			for (k = 0; k < Data.stageStar.length; k++)
				rsData[off++] = Data.stageStar[k];

			for (k = 0; k < Data.tutorialFlag.length; k++)
				rsData[off++] = Data.tutorialFlag[k];

			for (k = 0; k < Data.questData.length; k++)
				rsData[off++] = Data.questData[k];

			for (k = 0; k < Data.dailyShopData.length; k++)
				rsData[off++] = Data.dailyShopData[k];

			for (k = 0; k < Data.boxData.length; k++)
				rsData[off++] = Data.boxData[k];

			rsData[off++] = (byte) (MMain.SND_BGM ? 1 : 0);
			rsData[off++] = (byte) (MMain.SND_SFX ? 1 : 0);

			rsData[off++] = MMain.LOCALE_TYPE;
			int2byte(rsData, off, MMain.QUEST_VAL);
			off += 4;
			int2byte(rsData, off, MMain.QUESTRESET_TIME);
			off += 4;
			int2byte(rsData, off, MMain.GETREWARD_TIME);
			off += 4;
			int2byte(rsData, off, MMain.SHOPRESET_TIME);
			off += 4;
			int2byte(rsData, off, MMain.ATTENDANCE_TIME);
			off += 4;
			rsData[off++] = MMain.ATTENDANCE_DAY;

			rsData[off++] = (byte) (MMain.ON_ITEMHELP ? 1 : 0);
			rsData[off++] = (byte) (MMain.ON_RESOURCEHELP ? 1 : 0);

			for (k = 0; k < Data.eventState.length; k++)
				rsData[off++] = Data.eventState[k];

			int2byte(rsData, off, MMain.DUNGEONRESET_TIME);
			off += 4;

			for (int j = 0; j < Data.ar_dungeonStateData.length; j++)
				rsData[off++] = Data.ar_dungeonStateData[j];

			rsData[off++] = (byte) (MMain.END_REVIEW ? 1 : 0);
			rsData[off++] = (byte) (MMain.END_CAFE ? 1 : 0);
			rsData[off++] = (byte) (MMain.END_RANK ? 1 : 0);

			if (modify)
				MyGame.updateDB(CONST.DBMODE_ETC, rsData, (byte) 0);
			else
				MyGame.createDB(CONST.DBMODE_ETC, rsData, (byte) 0);

		} catch (Exception e) {
			MMain.LOG("SAVE ETCDATA EXCEPTION==================================================================== : "
					+ e);
		} finally {

			if (MyGame.db != null)
				MyGame.db.close();
		}
	}

	/**
	 * On failure the reset timers become -1, sound and help flags become true, and a fresh record
	 * is created. Fields decoded before the exception keep their loaded values.
	 */
	public static void loadEtcData() {

		byte[] rsData = null;
		int off = 0;

		try {
			rsData = MyGame.selectDB(CONST.DBMODE_ETC, (byte) 0);
			int k = 0;

			for (k = 0; k < Data.stageStar.length; k++)
				Data.stageStar[k] = rsData[off++];

			for (k = 0; k < Data.tutorialFlag.length; k++)
				Data.tutorialFlag[k] = rsData[off++];

			for (k = 0; k < Data.questData.length; k++)
				Data.questData[k] = rsData[off++];

			for (k = 0; k < Data.dailyShopData.length; k++)
				Data.dailyShopData[k] = rsData[off++];

			for (k = 0; k < Data.boxData.length; k++)
				Data.boxData[k] = rsData[off++];

			MMain.SND_BGM = rsData[off++] == 1;
			MMain.SND_SFX = rsData[off++] == 1;

			MMain.LOCALE_TYPE = rsData[off++];

			MMain.QUEST_VAL = byte2int(rsData, off);
			off += 4;
			MMain.QUESTRESET_TIME = byte2int(rsData, off);
			off += 4;
			MMain.GETREWARD_TIME = byte2int(rsData, off);
			off += 4;
			MMain.SHOPRESET_TIME = byte2int(rsData, off);
			off += 4;
			MMain.ATTENDANCE_TIME = byte2int(rsData, off);
			off += 4;
			MMain.ATTENDANCE_DAY = rsData[off++];

			MMain.ON_ITEMHELP = rsData[off++] == 1;
			MMain.ON_RESOURCEHELP = rsData[off++] == 1;

			for (k = 0; k < Data.eventState.length; k++)
				Data.eventState[k] = rsData[off++];

			MMain.DUNGEONRESET_TIME = byte2int(rsData, off);
			off += 4;

			for (int j = 0; j < Data.ar_dungeonStateData.length; j++)
				Data.ar_dungeonStateData[j] = rsData[off++];

			MMain.END_REVIEW = rsData[off++] == 1;
			MMain.END_CAFE = rsData[off++] == 1;
			MMain.END_RANK = rsData[off++] == 1;

		} catch (Exception e) {
			MMain.LOG("LOAD ETCDATA EXCEPTION====================================================================");
			MMain.GETREWARD_TIME = -1;
			MMain.SHOPRESET_TIME = -1;
			MMain.QUESTRESET_TIME = -1;
			MMain.DUNGEONRESET_TIME = -1;

			MMain.SND_BGM = true;
			MMain.SND_SFX = true;

			MMain.ON_ITEMHELP = true;
			MMain.ON_RESOURCEHELP = true;

			saveEtcData(false);
		} finally {

			if (MyGame.db != null)
				MyGame.db.close();
		}
	}

	/**
	 * Shorthand for updating an existing record.
	 */
	public static void saveGameData() {
		saveGameData(true);
	}

	public static void saveGameData(boolean modify) {
		byte[] rsData = null;
		int off = 0;
		// The 8 covers the four leading bytes plus CASTLE_EXP. The 100 spare bytes must hold the
		// seven trailing ints (28 bytes) plus the three antiquity arrays, which leaves 72 bytes
		// for those arrays.
		int tot = Data.ar_unitSlot.length + 8 + Data.ar_getUnit.length
				+ Data.stageClear.length + Data.unitLv.length
				+ Data.skillLv.length + Data.laboratoryLv.length
				+ Data.buildLv.length + Data.ar_castleStatPoints.length
				+ Data.unitExp.length * 4 + Data.unlockStartTime.length * 4
				+ 100;
		try {
			rsData = new byte[tot];

			rsData[off++] = MMain.MAP_NO;
			rsData[off++] = MMain.BUILD_STEP;
			rsData[off++] = MMain.BUILD_OFF;
			rsData[off++] = MMain.SKILL_POINTS;
			int2byte(rsData, off, MMain.CASTLE_EXP);
			off += 4;

			for (int j = 0; j < Data.ar_unitSlot.length; j++)
				rsData[off++] = Data.ar_unitSlot[j];

			for (int j = 0; j < Data.ar_getUnit.length; j++)
				rsData[off++] = Data.ar_getUnit[j];

			for (int j = 0; j < Data.stageClear.length; j++)
				rsData[off++] = Data.stageClear[j];

			for (int j = 0; j < Data.unitLv.length; j++)
				rsData[off++] = Data.unitLv[j];

			for (int j = 0; j < Data.skillLv.length; j++)
				rsData[off++] = Data.skillLv[j];

			for (int j = 0; j < Data.laboratoryLv.length; j++)
				rsData[off++] = Data.laboratoryLv[j];

			for (int j = 0; j < Data.buildLv.length; j++)
				rsData[off++] = Data.buildLv[j];

			for (int j = 0; j < Data.ar_castleStatPoints.length; j++)
				rsData[off++] = Data.ar_castleStatPoints[j];

			for (int j = 0; j < Data.unitExp.length; j++) {
				int2byte(rsData, off, Data.unitExp[j]);
				off += 4;

			}

			for (int j = 0; j < Data.unlockStartTime.length; j++) {
				int2byte(rsData, off, Data.unlockStartTime[j]);
				off += 4;
			}

			int2byte(rsData, off, MMain.TOT_WIN);
			off += 4;
			int2byte(rsData, off, MMain.TOT_LOSE);
			off += 4;
			int2byte(rsData, off, MMain.TOT_TROPHY);
			off += 4;
			
			for (int j = 0; j < Data.antiqLv.length; j++)
				rsData[off++] = Data.antiqLv[j];
			for (int j = 0; j < Data.antiqState.length; j++)
				rsData[off++] = Data.antiqState[j];
			for (int j = 0; j < Data.antiqInstall.length; j++)
				rsData[off++] = Data.antiqInstall[j];
			
			int2byte(rsData, off, MMain.TOT_WIN2);
			off += 4;
			int2byte(rsData, off, MMain.TOT_LOSE2);
			off += 4;
			int2byte(rsData, off, MMain.TOT_CROWN);
			off += 4;
			int2byte(rsData, off, MMain.POST_ID);
			off += 4;

			if (modify)
				MyGame.updateDB(CONST.DBMODE_DATA, rsData, (byte) 0);
			else
				MyGame.createDB(CONST.DBMODE_DATA, rsData, (byte) 0);
		} catch (Exception e) {
			MMain.LOG("SAVE DATA EXCEPTION..." + e);
		} finally {
			if (MyGame.db != null)
				MyGame.db.close();
		}
	}

	/**
	 * Reads fields in saveGameData's order. The stored BUILD_STEP byte is overwritten below, from
	 * buildLv or with the BUILD_VER 1 value.
	 */
	public static void loadGameData() {
		byte[] rsData = null;
		int off = 0;

		try {
			rsData = MyGame.selectDB(CONST.DBMODE_DATA, (byte) 0);

			MMain.MAP_NO = rsData[off++];
			MMain.BUILD_STEP = rsData[off++];
			MMain.BUILD_OFF = rsData[off++];
			MMain.SKILL_POINTS = rsData[off++];
			MMain.CASTLE_EXP = byte2int(rsData, off);
			off += 4;

			for (int j = 0; j < Data.ar_unitSlot.length; j++)
				Data.ar_unitSlot[j] = rsData[off++];

			for (int j = 0; j < Data.ar_getUnit.length; j++)
				Data.ar_getUnit[j] = rsData[off++];

			for (int j = 0; j < Data.stageClear.length; j++)
				Data.stageClear[j] = rsData[off++];

			for (int j = 0; j < Data.unitLv.length; j++)
				Data.unitLv[j] = rsData[off++];

			for (int j = 0; j < Data.skillLv.length; j++)
				Data.skillLv[j] = rsData[off++];

			for (int j = 0; j < Data.laboratoryLv.length; j++)
				Data.laboratoryLv[j] = rsData[off++];

			for (int j = 0; j < Data.buildLv.length; j++)
				Data.buildLv[j] = rsData[off++];

			// BUILD_VER 1 pins all three build steps to 4. Otherwise they mirror the first three
			// buildLv entries, so buildLv is what actually keeps build progress across saves.
			if (MMain.BUILD_VER == 1) {
				MMain.BUILD_STEP = 4;
				MMain.BUILD_STEP2 = 4;
				MMain.BUILD_STEP3 = 4;
			} else {
				MMain.BUILD_STEP = Data.buildLv[0];
				MMain.BUILD_STEP2 = Data.buildLv[1];
				MMain.BUILD_STEP3 = Data.buildLv[2];
			}

			for (int j = 0; j < Data.ar_castleStatPoints.length; j++)
				Data.ar_castleStatPoints[j] = rsData[off++];

			for (int j = 0; j < Data.unitExp.length; j++) {
				Data.unitExp[j] = byte2int(rsData, off);
				off += 4;
			}

			for (int j = 0; j < Data.unlockStartTime.length; j++) {
				Data.unlockStartTime[j] = byte2int(rsData, off);
				off += 4;
			}
			MMain.TOT_WIN = byte2int(rsData, off);
			off += 4;
			MMain.TOT_LOSE = byte2int(rsData, off);
			off += 4;
			MMain.TOT_TROPHY = byte2int(rsData, off);
			off += 4;

			for (int j = 0; j < Data.antiqLv.length; j++)
				Data.antiqLv[j] = rsData[off++];
			for (int j = 0; j < Data.antiqState.length; j++)
				Data.antiqState[j] = rsData[off++];
			for (int j = 0; j < Data.antiqInstall.length; j++)
				Data.antiqInstall[j] = rsData[off++];

			MMain.TOT_WIN2 = byte2int(rsData, off);
			off += 4;
			MMain.TOT_LOSE2 = byte2int(rsData, off);
			off += 4;
			MMain.TOT_CROWN = byte2int(rsData, off);
			off += 4;

			MMain.POST_ID = byte2int(rsData, off);
			off += 4;
		} catch (Exception e) {
			// A failed read seeds five castle stat points for BUILD_VER 1 and sets
			// unlockStartTime[5] to 1, then creates the record. Values decoded before the failure
			// stay.
			MMain.LOG("LOAD DATA EXCEPTION.......=======================================: "
					+ e);
			if (MMain.BUILD_VER == 1) {
				Data.ar_castleStatPoints[0] = 15;
				Data.ar_castleStatPoints[1] = 10;
				Data.ar_castleStatPoints[2] = 15;
				Data.ar_castleStatPoints[3] = 6;
				Data.ar_castleStatPoints[4] = 4;
			}

			Data.unlockStartTime[5] = 1;
			saveGameData(false);
		} finally {
			if (MyGame.db != null)
				MyGame.db.close();
		}
	}

	public boolean isNewPost() {
		return false;
	}

	/**
	 * Big-endian: v = 0x01020304 writes bytes 01, 02, 03, 04 at dst[i] through dst[i+3].
	 */
	public static void int2byte(byte[] dst, int i, int v) {
		dst[i] = (byte) ((v >> 24) & 0xFF);
		dst[i + 1] = (byte) ((v >> 16) & 0xFF);
		dst[i + 2] = (byte) ((v >> 8) & 0xFF);
		dst[i + 3] = (byte) (v & 0xFF);
	}

	/**
	 * Masking each byte with 0xFF stops sign extension, without which byte 0xFF would become -1
	 * and set every higher bit. -1 still survives the round trip as FF FF FF FF.
	 */
	public static int byte2int(byte[] src, int i) {
		return (src[i] & 0xFF) << 24 | (src[i + 1] & 0xFF) << 16
				| (src[i + 2] & 0xFF) << 8 | (src[i + 3] & 0xFF);
	}

	public static int getAdtVal(int val) {
		return val;
	}

	/**
	 * Rescales val by scrW2 / scrW in integer math, multiplying first to keep precision: with
	 * scrW2 1920 and scrW 1280, 100 becomes 150.
	 */
	public static int ADT(int val) {
		return MMain.scrW2 * val / MMain.scrW;
	}

	/**
	 * popCnt restarts at 0 so the popup's animation runs from its beginning even if another popup
	 * was showing.
	 */
	public static void setPopup(int id, int type) {
		onPopup = true;
		popupId = id;
		popType = type;
		popCnt = 0;
		sndPlayer.playSound(40, false);
	}

	/**
	 * Ignored while a help bubble is showing. For the listed ids a pointer circle is placed at an
	 * offset from the screen centre; other ids leave the pointer state as it was.
	 */
	public static void setKingHelp(int id) {
		if (!onHelp) {
			onHelp = true;
			onHelpCnt = 0;
			helpId = id;
			strHelp = null;
			System.gc();
			strHelp = strKingHelp[id];
			sndPlayer.playSound(28, false);

			if (id == 1 || id == 24) {
				setPointCircle(midX - 340, midY + 160);
			} else if (id == 6 || id == 8) {
				setPointCircle(midX - 570, midY + 270);
			} else if (id == 10 || id == 11 || id == 12 || id == 15) {
				setPointCircle(midX + 430, midY + 230);
			} else if (id == 13) {
				setPointCircle(midX + 430, midY + 320);
			} else if (id == 14) {
				setPointCircle(midX + 570, midY + 320);
			} else if (id == 25) {
				setPointCircle(midX + 570, midY + 230);
			} else if (id == 21) {
				setPointCircle(midX - 520, midY + 160);
			} else if (id == 22) {
				setPointCircle(midX + 380, midY + 160);
			}

		}
	}

	/**
	 * A count of 1 starts the pointer circle's animation counter.
	 */
	public static void setPointCircle(int x, int y) {
		pointCircleX = x;
		pointCircleY = y;
		pointCircleCnt = 1;
	}

	/**
	 * The text comes from strGlobal shifted by 49, so id 0 shows strGlobal[49]. The sound plays
	 * only for the moving variant.
	 */
	public static void setMsgImg(int id, int y, boolean move) {
		showMsgImgCnt = 1;
		shwoMsgY = y;
		strSlideMsg = strGlobal[id + 49];

		flag_msgImg_move = move;
		if (move) {
			sndPlayer.playSound(24, false);
		}
	}

	/**
	 * Takes the first free of ten slots; when all are busy the value is dropped. Slot 3, for
	 * example, stores its position at ar_smogIntXY[6] and [7].
	 */
	public static void setSmogInt(int x, int y, int val) {
		for (int i = 0; i < 10; i++) {
			if (ar_smogIntCnt[i] != 0)
				continue;
			ar_smogIntCnt[i] = 1;
			ar_smogIntVal[i] = val;
			ar_smogIntXY[i * 2] = x;
			ar_smogIntXY[i * 2 + 1] = y;
			break;
		}
	}

	/**
	 * Only one floating string at a time; a new one is ignored until onSmogStrCnt returns to 0.
	 */
	public static void setSmogString(int x, int y, String str) {
		if (onSmogStrCnt != 0)
			return;
		onSmogStrCnt = 1;
		strSmog = str;
		strSmogX = x;
		strSmogY = y;
	}

	/**
	 * Unlike the smog string, this replaces any alarm already showing and restarts its counter.
	 */
	public static void setAlramString(int x, int y, byte id) {
		onAlramStrCnt = 1;
		strCurAlram = strAlram[id];
		strAlramX = x;
		strAlramY = y;
		sndPlayer.playSound(27, false);
	}

	/**
	 * Before map 15 only the range getRandomInt(11) is used, so later tips appear only from map 15
	 * on.
	 */
	public static void setTip() {
		if (MMain.MAP_NO < 15)
			tipId = MMain.getRandomInt(11);
		else
			tipId = MMain.getRandomInt(str_tip.length);
		strTip = null;
		System.gc();
		strTip = str_tip[tipId];
	}

	/**
	 * A negative idx is clamped to row 0 instead of failing.
	 */
	public static int getUnitData(int idx, byte st) {
		if (idx < 0)
			idx = 0;

		return Data.ar_monData[idx][st];
	}

	/**
	 * Each unit group keeps one owned id in ar_getUnit. The unit counts as new when that slot
	 * holds anything other than this exact id, such as -1 or another id of the same group.
	 */
	public boolean isNewUnit(byte customId) {
		if (Data.ar_getUnit[getUnitData(customId, CONST.MONDATA_GROUP)] != customId)
			return true;
		else
			return false;
	}

	/**
	 * Negative ids or stat columns give 0. HP and ATK grow by compounding getPercent steps of 10
	 * for levels 1 to 5, 7 for 6 to 10 and 5 above. DEF grows by 1 per level, or only on odd steps
	 * for groups 1, 2, 6 and 7, so at level 4 it gains 2 for those groups and 4 for the rest.
	 */
	public int getUnitStat(int customId, byte st, int level) {
		int ret = 0;

		if (customId < 0 || st < 0)
			return 0;

		ret = Data.ar_monData[customId][st];

		if (st == CONST.MONDATA_HP || st == CONST.MONDATA_ATK || st == CONST.MONDATA_DEF) {
			for (int i = 0; i < level; i++) {
				if (st == CONST.MONDATA_HP || st == CONST.MONDATA_ATK) {
					if (i < 5)
						ret += MMain.getPercent(ret, 10, 100);
					else if (i < 10)
						ret += MMain.getPercent(ret, 7, 100);
					else
						ret += MMain.getPercent(ret, 5, 100);
				} else if (st == CONST.MONDATA_DEF) {
					int group = getUnitData(customId, CONST.MONDATA_GROUP);
					if (group == 2 || group == 1 || group == 6 || group == 7) {
						if (i % 2 == 1)
							ret += 1;
					} else
						ret += 1;
				}
			}
		}
		return ret;
	}

	/**
	 * Counts owned entries only up to the first -1 and picks among those, so owned entries after a
	 * gap are never chosen.
	 */
	public static byte getRandomUnitId() {
		int tot = 0;
		for (int i = 0; i < Data.ar_getUnit.length; i++)
			if (Data.ar_getUnit[i] != -1)
				tot++;
			else
				break;

		return Data.ar_getUnit[MMain.getRandomInt(tot)];
	}

	/**
	 * Looks at the first unowned group slot. With mapIdFlag the unit at that slot is always
	 * offered; without it, only when MAP_NO + 3 has reached the slot's unlock stage. In every
	 * other case the result is -1.
	 */
	public static byte getNewUnitId(boolean mapIdFlag) {
		byte customId = -1;
		int unitIdx = -1;

		for (int i = 0; i < Data.ar_getUnit.length; i++) {
			if (Data.ar_getUnit[i] == -1) {
				unitIdx = i;
				break;
			}
		}
		if (unitIdx != -1) {
			if (mapIdFlag) {
				customId = Data.ar_menuUnitLoc[unitIdx];
			} else {
				int mapId = Data.ar_getUnitStage[unitIdx];
				if (MMain.MAP_NO + 3 >= mapId) {
					customId = Data.ar_menuUnitLoc[unitIdx];
				}
			}
		}
		return customId;
	}

	public static byte getUpgradeUnitId() {

		byte customId = -1;
		int margin = 1;

		// Tries random owned units with a growing margin. A unit qualifies when its level plus margin
		// reaches its column-19 level. A unit whose column 19 is -1 counts as a miss too, so fully
		// upgraded units end the search. After two misses margin reaches 3 and -1 is returned. On a
		// hit the column-18 id is returned.
		while (customId == -1 && margin < 3) {
			byte randomId = getRandomUnitId();

			int next = getUnitNextLevel(randomId);
			int cur = getUnitCurLevel(randomId);

			if (next != -1 && cur + margin >= next) {
				customId = (byte) getUnitData(randomId, CONST.MONDATA_NEXTID);
			} else {
				margin++;
			}
		}
		return customId;
	}

	public static int getSkillId() {
		int skillId = -1;
		// The six skills checked per group are base + 1 to base + 6, so group 1 examines skills 8
		// to 13.
		int[] groupBase = { 0, 7, 15 };
		int rand = MMain.getRandomInt(3);
		int chkLv = -1;
		int start = groupBase[rand];

		// Starts from a random group (bases 0, 7 and 15) and checks the six skills after the base.
		// The first pass looks for level -1, then levels 0, 1 and 2. A skill only qualifies while
		// it is below its column-3 level. The group rotates each pass, and once chkLv passes 2
		// with nothing found the result is 12.
		while (skillId == -1) {
			for (int i = 1; i < 7; i++) {
				int skillLv = Data.skillLv[start + i];
				if (skillLv == chkLv) {
					int maxLv = getSkillData(start + i, CONST.SKILL_MAXLV);
					if (skillLv < maxLv) {
						skillId = start + i;
						break;
					}
				}
			}
			rand = (rand + 1) % 3;
			start = groupBase[rand];
			chkLv++;
			if (chkLv > 2 && skillId == -1)
				skillId = 12;
		}

		return skillId;
	}

	/**
	 * The level comes from how far stageIdx is past the unit's column-12 value: below 2 gives 0, 2
	 * to 4 gives 1, 5 to 8 gives 2, 9 to 13 gives 3 and 14 to 19 gives 4. From 20 on, one level is
	 * added per 6 stages, so 26 gives 6. Growth then follows the same rules as getUnitStat.
	 */
	public static int getUnitMonStat(int customId, byte st, byte stageIdx) {
		int ret = Data.ar_monData[customId][st];

		if (st == CONST.MONDATA_HP || st == CONST.MONDATA_ATK || st == CONST.MONDATA_DEF) {
			int lv = stageIdx - getUnitData(customId, (byte) 12);
			if (lv < 2)
				lv = 0;
			else if (lv < 5)
				lv = 1;
			else if (lv < 9)
				lv = 2;
			else if (lv < 14)
				lv = 3;
			else if (lv < 20)
				lv = 4;
			else
				lv = (lv - 20) / 6 + 5;

			for (int i = 0; i < lv; i++) {
				if (st == CONST.MONDATA_HP || st == CONST.MONDATA_ATK) {
					if (i < 5)
						ret += MMain.getPercent(ret, 10, 100);
					else if (i < 10)
						ret += MMain.getPercent(ret, 7, 100);
					else
						ret += MMain.getPercent(ret, 5, 100);
				} else {
					int group = getUnitData(customId, CONST.MONDATA_GROUP);
					if (group == 2 || group == 1 || group == 6 || group == 7) {
						if (i % 2 == 1)
							ret += 1;
					} else
						ret += 1;
				}
			}
		}
		return ret;
	}

	/**
	 * Uses the higher of the current level and the column next-level value, then computes the stat
	 * of the unit in the next-id column at that level. Current 7 and next 5 give level 7.
	 */
	public int getUnitNextStat(int customId, byte st) {
		int curLv = getUnitCurLevel(customId);
		int nextLv = getUnitNextLevel(customId);

		int lv = 0;

		if (curLv > nextLv)
			lv = curLv;
		else
			lv = nextLv;

		return getUnitStat(Data.ar_monData[customId][CONST.MONDATA_NEXTID], st,
				lv);
	}

	/**
	 * Levels are stored per group, so every id in a group shares one level. A group of -1 reads as
	 * level 0.
	 */
	public static int getUnitCurLevel(int customId) {
		return getUnitData(customId, CONST.MONDATA_GROUP) == -1 ? 0
				: Data.unitLv[getUnitData(customId, CONST.MONDATA_GROUP)];
	}

	public static int getUnitNextLevel(int customId) {
		return getUnitData(customId, CONST.MONDATA_NEXTLV);
	}
	/**
	 * 등급에 따른 유닛 최대 레벨.
	 * @param customId
	 * @return 최대 레벨
	 */
	public int getUnitMaxLevel(int customId) {
		// Negative grades and grades above 2 both fall into the last case and get 9.
		int grade = getUnitData(customId, CONST.MONDATA_GRADE);
		int ret = 0;
		
		if ( grade == 0 )
			ret = 14;
		else if ( grade == 1 )
			ret = 12;
		else if ( grade == 2 )
			ret = 11;
		else
			ret = 9;
		
		return ret;
	}
	/**
	 * 유닛의 경험치를 더한다.
	 * @return 레벨업 여부
	 */
	public static boolean addUnitExp(int customId, int exp) {
		// At most one level is gained per call and the surplus carries over. At level 2 and grade
		// 1 the threshold is 500, so 450 + 120 exp gives level 3 with 70 left. A gain that would
		// cover two thresholds still levels once.
		boolean leveledUp = false;

		Data.unitExp[getUnitData(customId, CONST.MONDATA_GROUP)] += exp;

		if (getUnitCurExp(customId) >= getUnitLvUpExp(customId)) {
			leveledUp = true;
			Data.unitExp[getUnitData(customId, CONST.MONDATA_GROUP)] = getUnitCurExp(customId)
					- getUnitLvUpExp(customId);
			Data.unitLv[getUnitData(customId, CONST.MONDATA_GROUP)]++;
		}
		return leveledUp;
	}

	public static int getUnitCurExp(int customId) {
		return Data.unitExp[getUnitData(customId, CONST.MONDATA_GROUP)];
	}
	/**
	 * 유닛 레벨업 경험치 = (레벨 + 성급) * 100 + 200
	 */
	public static int getUnitLvUpExp(int customId) {
		// Level 0 at grade 2 needs 400 exp.
		int lv = getUnitCurLevel(customId);
		int grade = getUnitData(customId, CONST.MONDATA_GRADE);
		return (lv + grade) * 100 + 200;
	}

	public int getUnitNextId(int customId) {
		return Data.ar_monData[customId][CONST.MONDATA_NEXTID];
	}

	/**
	 * Column 4 returns the level minus one as a byte. Column 5 is 0 below level 1, otherwise base
	 * column 4 plus column 5 per level above 1: with 10 and 3 at level 4 it gives 19. Other
	 * columns come straight from the table.
	 */
	public static int getSkillData(int idx, byte st) {
		int ret = 0;
		if (st == 4) {
			ret = (byte) (Data.skillLv[idx] - 1);
		} else if (st == 5) {
			int curLv = Data.skillLv[idx];
			if (curLv < 1)
				ret = 0;
			else
				ret = Data.ar_skillData[idx][4] + Data.ar_skillData[idx][5]
						* (curLv - 1);
		} else {
			ret = Data.ar_skillData[idx][st];
		}
		return ret;
	}
	/**
	 * 캐슬 정보를 리턴
	 * <br>idx 성벽 정보 번호
	 * <br>lv : 해당 정보 레벨
	 */
	public static int getCastleData(int idx, int lv, boolean realVal) {
		int ret = 0;	
		
		// Out-of-range idx or lv returns 0 before any lookup.
		if ( idx < 0 || idx > (Data.ar_castleData.length-1) || lv < 0 || lv > (Data.ar_castleData[idx].length-1))
			return 0;
		
		if (idx == 5 && (lv < 0 || (Data.ar_castleData[idx].length-1) < lv)) 
			ret = 10;

		else {
			// HP is the table value times 100. TIME is the value times 600 minus 1, so 2 gives
			// 1199. TOTALPOINT sums POINT entries 1 through lv, so level 3 adds entries 1, 2 and
			// 3.
			if(idx == CONST.CASTLEDATA_HP) ret = Data.ar_castleData[idx][lv] * 100;
			else if(idx == CONST.CASTLEDATA_TIME) ret = Data.ar_castleData[idx][lv] * 600 - 1;
			else if(idx == CONST.CASTLEDATA_TOTALPOINT){
				for (int i=0; i<lv; i++) 
					ret += Data.ar_castleData[CONST.CASTLEDATA_POINT][i + 1];
			}
			else ret = Data.ar_castleData[idx][lv];
				
			// The real value adds per-point gains, using stat points stored one slot after idx.
			// For HP it then adds an antiquity percentage when ar_antiqVal[9] is positive.
			if (realVal) {
				ret += Data.ar_castleStatAdd[idx]
						* Data.ar_castleStatPoints[idx + 1];
				
				if ( idx == CONST.CASTLEDATA_HP && Data.ar_antiqVal[9] > 0 )
					ret += MMain.getPercent(ret, Data.ar_antiqVal[9], 100);
			}	
		}

		return ret;
	}

	/**
	 * Stat 1 is column 1 plus column 2 per level, stat 2 is column 2 per level, and stat 3 is
	 * column 3 plus 100 per level. Stat 4 reads column lv + 4; any other stat reads its own
	 * column.
	 */
	public int getCastleUpData(byte type, byte st, int lv) {
		int ret = 0;
		if (st == 1) {
			ret = Data.ar_castleUpgradeData[type][1]
					+ Data.ar_castleUpgradeData[type][2] * lv;
		} else if (st == 2) {
			ret = Data.ar_castleUpgradeData[type][2] * lv;
		} else if (st == 3) {
			ret = Data.ar_castleUpgradeData[type][3] + lv * 100;
		} else if (st == 4) {
			ret = Data.ar_castleUpgradeData[type][lv + 4];
		} else {
			ret = Data.ar_castleUpgradeData[type][st];
		}
		
		return ret;
	}

	public static int getLaboratoryLv(int idx) {
		return Data.laboratoryLv[idx];
	}

	/**
	 * Upgrade cost grows as base times (2 + lv), so base 50 at level 3 costs 250. The effect
	 * scales linearly and is 0 at level 0.
	 */
	public static int getPotionData(int idx, int st, int lv) {
		int ret = Data.ar_potionData[idx][st];
		if (st == CONST.POTION_UPCOST) {
			ret *= (2 + lv);
		} else if (st == CONST.POTION_ADD) {
			ret *= lv;
		}

		return ret;
	}

	/**
	 * Duration gains 4 per level for totem 3 and 2 for the others. Range grows only for totem 0.
	 * Cost and effect follow the potion rules.
	 */
	public static int getTotemData(int idx, int st, int lv) {
		int ret = Data.ar_totemData[idx][st];
		if (st == CONST.TOTEM_ADD) {
			ret *= lv;
		} else if (st == CONST.TOTEM_TIME) {
			if (idx == 3) {
				ret += 4 * lv;
			} else
				ret += 2 * lv;
		} else if (st == CONST.TOTEM_RANGE) {
			if (idx == 0)
				ret += 2 * lv;
		} else if (st == CONST.TOTEM_UPCOST) {
			ret *= (2 + lv);
		}

		return ret;
	}

	/**
	 * Cooldown shrinks by getPercent with 10 per level. Effects and costs scale as for potions.
	 */
	public static int getSpellData(int idx, int st, int lv) {
		int ret = Data.ar_spellData[idx][st];
		if (st == CONST.SPELL_ADD1 || st == CONST.SPELL_ADD2) {
			ret *= lv;
		} else if (st == CONST.SPELL_COOLTIME) {
			if (lv > 0)
				ret -= MMain.getPercent(ret, 10 * lv, 100);
		} else if (st == CONST.SPELL_UPCOST) {
			ret *= (2 + lv);
		}

		return ret;
	}

	/**
	 * Labs come in groups of five per type at index type * 5 + i. The result is the local index of
	 * the first locked lab (level -1), or -1 when all five are unlocked.
	 */
	public static byte getNewLaboratoryId(byte type) {
		byte labIdx = -1;
		for (int i = 0; i < 5; i++) {
			if (getLaboratoryLv(type * 5 + i) == -1) {
				labIdx = (byte) i;
				break;
			}
		}
		return labIdx;
	}

	/**
	 * Counts unlocked labs, then scans that many leading slots for level 0, then 1, then 2, and
	 * falls back to a random pick. This matches the unlocked labs when they occupy the leading
	 * slots. Levels 1, 2, 0 return index 2 on the first pass.
	 */
	public static byte getLvupLaboratoryId(byte type) {
		byte labIdx = -1;
		int limitLv = 0;
		int tot = 0;

		for (int i = 0; i < 5; i++)
			if (getLaboratoryLv(type * 5 + i) != -1)
				tot++;

		while (labIdx == -1) {
			for (int i = 0; i < tot; i++) {
				int lv = getLaboratoryLv(type * 5 + i);

				if (lv == limitLv) {
					labIdx = (byte) i;
					break;
				}
			}

			if (limitLv < 2)
				limitLv++;
			else if (labIdx == -1) {
				labIdx = (byte) MMain.getRandomInt(tot);
			}
		}

		return labIdx;
	}

	/**
	 * Saving and then reloading makes every Data array and the build steps match the stored record
	 * right away.
	 */
	public static void saveNewUnit(byte customId) {
		newGetUnitGroup = getUnitData(customId, CONST.MONDATA_GROUP);
		Data.ar_getUnit[newGetUnitGroup] = customId;
		saveGameData();
		loadGameData();
	}

	/**
	 * One gem per full minute with a minimum of 1: 59 s costs 1 and 150 s costs 2.
	 */
	public static int getNeedJem(int remainSec) {

		if (remainSec < 60)
			return 1;
		else
			return remainSec / 60;
	}

	public static int getInappMount(int idx) {
		return Data.ar_inappData[idx][0];
	}

	public static int getInappAddMount(int idx) {
		return MMain.getPercent(Data.ar_inappData[idx][0],
				getInappBonus(idx), 100);
	}

	public static int getInappPrice(int idx) {
		return Data.ar_inappData[idx][1];
	}

	/**
	 * The event index counts from in-app row 6, so EVENT_GEM_IDX 1 swaps row 7's bonus for
	 * hotPatch[16].
	 */
	public static int getInappBonus(int idx) {
		
		int bonus = Data.ar_inappData[idx][2];
		if ( MMain.EVENT_GEM_IDX != -1 && MMain.EVENT_GEM_IDX == idx-6 ) 
			bonus = Data.hotPatch[16];
		
		return bonus;
	}

	/**
	 * Total amount is the base plus the bonus percentage of that base.
	 */
	public static int getInappTotMount(int idx) {
		return Data.ar_inappData[idx][0] + getInappAddMount(idx);
	}

	/**
	 * Counts filled slots among the first four unit slots.
	 */
	public static int getFullSlot() {
		int num = 0;
		for (int i = 0; i < 4; i++) {
			if (Data.ar_unitSlot[i] != -1)
				num++;
		}
		return num;
	}

	/**
	 * Unlike getRandomUnitId, this counts owned entries among the first nine past any -1 gap.
	 */
	public static int getTotUnit() {
		int num = 0;
		for (int i = 0; i < 9; i++) {
			if (Data.ar_getUnit[i] != -1)
				num++;
		}
		return num;
	}

	/**
	 * Draws the top HUD row. Counters show the display values in Data.ar_itemMount, which
	 * addReward steps toward the real totals. Each flag_add flag enlarges its counter for the
	 * frame and is cleared here.
	 */
	public void drawTopInfo(Canvas g, boolean isAdd, int star) {
		float scale;
		int ty;

		MDraw.drawScaleImage(g, midX, adtY + 36, globalImg[71], 2.0f);

		// Exp Bar
		int lv = MMain.BUILD_STEP;
		// The bar fills in proportion to CASTLE_EXP over the threshold for the current build step.
		int exp = getCastleData(CONST.CASTLEDATA_EXP, lv, false);
		int barW = imgBar[0].getScaledWidth(g);

		if (flag_add0) {
			scale = 0.85f;
		} else
			scale = 0.8f;

		int x = adtX + 50;

		// At or past the threshold the bar switches image. The level badge pulses from 0.80 to
		// 0.88 over stateCount % 10 values 0 to 4, and a shine effect spawns every other tick.
		if (MMain.CASTLE_EXP >= exp) {
			if (stateCount % 10 < 5)
				scale = 0.8f + (stateCount % 10) * 0.02f;
			else
				scale = 0.8f;
			MDraw.drawStat(g, x, adtY + 30, imgBar[0],
					imgBar[10],
					MMain.getPercent(barW, MMain.CASTLE_EXP, exp), 0.8f,
					false);

			if (stateCount % 2 == 0)
				createShineeEff(adtX + 200, adtY + 40, 200, 1);

		} else {
			MDraw.drawStat(g, x, adtY + 30, imgBar[0],
					imgBar[11],
					MMain.getPercent(barW, MMain.CASTLE_EXP, exp), 0.8f,
					false);

		}

		MDraw.drawScaleImage(g, x - 10, adtY + 35, globalImg[9], scale);
		MDraw.drawInt(g, x, adtY + 35, lv + 1, 0, 0.5f, (byte) 0);
		if (flag_add0)
			scale = 0.55f;
		else
			scale = 0.45f;
		MDraw.drawStatData(g, adtX + 260, adtY + 30, MMain.CASTLE_EXP,
				exp, scale, (byte) 0);
		flag_add0 = false;

		x = midX - 220;
		MDraw.drawScaleImage(g, x, adtY + 30, globalImg[61], 0.9f, 1, 0);
		if (flag_add1)
			MDraw.drawScaleFilterImage(g, x, adtY + 30,
					globalImg[33], 0.8f, 0, 0);
		else {
			MDraw.drawScaleImage(g, x, adtY + 30, globalImg[33],
					0.7f, 0, 0);
		}

		if (flag_add1)
			scale = 0.55f;
		else
			scale = 0.45f;

		// Draws the display counter, not TOT_GOLD, so an incoming reward visibly counts up.
		MDraw.drawInt(g, x + 40, adtY + 30, Data.ar_itemMount[0], 4,
				scale, (byte) 1);

		flag_add1 = false;

		if (isAdd) {
			MDraw.drawScaleImage(g, midX - 30, adtY + 30,
					globalImg[62], 0.7f, 0, 0);
		}

		// add gem
		x = midX + 40;
		MDraw.drawScaleImage(g, x, adtY + 30, globalImg[61], 0.9f, 1, 0);
		if (flag_add2)
			MDraw.drawScaleFilterImage(g, x, adtY + 30, globalImg[44],
					0.8f, 0, 0);
		else {
			MDraw.drawScaleImage(g, x, adtY + 30, globalImg[44], 0.7f,
					0, 0);
		}

		scale = 0.45f;
		if (flag_add2)
			ty = -2;
		else
			ty = 0;

		MDraw.drawInt(g, x + 40, adtY + 30 + ty, Data.ar_itemMount[1],
				5, scale, (byte) 1);

		flag_add2 = false;

		if (isAdd)
			MDraw.drawScaleImage(g, x + 180, adtY + 30, globalImg[62],
					0.7f, 0, 0);

		// Keystone
		x = midX + 280;
		// Stone and ticket counts appear only while the real totals are positive, but the number
		// drawn is the display value.
		MDraw.drawScaleImage(g, x, adtY + 30, globalImg[54], 0.7f, 0, 0);
		if ( MMain.TOT_STONE > 0 )
			MDraw.drawInt(g, x + 20, adtY + 35, Data.ar_itemMount[2], 0, 0.4f, (byte) 0);

		// Ticket
		x = midX + 350;
		MDraw.drawScaleImage(g, x, adtY + 30, globalImg[55], 0.4f, 0, 0);
		if ( MMain.TOT_TICKET > 0 )
			MDraw.drawInt(g, x + 20, adtY + 35, Data.ar_itemMount[3], 0, 0.4f, (byte) 0);

		x = midX + 430;
		MDraw.drawScaleImage(g, x, adtY + 30, globalImg[11], 0.8f, 0, 0);
		if (star > 0)
			MDraw.drawInt(g, x, adtY + 35, star, 1, 0.45f, (byte) 0);

		x = midX + 500;
		// Net mode shows crowns. Otherwise the star icon stays static below 15 stars and pulses
		// through popScale from 15 on, next to a progress value against 15.
		if (MMain.GAME_MODE == CONST.GMODE_NET) {
			MDraw.drawScaleImage(g, x, adtY + 30, globalImg[78], 0.4f,
					0, 0);
			MDraw.drawInt(g, x + 80, adtY + 35, MMain.TOT_CROWN, 1,
					0.45f, (byte) 0);
		} else {
			MDraw.drawScaleImage(g, x, adtY + 30, globalImg[61], 0.9f,
			1, 0);
			if (flag_add3)
				MDraw.drawScaleFilterImage(g, x, adtY + 25, globalImg[30],
						0.4f, 0, 0);
			else if (MMain.TOT_STAR < 15)
				MDraw.drawScaleImage(g, x, adtY + 25, globalImg[30],
						0.3f);
			else
				MDraw.drawScaleImage(g, x, adtY + 25, globalImg[30],
						0.3f
								+ popScale[stateCount % popScale.length]);

			MDraw.drawStatPerData(g, midX + 570, adtY + 30,
					MMain.TOT_STAR, 15, 0.4f);
		}
		
		flag_add3 = false;

	}

	/**
	 * The text is read from a fixed base resource id plus id, so ids must line up with consecutive
	 * string resources. Turning it off only zeroes the counter.
	 */
	public void setResourceInfo(int id, boolean on) {
		if (on) {
			resourceInfoId = id;
			resourceInfoCnt = 1;
			charResourceInfo = this.getResources().getString(
					2131230888 + id).toCharArray();
			sndPlayer.playSound(41, false);
		} else
			resourceInfoCnt = 0;

	}

	/**
	 * Ids 1, 2 and 4 move the box right of centre. The counter rises per draw, and on the draw
	 * where it is 3 the box grows by 2 percent for a one-frame pop.
	 */
	public void drawResourceInfo(Canvas g) {
		int x, y, w, h;
		x = adtX + 200;
		y = 150;
		w = 360;
		h = 180;
		if (resourceInfoId == 1)
			x = midX + 300;
		else if (resourceInfoId == 2 || resourceInfoId == 4)
			x = midX + 450;

		int cnt = resourceInfoCnt++;

		int per = 100;
		if (cnt == 3)
			per += 2;

		w = MMain.getPercent(w, per, 100);
		h = MMain.getPercent(h, per, 100);

		MDraw.drawRoundRect(g, x - w / 2, y - h / 2, w, h, 0xFFFFFFFF, 200);

		if (charResourceInfo != null) {
			MDraw.drawSpeak(g, charResourceInfo, charResourceInfo.length, x
					- w / 2 + 20, y - h / 2 + 40, w - 60, 30, 0xFF3C3C3C,
					0xFF219A11);
		}
	}

	public void setArenaLog(boolean on) {
		try {
			if (on) {
				JSONArray arenaLog = new JSONObject(CON_RESULT).getJSONArray("arenalog");
				LOG_NAME = arenaLog.getString(0);
				LOG_CROWN = Math.abs(arenaLog.getInt(1));

				LOG_WIN = arenaLog.getInt(2);
				LOG_MIN = arenaLog.getInt(3);

			} else
			{
				int tier = MMain.MAP_NO / 15;
				if (tier > 3)
					tier = 3;

				LOG_NAME = strArena[21 + tier * 4 + MMain.getRandomInt(4)];

				LOG_CROWN = 50;
				LOG_WIN = 1;
				LOG_MIN = 60 + MMain.getRandomInt(20);
			}

			// A win flag of 0 grants gold and gems. Any other value deducts them, but only when
			// the total covers the amount; ar_getArenaItem records the negative amount either way.
			// A parse failure skips all of this, including the save.
			if (LOG_WIN == 0)
			{
				int mount = 15 + MMain.getRandomInt(20);// gold
				Data.ar_getArenaItem[0] = mount;
				Data.ar_itemMount[0] = MMain.TOT_GOLD += mount;
				mount = 1 + MMain.getRandomInt(2);// jem
				Data.ar_getArenaItem[1] = mount;
				Data.ar_itemMount[1] = MMain.TOT_JEM += mount;
			} else
			{
				int mount = 10 + MMain.getRandomInt(10);// gold
				Data.ar_getArenaItem[0] = -mount;
				
				if ( MMain.TOT_GOLD >= mount )
					Data.ar_itemMount[0] = MMain.TOT_GOLD -= mount;
				mount = 1 + MMain.getRandomInt(2);// jem
				Data.ar_getArenaItem[1] = -mount;
				if ( MMain.TOT_JEM >= mount )
					Data.ar_itemMount[1] = MMain.TOT_JEM -= mount;
			}
			saveItemData(true);

		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	public void setTutorialPoint(int x, int y, int[] rect, int effId) {
		setTutorialPoint(x, y, rect);
		tutorialRectId = effId;
	}

	/**
	 * tutorialPointIdx counts calls, which makes the per-id branches in setTutorial that check for
	 * 0 run only once per tutorial. The pointer circle sits 30 px below the point.
	 */
	public void setTutorialPoint(int x, int y, int[] rect) {

		tutorialPointCnt = 1;
		tutorialImgX = x;
		tutorialImgY = y;
		tutorialRect = rect;

		tutorialPointIdx++;

		setPointCircle(x, y + 30);
	}

	/**
	 * Two ids share one completion flag at idx / 2: even ids open a dialog, odd ids continue it.
	 * BUILD_VER 1 skips tutorials entirely.
	 */
	public void setTutorial(int idx, boolean on) {
		if (MMain.BUILD_VER == 1)
			return;

		if (on) {
			// Data.tutorialFlag[idx / 2] 가 1이면 완료됨. 0으로 시작.
			if (Data.tutorialFlag[idx / 2] != 1) {
				// An even id is remembered as curTutorialId even when it is then dropped because
				// another dialog is already open (tutorialState 1).
				if (idx % 2 == 0) {
					curTutorialId = idx;
					if (tutorialState == 1)
						return;
				}
				curNpcId = npc[idx / 2];

				if (curNpcId == 0) {
					imgCurNpc = globalImg[66];
				} else
					imgCurNpc = MMain.loadImage("npc" + curNpcId);

				if (idx % 2 == 0)
					tutorialState = 1;

				tutorialId = idx;
				tutorialCnt = 1;
				tutorialPointCnt = 0;
				tutorialPointIdx = 0;
				strCurTutorial = null;
				System.gc();
				strCurTutorial = this.getResources().getString(
						2131230752 + idx);

			}
		} else {
			// Closing marks the flag of curTutorialId, saves and reloads the etc record, then
			// picks a follow-up from the id rounded down to even: 5 becomes 4. Id 2 chains
			// straight into tutorial 4.
			tutorialCnt = -1;
			tutorialPointCnt = 0;
			tutorialEndCnt = 10;
			tutorialState = 0;
			Data.tutorialFlag[curTutorialId / 2] = 1;
			saveEtcData(true);
			loadEtcData();

			int id = curTutorialId / 2 * 2;

			tutorialImgIdx = -1;

			if (id == 0 || id == 10 || id == 40 || id == 46) {
				setTutorialPoint(midX + 200, midY + 100, RES.rRect[106],
						-1);
				tutorialImgIdx = 0;

			} else if (id == 2) {
				setTutorial(4, true);
				sndPlayer.playSound(45, false);
			} else if (id == 4 || id == 12) {
				setTutorialPoint(midX + 530, midY + 180, RES.rRect[120]);
				tutorialImgIdx = 3;
			} else if (id == 8) {
				setTutorialPoint(midX - 640 + 60, MMain.scrH - 160,
						RES.rRect[24], 0);

			} else if (id == 42) {
				setTutorialPoint(midX + 310, 90, RES.rRect[147]);
				tutorialImgIdx = 4;
			} else if (id == 44) {
				setTutorialPoint(midX + 460, midY - 100, RES.rRect[109]);
				tutorialImgIdx = 1;
			} else if (id == 16) {
				setTutorialPoint(midX, 90, RES.rRect[107]);
				tutorialImgIdx = 8;
			} else if (id == 22) {
				if (tutorialPointIdx == 0) {
					setTutorialPoint(midX + 540, MMain.scrH - 160,
							RES.rRect[81], 1);
				}
			} else if (id == 24) {
				if (tutorialPointIdx == 0) {
					setTutorialPoint(midX + 540, MMain.scrH - 80,
							RES.rRect[83], 7);
				}
			} else if (id == 26) {
				if (tutorialPointIdx == 0) {
					setTutorialPoint(midX + 400, MMain.scrH - 160,
							RES.rRect[84], 4);
				}
			} else if (id == 28) {
				if (tutorialPointIdx == 0) {
					setTutorialPoint(midX + 400, MMain.scrH - 80,
							RES.rRect[82], 5);
				}
			} else if (id == 48) {
				if (tutorialPointIdx == 0) {
					setTutorialPoint(midX - 520, 200, RES.rRect[110]);
					tutorialImgIdx = 2;
				}
			} else if (id == 52) {
				if (tutorialPointIdx == 0) {
					setTutorialPoint(midX - 300, 200, RES.rRect[111]);
					tutorialImgIdx = 9;
				}
			} else if (id == 54) {
				ma.gameCanvas.summonUnit((byte) 19);
			} else if (id == 56) {
				ma.gameCanvas.summonUnit((byte) 17);
			}
		}
	}

	/**
	 * Dims the screen and draws a dialog band along the bottom. Text and the continue marker
	 * appear once the adjusted count passes 10.
	 */
	public static void drawTutorial(Canvas g) {

		MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xFF000000, 150);
		MDraw.fillRect(g, 0, MMain.scrH - 225, MMain.scrWW, 207, 0xFFFFFFFF,
				150);
		MDraw.fillRect(g, 0, MMain.scrH - 220, MMain.scrWW, 200, 0xFF000000,
				180);

		int w = midY + 60;

		int tutCnt = 0;
		// Odd ids start 5 counts ahead, so continuation pages show their text after 6 ticks
		// instead of 11.
		if (tutorialId % 2 == 0)
			tutCnt = tutorialCnt;
		else
			tutCnt = tutorialCnt + 5;

		if (tutCnt > 10) {

			MDraw.drawLineText(g, strCurTutorial, midX - 320, MMain.scrH - 145,
					26, 0xFFFFFFFF, false);

			MDraw.drawImage(g, midX + 560, midY + 170, globalImg[10], 0, 0);
			MDraw.drawTutorialPoint(g, midX + 560, MMain.scrH - 40,
					globalImg[40], 0.7f, 0.01f, stateCount % 20);
		}

		int px = 150;

		// the NPC slides in during the first frames of a dialog
		if (tutorialId % 2 == 0 && tutCnt < 13) {
			// For even ids the speaker slides in: counts 10, 11 and 12 put it at 0, 90 and 180,
			// and from 13 it rests at 150. Earlier counts place it off screen to the left.
			px = (tutCnt - 10) * 90;
		}

		if (imgCurNpc != null)
			MDraw.drawStandImage(g, px, MMain.scrH - 20, imgCurNpc, 1f, 0.001f, 250, stateCount % 30);

		// The name label appears only once the speaker rests at 150.
		if (px == 150)
			MDraw.drawBoldString(g, midX - 320, MMain.scrH - 180, "[" + strNpcName[curNpcId] + "]",
                     30, 0xFFFFEA00, 1);

	}

	/**
	 * Steps below 4 sit (4 - i) * 200 left of x, step 4 overshoots by 20 and later steps settle on
	 * x. With x 500: step 0 gives -300, 3 gives 300, 4 gives 520 and 5 gives 500.
	 */
	public static int getSlideX(int x, int i) {
		int sliding = x;
		if (i == 4)
			sliding = x + 20;
		else if (i < 4)
			sliding = x - (4 - i) * 200;

		return sliding;
	}

	/**
	 * A false flag mirrors the same motion, coming in from the right and overshooting to the left.
	 */
	public static int getSlideX(int x, int i, boolean flag) {
		int sliding = x;

		if (flag) {
			if (i == 4)
				sliding = x + 20;
			else if (i < 4)
				sliding = x - (4 - i) * 200;
		} else {
			if (i == 4)
				sliding = x - 20;
			else if (i < 4)
				sliding = x + (4 - i) * 200;
		}

		return sliding;
	}

	/**
	 * Triangle wave with period 20 ranging from 0 to 10: i 5 and i 15 both give 5, and i 10 gives
	 * 10.
	 */
	public int getMoveY(int i) {
		int sliding = 0;
		if ((i % 20) < 10) {
			sliding = (i % 20);
		} else
			sliding = 20 - (i % 20);

		return sliding;
	}

	public int getSlideY(int y, int h, int step, boolean up) {
		int sliding = y;

		// Moves in tenths of h per step, capped at h: h 200 at step 3 gives 60. For step >= 0 the
		// result is the offset alone, without y.
		if (step >= 0) {
			int height = h / 10 * step;
			if (height >= h)
				height = h;
			if (up)
				sliding = -height;
			else
				sliding = height;
		}
		return sliding;
	}

	/**
	 * Spawns up to max items into free pool slots, passing each slot's index to create. When the
	 * pool runs short, fewer appear and nothing is reported.
	 */
	public static void createReward(byte type, int x, int y, int max) {
		int sum = 0;
		for (int i = 0; i < 200; i++) {
			if (!item[i].live) {
				item[i].create(type, x, y, i);
				sum++;
				if (sum >= max)
					break;
			}
		}
	}

	/**
	 * Same as createReward, but also stamps each item's absorbType with owner.
	 */
	public static void createReward2(byte type, int x, int y, int max,
			byte owner) {
		int sum = 0;
		for (int i = 0; i < 200; i++) {
			if (!item[i].live) {
				item[i].create(type, x, y, i);
				item[i].absorbType = owner;
				sum++;
				if (sum >= max)
					break;
			}
		}
	}

	public static void createGoldReward(byte type, int x, int y, int max,
			int goldMount, int lastGoldVal) {
		int sum = 0;
		for (int i = 0; i < 200; i++) {
			if (!item[i].live) {
				item[i].create(type, x, y, i);
				sum++;
				// The last item spawned carries lastGoldVal and the others carry goldMount. If the
				// pool runs out first, no item gets lastGoldVal.
				if (sum >= max) {
					item[i].goldVal = lastGoldVal;
					break;
				} else {
					item[i].goldVal = goldMount;
				}
			}
		}
	}

	/**
	 * Gold, gems, stones and tickets move only the display counters toward the real totals, which
	 * must already include the reward; a step that would overshoot is skipped. Exp, stars and
	 * crowns change the real totals directly. All flags reset first, so only this call's type can
	 * highlight.
	 */
	public static void addReward(int mount, byte type, boolean plus) {

		flag_add1 = false;
		flag_add2 = false;
		flag_add3 = false;

		if (type == CONST.REWARD_GOLD) {
			if (plus) {
				if (Data.ar_itemMount[0] + mount <= MMain.TOT_GOLD)
					Data.ar_itemMount[0] += mount;
			} else {
				if (Data.ar_itemMount[0] > MMain.TOT_GOLD)
					Data.ar_itemMount[0] -= mount;
			}
			// Gold highlights and clinks only on every third tick, and gems only on every tenth,
			// so bursts of calls do not stack sounds.
			if (stateCount % 3 == 0) {
				flag_add1 = true;
				sndPlayer.playSound(13, false);
			}

		} else if (type == CONST.REWARD_JEM) {
			if (plus) {
				if (Data.ar_itemMount[1] + mount <= MMain.TOT_JEM)
					Data.ar_itemMount[1] += mount;
			} else {
				if (Data.ar_itemMount[1] > MMain.TOT_JEM)
					Data.ar_itemMount[1] -= mount;
			}

			if (stateCount % 10 == 0) {
				flag_add2 = true;
				sndPlayer.playSound(41, false);
			}

		} else if (type == CONST.REWARD_STONE) {
			if (Data.ar_itemMount[2] + mount <= MMain.TOT_STONE)
				Data.ar_itemMount[2] += mount;
			sndPlayer.playSound(41, false);
		}else if (type == CONST.REWARD_TICKET) {
			if (Data.ar_itemMount[3] + mount <= MMain.TOT_TICKET)
				Data.ar_itemMount[3] += mount;
			sndPlayer.playSound(41, false);
		} else if (type == CONST.REWARD_EXP) {
			MMain.CASTLE_EXP += mount;
			flag_add0 = true;
			sndPlayer.playSound(9, false);
		} else if (type == CONST.REWARD_STAR) {
			MMain.TOT_STAR += mount;
			flag_add3 = true;
			sndPlayer.playSound(42, false);
			chk1dayQuest(CONST.QUEST_STAR, 1);
		} else if (type == CONST.REWARD_POINT) {
			sndPlayer.playSound(9, false);
		} else if (type == CONST.REWARD_CROWN) {
			MMain.TOT_CROWN += 1;
			sndPlayer.playSound(9, false);
		}
	}

	/**
	 * Every in-progress daily quest whose type matches gets num added.
	 */
	public static void chk1dayQuest(byte type, int num) {
		for (int i = 0; i < CONST.TOT_DAILY_QUEST; i++) {
			if (quest[i] != null && quest[i].state == CONST.QUEST_STATE_ING
					&& quest[i].type == type) {
				quest[i].addVal(num, true);
			}

		}
	}

	/**
	 * Matches on targetId and credits only the first matching regular quest.
	 */
	public static void chkQuest(byte type, int num,boolean flag) {
		for (int i = 0; i < totNQuest; i++) {
			if ( quest[i + CONST.TOT_DAILY_QUEST]!= null && quest[i + CONST.TOT_DAILY_QUEST].state == CONST.QUEST_STATE_ING && quest[i + CONST.TOT_DAILY_QUEST].targetId == type) {
				quest[i + CONST.TOT_DAILY_QUEST].addVal(num,false);
				break;
			}

		}
	}

	/**
	 * The first eight spawns follow set directions: 0 up, 1 up-right, 2 right, 3 down-right, 4
	 * down, 5 down-left, 6 left, 7 up-left. Each velocity pushes 3 further that way. The loop
	 * stops only once num exceeds max, so max + 1 effects spawn when slots allow; spawns from 8 on
	 * reuse the previous offsets. The sound plays even when none spawn.
	 */
	public static void createTwinkleEff(int x, int y, int max) {
		int num = 0;
		int per = 10;
		int tx = 0, ty = 0, vx = 0, vy = 0;

		sndPlayer.playSound(9, false);

		for (int i = 0; i < 24; i++) {
			int rand = MMain.getRandomInt(per);
			if (!effTwinkle[i].live) {

				if (num == 0 || num == 4) {
					tx = rand % 3 - 1;
					if (num == 0) {
						ty = -(2 + rand % 5);
						vy = ty - 3;

					} else {
						ty = 2 + rand % 5;
						vy = ty + 3;
					}
					vx = tx;

				} else if (num == 1 || num == 3) {
					tx = 1 + rand % 5;
					if (num == 1) {
						ty = -(1 + rand % 5);
						vy = ty - 3;
					} else {
						ty = 1 + rand % 5;
						vy = ty + 3;
					}
					vx = tx + 3;

				} else if (num == 2 || num == 6) {
					if (num == 2)
						tx = 2 + rand % 5;
					else

						tx = -(2 + rand % 5);

					ty = -2 + rand % 5;
					vy = ty;
					if (num == 6)
						vx = tx - 3;
					else
						vx = tx + 3;
				} else if (num == 5 || num == 7) {
					tx = -(1 + rand % 5);
					if (num == 7)
						ty = -(1 + rand % 5);
					else
						ty = 1 + rand % 5;

					vx = tx - 3;
					if (num == 7)
						vy = ty - 3;
					else
						vy = ty + 3;
				}

				effTwinkle[i].create(x + tx,
						y + ty, vx, vy, rand % 5);

				num++;
				if (num > max)
					break;
			}
		}
	}

	public static void createTwinkleEff2(int y) {

		for (int i = 0; i < 24; i++) {
			int rand = MMain.getRandomInt(10);
			int rand2 = MMain.getRandomInt(10);
			if (!effTwinkle2[i].live) {

				// Every free slot is filled, spread over ten columns 100 px apart from midX - 450
				// and raised by twinkleRowMul rows of 100 px.
				int tx = midX - 450 + rand * 100;
				int ty = y - twinkleRowMul[i % 10] * 100;
				int vx = (rand + rand2) % 10 - 5;
				// % and * bind left to right, so vy is 10 plus 5 times (rand2 % 5).
				int vy = 10 + rand2 % 5 * 5;

				effTwinkle2[i].create(tx, ty, vx, vy, i % 5);
			}
		}
	}

	/**
	 * Positions fall in an r by r box centred on (x, y), stepping r / 50 across and r / 10 down: r
	 * 200 gives x offsets of -100 plus multiples of 4.
	 */
	public static void createShineeEff(int x, int y, int r, int max) {
		int num = 0;

		for (int i = 0; i < 20; i++) {
			if (!effShinee[i].live) {
				effShinee[i].create(
						x - r / 2 + MMain.getRandomInt(5 * 10) * (r / 50), y
								- r / 2 + MMain.getRandomInt(10) * (r / 10));
				num += 1;
				if (num >= max)
					break;
			}
		}
	}

	/**
	 * At most one beam spawns per call: x is offset from -r/2 in quarter-r steps and y is raised
	 * in tenth-r steps.
	 */
	public static void createTeleportEff(int x, int y, int r) {
		int num = 0;

		for (int i = 0; i < 5; i++) {
			if (!effBeam[i].live) {
				effBeam[i].create(x - r / 2 + MMain.getRandomInt(5) * (r / 4),
						y - MMain.getRandomInt(5) * (r / 10));
				num += 1;
				if (num >= 1)
					break;
			}
		}
	}

	public void chkBoardTarget(int type, int mount) {
	}

	public void setTimer(int delay) {
		timerDelay = delay;
	}

	/**
	 * runThread false releases any wait in run2 that is in progress. notPainted true makes the
	 * next start() wait for a fresh frame. disabled drops keys at once.
	 */
	public void stop() {
		disabled = true;
		notPainted = true;
		runThread = false;

		if (myTask != null) {
			myTask.cancel();
			myTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		sndPlayer.stop();

	}

}
