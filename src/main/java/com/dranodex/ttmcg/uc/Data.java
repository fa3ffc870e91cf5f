package com.dranodex.ttmcg.uc;

/**
 * The game's tables and saved state. The saved arrays are written to the database by
 * MCanvas.save* in field order, so their lengths are the record layout and must not change;
 * their initial values are a new player's state.
 */
public class Data {

	public static byte[] ar_unitSlot = { 0, -1, -1, -1 };
	/** Unit owned in each group (MONGROUP_*), -1 = none; owned groups come first. */
	public static byte[] ar_getUnit = { 1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public static byte[] stageClear = new byte[CONST.TOT_WAR];
	public static byte[] unitLv = new byte[9];
	public static byte[] skillLv = filled(22, -1);
	/** Laboratory level per type*5+slot (potions, totems, spells); -1 = not learned. */
	public static byte[] laboratoryLv = filled(15, -1);
	public static byte[] buildLv = new byte[3];
	public static byte[] ar_castleStatPoints = new byte[11];
	public static int[] unitExp = new int[9];
	public static int[] unlockStartTime = new int[6];
	public static byte[] antiqLv = new byte[CONST.TOT_ANTIQ];
	public static byte[] antiqState = new byte[CONST.TOT_ANTIQ];
	/** Install slots: 0 = empty, else antique id + 1. */
	public static byte[] antiqInstall = new byte[CONST.MAX_ANTIQ_INSTALL];

	public static byte[] stageStar = new byte[CONST.TOT_WAR];
	public static byte[] tutorialFlag = new byte[31];
	/** Daily quests at i*4 (state, type, target, progress), normal quest k at 12+2k, 13+2k. */
	public static byte[] questData = new byte[60];
	public static byte[] dailyShopData = new byte[16];
	public static byte[] boxData = new byte[5];
	public static byte[] eventState = new byte[4];
	public static byte[] ar_dungeonStateData = { 1, 0, 0, 0, 0, 0, 0 };

	/** Stock: potions 0..9, totems 5..9 at 10..14, spells 5..9 at 15..19. */
	public static int[] itemData = new int[20];
	public static byte[] antiqTot = new byte[CONST.TOT_ANTIQ];
	public static byte[] ditemLv = new byte[CONST.TOT_DUNGEONITEM];
	public static byte[] ditemTot = new byte[CONST.TOT_DUNGEONITEM];
	public static boolean[] couponUsedData = new boolean[26];

	/** Server settings by CONST.PATCH_*; the server's hot patch replaces them. */
	public static int[] hotPatch = { 0, -1, 0, 100, 100, 0, 0, 0, 0, 0, 1, 2, 10, 10, 0, -1, 0, 0, 0, 0 };
	public static int[] ar_antiqVal = new int[CONST.TOT_ANTIQ];
	public static int[] ar_itemMount = new int[4];
	public static int[] ar_getArenaItem = new int[4];
	public static int[] ar_dItemEff1 = new int[CONST.TOT_DUNGEONITEM];
	public static int[] ar_dItemEff2 = new int[CONST.TOT_DUNGEONITEM];

	/** Server script of each request, by CONST.CONNECT_TYPE_*. */
	public static final String[] phpName = { "alram.php", "searchid.php", "setid.php", "setinapp.php",
			"erand.php", "eid.php", "coupona.php", "coupono.php", "coupone.php", "arenaresult.php",
			"arenainfo.php", "arenalog.php", "arenarank.php", "hotpatch.php", "post.php", "orderid.php",
			"payresult.php", "order.php", "chkorder.php", "event.php", "consume.php" };

	/** Base unit offered for each group, and the MAP_NO from which it comes. */
	public static byte[] ar_menuUnitLoc = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	public static int[] ar_getUnitStage = { 0, 2, 5, 9, 14, 20, 27, 35, 45 };

	/** Rows CASTLEDATA_*, columns castle level 0..5. */
	public static int[][] ar_castleData = {
			{ 20, 30, 42, 56, 72, 90 }, // HP (x100)
			{ 300, 500, 800, 1200, 1700, 2300 }, // GOLD storage
			{ 100, 150, 210, 280, 360, 450 }, // YIELD storage
			{ 10, 12, 14, 16, 18, 20 }, // GAIN per worker trip
			{ 10, 14, 18, 22, 26, 30 }, // POPULATION
			{ 0, 2, 3, 4, 5, 6 }, // POINT
			{ 500, 1500, 3500, 7000, 12000, 20000 }, // EXP for the next level
			{ 0, 1000, 3000, 6000, 10000, 15000 }, // COST
			{ 0, 1, 2, 4, 6, 8 }, // TIME (x600 - 1)
			{ 0, 0, 0, 0, 0, 0 } }; // TOTALPOINT (sum of POINT)
	public static int[] ar_castleStatAdd = { 500, 20, 10, 1, 1, 1, 0, 0, 0, 0 };
	/** EFF, VAL, ADD per level, TIME, COST per level 0..5. */
	public static int[][] ar_castleUpgradeData = {
			{ 0, 10, 5, 300, 500, 1000, 2000, 3500, 5000, 7000 },
			{ 1, 10, 5, 300, 500, 1000, 2000, 3500, 5000, 7000 },
			{ 2, 10, 5, 300, 500, 1000, 2000, 3500, 5000, 7000 },
			{ 3, 5, 5, 600, 800, 1500, 2500, 4000, 6000, 8000 },
			{ 4, 5, 5, 600, 800, 1500, 2500, 4000, 6000, 8000 },
			{ 5, 5, 5, 600, 800, 1500, 2500, 4000, 6000, 8000 },
			{ 6, 3, 3, 900, 1000, 2000, 3000, 5000, 7000, 9000 },
			{ 7, 3, 3, 900, 1000, 2000, 3000, 5000, 7000, 9000 },
			{ 8, 3, 3, 900, 1000, 2000, 3000, 5000, 7000, 9000 } };

	/** POTION_*: EFF, ADD per level, COST, UPCOST, EFF_TYPE (INFO_*), BUF image. */
	public static int[][] ar_potionData = {
			{ 20, 10, 30, 100, 1, 1 }, // attack and speed, and the ward of buff 1
			{ 10, 5, 40, 120, 2, 0 }, // defence
			{ 100, 0, 40, 120, 30, 1 }, // buff 1 alone: no curse, fear, charm, stun, poison or frost
			{ 10, 5, 50, 150, 33, -1 }, // shield for POWER * 20 ticks
			{ 10, 5, 60, 200, 33, 0 }, // attack +50% and shield for POWER * 20 ticks
			{ 15, 0, 0, 0, 33, 1 }, // 5..9: shield for 300 ticks
			{ 15, 0, 0, 0, 33, 0 },
			{ 15, 0, 0, 0, 33, 1 },
			{ 15, 0, 0, 0, 33, 2 },
			{ 15, 0, 0, 0, 33, 0 } };
	/** TOTEM_*: EFF, ADD, TIME s, RANGE, COOLTIME s, COST, UPCOST, TYPE. */
	public static int[][] ar_totemData = {
			{ 10, 5, 10, 3, 20, 20, 150, 16 },
			{ 5, 3, 12, 4, 25, 25, 150, 1 },
			{ 20, 10, 10, 3, 25, 30, 180, 30 },
			{ 1, 1, 8, 0, 30, 30, 200, 24 },
			{ 30, 10, 10, 4, 30, 40, 250, 16 },
			{ 40, 0, 15, 4, 30, 0, 0, 16 },
			{ 20, 0, 15, 4, 30, 0, 0, 17 },
			{ 30, 0, 15, 4, 30, 0, 0, 30 },
			{ 100, 0, 20, 5, 40, 0, 0, 30 },
			{ 50, 0, 20, 5, 40, 0, 0, 16 } };
	/** SPELL_*: TYPE, EFF, ADD1, TIME s, ADD2 s, RANGE, COOLTIME s, MANA, UPCOST, EFF_TYPE, SND, TARGET. */
	public static int[][] ar_spellData = {
			{ 7, 120, 30, 1, 0, 3, 30, 30, 200, 16, 15, 1 },
			{ 1, 100, 30, 5, 1, 4, 40, 40, 200, 17, 24, 0 },
			{ 6, 20, 5, 4, 1, 3, 40, 40, 250, 30, 40, 1 },
			{ 3, 20, 5, 6, 1, 4, 45, 45, 250, 30, 40, 1 },
			{ 11, 30, 10, 6, 1, 4, 50, 50, 300, 30, 24, 0 },
			{ 0, 50, 0, 6, 0, 4, 40, 0, 0, 29, 40, 1 },
			{ 13, 150, 0, 1, 0, 4, 40, 0, 0, 16, 15, 1 },
			{ 5, 0, 0, 8, 0, 4, 40, 0, 0, 27, 40, 0 },
			{ 9, 0, 0, 3, 0, 4, 40, 0, 0, 27, 40, 1 },
			{ 10, 0, 0, 1, 0, 3, 60, 0, 0, 28, 40, 0 },
			{ 2, 30, 0, 8, 0, 20, 20, 0, 0, 30, 40, 0 },
			{ 8, 0, 0, 4, 0, 5, 20, 0, 0, 27, 40, 1 },
			{ 7, 200, 0, 1, 0, 4, 20, 0, 0, 16, 15, 1 },
			{ 12, 0, 0, 1, 0, 3, 30, 0, 0, 27, 40, 0 },
			{ 4, 0, 0, 6, 0, 5, 30, 0, 0, 27, 40, 1 } };

	/** SKILL_*: LOC, UNLOCKID, UNLOCKLV, MAXLV, value at level 1, value per level, TYPE. */
	public static int[][] ar_skillData = {
			{ 0, -1, 0, 3, 2, 1, 0 }, { 1, -1, 0, 3, 20, 5, 1 }, { 2, -1, 0, 3, 10, 5, 0 },
			{ 3, -1, 0, 3, 10, 5, 1 }, { 4, -1, 0, 3, 20, 5, 1 }, { 5, -1, 0, 3, 10, 5, 0 },
			{ 6, -1, 0, 3, 20, 10, 1 }, { 7, -1, 0, 3, 1, 1, 0 }, { 0, -1, 0, 3, 2, 1, 0 },
			{ 1, -1, 0, 3, 2, 1, 0 }, { 2, -1, 0, 3, 10, 5, 1 }, { 3, -1, 0, 3, 10, 5, 1 },
			{ 4, -1, 0, 3, 10, 5, 0 }, { 5, -1, 0, 3, 100, 50, 1 }, { 6, -1, 0, 3, 10, 5, 0 },
			{ 0, -1, 0, 3, 2, 1, 0 }, { 1, -1, 0, 3, 10, 5, 1 }, { 2, -1, 0, 3, 20, 5, 1 },
			{ 3, -1, 0, 3, 20, 5, 1 }, { 4, -1, 0, 3, 10, 5, 1 }, { 5, -1, 0, 3, 20, 10, 1 },
			{ 6, -1, 0, 3, 5, 2, 1 } };

	/**
	 * 4 per antique: TYPE (ANTIQ_EFF_*), EFF %, ADD % per level, CLASS; each id's TYPE and CLASS
	 * are what the reader of ar_antiqVal[id] applies (Partner by unit class, Totem, Spell, the
	 * castle's HP in getCastleData, the battle's gold, exp and castle DEF in GameCanvas).
	 */
	public static int[] ar_antiqData = {
			0, 5, 2, 0, 1, 5, 2, 0, 2, 5, 2, 0, 5, 10, 3, 0, 1, 10, 3, 1, 4, 10, 5, 0,
			3, 10, 3, 0, 2, 5, 2, 1, 4, 10, 3, 1, 10, 10, 3, 2, 10, 5, 2, 3, 1, 5, 2, 3,
			6, 10, 5, 2, 0, 10, 3, 3, 7, 10, 3, 2, 9, 5, 2, 2, 8, 10, 5, 3, 3, 10, 3, 1,
			4, 10, 3, 2, 5, 10, 5, 1, 2, 5, 2, 2, 2, 5, 3, 3, 3, 10, 3, 3, 4, 10, 3, 3 };
	public static int[] ar_antiqDropPer = { 10, 10, 10, 8, 8, 8, 8, 6, 6, 6, 6, 5, 5, 5, 4, 4, 4, 3, 3, 3, 2,
			2, 2, 1 };

	/** DITEM_*: EFF, ADD, EFF2, ADD2, CLASS, PER, EFFTYPE, EFF2TYPE. */
	public static int[][] ar_dungeonItemData = {
			{ 10, 5, 5, 2, 0, 30, 0, 0 }, { 10, 5, 5, 2, 1, 30, 0, 0 }, { 10, 5, 5, 2, 3, 30, 0, 0 },
			{ 3, 1, 30, 10, 0, 20, 1, 1 }, { 10, 5, 0, 0, 2, 25, 0, 0 }, { 10, 5, 5, 2, 1, 20, 0, 0 },
			{ 10, 5, 10, 5, 3, 20, 0, 0 }, { 10, 5, 5, 2, 3, 20, 0, 0 }, { 1, 1, 30, 10, 0, 10, 2, 1 },
			{ 5, 2, 5, 2, 3, 10, 3, 2 } };
	public static int[] ar_dungeonItemPrice = { 200, 200, 200, 300, 250, 300, 350, 350, 500, 600, 0, 0, 0, 0, 0,
			50, 50, 50, 80, 60, 80, 90, 90, 120, 150 };

	/** 4 per normal quest: type, target monster (as chkQuest is given it), target count, reward. */
	public static int[] ar_questData = {
			3, 31, 5, 0, 3, 32, 5, 0, 3, 33, 8, 0, 3, 34, 5, 0, 4, 35, 10, 0, 1, 60, 1, 0,
			3, 36, 10, 0, 3, 31, 20, 0, 4, 37, 10, 0, 5, 38, 5, 0, 1, 61, 1, 0, 3, 39, 15, 0,
			4, 47, 20, 0, 3, 41, 15, 0, 5, 42, 5, 0, 1, 62, 1, 0, 4, 43, 20, 0, 3, 44, 20, 0,
			4, 45, 25, 0, 5, 46, 8, 0, 1, 63, 1, 0 };

	/** Per dungeon: DUNGEON_TYPE (CONST.DUNGEON_TYPE_*), DUNGEON_VAL (goal count), DUNGEON_TIME (s). */
	public static int[][] ar_dungeonData = { { 0, 20, 180 }, { 1, 2, 180 }, { 2, 1, 240 }, { 3, 0, 120 },
			{ 0, 40, 240 }, { 1, 3, 240 }, { 2, 1, 300 } };

	/** MAP_NO from which each menu (CONST.MENU_*) opens. */
	public static byte[] ar_menuOpenStage = { 0, 0, 0, 0, 3, 0, 5, 0, 0, 0, 0, 2, 0, 8, 0 };

	/** In-app products: gems, price, bonus %; 6..11 gem packs, 15 the booster. */
	public static int[][] ar_inappData = {
			{ 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 },
			{ 60, 6, 0 }, { 300, 30, 5 }, { 680, 68, 10 }, { 1280, 128, 15 }, { 3280, 328, 20 },
			{ 6480, 648, 30 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 30, 0 } };

	/**
	 * Unit rows by id, columns CONST.MONDATA_*: 0 worker, 1..23 player units (group in column 15,
	 * next id and level in 18/19), 26..28 totem summons, 30 the enemy worker, 31..53 monsters
	 * (column 12 the stage they level from), 60..74 bosses (column 13 = 1), 75.. specials. Rows
	 * without sprites stay empty and are never created. Ranges are in 40 px; column 9 is the
	 * summon cooldown in ticks.
	 */
	public static int[][] ar_monData = rows(107, new int[][] {
			{ 60, 1, -1, 0, 10, 0, 0, 0, 10, 15, 0, 5, 0, -1, 0, -1, -1, 0, -1, -1, 0, 0, -1, -1, 0, 0, 0 },
			{ 220, 1, -1, 28, 5, 5, 1, 0, 20, 20, 1, 5, 0, 2, 0, 0, -1, 0, 10, 5, 0, 200, 0, 16, 1, 0, 0 },
			{ 140, 1, 0, 22, 5, 0, 0, 7, 25, 25, 3, 5, 0, -1, 0, 1, -1, 0, 14, 5, 0, 200, 0, 29, 1, 1, 0 },
			{ 480, 2, -1, 0, 4, 25, 1, 0, 30, 30, 2, 5, 0, -1, 0, 2, -1, 0, 12, 5, 0, 200, 0, -1, 1, 2, 0 },
			{ 160, 2, 1, 40, 4, 0, 0, 8, 40, 45, 3, 5, 0, -1, 0, 3, -1, 0, 18, 5, 0, 250, 0, 15, 1, 1, 0 },
			{ 200, 1, -1, 32, 7, 0, 1, 0, 30, 30, 1, 5, 0, 2, 0, 4, -1, 0, 11, 5, 0, 250, 0, 16, 1, 0, 0 },
			{ 300, 2, -1, 45, 5, 5, 1, 0, 40, 40, 1, 5, 0, 4, 0, 5, -1, 0, 15, 5, 0, 300, 0, 17, 1, 0, 0 },
			{ 150, 1, -1, 25, 5, 0, 0, 3, 35, 40, 6, 5, 0, -1, 0, 6, -1, 0, 17, 5, 0, 300, 0, -1, 1, 3, 0 },
			{ 150, 2, 2, 35, 5, 0, 0, 6, 45, 45, 3, 5, 0, -1, 0, 7, -1, 0, 22, 5, 0, 300, 0, 30, 1, 3, 0 },
			{ 500, 3, -1, 60, 6, 10, 1, 0, 80, 80, 1, 5, 0, 5, 0, 8, -1, 0, 19, 5, 0, 400, 0, 17, 2, 0, 1 },
			{ 330, 1, -1, 42, 5, 8, 1, 0, 30, 25, 1, 5, 0, 3, 0, 0, -1, 0, 16, 10, 1, 500, 0, 16, 2, 0, 1 },
			{ 220, 2, 4, 60, 6, 0, 0, 2, 45, 60, 4, 5, 0, -1, 0, 4, -1, 0, 13, 10, 1, 500, 0, 15, 2, 3, 1 },
			{ 720, 2, -1, 0, 4, 35, 1, 0, 40, 35, 2, 5, 0, -1, 0, 2, -1, 0, 23, 10, 1, 500, 0, -1, 2, 2, 1 },
			{ 260, 3, 5, 120, 6, 0, 0, 2, 70, 100, 4, 5, 0, -1, 0, 4, -1, 0, -1, -1, 2, 900, 0, 15, 3, 3, 2 },
			{ 210, 1, 7, 32, 5, 0, 0, 8, 35, 30, 3, 5, 0, -1, 0, 1, -1, 0, 21, 10, 1, 500, 0, 29, 2, 1, 1 },
			{ 450, 2, -1, 65, 6, 8, 1, 0, 55, 50, 1, 5, 0, 4, 0, 5, -1, 0, -1, -1, 1, 600, 0, 17, 2, 0, 1 },
			{ 480, 1, -1, 60, 6, 12, 1, 0, 45, 35, 1, 5, 0, 3, 0, 0, -1, 0, -1, -1, 2, 900, 0, 16, 3, 0, 2 },
			{ 240, 1, -1, 40, 5, 0, 0, 3, 50, 50, 6, 5, 0, -1, 0, 6, -1, 0, -1, -1, 1, 600, 0, -1, 2, 3, 1 },
			{ 240, 2, 0, 55, 4, 0, 0, 8, 50, 45, 3, 5, 0, -1, 0, 3, -1, 0, 20, 10, 1, 500, 0, 29, 2, 1, 1 },
			{ 800, 3, -1, 90, 6, 15, 1, 0, 110, 90, 1, 5, 0, 5, 0, 8, -1, 0, -1, -1, 2, 900, 0, 17, 3, 0, 2 },
			{ 260, 3, 6, 80, 4, 0, 0, 9, 70, 70, 3, 5, 0, -1, 0, 3, -1, 0, -1, -1, 2, 900, 0, 15, 3, 3, 2 },
			{ 300, 2, 0, 48, 5, 0, 0, 9, 55, 45, 3, 5, 0, -1, 0, 1, -1, 0, -1, -1, 2, 900, 0, 29, 3, 1, 2 },
			{ 240, 2, 2, 60, 5, 0, 0, 7, 70, 60, 3, 5, 0, -1, 0, 7, -1, 0, -1, -1, 1, 600, 0, 30, 2, 3, 1 },
			{ 1100, 3, -1, 0, 4, 45, 1, 0, 60, 45, 2, 5, 0, -1, 0, 2, -1, 0, -1, -1, 2, 900, 0, -1, 3, 2, 2 },
			null, null,
			{ 110, 1, -1, 12, 5, 0, 1, 0, 0, 0, 1, 5, 2, -1, 0, -1, -1, 0, -1, 16, 0, 0, 0, 16, 0, 0, 0 },
			{ 50, 1, -1, 0, 3, 0, 1, 0, 0, 0, 1, 5, 0, -1, 0, -1, -1, 0, -1, -1, 0, 0, -1, -1, 0, 0, 0 },
			{ 600, 0, 20, 40, 4, 0, 0, 6, 0, 0, 3, 5, 16, -1, 0, -1, -1, 0, -1, -1, 0, 0, -1, -1, 0, 0, 0 },
			null,
			{ 60, 0, -1, 0, 6, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, -1, -1, 0, -1, -1, 0, 0, -1, -1, 0, 0, 0 },
			mon(80, -1, 10, 5, 0, 0, 12, 1, 0, 0), mon(140, -1, 14, 4, 5, 0, 18, 1, 1, 0),
			mon(110, -1, 12, 5, 0, 0, 15, 1, 2, 0), mon(70, 9, 10, 5, 0, 6, 16, 3, 3, 1),
			mon(100, -1, 12, 8, 0, 0, 16, 1, 6, 0), mon(260, -1, 20, 4, 5, 0, 30, 1, 7, 0),
			mon(380, -1, 0, 3, 25, 0, 28, 2, 8, 2), mon(120, 13, 14, 6, 0, 6, 22, 3, 9, 1),
			mon(400, -1, 30, 4, 8, 0, 40, 1, 14, 0), mon(90, -1, 10, 5, 0, 0, 0, 1, 0, 0),
			mon(150, -1, 20, 5, 0, 3, 30, 6, 15, 6), mon(260, 10, 28, 4, 0, 7, 36, 3, 16, 3),
			mon(600, -1, 35, 3, 20, 0, 50, 1, 18, 0), mon(300, -1, 25, 4, 5, 0, 34, 1, 24, 0),
			mon(200, 18, 22, 5, 0, 7, 30, 3, 25, 1), mon(180, -1, 24, 8, 0, 0, 26, 1, 26, 0),
			mon(700, -1, 45, 5, 10, 0, 60, 1, 28, 0), mon(800, -1, 50, 4, 25, 0, 70, 1, 34, 0),
			mon(700, 10, 60, 3, 10, 8, 70, 3, 35, 3), mon(320, -1, 40, 6, 0, 0, 40, 1, 37, 4),
			mon(300, 13, 45, 5, 0, 7, 45, 3, 38, 1), mon(1200, -1, 0, 3, 35, 0, 55, 2, 46, 2),
			mon(1200, -1, 80, 5, 15, 0, 90, 1, 48, 0), null, null, null, null, null, null,
			boss(150, -1, 32, 10, 0, 1, 5), boss(200, -1, 42, 10, 0, 1, 13), boss(230, 11, 48, 10, 7, 3, 23),
			boss(320, 17, 62, 15, 0, 1, 33), boss(350, 11, 70, 15, 7, 3, 45), boss(420, -1, 85, 20, 0, 1, 57),
			boss(520, 17, 100, 20, 0, 1, 69), boss(260, -1, 55, 15, 0, 1, 20), boss(220, -1, 45, 10, 0, 1, 10),
			boss(240, 11, 50, 10, 7, 3, 15), boss(270, -1, 58, 15, 0, 1, 20), boss(300, -1, 65, 15, 0, 1, 25),
			boss(330, 11, 70, 15, 7, 3, 30), boss(360, -1, 78, 20, 0, 1, 35), boss(400, -1, 85, 20, 0, 1, 40),
			mon(300, -1, 0, 0, 10, 0, 0, 1, 10, -1), mon(90, -1, 12, 8, 0, 0, 0, 1, 10, -1),
			mon(60, -1, 10, 8, 0, 0, 0, 1, 10, -1), mon(400, -1, 30, 3, 10, 0, 0, 1, 20, -1),
			mon(300, -1, 0, 0, 10, 0, 0, 1, 20, -1), mon(600, 12, 40, 4, 0, 6, 0, 3, 16, -1),
			mon(80, -1, 40, 7, 0, 0, 0, 5, 12, -1), mon(200, 14, 20, 0, 5, 5, 0, 3, 20, -1),
			mon(500, -1, 40, 3, 10, 0, 0, 1, 25, -1), mon(150, -1, 30, 7, 0, 0, 0, 1, 25, -1),
			mon(150, -1, 30, 7, 0, 0, 0, 1, 25, -1), mon(200, -1, 20, 6, 0, 0, 0, 1, 25, -1),
			mon(60, -1, 0, 3, 0, 0, 0, 1, 0, -1), mon(600, 12, 40, 4, 0, 6, 0, 3, 16, -1),
			mon(900, -1, 70, 4, 10, 0, 0, 1, 40, 0), mon(700, -1, 60, 6, 5, 0, 0, 1, 45, 0) });

	/** MSLDATA_* per missile: rows with column 7 = 0 fly for the player, 1 for the enemy. */
	public static byte[][] ar_mslData = {
			{ 0, 22, 1, -1, -1, 0, 40, 0, -1, -1, 29, 0 }, { 1, 12, 1, -1, 3, 0, 50, 0, 9, -1, 15, 23 },
			{ 2, 18, 1, -1, -1, 0, 50, 0, -1, -1, 30, 0 }, { 0, 22, 1, -1, -1, 0, 40, 0, 9, -1, 29, 0 },
			{ 4, 0, 1, -1, 3, 0, 0, 0, 9, -1, 0, 23 }, { 8, 0, 1, -1, 3, 0, 0, 0, 9, -1, 0, 23 },
			{ 5, 12, 1, -1, 3, 0, 50, 0, 9, -1, 15, 23 }, { 7, 20, 1, -1, -1, 0, 40, 0, -1, -1, 29, 0 },
			{ 3, 30, 1, -1, 3, 0, 0, 0, 9, -1, 0, 23 }, { 0, 20, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 },
			{ 1, 12, 1, -1, 0, 0, 50, 1, 9, -1, 15, 23 }, { 2, 18, 1, -1, -1, 0, 50, 1, -1, -1, 30, 0 },
			{ 6, 14, 1, -1, 6, 0, 40, 1, 9, -1, 0, 23 }, { 13, 18, 1, -1, 4, 0, 40, 1, -1, -1, 29, 0 },
			{ 16, 14, 1, -1, 7, 0, 40, 1, -1, -1, 29, 0 }, { 15, 16, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 },
			{ 0, 24, 1, -1, -1, 0, 60, 1, -1, -1, 29, 0 }, { 3, 10, 1, -1, 0, 0, 0, 1, 9, -1, 0, 23 },
			{ 7, 20, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 }, { 5, 12, 1, -1, 0, 0, 60, 1, 9, -1, 15, 23 },
			{ 6, 14, 1, -1, 6, 0, 40, 0, 9, -1, 0, 23 }, { 13, 18, 1, -1, 4, 0, 40, 0, -1, -1, 29, 0 },
			{ 18, 14, 1, -1, 7, 0, 40, 0, -1, -1, 29, 0 }, { 15, 16, 1, -1, -1, 0, 40, 0, -1, -1, 29, 0 },
			{ 12, 30, 1, -1, 4, 0, 0, 0, -1, -1, 0, 0 }, { 14, 16, 1, -1, -1, 0, 40, 0, -1, -1, 29, 0 },
			{ 19, 0, 1, -1, 4, 0, 0, 0, -1, -1, 0, 23 }, { 0, 20, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 },
			{ 0, 22, 1, -1, -1, 0, 40, 0, -1, -1, 29, 0 }, { 0, 20, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 },
			{ 0, 22, 1, -1, -1, 0, 40, 0, -1, -1, 29, 0 }, { 0, 20, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 },
			{ 0, 22, 1, -1, -1, 0, 40, 0, -1, -1, 29, 0 }, { 0, 20, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 },
			{ 0, 22, 1, -1, -1, 0, 40, 0, -1, -1, 29, 0 }, { 0, 20, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 },
			{ 0, 20, 1, -1, -1, 0, 60, 0, -1, -1, 29, 0 }, { 0, 20, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 },
			{ 0, 22, 1, -1, -1, 0, 40, 0, -1, -1, 29, 0 }, { 0, 22, 1, -1, -1, 0, 60, 0, -1, -1, 29, 0 },
			{ 0, 20, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 }, { 0, 22, 1, -1, -1, 0, 40, 0, -1, -1, 29, 0 },
			{ 0, 20, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 }, { 0, 22, 1, -1, -1, 0, 40, 0, -1, -1, 29, 0 },
			{ 0, 20, 1, -1, -1, 0, 40, 1, -1, -1, 29, 0 } };
	/**
	 * Vertical steps per missile: the arcs of types 1 and 5 frame by frame (setDis spreads the
	 * distance over their length); for the others the first value is the fall speed.
	 */
	static final int[] ARC = { -24, -18, -12, -8, -4, 0, 4, 8, 12, 18, 24, 30 };
	public static int[][] ar_mslMvY = { { 0 }, ARC, { 0 }, { 0 }, { 0 }, { 0 }, ARC, { 0 }, { 30 }, { 0 }, ARC,
			{ 0 }, { 10 }, { 0 }, { 0 }, { 0 }, { 0 }, { 30 }, { 0 }, ARC, { 10 }, { 0 }, { 0 }, { 0 }, { 30 },
			{ 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 },
			{ 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 } };
	public static byte[][] ar_skillGroup = { { 0, 1, 2 }, { 7, 8, 9 }, { 3, 4, 10 }, { 11, 12 }, { 13, 14 },
			{ 5, 6 }, { 15, 16 }, { 17, 18, 19 }, { 20, 21 } };
	/**
	 * Per boss (id - 60), 4 ints per entry: type (0 skill, 1 spell), skill or spell id, the second
	 * of the battle from which it runs, cooldown (skill: x20 ticks, spell: seconds). Only bosses
	 * 60..67 have skill icons, so the later ones have spells alone; a boss casts the player's spells
	 * 0 (its missiles), 3 and 5, which turn on the player as Spell turns an opponent's.
	 */
	public static int[][] ar_bossSkillData = { { 0, 6, 20, 15, 1, 5, 30, 20 }, { 0, 6, 30, 15, 1, 3, 40, 25 },
			{ 0, 17, 20, 10, 1, 0, 30, 20 }, { 0, 6, 30, 15, 1, 5, 40, 30 }, { 0, 17, 20, 10, 1, 3, 40, 25 },
			{ 0, 6, 30, 15, 1, 0, 35, 25 }, { 0, 6, 40, 15, 1, 3, 50, 30 }, { 0, 6, 30, 15, 1, 5, 30, 20 },
			{ 1, 5, 20, 20 }, { 1, 3, 20, 20 }, { 1, 0, 20, 20 }, { 1, 5, 20, 20 }, { 1, 3, 25, 25 },
			{ 1, 0, 25, 25 }, { 1, 5, 25, 25 } };
	/** Frames into RES.idEffSkill per CONST.EFF2_ID_*, and into RES.idEffFloor per EFF3_ID_*. */
	public static int[][] eff2Frm = frames(15, 8, 10);
	public static int[][] eff3Frm = frames(12, 14, 5);
	/** Per world (MCanvas.mapstart): the monsters its stages send, the first k+1 at stage k. */
	public static byte[][] ar_worldMon = { { 31, 32, 33, 34 }, { 35, 32, 36, 34, 37 }, { 38, 39, 33, 41, 42 },
			{ 43, 44, 45, 46, 37 }, { 47, 48, 49, 50, 41 }, { 51, 52, 47, 45, 53 }, { 53, 49, 51, 52, 48 } };
	/** The boss of each world's last stage. */
	public static byte[] ar_worldBoss = { 60, 61, 62, 63, 64, 65, 66 };
	/** Per dungeon (Data.ar_dungeonStateData index): its monsters and its boss. */
	public static byte[][] ar_dungeonMon = { { 31, 33, 34 }, { 35, 36, 38 }, { 39, 41, 42 }, { 43, 45, 46 },
			{ 47, 49, 50 }, { 48, 51, 52 }, { 53, 49, 51 } };
	public static byte[] ar_dungeonBoss = { 67, 68, 69, 70, 71, 72, 73 };

	/** A monster row: the stats that differ, the rest of the columns set as monsters use them. */
	static int[] mon(int hp, int msl, int atk, int spd, int def, int range, int cost, int type, int enter, int group) {
		return new int[] { hp, 1, msl, atk, spd, def, 0, range, cost, 0, type, 5, enter, 0, 0, group,
				type == CONST.MONTYPE_BOMB ? 9 : -1, 0, group == 2 ? 0 : -1, 16, -1, 0, 0, 0, 0, 0, 0 };
	}

	static int[] boss(int hp, int msl, int atk, int def, int range, int type, int enter) {
		int[] r = mon(hp, msl, atk, 3, def, range, 0, type, enter, 0);
		r[13] = 1;
		r[20] = 7;
		return r;
	}

	static int[][] rows(int n, int[][] r) {
		int[][] t = new int[n][];
		for (int i = 0; i < n; i++)
			t[i] = i < r.length && r[i] != null ? r[i] : new int[27];
		return t;
	}

	/** Each row alternates frame i and i + alt. */
	static int[][] frames(int n, int len, int alt) {
		int[][] t = new int[n][len];
		for (int i = 0; i < n; i++)
			for (int k = 0; k < len; k++)
				t[i][k] = k % 2 == 0 ? i : i + alt;
		return t;
	}

	static byte[] filled(int n, int v) {
		byte[] b = new byte[n];
		java.util.Arrays.fill(b, (byte) v);
		return b;
	}
}
