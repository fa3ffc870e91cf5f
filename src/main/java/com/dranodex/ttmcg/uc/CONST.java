/*
 * Gathers the game's shared constant vocabulary in one interface. It holds mode and state codes,
 * menu and popup identifiers, server request types, and slot indices into monster, building,
 * missile, spell, totem, potion, castle and map data rows. It also holds capacity limits,
 * durations and a few screen positions. Classes that implement CONST can use the names
 * unqualified, while others reach them as CONST.NAME. Many groups are short runs starting at 0, so
 * a value can serve as an array index or a switch case. A few groups give one value to several
 * names, which matters wherever those names must be told apart.
 */
package com.dranodex.ttmcg.uc;

/**
 * Interface fields are implicitly public, static and final. The ones set from a literal are
 * compile-time constants that javac copies into every class reading them, so after changing a
 * value each user class must be recompiled or it keeps the old number.
 */
public interface CONST {
	//////////////////
	//MODE
	//////////
	byte VER_TAPTAP	= 0;
	byte VER_NEWCH	= 1;
	byte VER_UC 	= 2;
	
	byte GMODE_WAR 		= 0; //일반
	byte GMODE_SURVIVAL = 1; //서바이벌 던전
	byte GMODE_DUNGEON 	= 2;
	byte GMODE_REPLAY 	= 3; //일반 리플레이
	byte GMODE_REPLAY2 	= 4; //보스 리플레이
	byte GMODE_NET 		= 5;
	byte GMODE_RECORD 	= 6;
	
	/**
	 * GSTATE_NONE is -1, so a test such as state >= 0 separates it from every real state, 0
	 * through 9.
	 */
	byte GSTATE_NONE	= -1;
	byte GSTATE_ENTER 	= 0; //스타트
	byte GSTATE_SELECT 	= 1; //유닛 선택
	byte GSTATE_BATTLE 	= 2; 
	byte GSTATE_CLEAR 	= 3;
	byte GSTATE_RESULT 	= 4;
	byte GSTATE_NEXT 	= 5;
	byte GSTATE_GAMEOVER= 6;
	byte GSTATE_RESTART = 7;
	byte GSTATE_EXIT	= 8;
	byte GSTATE_TIMEOVER= 9;
	
	int CLR = 4; 
	
	//움직임 바라보는 방향
	byte DIR_RIGHT 	= 0;
	byte DIR_LEFT 	= 1;
	byte DIR_UP 	= 2;
	byte DIR_DOWN 	= 3;
	
	/**
	 * MMODE_TITLE likewise sits at -1, below the modes numbered 0 to 4.
	 */
	byte MMODE_TITLE	= -1;
	byte MMODE_MAIN 	= 0;
	byte MMODE_DUNGEON 	= 1;
	byte MMODE_PVP 		= 2;
	byte MMODE_ARENA 	= 3;
	byte MMODE_ARENALRAM= 4;
	
	/**
	 * Menu screens 0 to 14, one value each, so the set fits a 15-element table indexed by menu.
	 */
	byte MENU_TITLE		= 0;
	byte MENU_MAIN		= 1;
	byte MENU_CASTLE	= 2;
	byte MENU_BARRACK	= 3;
	byte MENU_LABORATORY= 4;
	byte MENU_STORAGE	= 5;
	byte MENU_DUNGEON	= 6;
	byte MENU_SHOP		= 7;
	byte MENU_MAP		= 8;
	byte MENU_OPTION	= 9;
	byte MENU_RANKING	= 10;
	byte MENU_QUEST		= 11;
	byte MENU_EVENT		= 12;
	byte MENU_ARENA		= 13;
	byte MENU_POST		= 14;
	
	byte VIB_NONE 	= -1;
	byte VIB_1 		= 0; // 팡!
	byte VIB_2 		= 1;
	byte VIB_3 		= 2;
	byte VIB_4 		= 3;
	byte VIB_5 		= 4; // 크게 부웅

	byte ACM_KILL_BOSS	= 3;
	byte ACM_KILL_MON	= 4;
	byte ACM_FIND 		= 5;
	byte ACM_GET 		= 6;
	
	byte DATA_DRAW_TYPE_PER   = 0;
	byte DATA_DRAW_TYPE_PLUS  = 1;
	byte DATA_DRAW_TYPE_VAL	= 2;
	byte DATA_DRAW_TYPE_MINUS = 3;
	
	byte RESULTSTATE_TIME 	= 0;
	byte RESULTSTATE_EXP	= 1;
	byte RESULTSTATE_REWARD = 2;
	byte RESULTSTATE_NEXT	= 3;
	
	/**
	 * QUEST_STATE_END has the same value 4 as QUEST_STATE_FAIL. A comparison against either name
	 * matches both, and javac rejects the two as separate case labels in one switch.
	 */
	byte QUEST_STATE_INIT 		= 0;
	byte QUEST_STATE_RESET 		= 1;
	byte QUEST_STATE_ING 		= 2;
	byte QUEST_STATE_COMPLETE 	= 3;
	byte QUEST_STATE_FAIL		= 4;
	byte QUEST_STATE_END		= 4;
	
	//팝업
	byte STATUP_POTION 	= 0;
	byte STATUP_SKILL 	= 1;
	
	byte POPUP_NONE		= -1;
	byte POPUP_GOLD		= 0;
	byte POPUP_CHK 		= 1;
	byte POPUP_GEM 		= 2;
	byte POPUP_SELECT 	= 3;
	
	byte HTML_TYPE_ALRAM 		= 0;
	byte HTML_TYPE_SOCIAL 		= 1;
	
	byte INPUT_ID		= 0;
	byte INPUT_COUPON	= 1;
	byte INPUT_NUMBER	= 2;
	
	byte FONTTYPE_BOLD		= 0;
	byte FONTTYPE_MONO		= 1;
	byte FONTTYPE_ITALIC	= 2;
	// 효과 
	byte ANTIQ_EFF_EXP 			= 0;
	byte ANTIQ_EFF_CRITICAL 	= 1;
	byte ANTIQ_EFF_AVOID 		= 2;
	byte ANTIQ_EFF_BOSSDMG 		= 3;
	byte ANTIQ_EFF_BOSSDEF 		= 4;
	byte ANTIQ_EFF_GETGOLD 		= 5;
	byte ANTIQ_EFF_TOTEMTIME 	= 6;
	byte ANTIQ_EFF_TOTEMCOST 	= 7;
	byte ANTIQ_EFF_NEEDMANA 	= 8;
	byte ANTIQ_EFF_GOOLTIME 	= 9;
	byte ANTIQ_EFF_CASTLEDEF 	= 10;
	
