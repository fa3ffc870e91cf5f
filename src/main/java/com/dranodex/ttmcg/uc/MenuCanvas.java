package com.dranodex.ttmcg.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dranodex.ttmcg.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The menu screen: the top bar, the castle's buildings and the way into battle. The main screen
 * opens the sub-screens (CONST.MENU_*): the stage map, laboratory, storage (relics and dungeon
 * items), dungeon, arena, shop, quests, mailbox and options (coupon). A battle returns here with
 * init(CONST.MMODE_*), which reopens the screen the battle was started from.
 */
public class MenuCanvas extends MCanvas {

	/** Set by MyGame when the arena search dialog is cancelled. */
	boolean searchEnd;

	// Touch areas are { dx, dy, w, h } from (midX, midY), as RES.rRect.
	static final int[] R_BACK = { 500, -290, 130, 70 };
	static final int[] R_POP = { -280, -320, 560, 640 };
	static final int[] R_PREV = { -600, 100, 140, 80 };
	static final int[] R_NEXT = { -440, 100, 140, 80 };
	/** The three buttons of the storage's detail panel. */
	static final int[][] R_ACT = { { 360, 90, 200, 70 }, { 360, 170, 200, 70 }, { 360, 250, 200, 70 } };
	/** Arena: random opponent, search by ID, recorded battle. */
	static final int[][] R_ARENA = { { -420, 0, 260, 90 }, { -130, 0, 260, 90 }, { 160, 0, 260, 90 } };
	static final int[] R_COUPON = { -130, -45, 260, 90 };

	/** Main screen: the menu each area opens, its image (RES.idUiMenu) and its area. */
	static final byte[] MAIN_MENU = { CONST.MENU_MAP, CONST.MENU_QUEST, CONST.MENU_LABORATORY,
			CONST.MENU_STORAGE, CONST.MENU_DUNGEON, CONST.MENU_ARENA, CONST.MENU_SHOP, CONST.MENU_POST,
			CONST.MENU_OPTION };
	static final byte[] MAIN_IMG = { 0, 4, 2, 9, 5, 6, 7, 10, 11 };
	static final int[][] MAIN_RECT = { RES.rRect[106], RES.rRect[147], RES.rRect[110], RES.rRect[111],
			{ -600, 200, 140, 140 }, { -440, 200, 140, 140 }, { -280, 200, 140, 140 }, { -120, 200, 140, 140 },
			{ 40, 200, 140, 140 } };
	/** Tutorial steps the main screen shows once their menu opens. */
	static final byte[] TUT_MENU = { CONST.MENU_QUEST, CONST.MENU_LABORATORY, CONST.MENU_DUNGEON, CONST.MENU_ARENA };
	static final byte[] TUT_STEP = { 42, 48, 32, 34 };
	/** Shop products (Data.ar_inappData rows): the gem packs and the booster. */
	static final int[] SHOP_ID = { 6, 7, 8, 9, 10, 11, MyGame.BOOSTER_ID };
	static final int DAY = 86400;

	String[] strMenu;
	Bitmap[] imgMenu, imgLab, imgAntiq, imgDItem, imgDungeon;

	byte menu;
	/** Tab of the laboratory (type) or storage, region of the map; sel the laboratory slot. */
	int tab, sel, stage;
	float tx, ty;

	// Laboratory: the item whose popup is open, the popup's frame count, the level-up animation's
	// frame, and the card shown after a totem or spell is learned.
	Potion potion;
	Totem totem;
	Spell spell;
	int infoCnt, lvupCnt;
	boolean showCard;

	Antiq antiq;
	DungeonItem ditem;
	/** The arena log is fetched once a session; showLog shows it until a tap. */
	boolean logChecked, showLog;

	public MenuCanvas(Context ctx) {
		super(ctx);
	}

	@Override
	public void init(int prvMode) {
		// The title leaves its hot patch request marked as under way.
		CHK_CON = false;
		onPopup = false;
		if (imgMenu == null) {
			imgMenu = MMain.loadImages(RES.idUiMenu);
			strMenu = getResources().getStringArray(R.array.strMenu);
		}
		int now = MMain.getCurTime();
		// Keys refill and daily quests roll once a day.
		if (MMain.getRemainTime(DAY, MMain.DUNGEONRESET_TIME, now) <= 0) {
			if (MMain.TOT_DUNGEONKEY < CONST.MAX_DUNGEONKEY)
				MMain.TOT_DUNGEONKEY = CONST.MAX_DUNGEONKEY;
			MMain.DUNGEONRESET_TIME = now;
			saveItemData(true);
		}
		if (MMain.getRemainTime(DAY, MMain.QUESTRESET_TIME, now) <= 0) {
			for (int i = 0; i < CONST.TOT_DAILY_QUEST; i++)
				quest[i] = new Quest(CONST.QUEST_STATE_RESET, i);
			totDQuest = CONST.TOT_DAILY_QUEST;
			MMain.QUESTRESET_TIME = now;
		}
		// Every normal quest is under way from the start, kept at quest[3 + k] so chkQuest finds
		// each; a claimed one keeps its place.
		for (int k = 0; k < CONST.TOT_NORMAL_QUEST; k++) {
			int s = k * 2 + CONST.NORMAL_QUEST_OFF;
			if (Data.questData[s] == CONST.QUEST_STATE_INIT)
				Data.questData[s] = CONST.QUEST_STATE_ING;
			if (quest[k + CONST.TOT_DAILY_QUEST] == null) {
				quest[k + CONST.TOT_DAILY_QUEST] = new Quest((byte) k);
				quest[k + CONST.TOT_DAILY_QUEST].state = Data.questData[s];
			}
		}
		totNQuest = CONST.TOT_NORMAL_QUEST;
		saveEtcData(true);
		MMain.setAntiqVal();
		sndPlayer.playBgSound(1, true, 0.5f);
		open(prvMode == CONST.MMODE_DUNGEON ? CONST.MENU_DUNGEON
				: prvMode == CONST.MMODE_ARENA ? CONST.MENU_ARENA : CONST.MENU_MAIN);
	}

