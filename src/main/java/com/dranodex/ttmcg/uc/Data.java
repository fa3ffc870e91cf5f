package com.dranodex.ttmcg.uc;

/**
 * The game's tables and saved state. The saved arrays are written to the database by
 * MCanvas.save* in field order, so their lengths are the record layout and must not change;
 * their initial values are a new player's state.
 */
public class Data {

	// ---------------------------------------------------------------- saved: game record
	public static byte[] ar_unitSlot = { 0, -1, -1, -1 };
	/** Unit owned in each group (MONGROUP_*), -1 = none; owned groups come first. */
	public static byte[] ar_getUnit = { 1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public static byte[] stageClear = new byte[70];
	public static byte[] unitLv = new byte[9];
	public static byte[] skillLv = filled(22, -1);
	/** Laboratory level per type*5+slot (potions, totems, spells); -1 = not learned. */
	public static byte[] laboratoryLv = filled(15, -1);
	public static byte[] buildLv = new byte[3];
	public static byte[] ar_castleStatPoints = new byte[11];
	public static int[] unitExp = new int[9];
	public static int[] unlockStartTime = new int[6];
	public static byte[] antiqLv = new byte[24];
	public static byte[] antiqState = new byte[24];
	/** Install slots: 0 = empty, else antique id + 1. */
	public static byte[] antiqInstall = new byte[6];

	// ---------------------------------------------------------------- saved: etc record
	public static byte[] stageStar = new byte[70];
	public static byte[] tutorialFlag = new byte[31];
	/** Daily quests at i*4 (state, type, target, progress), normal quest k at 12+2k, 13+2k. */
	public static byte[] questData = new byte[60];
	public static byte[] dailyShopData = new byte[16];
	public static byte[] boxData = new byte[5];
	public static byte[] eventState = new byte[4];
	public static byte[] ar_dungeonStateData = { 1, 0, 0, 0, 0, 0, 0 };

	// ---------------------------------------------------------------- saved: item record
	/** Stock: potions 0..9, totems 5..9 at 10..14, spells 5..9 at 15..19. */
	public static int[] itemData = new int[20];
	public static byte[] antiqTot = new byte[24];
	public static byte[] ditemLv = new byte[10];
	public static byte[] ditemTot = new byte[10];
	public static boolean[] couponUsedData = new boolean[26];

	// ---------------------------------------------------------------- runtime
	/** Server settings by CONST.PATCH_*; the server's hot patch replaces them. */
	public static int[] hotPatch = { 0, -1, 0, 100, 100, 0, 0, 0, 0, 0, 1, 2, 10, 10, 0, -1, 0, 0, 0, 0 };
	public static int[] ar_antiqVal = new int[24];
	public static int[] ar_itemMount = new int[4];
	public static int[] ar_getArenaItem = new int[4];
	public static int[] ar_dItemEff1 = new int[10];
	public static int[] ar_dItemEff2 = new int[10];

	/** Server script of each request, by CONST.CONNECT_TYPE_*. */
	public static final String[] phpName = { "alram.php", "searchid.php", "setid.php", "setinapp.php",
			"erand.php", "eid.php", "coupona.php", "coupono.php", "coupone.php", "arenaresult.php",
			"arenainfo.php", "arenalog.php", "arenarank.php", "hotpatch.php", "post.php", "orderid.php",
			"payresult.php", "order.php", "chkorder.php", "event.php", "consume.php" };

	// ---------------------------------------------------------------- menu tables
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
			{ 20, 10, 30, 100, 0, 1 }, // hp
			{ 10, 5, 40, 120, 1, 0 }, // attack
			{ 10, 5, 40, 120, 2, 1 }, // defence
			{ 10, 5, 50, 150, 4, -1 }, // speed
			{ 10, 5, 60, 200, 20, 0 }, // attack speed
			{ 50, 0, 0, 0, 0, 1 },
			{ 30, 0, 0, 0, 1, 0 },
			{ 30, 0, 0, 0, 2, 1 },
			{ 15, 0, 0, 0, 33, 2 },
			{ 20, 0, 0, 0, 30, 0 } };
	/** TOTEM_*: EFF, ADD, TIME s, RANGE, COOLTIME s, COST, UPCOST, TYPE. */
	public static int[][] ar_totemData = {
			{ 10, 5, 10, 3, 20, 20, 150, 16 },
			{ 5, 3, 12, 4, 25, 25, 150, 17 },
			{ 20, 10, 10, 3, 25, 30, 180, 30 },
			{ 1, 1, 8, 0, 30, 30, 200, 24 },
			{ 30, 10, 10, 4, 30, 40, 250, 16 },
			{ 40, 0, 15, 4, 30, 0, 0, 16 },
			{ 20, 0, 15, 4, 30, 0, 0, 17 },
			{ 30, 0, 15, 4, 30, 0, 0, 30 },
			{ 10, 0, 20, 5, 40, 0, 0, 29 },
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

	/** 4 per antique: TYPE (ANTIQ_EFF_*), EFF %, ADD % per level, CLASS. */
	public static int[] ar_antiqData = {
			0, 5, 2, 0, 1, 5, 2, 0, 2, 5, 2, 0, 3, 10, 3, 0, 4, 10, 3, 1, 5, 10, 5, 0,
			6, 10, 3, 0, 7, 5, 2, 1, 8, 10, 3, 1, 9, 10, 3, 2, 10, 5, 2, 3, 1, 5, 2, 3,
			6, 10, 5, 2, 3, 10, 3, 3, 7, 10, 3, 2, 9, 5, 2, 2, 0, 10, 5, 3, 4, 10, 3, 1,
			2, 10, 3, 2, 3, 10, 5, 1, 5, 5, 2, 2, 1, 5, 3, 3, 4, 10, 3, 3, 10, 10, 3, 3 };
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

	// ---------------------------------------------------------------- battle tables
	public static int[][] ar_monData = new int[107][27];
	public static byte[][] ar_mslData = new byte[45][12];
	public static int[][] ar_mslMvY = new int[45][1];
	public static byte[][] ar_skillGroup = { { 0, 1, 2 }, { 7, 8, 9 }, { 3, 4, 10 }, { 11, 12 }, { 13, 14 },
			{ 5, 6 }, { 15, 16 }, { 17, 18, 19 }, { 20, 21 } };
	public static int[][] ar_bossSkillData = new int[15][];
	public static int[][] eff2Frm = new int[15][];
	public static int[][] eff3Frm = new int[12][];

	static byte[] filled(int n, int v) {
		byte[] b = new byte[n];
		java.util.Arrays.fill(b, (byte) v);
		return b;
	}
}