	// 상태
	byte ANTIQ_STATE_UNINSTALL 	= 0;
	byte ANTIQ_STATE_INSTALL 	= 1;
	byte ANTIQ_STATE_SALE 		= 2;
	byte ANTIQ_STATE_BREAK 		= 3;
	byte ANTIQ_STATE_NEWGET 	= 4;
	byte ANTIQ_STATE_ADD		= 5;
	// 계열
	byte ANTIQ_CLASS_MELEE 	= 0;
	byte ANTIQ_CLASS_RANGE 	= 1;
	byte ANTIQ_CLASS_DEF 	= 2;
	byte ANTIQ_CLASS_MAGIC 	= 3;

	int ANTIQ_UPGRADE_COST 	= 1;
	int ANTIQ_EVOLVE_COST 	= 2;
	/**
	 * MAX_ANTIQ_INSTALL equals TOT_ANTIQ minus TOT_OPEN_ANTIQ: 24 − 18 = 6.
	 */
	int MAX_ANTIQ_INSTALL 	= 6;
	int TOT_ANTIQ			= 24;
	int TOT_OPEN_ANTIQ		= 18;
	
	byte MODE_NORMAL 		= 0;
	byte MODE_HARD	 		= 1;
	byte MODE_HELL			= 2;
	
	byte QUEST_DAILY	= 0;
	byte QUEST_NORMAL	= 1;
	
	/**
	 * Quest type codes 0 to 7, eight in all, the same as TOT_DAILYQUEST_TYPE. VICTORY is 1 and
	 * STAR is 2 despite the listing order.
	 */
	byte QUEST_ARENA	= 0;
	byte QUEST_STAR 	= 2;
	byte QUEST_VICTORY 	= 1;
	byte QUEST_BOX 		= 3;
	byte QUEST_POTION 	= 4;
	byte QUEST_TOTEM 	= 5;
	byte QUEST_SPELL 	= 6;
	byte QUEST_GOLD 	= 7;
	
	/**
	 * TOT_QUEST is the daily plus the normal count: 3 + 21 = 24. TOT_DAILY_QUEST times
	 * QDATA_DAILY_LEN is 3 × 4 = 12, the same number as NORMAL_QUEST_OFF.
	 */
	int TOT_QUEST			= 24;
	int TOT_DAILY_QUEST		= 3;
	int TOT_DAILYQUEST_TYPE	= 8;
	int TOT_NORMAL_QUEST	= 21;
	int NORMAL_QUEST_OFF	= 12;
	int QDATA_OFF			= 4;
	int QDATA_DAILY_LEN		= 4;
	int QDATA_NORMAL_LEN	= 2;
	
	int TOT_ACHIVEMENT	= 24;
	int TOT_ACMTYPE		= 6;
	
	int MAX_SPELL	 = 7;
	int MAX_POTION 	 = 7;
	int MAX_SPELL_LV = 3;
	int MAX_POTION_LV= 3;
	int MAX_TOTEM 	 = 7;
	int MAX_TOTEM_LV = 3;
	int MAX_SKILL_LV = 3;
	
	int TOT_SKILL	 = 22;
	
	byte SKILL_TYPE_PASSIVE = 0;
	byte SKILL_TYPE_ACTIVE 	= 1;
	
	//퀵스타트 모드 서버 체크
	byte CONNECT_TYPE_QUICK		= -1; //로딩 DB 읽기
	byte CONNECT_TYPE_SEARCHID 	= 1;
	byte CONNECT_TYPE_SETID 	= 2;
	byte CONNECT_TYPE_SETINAPP 	= 3; //계정 인증 상태 만
	
	byte CONNECT_TYPE_ERAND 	= 4;
	byte CONNECT_TYPE_EID 		= 5;
	byte CONNECT_TYPE_COUPONA 	= 6;
	byte CONNECT_TYPE_COUPONO 	= 7; //일반 쿠폰(아이템 지급)
	byte CONNECT_TYPE_COUPONE 	= 8; //업적(플레이) 포인트 지급형
	byte CONNECT_TYPE_ARENARESULT 	= 9; //유저 정보	
	byte CONNECT_TYPE_ARENAINFO 	= 10; //유저 정보
	byte CONNECT_TYPE_ARENALOG 		= 11; //유저 정보
	byte CONNECT_TYPE_ARENARANK 	= 12; //유저 정보
	byte CONNECT_TYPE_HOTPATCH 		= 13; //핫패치
	byte CONNECT_TYPE_POST 			= 14; //Post
	byte CONNECT_TYPE_ORDERID 		= 15; //주문번호 받고 DB갱신
	byte CONNECT_TYPE_PAYRESULT 	= 16; //결제 결과에 해당하는 상품 지급
	byte CONNECT_TYPE_ORDER 		= 17; //주문번호 받고 DB갱신
	byte CONNECT_TYPE_CHKORDER 		= 18; //결제 결과 비교 갱신
	byte CONNECT_TYPE_EVENT 		= 19; //이벤트 확인
	byte CONNECT_TYPE_CONSUME		= 20; //품절확인 
	
	//전체
	byte CONNECT_TYPE_ALRAM = 0;
	
	/**
	 * Both base addresses end in a slash, so a path appended by plain string concatenation should
	 * not start with one, or the result holds a double slash.
	 */
	String CPSERVER_URL = "http://cp-server.example/";
	
	String SERVER_URL = "http://game-server.example/";
	
	String EVENT_DAY = "2018.4.6 ~ 4.20";
	
	byte TUTORIAL_STATE_NONE 	= 0;
	byte TUTORIAL_STATE_ING	= 1;
	int TUTORIAL_KINGOFF	= 30;
	
	int DBMODE_DATA 		= 0; //기본 데이터
	int DBMODE_EQUIP 		= 1; //장비
	int DBMODE_ETC 			= 2;
	int DBMODE_ITEM 		= 3;
	int DBMODE_POST 		= 4;
	
