/*
 * Animates one reusable blood particle: a create overload sets its position, speed and a per-frame
 * vertical offset row, each Run call advances one frame, moving and fading it until live turns
 * false, and draw renders it. Only type 0, as given to the constructor, keeps a pool of five smoke
 * effects, which createSmog reuses. A create overload must run before Run or draw.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Blood {
	/**
	 * 血坐标
	 */
	int bloodX, bloodY;
	/**
	 * 血跳的速度
	 */
	int spdX,spdY;
	/**
	 * 血跳的帧坐标
	 */
	int frmCnt;
	/**
	 * 方向
	 */
	boolean dir_right, dir_front;
	/**
	 * 图片下标
	 */
	byte idx;
	/**
	 * 对象是否存在
	 */
	boolean live;
	/**
	 * 动点数组
	 */
	int[] ar_bloodMv;
	/**
	 * 随机数
	 */
	int rand;
	/**
	 * 类型
	 */
	byte type;
	/**
	 * 血图片
	 */
	Bitmap[] img;
	/**
	 * 附加属性用
	 */
	byte lastIdx;
	int alphaOff, totFrm,alphaVal;
	float scale;
	/**
	 * 烟
	 */
	Effect[] smog;
	/**
	 * Each row holds per-frame vertical steps, negative rising and positive falling, and its
	 * length sets the frame count.
	 */
	static final int[][] ar_bloodY = { 
		{ -40, -20, -10, 0, 10, 20,60}, 
		{ -60, -30, -20, -10, 0, 10, 20, 60 },
		{ -48, -24, -12,-6 , 0, 10,20,30,40, 60 },
		{ -40, -30, -20, -10, 0, 10,20,30, 60, 100 },
		{ -50, -30, -20, -10, 0, 10,20,30,40, 60, 100 },
		{ -60, -40, -20, -10, -4, 0, 4, 10, 30, 40,60,80 },
		{ -70, -50, -30, -20, -12, -8,-4,-2,-2,-1, 0, 4, 10, 20, 30,40, 60 },
		{ -140, -80, -40, -16, -8, -4,-2,-2,0,0,1, 2, 2, 4, 8, 20, 40, 80, 160 },
		{ -200,-100,-60,-40, -30,-20,-10,-5,-4,-2,0,1, 2, 4, 10,20, 30, 40, 60, 100,180 },
		{ -200,-160, -70, -50, -30, -20, -12, -8,-4,-2,-2,-1, 0, 4, 10,20, 30, 40, 60, 120,160,300 },
		{ -200,-140, -80, -40, -16, -8, -4,-2,-2, 0, 0, 1, 2, 2, 4, 8, 20, 40,80, 160, 240 },
	};

	public Blood(final Bitmap[] img, final byte type) {
		this.img = img;
		this.type = type;
		if (this.type == 0) {
			smog = new Effect[5];
			final Bitmap smogImg = MMain
					.loadImage("ef50");
			for (int i = 0; i < 5; i++) {
				smog[i] = new Effect(smogImg, (byte) 0);
			}
			System.gc();
		}
	}

	public void create(final int x, final int y, final byte blood_typ, final byte seq) {
		rand = MMain.getRandomInt(10);
		live = true;
		frmCnt = 0;
		bloodX = x;
		bloodY = y;
		scale = 1.0f;
		if (type == 1) {
			// seq must be non-negative, or the modulo gives a negative row index. Rows used: type
			// 1 takes 0–4, types 9 and 3 take 3–7, type 2 takes 3–6, and others take 6–10.
			ar_bloodMv = ar_bloodY[(rand + seq) % 5];
		} else if (type == 9) {
			ar_bloodMv = ar_bloodY[(rand + seq) % 5 + 3];
		} else if (type == 3) {
			ar_bloodMv = ar_bloodY[(rand + seq) % 5 + 3];
		} else if (type == 2) {
			// 附加属性
			ar_bloodMv = ar_bloodY[(rand) % 4 + 3];
			idx = 0;
			// For non-negative seq this is 1 or 2: the image shown once the drop lands.
			lastIdx = (byte) (seq % 2 + 1);
			// rand 0 to 9 gives 10 to 30; rand 7 gives 3*5+10=25, so alpha 255 drops below zero on
			// the eleventh landed frame.
			alphaOff = (rand / 2) * 5 + 10;
		} else {
			ar_bloodMv = ar_bloodY[(rand + seq) % 5 + 6];
		}
		alphaVal = 255;
		totFrm = ar_bloodMv.length;
		dir_right = ((rand % 2) == 0);
		dir_front = (MMain.getRandomInt(2) % 2 == 0);
		// Rightward speeds are even, 2 to 20, and leftward ones odd, -1 to -19; rand 4 gives 10.
		spdX = dir_right ? (rand * 2 + 2) : -(rand * 2 + 1);
	}
	public void create(final int x, final int y, final byte blood_typ) {
		type = blood_typ;
		rand = MMain.getRandomInt(10);
		idx = (byte) (rand % 5);
		spdY = rand + 5;
		alphaVal = 255 - (rand * 10);
		bloodX = x;
		bloodY = y;
		scale = 1.0f;
		live = true;
	}

	public void setIdx(final byte idx) {
		this.idx = idx;
	}

	public void moveXY(final int dx, final int dy) {
		bloodX += dx;
		bloodY += dy;
	}

	public void createSmog() {
		// Takes the first free smoke slot; if all are busy, no smoke is added.
		for (int i = 0; i < smog.length; i++) {
			if (!smog[i].live) {
				smog[i].create(bloodX, bloodY);
				break;
			}
		}
	}

	public void Run() {
		frmCnt++;
		if (type == 0) {
			if (frmCnt % 4 == 0) {
				createSmog();
			}
			// After the row runs out, the drop keeps its last step until it passes TOWER_Y, then
			// slides and loses 50 alpha a frame, dying on the sixth such frame.
			if (frmCnt >= totFrm - 1) {
				if (bloodY <= CONST.TOWER_Y) {
					moveXY(spdX, ar_bloodMv[totFrm - 1]);
				} else {
					moveXY(spdX, 0);
					alphaVal -= 50;
					if (alphaVal <= 0)
						live = false;
				}
			} else {
				moveXY(spdX, ar_bloodMv[frmCnt]);
			}
		} else if (type == 2) {
			// Clamped at the last index, and dy reads frmCnt - 1, so a landed drop repeats the
			// second-to-last step.
			if (frmCnt >= ar_bloodMv.length - 1) {
				frmCnt = ar_bloodMv.length - 1;
			}
			final int dy = ar_bloodMv[frmCnt - 1];
			if (dy < 0) {
				moveXY(spdX, dy);
				idx = 0;
			} else {
				if (bloodY< CONST.TOWER_Y) {
					moveXY(spdX, dy);
					idx = 0;
				} else {
					idx = lastIdx;
					alphaVal -= alphaOff;
					scale -= 0.01f;
					if (alphaVal <= 0)
						live = false;
				}
			}
		} else if (type == 8) {
			// Drifts up by spdY and dies once alpha falls below 10.
			alphaVal -= 10;
			if (alphaVal < 10)
				live = false;
			else
				moveXY(spdX, -spdY);
		} else {
			// Dies when frmCnt reaches totFrm - 1; a 12-step row loses 255/12 = 21 alpha per
			// frame.
			if (frmCnt >= totFrm - 1) {
				live = false;
			} else {
				alphaVal -= (255 / totFrm);
				moveXY(spdX, ar_bloodMv[frmCnt]);
			}
		}
	}

	/**
	 * 
	 * @param g
	 *            画布
	 */
	public void draw(final Canvas g) {
		if (type != 0&&type != 9) 
			MDraw.drawScaleImage(g, bloodX - img[idx].getWidth() / 2, bloodY- img[idx].getHeight() / 2, img[idx], scale,alphaVal);
		else {
			// Spins 15 degrees a frame and grows 2% or shrinks 1% per frame; at frame 10 that is
			// 1.2 or 0.9.
			scale = dir_front ? (1f + 0.02f * frmCnt) : (1f - 0.01f * frmCnt);
			MDraw.drawRotate(g, bloodX - img[idx].getWidth() / 2, bloodY
					- img[idx].getHeight() / 2, frmCnt * 15, scale,
					alphaVal, img[idx], dir_right);
		}
	}
}
