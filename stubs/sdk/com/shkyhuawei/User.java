/*
 * Stand-in for the outside channel SDK (sign-in and billing service). That SDK is not rebuilt here;
 * this plain stand-in only lets the game run. Sign-in always succeeds: the user id is made once
 * per install and kept, and every sign-in gets a fresh token.
 */
package com.shkyhuawei;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.shkyhuawei.entity.GameRoleInfo;
import com.shkyhuawei.entity.UserInfo;

import java.util.UUID;

public class User {
	private static final User instance = new User();

	static final String PREF_NAME = "sdk_standin_user";
	static final String KEY_UID = "uid";

	private User() {
	}

	public static User getInstance() {
		return instance;
	}

	public void login(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String uid = pref.getString(KEY_UID, null);
		if (uid == null) {
			uid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			pref.edit().putString(KEY_UID, uid).commit();
		}
		final UserInfo userInfo = new UserInfo(uid, UUID.randomUUID().toString().replace("-", ""));

		Platform.answer(() -> {
			if (Platform.getInstance().loginNotifier != null)
				Platform.getInstance().loginNotifier.onSuccess(userInfo);
		});
	}

	public void logout(Activity activity) {
		Platform.answer(() -> {
			if (Platform.getInstance().logoutNotifier != null)
				Platform.getInstance().logoutNotifier.onSuccess();
		});
	}

	/** Accepted; the stand-in keeps no role data. */
	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole) {
	}
}