	byte STORAGE_BOX	= 0;
	byte STORAGE_ITEM	= 1;
	byte STORAGE_ANTIQ	= 2;
	byte STORAGE_RULET	= 3;
	
	int TOT_STROAGE_BOX	= 5;
	
	byte ALRAM_TYPE_STORAGE		= 0;
	byte ALRAM_TYPE_NEWUNIT		= 1;
	byte ALRAM_TYPE_UPUNIT 		= 2;
	byte ALRAM_TYPE_UPCASTLE 	= 3;
	byte ALRAM_TYPE_UPBARRACK 	= 4;
	byte ALRAM_TYPE_UPLABORATORY= 5;
	byte ALRAM_TYPE_UPGRADE_BUILD = 6;
	byte ALRAM_TYPE_UPSKILL = 7;
	byte ALRAM_TYPE_ENDQUEST = 8;
	byte ALRAM_TYPE_LOCKDUNGEON = 9;
	
	//보석 상점
	int CHARGE_GOLD_VAL = 20;
	int CHARGE_MANA_VAL = 20;
	int CHARGE_FOOD_VAL = 100;
	
	byte SHOP_TYPE_DAILY 	= 0;
	byte SHOP_TYPE_CHEST 	= 1;
	byte SHOP_TYPE_JEM 		= 2;
	byte SHOP_TYPE_GOLD 	= 3;
	byte SHOP_TYPE_BOOSTER 	= 4;
	
	int TOT_SHOP_CONTENTS	= 16;
	
	// 초 단위
	int ATTENDANCE_RESETTIME	= 86400;
	int SHOP_RESETTIME			= 21600;
	int POST_DELTIME			= 259200;
	int BOX_REWARDTIME			= 10800;
	int BOX_UNLOCKTIME			= 7200;
	int POTION_ACTIVETIME		= 3600;
	int TOTEM_ACTIVETIME		= 3600;
	int SPELL_ACTIVETIME		= 7200;
	
	byte MAX_POST = 5;
	
	/**
	 * Result codes are strings, so they must be compared with equals. Using == would test object
	 * identity, not content.
	 */
	String COUPON_RESULT_FAIL 	= "0";
	String COUPON_RESULT_OK 	= "1";
	String COUPON_RESULT_FAIL2	= "2";
	String COUPON_RESULT_ERROR	= "44";
	
	byte COUPON_TYPE_ALL 	= 0; // 모든 타입에 가능
	byte COUPON_TYPE_EVENT	= 4; // 이벤트형(최대 사용 수 있음)
	byte COUPON_TYPE_ONLY	= 14;
	
	byte COUPON_GRADE_COMMON	= 0;
	byte COUPON_GRADE_RARE		= 1;
	byte COUPON_GRADE_SPECIAL	= 2;
	byte COUPON_GRADE_EPIC		= 3;
	byte COUPON_GRADE_LEGEND	= 4;
	
	//------ field 몬스터 데이터
	byte MONDATA_HP 		= 0;
	byte MONDATA_POPULATION = 1;
	byte MONDATA_MSL = 2; //공격 미사일. <=0 이면 근접 공격
	byte MONDATA_ATK = 3;
	byte MONDATA_SPEED = 4;
	
	byte MONDATA_DEF = 5;
	byte MONDATA_RANGES = 6; //스캔 거리
	byte MONDATA_RANGEE = 7; //실제 공격 거리
	byte MONDATA_COST = 8;
	byte MONDATA_TIME = 9; //timer
	
	byte MONDATA_TYPE = 10;
	byte MONDATA_BOSS = 13;
	byte MONDATA_ENTER = 12;
	byte MONDATA_FIREFRM = 11; //미사일 발사 프레임
	byte MONDATA_AEFF = 13; //공격남을 때 발생하는 발동 이펙트
	
	byte MONDATA_EFF = 14; //특수 능력. avoid(회피), miss(실명하여 미스)
	byte MONDATA_GROUP = 15;
	byte MONDATA_BOOM = 16; //부대폭발
	byte MONDATA_ATKSPD = 17; //공격속도에 따른 프레임 보정 adjust
	byte MONDATA_NEXTID = 18; //교배 후 다음 레벨 ID
	
	byte MONDATA_NEXTLV = 19; //레벨업 ID
	byte MONDATA_LVUPCOST = 21;
	byte MONDATA_VOICE = 20; //확장 데이터
	byte MONDATA_WALKSND = 22; //walk sound
	byte MONDATA_WALKSND2= 18;
	byte MONDATA_BARRACKLV = 20;
	byte MONDATA_ATKSND	= 23;
	byte MONDATA_ATKSND2  = 19;
	
	byte MONDATA_STAR	= 24;
	byte MONDATA_CLASS	= 25;
	byte MONDATA_GRADE	= 26;
	
	byte MONGRADE_COMMON	= 0;
	byte MONGRADE_UNCOMMON	= 1;
	byte MONGRADE_RARE		= 2;
	byte MONGRADE_EPIC		= 3;
	
	/**
	 * MONGROUP_ROGUE reuses 4 from MONGROUP_MINER, so a group value of 4 cannot distinguish the
	 * two. The groups otherwise run 0 to 8.
	 */
	byte MONGROUP_SWORD		= 0;
	byte MONGROUP_FIRE		= 1;
	byte MONGROUP_SHIELD	= 2;
	byte MONGROUP_CANNON	= 3;
	byte MONGROUP_MINER		= 4;
	byte MONGROUP_ROGUE		= 4;
	byte MONGROUP_AXE		= 5;
	byte MONGROUP_HEALER	= 6;
	byte MONGROUP_WIZARD	= 7;
	byte MONGROUP_HERO		= 8;
	
	int UNITID_MINER	= 11;
	int UNITID_GHOST	= 13;
	
	////////////////////// BLOCK
	byte BLDTYPE_CENTER = 0;
	byte BLDTYPE_GRAVE  = 1;
	byte BLDTYPE_TOWER  = 2;	//방어타워
	byte BLDTYPE_BUNKER = 3;		//탄환타워
	byte BLDTYPE_TOWER2 = 4;	//진화 타워
	byte BLDTYPE_GATE	= 5;
	
