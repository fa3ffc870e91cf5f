package com.dranodex.ttmcg.uc;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

/**
 * The menu screen: the top bar, the castle's buildings and the way into battle.
 */
public class MenuCanvas extends MCanvas {

	boolean searchEnd;

	public MenuCanvas(Context ctx) {
		super(ctx);
	}

	@Override
	public void init(int prvMode) {
	}

	@Override
	public void mRun() {
		setRepaint(this);
	}

	@Override
	protected void mPaint(Canvas g) {
		MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xFF000000);
		drawTopInfo(g, true, 0);
	}

	@Override
	protected void mKeyPressed(int k) {
		if (k == KeyEvent.KEYCODE_BACK)
			MMain.setMode(ma.logoCanvas, 4);
	}
}
