package com.dranodex.ttmcg.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The battles as the menu starts them (GAME_MODE, MAP_NO and the like, then setMode) and as the player
 * plays them (taps on the cards and buttons), then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BattleTest {
	GameRunner r;
	GameCanvas gc;
	Kept kept;
	Quest[] quests;
	Object[] statics;
	int nQuest;
	/** MMain's fields the battles change, put back after each test with Data's arrays. */
	static final String[] STATICS = { "MAP_NO", "BUILD_OFF", "BUILD_STEP3", "GAME_MODE", "GAME_SPEED", "TOT_GOLD",
			"CASTLE_EXP", "TOT_STAR", "TOT_WIN", "TOT_LOSE", "TOT_WIN2", "TOT_LOSE2", "TOT_CROWN", "ARENA_GRADE2", "SND_BGM" };

	/** Boots to the start flow; every battle state a test relies on is set here. */
	void boot(int mapNo) throws Exception {
		r = GameRunner.boot();
		gc = r.game.gameCanvas;
		kept = new Kept(Data.tutorialFlag, Data.ar_getUnit, Data.ar_unitSlot, Data.unitLv, Data.unitExp,
				Data.laboratoryLv, Data.itemData, Data.ditemTot, Data.ditemLv, Data.ar_antiqVal, Data.ar_castleStatPoints,
				Data.stageStar, Data.stageClear, Data.ar_dungeonStateData, Data.questData, Data.ar_getArenaItem,
				Data.antiqTot, Data.antiqLv, Data.antiqState, Data.antiqInstall, Data.hotPatch);
		quests = MCanvas.quest.clone();
		nQuest = MCanvas.totNQuest;
		statics = new Object[STATICS.length];
		for (int i = 0; i < STATICS.length; i++)
			statics[i] = MMain.class.getField(STATICS[i]).get(null);
		MMain.MAP_NO = (byte) mapNo;
		MMain.BUILD_OFF = 0;
		MMain.GAME_SPEED = 0;
		MMain.SND_BGM = true;
		Arrays.fill(Data.tutorialFlag, (byte) 1);
		set(Data.ar_getUnit, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		set(Data.ar_unitSlot, 0, 1, -1, -1);
		Arrays.fill(Data.unitLv, (byte) 0);
		Arrays.fill(Data.unitExp, 0);
		Arrays.fill(Data.laboratoryLv, (byte) -1);
		Arrays.fill(Data.itemData, 0);
		Arrays.fill(Data.ditemTot, (byte) 0);
		Arrays.fill(Data.ar_antiqVal, 0);
		Arrays.fill(Data.ar_castleStatPoints, (byte) 0);
		Arrays.fill(Data.stageStar, (byte) 0);
		Arrays.fill(MCanvas.quest, null);
	}

	@After
	public void tearDown() throws Exception {
		r.settle();
		r.stop();
		kept.restore();
		System.arraycopy(quests, 0, MCanvas.quest, 0, quests.length);
		MCanvas.totNQuest = nQuest;
		for (int i = 0; i < STATICS.length; i++)
			MMain.class.getField(STATICS[i]).set(null, statics[i]);
		MCanvas.tutorialCnt = MCanvas.tutorialPointCnt = 0;
	}

	static void set(byte[] a, int... v) {
		for (int i = 0; i < v.length; i++)
			a[i] = (byte) v[i];
	}

	/**
	 * Ticks of the current screen as the runner's tick runs them (mRun, then a frame); a screen
	 * that has just started its own timer is settled first.
	 */
	void tick(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			if (MMain.curr.timer != null)
				r.settle();
			MMain.curr.mRun();
			MCanvas.stateCount++;
			r.draw();
		}
	}

	/** A drag across the field, from x to x - dx. */
	void drag(int x, int dx) {
		long t = android.os.SystemClock.uptimeMillis();
		int[] path = { x, x - dx / 2, x - dx };
		for (int i = 0; i < 4; i++) {
			int a = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float px = (float) path[Math.min(i, 2)] * MMain.scrH2 / MMain.scrH, py = 300f * MMain.scrH2 / MMain.scrH;
			MMain.curr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, a, px, py, 0));
		}
		r.idle();
	}

	boolean until(BooleanSupplier c, int max) throws Exception {
		for (int i = 0; i < max && !c.getAsBoolean(); i++)
			tick(1);
		return c.getAsBoolean();
	}

	/** As the menu starts a battle: GAME_MODE set, then the battle screen. */
	void enter(int mode) throws Exception {
		MMain.GAME_MODE = (byte) mode;
		MMain.setMode(gc, mode);
		r.idle();
		assertTrue(until(() -> gc.gameState == CONST.GSTATE_BATTLE, 60));
	}

	void tapRect(int i) throws Exception {
		r.tap(RES.rRect[i]);
		tick(1);
	}

	/** Summons by tapping the unit cards (and now and then the worker) until cond holds. */
	boolean play(BooleanSupplier cond, int max) throws Exception {
		for (int i = 0; i < max && !cond.getAsBoolean(); i++) {
			if (i % 25 == 0) {
				r.tap(187, 630);
				r.tap(307, 630);
			}
			if (i % 150 == 0)
				r.tap(60, 630);
			tick(1);
		}
		return cond.getAsBoolean();
	}

	/** The result (or defeat) panel, then a tap: back in the menu. */
	void leave() throws Exception {
		assertTrue(until(() -> (gc.gameState == CONST.GSTATE_RESULT || gc.gameState == CONST.GSTATE_GAMEOVER)
				&& gc.stateCnt > 25, 200));
		r.tap(640, 360);
		tick(1);
		assertSame(r.game.menuCanvas, MMain.curr);
	}

	int count(Monster[] list, int id) {
		int n = 0;
		for (Monster m : list)
			if (m != null && m.live && (id < 0 || m.id == id))
				n++;
		return n;
	}

	/** The screen x (taps) of a field x, with the view as it stands. */
	int screenX(int x) {
		return x - (gc.camX - MMain.scrW) + MCanvas.adtX;
	}

	// ------------------------------------------------------------------------------ the jobs

	@Test
	public void warStageIsFoughtWonAndSaved() throws Exception {
		boot(0);
		Data.questData[4] = 2;
		Data.questData[5] = CONST.QUEST_VICTORY;
		Data.questData[6] = 3;
		Data.questData[7] = 0;
		MCanvas.quest[1] = new Quest((byte) 2, 1);
		Data.questData[13] = 0;
		MCanvas.quest[3] = new Quest((byte) 0); // hunt goblins
		MCanvas.totNQuest = 1;
		int gold = MMain.TOT_GOLD, castleExp = MMain.CASTLE_EXP, wins = MMain.TOT_WIN;
		gc.warStage = 0;
		enter(CONST.GMODE_WAR);
		assertEquals(2, gc.building.length);
		assertTrue(gc.building[gc.myTowerId].live && gc.building[gc.myTowerId].own == CONST.BLDOWN_MY);
		assertTrue(gc.building[gc.enemyTowerId].buildX > gc.building[gc.myTowerId].buildX);
		int[] food = { gc.food, 0 };
		assertTrue(play(() -> {
			if (gc.food > food[0])
				food[1]++;
			food[0] = gc.food;
			return gc.gameState != CONST.GSTATE_BATTLE;
		}, 3000));
		assertTrue("workers brought food", food[1] > 0);
		assertTrue("the player's units fought the enemy's", gc.totKillUnit > 0 && count(gc.partner, 1) + count(gc.partner, 2) > 0);
		assertTrue(gc.win);
		assertFalse(gc.building[gc.enemyTowerId].live);
		assertEquals(1, MCanvas.quest[1].curVal);
		assertTrue(MCanvas.quest[3].curVal > 0);
		leave();
		assertEquals(1, MMain.MAP_NO);
		assertTrue(Data.stageStar[0] > 0 && Data.stageClear[0] == 1);
		assertTrue(MMain.TOT_GOLD > gold && MMain.CASTLE_EXP > castleExp);
		assertTrue(Data.unitExp[0] > 0 || Data.unitLv[0] > 0);
		assertEquals(wins + 1, MMain.TOT_WIN);
		// all saved: the records read back
		int g = MMain.TOT_GOLD;
		MMain.MAP_NO = 0;
		MMain.TOT_GOLD = 0;
		Data.stageStar[0] = 0;
		MCanvas.loadGameData();
		MCanvas.loadEtcData();
		MCanvas.loadItemData();
		assertEquals(1, MMain.MAP_NO);
		assertTrue(Data.stageStar[0] > 0);
		assertEquals(g, MMain.TOT_GOLD);
	}

	@Test
	public void bossStageSpeaksCastsAndFallsWithItsBoss() throws Exception {
		boot(5);
		Data.hotPatch[2] = 50; // the server's extra boss health, in percent
		gc.warStage = 5;
		enter(CONST.GMODE_WAR);
		assertTrue(gc.BOSS_STAGE);
		Enemy boss = gc.boss;
		assertTrue(boss.boss && boss.live && boss.id == Data.ar_worldBoss[0]);
		int hp = MCanvas.getUnitMonStat(boss.id, (byte) 0, (byte) 5) * 10;
		assertEquals(hp + hp / 2, boss.HP);
		assertEquals(boss.HP, boss.curHp);
		assertEquals(3, gc.dlgState);
		// boss 60 marches at 120 s and speaks; its anger skill runs from 20 s
		gc.battleCnt = 119 * GameCanvas.FPS;
		assertTrue(until(() -> gc.dlgState == 1, 2 * GameCanvas.FPS));
		assertTrue(boss.angryFlag);
		// it meets the player's units: its spell, run once a tick, and the boss music at the first blow
		assertTrue(play(() -> gc.spell2.createTime != 0, 1500));
		assertTrue(gc.spell2.live);
		int runs = gc.spell2.runCnt;
		tick(1);
		assertEquals(runs + 1, gc.spell2.runCnt);
		assertTrue(play(() -> gc.flag_startBGM, 1500));
		// the enemy castle falling does not end a boss stage
		gc.building[gc.enemyTowerId].initHit(1000000, 0);
		tick(60);
		assertFalse(gc.building[gc.enemyTowerId].live);
		assertEquals(CONST.GSTATE_BATTLE, gc.gameState);
		boss.initHit(1000000, null, null);
		assertTrue(until(() -> gc.gameState == CONST.GSTATE_CLEAR, 60));
		assertFalse(boss.live);
		leave();
		assertEquals(6, MMain.MAP_NO);
	}

	@Test
	public void totemsSpellsAndPotionsArePaidAndWork() throws Exception {
		boot(2);
		Data.laboratoryLv[5] = 0; // totem 0, the arrow totem
		Data.itemData[10] = 1; // one totem 5, the skeleton totem
		Data.laboratoryLv[11] = 0; // spell 1, heal and a shield on the castle
		Data.laboratoryLv[12] = 0; // spell 2, frost
		Data.laboratoryLv[0] = 0; // potion 0
		gc.warStage = 2;
		enter(CONST.GMODE_WAR);
		assertTrue(gc.canUseTotem);
		// the view dragged toward the enemy
		int cam = gc.camX;
		drag(900, 600);
		assertEquals(cam + 600, gc.camX);
		// a totem: the button aims, a tap on the field places it, for gold
		gc.gold = 100;
		tapRect(81);
		r.tap(1100, 400);
		tick(1);
		Totem t = gc.totem[0];
		assertTrue(t.live);
		assertEquals(1100 + 600, t.X);
		assertEquals(100 - t.COST, gc.gold);
		// the item totem, second on the button, uses up its stock and raises skeletons
		tapRect(81);
		tapRect(81);
		r.tap(300, 400);
		tick(1);
		assertEquals(0, Data.itemData[10]);
		assertFalse(gc.totem[5].useable);
		assertTrue(until(() -> count(gc.partner, CONST.SPCMON_SKELL) > 0, 30));
		// the castle's shield spell, for mana
		gc.mana = 100;
		Building castle = gc.building[gc.myTowerId];
		tapRect(83);
		r.tap(200, 400);
		tick(1);
		assertEquals(100 - gc.spell[1].MANA, gc.mana);
		int hp = castle.curHP;
		castle.initHit(500, 0);
		assertTrue(castle.invin);
		assertEquals(hp, castle.curHP);
		// the arrow totem shoots what comes in reach
		assertTrue(until(() -> t.msl[0].frmCnt + t.msl[1].frmCnt > 0, 400));
		// frost on an enemy in view
		Enemy target = null;
		for (Enemy e : gc.enemy)
			if (e != null && e.live && e.unitType != 0 && screenX(e.getX()) < 1250)
				target = e;
		tapRect(83);
		tapRect(83);
		r.tap(screenX(target.getX()), 400);
		tick(2);
		assertTrue(gc.spell[2].live);
		assertTrue(target.frozenFlag || !target.live);
		// a potion, armed with its button, goes to the next unit summoned and is paid with it
		assertTrue(until(() -> gc.slotCool[0] == 0, 100));
		gc.food = 200;
		tapRect(84);
		assertEquals(0, gc.armedPotion);
		int units = count(gc.partner, 1);
		tapRect(25);
		assertEquals(units + 1, count(gc.partner, 1));
		assertEquals(200 - MCanvas.getUnitData(1, CONST.MONDATA_COST) - gc.potion[0].COST, gc.food);
		assertEquals(-1, gc.armedPotion);
		Partner drunk = null;
		for (Partner p : gc.partner)
			if (p != null && p.live && p.id == 1 && (drunk == null || p.number > drunk.number))
				drunk = p;
		assertTrue(drunk.curAtk > drunk.ATK);
	}

	@Test
	public void totemsTwoFourSevenAndNineActOnTheUnitsInTheirRange() throws Exception {
		boot(2);
		Data.laboratoryLv[7] = Data.laboratoryLv[9] = 0;
		Data.itemData[12] = Data.itemData[14] = 1;
		gc.warStage = 2;
		enter(CONST.GMODE_WAR);
		int x = gc.myTowerX + 700;
		for (int id : new int[] { 2, 4, 7, 9 }) {
			Monster[] near = new Monster[6];
			for (int i = 0; i < near.length; i++)
				near[i] = id == 2 ? gc.newPartner((byte) 1, (byte) -1, x, CONST.TOWER_Y)
						: gc.newEnemy((byte) 31, x, CONST.TOWER_Y);
			gc.totem[id].create(x);
			assertTrue("totem " + id, until(() -> {
				for (Monster m : near) {
					m.setX(x + 50);
					if (id == 2 ? m.rageFlag : id == 4 ? m.fearFlag && m.curHp < m.HP : id == 7 ? lamb() : m.frozenFlag)
						return true;
				}
				return false;
			}, 200));
			for (Monster m : near)
				m.setLive(false);
			gc.totem[id].setLive(false);
		}
	}

	boolean lamb() {
		for (Enemy e : gc.enemy)
			if (e != null && e.live && e.id == CONST.SPCMON_LAMB)
				return true;
		return false;
	}

	@Test
	public void dungeonIsClearedByItsGoalWithItsItems() throws Exception {
		boot(3);
		Data.ditemTot[4] = 1;
		Data.ditemLv[4] = 2;
		set(Data.ar_dungeonStateData, 1, 0, 0, 0, 0, 0, 0);
		MCanvas.DUNGEON_TYPE = CONST.DUNGEON_TYPE_KILLMON;
		MCanvas.DUNGEON_VAL = 3;
		MCanvas.DUNGEON_TIME = 300;
		gc.dungeonId = 0;
		enter(CONST.GMODE_DUNGEON);
		DungeonItem d = new DungeonItem((byte) 4, true);
		assertEquals(d.EFF + d.ADD, Data.ar_dItemEff1[4]);
		assertEquals(d.EFF2 + d.ADD2, Data.ar_dItemEff2[4]);
		assertEquals(0, Data.ar_dItemEff1[3]);
		assertTrue(play(() -> gc.gameState != CONST.GSTATE_BATTLE, 3000));
		assertTrue(gc.win && gc.totKillUnit >= 3);
		leave();
		assertEquals(CONST.DUNGEON_STATE_COMPLETE, Data.ar_dungeonStateData[0]);
		assertEquals(CONST.DUNGEON_STATE_UNLOCK, Data.ar_dungeonStateData[1]);
		Data.ar_dungeonStateData[0] = 0;
		MCanvas.loadEtcData();
		assertEquals(CONST.DUNGEON_STATE_COMPLETE, Data.ar_dungeonStateData[0]);
	}

	@Test
	public void arenaFightsTheOpponentsArmyAndAI() throws Exception {
		boot(20);
		MMain.ARENA_GRADE2 = 12;
		MMain.BUILD_STEP3 = 4;
		int crowns = MMain.TOT_CROWN, wins = MMain.TOT_WIN2;
		gc.arenaUnit = new byte[] { 2, 3, 6, 1 };
		gc.arenaName = "Rival";
		enter(CONST.GMODE_NET);
		int castle = MCanvas.getCastleData(CONST.CASTLEDATA_HP, MMain.BUILD_OFF, true) / 2;
		assertEquals(castle, gc.building[gc.myTowerId].HP);
		assertEquals(castle, gc.building[gc.enemyTowerId].HP);
		// the opponent's totems and spells come from its AI once the fronts meet
		assertTrue(play(() -> {
			for (int i = 10; i < 17; i++)
				if (gc.totem[i].live || gc.spell[i].live)
					return true;
			return false;
		}, 1500));
		for (Enemy e : gc.enemy)
			if (e != null && e.live && e.id != CONST.OFF_MONID)
				assertTrue(e.id == 2 || e.id == 3 || e.id == 6 || e.id == 1 || e.id == CONST.SPCMON_SKELL
						|| e.id == CONST.SPCMON_DRAGONE);
		// blows on the opponent's castle drop loot
		Building base = gc.building[gc.enemyTowerId];
		int[] loot = Data.ar_getArenaItem.clone();
		for (int i = 0; i < 400 && Arrays.equals(loot, Data.ar_getArenaItem); i++)
			base.initHit(1, 0);
		assertFalse(Arrays.equals(loot, Data.ar_getArenaItem));
		// the time limit: the castle less hurt wins
		base.curHP = 1;
		gc.battleCnt = (CONST.PVP_PART1_TIME + CONST.PVP_PART2_TIME) * GameCanvas.FPS;
		tick(1);
		assertEquals(CONST.GSTATE_TIMEOVER, gc.gameState);
		base.initHit(100, 0);
		assertEquals(1, base.curHP);
		assertTrue(gc.win);
		leave();
		assertEquals(crowns + Data.hotPatch[CONST.PATCH_ARENA_CROWN], MMain.TOT_CROWN);
		assertEquals(wins + 1, MMain.TOT_WIN2);
	}

	@Test
	public void recordedArmyIsReplayedAsTheOpponent() throws Exception {
		boot(1);
		gc.warStage = 0;
		enter(CONST.GMODE_WAR);
		tapRect(25);
		tick(30);
		tapRect(26);
		assertEquals(2, r.game.record.curECnt);
		int first = r.game.record.crtFrame[0];
		gc.building[gc.enemyTowerId].initHit(1000000, 0);
		leave();
		enter(CONST.GMODE_RECORD);
		assertEquals(0, count(gc.enemy, -1));
		assertTrue(until(() -> count(gc.enemy, 1) == 1, first + 5));
		assertEquals(first, gc.battleCnt);
		assertTrue(until(() -> count(gc.enemy, 2) == 1, 40));
		assertEquals(1, count(gc.enemy, 1));
	}

	@Test
	public void tutorialStepsInBattleGuideAndSummon() throws Exception {
		boot(5);
		Data.tutorialFlag[30 / 2] = 0;
		Data.tutorialFlag[54 / 2] = 0;
		Data.tutorialFlag[56 / 2] = 0;
		gc.warStage = 5;
		enter(CONST.GMODE_WAR);
		int[] steps = { 30, 31, 54, 55, 56, 57 };
		for (int s : steps) {
			assertEquals(1, gc.tutorialState);
			assertEquals(s, MCanvas.tutorialId);
			int cnt = gc.battleCnt;
			tick(12);
			assertEquals("the battle waits", cnt, gc.battleCnt);
			r.tap(640, 650);
			tick(1);
		}
		assertEquals(0, gc.tutorialState);
		assertEquals(1, count(gc.partner, 19));
		assertEquals(1, count(gc.partner, 17));
		assertEquals(1, Data.tutorialFlag[28]);
		// the first battle: the worker step points at its button, and only that button answers
		Data.tutorialFlag[6 / 2] = 0;
		Data.tutorialFlag[8 / 2] = 0;
		gc.warStage = 0;
		enter(CONST.GMODE_WAR);
		for (int i = 0; i < 4; i++) {
			tick(12);
			r.tap(640, 650);
		}
		tick(1);
		assertTrue(MCanvas.tutorialPointCnt > 0);
		int workers = count(gc.partner, 0);
		tapRect(25);
		assertEquals(0, count(gc.partner, 1));
		tapRect(24);
		assertEquals(workers + 1, count(gc.partner, 0));
		assertEquals(0, MCanvas.tutorialPointCnt);
	}

	// ------------------------------------------------------------------------------ the rules

	@Test
	public void summonsPauseAndDefeatFollowTheRules() throws Exception {
		boot(4);
		int losses = MMain.TOT_LOSE;
		gc.warStage = 4;
		enter(CONST.GMODE_WAR);
		// a card without food, during its cooldown, or with the army full summons nothing
		gc.food = 5;
		tapRect(25);
		assertEquals("no food, no unit", 0, count(gc.partner, 1));
		assertEquals(5, gc.food);
		gc.food = 100;
		tapRect(25);
		assertEquals(1, count(gc.partner, 1));
		assertEquals(100 - MCanvas.getUnitData(1, CONST.MONDATA_COST), gc.food);
		tapRect(25);
		assertEquals("still cooling down", 1, count(gc.partner, 1));
		assertTrue(until(() -> gc.slotCool[0] == 0, 60));
		int room = MCanvas.getCastleData(CONST.CASTLEDATA_POPULATION, 0, true);
		while (gc.population() < room)
			gc.newPartner((byte) 1, (byte) -1, 400, CONST.TOWER_Y);
		gc.food = 100;
		int n = count(gc.partner, 1);
		tapRect(25);
		assertEquals("the army is full", n, count(gc.partner, 1));
		assertEquals(100, gc.food);
		// the app's pause holds the battle until a tap
		r.game.onPause();
		r.game.onResume();
		assertTrue(gc.paused);
		int cnt = gc.battleCnt, x = gc.partner[1].getX();
		tick(20);
		assertEquals(cnt, gc.battleCnt);
		assertEquals(x, gc.partner[1].getX());
		r.tap(640, 300);
		tick(3);
		assertFalse(gc.paused);
		assertTrue(gc.battleCnt > cnt);
		// the castle falls: lost, counted and saved, the stage not passed
		gc.building[gc.myTowerId].initHit(1000000, 0);
		assertTrue(until(() -> gc.gameState == CONST.GSTATE_GAMEOVER, 60));
		assertFalse(gc.win);
		leave();
		assertEquals(4, MMain.MAP_NO);
		assertEquals(losses + 1, MMain.TOT_LOSE);
		MMain.TOT_LOSE = 0;
		MCanvas.loadGameData();
		assertEquals(losses + 1, MMain.TOT_LOSE);
	}

	@Test
	public void enemyMeleeBringsTheCastleDown() throws Exception {
		boot(2);
		gc.warStage = 2;
		enter(CONST.GMODE_WAR);
		gc.building[gc.myTowerId].curHP = 40;
		for (int i = 0; i < 3; i++)
			gc.newEnemy((byte) 31, gc.myTowerX + 200 + i * 30, CONST.TOWER_Y);
		assertTrue(until(() -> gc.gameState == CONST.GSTATE_GAMEOVER, 600));
		leave();
	}

	@Test
	public void eachPotionDoesWhatItsInfoSays() throws Exception {
		boot(1);
		gc.warStage = 1;
		Arrays.fill(Data.laboratoryLv, 0, 5, (byte) 2);
		enter(CONST.GMODE_WAR);
		for (byte i = 0; i < 10; i++) {
			Partner p = gc.newPartner((byte) 9, i, 400, CONST.TOWER_Y);
			Potion pt = new Potion(i, false);
			int t = pt.EFF_TYPE;
			assertTrue("potion " + i, t == CONST.INFO_ATK ? p.curAtk > p.ATK : t == CONST.INFO_DEF ? p.curDef > p.DEF
					: t == CONST.INFO_INVIN_TIME ? p.invinFlag : p.bufIdx == 1);
			// the laboratory level reaches the unit: the info's EFF + ADD x level
			if (i == 3)
				assertEquals(pt.POWER * 20, p.invinCnt);
		}
	}

	@Test
	public void relicsNamedForGoldAndExpRaiseTheResult() throws Exception {
		boot(1);
		Arrays.fill(Data.antiqTot, (byte) 1);
		int[] sum = new int[11];
		for (byte i = 0; i < CONST.TOT_ANTIQ; i++) {
			Antiq a = new Antiq(i, false);
			if ((a.TYPE == CONST.ANTIQ_EFF_GETGOLD || a.TYPE == CONST.ANTIQ_EFF_EXP) && a.set(CONST.ANTIQ_STATE_INSTALL))
				sum[a.TYPE] += a.EFF;
		}
		gc.warStage = 1;
		enter(CONST.GMODE_WAR);
		gc.building[gc.enemyTowerId].initHit(1000000, 0);
		assertTrue(until(() -> gc.gameState == CONST.GSTATE_CLEAR, 60));
		assertEquals(MMain.getPercent(48, 100 + sum[CONST.ANTIQ_EFF_GETGOLD], 100), gc.resultGold);
		assertEquals(MMain.getPercent(35, 100 + sum[CONST.ANTIQ_EFF_EXP], 100), gc.resultExp);
	}

	@Test
	public void dungeonGoalsByType() throws Exception {
		boot(3);
		MCanvas.DUNGEON_TIME = 100;
		// the buildings down
		MCanvas.DUNGEON_TYPE = CONST.DUNGEON_TYPE_DESTROY;
		MCanvas.DUNGEON_VAL = 2;
		gc.dungeonId = 1;
		enter(CONST.GMODE_DUNGEON);
		assertEquals(4, gc.building.length);
		gc.building[gc.enemyTowerId].initHit(1000000, 0);
		gc.building[2].initHit(1000000, 0);
		tick(60);
		assertEquals("the castle is not the goal", CONST.GSTATE_BATTLE, gc.gameState);
		gc.building[3].initHit(1000000, 0);
		assertEquals(CONST.GSTATE_CLEAR, gc.gameState);
		leave();
		// the boss
		MCanvas.DUNGEON_TYPE = CONST.DUNGEON_TYPE_BOSS;
		enter(CONST.GMODE_DUNGEON);
		assertEquals(Data.ar_dungeonBoss[1], gc.boss.id);
		gc.boss.initHit(1000000, null, null);
		assertTrue(until(() -> gc.gameState == CONST.GSTATE_CLEAR, 60));
		leave();
		// holding out DUNGEON_TIME
		MCanvas.DUNGEON_TYPE = CONST.DUNGEON_TYPE_DEF;
		enter(CONST.GMODE_DUNGEON);
		gc.battleCnt = 100 * GameCanvas.FPS - 2;
		tick(3);
		assertEquals(CONST.GSTATE_CLEAR, gc.gameState);
		leave();
		// out of time before the goal: lost
		MCanvas.DUNGEON_TYPE = CONST.DUNGEON_TYPE_KILLMON;
		MCanvas.DUNGEON_VAL = 50;
		enter(CONST.GMODE_DUNGEON);
		gc.battleCnt = 100 * GameCanvas.FPS - 2;
		tick(3);
		assertEquals(CONST.GSTATE_TIMEOVER, gc.gameState);
		assertFalse(gc.win);
		leave();
	}
}