	// Castle_Upgrade
	byte CASTLE_STAT = 0;	//내부적으로 사용하는 변수
	byte CASTLE_DEFENSE = 1;
	int CASTLE_LV_MAX = 5;
	
	byte IDX_CASTLEUP_EFF	= 0;
	byte IDX_CASTLEUP_VAL	= 1;
	byte IDX_CASTLEUP_ADD	= 2;
	byte IDX_CASTLEUP_TIME	= 3;
	byte IDX_CASTLEUP_COST	= 4;
	
	int TOT_CASTLE_DECO	= 9;
	
	/**
	 * Slot indices 0 to 7 of a building data row.
	 */
	byte BLDDATA_TYPE = 0;  //데이터
	byte BLDDATA_OWN  = 1;  //소유권
	byte BLDDATA_DEF  = 2;  //실제 방어력 
	byte BLDDATA_IMG  = 3;
	byte BLDDATA_MSL  = 4;
	
	byte BLDDATA_RANGE1  = 5; //실제 사거리
	byte BLDDATA_RANGE2  = 6;
	byte BLDDATA_ATK 	 = 7;
	
	/**
	 * BLDOWN_BOTH equals MY | ENEMY, since 1 | 2 = 3.
	 */
	byte BLDOWN_NORMAL = 0;  
	byte BLDOWN_MY 	   = 1;
	byte BLDOWN_ENEMY  = 2;
	byte BLDOWN_BOTH  = 3;
	
	byte WORKER_TYPE_YIELD	= 0;
	byte WORKER_TYPE_GOLD	= 1;
	
	byte LABORATORY_POTION	= 0;
	byte LABORATORY_TOTEM	= 1;
	byte LABORATORY_SPELL	= 2;
	
	byte LABDATA_COST	= 0;
	byte LABDATA_TIME	= 1;
	
	//임시 저장데이터
	byte POTION_EFF 		= 0;
	byte POTION_ADD 		= 1; //얼마만큼 회복? 
	byte POTION_COST 		= 2;
	byte POTION_UPCOST 		= 3;
	
	byte POTION_EFF_TYPE 	= 4;
	byte POTION_BUF		 	= 5;

	/**
	 * Totem row slots 0 to 7, eight per row.
	 */
	byte TOTEM_EFF 			= 0;
	byte TOTEM_ADD 			= 1;
	byte TOTEM_TIME 		= 2;
	byte TOTEM_RANGE 		= 3;
	byte TOTEM_COOLTIME 	= 4;
	byte TOTEM_COST 		= 5;

	byte TOTEM_UPCOST 		= 6;
	byte TOTEM_TYPE 		= 7;

	/**
	 * Spell row slots 0 to 11, twelve per row.
	 */
	byte SPELL_TYPE 		= 0;
	byte SPELL_EFF 			= 1; //값 연산용
	byte SPELL_ADD1 		= 2;
	byte SPELL_TIME 		= 3;
	
	byte SPELL_ADD2 		= 4;  
	/**
	 * With the default of 5 cells the range works out to 5 × 32 = 160.
	 */
	byte SPELL_RANGE 		= 5; //기본 5칸 *32
	byte SPELL_COOLTIME 	= 6;
	byte SPELL_MANA 		= 7;
	
	byte SPELL_UPCOST 		= 8;
	byte SPELL_EFF_TYPE 	= 9;
	byte SPELL_SND 			= 10;
	byte SPELL_TARGET 		= 11;
	
	byte SPELLTARGET_P		= 0;
	byte SPELLTARGET_E		= 1;
	
	/**
	 * Fourteen spell kinds, 0 to 13, each value used once.
	 */
	byte SPELL_TYPE_POISON		= 0;
	byte SPELL_TYPE_HEAL		= 1;
	byte SPELL_TYPE_ATK			= 2;
	byte SPELL_TYPE_CURSE		= 3;
	byte SPELL_TYPE_MUTANT		= 4;
	byte SPELL_TYPE_HIDEN		= 5;
	byte SPELL_TYPE_FROZEN		= 6;
	byte SPELL_TYPE_METEOR		= 7;
	byte SPELL_TYPE_FROZEN2		= 8;
	byte SPELL_TYPE_STERN		= 9;
	byte SPELL_TYPE_TELEPORT	= 10;
	byte SPELL_TYPE_RAGE		= 11;
	byte SPELL_TYPE_REPRODUCT	= 12;
	byte SPELL_TYPE_BLIZARD		= 13;
	//img
	byte ANI_TYPE_LAND 		= 0;
	byte ANI_TYPE_SKY 		= 1;
	byte ANI_TYPE_ROTATE 	= 2;

	byte BARRACKDATA_TIME 	= 1;
	byte BARRACKDATA_COST 	= 0;
	byte BARRACKDATA_POINT 	= 2;
	//BUF
	byte BUF_ATK			= 0;
	byte BUF_DEF			= 1;
	byte BUF_INVIN			= 2;
	byte BUF_POISON			= 3;
	byte BUF_ICE			= 4;
	byte BUF_FEAR			= 5;
	byte BUF_HEAL			= 6;
	byte BUF_STERN			= 7;
	byte BUF_LOVE			= 8; //잠, 공격 못함, 받는 대미지 20% 증가
	
	byte TOT_PARTNERBUF		= 10;
	byte TOT_ENEMYBUF		= 20;
	byte TOT_MSLBUF			= 15;

	byte EFF3_ID_HEAL		= 0;
	byte EFF3_ID_BOSS		= 1;
	byte EFF3_ID_BLOODP		= 2;
	byte EFF3_ID_BLOODE		= 3;
	byte EFF3_ID_GHOST 		= 4;
	byte EFF3_ID_BOSSATK 	= 5;
	byte EFF3_ID_BUILD 		= 6;
	byte EFF3_ID_SHOCK 		= 7;
	byte EFF3_ID_BOSSEARTH 	= 8;
	byte EFF3_ID_MSL 		= 9;
	byte EFF3_ID_MSL2 		= 10;
	byte EFF3_ID_HAMMER 	= 11; //대장장이 공격
	//STATE
	byte MSTATE_STAND 	= 0;
	byte MSTATE_WALK  	= 1;
	byte MSTATE_ATTACK 	= 2; //공격 대기
	byte MSTATE_ATTACK2	= 3; //공격 발동
	byte MSTATE_ATTACK3	= 4; //발동 후딜레이
	byte MSTATE_BACK	= 5; //넉백 당할 때
	byte MSTATE_DOWN	= 6; //쓰러질 때
	byte MSTATE_DIE	 	= 7;
	byte MSTATE_STERN 	= 8;
	/**
	 * MSTATE_CREATE shares 1 with MSTATE_WALK, so a unit state of 1 compares equal to both names.
	 */
	byte MSTATE_CREATE 	= 1;
	