	void open(byte m) {
		menu = m;
		tab = sel = lvupCnt = tutorialPointCnt = 0;
		showCard = showLog = false;
		closeLab();
		antiq = null;
		ditem = null;
		// The top bar shows crowns in the arena.
		MMain.GAME_MODE = m == CONST.MENU_ARENA ? CONST.GMODE_NET : CONST.GMODE_WAR;
		if (m == CONST.MENU_MAIN) {
			boolean started = MMain.MAP_NO == 0 ? tut(0) : tut(10);
			for (int i = 0; !started && i < TUT_MENU.length; i++)
				started = isOpen(TUT_MENU[i]) && tut(TUT_STEP[i]);
			for (int i = 0; !started && i < CONST.TOT_ANTIQ; i++)
				started = Data.antiqTot[i] > 0 && tut(38);
		} else if (m == CONST.MENU_MAP) {
			stage = Math.min(MMain.MAP_NO, CONST.TOT_WAR - 1);
			while (mapstart[tab + 1] <= stage)
				tab++;
			tut(MMain.MAP_NO == 0 ? 2 : 12);
		} else if (m == CONST.MENU_LABORATORY) {
			if (imgLab == null)
				imgLab = MMain.loadImages(RES.idLaboratory);
			tut(20);
		} else if (m == CONST.MENU_STORAGE) {
			if (imgAntiq == null) {
				imgAntiq = MMain.loadImages(RES.idAntiq);
				imgDItem = MMain.loadImages(RES.idDItem);
			}
		} else if (m == CONST.MENU_DUNGEON) {
			if (imgDungeon == null)
				imgDungeon = MMain.loadImages(RES.idDungeon);
		} else if (m == CONST.MENU_ARENA) {
			// The player's own record goes up first; its answer asks for the arena log.
			if (ma.isNetConnected())
				ma.startTask(CONST.CONNECT_TYPE_ARENAINFO, null, null, null);
			else if (!logChecked)
				arenaLog(false);
		} else if (m == CONST.MENU_POST) {
			MyGame.selectDB2(CONST.DBMODE_POST);
			ma.startTask(CONST.CONNECT_TYPE_POST, "id=" + MMain.USER_NAME, "last=" + MMain.POST_ID, null);
		}
	}

	static boolean isOpen(byte m) {
		return MMain.MAP_NO >= Data.ar_menuOpenStage[m];
	}

	/** Starts tutorial step idx unless it was done. */
	boolean tut(int idx) {
		if (Data.tutorialFlag[idx / 2] != 0)
			return false;
		setTutorial(idx, true);
		return true;
	}

	static void battle(byte mode) {
		MMain.GAME_MODE = mode;
		MMain.setMode(ma.gameCanvas, mode);
	}

	static void pay(int gold) {
		MMain.TOT_GOLD -= gold;
		MMain.USED_GOLD += gold;
		chk1dayQuest(CONST.QUEST_GOLD, gold);
		Data.ar_itemMount[0] = MMain.TOT_GOLD;
		saveItemData(true);
	}

	/** Too little gold: the slide message, and false. */
	static boolean afford(int gold) {
		if (MMain.TOT_GOLD >= gold)
			return true;
		setMsgImg(0, midY, true);
		return false;
	}

	@Override
	public void mRun() {
		if (tutorialCnt > 0)
			tutorialCnt++;
		if (infoCnt > 0)
			infoCnt++;
		if (lvupCnt > 0 && ++lvupCnt > 150)
			endLvup();
		if (potion != null && potion.crtCnt > 0 && ++potion.crtCnt > 20)
			potion.crtCnt = 0;
		chkCon();
		// Rewards fly to the top bar, where they count up; once all have landed the counters
		// show the totals.
		boolean flying = false;
		for (Item it : item)
			if (it.live) {
				it.Run();
				flying = true;
			}
		if (!flying) {
			Data.ar_itemMount[0] = MMain.TOT_GOLD;
			Data.ar_itemMount[1] = MMain.TOT_JEM;
			Data.ar_itemMount[2] = MMain.TOT_STONE;
			Data.ar_itemMount[3] = MMain.TOT_TICKET;
		}
		for (Effect e : effShinee)
			if (e.live)
				e.Run();
		setRepaint(this);
	}

