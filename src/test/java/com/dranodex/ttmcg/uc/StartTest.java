/*
 * Boots the whole game with GameRunner against a GameServer started for each test. It then drives
 * the game with taps, keys, typed text and ticks. It checks the logo screen's states, the popups
 * raised, and the static totals and tables that server answers or saved data fill. Because MMain,
 * MCanvas and Data are static, fresh() clears values one test may leave behind. end() settles the
 * runner, restores any Kept arrays and stops the server. boot() may run more than once in a test
 * to play a later start of the same install.
 */
package com.dranodex.ttmcg.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.Proxy;
import java.net.URL;
import java.security.Permission;
import java.util.Arrays;

import stubs.server.GameServer;

/** The start-up jobs, played through MyGame as the player starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StartTest {
	GameServer server;
	GameRunner r;
	LogoCanvas logo;
	Kept kept;

	@Before
	public void fresh() throws Exception {
		// The game's state is static and outlives a test.
		MMain.USER_NAME = MMain.INPUT_ID = null;
		// With MAP_NO 0, loading leads to the intro, as introForNewPlayer relies on.
		MMain.MAP_NO = 0;
		MCanvas.onPopup = MCanvas.CHK_CON = false;
		MCanvas.CON_RESULT = null;
		MCanvas.onSmogStrCnt = 0;
		// The port in use is read back through server.port().
		server = GameServer.start(0);
	}

	@After
	public void end() throws InterruptedException {
		// A test may never boot or keep anything, so each step is guarded.
		if (r != null)
			r.settle();
		if (kept != null)
			kept.restore();
		// The title answer sets the event index from hot patch slot 15, so it is put back to -1.
		MMain.EVENT_GEM_IDX = -1;
		server.stop();
	}

	/** Boots, and stops the screen's own timer, as a running timer would hold up every later tick. */
	void boot() throws Exception {
		if (r != null)
			r.settle();
		// Both are static and are cleared, so a second boot in one test starts like the first.
		MMain.curr = MMain.nextMode = null;
		r = GameRunner.boot(server);
		r.settle();
		logo = r.game.logoCanvas;
	}

	static void savedName(String name) {
		// commit() writes before returning, so the name is stored when boot() runs and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putString("username", name).commit();
	}

	/** The health screen, then the announcement (request 0) and its answer. */
	void toInfo() throws Exception {
		assertEquals(LogoCanvas.STATE_HEALTH, logo.state);
		assertTrue(r.waitUntil(() -> logo.state == LogoCanvas.STATE_INFO, 45));
		// Waits for the reply to the announcement request; six ticks then let the screen take it
		// in.
		assertTrue(r.waitAnswer());
		r.ticks(6);
	}

	void tapNext() throws InterruptedException {
		r.tap(640, 600); // RES.rRect[113]
	}

	@Test
	public void signInAnnouncementTitleLoadingMenu() throws Exception {
		// Hot patch slot 0 comes back as SOCIAL_VAL, 1 as USEABLE_COUPON and 15 as EVENT_GEM_IDX;
		// slot 16 is checked only through the whole array.
		server.notice = new String[] { "one", "two", "three" };
		server.hotPatch[0] = 2;
		server.hotPatch[1] = 5;
		server.hotPatch[15] = 3;
		server.hotPatch[16] = 40;
		// The title's answer overwrites Data.hotPatch, so the array is handed to Kept and put back
		// in end().
		kept = new Kept(Data.hotPatch);
		savedName("hero");
		// With MAP_NO 1 loading leads to the menu rather than the intro.
		MMain.MAP_NO = 1;
		// Cleared so the check below passes only if sign-in set it from the uid kept in the
		// sign-in preferences.
		MMain.SDK_ID = null;
		boot();
		// The stand-in's sign-in reaches AuthService.
		assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("sdk_standin_user", 0).getString("uid", null),
				MMain.SDK_ID);
		toInfo();
		assertEquals("hero", MMain.USER_NAME);
		assertTrue(logo.onAlram);
		assertEquals(4, logo.totAlram);
		// alramList holds offsets into the answer text; page 1 runs to the second offset and holds
		// only the first notice.
		String page1 = MCanvas.CON_RESULT.substring(logo.alramList[0], logo.alramList[1]);
		assertTrue(page1.contains("one") && !page1.contains("two"));
		// Two taps leave page 2 showing in the info state; the third moves to the title.
		tapNext();
		tapNext();
		assertEquals(2, logo.curAlramCnt);
		assertEquals(LogoCanvas.STATE_INFO, logo.state);
		tapNext();
		assertEquals(LogoCanvas.STATE_TITLE, logo.state);
		// The title's request answers with the hot patch values checked after it.
		assertTrue(r.waitAnswer());
		assertArrayEquals(server.hotPatch, Data.hotPatch);
		assertEquals(2, MMain.SOCIAL_VAL);
		assertEquals(5, MMain.USEABLE_COUPON);
		assertEquals(3, MMain.EVENT_GEM_IDX);
		assertTrue(r.waitUntil(() -> logo.state == LogoCanvas.STATE_LOADING, 85));
		assertTrue(r.waitUntil(() -> MMain.curr == r.game.menuCanvas, 105));
	}

	@Test
	public void noAnswerGivesPopup18ForTheIdAnd32ForTheAnnouncement() throws Exception {
		boot();
		toInfo();
		// With no saved name a tap opens the name dialog; the server stops before the name is
		// sent, so no answer comes.
		r.tap(640, 360);
		server.stop();
		r.text("hero");
		// Thirty ticks pass with no popup; the thirty-first raises popup 18, and a tap on it
		// returns to the title.
		r.ticks(30);
		assertFalse(MCanvas.onPopup);
		r.tick();
		assertEquals(18, MCanvas.popupId);
		r.tap(100, 100);
		assertEquals(LogoCanvas.STATE_TITLE, logo.state);

		// This boot's announcement request also goes unanswered: after 31 ticks popup 32 shows,
		// and tapping it ends the game.
		boot();
		assertTrue(r.waitUntil(() -> logo.state == LogoCanvas.STATE_INFO, 45));
		r.ticks(31);
		assertTrue(MCanvas.onPopup);
		assertEquals(32, MCanvas.popupId);
		assertTapExits(100, 100);
	}

	/** A tap that ends the game (System.exit, stopped here by a security manager). */
	void assertTapExits(int x, int y) throws Exception {
		SecurityManager sm = System.getSecurityManager();
		// checkPermission allows everything, so only the exit becomes a SecurityException carrying
		// its status; the earlier manager is put back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			r.tap(x, y);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(sm);
		}
	}

	@Test
	public void permissionsAskedAndRefused() {
		MMain.curr = null;
		MyGame g = Robolectric.buildActivity(MyGame.class).setup().get();
		String[] asked = shadowOf(g).getLastRequestedPermission().requestedPermissions;
		assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked));
		int no = PackageManager.PERMISSION_DENIED;
		// Request code 1 with every permission denied makes the game finish.
		g.onRequestPermissionsResult(1, asked, new int[] { no, no, no });
		assertTrue(g.isFinishing());
	}

	@Test
	public void playerIdOnFirstRun() throws Exception {
		// Registers "taken" on the server directly, without a proxy, so the game finds that id in
		// use.
		new URL("http://127.0.0.1:" + server.port() + "/setid.php?id=taken&uid=x").openConnection(Proxy.NO_PROXY)
				.getInputStream().close();
		boot();
		toInfo();
		assertNull(MMain.USER_NAME);
		r.tap(640, 360);
		assertNotNull(r.dialog());
		// This name is refused with popup 23 before any request; the next tap closes it.
		r.text("sevenen");
		assertTrue(MCanvas.onPopup);
		assertEquals(23, MCanvas.popupId);
		r.tap(640, 360); // closes it

		r.tap(640, 360);
		// A name the server already holds is answered with popup 24.
		r.text("taken");
		assertTrue(r.waitAnswer());
		r.tick();
		assertEquals(24, MCanvas.popupId);
		r.tap(640, 360);
		assertFalse(MCanvas.onPopup);

		r.tap(640, 360);
		// A free name gives popup 25, whose button sends request 2, the registration.
		r.text("hero");
		assertTrue(r.waitAnswer());
		r.tick();
		assertTrue(MCanvas.onPopup);
		assertEquals(25, MCanvas.popupId);
		r.tap(510, 490); // RES.rRect[51]: registration, request 2
		assertEquals(2, MCanvas.CON_TYPE);
		assertTrue(r.waitAnswer());
		r.tick();
		assertEquals("hero", MMain.USER_NAME);
		assertEquals(LogoCanvas.STATE_TITLE, logo.state);
		assertTrue(MCanvas.strSmog.contains("[hero]"));

		// Cleared in memory only, so the next boot must read the name from saved storage.
		MMain.USER_NAME = null;
		boot();
		assertEquals("hero", MMain.USER_NAME);
	}

	@Test
	public void introForNewPlayer() throws Exception {
		savedName("hero");
		boot();
		toInfo();
		// Up to nine taps page through the announcement until the state changes.
		for (int i = 0; i < 9 && logo.state == LogoCanvas.STATE_INFO; i++)
			tapNext();
		assertTrue(r.waitAnswer());
		// MAP_NO stays 0 from fresh(), so loading leads to the intro.
		assertTrue(r.waitUntil(() -> logo.state == LogoCanvas.STATE_INTRO, 85));
		assertTrue(r.waitUntil(() -> logo.actState == 1, 80));
		int taps = 0;
		// Taps are counted while actState is 1; twelve reach dialogue step 5.
		for (; logo.actState == 1; taps++)
			r.tap(640, 360);
		assertEquals(12, taps); // six pages, each shown whole then turned
		assertEquals(5, logo.dlgStep);
		assertTrue(r.waitUntil(() -> logo.actState == 3, 80));
		// State 3 shows intro text 6 as the tutorial line; six taps in state 4 then reach step 8
		// before the menu.
		assertEquals(logo.strIntro[6], MCanvas.strCurTutorial);
		assertTrue(r.waitUntil(() -> logo.actState == 4, 55));
		for (taps = 0; logo.actState == 4; taps++)
			r.tap(640, 360);
		assertEquals(6, taps);
		assertEquals(8, logo.dlgStep);
		assertTrue(r.waitUntil(() -> MMain.curr == r.game.menuCanvas, 120));
	}

	@Test
	public void volumeKeysRaiseAndLowerTheMusic() throws Exception {
		boot();
		AudioManager am = SndPlayer.getAudioManager();
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Starting at 0 and then at the maximum, each key moves the music stream one step away
		// from its limit.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		r.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		am.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		r.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(max - 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void exitFromMenuAndQuickExit() throws Exception {
		boot();
		// The tick applies the switch; back then returns to the logo's exit state with popup 30,
		// and a tap there exits with status 0.
		MMain.setMode(r.game.menuCanvas, -1);
		r.tick();
		r.key(KeyEvent.KEYCODE_BACK);
		r.tick();
		assertSame(logo, MMain.curr);
		assertEquals(LogoCanvas.STATE_EXIT, logo.state);
		assertEquals(30, MCanvas.popupId);
		assertTapExits(640, 360);

		// The game finishes only after the dialog's positive button is clicked and the main looper
		// has run.
		r.game.quickExit();
		assertFalse(r.game.isFinishing());
		r.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		r.idle();
		assertTrue(r.game.isFinishing());
	}

	@Test
	public void progressComesBackOnNextStart() throws Exception {
		// Holds each table the test writes, so the loaded values are put back in end().
		kept = new Kept(Data.ar_getUnit, Data.unitLv, Data.unitExp, Data.skillLv, Data.laboratoryLv, Data.antiqTot,
				Data.antiqLv, Data.antiqState, Data.antiqInstall, Data.ditemLv, Data.ditemTot, Data.questData,
				Data.couponUsedData);
		boot();
		MMain.TOT_GOLD = 1234;
		MMain.TOT_JEM = 56;
		MMain.TOT_STAR = 7;
		MMain.TOT_STONE = 8;
		MMain.TOT_TICKET = 9;
		MMain.MAP_NO = 12;
		MMain.REMAIN_QUICK = 3;
		Data.ar_getUnit[1] = 2;
		Data.unitLv[1] = 4;
		Data.unitExp[1] = 150;
		Data.skillLv[3] = 2;
		Data.laboratoryLv[5] = 1;
		Data.antiqTot[4] = 2;
		Data.antiqLv[4] = 3;
		Data.antiqState[4] = 1;
		Data.antiqInstall[0] = 5;
		Data.ditemLv[2] = 4;
		Data.ditemTot[2] = 6;
		Arrays.fill(Data.questData, (byte) 0);
		Data.questData[0] = 2; // daily quest 0 under way
		Data.questData[1] = 0;
		Data.questData[2] = 8;
		Data.questData[3] = 5;
		Data.questData[12 + 2] = 2; // normal quest 1 under way, progress 1
		Data.questData[13 + 2] = 1;
		Data.couponUsedData[3] = true;
		// Writes the values above to storage in three calls; createDB2 stores one post paying 300.
		MCanvas.saveGameData(true);
		MCanvas.saveItemData(true);
		MCanvas.saveEtcData(true);
		MMain.POST_ID = 41;
		MyGame.totPost = 0;
		MyGame.createDB2(4, 1, 1, 300);

		// A second Kept over the same arrays copies the values set above before kept.restore()
		// puts the loaded ones back, so the deep comparison passes only if the next boot reads
		// them from storage.
		Kept saved = new Kept(kept.arrays);
		MMain.TOT_GOLD = MMain.TOT_JEM = MMain.TOT_STAR = MMain.TOT_STONE = MMain.TOT_TICKET = 0;
		MMain.MAP_NO = 0;
		kept.restore();

		boot();
		assertEquals(1234, MMain.TOT_GOLD);
		assertEquals(56, MMain.TOT_JEM);
		assertEquals(7, MMain.TOT_STAR);
		assertEquals(8, MMain.TOT_STONE);
		assertEquals(9, MMain.TOT_TICKET);
		assertEquals(12, MMain.MAP_NO);
		assertTrue(Arrays.deepEquals(saved.copies, saved.arrays));
		// One daily and one normal quest were under way; the normal one comes back as quest[4]
		// with progress 1.
		assertEquals(1, MCanvas.totDQuest);
		assertEquals(1, MCanvas.totNQuest);
		assertEquals(1, MCanvas.quest[4].id);
		assertEquals(1, MCanvas.quest[4].curVal);
		assertTrue(MyGame.selectDB2(4));
		assertEquals(1, MyGame.totPost);
		assertEquals(300, MyGame.post[0].rewardVal);

		// An unreadable item record: the code's defaults.
		MyGame.updateDB(3, new byte[5], (byte) 0);
		// REMAIN_QUICK falls back to 10 and EVENTTIME_POTION to -1, while MAP_NO keeps the saved
		// 12.
		boot();
		assertEquals(10, MMain.REMAIN_QUICK);
		assertEquals(-1, MMain.EVENTTIME_POTION);
		assertEquals(12, MMain.MAP_NO);
	}
}
