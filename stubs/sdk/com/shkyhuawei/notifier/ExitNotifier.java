/*
 * Stand-in for the outside channel SDK (sign-in and billing service). That SDK is not rebuilt here;
 * this plain stand-in only lets the game run. Callback for Sdk.exit.
 */
package com.shkyhuawei.notifier;

public interface ExitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