	/** Reads the answer of the request under way, as LogoCanvas does; 30 ticks without one fail. */
	void chkCon() {
		if (!CHK_CON)
			return;
		String r = CON_RESULT;
		// The order number is read from the answer just after it arrives.
		if (r == null || CON_TYPE == CONST.CONNECT_TYPE_ORDER && ma.strOrderId == null) {
			if (++connect_cnt <= 30)
				return;
			CHK_CON = false;
			if (!logChecked && (CON_TYPE == CONST.CONNECT_TYPE_ARENAINFO || CON_TYPE == CONST.CONNECT_TYPE_ARENALOG))
				arenaLog(false);
			else
				setPopup(18, 1);
			return;
		}
		CHK_CON = false;
		try {
			switch (CON_TYPE) {
			case CONST.CONNECT_TYPE_ERAND:
			case CONST.CONNECT_TYPE_EID:
				if (r.startsWith("{"))
					arena(new JSONObject(r).getJSONArray("enemy"));
				else
					setSmogString(midX, midY, strArena[14]);
				break;
			case CONST.CONNECT_TYPE_COUPONA:
			case CONST.CONNECT_TYPE_COUPONO:
			case CONST.CONNECT_TYPE_COUPONE:
				coupon(r);
				break;
			case CONST.CONNECT_TYPE_ARENAINFO:
				if (!logChecked)
					ma.startTask(CONST.CONNECT_TYPE_ARENALOG, "id=" + MMain.USER_NAME, null, null);
				break;
			case CONST.CONNECT_TYPE_ARENALOG:
				if (r.startsWith("{"))
					arenaLog(true);
				logChecked = true;
				break;
			case CONST.CONNECT_TYPE_POST:
				addPosts(new JSONObject(r).getJSONArray("post"));
				break;
			case CONST.CONNECT_TYPE_ORDER:
				ma.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ma.pay();
					}
				});
				break;
			}
		} catch (Exception e) {
			setPopup(18, 1);
		}
	}

	/** The opponent { name, lv, crowns, wins, losses, unit0..unit3 } from the server: to battle. */
	static void arena(JSONArray opponent) throws Exception {
		GameCanvas gc = ma.gameCanvas;
		gc.arenaName = opponent.getString(0);
		MMain.ARENA_GRADE2 = opponent.getInt(2) / 10;
		for (int i = 0; i < 4; i++)
			gc.arenaUnit[i] = (byte) opponent.getInt(5 + i);
		battle(CONST.GMODE_NET);
	}

	/** The log of an attack on the player's army while away; offline, the fallback opponent's. */
	void arenaLog(boolean on) {
		logChecked = true;
		setArenaLog(on);
		showLog = true;
	}

	void coupon(String r) {
		Coupon c = ma.mCoupon;
		if (CONST.COUPON_RESULT_OK.equals(r)) {
			MMain.TOT_JEM += c.rewardJem;
			MMain.TOT_GOLD += c.rewardGold;
			MMain.TOT_STONE += c.rewardStone;
			MMain.TOT_TICKET += c.rewardTicket;
			c.setCouponReward();
			MMain.USED_COUPON++;
			saveItemData(true);
			if (c.rewardJem > 0)
				createReward(CONST.ITEM_JEM, midX, midY, Math.min(c.rewardJem, 30));
			if (c.rewardGold > 0)
				createGoldReward(CONST.ITEM_GOLD, midX, midY, 10, c.rewardGold / 10, c.rewardGold / 10);
			setPopup(17, 1);
		} else
			setPopup(CONST.COUPON_RESULT_FAIL2.equals(r) ? 22 : CONST.COUPON_RESULT_FAIL.equals(r) ? 33 : 18, 1);
	}

	/**
	 * Keeps the new mail [no, type, reward, val] in the posts table, numbered as the server numbers
	 * it; POST_ID is the last number taken. A full mailbox leaves the rest on the server.
	 */
	static void addPosts(JSONArray posts) throws Exception {
		for (int i = 0; i < posts.length(); i++) {
			if (MyGame.totPost >= CONST.MAX_POST) {
				setPopup(28, 1);
				break;
			}
			JSONArray post = posts.getJSONArray(i);
			MMain.POST_ID = post.getInt(0);
			MyGame.createDB2(CONST.DBMODE_POST, post.getInt(1), post.getInt(2), post.getInt(3));
		}
		saveGameData();
	}

	void openLab(int id) {
		byte itemId = (byte) id;
		String help = strLaboratoryContentsHelp[tab * 10 + id];
		closeLab();
		if (tab == CONST.LABORATORY_POTION)
			(potion = new Potion(itemId, false)).strHelp = help;
		else if (tab == CONST.LABORATORY_TOTEM)
			(totem = new Totem(ma.gameCanvas, itemId, false, (byte) 0)).strHelp = help;
		else
			(spell = new Spell(ma.gameCanvas, itemId, false, (byte) 0, null)).strHelp = help;
		sel = id;
		infoCnt = 1;
	}

	void closeLab() {
		potion = null;
		totem = null;
		spell = null;
		infoCnt = 0;
	}

	/** Learning or the next level, as the popups' buttons allow it: BUILD_STEP3 and level 2 at most. */
	boolean canUp() {
		int lv = Data.laboratoryLv[tab * 5 + sel];
		if (tab == CONST.LABORATORY_POTION)
			return MMain.BUILD_STEP3 >= sel && lv < 2;
		return lv == -1 ? MMain.BUILD_STEP3 >= sel : lv < 2 && MMain.BUILD_STEP3 >= sel + lv + 1;
	}

	void upgrade() {
		int cost = potion != null ? potion.UP_COST : totem != null ? totem.UP_COST : spell.UP_COST;
		if (!canUp() || !afford(cost))
			return;
		pay(cost);
		Data.laboratoryLv[tab * 5 + sel]++;
		saveGameData();
		// The animation runs on the old item, which names the level reached.
		lvupCnt = 1;
	}

	void endLvup() {
		lvupCnt = 0;
		boolean learned = Data.laboratoryLv[tab * 5 + sel] == 0;
		openLab(sel);
		showCard = learned && tab != CONST.LABORATORY_POTION;
	}

	/** A learned potion is made for its cost into the stock; the bar fills meanwhile. */
	void make() {
		if (potion.level < 0 || potion.crtCnt > 0 || !afford(potion.COST))
			return;
		pay(potion.COST);
		Data.itemData[sel]++;
		saveItemData(true);
		potion.crtCnt = 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (notPainted || e.getAction() != MotionEvent.ACTION_DOWN)
			return true;
		tx = e.getX() * MMain.scrH / MMain.scrH2;
		ty = e.getY() * MMain.scrH / MMain.scrH2;
		if (onPopup) {
			onPopup = false;
		} else if (tutorialCnt > 0) {
			// The dialog moves on once its text shows: an even step to its second page, an odd one
			// to its end.
			boolean first = tutorialId % 2 == 0;
			if ((first ? tutorialCnt : tutorialCnt + 5) > 10)
				setTutorial(first ? tutorialId + 1 : tutorialId, first);
		} else if (!CHK_CON && (tutorialPointCnt == 0 || hit(tutorialRect))) {
			tutorialPointCnt = 0;
			touch();
		}
		return true;
	}

	boolean hit(int[] r) {
		return MMain.isTouch(r, tx, ty);
	}

	/**
	 * Grids of touch areas, one a row: columns, dx and dy of the first area, w, h, step x, step y.
	 * Quest rows: the daily quests on the left, on the right the first normal ones not claimed.
	 */
	static final int[][] GRIDS = { { 3, -600, -230, 200, 70, 220, 0 }, { 6, -600, -200, 180, 120, 200, 140 },
			{ 5, -600, -130, 220, 300, 240, 0 }, { 6, -600, -130, 100, 100, 120, 0 },
			{ 8, -600, -10, 100, 100, 110, 110 }, { 5, -600, -130, 140, 140, 160, 160 },
			{ 4, -600, -200, 260, 200, 280, 220 }, { 2, -620, -200, 600, 130, 640, 140 } };
	static final int G_TAB = 0, G_STAGE = 1, G_LAB = 2, G_SLOT = 3, G_ANTIQ = 4, G_DITEM = 5, G_CARD = 6, G_ROW = 7;

	/** Area i of grid g. */
	static int[] grid(int g, int i) {
		int[] a = GRIDS[g];
		return new int[] { a[1] + i % a[0] * a[5], a[2] + i / a[0] * a[6], a[3], a[4] };
	}

	/** The quest (index into quest[]) of row i, or -1. */
	static int questAt(int i) {
		if (i % 2 == 0)
			return i < 6 && quest[i / 2] != null ? i / 2 : -1;
		for (int k = CONST.TOT_DAILY_QUEST, j = i / 2; k < CONST.TOT_QUEST; k++)
			if (quest[k].state == CONST.QUEST_STATE_ING && j-- == 0)
				return k;
		return -1;
	}

	void touch() {
		if (menu != CONST.MENU_MAIN && infoCnt == 0 && !showLog && hit(R_BACK)) {
			open(CONST.MENU_MAIN);
			return;
		}
		switch (menu) {
		case CONST.MENU_MAIN:
			for (int i = 0; i < MAIN_MENU.length; i++)
				if (hit(MAIN_RECT[i])) {
					if (isOpen(MAIN_MENU[i]))
						open(MAIN_MENU[i]);
					else
						setMsgImg(13, midY, true);
					return;
				}
			break;
		case CONST.MENU_MAP:
			for (int s = mapstart[tab]; s < mapstart[tab + 1]; s++)
				if (hit(grid(G_STAGE, s - mapstart[tab])) && s <= MMain.MAP_NO)
					stage = s;
			if (hit(R_PREV) && tab > 0)
				tab--;
			else if (hit(R_NEXT) && tab < mapstart.length - 2)
				tab++;
			else if (hit(RES.rRect[120])) {
				ma.gameCanvas.warStage = (byte) stage;
				battle(CONST.GMODE_WAR);
			}
			break;
		case CONST.MENU_LABORATORY:
			touchLab();
			break;
		case CONST.MENU_STORAGE:
			touchStorage();
			break;
		case CONST.MENU_DUNGEON:
			for (int i = 0; i < Data.ar_dungeonStateData.length; i++)
				if (hit(grid(G_CARD, i)))
					dungeon(i);
			break;
		case CONST.MENU_SHOP:
			for (int i = 0; i < SHOP_ID.length; i++)
				if (hit(grid(G_CARD, i))) {
					ma.strOrderId = null;
					ma.getOrderId(SHOP_ID[i]);
				}
			break;
		case CONST.MENU_QUEST:
			for (int i = 0; i < 8; i++)
				if (hit(grid(G_ROW, i)) && questAt(i) >= 0)
					quest[questAt(i)].chkComplete(i % 2 == 0);
			break;
		case CONST.MENU_ARENA:
			if (showLog)
				showLog = false;
			else if (hit(R_ARENA[0]))
				ma.startTask(CONST.CONNECT_TYPE_ERAND, "id=" + MMain.USER_NAME, null, null);
			else if (hit(R_ARENA[1])) {
				searchEnd = false;
				ma.setTextInputPop(strArena[13], CONST.INPUT_NUMBER);
			} else if (hit(R_ARENA[2]) && ma.record != null)
				battle(CONST.GMODE_RECORD);
			break;
		case CONST.MENU_POST:
			for (int i = 0; i < MyGame.totPost; i++)
				if (tx > midX - 400 && tx < midX + 400)
					MyGame.post[i].chkReward(ty, false);
			MyGame.selectDB2(CONST.DBMODE_POST);
			break;
		case CONST.MENU_OPTION:
			if (hit(R_COUPON))
				ma.setTextInputPop(strMenu[7], CONST.INPUT_COUPON);
			break;
		}
	}

	void touchLab() {
		if (lvupCnt > 0) {
			if (lvupCnt > 70)
				endLvup();
		} else if (showCard) {
			showCard = false;
		} else if (infoCnt > 0) {
			if (potion == null ? hit(RES.rRect[113]) : hit(RES.rRect[124]))
				upgrade();
			else if (potion != null && hit(RES.rRect[125]))
				make();
			else if (!hit(R_POP))
				closeLab();
		} else {
			for (int i = 0; i < 5; i++) {
				if (i < 3 && hit(grid(G_TAB, i)))
					tab = i;
				if (hit(grid(G_LAB, i)))
					openLab(i);
			}
		}
	}

	void touchStorage() {
		for (int t = 0; t < 2; t++)
			if (hit(grid(G_TAB, t)) && tab != t) {
				tab = t;
				antiq = null;
				ditem = null;
			}
		if (tab == 0) {
			for (int i = 0; i < CONST.MAX_ANTIQ_INSTALL; i++)
				if (hit(grid(G_SLOT, i)) && Data.antiqInstall[i] > 0)
					antiq = new Antiq((byte) (Data.antiqInstall[i] - 1), false);
			for (int i = 0; i < CONST.TOT_ANTIQ; i++)
				if (hit(grid(G_ANTIQ, i)))
					antiq = new Antiq((byte) i, false);
			if (antiq == null || antiq.tot <= 0)
				return;
			if (hit(R_ACT[0])) {
				if (antiq.STATE == CONST.ANTIQ_STATE_INSTALL)
					antiq.set(CONST.ANTIQ_STATE_UNINSTALL);
				else if (!antiq.set(CONST.ANTIQ_STATE_INSTALL))
					setPopup(34, 1);
			} else if (hit(R_ACT[1]))
				antiq.set(CONST.ANTIQ_STATE_SALE);
			else if (hit(R_ACT[2]))
				antiq.set(CONST.ANTIQ_STATE_BREAK);
		} else {
			for (int i = 0; i < CONST.TOT_DUNGEONITEM; i++)
				if (hit(grid(G_DITEM, i)))
					ditem = new DungeonItem((byte) i, false);
			if (ditem == null || Data.ditemTot[ditem.id] <= 0)
				return;
			if (hit(R_ACT[0]) && afford(ditem.PRICE)) {
				pay(ditem.PRICE);
				ditem.levelUp();
			} else if (hit(R_ACT[1]))
				ditem.sale();
			else
				return;
			// Both leave the item's own count behind.
			ditem = new DungeonItem(ditem.id, false);
		}
	}

	/** Enters dungeon i for one key, with its goal from Data.ar_dungeonData. */
	void dungeon(int i) {
		if (Data.ar_dungeonStateData[i] == CONST.DUNGEON_STATE_LOCK) {
			setMsgImg(13, midY, true);
		} else if (MMain.TOT_DUNGEONKEY <= 0) {
			setPopup(11, 1);
		} else {
			MMain.TOT_DUNGEONKEY--;
			saveItemData(true);
			DUNGEON_TYPE = Data.ar_dungeonData[i][0];
			DUNGEON_VAL = Data.ar_dungeonData[i][1];
			DUNGEON_TIME = Data.ar_dungeonData[i][2];
			ma.gameCanvas.dungeonId = i;
			battle(CONST.GMODE_DUNGEON);
		}
	}

	@Override
	protected void mKeyPressed(int k) {
		if (k != KeyEvent.KEYCODE_BACK)
			return;
		if (menu == CONST.MENU_MAIN)
			MMain.setMode(ma.logoCanvas, 4);
		else if (infoCnt > 0 && lvupCnt == 0)
			closeLab();
		else if (tutorialCnt <= 0) // a tutorial dialog of a sub-screen is read to its end first
			open(CONST.MENU_MAIN);
	}

	static final int WHITE = 0xFFFFFFFF, GREY = 0xFF8C8C8C, PANEL = 0xFF1C3340, LIT = 0xFF2E6B8A;

	static void text(Canvas g, int x, int y, String s, int size) {
		MDraw.drawBoldString(g, x, y, s, size, WHITE, 1);
	}

	static void button(Canvas g, int[] r, String s, boolean on) {
		MDraw.drawRoundRect(g, midX + r[0], midY + r[1], r[2], r[3], on ? LIT : 0xFF4A4A4A);
		MDraw.drawBoldString(g, midX + r[0] + r[2] / 2, midY + r[1] + r[3] / 2 + 10, s, 26, on ? WHITE : GREY, 0);
	}

	/** A tile: the image fitted above its label, grey when off. */
	static void cell(Canvas g, int[] r, Bitmap img, String label, boolean on, boolean lit) {
		int x = midX + r[0] + r[2] / 2, y = midY + r[1];
		MDraw.drawRoundRect(g, x - r[2] / 2, y, r[2], r[3], lit ? LIT : PANEL);
		if (img != null) {
			float s = Math.min(r[2] - 10, r[3] - 40) / (float) Math.max(img.getWidth(), img.getHeight());
			if (on)
				MDraw.drawScaleImage(g, x, y + (r[3] - 30) / 2, img, s);
			else
				MDraw.drawScaleSatuImage(g, x, y + (r[3] - 30) / 2, img, s);
		}
		MDraw.drawBoldString(g, x, y + r[3] - 10, label, 20, on ? WHITE : GREY, 0);
	}

	@Override
	protected void mPaint(Canvas g) {
		MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xFF24402F);
		if (menu == CONST.MENU_MAIN) {
			cell(g, RES.rRect[107], imgMenu[8], strBuildName[CONST.MENU_CASTLE] + " " + strGlobal[17]
					+ (MMain.BUILD_STEP + 1), true, false);
			for (int i = 0; i < MAIN_MENU.length; i++)
				cell(g, MAIN_RECT[i], imgMenu[MAIN_IMG[i]], strBuildName[MAIN_MENU[i]], isOpen(MAIN_MENU[i]), false);
		} else {
			MDraw.drawBoldString(g, midX, 125, strBuildName[menu], 36, WHITE, 0);
			button(g, R_BACK, strGlobal[14], true);
			switch (menu) {
			case CONST.MENU_MAP:
				drawMap(g);
				break;
			case CONST.MENU_LABORATORY:
				for (int i = 0; i < 5; i++) {
					if (i < 3)
						button(g, grid(G_TAB, i), strMenu[i], i == tab);
					int lv = Data.laboratoryLv[tab * 5 + i];
					cell(g, grid(G_LAB, i), imgLab[tab * 10 + i], strLaboratoryContents[tab * 10 + i], lv > -1, false);
					if (lv > -1)
						text(g, midX + grid(G_LAB, i)[0] + 10, midY - 95, strGlobal[17] + (lv + 1), 24);
				}
				break;
			case CONST.MENU_STORAGE:
				drawStorage(g);
				break;
			case CONST.MENU_DUNGEON:
				for (int i = 0; i < Data.ar_dungeonStateData.length; i++) {
					int[] r = grid(G_CARD, i), d = Data.ar_dungeonData[i];
					byte st = Data.ar_dungeonStateData[i];
					cell(g, r, imgDungeon[i], strBuildName[CONST.MENU_DUNGEON] + " " + (i + 1), st != CONST.DUNGEON_STATE_LOCK, st == CONST.DUNGEON_STATE_COMPLETE);
					text(g, midX + r[0] + 10, midY + r[1] + 30, strMenu[13 + d[0]] + (d[1] > 1 ? " " + d[1] : ""), 18);
				}
				text(g, midX - 600, midY + 300, strMenu[5] + " " + MMain.TOT_DUNGEONKEY + "/" + CONST.MAX_DUNGEONKEY, 28);
				break;
			case CONST.MENU_SHOP:
				for (int i = 0; i < SHOP_ID.length; i++) {
					int id = SHOP_ID[i], bonus = getInappBonus(id);
					boolean gem = id != MyGame.BOOSTER_ID;
					String s = gem ? getInappMount(id) + (bonus > 0 ? " +" + bonus + "%" : "")
							: strMenu[MMain.ON_BOOSTER ? 10 : 9];
					cell(g, grid(G_CARD, i), globalImg[gem ? 44 : 30], s, true, false);
					text(g, midX + grid(G_CARD, i)[0] + 10, midY + grid(G_CARD, i)[1] + 30, "\u00a5" + getInappPrice(id), 24);
				}
				break;
			case CONST.MENU_QUEST:
				drawQuest(g);
				break;
			case CONST.MENU_ARENA:
				text(g, midX - 420, midY - 150, MMain.USER_NAME, 36);
				text(g, midX - 420, midY - 90, strArena[5] + " " + MMain.TOT_CROWN + "   " + strArena[6] + " "
						+ MMain.TOT_WIN2 + "   " + strArena[7] + " " + MMain.TOT_LOSE2, 28);
				button(g, R_ARENA[0], strArena[1], true);
				button(g, R_ARENA[1], strArena[13], true);
				button(g, R_ARENA[2], strMenu[12], ma.record != null);
				break;
			case CONST.MENU_POST:
				if (MyGame.totPost == 0)
					text(g, midX - 300, midY, strMenu[19], 30);
				for (int i = 0; i < MyGame.totPost; i++) {
					Post p = MyGame.post[i];
					MDraw.drawRoundRect(g, midX - 400, p.rectY, 800, 100, PANEL);
					text(g, midX - 380, p.rectY + 60, p.DEC, 28);
					MDraw.drawScaleImage(g, midX, p.rectY + 50, globalImg[p.arRewardId[p.rewardType]], 0.7f);
					text(g, midX + 40, p.rectY + 60, Integer.toString(p.rewardVal), 30);
					text(g, midX + 220, p.rectY + 60, p.getRemainTime() / 3600 + strGlobal[27], 24);
				}
				break;
			case CONST.MENU_OPTION:
				button(g, R_COUPON, strMenu[6], true);
				break;
			}
		}
		drawTopInfo(g, false, 0);
		for (Effect e : effShinee)
			if (e.live)
				e.draw(g);
		for (Item it : item)
			if (it.live)
				it.draw(g);
		if (menu == CONST.MENU_LABORATORY)
			drawLab(g);
		if (showLog)
			drawLog(g);
		drawMsg(g);
		if (tutorialCnt > 0)
			drawTutorial(g);
		else if (tutorialPointCnt > 0) {
			// The target is lit above the dimmed screen, with the pointer on it.
			MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xFF000000, 120);
			if (tutorialImgIdx >= 0)
				cell(g, tutorialRect, imgMenu[tutorialImgIdx], null, true, true);
			MDraw.drawTutorialPoint(g, tutorialImgX, tutorialImgY, globalImg[40], 0.7f, 0.01f, stateCount % 20);
		}
		if (onPopup)
			MDraw.drawPopup(g);
	}

	void drawMap(Canvas g) {
		for (int s = mapstart[tab]; s < mapstart[tab + 1]; s++) {
			int[] r = grid(G_STAGE, s - mapstart[tab]);
			int x = midX + r[0], y = midY + r[1];
			boolean on = s <= MMain.MAP_NO;
			MDraw.drawRoundRect(g, x, y, r[2], r[3], s == stage ? LIT : on ? PANEL : 0xFF3A3A3A);
			MDraw.drawBoldString(g, x + 90, y + 45, Integer.toString(s + 1), 34, on ? WHITE : GREY, 0);
			MDraw.drawBoldString(g, x + 90, y + 80, strStageName[s], 18, on ? WHITE : GREY, 0);
			for (int k = 0; k < Data.stageStar[s]; k++)
				MDraw.drawScaleImage(g, x + 60 + k * 30, y + 102, globalImg[11], 0.3f);
		}
		button(g, R_PREV, "<", tab > 0);
		button(g, R_NEXT, ">", tab < mapstart.length - 2);
		MDraw.drawBoldString(g, midX + 160, midY + 300, (stage + 1) + ". " + strStageName[stage], 32, WHITE, 0);
		cell(g, RES.rRect[120], imgMenu[3], strGlobal[33], true, true);
	}

	void drawLab(Canvas g) {
		if (infoCnt == 0)
			return;
		if (showCard) {
			MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xAF000000, 180);
			if (totem != null)
				totem.drawInfo2(g, midX, midY, true);
			else
				spell.drawInfo2(g, midX, midY, true);
		} else if (potion != null)
			potion.drawInfo(g, infoCnt, lvupCnt);
		else if (totem != null)
			totem.drawInfo(g, infoCnt, lvupCnt);
		else
			spell.drawInfo(g, infoCnt, lvupCnt);
	}

	void drawStorage(Canvas g) {
		button(g, grid(G_TAB, 0), strMenu[3], tab == 0);
		button(g, grid(G_TAB, 1), strMenu[4], tab == 1);
		MDraw.drawRoundRect(g, midX + 300, midY - 130, 330, 460, PANEL);
		int x = midX + 320, y = midY - 90;
		if (tab == 0) {
			for (int i = 0; i < CONST.MAX_ANTIQ_INSTALL; i++) {
				int id = Data.antiqInstall[i] - 1;
				cell(g, grid(G_SLOT, i), id < 0 ? null : imgAntiq[id], Integer.toString(i + 1), true, true);
			}
			for (int i = 0; i < CONST.TOT_ANTIQ; i++)
				cell(g, grid(G_ANTIQ, i), imgAntiq[i], Data.antiqTot[i] > 0 ? "x" + Data.antiqTot[i] : "",
						Data.antiqTot[i] > 0, antiq != null && antiq.id == i);
			Antiq a = antiq;
			if (a == null)
				return;
			text(g, x, y, a.strName, 30);
			char[] dec = (a.strDec + " " + a.strEff1).toCharArray();
			MDraw.drawSpeak(g, dec, dec.length, x, y + 40, 290, 28, WHITE, WHITE);
			text(g, x, y + 140, strGlobal[17] + a.LV + "   " + strMenu[17] + " " + a.tot, 24);
			button(g, R_ACT[0], strGlobal[a.STATE == CONST.ANTIQ_STATE_INSTALL ? 20 : 19], a.tot > 0);
			button(g, R_ACT[1], strGlobal[8] + " " + a.PRICE, a.tot > 0);
			button(g, R_ACT[2], strMenu[11], a.tot > 0);
		} else {
			for (int i = 0; i < CONST.TOT_DUNGEONITEM; i++)
				cell(g, grid(G_DITEM, i), imgDItem[i], strGlobal[17] + Data.ditemLv[i], Data.ditemTot[i] > 0,
						ditem != null && ditem.id == i);
			DungeonItem d = ditem;
			if (d == null)
				return;
			boolean on = Data.ditemTot[d.id] > 0;
			text(g, x, y, d.strName, 30);
			text(g, x, y + 40, d.strEff1, 20);
			text(g, x, y + 70, d.strEff2, 20);
			text(g, x, y + 140, strGlobal[17] + d.LV + "   " + strMenu[17] + " " + d.tot, 24);
			button(g, R_ACT[0], strGlobal[18] + " " + d.PRICE, on);
			button(g, R_ACT[1], strGlobal[8] + " " + d.SALE_PRICE, on);
		}
	}

	void drawQuest(Canvas g) {
		text(g, midX - 620, midY - 215, strMenu[8], 26);
		for (int i = 0; i < 8; i++) {
			if (questAt(i) < 0)
				continue;
			Quest q = quest[questAt(i)];
			boolean done = q.curVal >= q.targetVal;
			int[] r = grid(G_ROW, i);
			int x = midX + r[0], y = midY + r[1];
			MDraw.drawRoundRect(g, x, y, r[2], r[3], done && q.state == CONST.QUEST_STATE_ING ? LIT : PANEL);
			MDraw.drawScaleImage(g, x + 60, y + 65, q.icon, 0.9f);
			text(g, x + 120, y + 40, q.strName, 24);
			text(g, x + 120, y + 80, q.curVal + "/" + q.targetVal, 24);
			MDraw.drawScaleImage(g, x + 300, y + 75, globalImg[33], 0.5f);
			text(g, x + 320, y + 85, q.rewardVal + "  +" + q.rewardGem, 24);
			if (done)
				text(g, x + 460, y + 85, q.state == CONST.QUEST_STATE_ING ? strGlobal[30] : strMenu[18], 24);
		}
	}

	void drawLog(Canvas g) {
		MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xAF000000, 180);
		MDraw.drawPopLayout(g, midX, midY, 600, 400, 320);
		MDraw.drawBoldString(g, midX, midY - 140, strArena[16], 28, WHITE, 0);
		MDraw.drawBoldString(g, midX, midY - 80, LOG_NAME + "  " + strArena[5] + " " + LOG_CROWN, 30, WHITE, 0);
		MDraw.drawBoldString(g, midX, midY - 20, strArena[LOG_WIN == 0 ? 3 : 4] + "  " + LOG_MIN + strGlobal[26],
				30, WHITE, 0);
		MDraw.drawBoldString(g, midX, midY + 60, strGlobal[1] + " " + Data.ar_getArenaItem[0] + "   " + strGlobal[2]
				+ " " + Data.ar_getArenaItem[1], 30, 0xFFFAFD04, 0);
	}

	/** The rising message of setSmogString and the sliding one of setMsgImg. */
	static void drawMsg(Canvas g) {
		if (onSmogStrCnt > 0 && ++onSmogStrCnt > 50)
			onSmogStrCnt = 0;
		if (onSmogStrCnt > 0)
			MDraw.drawAlphaString(g, strSmogX, strSmogY - onSmogStrCnt, strSmog, 30, 0xFFFAFD04,
					onSmogStrCnt < 40 ? 255 : 255 - (onSmogStrCnt - 40) * 20);
		if (showMsgImgCnt > 0 && ++showMsgImgCnt > 40)
			showMsgImgCnt = 0;
		if (showMsgImgCnt > 0) {
			MDraw.fillRect(g, 0, shwoMsgY - 40, MMain.scrWW, 60, 0xFF000000, 160);
			MDraw.drawBoldString(g, flag_msgImg_move ? midX + Math.max(0, 10 - showMsgImgCnt) * 60 : midX, shwoMsgY,
					strSlideMsg, 32, WHITE, 0);
		}
	}
}
