/*
 * Stand-in for the outside channel SDK (sign-in and billing service). That SDK is not rebuilt here;
 * this plain stand-in only lets the game run. Shows a plain screen in the subclass's colour for a
 * moment, then hands over to the subclass.
 */
package com.shkyhuawei;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class GameSplashActivity extends Activity {
	static final long SPLASH_MS = 500;

	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(getBackgroundColor());
		setContentView(view);

		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (!isFinishing())
				onSplashStop();
		}, SPLASH_MS);
	}
}
