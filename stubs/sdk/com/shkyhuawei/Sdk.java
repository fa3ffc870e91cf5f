/*
 * Stand-in for the outside channel SDK (sign-in and billing service). That SDK is not rebuilt here;
 * this plain stand-in only lets the game run. Start-up and exit always succeed; the lifecycle calls
 * are accepted and do nothing.
 */
package com.shkyhuawei;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
	private static final Sdk instance = new Sdk();

	private Sdk() {
	}

	public static Sdk getInstance() {
		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {
		Platform.answer(() -> {
			if (Platform.getInstance().initNotifier != null)
				Platform.getInstance().initNotifier.onSuccess();
		});
	}

	public void exit(Activity activity) {
		Platform.answer(() -> {
			if (Platform.getInstance().exitNotifier != null)
				Platform.getInstance().exitNotifier.onSuccess();
		});
	}

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