	byte EFF2_ID_ANGRY =	0;		//버서커 4.5배 분노..
	byte EFF2_ID_DEF =  	1;	
	byte EFF2_ID_EARTH = 	2;	//	방패(default)	
	byte EFF2_ID_HIDE = 	3;	//	도적 유닛
	byte EFF2_ID_BACKATK = 	4;	//	도적 유닛
	byte EFF2_ID_RUSH = 	5;	//	도적 유닛
	byte EFF2_ID_SHOCK =	6;	//	전 유닛 들어오는 대미지 2배 2초
	byte EFF2_ID_FEAR = 	7;	
	byte EFF2_ID_CHARGE =	8;	//	화약통
	byte EFF2_ID_CURE = 	9;	
	byte EFF2_ID_DOUBLESHOT = 	10;	
	byte EFF2_ID_SHOCK2 = 	11;	//대형 어노이거 낙뢰
	byte EFF2_ID_HEAL = 	12;
	byte EFF2_ID_FIND = 	13;
	byte EFF2_ID_GHOST = 	14;
	//본체 스킬 
	byte SKILL_LOC = 0;
	byte SKILL_UNLOCKID = 1;
	byte SKILL_UNLOCKLV = 2;
	byte SKILL_MAXLV = 3;
	byte SKILL_LV = 4;
	byte SKILL_VAL = 5;
	
	byte SKILL_TYPE = 6; //액티브 패시브
	
	/**
	 * Map row slots 0 to 6.
	 */
	byte MAPDATA_ACT = 0; //0:비활성, 1:활성화, 2:클리어
	byte MAPDATA_STAGE = 1; //스테이지 번호
	byte MAPDATA_CRT 	= 2; //회복월드 번호
	byte MAPDATA_TAKE	= 3; //숙제 완료 여부
	byte MAPDATA_BLDNO = 4;//건물이 있을 경우 번호
	byte MAPDATA_SMON = 5; //미니몬 종류 (35-24)
	byte MAPDATA_SMTOT = 6; //미니몬 수
	
	int MAP_LEN = 6;
	
	/**
	 * Castle row slots 0 to 9, ten in all. POINT (5) is listed before POPULATION (4).
	 */
	byte CASTLEDATA_HP 	  = 0;
	byte CASTLEDATA_GOLD  = 1;
	byte CASTLEDATA_YIELD = 2;
	byte CASTLEDATA_GAIN  = 3;
	byte CASTLEDATA_POINT  = 5;
	byte CASTLEDATA_POPULATION = 4; //인구
	byte CASTLEDATA_EXP = 6;
	byte CASTLEDATA_COST = 7;
	byte CASTLEDATA_TIME = 8;
	byte CASTLEDATA_TOTALPOINT = 9;
	
	/**
	 * Info codes 0 to 34, thirty-five values with no repeats.
	 */
	byte INFO_HP			= 0;
	byte INFO_ATK			= 1;
	byte INFO_DEF			= 2;
	byte INFO_RANGE			= 3;
	byte INFO_SPEED			= 4;
	byte INFO_POPULATION	= 5;
	byte INFO_GAIN			= 6;
	byte INFO_TIME			= 7;
	byte INFO_GOLDSTORAGE	= 8;
	byte INFO_COST			= 9;
	byte INFO_TRAINTIME		= 10;
	byte INFO_TRAINCOST		= 11;
	byte INFO_YIELDSTORAGE	= 12;
	byte INFO_MAKE_COST		= 13;
	byte INFO_BUILD_COST	= 14;
	byte INFO_BUILD_TIME	= 15;
	byte INFO_DAMAGE		= 16;
	byte INFO_HEAL			= 17;
	byte INFO_COOLTIME		= 18;
	byte INFO_BUILD_HP		= 19;
	byte INFO_ATK_SPEED		= 20;
	byte INFO_PLUS_TIME		= 21;
	byte INFO_MINERS_TIME	= 22;
	byte INFO_WORKER_SPEED	= 23;
	byte INFO_BATTLE_TIME	= 24;
	byte INFO_MON_KILL		= 25;
	byte INFO_GAIN_GOLD		= 26;
	byte INFO_LIVE_TIME		= 27;
	byte INFO_EFF_RANGE		= 28;
	byte INFO_DAMAGE_SEC	= 29;
	byte INFO_PER			= 30;
	byte INFO_MANA			= 31;
	byte INFO_INVIN_EXP		= 32;
	byte INFO_INVIN_TIME	= 33;
	byte INFO_CASTLE_DEF	= 34;
	
	/**
	 * All three names here are 0, so a value cannot tell them apart. DATA_DRAW_TYPE above gives
	 * separate values 0 to 3.
	 */
	byte INFO_DRAW_TYPE_PER		= 0;
	byte INFO_DRAW_TYPE_PLUS	= 0;
	byte INFO_DRAW_TYPE_VAL		= 0;
	
