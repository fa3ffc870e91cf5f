/*
 * Runs the game's main Android activity: it sets the screen scale, opens the local SQLite save
 * store, builds the game canvases and the active quest list, and connects a login and payment SDK
 * to the activity lifecycle. Startup goes onCreate, then init, then a permission check, then
 * initQuick; the SDK's init callback starts login, and a successful login reports role info and
 * switches to the logo canvas. Every network call goes through startTask, which stores a request
 * type in the shared MCanvas.CON_TYPE and runs Task, whose text result lands in
 * MCanvas.CON_RESULT. A purchase runs getOrderId (request 17 fetches an order number), then pay,
 * then startChkOrder from the SDK's pay callback (request 18), and finally setInAppResult, which
 * credits the goods. Each static DB helper closes the shared connection, reopens it, does one
 * operation and closes it again.
 */
package com.dranodex.ttmcg.uc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dranodex.ttmcg.uc.channel.AuthService;
import com.shkyhuawei.Payment;
import com.shkyhuawei.Platform;
import com.shkyhuawei.Sdk;
import com.shkyhuawei.User;
import com.shkyhuawei.entity.GameRoleInfo;
import com.shkyhuawei.entity.OrderInfo;
import com.shkyhuawei.entity.UserInfo;
import com.shkyhuawei.notifier.ExitNotifier;
import com.shkyhuawei.notifier.InitNotifier;
import com.shkyhuawei.notifier.LoginNotifier;
import com.shkyhuawei.notifier.LogoutNotifier;
import com.shkyhuawei.notifier.PayNotifier;
import com.shkyhuawei.notifier.SwitchAccountNotifier;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("Override") public class MyGame extends MMain {
	
	/**
	 * Set in onCreate; getVersion, saveString, loadString and the login callbacks read it, so none
	 * of them may run before onCreate.
	 */
	public static Context mContext;
	private Activity mActivity;

	String VERSION_NAME = null;
	
	MMain main;
	
	String UID;
	
	@SuppressLint({ "HandlerLeak", "Override" })
	public Handler adHandler = new Handler() {
		
		@Override
		public  void  handleMessage(Message msg) {
			
		}
		
	};
		
	/**
	 * In-memory copy of the post-table rows that are still live, filled from index 0 to totPost -
	 * 1 by selectDB2 (which first clears every slot) and appended to by createDB2.
	 */
	public static Post[] post;
	public static int totPost = 0;
	
	
	/**
	 * For each blob table, index 0 names the key column and index 1 the blob column; the create,
	 * update and select helpers index these arrays instead of repeating the names.
	 */
	public static String[] DATA_COLS = {"_id", "data"};
	public static String[] EQUIP_COLS = {"_id", "data"};
	public static String[] ETC_COLS = {"_id", "data"};
	
	public static String[] ITEM_COLS = {"_id", "data"};
	
	
	
	/**
	 * One connection shared by every static helper; each helper closes and reopens it from oph, so
	 * a caller must not keep using it after another helper runs.
	 */
	static SQLiteDatabase db;
	static DBOpenHeler oph;
	
	public static final int DB_VER = 1;
	public static final String DB_DATATABLE = "datatable";
	public static final String DB_EQUIPTABLE = "opttable";
	
	public static final String DB_ITEMTABLE = "itemtable";
	public static final String DB_ETCTABLE = "etctable";
	
	public static final String DB_POSTTABLE = "posttable";
	
	public static final String DB_NAME = "nakedEps1.db";

	
	
	LogoCanvas logoCanvas;
	MenuCanvas menuCanvas;
	GameCanvas gameCanvas;
	
	Record record;
	Coupon mCoupon;
	
	Configuration config;
	
	public boolean hasBackKey;
	public boolean hasMenuKey;
	
	static long totalMemory;
	static long startMemory;
	
	
	/*-----------------------------------------------------------IAB----------------------------------------------------------*/
	static final String PACKAGE_NAME = "com.dranodex.ttmcg.uc";
	
	/**
	 * Set to 1 when startChkOrder begins an order check, and back to 0 when a new order is
	 * requested or the check reports status 1.
	 */
	public static byte chkOrderCnt = 0;
	/**
	 * Left holding the id of the last post row that selectDB2 read, whether or not that row was
	 * loaded into post.
	 */
	static int lastPostId = 0;
	
	
	static final byte CHARGE_COMPLETE = 0;
	static final byte CHARGE_START = 1;
	static final byte CHARGE_CONFIRM = 2;
	
	
	/**
	 * Both are set by getOrderId and later read by getPostData2bytes and pay, so pay always uses
	 * the product of the latest getOrderId call.
	 */
	int SKU_INAPP_ID, ORDER_MONEY;
	boolean FLAG_AUTO_LOGIN,FLAG_NEED_CONSUME;	
	
	static final int BOOSTER_ID = 15;
	
	
	
	boolean couponLenOK;
	
	final String oauthLoginServer = "http://203.0.113.10/demo/login.php";
	final String oauthPayServer = "http://203.0.113.10/demo/payNotice.php";
	
	
	/**
	 * Filled from the request 17 reply or from the SDK's pay callback; pay does nothing while it
	 * is still null.
	 */
	String strOrderId = null;
	String strProductId;
	/**
	 * MD5 signature for the current request 17 or 18, computed by getOrderId or startChkOrder
	 * before the task starts and sent as the "sign" field.
	 */
	String strSignVal = null;	
	
	static final String KEY = "YOUR_PRODUCT_KEY";
	static final String CODE = "YOUR_PRODUCT_CODE";
	
	
	private String mUsername;
	private String mUid;
	private String mAccessToken;
	private String mOpenId;
	private String mTradeNo;
	private String mPlatform;
	private String resMsg;
	SharedPreferences pref; 
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // init runs before any SDK call because the login callbacks switch to logoCanvas, which
        // init creates.
        super.onCreate(savedInstanceState);
        mContext = this;
    	mActivity = this;
    	
        chkOrderCnt = 0;
        init();
        
        // From API 23 the three permissions are checked at run time; if any is missing, all three
        // are requested and SDK setup waits for onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= 23) {
        	try {
        		
        		if ((ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        				|| (ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        				|| (ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)){
        		
        			ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE},1);
        		}
        		else{
        			FLAG_AUTO_LOGIN = false;
        			initQuick();
        		}
        		
        	}catch(Exception e) {
        		// Any exception raised during the permission check closes the activity.
        		finish();
        	}
        }
        
        else {
            initQuick();
        }
       
        // Read after SDK setup starts; getOrderId's signature and the request 17 body both include
        // it.
        VERSION_NAME=getVersion();
    }
	
	/** Called with the user's answer to the permission request. */
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    
        // Result indexes follow the order of the request in onCreate (read storage, write storage,
        // phone state); the activity closes only when the first two are both denied, and otherwise
        // the SDK is set up.
        if(grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED)
            finish();
        
        else {
        	
        	if(Build.VERSION.SDK_INT >= 23) {
        		initQuick();
        	}
        }
    }
	
	public void initQuick() {
		
		// Callbacks are registered before init so the init-success callback, which starts login,
		// is in place when the SDK reports back.
		initQuickSDKNotifier();
		
		Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE","YOUR_PRODUCT_KEY");
		Sdk.getInstance().onCreate(this);			
	}
	
	private void quickLogin() {
		User.getInstance().login(this);
	}
	
	private void quickLogout() {
		User.getInstance().logout(this);
	}
	
	public void quickExit() {
		
		// When the platform shows its own exit dialog the SDK exit is called straight away;
		// otherwise a local Yes/Cancel dialog asks first, and the ExitNotifier then closes the
		// activity.
		if(Platform.getInstance().isShowExitDialog())
			Sdk.getInstance().exit(this);		
		
		else
			new Builder(this)
			.setTitle("退出")
			.setMessage("Exit the Game?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Sdk.getInstance().exit(mActivity);
				}
			})
			.setNegativeButton("Cancel", null)
			.show();
	}
	
	private void initQuickSDKNotifier() {				
		
		Platform.getInstance().setInitNotifier(new InitNotifier(){

			@Override
			public void onSuccess() {
				// Login is started only after the SDK reports a successful init.
				quickLogin();
				LOG("QUICK SDK =================INIT SUCCESS");
			}

			@Override
			public void onFailed(String msg, String trace) {
				LOG("QUICK SDK =================INIT FAILED : "+msg);				
			}
			
		}).setLoginNotifier(new LoginNotifier() {
			
			@Override 
			public void onSuccess(UserInfo userInfo) {							
				// On login the SDK token and UID go to AuthService, the role info is sent, and the
				// game moves to the logo canvas.
				AuthService.startAuth(mContext,userInfo.getToken(), userInfo.getUID());

		        setUserInfo(true);
				setMode(logoCanvas,0);				
			}

			@Override
			public void onCancel() {
							
			}

			@Override
			public void onFailed(String arg0, String arg1) {
				// A failed login starts a new login at once, so the user stays on the SDK login
				// until it succeeds or is cancelled.
				quickLogin();
				
			}
			
		}).setLogoutNotifier(new LogoutNotifier() {
			
			@Override
			public void onSuccess() {
				// After a logout the login screen is shown again.
				quickLogin();
				
			}
			
			@Override
			public void onFailed(String msg, String trace) {
												
			}
			
		}).setSwitchAccountNotifier(new SwitchAccountNotifier() {
			
			@Override
			public void onSuccess(UserInfo userInfo) {
													
				// Switching account runs the same steps as a fresh login.
				AuthService.startAuth(mContext,userInfo.getToken(), userInfo.getUID());
		        setUserInfo(true);
				setMode(logoCanvas,0);							
			}
			
			@Override
			public void onFailed(String message, String trace) {	
			}
			
			@Override
			public void onCancel() {
			}
		}).setPayNotifier(new PayNotifier() {
			
			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID,
					String extrasParams) {
				LOG("Pay Success=====================ordierId:"+cpOrderID+" / sign : "+strSignVal);
				// The SDK's success is not credited directly: startChkOrder asks the game server
				// to confirm the game-side order id, and only a confirmed order is credited.
				startChkOrder(cpOrderID);	
				
			}
			
			@Override
			public void onCancel(String cpOrderID) {
																						
			}
			
			@Override
			public void onFailed(String cpOrderID, String message, String trace) {							
										
			}
		}).setExitNotifier(new ExitNotifier() {
			
			@Override
			public void onSuccess() {
				
				finish();
			}
			
			@Override
			public void onFailed(String message, String trace) {
				
			}
		});
		
		
					
	}
	
	@Override
    protected void onActivityResult(int request, int response, Intent data) {
		// Request code 5469 restarts SDK setup; every other result is passed on to the base class
		// and then to the SDK.
		if (request == 5469)
		{
			initQuick();
		}
		else {
			super.onActivityResult(request, response, data);
			Sdk.getInstance().onActivityResult(this, request, response, data);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Sdk.getInstance().onNewIntent(intent);
	}
	
	public void setUserInfo(boolean set) {
		// Builds a fixed role profile for the SDK in which only the role name and the level
		// (MAP_NO) change between calls.
		GameRoleInfo roleInfo = new GameRoleInfo();
		
		roleInfo.setServerID("1");
		roleInfo.setServerName("服务器1");
		roleInfo.setGameRoleName(USER_NAME);
		roleInfo.setGameRoleID("no_role_id");
		roleInfo.setGameBalance("0");
		roleInfo.setVipLevel("1");
		roleInfo.setGameUserLevel(Integer.toString(MAP_NO));
		roleInfo.setPartyName("no_party_name");
		// Creation time is the current time in whole seconds.
		roleInfo.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000L));
		
		// The last argument is true only while USER_NAME is still null.
		User.getInstance().setGameRoleInfo(this, roleInfo, USER_NAME == null);
	}
	
	
	
	@Override
	public void mStartApp() {}
	
	@Override
	protected void onStart() {
		super.onStart();
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		// The helper is rebuilt if it was cleared, so the static DB helpers can reopen the
		// database after a restart.
		if (oph == null) {
			oph = new DBOpenHeler(this, DB_NAME, DB_VER);
		}
		
		super.onRestart();
		Sdk.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		// The current canvas is restarted before the SDK is told about the resume.
		if (curr != null) { 
			curr.start(); 
			curr.setSystemUiVisibility(4866);
		}
		super.onResume();
		Sdk.getInstance().onResume(this);
	}
	
	public static void pauseApp(int count) {
	}
	
	@Override
	protected void onPause() {
		if (curr != null) {
			curr.stop();		
			MCanvas.StopSound();
			
			// A battle in progress is put into pause so the game does not run on while the
			// activity is hidden.
			if (curr == gameCanvas && gameCanvas.gameState == CONST.GSTATE_BATTLE) gameCanvas.setPause(true);
		}
		super.onPause();		
		Sdk.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The canvas loop and sound stop before the SDK hears about the destroy.
		if (curr != null) {
			curr.stop();			
			MCanvas.StopSound();
		}
		super.onDestroy();		
		Sdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onStop() {
		// Stopping here as well covers the case where onStop is reached without onDestroy.
		if (curr != null) {
			curr.stop();			
			MCanvas.StopSound();
		}
		super.onStop();		
		Sdk.getInstance().onStop(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);        
    }
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@Override
	public void init() {
		// Language is taken from the first two characters of the locale string, e.g. "zh_CN" gives
		// "zh" and sets LANGUAGE_ZH to true.
		config = getBaseContext().getResources().getConfiguration();
		LANGUAGE_ZH = config.locale.toString().substring(0,2).equalsIgnoreCase("zh");
		
		setDisp();
		
		// A fresh helper is created and any connection left from a previous run is closed before a
		// new writable one is opened.
		oph = new DBOpenHeler(this, DB_NAME, DB_VER);
		if (db != null) db.close();db = null;
		db = oph.getWritableDatabase();
		
		
		// The canvases are built before the saved game, etc and item data are loaded.
		logoCanvas = new LogoCanvas(this); menuCanvas = new MenuCanvas(this); gameCanvas = new GameCanvas(this);
		
		MCanvas.loadGameData(); MCanvas.loadEtcData(); MCanvas.loadItemData();
				
		MCanvas.ma = this;
		
		// Only quests in the in-progress state get a Quest object; other slots stay null. Daily
		// quest i reads its state at questData[i * 4], and normal quest TOT_DAILY_QUEST + 3 reads
		// it at questData[6 + NORMAL_QUEST_OFF].
		MCanvas.quest = new Quest[CONST.TOT_QUEST];
		MCanvas.totDQuest = 0;
		MCanvas.totNQuest = 0;
		for (int i = 0; i < CONST.TOT_QUEST; i ++) {
			if (i < CONST.TOT_DAILY_QUEST) {
				byte state = Data.questData[i * 4];
				if (state == CONST.QUEST_STATE_ING) {
					MCanvas.quest[i] = new Quest(state, i);
					MCanvas.totDQuest ++;
				}
			} else {
				if (Data.questData[(i - CONST.TOT_DAILY_QUEST) * 2 + CONST.NORMAL_QUEST_OFF] == CONST.QUEST_STATE_ING) {
					MCanvas.quest[i] = new Quest((byte)(i - CONST.TOT_DAILY_QUEST)); 
					MCanvas.totNQuest ++;
				}
			}
		}

		// Empty post slots; selectDB2 fills them from the database.
		post = new Post[CONST.MAX_POST];
	}
		
	public void setDisp() {
		// Landscape is forced, and the physical size is mapped onto a fixed 1280x720 design space.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		Display display = getWindowManager().getDefaultDisplay();
    	DisplayMetrics metrics = new DisplayMetrics();
    	display.getMetrics(metrics);
    	int w = metrics.widthPixels; int h = metrics.heightPixels;
    	    	
    	// Width and height are sorted so scrW2 is always the longer side, whichever way the
    	// display reports itself.
    	if (w > h) { scrW2 = w; scrH2 = h; } else { scrW2 = h; scrH2 = w; }
    	scrW = 1280; scrH = 720;
    	
    	// Vertical scale, e.g. a 1920x1080 screen gives 1080 / 720 = 1.5.
    	MCanvas.dispH = (float)scrH2/scrH;

    	// Screens narrower than 16:9 scale width on its own: 1280x1024 gives (1024 / 9) * 16 =
    	// 1808, and 1280 < 1808, so dispW = 1.0 while dispH is about 1.42; 16:9 or wider screens
    	// use dispH for both.
    	if(scrW2 < ((scrH2/9)*16)) MCanvas.dispW = (float)scrW2/scrW;
    	else MCanvas.dispW = MCanvas.dispH;
    
    	scrWW = scrW + 300;
    	
    	MCanvas.midY = scrH/2;
    
    	// The division is done in integers before the float is stored: 1920x1080 gives 17280 /
    	// 1080 = 16, and 2340x1080 gives 21060 / 1080 = 19.
    	float rate = (scrW2 * 9 / scrH2);
    	MCanvas.midX = (int)(80.0F * rate) / 2; 
    	// With rate 16 midX is 640; with rate 19 it would be 760 and is capped at 700.
    	if (MCanvas.midX > 700) MCanvas.midX = 700; 
    	
    	// Design-space width for the real aspect ratio, e.g. 16 * 80 = 1280 for 16:9 and 19 * 80 =
    	// 1520 for 2340x1080.
    	scrRW = (scrW2 * 9 / scrH2) * 80; 
	    	    	
    	// adtX shifts drawing so the 1280-wide area stays centred: 0 at midX 640, 60 at midX 700.
    	MCanvas.adtX = MCanvas.midX - 640; MCanvas.adtY = 0; MCanvas.ADT_W = scrW; MCanvas.ADT_H = scrH;
	}

	@Override
	public void pauseApp() {
		
	}

	@Override
	public void resumeApp() {		
	}

	@Override
	public void mDestroyApp() {
	}
	
	public void exitApp() {
		// Ends the whole process at once without the remaining lifecycle callbacks.
		System.exit(0);
	}
	
	@Override
	public boolean onKeyUp(int key, KeyEvent event) {
		Log.i("onKeyDown", ""+key);
		// Every key release goes to the current canvas, and returning true without calling super
		// consumes it, so the platform's default key handling, back included, does not run here.
		if (MMain.curr != null) MMain.curr.mKeyReleased(key);
        
        return true;
	}	
	
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// Key presses are likewise passed to the current canvas and always consumed.
		if (MMain.curr != null) MMain.curr.mKeyPressed(key);		
		
		return true;
	}
	
	/**
	 * Inserts one blob row into the table chosen by table (0 data, 1 equip, 2 etc, 3 item) with
	 * savedId as its key; any other table value writes nothing but still reopens and closes the
	 * connection.
	 */
	public static void createDB(int table, byte[] val, byte savedId) {
		if (db != null) db.close();db = null;
        db = oph.getWritableDatabase();
        
		ContentValues values = new ContentValues();		
		if (table == 0) { 
			values.put(DATA_COLS[0], savedId);
			values.put(DATA_COLS[1], val);
			db.insert(DB_DATATABLE, null, values);
		} else if (table == 1) {
			values.put(EQUIP_COLS[0], savedId);
			values.put(EQUIP_COLS[1], val);
			db.insert(DB_EQUIPTABLE, null, values);			
		} else if (table == 2) {
			values.put(ETC_COLS[0], savedId);
			values.put(ETC_COLS[1], val);
			db.insert(DB_ETCTABLE, null, values);
		} else if (table == 3) {
			values.put(ITEM_COLS[0], savedId);
			values.put(ITEM_COLS[1], val);
			db.insert(DB_ITEMTABLE, null, values);
		} 
		
		if (db != null) db.close();
	}
	
	/**
	 * Only table 4 is handled: it stores a new post row and appends the same post to the in-memory
	 * array.
	 */
	public static void createDB2(int table, int type, int reward, int val) {
		if (db != null) db.close();db = null;
        db = oph.getWritableDatabase();
        
		ContentValues values = new ContentValues();		
		if (table == 4) {
			// The row id is taken from MMain.POST_ID rather than from the table's autoincrement.
			values.put("id", POST_ID);
			values.put("type", type);
			values.put("reward", reward);
			values.put("val", val);
			values.put("time", getCurTime());
			values.put("state", 0);
			db.insert(DB_POSTTABLE, null, values);
			
			// Each post sits 110 pixels below the one before it; with midY 360 the first is at y
			// 160 and the second at 270.
			post[totPost] = new Post(POST_ID, type, reward, val, getCurTime(),0, MCanvas.midY -200 + totPost * 110);
			totPost ++;
		}
		
		if (db != null) db.close();
	}
	
	/**
	 * Updates the row whose key column is 0 in the chosen table, whatever savedId is, and writes
	 * savedId into that key column.
	 */
	public static void updateDB(int table, byte[] val, byte savedId) {
		if (db != null) db.close();db = null;
        db = oph.getWritableDatabase();
        
		ContentValues values = new ContentValues();		
		if (table == 0) { 
			values.put(DATA_COLS[0], savedId);
			values.put(DATA_COLS[1], val);
			db.update(DB_DATATABLE, values, DATA_COLS[0]+"="+0, null);
		} else if (table == 1) {
			values.put(EQUIP_COLS[0], savedId);
			values.put(EQUIP_COLS[1], val);
			db.update(DB_EQUIPTABLE, values, EQUIP_COLS[0]+"="+0, null);			
		} else if (table == 2) {
			values.put(ETC_COLS[0], savedId);
			values.put(ETC_COLS[1], val);
			db.update(DB_ETCTABLE, values, ETC_COLS[0]+"="+0, null);
		} else if (table == 3) {
			values.put(ITEM_COLS[0], savedId);
			values.put(ITEM_COLS[1], val);
			db.update(DB_ITEMTABLE, values, ITEM_COLS[0]+"="+0, null);
		} 
		
		if (db!= null) db.close();
	}
	
	/**
	 * Rewrites every field of post id postId except the id itself, so callers pass the full set of
	 * values, not just the ones that change.
	 */
	public static void updateDB2 (int table, int postId, int type, int reward, int val, int time, int state) {
		if (db != null) db.close();db = null;
        db = oph.getWritableDatabase();
        
		ContentValues values = new ContentValues();		
		if (table == 4) { 			
			values.put("type", type);
			values.put("reward", reward);
			values.put("val", val);			
			values.put("time", time);
			values.put("state", state);
			int rows = db.update(DB_POSTTABLE, values, "id="+postId, null);			
			LOG("UPDATE DB ==> ========================"+postId+" rows : "+rows);
			
			// Every post row is logged after the update; column 5 is state, following the column
			// order of strPostCreate.
			Cursor c = db.query(false, DB_POSTTABLE, null, null, null, null, null ,null, null);	
			if (c != null) { 
				while (c.moveToNext()) {
					LOG("UPDATE DB ==>  ==================ID :"+c.getInt(0)+" USED : "+c.getInt(5));					
				}				
				c.close();
			}
		}
		
		
		if (db != null) db.close();
	}
	
	/**
	 * Removes one post by id; tables other than 4 are ignored.
	 */
	public static void deleteDB (int table, int postId) {
		if (db != null) db.close();db = null;
        db = oph.getWritableDatabase();		
        
        if (table == 4) {
        	db.delete(DB_POSTTABLE, "id="+postId, null);        	
        }
		
		if (db != null) db.close();		
	}
	
	/**
	 * Returns the blob of the first row of the chosen table (0 to 3), or null for any other table
	 * or on an error.
	 */
	public static byte[] selectDB(int table, byte savedId) {
		byte[] b = null;
		Cursor c = null;
		
		try {
			if (db != null) db.close();db = null;
	        db = oph.getWritableDatabase();
			
			if (table == 0) { 
				c = db.query(false, DB_DATATABLE, null, null, null, null, null ,null, null);					
					
				// On an empty table moveToFirst fails, getBlob throws, and the catch leaves b
				// null, so callers must handle null before first save.
				if (c != null) { c.moveToFirst();
					b = c.getBlob(c.getColumnIndex(DATA_COLS[1]));
				}
			} else if (table == 1) {
				c = db.query(true, DB_EQUIPTABLE, null, null, null, null, null ,null, null);
				if (c != null) { c.moveToFirst();						
					b = c.getBlob(c.getColumnIndex(EQUIP_COLS[1]));
				}						
			} else if (table == 2) {
				c = db.query(true, DB_ETCTABLE, null, null, null, null, null ,null, null);
				if (c != null){ c.moveToFirst();						
					b = c.getBlob(c.getColumnIndex(ETC_COLS[1]));						
				}					
			} else if (table == 3) {
				c = db.query(true, DB_ITEMTABLE, null, null, null, null, null ,null, null);
				if (c != null) { c.moveToFirst();						
					b = c.getBlob(c.getColumnIndex(ITEM_COLS[1]));						
				}					
			} 
		} catch (Exception e) {
			if (c != null) { c.close(); c = null; }
			LOG("DB SELECT EXCEP =============================================== "+e);
		} finally {
			if (c != null) c.close();
		}
		if(db != null) db.close();
	
		return b;
	}
	
	/**
	 * Rebuilds the in-memory post list and returns true if at least one post was loaded.
	 */
	public static boolean selectDB2(int table) {
		boolean ret = false;
		Cursor c = null;
		if (db != null) db.close();db = null;
        db = oph.getWritableDatabase();
		
        if (table == 4) {			
			totPost = 0;
			for (int i = 0; i < CONST.MAX_POST; i++) post[i] = null;
			c = db.query(false, DB_POSTTABLE, null, null, null, null, null ,null, null);	
			if (c != null) { 
				while (c.moveToNext()) { 
					// A row is kept only if getRemainTime, given 259200, the row time and the
					// current time, is positive and its state (column 5) is 0; column order is id,
					// type, reward, val, time, state.
					if ((MMain.getRemainTime(259200, c.getInt(4), MMain.getCurTime()) > 0) && c.getInt(5) == 0) {
						post[totPost] = new Post(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), MCanvas.midY -200 + totPost * 110);
						totPost ++;
						ret = true;	 
					}
					
					lastPostId = c.getInt(0);
					LOG("SELECT DB ==> LAST ID :"+lastPostId+"========================ID :"+c.getInt(0)+" USED : "+c.getInt(5));					
				}				
			}
		}
       
		if (c != null) c.close();
		if(db != null) db.close();		
		
		return ret;
	}
	
	/**
	 * Runs one HTTP request off the main thread; what it sends and how it parses the reply both
	 * depend on the shared MCanvas.CON_TYPE, which it reads while running, so it sees whatever
	 * value the latest startTask stored.
	 */
	public class Task extends AsyncTask<String, String, String> {
		
		static final byte GET_METHOD = 0;
		static final byte POST_METHOD = 1;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		@Override
		protected String doInBackground(String... params) {
			// Types 17 and 18 are sent as form POSTs to the payment host; all others use GET on
			// the game server.
			byte mType = GET_METHOD;
			if (MCanvas.CON_TYPE == 17 || MCanvas.CON_TYPE == 18) 
				mType = POST_METHOD;
			
			boolean connect = false;
			StringBuilder result = new StringBuilder();
			
			// The script name comes from Data.phpName indexed by the request type.
			String link = "http://server.example/"+Data.phpName[MCanvas.CON_TYPE];
			
			if (MCanvas.CON_TYPE == 17 || MCanvas.CON_TYPE == 18)
				link = "http://payment.example/"+Data.phpName[MCanvas.CON_TYPE];
			
			// Arena info ignores params and sends the player's stats plus four unit ids; an empty
			// slot (group -1) is sent as unit 1.
			if (MCanvas.CON_TYPE == CONST.CONNECT_TYPE_ARENAINFO) {
				link += "?st=1";
				link += "&id="+USER_NAME;
				link += "&lv="+MAP_NO;				
				link += "&crown="+TOT_CROWN;				
				link += "&win="+TOT_WIN2;
				link += "&lose="+TOT_LOSE2;
				
				
				for (int i = 0; i < 4; i++) {
					byte unit = 1;
					int group = Data.ar_unitSlot[i];
					if (group > -1) unit = Data.ar_getUnit[group];
					
					link += "&unit"+i+"="+unit;
					
				}				
				
				
			} else if (mType == GET_METHOD) {			
				// Non-null params are appended as query pairs, index 0 with "?" and later ones
				// with "&", e.g. "id=abc" becomes "...?id=abc".
				for (int i = 0; i < params.length; i++) {
					if (params[i] != null) { 
						if (i == 0) link += "?"+params[i];
						else link += "&"+params[i];
					}
				}	
			}
			
			URL url = null; HttpURLConnection conn = null;
			try {	
 					url = new URL(link); 					
					conn = (HttpURLConnection)url.openConnection();
										
					if (conn != null) {							 
						// For POST the body from getPostData2bytes is written before the response
						// code is read.
						if (mType == POST_METHOD) {
							conn.setDoOutput(true);
							OutputStream oo = conn.getOutputStream();
							oo.write(getPostData2bytes());
							oo.close();
						} else {
							conn.setConnectTimeout(10*1000);				
							conn.setUseCaches(false);
						}
						
						// Only an HTTP 200 reply counts as connected; any other code leaves
						// CON_RESULT null.
						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) { 
							connect = true;		
											
							BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
							String str;
							// Alarm and event replies keep their line breaks; the listed list-type
							// replies are joined without them; anything else keeps only the first
							// line.
							if (MCanvas.CON_TYPE == CONST.CONNECT_TYPE_ALRAM || MCanvas.CON_TYPE == CONST.CONNECT_TYPE_EVENT) {						
								while((str = br.readLine()) != null) {
									result.append(str+'\n');						
								}
							} else if (MCanvas.CON_TYPE == CONST.CONNECT_TYPE_HOTPATCH) {
								// Each reply line must be an integer and is stored in order in
								// Data.hotPatch; three of those slots are then copied into the
								// social, coupon and gem-bonus settings.
								int cnt = 0;
								while((str = br.readLine()) != null) {
									Data.hotPatch[cnt++] = Integer.parseInt(str);									
								}
								
								SOCIAL_VAL = Data.hotPatch[CONST.PATCH_SOCIAL_TYPE];
								USEABLE_COUPON = Data.hotPatch[CONST.PATCH_USEABLE_COUPON];
								EVENT_GEM_IDX = Data.hotPatch[CONST.PATCH_GEM_BONUS_IDX];								
								
							} else if (MCanvas.CON_TYPE == CONST.CONNECT_TYPE_ERAND || MCanvas.CON_TYPE == CONST.CONNECT_TYPE_EID || MCanvas.CON_TYPE == CONST.CONNECT_TYPE_ARENALOG
									|| MCanvas.CON_TYPE == CONST.CONNECT_TYPE_ARENARANK || MCanvas.CON_TYPE == CONST.CONNECT_TYPE_POST) {						
								while((str = br.readLine()) != null) result.append(str);								
							} else {
								result.append(br.readLine());
							}
							br.close();
						}					
						conn.disconnect();
					}
				} catch(Exception e) {
					connect = false;		
					System.out.println("DO BACKGROUND EXCPETION ===================="+e);
				}
			
			// CON_RESULT is null on any failure and otherwise the trimmed reply, so readers can
			// tell a failed call from an empty reply.
			MCanvas.CON_RESULT = null;		
			if (connect) MCanvas.CON_RESULT = result.toString().trim();
			LOG(MCanvas.CON_TYPE+"CONNECT RESULT ======================================="+MCanvas.CON_RESULT);
			// The reply's data.order_no becomes the current order and is also saved under "order";
			// a missing or bad reply clears strOrderId, so pay will not start.
			if (MCanvas.CON_TYPE == 17) {

				try {
		            JSONObject jsonObject = new JSONObject(MCanvas.CON_RESULT);		            		            
		            JSONObject dataObject = (JSONObject) jsonObject.get("data");
		            
		            strOrderId = dataObject.getString("order_no");								            
		            saveString("order", strOrderId);								            
		     					
				} catch (Exception e) {
					strOrderId = null;
					System.out.println(e);
				}
			} else if (MCanvas.CON_TYPE == 18) {
				
				// Goods are credited only when data.status is 1, and then for the product_id named
				// in the reply.
				try {
		            JSONObject jsonObject = new JSONObject(MCanvas.CON_RESULT);				            
		            JSONObject dataObject = (JSONObject) jsonObject.get("data");
		            int status = dataObject.getInt("status");				
					String productid = dataObject.getString("product_id");
										
					if (status == 1 ) {
						chkOrderCnt = 0;
						setInAppResult(productid);
					}					
		     					
				} catch (Exception e) {
					System.out.println(e);
				}
			
			} 
			
			return MCanvas.CON_RESULT;
		}
	}
	
	
	/**
	 * Returns the app's versionName, or an empty string if the lookup fails.
	 */
	public static String getVersion() {
		String version = "";
		try {
			PackageInfo i = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			version = i.versionName;
						
		} catch (Exception e) {
		}
		return version;
	}

	
	/**
	 * Builds the URL-encoded form body for requests 17 and 18; the LinkedHashMap keeps the fields
	 * in insertion order, and any other type yields null because the map stays empty.
	 */
	public byte[] getPostData2bytes() {
		
		byte[] bytes = null;
		
		Map<String,Object> params = new LinkedHashMap<String,Object>();		
		if (MCanvas.CON_TYPE == 17) {
			params.put("userId", 1);
			params.put("ver", VERSION_NAME);
			params.put("productId", strProductId);			
			params.put("orderMoney", ORDER_MONEY);
			params.put("os", 2);			
			params.put("roleId", "1");			
			params.put("roleName",USER_NAME);
			params.put("sign", strSignVal);
		} else if (MCanvas.CON_TYPE == 18) {
			params.put("orderNo", strOrderId);					
			params.put("sign", strSignVal);
		} 
		
		StringBuilder postData = new StringBuilder();
	    Iterator<Map.Entry<String,Object>> itr = params.entrySet().iterator();
	    while(itr.hasNext()){
	        Map.Entry<String,Object> param = itr.next();
	        if(postData.length() != 0) postData.append('&');
	        try {
	        	postData.append(URLEncoder.encode(param.getKey(), "UTF-8")); 
	    	
				postData.append('=');
		        postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		        // bytes is rebuilt after each pair, so after the loop it holds the whole body; an
		        // encoding failure stops the loop and returns null.
		        bytes = postData.toString().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				bytes = null;
				break;
			}	       
	    }
	    
	    return bytes;
	}
	   
	/**
	 * Returns the lowercase hex MD5 of str's bytes in the platform default charset, or null if
	 * hashing fails.
	 */
	public String getMD5(String str) { 
		String MD5 = ""; 
		try{ 
			MessageDigest md = MessageDigest.getInstance("MD5"); 
			md.update(str.getBytes()); 
			byte byteData[] = md.digest();
			    
			StringBuffer sb = new StringBuffer(); 
			for(int i = 0 ; i < byteData.length ; i++){
				// Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
				// byte 0x0a gives "10a" and then "0a".
				sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
			}
			    MD5 = sb.toString();
			    return MD5; 
		} catch(Exception e){
			e.printStackTrace(); 
			return null; 
			}
	}
	

	/**
	 * Creates the four single-blob tables and the post table on first open of the database.
	 */
	class DBOpenHeler extends SQLiteOpenHelper {
		String strDataCreate =
				"CREATE TABLE "+DB_DATATABLE+" ("				
				+DATA_COLS[0]+" BYTE PRIMERY KEY, "
				+DATA_COLS[1]+" BLOB);";
		
		String strOptCreate =
				"CREATE TABLE "+DB_EQUIPTABLE+" ("				
				+EQUIP_COLS[0]+" BYTE PRIMERY KEY, "
				+EQUIP_COLS[1]+" BLOB);";
		
		String strEtcCreate =
				"CREATE TABLE "+DB_ETCTABLE+" ("				
				+ETC_COLS[0]+" BYTE PRIMERY KEY, "
				+ETC_COLS[1]+" BLOB);";
		
		
		String strItemCreate =
				"CREATE TABLE "+DB_ITEMTABLE+" ("				
				+ITEM_COLS[0]+" BYTE PRIMERY KEY, "
				+ITEM_COLS[1]+" BLOB);";
		
		/**
		 * Post columns are, in order, id, type, reward, val, time and state; the cursor code
		 * elsewhere reads them by these positions.
		 */
		String strPostCreate =
				"CREATE TABLE "+DB_POSTTABLE+" (id integer primary key autoincrement, type integer default 0, "				
				+"reward integer default 0, val integer default 0, time integer default 0, state integer default 0);";
						
		public DBOpenHeler(Context context, String name, int version) {
			super(context, name, null, version);			
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failing CREATE is silently ignored, leaving the tables that were already made.
			try {
				db.execSQL(strDataCreate);			
	        	db.execSQL(strOptCreate);	 
	        	db.execSQL(strEtcCreate);	
	        	
	        	db.execSQL(strItemCreate);	        	
	        	db.execSQL(strPostCreate);
			} catch (SQLException e) {
				
				
			}

		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every table and recreates them empty, so all saved data is lost
			// when DB_VER rises.
			db.execSQL("DROP TABLE "+DB_DATATABLE);
			db.execSQL("DROP TABLE "+DB_EQUIPTABLE);
			db.execSQL("DROP TABLE "+DB_ETCTABLE);
			db.execSQL("DROP TABLE "+DB_ITEMTABLE);
			db.execSQL("DROP TABLE "+DB_POSTTABLE);
						
			onCreate(db);
		}
	}
		
	/**
	 * True only when there is an active network and it reports itself connected.
	 */
	public boolean isNetConnected(){
		     boolean ret = false;
		     ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		     NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		         if(activeNetworkInfo != null && activeNetworkInfo.isConnected()){
		             ret = true;
		         }
		     return ret;
	}
		
	/**
	 * Shows a single text field whose OK action depends on inputType: ID search, coupon entry or
	 * number search.
	 */
	public void setTextInputPop(String title, byte inputType) {		
		
		couponLenOK = false;
		
		Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		final EditText input = new EditText(this);
		alert.setView(input);
		
		if (inputType == CONST.INPUT_ID) {
			alert.setPositiveButton(LANGUAGE_ZH?"确定":"Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {   
					String s = input.getText().toString();
					if (s == null) {
						MCanvas.setPopup(27, 1);  
					} else if (s.length() > 6) {
						// IDs longer than 6 characters are rejected with popup 23; shorter ones
						// start an ID search.
						MCanvas.setPopup(23, 1);
					} else {					
						INPUT_ID = s;
						startTask(CONST.CONNECT_TYPE_SEARCHID, "id="+s, null, null);						
					}
				}
			});

			alert.setNegativeButton(LANGUAGE_ZH?"取消":"Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
		} else if (inputType == CONST.INPUT_COUPON) {
			alert.setPositiveButton(LANGUAGE_ZH?"确定":"Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {   
					String s = input.getText().toString();
					if (s == null) {
						MCanvas.setPopup(27, 1);  
					} else if (s.length() > 14) {
						// Only codes longer than 14 characters are checked; Coupon decides
						// usability, and type 0 or 4 picks its own request while every other type
						// uses the common coupon request.
						COUPON_TYPE = -1;
						mCoupon = new Coupon(s);
						if (mCoupon.chkUseable()) {
							startTask(mCoupon.type == 0? CONST.CONNECT_TYPE_COUPONA : mCoupon.type == 4? CONST.CONNECT_TYPE_COUPONE : CONST.CONNECT_TYPE_COUPONO, "code="+s, "name="+USER_NAME, null);
						}
					} else {
						MCanvas.setPopup(19, 1);						
					}					
				}
			});

			alert.setNegativeButton(LANGUAGE_ZH?"取消":"Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
		} else if (inputType == CONST.INPUT_NUMBER) {
			alert.setPositiveButton(LANGUAGE_ZH?"确定":"Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {   
					String s = input.getText().toString();
					// Longer input keeps only its last 10 characters, e.g. 12 digits lose the
					// first two; entering the player's own name shows popup 26.
					if (s.length() > 10) s = s.substring(s.length() - 10);
					if (s == null) { 
						MCanvas.setPopup(27, 1);  
					} else if (s.equals(USER_NAME)) {
						MCanvas.setPopup(26, 1);  				
					} else {			
						startTask(CONST.CONNECT_TYPE_EID, "id="+s, null, null);							
					}
				}
			});

			alert.setNegativeButton(LANGUAGE_ZH?"取消":"Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {   
					// Cancelling marks the menu search as finished.
					menuCanvas.searchEnd = true;
				}
			});
		}
		
		alert.show();		
	}
	
	/**
	 * Returns true if the string contains at least one digit 0 to 9, and false for an empty
	 * string.
	 */
	public boolean isNumString(String str) {
		boolean ret = false;
		for (int i = 0; i < str.length(); i++) {
			int chVal = str.charAt(i);
			if (('0' <= chVal) && (chVal <= '9')) { ret = true; break; }
		}
		
		return ret;
	}
	
	public void saveString(String key, String str) {
		// Mode 0 is private; commit writes the value before returning.
		pref = mContext.getSharedPreferences("pref", 0);
		
		if (pref != null) 
		{
		    Editor edit = pref.edit();    
		    edit.putString(key, str);    
		    edit.commit();
		}
	}
	
	public String loadString(String key) {
	
		String str = null;
		
		pref = mContext.getSharedPreferences("pref", 0); 
		if (pref != null)     		
		{    		
			// Returns null when the key has never been saved.
			str = pref.getString(key, null); 
		}
		
		return str;
	}	
	
	/**
	 * Starts server confirmation for an order id; the signature covers "orderNo=<id>" plus the
	 * signing key, in that order.
	 */
	public void startChkOrder(String ordNo) {
		strOrderId = ordNo;

		strSignVal = getMD5("orderNo="+strOrderId+"&key=YOUR_SIGN_KEY");
	
		chkOrderCnt = 1;
		startTask((byte) 18, null, null, null);		
	}
	
	/**
	 * With no network only popup 18 is shown and nothing is sent; otherwise the shared request
	 * state is reset before Task starts.
	 */
	public void startTask(byte CONNECTION_ID, String... arg) {
		if(!isNetConnected()) MCanvas.setPopup(18, 1);
		else {
			 
			MCanvas.connect_cnt = 0;
			MCanvas.CON_RESULT = null;
			MCanvas.CON_TYPE = CONNECTION_ID;
			
			// Callers must pass at least three arguments (null allowed), since indices 0 to 2 are
			// always read.
			new Task().execute(arg[0], arg[1], arg[2]);
			
			// Set after the task is queued; the shared result fields were already cleared above.
			MCanvas.CHK_CON = true;
		}	
		
	}
	
	
	/*-----------------------------------------------------------IAB----------------------------------------------------------*/
	
	
	
	public void getOrderId (int id) {
		
		// SKU 15 is the booster; any other id becomes "gem" plus (id - 6), e.g. id 9 gives "gem3".
		SKU_INAPP_ID = id;
		
		if (SKU_INAPP_ID == BOOSTER_ID) strProductId = "booster";
		else strProductId = "gem"+ (SKU_INAPP_ID - 6);
		
		ORDER_MONEY = MCanvas.getInappTotMount(SKU_INAPP_ID);
		// The signed string lists the same fields as the request 17 body but with keys in
		// alphabetical order, followed by the signing key.
		strSignVal = getMD5("orderMoney="+Integer.toString(ORDER_MONEY)+"&os=2&productId="+strProductId+"&roleId=1&roleName="+USER_NAME+"&userId=1&ver="+VERSION_NAME+"&key=YOUR_SIGN_KEY");		
		chkOrderCnt = 0;
		startTask((byte) 17, null, null, null);  
	}
	
	/**
	 * Starts the SDK payment for the order fetched by getOrderId and returns false without doing
	 * anything if no order id has arrived yet.
	 */
	public boolean pay() {
		boolean ret = false;
		
		if(strOrderId == null)
			ret = false;
		else{
			GameRoleInfo gameRoleInfo = new GameRoleInfo();
			
			gameRoleInfo.setServerID("1");
			gameRoleInfo.setServerName("服务器"+"1");
			gameRoleInfo.setGameRoleName(MMain.USER_NAME);
			gameRoleInfo.setGameRoleID("no_role_id");
			gameRoleInfo.setGameUserLevel(Integer.toString(MAP_NO)); // 闯到第几关
			gameRoleInfo.setVipLevel("1");
			gameRoleInfo.setGameBalance("0");
			gameRoleInfo.setPartyName("no_party_name");

			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setCpOrderID(strOrderId);
			if(SKU_INAPP_ID==15)
				orderInfo.setGoodsName("加速器");
			else
				orderInfo.setGoodsName("宝石");
			// Count and price come from MCanvas tables for the current SKU, so SKU_INAPP_ID must
			// still match strOrderId.
			int cnt = MCanvas.getInappMount(SKU_INAPP_ID);
			orderInfo.setCount(cnt);
			orderInfo.setAmount(MCanvas.getInappPrice(SKU_INAPP_ID));
			orderInfo.setGoodsID(strProductId);
			orderInfo.setExtrasParams("no_extra_params");
			
			Payment.getInstance().pay(this, orderInfo, gameRoleInfo);
			
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Credits a confirmed purchase: a booster sets ON_BOOSTER, and a gem product adds the total
	 * for its SKU to both TOT_JEM and BUY_GEM.
	 */
	public void setInAppResult(String ordId) {
		int gem = 0;
		int tot_gem = 0;
		
		if ("booster".equals(ordId))  {
			ON_BOOSTER = true;

		} else {
			// An unknown product id leaves gem at 0 and is credited like gem0.
			switch (ordId) {
				case "gem0": gem = 0; break;
				case "gem1": gem = 1; break;
				case "gem2": gem = 2; break;
				case "gem3": gem = 3; break;
				case "gem4": gem = 4; break;
				case "gem5": gem = 5; break;
			}
			
			// Maps back to the SKU used in getOrderId, e.g. "gem2" gives gem 2 and SKU 8.
			tot_gem = MCanvas.getInappTotMount(gem+6);
			
			TOT_JEM += tot_gem;
			BUY_GEM += tot_gem;
		}
		
		MCanvas.setSmogString(MCanvas.midX, MCanvas.midY, LANGUAGE_ZH?"完成":"Success");
		MCanvas.sndPlayer.playSound(8, false);		
		// Item data is saved right after the credit and before any network report.
		MCanvas.saveItemData(true);
		
		if (!"booster".equals(ordId)) { 
			MCanvas.onGemPlus = true;			
			// The reward effect grows with the pack: (gem + 1) * 10, so gem2 shows 30.
			MCanvas.createReward((byte) 1, MCanvas.midX, MCanvas.midY, (gem+1) * 10);		
		}
		
		// The charge is reported only when a player name exists; a booster reports a charge of 0.
		if (USER_NAME != null) startTask((byte) 3, "id="+USER_NAME, "charge="+tot_gem, null);									
		
		// The saved order is cleared so it is not processed again.
		saveString("order", null);						
	}
}
