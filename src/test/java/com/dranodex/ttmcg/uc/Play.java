package com.dranodex.ttmcg.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * The start command (src/test/play): boots the game with GameRunner and plays it from standard
 * input, one command a line (tap X Y, key CODE, text STRING, cancel, wait N, shot FILE, quit),
 * printing the current screen after each. The app's database and preferences are copied from
 * play.data at start and back after each command, so progress outlives the run. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class Play {
	static final String[] LOGO = { "health", "logo", "info", "title", "loading", "intro", "exit" };

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(Play.class);
		for (Failure f : r.getFailures())
			System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		File keep = new File(System.getProperty("play.data", "target/play-data"));
		Application app = RuntimeEnvironment.getApplication();
		File[] dirs = { app.getDatabasePath(MyGame.DB_NAME).getParentFile(), new File(app.getDataDir(), "shared_prefs") };
		for (File d : dirs)
			copy(new File(keep, d.getName()), d);

		GameRunner r = GameRunner.boot();
		show(r, "");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while (true) {
			String line = in.readLine();
			String[] w = (line == null ? "quit" : line).trim().split("\\s+", 2); // the input's end quits
			String arg = w.length > 1 ? w[1] : "";
			String[] n = arg.split("\\s+");
			String more = "";
			try {
				switch (w[0]) {
				case "tap":
					r.tap(Integer.parseInt(n[0]), Integer.parseInt(n[1]));
					break;
				case "key":
					int k = Integer.parseInt(n[0]);
					r.key(k);
					AudioManager am = SndPlayer.getAudioManager();
					if (k == KeyEvent.KEYCODE_VOLUME_UP || k == KeyEvent.KEYCODE_VOLUME_DOWN)
						more = " | music volume " + am.getStreamVolume(AudioManager.STREAM_MUSIC) + "/"
								+ am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					break;
				case "text":
				case "cancel":
					if (r.dialog() == null)
						more = " | no dialog open";
					else if (w[0].equals("text"))
						r.text(arg);
					else
						r.cancel();
					break;
				case "wait":
					for (int i = Integer.parseInt(n[0]); i > 0; i--) {
						answered();
						r.tick();
					}
					break;
				case "shot":
					r.shot(arg);
					more = " | saved " + arg;
					break;
				case "quit":
					MCanvas.saveGameData(true);
					MCanvas.saveItemData(true);
					MCanvas.saveEtcData(true);
					keep(dirs, keep);
					System.out.println("saved, bye");
					r.stop();
					return;
				case "":
					continue;
				default:
					more = " | unknown command " + w[0];
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				more = " | bad command: " + e.getMessage();
			}
			r.settle();
			// Kept after every command, as the game's exit popup ends the JVM at once.
			keep(dirs, keep);
			show(r, more);
		}
	}

	int done;

	/**
	 * Waits (up to 5 s) for the request under way to end, as the local server answers at once.
	 * MyGame.Task logs "CONNECT RESULT" when a request ends, answered or not.
	 */
	void answered() throws InterruptedException {
		for (int i = 0; i < 500 && MCanvas.CHK_CON && MCanvas.CON_RESULT == null && ended() <= done; i++)
			Thread.sleep(10);
		if (!MCanvas.CHK_CON || MCanvas.CON_RESULT != null)
			done = ended();
	}

	static int ended() {
		return (int) ShadowLog.getLogsForTag("MMain").stream().filter(l -> l.msg.contains("CONNECT RESULT")).count();
	}

	static void keep(File[] dirs, File keep) {
		for (File d : dirs)
			copy(d, new File(keep, d.getName()));
	}

	static void show(GameRunner r, String more) {
		MCanvas c = MMain.curr;
		LogoCanvas logo = r.game.logoCanvas;
		String s = c == logo ? "logo " + LOGO[logo.state + 1] : c == r.game.menuCanvas ? "menu"
				: c == r.game.gameCanvas ? "battle" : "none";
		if (c == logo && logo.state == LogoCanvas.STATE_INFO && logo.onAlram)
			s += " | announcement page " + (logo.curAlramCnt + 1) + "/" + (logo.totAlram - 1);
		if (c == logo && logo.state == LogoCanvas.STATE_INTRO)
			s += " " + (logo.actState == 1 || logo.actState == 4 ? "dialog page " + (logo.dlgStep + 1) + "/" + logo.strIntro.length : "march");
		if (c == r.game.gameCanvas && MMain.GAME_MODE == CONST.GMODE_NET)
			s += " | opponent " + r.game.gameCanvas.arenaName + " " + Arrays.toString(r.game.gameCanvas.arenaUnit);
		if (c == r.game.menuCanvas && r.game.menuCanvas.showLog)
			s += " | arena log " + MCanvas.LOG_NAME + ": " + MCanvas.strArena[r.game.menuCanvas.LOG_WIN == 0 ? 3 : 4]
					+ ", gold " + Data.ar_getArenaItem[0] + ", gems " + Data.ar_getArenaItem[1];
		if (MCanvas.onPopup)
			s += " | popup " + MCanvas.popupId;
		AlertDialog d = r.dialog();
		if (d != null)
			s += " | dialog \"" + shadowOf(d).getTitle() + "\"";
		if (MCanvas.onSmogStrCnt > 0)
			s += " | message \"" + MCanvas.strSmog + "\"";
		System.out.println(s + more);
	}

	static void copy(File from, File to) {
		File[] fs = from.listFiles();
		if (fs == null)
			return;
		to.mkdirs();
		try {
			for (File f : fs)
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			System.err.println("copy " + from + ": " + e);
		}
	}
}