	/**
	 * Values follow 3 × format + colour, with white 0, gold 1 and green 2. Plain is format 0,
	 * MONEY 1, SEC 2, PER 3, PLUS 4, MULTI 5, MINUS 6, SEC2 7 and DOLAR 8. For example, GREEN_PER
	 * is 3 × 3 + 2 = 11.
	 */
	byte INTTYPE_WHITE			= 0;
	byte INTTYPE_GOLD			= 1;
	byte INTTYPE_GREEN			= 2;
	byte INTTYPE_WHITE_MONEY	= 3;
	byte INTTYPE_GOLD_MONEY		= 4;
	byte INTTYPE_GREEN_MONEY	= 5;
	byte INTTYPE_WHITE_SEC		= 6;
	byte INTTYPE_GREEN_SEC		= 8;
	byte INTTYPE_WHITE_PER		= 9;
	byte INTTYPE_GOLD_PER		= 10;
	byte INTTYPE_GREEN_PER		= 11;
	byte INTTYPE_WHITE_PLUS		= 12;
	byte INTTYPE_GREEN_PLUS		= 14;
	byte INTTYPE_WHITE_MULTI	= 15;
	byte INTTYPE_GOLD_MULTI		= 16;
	byte INTTYPE_GREEN_MULTI	= 17;
	byte INTTYPE_WHITE_MINUS	= 18;
	byte INTTYPE_WHITE_SEC2		= 21;
	byte INTTYPE_DOLAR			= 24;
	
	/**
	 * Box reward groups 0 to 11, each value used once despite the listing order.
	 */
	byte BOX_GROUP_SKILL = 7;
	byte BOX_GROUP_UNIT = 2;
	byte BOX_GROUP_JEM = 1;
	byte BOX_GROUP_GOLD = 0;
	byte BOX_GROUP_UPGRADE = 3;
	byte BOX_GROUP_EXP = 4;
	byte BOX_GROUP_CASTLEEXP = 6;
	byte BOX_GROUP_LABORATORY = 5;
	byte BOX_GROUP_INSTANTITEM = 8;
	byte BOX_GROUP_STONE = 9;
	byte BOX_GROUP_TICKET = 10;
	byte BOX_GROUP_DITEM = 11;
	
	byte BOX_GRADE_COMMON = 0;
	byte BOX_GRADE_RARE = 1;
	byte BOX_GRADE_GOLD = 2;
	byte BOX_GRADE_EPIC = 3;
	byte BOX_GRADE_LEGEND = 4;
	
	/**
	 * Two runs share this namespace. LOCK_TIME, LOCK_JEM, ING and UNLOCK go from -2 to 1, while
	 * DROP, STAND, OPEN and ALLIN go from 0 to 3. As a result ING equals DROP and UNLOCK equals
	 * STAND.
	 */
	byte BOX_STATE_LOCK_TIME	= -2;
	byte BOX_STATE_LOCK_JEM		= -1;
	byte BOX_STATE_ING			= 0;
	byte BOX_STATE_UNLOCK		= 1;
	byte BOX_STATE_DROP			= 0;
	byte BOX_STATE_STAND		= 1;
	byte BOX_STATE_OPEN			= 2;
	byte BOX_STATE_ALLIN		= 3;
	//Contents	Lang
	byte LANG_KOR 		= 0;
	byte LANG_ENG 		= 1;
	byte LANG_ESPANA 	= 2;
	byte LANG_CHINA 	= 3;
	
	byte CONTENTS_GRADE_COMMON		= 0; //기본
	byte CONTENTS_GRADE_LEGENDARY	= 1;
	
	/**
	 * OFF_MONID (30) equals MAX_UNITLV. OFF_BOSSID (60) and OFF_SPCMONID (75) sit above it.
	 */
	int TOT_CONTENTS	= 10;
	int OFF_CONTENTS 	= 5;
	int OFF_HEROID 	= 23; //용사 OFFSET
	int MAX_UNITLV = 30; //마지막 용사 번호
	int OFF_BOSSID = 60;
	int OFF_MONID = 30;  //공통몹 OFFSET
	int OFF_SPCMONID = 75; //특수몹 OFFSET
	
	int MAX_PARTNER	= 40;
	int MAX_ENEMY	= 40;
	int MAX_CRTUNIT	= 5;
	//던전
	byte DUNGEON_TYPE_KILLMON 	= 0; //몬스터 전멸
	byte DUNGEON_TYPE_DESTROY 	= 1; //빌딩 파괴
	byte DUNGEON_TYPE_BOSS		= 2;
	byte DUNGEON_TYPE_DEF 		= 3; //방어
	
	byte DUNGEON_STATE_LOCK 	= 0;
	byte DUNGEON_STATE_UNLOCK 	= 1;
	byte DUNGEON_STATE_COMPLETE = 2;
	
	int TOT_DUNGEON_STAGE	= 3;
	int TOT_DUNGEON_UNLOCK	= 1;
	int MAX_DUNGEONKEY		= 4;
	
	int TOT_WAR			= 70;
	int TOT_PVE_CNT		= 12000;
	
	/**
	 * EFF_TYPE_BOOM and EFF_TYPE_BOOM3 are both 9, so they select the same effect type.
	 */
	byte EFF_TYPE_SMOG 		= 0;
	byte EFF_TYPE_HEAL 		= 1;
	byte EFF_TYPE_HIT	 	= 5;
	byte EFF_TYPE_BOOM 		= 9;
	byte EFF_TYPE_WISP 		= 6;
	byte EFF_TYPE_WISP2 	= 10;
	byte EFF_TYPE_FIRE 		= 8;
	byte EFF_TYPE_SMOG2		= 4;
	
	byte EFF_TYPE_TWINKLE 	= 7;
	byte EFF_TYPE_TWINKLE2 	= 19;
	byte EFF_TYPE_SHINEE 	= 12;
	byte EFF_TYPE_SHOT 		= 13;
	byte EFF_TYPE_BOOM3 	= 9;
	
	byte EFF_TYPE_CIRCLE 	= 14;
	byte EFF_TYPE_FLOOR 	= 15;
	byte EFF_TYPE_TELEPORT 	= 16;
	byte EFF_TYPE_SHOCK 	= 17;
	
	byte EFF_TYPE_LVUP 		= 20;
	byte EFF_TYPE_SNOW 		= 21;
	byte EFF_TYPE_BEAM 		= 22;
	byte EFF_TYPE_BOOM2 	= 23;
	byte EFF_TYPE_ATK 		= 11;
	byte EFF_TYPE_ATK2 		= 24;
	byte EFF_TYPE_HIT2 		= 25;
	
	byte EFF_TYPE_FIRE2 	= 26;
	
