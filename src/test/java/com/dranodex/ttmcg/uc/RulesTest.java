/*
 * Loads the game through a Robolectric activity so Data's tables are filled, then calls the rule
 * methods of MCanvas, Coupon, Quest and Antiq directly. Each result is checked against the loaded
 * tables or against values the test has set by hand. The tests write into static tables and
 * totals. load() therefore hands those arrays to Kept and records the gold, gem and map totals.
 * restore() calls kept.restore(), writes the recorded totals back and clears the event index and
 * the popup flag.
 */
package com.dranodex.ttmcg.uc;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The public rules, called directly once MyGame has loaded Data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class RulesTest {
	MyGame game;
	/**
	 * Built over the Data arrays the tests here write to; restore() is called on it after each
	 * test.
	 */
	Kept kept;
	int gold, gem, map;

	@Before
	public void load() {
		// MMain.curr is static and outlives a test, so it is cleared before the activity is built.
		MMain.curr = null;
		game = Robolectric.buildActivity(MyGame.class).setup().get();
		kept = new Kept(Data.ar_monData[5], Data.unitLv, Data.unitExp, Data.ar_castleStatPoints, Data.ar_antiqVal,
				Data.laboratoryLv, Data.hotPatch, Data.couponUsedData, Data.questData, Data.antiqLv, Data.antiqState,
				Data.antiqInstall, Data.antiqTot);
		gold = MMain.TOT_GOLD;
		gem = MMain.TOT_JEM;
		map = MMain.MAP_NO;
	}

	@After
	public void restore() {
		kept.restore();
		MMain.TOT_GOLD = gold;
		MMain.TOT_JEM = gem;
		// MAP_NO is a byte field, hence the cast back from the int copy.
		MMain.MAP_NO = (byte) map;
		MMain.EVENT_GEM_IDX = -1;
		MCanvas.onPopup = false;
	}

	@Test
	public void unitStatsLevelsAndExp() {
		// Row 5 of ar_monData is unit 5's stat row; each slot is the stat index passed as
		// getUnitStat's second argument.
		int[] u = Data.ar_monData[5];
		u[0] = 100; // HP
		u[1] = 40;
		u[5] = 10;
		u[15] = 3; // group
		u[26] = 1; // grade
		MCanvas c = game.logoCanvas;
		assertEquals(100, c.getUnitStat(5, (byte) 0, 0));
		assertEquals(110, c.getUnitStat(5, (byte) 0, 1));
		// 10% a level for five levels (truncated), then 7%.
		assertEquals(160, c.getUnitStat(5, (byte) 0, 5));
		assertEquals(171, c.getUnitStat(5, (byte) 0, 6));
		// Stat 1 stays 40 at level 6, so the growth above does not apply to it.
		assertEquals(40, c.getUnitStat(5, (byte) 1, 6));
		// In group 3, stat 5 gains one a level: 10 + 4 = 14.
		assertEquals(14, c.getUnitStat(5, (byte) 5, 4));
		u[15] = 1; // groups 1, 2, 6, 7 gain range every second level
		// Every second level gives 4 / 2 = 2 more: 12.
		assertEquals(12, c.getUnitStat(5, (byte) 5, 4));

		Data.unitLv[1] = 2;
		Data.unitExp[1] = 0;
		// Unit 5's level and experience live in slot 1 of unitLv and unitExp.
		assertEquals(2, MCanvas.getUnitCurLevel(5));
		assertEquals(500, MCanvas.getUnitLvUpExp(5)); // (level + grade) * 100 + 200
		// At level 2 with grade 1 a level needs (2 + 1) * 100 + 200 = 500, so 700 levels up once
		// and leaves 200; true means a level was gained.
		assertTrue(MCanvas.addUnitExp(5, 700));
		assertEquals(3, Data.unitLv[1]);
		assertEquals(200, MCanvas.getUnitCurExp(5));
		// Level 3 needs (3 + 1) * 100 + 200 = 600, and 200 + 399 = 599 falls one short, so false
		// and no level change.
		assertFalse(MCanvas.addUnitExp(5, 399));
		assertEquals(3, Data.unitLv[1]);
	}

	@Test
	public void castleData() {
		int[][] t = Data.ar_castleData;
		// Some cells are scaled: row 0 column 2 by 100, row 8 column 2 by 600 less one, while row
		// 1 column 3 comes back as stored.
		assertEquals(t[0][2] * 100, MCanvas.getCastleData(0, 2, false));
		assertEquals(t[1][3], MCanvas.getCastleData(1, 3, false));
		assertEquals(t[8][2] * 600 - 1, MCanvas.getCastleData(8, 2, false));
		// Row 9 column 3 is the sum of row 5's columns 1 to 3, and row 9 column 0 gives 0.
		assertEquals(t[5][1] + t[5][2] + t[5][3], MCanvas.getCastleData(9, 3, false));
		assertEquals(0, MCanvas.getCastleData(9, 0, false));
		// A column or row one past the table's end gives 0 rather than throwing.
		assertEquals(0, MCanvas.getCastleData(0, t[0].length, false));
		assertEquals(0, MCanvas.getCastleData(t.length, 0, false));

		// Real values add the stat points (kept one slot later) and, for HP, antique 9's percent.
		Data.ar_antiqVal[9] = 0;
		// Type 0's points sit in slot 1 and type 1's in slot 2; antique 9 is zeroed first so the
		// HP value carries no percent.
		Data.ar_castleStatPoints[1] = 2;
		Data.ar_castleStatPoints[2] = 3;
		int hp = t[0][1] * 100 + Data.ar_castleStatAdd[0] * 2;
		assertEquals(hp, MCanvas.getCastleData(0, 1, true));
		assertEquals(t[1][1] + Data.ar_castleStatAdd[1] * 3, MCanvas.getCastleData(1, 1, true));
		Data.ar_antiqVal[9] = 10;
		// With antique 9 at 10, HP gains a tenth: 2000 becomes 2200.
		assertEquals(hp + hp / 10, MCanvas.getCastleData(0, 1, true));
	}

	@Test
	public void laboratoryData() {
		// Potion values scale by a whole factor that depends on potion and level; potion 1 at
		// level 0 gives 0.
		assertEquals(Data.ar_potionData[0][3] * 4, MCanvas.getPotionData(0, 3, 2));
		assertEquals(0, MCanvas.getPotionData(1, 1, 0));
		assertEquals(Data.ar_potionData[1][1] * 3, MCanvas.getPotionData(1, 1, 3));
		// At level 2 a totem cell gains a flat amount that differs by totem and column: 8, 4, 4,
		// and nothing for totem 1 column 3.
		assertEquals(Data.ar_totemData[3][2] + 8, MCanvas.getTotemData(3, 2, 2));
		assertEquals(Data.ar_totemData[1][2] + 4, MCanvas.getTotemData(1, 2, 2));
		assertEquals(Data.ar_totemData[0][3] + 4, MCanvas.getTotemData(0, 3, 2));
		assertEquals(Data.ar_totemData[1][3], MCanvas.getTotemData(1, 3, 2));
		int cool = Data.ar_spellData[2][6];
		assertEquals(cool, MCanvas.getSpellData(2, 6, 0));
		// Level 3 cuts the cooldown by 30% in integer maths: 25 gives 25 - 750 / 100 = 18.
		assertEquals(cool - cool * 30 / 100, MCanvas.getSpellData(2, 6, 3));
		assertEquals(Data.ar_spellData[2][8] * 3, MCanvas.getSpellData(2, 8, 1));

		// Totems are type 1: slots 5..9. The first locked one is the next to learn; the lowest
		// level among the learned ones is the next to raise.
		byte[] lv = { 1, 0, 2, -1, -1 };
		// -1 marks a locked totem.
		System.arraycopy(lv, 0, Data.laboratoryLv, 5, 5);
		// The first -1 is at offset 3, so 3 is next to learn; among 1, 0, 2 the lowest, 0, is at
		// offset 1.
		assertEquals(3, MCanvas.getNewLaboratoryId((byte) 1));
		assertEquals(1, MCanvas.getLvupLaboratoryId((byte) 1));
		Data.laboratoryLv[8] = Data.laboratoryLv[9] = 2;
		// With offsets 3 and 4 learned too, nothing is left to learn, so -1.
		assertEquals(-1, MCanvas.getNewLaboratoryId((byte) 1));
	}

	@Test
	public void inAppAmountsAndEventBonus() {
		int[] p = Data.ar_inappData[7];
		MMain.EVENT_GEM_IDX = -1;
		// With no event, the bonus is the product's own percent in column 2: 100 gems at 20% gives
		// 120. Column 1 is the price.
		assertEquals(p[0] + p[0] * p[2] / 100, MCanvas.getInappTotMount(7));
		assertEquals(p[1], MCanvas.getInappPrice(7));
		// The event product (index from 6) takes its bonus from the hot patch.
		MMain.EVENT_GEM_IDX = 1;
		Data.hotPatch[16] = 50;
		assertEquals(p[0] + p[0] / 2, MCanvas.getInappTotMount(7));
		int[] q = Data.ar_inappData[8];
		assertEquals(q[0] + q[0] * q[2] / 100, MCanvas.getInappTotMount(8));
	}

	@Test
	public void int2byteIsBigEndianAndRoundTrips() {
		byte[] b = new byte[6];
		// The four bytes land at offsets 1 to 4, most significant first, and offsets 0 and 5 stay
		// 0.
		MCanvas.int2byte(b, 1, 0x01020384);
		assertArrayEquals(new byte[] { 0, 1, 2, 3, (byte) 0x84, 0 }, b);
		assertEquals(0x01020384, MCanvas.byte2int(b, 1));
		// All bits set, the sign bit alone, the largest positive value, and a middle byte with its
		// top bit set: each byte must come back without its sign spreading.
		for (int v : new int[] { -1, Integer.MIN_VALUE, Integer.MAX_VALUE, 0x80FF00 }) {
			MCanvas.int2byte(b, 2, v);
			assertEquals(v, MCanvas.byte2int(b, 2));
		}
	}

	@Test
	public void couponDecodingAndPeriod() {
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, so one is added to match the coupon's month.
		int m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
		Data.couponUsedData[3] = false;
		// Fields in order: type, id, month, day, period in weeks, gems, gold in hundreds, stones,
		// tickets; period 1 reads back as 7 days and gold 5 as 500.
		Coupon c = new Coupon(MenuTest.code(4, 3, m, d, 1, 123, 5, 2, 1));
		assertEquals(4, c.type);
		assertEquals(3, c.id);
		assertEquals(m, c.month);
		assertEquals(d, c.day);
		assertEquals(7, c.period);
		assertEquals(123, c.rewardJem);
		assertEquals(500, c.rewardGold);
		assertEquals(2, c.rewardStone);
		assertEquals(1, c.rewardTicket);
		assertTrue(c.chkUseable());
		assertFalse(MCanvas.onPopup);

		c.setCouponReward(); // an event coupon is used once
		assertTrue(Data.couponUsedData[3]);
		// With couponUsedData[3] set, the same event coupon is refused with popup 22, while a type
		// 1 coupon with id 3 is still accepted.
		assertFalse(new Coupon(MenuTest.code(4, 3, m, d, 1, 123, 5, 2, 1)).chkUseable());
		assertEquals(22, MCanvas.popupId);
		assertTrue(new Coupon(MenuTest.code(1, 3, m, d, 1, 50, 0, 0, 0)).chkUseable());

		// A coupon starting next month has not begun: popup 20.
		assertFalse(new Coupon(MenuTest.code(1, 0, m + 1, 1, 1, 50, 0, 0, 0)).chkPeroid());
		assertEquals(20, MCanvas.popupId);
		// Began on the 2nd of last month and ran four weeks: (2 + 28) % 30 = 0, over everywhere.
		MCanvas.popupId = 0;
		assertFalse(new Coupon(MenuTest.code(1, 0, m - 1, 2, 4, 50, 0, 0, 0)).chkPeroid());
		assertEquals(21, MCanvas.popupId);
		// Last month from the 1st for four weeks: over on the 29th, without crossing into this month.
		MCanvas.popupId = 0;
		assertFalse(new Coupon(MenuTest.code(1, 0, m - 1, 1, 4, 50, 0, 0, 0)).chkPeroid());
		assertEquals(21, MCanvas.popupId);
		// From tomorrow for 17 weeks: not begun yet, whatever (day + period) % 30 gives.
		assertFalse(new Coupon(MenuTest.code(1, 0, m, d + 1, 17, 50, 0, 0, 0)).chkPeroid());
		assertEquals(20, MCanvas.popupId);
	}

	@Test
	public void questRollsAndRewards() {
		MMain.MAP_NO = 15;
		// Thirty seeds of the shared random put each daily slot through many rolls and keep every
		// run the same.
		for (int seed = 0; seed < 30; seed++) {
			MMain.rand.setSeed(seed);
			for (int id = 0; id < 3; id++) {
				// A daily quest writes state 2, its type and its target from offset id * 4.
				Quest q = new Quest((byte) 1, id);
				assertEquals(2, Data.questData[id * 4]);
				assertEquals(q.type, Data.questData[id * 4 + 1]);
				assertEquals(q.targetVal, Data.questData[id * 4 + 2]);
				assertEquals(0, q.curVal);
				if (id == 0) {
					assertEquals(0, q.type);
					// Slot 0 pays 100 per target: a target of 7 pays 700.
					assertTrue(q.targetVal >= 5 && q.targetVal <= 10);
					assertEquals(q.targetVal * 100, q.rewardVal);
				} else if (id == 1) {
					// Slot 1 draws type 1 to 3, with targets 6, 11, 8 and a flat 220.
					assertEquals(new int[] { 6, 11, 8 }[q.type - 1], q.targetVal);
					assertEquals(220, q.rewardVal);
				} else {
					// Slot 2 draws type 4 to 7, with targets 6, 13, 13, 39; type 7 pays 260 and
					// the rest 240.
					assertEquals(new int[] { 6, 13, 13, 39 }[q.type - 4], q.targetVal);
					assertEquals(q.type == 7 ? 260 : 240, q.rewardVal); // a combo pays by its target
				}
			}
		}

		// Normal quest 3 (type 3): progress capped at its target, paid once.
		Data.questData[3 * 2 + 12] = 2;
		// Normal quests take two bytes each from offset 12, state then progress; quest 3 uses
		// offsets 18 and 19.
		Data.questData[3 * 2 + 13] = 0;
		Quest q = new Quest((byte) 3);
		assertFalse(q.complete);
		// Adding 100 stops at the target in ar_questData, row 3 of rows four wide.
		q.addVal(100, false);
		assertEquals(Data.ar_questData[3 * 4 + 2], Data.questData[3 * 2 + 13]);
		int gold = MMain.TOT_GOLD, gem = MMain.TOT_JEM;
		// Completion pays 350 gold and hotPatch[11] gems and sets the state to 3, so the second
		// call pays nothing.
		q.chkComplete(false);
		assertEquals(gold + 350, MMain.TOT_GOLD);
		assertEquals(gem + Data.hotPatch[11], MMain.TOT_JEM);
		assertEquals(3, Data.questData[3 * 2 + 12]);
		q.chkComplete(false);
		assertEquals(gold + 350, MMain.TOT_GOLD);
	}

	@Test
	public void antiquePriceAndBonusByLevel() {
		java.util.Arrays.fill(Data.antiqInstall, (byte) 0);
		java.util.Arrays.fill(Data.antiqState, (byte) 0);
		Data.antiqTot[0] = 1;
		Data.antiqLv[0] = 3;
		Antiq a = new Antiq((byte) 0, false);
		// At level 3 the price is the base plus half the base for each of the two levels past the
		// first: base * 2.
		assertEquals(Antiq.ar_price[a.TYPE] * 2, a.PRICE); // half the base more a level past the first
		assertTrue(a.set((byte) 1));
		// Installing in slot 1 succeeds and writes the effect plus ADD for each level past the
		// first.
		assertEquals(a.EFF + a.ADD * 2, Data.ar_antiqVal[0]);
	}
}
