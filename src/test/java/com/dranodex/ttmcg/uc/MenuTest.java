/*
 * Drives the menu screen under Robolectric the way a player would, tapping rectangles and grid
 * cells through GameRunner and then asserting on the static game state in MMain, MCanvas and Data.
 * Each test calls menu to reach the menu at a chosen stage, then taps, ticks and waits for the
 * local server's replies with answer. All that state is static and lasts between tests, so setUp
 * and tearDown both call fresh. tearDown also settles and stops the runner and clears the paying
 * billing hook. A test that needs a paying channel boots its own runner with PaidServer and
 * creates PaidPayment before calling menu, which then reuses that runner.
 */
package com.dranodex.ttmcg.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.shkyhuawei.Payment;
import com.shkyhuawei.entity.GameRoleInfo;
import com.shkyhuawei.entity.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import stubs.server.GameServer;

/** The menu's jobs as its player reaches them, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MenuTest {
	/**
	 * Null until menu or the test itself boots a runner; tearDown stops it only when one was
	 * booted.
	 */
	GameRunner r;
	/**
	 * Set by menu to the runner's menu screen, so tests can read its fields and call open, openLab
	 * or init on it directly.
	 */
	MenuCanvas m;

	@Before
	public void setUp() {
		fresh();
	}

	/**
	 * fresh runs after the test as well as before it, so whatever this test did to gold, flags or
	 * popups never reaches the next test.
	 */
	@After
	public void tearDown() throws Exception {
		if (r != null) {
			r.settle();
			r.stop();
		}
		// Clears the static instance that the PaidPayment constructor sets, so the paying billing
		// of paidAnswerGrantsGemsAndTheBooster does not carry into later tests.
		PaidPayment.off();
		fresh();
	}

	/** A new player's state, which a fresh database takes at boot (statics outlive a test). */
	static void fresh() {
		MMain.MAP_NO = 0;
		MMain.TOT_GOLD = MMain.TOT_JEM = MMain.TOT_STONE = MMain.TOT_TICKET = MMain.BUY_GEM = 0;
		MMain.USED_GOLD = MMain.USED_COUPON = MMain.POST_ID = MMain.TOT_CROWN = 0;
		// These two reset times are set to -1, while the counters around them are set to 0.
		MMain.QUESTRESET_TIME = MMain.DUNGEONRESET_TIME = -1;
		MMain.TOT_DUNGEONKEY = MMain.BUILD_STEP3 = 0;
		MMain.ON_BOOSTER = false;
		MMain.USER_NAME = null;
		// In laboratoryLv, -1 means not learned and 0 is the first level: a refused purchase
		// leaves -1, and the first purchase gives 0.
		Arrays.fill(Data.laboratoryLv, (byte) -1);
		Arrays.fill(Data.itemData, 0);
		Arrays.fill(Data.ar_antiqVal, 0);
		Arrays.fill(Data.couponUsedData, false);
		// A tutorialFlag entry of 0 means that introduction is still to come; menu(0) keeps them
		// all at 0, and a later stage sets them all to 1.
		for (byte[] a : new byte[][] { Data.antiqLv, Data.antiqState, Data.antiqInstall, Data.antiqTot, Data.ditemLv,
				Data.ditemTot, Data.questData, Data.tutorialFlag })
			Arrays.fill(a, (byte) 0);
		// Cleared so that assertPopup and the CHK_CON checks only see popups and connections from
		// the current test.
		MCanvas.tutorialCnt = MCanvas.tutorialPointCnt = 0;
		MCanvas.onPopup = MCanvas.CHK_CON = false;
	}

	/** Boots and goes from the title to the menu at stage mapNo; past stage 0 the tutorial is done. */
	void menu(int mapNo) throws Exception {
		// Reuses a runner the test booted itself, as paidAnswerGrantsGemsAndTheBooster does with
		// PaidServer; otherwise it boots the default one.
		if (r == null)
			r = GameRunner.boot();
		// The first tick runs before the stage, name and flags are set; setMode to the title comes
		// after them, and the idle and tick that follow let the mode change happen. For example,
		// menu(3) opens at stage 3 with every introduction done, while menu(0) shows dialog 0.
		r.tick();
		MMain.MAP_NO = (byte) mapNo;
		MMain.USER_NAME = "Hero";
		if (mapNo > 0)
			Arrays.fill(Data.tutorialFlag, (byte) 1);
		MMain.setMode(r.game.menuCanvas, CONST.MMODE_TITLE);
		r.idle();
		r.tick();
		m = r.game.menuCanvas;
	}

	/**
	 * Short form of MenuCanvas.grid: returns the area that r.tap takes for cell i of grid g.
	 */
	static int[] grid(int g, int i) {
		return MenuCanvas.grid(g, i);
	}

	/** Waits for the server's answer and lets the menu read it. */
	void answer() throws Exception {
		// Fails the test if no reply arrives. The tick then gives the menu the frame in which it
		// reads the reply.
		assertTrue(r.waitAnswer());
		r.tick();
	}

	/**
	 * Clears onPopup after checking it, so a later assertPopup in the same test passes only if a
	 * new popup opens.
	 */
	void assertPopup(int id) {
		assertTrue(MCanvas.onPopup);
		assertEquals(id, MCanvas.popupId);
		MCanvas.onPopup = false;
	}

	/** Back from a battle the menu started (the battle itself is the battle screen's). */
	void back(int mode) throws Exception {
		// Checks that the battle screen is current, then sets the menu mode directly. The mode
		// chooses where the menu lands: MMODE_MAIN leads to MENU_MAIN and MMODE_DUNGEON to
		// MENU_DUNGEON.
		assertSame(r.game.gameCanvas, MMain.curr);
		MMain.setMode(m, mode);
		r.idle();
		r.tick();
	}

	/**
	 * Calls the server as another client would, without going through the game, and returns only
	 * the first line of the reply.
	 */
	static String get(String path) throws Exception {
		URL u = new URL("http://server.example/" + path);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(u.openStream()))) {
			return in.readLine();
		}
	}

	// ------------------------------------------------------------------ laboratory

	@Test
	public void laboratoryLearnsAndUpgradesForGold() throws Exception {
		menu(3);
		MMain.TOT_GOLD = 1000;
		// Learning the first potion level takes laboratoryLv[0] from -1 to 0 and costs 100 gold,
		// so 1000 becomes 900.
		r.tap(MenuCanvas.MAIN_RECT[2]);
		assertEquals(CONST.MENU_LABORATORY, m.menu);
		r.tap(grid(MenuCanvas.G_LAB, 0));
		assertNotNull(m.potion);
		r.tap(RES.rRect[124]);
		assertEquals(0, Data.laboratoryLv[0]);
		assertEquals(900, MMain.TOT_GOLD);
		// The 72 ticks let the level-up run. The next tap only clears lvupCnt and leaves the level
		// unchanged; the tap after that buys level 1 for 200 gold, so 900 becomes 700.
		r.ticks(72);
		r.tap(RES.rRect[124]);
		assertEquals(0, m.lvupCnt);
		assertEquals(0, m.potion.level);
		r.tap(RES.rRect[124]);
		assertEquals(1, Data.laboratoryLv[0]);
		assertEquals(700, MMain.TOT_GOLD);
		r.ticks(72);
		r.tap(RES.rRect[124]);
		// A tap at the screen's edge closes the potion card, which leaves potion null.
		r.tap(40, 700);
		assertNull(m.potion);
		// a totem learned is shown on its card
		r.tap(grid(MenuCanvas.G_TAB, 1));
		r.tap(grid(MenuCanvas.G_LAB, 0));
		r.tap(RES.rRect[113]);
		assertEquals(0, Data.laboratoryLv[5]);
		assertEquals(550, MMain.TOT_GOLD);
		r.ticks(72);
		r.tap(RES.rRect[113]);
		assertTrue(m.showCard);
		assertEquals(0, m.totem.level);
		// Wiping the levels and loading them back shows that each purchase was saved, not only
		// held in memory.
		Arrays.fill(Data.laboratoryLv, (byte) -1);
		MCanvas.loadGameData();
		assertEquals(1, Data.laboratoryLv[0]);
		assertEquals(0, Data.laboratoryLv[5]);
	}

	@Test
	public void laboratoryRules() throws Exception {
		menu(3);
		m.open(CONST.MENU_LABORATORY);
		// 50 gold is less than the 100 the first level costs, so level and gold stay as they were
		// and slide message 49 shows. dungeonItemsLevelUpAndSell gets the same message when gold
		// runs short.
		MMain.TOT_GOLD = 50;
		r.tap(grid(MenuCanvas.G_LAB, 0));
		r.tap(RES.rRect[124]);
		assertEquals(-1, Data.laboratoryLv[0]);
		assertEquals(50, MMain.TOT_GOLD);
		assertEquals(MCanvas.strGlobal[49], MCanvas.strSlideMsg);
		// nothing is made before the potion is learned; then for its cost into the stock
		MMain.TOT_GOLD = 1000;
		// Making a potion does nothing until the potion is learned. Once it is, one potion goes
		// into itemData[0] for 30 gold (1000 becomes 970). openLab is called again so the card
		// reads the level that was set directly.
		r.tap(RES.rRect[125]);
		assertEquals(0, Data.itemData[0]);
		Data.laboratoryLv[0] = 0;
		m.openLab(0);
		r.tap(RES.rRect[125]);
		assertEquals(1, Data.itemData[0]);
		assertEquals(970, MMain.TOT_GOLD);
		// level 3 (2 counted from 0) is the last
		Data.laboratoryLv[0] = 2;
		m.openLab(0);
		r.tap(RES.rRect[124]);
		assertEquals(2, Data.laboratoryLv[0]);
		assertEquals(970, MMain.TOT_GOLD);
		// a spell or totem not learned shows the time of its first level
		m.tab = CONST.LABORATORY_SPELL;
		m.openLab(1);
		assertEquals(MCanvas.getSpellData(1, 3, 0) * 1000, m.spell.LIVETIME);
		m.tab = CONST.LABORATORY_TOTEM;
		m.openLab(1);
		assertEquals(MCanvas.getTotemData(1, 2, 0) * 1000, m.totem.LIVETIME);
		// a totem is learned from laboratory level id, raised from level id + its level + 1
		r.tap(RES.rRect[113]);
		assertEquals(-1, Data.laboratoryLv[6]);
		Data.laboratoryLv[5] = 0;
		m.openLab(0);
		r.tap(RES.rRect[113]);
		assertEquals(0, Data.laboratoryLv[5]);
		MMain.BUILD_STEP3 = 1;
		r.tap(RES.rRect[113]);
		assertEquals(1, Data.laboratoryLv[5]);
		assertEquals(970 - Data.ar_totemData[0][6] * 2, MMain.TOT_GOLD);
	}

	// ------------------------------------------------------------------ antiques, dungeon items

	@Test
	public void antiquesInstallUninstallSellAndBreak() throws Exception {
		menu(1);
		// All seven antiques are owned once at level 1, and the seventh twice, so one copy can be
		// sold and then the other broken.
		for (int i = 0; i < 7; i++) {
			Data.antiqTot[i] = 1;
			Data.antiqLv[i] = 1;
		}
		Data.antiqTot[6] = 2;
		r.tap(MenuCanvas.MAIN_RECT[3]);
		// Slot i holds antique index plus 1 (0 means empty). The bonus is entry i * 4 + 1 of
		// ar_antiqData; for example antique 2 takes entry 9.
		for (int i = 0; i < 6; i++) {
			r.tap(grid(MenuCanvas.G_ANTIQ, i));
			r.tap(MenuCanvas.R_ACT[0]);
			assertEquals(i + 1, Data.antiqInstall[i]);
			assertEquals(Data.ar_antiqData[i * 4 + 1], Data.ar_antiqVal[i]);
		}
		// the bonuses are rebuilt when the menu opens after a start
		Arrays.fill(Data.ar_antiqVal, 0);
		m.init(CONST.MMODE_TITLE);
		assertEquals(Data.ar_antiqData[5 * 4 + 1], Data.ar_antiqVal[5]);
		m.open(CONST.MENU_STORAGE);
		// With all six slots full, installing the seventh antique gives popup 34 and leaves its
		// state at 0.
		r.tap(grid(MenuCanvas.G_ANTIQ, 6));
		r.tap(MenuCanvas.R_ACT[0]);
		assertPopup(34);
		assertEquals(0, Data.antiqState[6]);
		// Removing antique 0 from slot 0 clears its bonus. The seventh antique then goes into the
		// freed slot, which stores 7 (index 6 plus 1).
		r.tap(grid(MenuCanvas.G_SLOT, 0));
		r.tap(MenuCanvas.R_ACT[0]);
		assertEquals(0, Data.antiqInstall[0]);
		assertEquals(0, Data.ar_antiqVal[0]);
		r.tap(grid(MenuCanvas.G_ANTIQ, 6));
		r.tap(MenuCanvas.R_ACT[0]);
		assertEquals(7, Data.antiqInstall[0]);
		// The sale price is looked up in Antiq.ar_price through entry 24 (6 * 4) of ar_antiqData.
		// Gold started at 0, so afterwards gold equals the price.
		int price = Antiq.ar_price[Data.ar_antiqData[6 * 4]];
		// Selling one of the two copies keeps the antique installed. Breaking the last copy
		// (R_ACT[2]) empties the slot and clears the bonus, and gold does not change.
		r.tap(MenuCanvas.R_ACT[1]);
		assertEquals(1, Data.antiqTot[6]);
		assertEquals(price, MMain.TOT_GOLD);
		assertEquals(7, Data.antiqInstall[0]);
		r.tap(MenuCanvas.R_ACT[2]);
		assertEquals(0, Data.antiqTot[6]);
		assertEquals(0, Data.antiqInstall[0]);
		assertEquals(0, Data.ar_antiqVal[6]);
		assertEquals(price, MMain.TOT_GOLD);
	}

	@Test
	public void dungeonItemsLevelUpAndSell() throws Exception {
		menu(1);
		Data.ditemTot[3] = 1;
		// Levelling item 3 costs 300 (400 becomes 100) and updates both ditemLv and the card's LV.
		// A second try with 100 gold is refused with message 49.
		MMain.TOT_GOLD = 400;
		r.tap(MenuCanvas.MAIN_RECT[3]);
		r.tap(grid(MenuCanvas.G_TAB, 1));
		r.tap(grid(MenuCanvas.G_DITEM, 3));
		r.tap(MenuCanvas.R_ACT[0]);
		assertEquals(1, Data.ditemLv[3]);
		assertEquals(1, m.ditem.LV);
		assertEquals(100, MMain.TOT_GOLD);
		r.tap(MenuCanvas.R_ACT[0]);
		assertEquals(1, Data.ditemLv[3]);
		assertEquals(MCanvas.strGlobal[49], MCanvas.strSlideMsg);
		// The sale price is at index 3 + 15. After three sell taps the item is gone and its level
		// is reset, and gold is 100 plus twice that price.
		int sale = Data.ar_dungeonItemPrice[3 + 15];
		for (int i = 0; i < 3; i++)
			r.tap(MenuCanvas.R_ACT[1]);
		assertEquals(0, Data.ditemTot[3]);
		assertEquals(0, Data.ditemLv[3]);
		assertEquals(100 + 2 * sale, MMain.TOT_GOLD);
	}

	// ------------------------------------------------------------------ quests

	@Test
	public void questsProgressInBattleAndPayWhenClaimed() throws Exception {
		menu(2);
		// quest[3] is filled by five kills of the monster in ar_questData[1], and the daily
		// quest[0] by its own target value. questData[12] and [13] hold quest 3's state and
		// progress.
		Quest q = MCanvas.quest[3], d = MCanvas.quest[0];
		for (int i = 0; i < 5; i++)
			MCanvas.chkQuest((byte) Data.ar_questData[1], 1, false);
		MCanvas.chk1dayQuest(d.type, d.targetVal);
		assertEquals(5, Data.questData[13]);
		r.tap(MenuCanvas.MAIN_RECT[1]);
		assertEquals(CONST.MENU_QUEST, m.menu);
		// Row 1 claims quest 3 and row 0 claims the daily. Each claim adds its rewardVal in gold
		// and its rewardGem in gems to the totals.
		r.tap(grid(MenuCanvas.G_ROW, 1));
		assertEquals(CONST.QUEST_STATE_COMPLETE, Data.questData[12]);
		assertEquals(q.rewardVal, MMain.TOT_GOLD);
		assertEquals(q.rewardGem, MMain.TOT_JEM);
		r.tap(grid(MenuCanvas.G_ROW, 0));
		assertEquals(q.rewardVal + d.rewardVal, MMain.TOT_GOLD);
		assertEquals(q.rewardGem + d.rewardGem, MMain.TOT_JEM);
		assertEquals(CONST.QUEST_STATE_COMPLETE, Data.questData[0]);
		// the next quest on the same monster takes the kills now
		MCanvas.chkQuest((byte) Data.ar_questData[1], 1, false);
		assertEquals(1, MCanvas.quest[3 + 7].curVal);
	}

	@Test
	public void dailyQuestsRollEachDayAndClaimedOnesStayClaimed() throws Exception {
		menu(2);
		MCanvas.chk1dayQuest(MCanvas.quest[0].type, 1);
		assertEquals(1, MCanvas.quest[0].curVal);
		// Moving the reset time back by one day (86400 seconds) makes init reset all three dailies
		// to under way with 0 progress.
		MMain.QUESTRESET_TIME = MMain.getCurTime() - 86400;
		m.init(CONST.MMODE_MAIN);
		for (int i = 0; i < 3; i++) {
			assertEquals(CONST.QUEST_STATE_ING, MCanvas.quest[i].state);
			assertEquals(0, MCanvas.quest[i].curVal);
		}
		MCanvas.chk1dayQuest(MCanvas.quest[0].type, 1);
		assertEquals(1, MCanvas.quest[0].curVal);
		// a claimed normal quest is not loaded as under way at the next start
		for (int i = 0; i < 5; i++)
			MCanvas.chkQuest((byte) Data.ar_questData[1], 1, false);
		// Claims quest 3 directly. After settle saves and game.init reloads, slot 3 is empty and
		// slot 4 is loaded.
		MCanvas.quest[3].chkComplete(false);
		r.settle();
		r.game.init();
		assertNull(MCanvas.quest[3]);
		assertNotNull(MCanvas.quest[4]);
	}

	@Test
	public void dailyGoldQuestCountsTheGoldTheMenuSpends() throws Exception {
		menu(3);
		// Sets up daily slot 2 as a gold-spending quest with target 30. The Quest constructor
		// reads questData[9] and [10].
		Data.questData[9] = CONST.QUEST_GOLD;
		Data.questData[10] = 30;
		MCanvas.quest[2] = new Quest(CONST.QUEST_STATE_ING, 2);
		MMain.TOT_GOLD = 1000;
		m.open(CONST.MENU_LABORATORY);
		m.tab = CONST.LABORATORY_TOTEM;
		m.openLab(0);
		// Learning totem 0 spends 150 gold (1000 becomes 850), but the quest shows 30, its target,
		// not 150.
		r.tap(RES.rRect[113]);
		assertEquals(850, MMain.TOT_GOLD);
		assertEquals(30, MCanvas.quest[2].curVal);
	}

	// ------------------------------------------------------------------ mailbox

	@Test
	public void mailboxFetchesKeepsAndClaimsPosts() throws Exception {
		menu(1);
		// Posts go to every player (null), to Hero, and to another player. Only the first two
		// reach Hero, and POST_ID becomes 2.
		r.server.addPost(null, 2, 1, 500);
		r.server.addPost("Hero", 1, 0, 30);
		r.server.addPost("Other", 1, 0, 99);
		r.tap(MenuCanvas.MAIN_RECT[7]);
		answer();
		assertEquals(2, MyGame.totPost);
		assertEquals(2, MMain.POST_ID);
		// Tapping the first row claims it: 500 gold, and one post is left.
		r.tap(MCanvas.midX, MyGame.post[0].rectY + 50);
		assertEquals(500, MMain.TOT_GOLD);
		assertEquals(1, MyGame.totPost);
		// the kept post is listed again, and the server sends nothing twice
		r.tap(MenuCanvas.R_BACK);
		r.tap(MenuCanvas.MAIN_RECT[7]);
		answer();
		assertEquals(1, MyGame.totPost);
		r.tap(MCanvas.midX, MyGame.post[0].rectY + 50);
		assertEquals(30, MMain.TOT_JEM);
		assertEquals(0, MyGame.totPost);
	}

	@Test
	public void mailboxHoldsFivePostsForThreeDays() throws Exception {
		menu(1);
		// Of six posts, the mailbox takes five, POST_ID becomes 5 and popup 28 shows.
		for (int i = 0; i < 6; i++)
			r.server.addPost(null, 0, 1, 10 + i);
		m.open(CONST.MENU_POST);
		answer();
		assertEquals(5, MyGame.totPost);
		assertEquals(5, MMain.POST_ID);
		assertPopup(28);
		// Setting every stored post's time back by POST_DELTIME makes them expire: reopening shows
		// 0 posts. The reply then brings the sixth post, worth 10 + 5 = 15, and POST_ID becomes 6.
		MyGame.db = MyGame.oph.getWritableDatabase();
		MyGame.db.execSQL("UPDATE " + MyGame.DB_POSTTABLE + " SET time = ?",
				new Object[] { MMain.getCurTime() - CONST.POST_DELTIME });
		MyGame.db.close();
		m.open(CONST.MENU_POST);
		assertEquals(0, MyGame.totPost);
		answer();
		assertEquals(1, MyGame.totPost);
		assertEquals(15, MyGame.post[0].rewardVal);
		assertEquals(6, MMain.POST_ID);
	}

	// ------------------------------------------------------------------ coupon

	/** A code as Coupon reads it: 15 characters, month 1..12 (0 = December before), weeks of use. */
	static String code(int type, int id, int month, int day, int weeks, int gems, int gold100, int stones,
			int tickets) {
		// Unused positions stay 'A'. Gems are written as three decimal digits at positions 1, 6
		// and 7, so 120 becomes '1', '2', '0'. Day 5 becomes 'E', and a gold100 of 5 becomes 'F',
		// which grants 500 gold.
		char[] c = "AAAAAAAAAAAAAAA".toCharArray();
		c[0] = (char) ('A' + type);
		c[1] = (char) ('0' + gems / 100);
		c[6] = (char) ('0' + gems / 10 % 10);
		c[7] = (char) ('0' + gems % 10);
		c[2] = (char) ('A' + id);
		c[4] = (char) ('A' + month - 1);
		c[8] = (char) (day < 26 ? '@' + day : 'L' + day);
		c[9] = (char) ('@' + weeks);
		c[11] = (char) ('A' + gold100);
		c[12] = (char) ('A' + stones);
		c[13] = (char) ('A' + tickets);
		return new String(c);
	}

	/**
	 * The current month (1 to 12), read once when the class loads, so each generated code is dated
	 * in the month the tests run.
	 */
	static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;

	/**
	 * Taps the coupon button and types the code into the text dialog it opens.
	 */
	void enter(String code) throws Exception {
		r.tap(MenuCanvas.R_COUPON);
		r.text(code);
	}

	@Test
	public void couponCodeGoesToTheServerAndGrantsItsRewards() throws Exception {
		menu(1);
		// An event coupon with id 3 marks couponUsedData[3]. It grants 120 gems, 5 × 100 gold, 2
		// stones and 3 tickets, and the server accepts it only because it was added to its list.
		String code = code(CONST.COUPON_TYPE_EVENT, 3, MONTH, 1, 5, 120, 5, 2, 3);
		r.server.coupons.add(code);
		r.tap(MenuCanvas.MAIN_RECT[8]);
		enter(code);
		assertEquals(CONST.CONNECT_TYPE_COUPONE, MCanvas.CON_TYPE);
		answer();
		assertPopup(17);
		assertEquals(120, MMain.TOT_JEM);
		assertEquals(500, MMain.TOT_GOLD);
		assertEquals(2, MMain.TOT_STONE);
		assertEquals(3, MMain.TOT_TICKET);
		assertTrue(Data.couponUsedData[3]);
		assertEquals(1, MMain.USED_COUPON);
	}

	@Test
	public void couponErrors() throws Exception {
		menu(1);
		m.open(CONST.MENU_OPTION);
		// A code shorter than 15 characters is refused on the device with popup 19, and no
		// connection starts.
		enter("SHORTCODE");
		assertPopup(19);
		assertFalse(MCanvas.CHK_CON);
		// A well-formed code the server does not know gives popup 33.
		String code = code(0, 0, MONTH, 1, 5, 10, 0, 0, 0);
		enter(code);
		answer();
		assertPopup(33);
		// used in an earlier start: the server refuses it
		r.server.coupons.add(code);
		get("coupona.php?code=" + code + "&name=Hero");
		// Hero already used the code through get, so the server refuses it with popup 22 and
		// grants no gems.
		enter(code);
		answer();
		assertPopup(22);
		assertEquals(0, MMain.TOT_JEM);
	}

	// ------------------------------------------------------------------ purchase

	@Test
	public void gemPurchaseGetsAnOrderAndPaysUnpaid() throws Exception {
		menu(1);
		r.tap(MenuCanvas.MAIN_RECT[6]);
		r.tap(grid(MenuCanvas.G_CARD, 0));
		assertEquals(CONST.CONNECT_TYPE_ORDER, MCanvas.CON_TYPE);
		assertTrue(r.waitAnswer());
		// Without a paying billing class, the order id arrives and the connection ends, but no
		// gems are granted and BUY_GEM stays 0.
		assertTrue(r.waitUntil(() -> r.game.strOrderId != null && !MCanvas.CHK_CON, 50));
		r.ticks(5);
		assertEquals(0, MMain.TOT_JEM);
		assertEquals(0, MMain.BUY_GEM);
	}

	/** The channel's billing as a paid one: it answers success. */
	static class PaidPayment extends Payment {
		/**
		 * Registers itself as Payment's static instance; off undoes this.
		 */
		PaidPayment() {
			instance = this;
		}

		static void off() {
			instance = null;
		}

		@Override
		public void pay(Activity a, OrderInfo o, GameRoleInfo role) {
			final String id = o.getCpOrderID();
			// Posting to the main looper means success is reported on a later turn of the looper,
			// not inside pay. The channel's order id is "sdk" followed by the order's own id.
			new Handler(Looper.getMainLooper()).post(() -> payNotifier().onSuccess("sdk" + id, id, ""));
		}
	}

	/** A payment server whose order check answers paid. */
	static class PaidServer extends GameServer {
		PaidServer() throws Exception {
			// Port 0 lets the system pick a free port.
			listen(0);
		}

		@Override
		protected String chkorder(Map<String, String> p) {
			// Answers paid (status 1) with the product of the order named by orderNo.
			return "{\"data\":{\"status\":1,\"product_id\":\"" + orders.get(p.get("orderNo")).productId + "\"}}";
		}
	}

	@Test
	public void paidAnswerGrantsGemsAndTheBooster() throws Exception {
		// Booted before menu so that menu reuses this runner with the paying server.
		r = GameRunner.boot(new PaidServer());
		new PaidPayment();
		menu(1);
		m.open(CONST.MENU_SHOP);
		r.tap(grid(MenuCanvas.G_CARD, 1));
		answer();
		// Card 1 grants getInappTotMount(7) gems and counts them in BUY_GEM as well. Card 6 turns
		// on the booster.
		int gems = MCanvas.getInappTotMount(7);
		assertTrue(r.waitUntil(() -> MMain.TOT_JEM == gems && !MCanvas.CHK_CON, 300));
		assertEquals(gems, MMain.BUY_GEM);
		r.tap(grid(MenuCanvas.G_CARD, 6));
		answer();
		assertTrue(r.waitUntil(() -> MMain.ON_BOOSTER, 300));
	}

	// ------------------------------------------------------------------ tutorial

	/** Reads one dialog page on. */
	void page() throws Exception {
		// Waits 12 ticks before tapping the centre, which moves the dialog on by one page.
		r.ticks(12);
		r.tap(MCanvas.midX, MCanvas.midY);
	}

	@Test
	public void newPlayerIsGuidedToTheFirstBattle() throws Exception {
		menu(0);
		assertEquals(0, MCanvas.tutorialId);
		page();
		page();
		assertEquals(1, Data.tutorialFlag[0]);
		assertSame(RES.rRect[106], m.tutorialRect);
		// During the tutorial a tap on another button is ignored and the menu stays on main. The
		// map button moves to dialog 2, and four pages later the pointer rests on the start area,
		// which starts stage 0.
		r.tap(MenuCanvas.MAIN_RECT[3]);
		assertEquals(CONST.MENU_MAIN, m.menu);
		r.tap(MenuCanvas.MAIN_RECT[0]);
		assertEquals(CONST.MENU_MAP, m.menu);
		assertEquals(2, MCanvas.tutorialId);
		for (int i = 0; i < 4; i++)
			page();
		assertSame(RES.rRect[120], m.tutorialRect);
		r.tap(RES.rRect[120]);
		assertEquals(CONST.GMODE_WAR, MMain.GAME_MODE);
		assertEquals(0, r.game.gameCanvas.warStage);
		back(CONST.MMODE_MAIN);
	}

	@Test
	public void menusOpenByStageAndAreIntroducedOnce() throws Exception {
		menu(3);
		// Clearing three flags replays their introductions: dialog 42 on main, 48 after visiting
		// quests, and 20 in the laboratory.
		Data.tutorialFlag[21] = Data.tutorialFlag[24] = Data.tutorialFlag[10] = 0;
		m.open(CONST.MENU_MAIN);
		assertEquals(42, MCanvas.tutorialId);
		page();
		page();
		assertSame(RES.rRect[147], m.tutorialRect);
		r.tap(MenuCanvas.MAIN_RECT[1]);
		r.tap(MenuCanvas.R_BACK);
		assertEquals(48, MCanvas.tutorialId);
		page();
		page();
		r.tap(MenuCanvas.MAIN_RECT[2]);
		assertEquals(CONST.MENU_LABORATORY, m.menu);
		assertEquals(20, MCanvas.tutorialId);
		page();
		page();
		r.tap(MenuCanvas.R_BACK);
		assertTrue(MCanvas.tutorialCnt <= 0);
		// At stage 3 this button is refused with slide message 62, and the menu stays on main.
		r.tap(MenuCanvas.MAIN_RECT[4]);
		assertEquals(CONST.MENU_MAIN, m.menu);
		assertEquals(MCanvas.strGlobal[62], MCanvas.strSlideMsg);
	}

	// ------------------------------------------------------------------ entries

	@Test
	public void mapAndDungeonStartTheirBattles() throws Exception {
		menu(8);
		r.tap(MenuCanvas.MAIN_RECT[0]);
		assertEquals(8, m.stage);
		// The grid index is the stage minus 6, so stage 9 is cell 3. A stage past MAP_NO leaves
		// stage 8 selected, while stage 7 is taken and started.
		r.tap(grid(MenuCanvas.G_STAGE, 9 - 6));
		assertEquals(8, m.stage);
		r.tap(grid(MenuCanvas.G_STAGE, 7 - 6));
		r.tap(RES.rRect[120]);
		assertEquals(CONST.GMODE_WAR, MMain.GAME_MODE);
		assertEquals(7, r.game.gameCanvas.warStage);
		back(CONST.MMODE_MAIN);
		assertEquals(CONST.MENU_MAIN, m.menu);
		r.tap(MenuCanvas.MAIN_RECT[4]);
		// Opening the dungeon fills the keys to MAX_DUNGEONKEY. Card 1 starts nothing. Card 0
		// spends one key and copies row 0 of ar_dungeonData into the dungeon type, value and time.
		assertEquals(CONST.MAX_DUNGEONKEY, MMain.TOT_DUNGEONKEY);
		r.tap(grid(MenuCanvas.G_CARD, 1));
		assertSame(m, MMain.curr);
		r.tap(grid(MenuCanvas.G_CARD, 0));
		assertEquals(CONST.MAX_DUNGEONKEY - 1, MMain.TOT_DUNGEONKEY);
		assertEquals(CONST.GMODE_DUNGEON, MMain.GAME_MODE);
		assertEquals(0, r.game.gameCanvas.dungeonId);
		assertEquals(Data.ar_dungeonData[0][0], MCanvas.DUNGEON_TYPE);
		assertEquals(Data.ar_dungeonData[0][1], MCanvas.DUNGEON_VAL);
		assertEquals(Data.ar_dungeonData[0][2], MCanvas.DUNGEON_TIME);
		back(CONST.MMODE_DUNGEON);
		assertEquals(CONST.MENU_DUNGEON, m.menu);
		MMain.TOT_DUNGEONKEY = 0;
		// With no keys left, popup 11 shows and the menu stays current.
		r.tap(grid(MenuCanvas.G_CARD, 0));
		assertPopup(11);
		assertSame(m, MMain.curr);
	}

	@Test
	public void arenaOpponentsComeFromTheServer() throws Exception {
		menu(8);
		// Removing the first bot makes mira the first opponent the server offers.
		r.server.bots.remove(0);
		GameServer.ArenaInfo mira = r.server.bots.get(0);
		r.tap(MenuCanvas.MAIN_RECT[5]);
		assertEquals(CONST.CONNECT_TYPE_ARENAINFO, MCanvas.CON_TYPE);
		answer();
		answer();
		// By now the server holds Hero's record.
		assertTrue(get("eid.php?id=Hero").contains("\"Hero\""));
		// The battle takes mira's id and units, and its grade is crown / 10.
		r.tap(MenuCanvas.R_ARENA[0]);
		answer();
		assertEquals(CONST.GMODE_NET, MMain.GAME_MODE);
		assertEquals(mira.id, r.game.gameCanvas.arenaName);
		assertEquals(mira.crown / 10, MMain.ARENA_GRADE2);
		for (int i = 0; i < 4; i++)
			assertEquals(mira.unit[i], r.game.gameCanvas.arenaUnit[i]);
		back(CONST.MMODE_ARENA);
		assertEquals(CONST.MENU_ARENA, m.menu);
		answer();
		// Searching for your own name gives popup 26 without any request. An unknown name shows
		// arena message 14. mira's id starts a battle.
		r.tap(MenuCanvas.R_ARENA[1]);
		r.text("Hero");
		assertPopup(26);
		r.tap(MenuCanvas.R_ARENA[1]);
		r.text("Nobody");
		answer();
		assertEquals(MCanvas.strArena[14], MCanvas.strSmog);
		// Cleared so the next assertion can only pass if this search set the name again.
		r.game.gameCanvas.arenaName = null;
		r.tap(MenuCanvas.R_ARENA[1]);
		r.text(mira.id);
		answer();
		assertEquals(mira.id, r.game.gameCanvas.arenaName);
		back(CONST.MMODE_ARENA);
	}

	@Test
	public void arenaLogReportsAnAttackAndOfflineFallsBack() throws Exception {
		menu(8);
		// Hero is put on the server and the bots removed before Rival's fetch, so opening the
		// arena shows a log of Rival's attack. It pays 15 to 34 gold and 1 to 2 gems.
		MMain.TOT_GOLD = 1000;
		MMain.TOT_JEM = 10;
		get("arenainfo.php?st=1&id=Hero&lv=8&crown=0&win=0&lose=0&unit0=1&unit1=1&unit2=1&unit3=1");
		r.server.bots.clear();
		get("erand.php?id=Rival");
		r.tap(MenuCanvas.MAIN_RECT[5]);
		answer();
		answer();
		assertTrue(m.showLog);
		assertEquals("Rival", MCanvas.LOG_NAME);
		assertEquals(0, m.LOG_WIN);
		assertTrue(MMain.TOT_GOLD >= 1015 && MMain.TOT_GOLD <= 1034);
		assertTrue(MMain.TOT_JEM >= 11 && MMain.TOT_JEM <= 12);
		// offline, a made-up opponent of the player's tier wins
		r.tap(MenuCanvas.R_BACK);
		assertFalse(m.showLog);
		r.tap(MenuCanvas.R_BACK);
		// Resetting logChecked lets the log show again. With no network, the opponent is a made-up
		// name from arena strings 21 to 24, it wins, and 10 to 19 gold is lost.
		m.logChecked = false;
		int gold = MMain.TOT_GOLD;
		ConnectivityManager cm = (ConnectivityManager) r.game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		r.tap(MenuCanvas.MAIN_RECT[5]);
		assertTrue(m.showLog);
		assertTrue(Arrays.asList(MCanvas.strArena).subList(21, 25).contains(MCanvas.LOG_NAME));
		assertEquals(1, m.LOG_WIN);
		assertTrue(gold - MMain.TOT_GOLD >= 10 && gold - MMain.TOT_GOLD <= 19);
	}

	@Test
	public void recordedBattleStartsFromTheArena() throws Exception {
		menu(8);
		m.open(CONST.MENU_ARENA);
		answer();
		answer();
		// With no record this tap does nothing. Once game.record is set, the same tap starts the
		// recorded battle.
		r.tap(MenuCanvas.R_ARENA[2]);
		assertSame(m, MMain.curr);
		r.game.record = new Record(r.game.gameCanvas);
		r.tap(MenuCanvas.R_ARENA[2]);
		assertEquals(CONST.GMODE_RECORD, MMain.GAME_MODE);
		back(CONST.MMODE_ARENA);
		assertEquals(CONST.MENU_ARENA, m.menu);
	}
}