	int TOT_EFF			= 20;
	int TOT_WISP		= 16;
	int TOT_TWINKLE		= 24;
	int TOT_SHOT		= 10;
	int TOT_BEAM		= 5;
	int TOT_SMOGINT		= 10;
	int TOT_MSL_SMOG	= 5;
	int TOT_FIREEFF		= 5;
	int TOT_HEAL_EFF	= 3;
	int TOT_SHOCK_EFF	= 3;
	int TOT_FLOOR_EFF	= 10;
	int TOT_SPELL_EFF	= 10;
	int TOT_TOTEM_EFF	= 10;
	int TOT_SPELLMSL	= 5;
	int TOT_TOTEMMSL	= 2;
	int TOT_HIDENTIME	= 400;
	int TOT_MENU_ICON	= 5;

	////////////////////
	///ITEM
	byte ITEM_GOLD 		= 0; //의미없음
	byte ITEM_JEM 		= 1; //해당 없음
	byte ITEM_EXP 		= 2; //이 아이템이 있으면 바로 획득
	byte ITEM_STAR 		= 3;
	byte ITEM_POINT 	= 4; //이 아이템이 있으면 바로 획득
	
	byte ITEM_STONE 	= 5;
	byte ITEM_TICKET 	= 6;
	byte ITEM_CROWN 	= 7;
	
	byte ITEM_POTION0 	= 0;
	byte ITEM_POTION1 	= 1;
	byte ITEM_POTION2 	= 2;
	byte ITEM_POTION3 	= 3;
	byte ITEM_POTION4 	= 4;
	byte ITEM_POTION5 	= 5;
	byte ITEM_POTION6 	= 6;
	byte ITEM_POTION7 	= 7;
	byte ITEM_POTION8 	= 8;
	byte ITEM_POTION9 	= 9;
	
	int TOT_ITEM = 200;
	//PATCH
	byte PATCH_SOCIAL_TYPE = 0;
	byte PATCH_USEABLE_COUPON = 1; //사용 불가 쿠폰 인덱스
	byte PATCH_ENEMY_HP = 3;
	byte PATCH_BOSS_HP = 2;
	byte PATCH_ENEMY_ATK = 4;
	byte PATCH_MELEE_HP = 5;
	byte PATCH_MELEE_ATK = 6;
	byte PATCH_RANGE_HP = 7;
	byte PATCH_RANGE_ATK = 8;
	byte PATCH_SHIELD_DEF = 9;
	byte PATCH_QUEST_GEM_DAILY = 10;
	byte PATCH_QUEST_GEM_NORMAL = 11;
	
	byte PATCH_ARENA_COST = 12;
	byte PATCH_ARENA_CROWN = 13;
	byte PATCH_SKILL_POINT_ADD = 14;
	byte PATCH_GEM_BONUS_IDX = 15;
	
	byte PATCH_GEM_BONUS_PER = 16;
	byte PATCH_GOLD_BONUS = 17;
	byte PATCH_AREAN_CHEST = 18;
	byte PATCH_ITEM_DISCOUNT = 19;
	//////////////////////////////////////////////////////////////////////////////
	//던전 상세 CONST
	//////////////////////////////////////////////////////////////////////////////
	
	byte CHIP_BLOCK 	= 0;
	byte CHIP_BLOCK2	= 1;
	byte CHIP_BOMB  	= 3;
	byte CHIP_BLOOD		= 2;
	byte CHIP_BLOOD2	= 5;
	byte CHIP_BLOOD3	= 8;
	byte CHIP_BLOCK3 	= 9;
	
	byte CHIP_ICE  	= 4;
	byte CHIP_FIRE  	= 6;
	byte CHIP_PURPPLE   	= 7;
	
	//미사일 
	byte MSLDATA_TYPE 	= 0; 
	byte MSLDATA_MVX 	= 1;
	byte MSLDATA_TOT 	= 2;
	byte MSLDATA_EFFID 	= 3;	//미사일만 해당 (건물은 없음) - MC에서 개별 적용
	byte MSLDATA_CHIP	= 4;	//이동 경로
	byte MSLDATA_CRTX	= 5;
	byte MSLDATA_CRTY	= 6;
	byte MSLDATA_OWN 	= 7; //player Index
	byte MSLDATA_BOOM_EFFID = 8;
	byte MSLDATA_SMOG_EFFID = 9;
	byte MSLDATA_SND_FIRE = 10;
	byte MSLDATA_SND_BOOM = 11;
	
	/**
	 * Missile types 0 to 20, each value used exactly once, twenty-one in all.
	 */
	byte MSLTYPE_SHOT	 	= 0;
	byte MSLTYPE_BOMB 		= 1;
	byte MSLTYPE_BOMB2		= 5;
	byte MSLTYPE_MAGIC 		= 2;
	byte MSLTYPE_METEOR 	= 3;
	byte MSLTYPE_MINE 		= 4; //설치 유지
	byte MSLTYPE_SHOT2	 	= 6; //연사
	byte MSLTYPE_FEAR	 	= 7;
	byte MSLTYPE_FEAR2	 	= 9;
	byte MSLTYPE_NUCLEAR	= 8;
	byte MSLTYPE_NAPALM		= 11;
	byte MSLTYPE_EGG		= 10;
	byte MSLTYPE_BLIZARD	= 12;
	byte MSLTYPE_MUTANT	  = 14;
	byte MSLTYPE_LOVE	  	 = 15;
	byte MSLTYPE_ICED	  	 = 13;
	byte MSLTYPE_ICED2	  	 = 17;
	byte MSLTYPE_POISON   = 16; //독 구름형
	byte MSLTYPE_POISON2  = 18; //독 날라가는
	byte MSLTYPE_ICEMINE  = 19;
	byte MSLTYPE_MAGIC2   = 20;
	
	int TOT_BOMBCHIP = 3;
	byte TOT_BUILDCHIP = 3;
	byte TOT_BLIZARD = 3;
	byte TOT_MINE = 3;
	
	byte TOT_BLOOD = 5;
	
	int MINE_DIS = 400;
	
	byte EFF_HIT = 0;		//기본 미사일 EFF 다른 것은 여기서 작업한다.
	byte EFF_HIT2 = 3;
	byte EFF_HIT3 = 4;
	byte EFF_HEAL = 5;
	byte EFF_BOOM = 6;
	
	byte EFF_ATK_RAGE = 0;
	byte EFF_ATK_ATK  = 1;
	byte EFF_ATK_ATK2 = 2;
	
