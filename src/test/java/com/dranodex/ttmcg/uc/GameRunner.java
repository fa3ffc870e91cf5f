package com.dranodex.ttmcg.uc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.GameServer;

/**
 * Boots the game under Robolectric the way its player starts it (launcher, permissions granted,
 * the server stand-in reached through the http proxy setting) and drives it one timer tick at a
 * time: each screen's own timer is stopped once it has run its first tick, and tick() then runs
 * what the timer would, mRun and a drawn frame. Used by the tests and by the start command.
 */
public class GameRunner {
	public GameServer server;
	public MyGame game;
	final Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);

	public static GameRunner boot() throws Exception {
		return boot(GameServer.start(0));
	}

	public static GameRunner boot(GameServer server) throws Exception {
		if (MMain.curr != null)
			MMain.curr.stop(); // a screen left running by an earlier boot in this JVM
		MMain.curr = null;
		GameRunner r = new GameRunner();
		r.server = server;
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		r.game = Robolectric.buildActivity(MyGame.class, next).setup().get();
		r.waitUntil(() -> MMain.curr != null, 200);
		r.settle();
		return r;
	}

	/** Lets the main looper run what is posted to it, e.g. the SDK's answers and screen switches. */
	public void idle() {
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
	}

	/** Draws a frame; a fresh Canvas and a cleared description keep legacy graphics' record short. */
	void draw() {
		if (MMain.curr != null) {
			if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.LEGACY)
				shadowOf(screen).setDescription("");
			MMain.curr.draw(new Canvas(screen));
		}
	}

	/** Stops the screens' timers and lets a tick already under way finish. */
	void settle() throws InterruptedException {
		for (MCanvas c : new MCanvas[] { game.logoCanvas, game.menuCanvas, game.gameCanvas }) {
			if (c.myTask != null) {
				c.myTask.cancel();
				c.myTask = null;
			}
			if (c.timer != null) {
				c.timer.cancel();
				c.timer = null;
			}
		}
		for (int i = 0; i < 2000 && timerAlive(); i++) {
			idle();
			draw();
			Thread.sleep(1);
		}
		idle();
	}

	static boolean timerAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-") && t.isAlive())
				return true;
		return false;
	}

	/** One timer tick of the current screen. */
	public void tick() throws InterruptedException {
		settle();
		MCanvas c = MMain.curr;
		if (c != null) {
			draw();
			c.mRun();
			MCanvas.stateCount++;
		}
		settle();
		draw();
	}

	public void ticks(int n) throws InterruptedException {
		for (int i = 0; i < n; i++)
			tick();
	}

	/** Ticks until cond holds; false if it still does not after max ticks. */
	public boolean waitUntil(BooleanSupplier cond, int max) throws InterruptedException {
		for (int i = 0; i < max; i++) {
			if (cond.getAsBoolean())
				return true;
			tick();
			Thread.sleep(2);
		}
		return cond.getAsBoolean();
	}

	/** A tap at (x, y) of the 1280x720 layout. */
	public void tap(int x, int y) throws InterruptedException {
		float px = (float) x * MMain.scrH2 / MMain.scrH;
		float py = (float) y * MMain.scrH2 / MMain.scrH;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0);
		draw();
		MMain.curr.dispatchTouchEvent(down);
		MMain.curr.dispatchTouchEvent(up);
		idle();
	}

	/** A tap at the middle of rect, { dx, dy, w, h } from the screen's centre as RES.rRect holds it. */
	public void tap(int[] rect) throws InterruptedException {
		tap(MCanvas.midX + rect[0] + rect[2] / 2, MCanvas.midY + rect[1] + rect[3] / 2);
	}

	/** Presses and releases a key. */
	public void key(int code) {
		game.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		game.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	public AlertDialog dialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	/** Types into the open dialog's text field and presses its OK. */
	public void text(String s) {
		AlertDialog d = dialog();
		EditText e = find(d.getWindow().getDecorView());
		if (e != null)
			e.setText(s);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	public void cancel() {
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	static EditText find(android.view.View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = find(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	/** Waits in real time for the answer of the request under way. */
	public boolean waitAnswer() throws InterruptedException {
		for (int i = 0; i < 500 && MCanvas.CON_RESULT == null; i++)
			Thread.sleep(10);
		return MCanvas.CON_RESULT != null;
	}

	public void shot(String file) throws Exception {
		draw();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public void stop() {
		server.stop();
	}
}
