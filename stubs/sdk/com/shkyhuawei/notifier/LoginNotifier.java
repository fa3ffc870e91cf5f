/*
 * Stand-in for the outside channel SDK (sign-in and billing service). That SDK is not rebuilt here;
 * this plain stand-in only lets the game run. Callback for User.login.
 */
package com.shkyhuawei.notifier;

import com.shkyhuawei.entity.UserInfo;

public interface LoginNotifier {
	void onSuccess(UserInfo userInfo);

	void onCancel();

	void onFailed(String message, String trace);
}