	byte EFF_FLOOR_BOOMB  = 0;
	byte EFF_FLOOR_BLIZARD= 1;
	byte EFF_FLOOR_MINE   = 2;
	byte EFF_FLOOR_NUCLEAR= 3;
	
	//웨이브
	byte WSTATE_UNIT 	= 0;  //유닛 선택하는 대기화면
	byte WSTATE_CASTLE	= 1;  //커슬선택
	byte WSTATE_POTION 	= 2;  // 포션 선택
	byte WSTATE_TOTEM 	= 3;  //전투에 관한 설정
	byte WSTATE_SPELL 	= 4;  //스펠 
	
	byte UNIT_PARTNER 	= 0;
	byte UNIT_ENEMY 	= 1;
	
	byte SPRTYPE_MSL		= 0;
	byte SPRTYPE_PARTNER	= 1;
	byte SPRTYPE_ENEMY		= 2;
	
	/**
	 * The two parts add up to 180 + 120 = 300.
	 */
	int PVP_PART1_TIME = 180;
	int PVP_PART2_TIME = 120;
	
	byte REWARD_GOLD = 0;
	byte REWARD_JEM = 1;
	byte REWARD_STONE = 2;
	byte REWARD_STAR = 3;
	byte REWARD_BOX = 4;
	byte REWARD_EXP = 5;
	byte REWARD_POINT = 6;
	byte REWARD_TICKET = 7;
	byte REWARD_CROWN = 8;
	
	int REWARD_BOOSTTIME = 1200;

	/**
	 * 43200 is half of ATTENDANCE_RESETTIME: 86400 / 2.
	 */
	int QUEST_RESETTIME = 43200;
	
	int VOL_UP 	= 0x18;
	int VOL_DOWN = 0x19;
		
	byte ANI_UNIT = 0;
	byte ANI_MON  = 1;
	byte ANI_MSL  = 2;
	byte ANI_EFF  = 3;
	
	int TOT_ANI  	= 200;
	
	int TOWER_X 	= 300;
	/**
	 * TOWER_Y, BUTTON_SUBX and BUTTON_SUBY are built from MCanvas.midX and midY, so they are
	 * compile-time constants only if those fields are. Otherwise they take whatever values those
	 * fields hold when this interface is initialized. With midY at 360, TOWER_Y is 440 and
	 * BUTTON_SUBY is 590.
	 */
	int TOWER_Y 	= MCanvas.midY+80;
	
	int BUTTON_SUBX 	= MCanvas.midX + 400;
	int BUTTON_SUBY 	= MCanvas.midY + 230;
	
	/**
	 * The int special-monster IDs span 75 to 90, starting exactly at OFF_SPCMONID.
	 */
	int SPCMON_BAT 		= 76;
	int SPCMON_FEARTOTEM= 75;
	int SPCMON_FLY 		= 77;
	int SPCMON_DEVOUR1	= 78;
	int SPCMON_ABOMI	= 89;
	int SPCMON_GOBLIN	= 90;
	
	/**
	 * SKELL, LAMB and DRAGONP are bytes 26 to 28, below OFF_MONID (30), unlike the int
	 * special-monster IDs.
	 */
	byte SPCMON_SKELL	= 26;
	byte SPCMON_DRAGONP	= 28;
		
	int SPCMON_DEVOUR2	= 83;
	int SPCMON_FLOWER	= 82;
	int SPCMON_DRAGONE	= 80;
	int SPCMON_LAMBTOTEM= 79;
	int SPCMON_SPIDER	= 81;
	int SPCMON_SPIDER2	= 84;
	int SPCMON_SPIDER3	= 85;
	int SPCMON_GHOST	= 86;
	
	byte SPCMON_LAMB	= 27;
	
	int TOT_DUNGEONITEM = 10; //인스턴트 아이템 개수
	
	/////////////////////
	// 던전 
	//////////////////
	byte MONTYPE_WORK	= 0;
	byte MONTYPE_HIT	= 1;
	byte MONTYPE_DEF	= 2;
	byte MONTYPE_MSL	= 3;
	byte MONTYPE_MINE	= 4;
	byte MONTYPE_BOMB	= 5;
	byte MONTYPE_HEAL	= 6;
	byte MONTYPE_EAT	= 7;
	//성곽
	byte DECOTYPE_DEF		= 0;
	byte DECOTYPE_SPD		= 1;
	byte DECOTYPE_EXP		= 2;
	byte DECOTYPE_TRAP		= 3;
	byte DECOTYPE_CANNON	= 4;
	/**
	 * DECOTYPE_CANNON, ICE, THUNDER and GRAVE all hold 4, so a deco type of 4 matches each of
	 * them.
	 */
	byte DECOTYPE_ICE		= 4;
	byte DECOTYPE_THUNDER	= 4;
	byte DECOTYPE_GRAVE		= 4;
 	
 	/**
 	 * Dungeon item row slots 0 to 7.
 	 */
 	byte DITEM_EFF 			= 0; //조건 / 효과
 	byte DITEM_ADD 			= 1;
 	byte DITEM_EFF2 		= 2;
 	byte DITEM_ADD2 		= 3;
 	byte DITEM_CLASS 		= 4;
 	byte DITEM_PER 			= 5;
 	
 	byte DITEM_EFFTYPE 		= 6;
 	byte DITEM_EFF2TYPE 	= 7;
 	
 	/**
 	 * Deco row slots 0 to 6.
 	 */
 	byte DECO_EFF			= 0; //조건 / 효과
 	byte DECO_RANGE			= 1; //보정 범위
 	byte DECO_COST			= 2;
 	byte DECO_UNLOCK		= 3;
 	byte DECO_LOC			= 4;
 	byte DECO_INFO			= 5;
 	byte DECO_TYPE			= 6;
 	
	/**
	 * Horizontal alignments H, L and R and vertical alignments V, T and B reuse 0, 1 and 2. A
	 * value of 1 therefore means L or T depending on which axis it is read for.
	 */
	byte DRAW_H 	= 0;
	byte DRAW_L 	= 1;
	byte DRAW_R 	= 2;
	byte DRAW_V 	= 0;
	byte DRAW_T 	= 1;
	byte DRAW_B 	= 2;
}
