/*
 * Stand-in for the outside channel SDK (sign-in and billing service). That SDK is not rebuilt here;
 * this plain stand-in only lets the game run. Callback for an account switch; the stand-in has no
 * account switch of its own, so it never calls this.
 */
package com.shkyhuawei.notifier;

import com.shkyhuawei.entity.UserInfo;

public interface SwitchAccountNotifier {
	void onSuccess(UserInfo userInfo);

	void onFailed(String message, String trace);

	void onCancel();
}
