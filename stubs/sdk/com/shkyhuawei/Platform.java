/*
 * Stand-in for the outside channel SDK (sign-in and billing service). That SDK is not rebuilt here;
 * this plain stand-in only lets the game run. Holds the game's callbacks; Sdk, User and Payment
 * answer through them.
 */
package com.shkyhuawei;

import android.os.Handler;
import android.os.Looper;

import com.shkyhuawei.notifier.ExitNotifier;
import com.shkyhuawei.notifier.InitNotifier;
import com.shkyhuawei.notifier.LoginNotifier;
import com.shkyhuawei.notifier.LogoutNotifier;
import com.shkyhuawei.notifier.PayNotifier;
import com.shkyhuawei.notifier.SwitchAccountNotifier;

public class Platform {
	private static final Platform instance = new Platform();

	InitNotifier initNotifier;
	LoginNotifier loginNotifier;
	LogoutNotifier logoutNotifier;
	SwitchAccountNotifier switchAccountNotifier;
	PayNotifier payNotifier;
	ExitNotifier exitNotifier;

	private Platform() {
	}

	public static Platform getInstance() {
		return instance;
	}

	public Platform setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
		return this;
	}

	public Platform setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
		return this;
	}

	public Platform setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
		return this;
	}

	public Platform setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		switchAccountNotifier = notifier;
		return this;
	}

	public Platform setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
		return this;
	}

	public Platform setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
		return this;
	}

	/** The stand-in has no exit dialog of its own, so the game shows its own. */
	public boolean isShowExitDialog() {
		return false;
	}

	/** Answers come later on the main thread, as from a real service, never inside the call. */
	static void answer(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
