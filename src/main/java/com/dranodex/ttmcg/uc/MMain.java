package com.dranodex.ttmcg.uc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.Random;

/**
 * Base activity of the game: the shared game state, the screen switch and the small helpers the
 * canvases and battle objects call.
 */
public abstract class MMain extends Activity {

	static MMain main;
	static MCanvas nextMode;
	static final Random rand = new Random();

	public static MCanvas curr;

	public static int scrW, scrH, scrW2, scrH2, scrWW, scrRW;

	public static byte MAP_NO, BUILD_STEP, BUILD_STEP2, BUILD_STEP3, BUILD_OFF, SKILL_POINTS,
			TOT_DUNGEONKEY, REMAIN_QUICK, LOCALE_TYPE, ATTENDANCE_DAY, GAME_MODE, COUPON_TYPE = -1;
	public static int BUILD_VER = 0, CASTLE_EXP, TOT_GOLD, TOT_JEM, TOT_STAR, USED_GOLD, BUY_GEM,
			USED_COUPON, TOT_STONE, TOT_TICKET, EVENTTIME_POTION = -1, EVENTTIME_TOTEM = -1,
			EVENTTIME_SPELL = -1, TOT_WIN, TOT_LOSE, TOT_TROPHY, TOT_WIN2, TOT_LOSE2, TOT_CROWN,
			POST_ID, QUEST_VAL, QUESTRESET_TIME = -1, GETREWARD_TIME = -1, SHOPRESET_TIME = -1,
			ATTENDANCE_TIME, DUNGEONRESET_TIME = -1, GAME_SPEED, EVENT_GEM_IDX = -1, SOCIAL_VAL,
			USEABLE_COUPON, ARENA_GRADE2;
	public static boolean ON_QUICK, ON_BOOSTER, ON_EVENT_TOTEM, SND_BGM = true, SND_SFX = true,
			ON_ITEMHELP = true, ON_RESOURCEHELP = true, END_REVIEW, END_CAFE, END_RANK, LANGUAGE_ZH;
	public static String USER_NAME, INPUT_ID, SDK_ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public abstract void init();

	public abstract void mStartApp();

	public abstract void pauseApp();

	public abstract void resumeApp();

	public abstract void mDestroyApp();

	/**
	 * Shows next and runs its init(prvMode). The switch runs on the UI thread, since the tick
	 * timer calls this too; a repeat call while the same switch is still on its way is dropped.
	 */
	public static void setMode(final MCanvas next, final int prvMode) {
		if (next == nextMode)
			return;
		nextMode = next;
		main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (curr != null && curr != next) {
					curr.stop();
					curr.destroy();
				}
				curr = next;
				next.init(prvMode);
				next.inited = true;
				main.setContentView(next);
				next.setSystemUiVisibility(4866);
				next.setFocusable(true);
				next.requestFocus();
				nextMode = null;
				next.start();
			}
		});
	}

	public static void LOG(String msg) {
		Log.d("MMain", msg);
	}

	/** Uniform in [0, n); 0 when n is not positive. */
	public static int getRandomInt(int n) {
		return n <= 0 ? 0 : rand.nextInt(n);
	}

	/**
	 * Volume of a sound made at battle-map x: full inside the battle view [camX - scrW, camX],
	 * fading by 0.8 per screen width outside it. Sounds off the battle screen play at full volume.
	 */
	public static float getRealVol(int x) {
		if (MCanvas.ma == null || curr != MCanvas.ma.gameCanvas)
			return 1f;
		int camX = MCanvas.ma.gameCanvas.camX;
		int dist = x > camX ? x - camX : (x < camX - scrW ? camX - scrW - x : 0);
		float vol = 1f - dist * 0.8f / scrW;
		return vol < 0 ? 0 : vol;
	}

	/** a*b/c, truncated; 0 when c is 0. */
	public static int getPercent(int a, int b, int c) {
		return c == 0 ? 0 : (int) ((long) a * b / c);
	}

	public static float getPercent(float a, long b, int c) {
		return c == 0 ? 0 : a * b / c;
	}

	public static Bitmap loadImage(String name) {
		int id = main.getResources().getIdentifier(name, "drawable", main.getPackageName());
		if (id == 0) {
			LOG("NO IMAGE " + name);
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		return BitmapFactory.decodeResource(main.getResources(), id, opt);
	}

	public static Bitmap[] loadImages(String[] names) {
		return loadImages(names, 0, names.length);
	}

	public static Bitmap[] loadImages(String[] names, int offset, int count) {
		Bitmap[] img = new Bitmap[count];
		for (int i = 0; i < count; i++)
			img[i] = loadImage(names[offset + i]);
		return img;
	}

	/** One frame per name; refXY holds each frame's reference point as x, y pairs. */
	public static Sprite[] createSprites(String[] names, int[] refXY) {
		Sprite[] spr = new Sprite[names.length];
		for (int i = 0; i < names.length; i++)
			spr[i] = new Sprite(loadImage(names[i]), refXY[i * 2], refXY[i * 2 + 1]);
		return spr;
	}

	/**
	 * A single-frame sprite. Missiles (type CONST.SPRTYPE_MSL) turn about their centre; units
	 * stand on their bottom centre.
	 */
	public static Sprite[] createSprite2(String name, byte type) {
		Bitmap img = loadImage(name);
		int w = img == null ? 0 : img.getWidth();
		int h = img == null ? 0 : img.getHeight();
		return new Sprite[] { new Sprite(img, w / 2, type == CONST.SPRTYPE_MSL ? h / 2 : h) };
	}

	/** Wall-clock seconds. */
	public static int getCurTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** Seconds left of a period that began at start; zero or less once it has run out. */
	public static int getRemainTime(int period, int start, int now) {
		return start + period - now;
	}

	/** rect is { x, y, width, height } relative to the screen centre (midX, midY). */
	public static boolean isTouch(int[] rect, float x, float y) {
		int rx = MCanvas.midX + rect[0];
		int ry = MCanvas.midY + rect[1];
		return rx <= x && x <= rx + rect[2] && ry <= y && y <= ry + rect[3];
	}

	/**
	 * Rebuilds the bonus of each antique: its base effect plus its per-level addition while it is
	 * installed, 0 otherwise.
	 */
	public static void setAntiqVal() {
		for (int id = 0; id < Data.ar_antiqVal.length; id++) {
			if (Data.antiqState[id] == CONST.ANTIQ_STATE_INSTALL) {
				int tlv = Data.antiqLv[id] <= 0 ? 0 : Data.antiqLv[id] - 1;
				Data.ar_antiqVal[id] = Data.ar_antiqData[id * 4 + 1] + Data.ar_antiqData[id * 4 + 2] * tlv;
			} else
				Data.ar_antiqVal[id] = 0;
		}
	}
}
