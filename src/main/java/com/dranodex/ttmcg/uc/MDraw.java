package com.dranodex.ttmcg.uc;

import java.util.Locale;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Static drawing helpers. All coordinates are logical (1280x720) pixels; MCanvas scales the
 * canvas before anything is drawn. Everything runs on the UI thread, so one Paint is shared.
 *
 * Anchors (CONST DRAW_*): h 0 = centred on x, 1 = left edge at x, 2 = right edge at x;
 * v 0 = centred on y, 1 = top edge at y, 2 = bottom edge at y. Scaled images anchor on their
 * scaled size.
 *
 * Alpha: an explicit alpha replaces the colour's alpha and is taken & 0xFF (callers count past
 * 255 to blink); nothing is drawn when the result is 0.
 *
 * Sprites: the reference point (refX, refY) is a pixel inside the frame (the unit's foot point)
 * and is placed on (x, y): the top-left of the frame is (x - refX, y - refY). Mirrored sprites
 * are flipped about the vertical line through x, so their top-left is (x - (w - refX), y - refY).
 * Rotated sprites turn about the reference point.
 *
 * Null or recycled bitmaps are skipped.
 */
public class MDraw {

	static final Paint p = new Paint();
	static final RectF rf = new RectF();
	static final Rect rs = new Rect();
	static int fontSize = 28;

	/** Saturation 0: the grey look of locked buttons. */
	static final ColorFilter GREY;
	/** Adds a fixed amount of white: highlighted top-bar icons. */
	static final ColorFilter BRIGHT = new LightingColorFilter(0xFFFFFFFF, 0x00606060);

	static {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		GREY = new ColorMatrixColorFilter(cm);
	}

	static PorterDuffColorFilter tintF;
	static int tintC;

	/** Colours of the three imgNum digit sets (INTTYPE % 3), used for the symbols drawn as text. */
	static final int[] NUM_COLOR = { 0xFFFFFFFF, 0xFFFFD200, 0xFF7CE84C };

	// line starts/ends filled by wrap()
	static int[] lineBuf = new int[32];

	public static void setFontSize(int size) {
		fontSize = size;
	}

	public static void fillRect(Canvas g, int x, int y, int w, int h, int color) {
		fillRect(g, x, y, w, h, color, color >>> 24);
	}

	public static void fillRect(Canvas g, int x, int y, int w, int h, int color, int alpha) {
		if ((alpha &= 0xFF) == 0)
			return;
		p.reset();
		p.setColor(color);
		p.setAlpha(alpha);
		g.drawRect(x, y, x + w, y + h, p);
	}

	public static void drawRoundRect(Canvas g, int x, int y, int w, int h, int color) {
		drawRoundRect(g, x, y, w, h, color, color >>> 24);
	}

	public static void drawRoundRect(Canvas g, int x, int y, int w, int h, int color, int alpha) {
		if ((alpha &= 0xFF) == 0)
			return;
		p.reset();
		p.setAntiAlias(true);
		p.setColor(color);
		p.setAlpha(alpha);
		rf.set(x, y, x + w, y + h);
		g.drawRoundRect(rf, 12, 12, p);
	}

	public static void setClip(Canvas g, int x, int y, int w, int h) {
		g.clipRect(x, y, x + w, y + h);
	}

	/** Centred at x with the setFontSize size; style 1 (popup titles) is bold. */
	public static void drawString(Canvas g, int x, int y, String s, int color, int style) {
		if (s == null)
			return;
		textPaint(fontSize, color, style == 1, true);
		g.drawText(s, x, y, p);
	}

	public static void drawAlphaString(Canvas g, int x, int y, String s, int size, int color, int alpha) {
		if (s == null || (alpha &= 0xFF) == 0)
			return;
		textPaint(size, color, false, true);
		p.setAlpha(alpha);
		g.drawText(s, x, y, p);
	}

	/** align 1 = left edge at x, otherwise centred. */
	public static void drawBoldString(Canvas g, int x, int y, String s, int size, int color, int align) {
		if (s == null)
			return;
		textPaint(size, color, true, align != 1);
		g.drawText(s, x, y, p);
	}

	/** Lines centred on x, wrapped at 500 px and at '\n'. */
	public static void drawLineText(Canvas g, String s, int x, int y, int size, int color) {
		if (s == null)
			return;
		textPaint(size, color, false, true);
		char[] t = s.toCharArray();
		int n = wrap(t, 0, t.length, 500);
		drawLines(g, t, n, t.length, x, y, size * 4 / 3, color, 0);
	}

	/**
	 * Lines left-aligned at x. The flag picks the column width: true = popup body (the 520-560 px
	 * popups leave about 460 px), false = the full-width tutorial box.
	 */
	public static void drawLineText(Canvas g, String s, int x, int y, int size, int color, boolean narrow) {
		if (s == null)
			return;
		textPaint(size, color, false, false);
		char[] t = s.toCharArray();
		int n = wrap(t, 0, t.length, narrow ? 460 : 840);
		drawLines(g, t, n, t.length, x, y, size * 4 / 3, color, 0);
	}

	/**
	 * Typewriter text: the first count characters, left-aligned at x. The caller passes the screen
	 * width, so lines wrap at the right edge of the screen. The layout is made for the whole text,
	 * so words do not jump to the next line while they appear.
	 */
	public static void drawChar(Canvas g, char[] text, int count, int x, int y, int width, int size, int color) {
		if (text == null || count <= 0)
			return;
		textPaint(size, color, false, false);
		int n = wrap(text, 0, text.length, Math.max(width - x, size));
		drawLines(g, text, n, Math.min(count, text.length), x, y, size + size / 4, color, 0);
	}

	/**
	 * One announcement page text[start..end), left-aligned. Pages are split at 'N' characters, so
	 * a leading 'N' (and a line break right after it) is skipped. The caller's last page ends at
	 * the last index, so that character is included unless it is itself an 'N'.
	 */
	public static void drawLineChar(Canvas g, char[] text, int start, int end, int x, int y, int width, int lineH, int color) {
		if (text == null)
			return;
		if (end == text.length - 1 && text[end] != 'N')
			end++;
		end = Math.min(end, text.length);
		start = Math.max(start, 0);
		if (start < end && text[start] == 'N')
			start++;
		if (start < end && text[start] == '\n')
			start++;
		if (start >= end)
			return;
		textPaint(lineH * 3 / 4, color, false, false);
		int n = wrap(text, start, end, width);
		drawLines(g, text, n, end, x, y, lineH, color, 0);
	}

	/** Speech-balloon text: len characters wrapped at width; digits are drawn in hiColor. */
	public static void drawSpeak(Canvas g, char[] text, int len, int x, int y, int width, int lineH, int color, int hiColor) {
		if (text == null)
			return;
		len = Math.min(len, text.length);
		textPaint(lineH * 4 / 5, color, false, false);
		int n = wrap(text, 0, len, width);
		drawLines(g, text, n, len, x, y, lineH, color, hiColor);
	}

	public static void drawImage(Canvas g, int x, int y, Bitmap img, int h, int v) {
		image(g, img, x, y, 1f, h, v, 255, null);
	}

	public static void drawImage(Canvas g, int x, int y, Bitmap img, int h, int v, int alpha) {
		image(g, img, x, y, 1f, h, v, alpha, null);
	}

	public static void drawScaleImage(Canvas g, int x, int y, Bitmap img, float scale) {
		image(g, img, x, y, scale, 0, 0, 255, null);
	}

	public static void drawScaleImage(Canvas g, int x, int y, Bitmap img, float scale, int alpha) {
		image(g, img, x, y, scale, 0, 0, alpha, null);
	}

	public static void drawScaleImage(Canvas g, int x, int y, Bitmap img, float scale, int h, int v) {
		image(g, img, x, y, scale, h, v, 255, null);
	}

	/** Bottom-centre anchor. */
	public static void drawScaleImageB(Canvas g, int x, int y, Bitmap img, float scale, int alpha) {
		image(g, img, x, y, scale, 0, 2, alpha, null);
	}

	/** Left-top anchor. */
	public static void drawScaleImageLT(Canvas g, int x, int y, Bitmap img, float scale, int alpha) {
		image(g, img, x, y, scale, 1, 1, alpha, null);
	}

	/** Grey (saturation 0) version of drawScaleImage: disabled buttons. */
	public static void drawScaleSatuImage(Canvas g, int x, int y, Bitmap img, float scale) {
		image(g, img, x, y, scale, 0, 0, 255, GREY);
	}

	public static void drawScaleSatuImage(Canvas g, int x, int y, Bitmap img, float scale, int h, int v) {
		image(g, img, x, y, scale, h, v, 255, GREY);
	}

	/** Brightened version of drawScaleImage: a counter that is ticking up. */
	public static void drawScaleFilterImage(Canvas g, int x, int y, Bitmap img, float scale, int h, int v) {
		image(g, img, x, y, scale, h, v, 255, BRIGHT);
	}

	/** Tinted with color (SRC_ATOP, so the colour's alpha is the strength of the tint). */
	public static void drawFilterImage(Canvas g, int x, int y, Bitmap img, int color, float scale, int h, int v) {
		image(g, img, x, y, scale, h, v, 255, tint(color));
	}

	/** Centred on (x, y), turned angle degrees about it: dir true = +angle, false = -angle. */
	public static void drawRotate(Canvas g, int x, int y, float angle, float scale, int alpha, Bitmap img, boolean dir) {
		if (!ok(img) || (alpha &= 0xFF) == 0)
			return;
		g.save();
		g.rotate(dir ? angle : -angle, x, y);
		image(g, img, x, y, scale, 0, 0, alpha, null);
		g.restore();
	}

	/**
	 * The level-up centre piece: the image centred and scaled, with a glow of color over it that
	 * builds up to frame 50 (the white flash follows at 51-59) and fades out by frame 70.
	 */
	public static void drawLightingImage(Canvas g, int x, int y, Bitmap img, int color, float scale, int count) {
		image(g, img, x, y, scale, 0, 0, 255, null);
		int a = count <= 50 ? count * 4 : 200 - (count - 50) * 10;
		if (a <= 0)
			return;
		int c = (color & 0xFFFFFF) | (a << 24);
		image(g, img, x, y, scale * 1.1f, 0, 0, a / 2, tint(c));
		image(g, img, x, y, scale, 0, 0, 255, tint(c));
	}

	/** A translucent dark ellipse centred on (x, y), sized from the image width. */
	public static void drawShadowImage(Canvas g, int x, int y, Bitmap img) {
		if (!ok(img))
			return;
		float w = img.getWidth();
		p.reset();
		p.setAntiAlias(true);
		p.setColor(0x5A000000);
		rf.set(x - w * 0.3f, y - w * 0.075f, x + w * 0.3f, y + w * 0.075f);
		g.drawOval(rf, p);
	}

	/**
	 * Standing portrait, bottom-centre on (x, y), breathing: the height scale goes up by step per
	 * frame of count and back down (a triangle over the caller's 30-frame cycle).
	 */
	public static void drawStandImage(Canvas g, int x, int y, Bitmap img, float scale, float step, int alpha, int count) {
		if (!ok(img) || (alpha &= 0xFF) == 0)
			return;
		int f = count % 30;
		if (f > 15)
			f = 30 - f;
		float w = img.getWidth() * scale;
		float h = img.getHeight() * (scale + step * f);
		rf.set(x - w / 2, y - h, x + w / 2, y);
		g.drawBitmap(img, null, rf, bitmapPaint(alpha, null));
	}

	/** Pulsing marker centred on (x, y): scale grows by step per frame of the caller's cycle. */
	public static void drawTutorialPoint(Canvas g, int x, int y, Bitmap img, float scale, float step, int count) {
		image(g, img, x, y, scale + step * count, 0, 0, 255, null);
	}

	/** A small dial centred on (x, y) with a pie and a hand showing angle (0..360) degrees. */
	public static void drawWatch(Canvas g, int x, int y, float angle, float scale) {
		angle = Math.max(0, Math.min(360, angle));
		float r = 30 * scale;
		p.reset();
		p.setAntiAlias(true);
		p.setColor(0xC0000000);
		g.drawCircle(x, y, r, p);
		p.setColor(0xC8FFD200);
		rf.set(x - r + 3, y - r + 3, x + r - 3, y + r - 3);
		g.drawArc(rf, -90, angle, true, p);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(3 * scale);
		p.setColor(0xFFFFFFFF);
		g.drawCircle(x, y, r, p);
		double rad = Math.toRadians(angle - 90);
		g.drawLine(x, y, x + (float) Math.cos(rad) * (r - 4), y + (float) Math.sin(rad) * (r - 4), p);
	}

	public static void drawSprite(Canvas g, int x, int y, Sprite s) {
		sprite(g, x, y, s, false, 0, 255, null);
	}

	public static void drawSprite(Canvas g, int x, int y, Sprite s, int alpha) {
		sprite(g, x, y, s, false, 0, alpha, null);
	}

	public static void drawMirrorSprite(Canvas g, int x, int y, Sprite s) {
		sprite(g, x, y, s, true, 0, 255, null);
	}

	public static void drawMirrorSprite(Canvas g, int x, int y, Sprite s, int alpha) {
		sprite(g, x, y, s, true, 0, alpha, null);
	}

	public static void drawFilterSprite(Canvas g, int x, int y, Sprite s, int color) {
		sprite(g, x, y, s, false, 0, 255, tint(color));
	}

	public static void drawMirrorFilterSprite(Canvas g, int x, int y, Sprite s, int color) {
		sprite(g, x, y, s, true, 0, 255, tint(color));
	}

	/** Turned angle degrees about the reference point; !dirRight draws the mirror image (mirrored, opposite spin). */
	public static void drawRotateSprite(Canvas g, int x, int y, float angle, Sprite s, boolean dirRight) {
		sprite(g, x, y, s, !dirRight, dirRight ? angle : -angle, 255, null);
	}

	/**
	 * value in the bitmap digits MCanvas.imgNum[(type % 3) * 10 + digit], scaled, vertically
	 * centred on y; align 1 = left edge at x, otherwise centred. type is a CONST INTTYPE_* code
	 * (see format()).
	 */
	public static void drawInt(Canvas g, int x, int y, int value, int type, float scale, byte align) {
		String s = format(value, type);
		float w = number(g, 0, y, s, type % 3, scale, false);
		number(g, align == 1 ? x : x - w / 2, y, s, type % 3, scale, true);
	}

	/** "cur/max" in the digits of type, centred on (x, y). */
	public static void drawStatData(Canvas g, int x, int y, int cur, int max, float scale, byte type) {
		String s = format(cur, type) + "/" + format(max, type);
		float w = number(g, 0, y, s, type % 3, scale, false);
		number(g, x - w / 2, y, s, type % 3, scale, true);
	}

	/** The star meter: "cur/max" in white digits, centred on (x, y). */
	public static void drawStatPerData(Canvas g, int x, int y, int cur, int max, float scale) {
		String s = cur + "/" + max;
		float w = number(g, 0, y, s, 0, scale, false);
		number(g, x - w / 2, y, s, 0, scale, true);
	}

	/**
	 * A progress bar: frame with its left edge at x, centred on y, scaled; the fill is bar cropped
	 * to len pixels of its unscaled width, scaled the same and centred in the frame. bar may be
	 * null (frame only). The flag (true only for building HP bars) changes nothing here.
	 */
	public static void drawStat(Canvas g, int x, int y, Bitmap frame, Bitmap bar, int len, float scale, boolean flag) {
		float fw = 0;
		if (ok(frame)) {
			fw = frame.getWidth();
			image(g, frame, x, y, scale, 1, 0, 255, null);
		}
		if (!ok(bar))
			return;
		len = Math.min(len, bar.getWidth());
		if (len <= 0)
			return;
		float bw = bar.getWidth();
		float bh = bar.getHeight();
		float left = x + (ok(frame) ? (fw - bw) * scale / 2 : 0);
		rs.set(0, 0, len, (int) bh);
		rf.set(left, y - bh * scale / 2, left + len * scale, y + bh * scale / 2);
		g.drawBitmap(bar, rs, rf, bitmapPaint(255, null));
	}

	/**
	 * One row of the info grid, x = left of the column, y = row centre: the icon, the label
	 * MCanvas.strInfo[info] above the value val (formatted by valType) and, unless addType is -1 or
	 * add is 0, the extra value add (formatted by addType) after it.
	 */
	public static void drawEtcInfoData(Canvas g, int x, int y, int info, int val, int add, float scale, byte valType, byte addType) {
		float tx = x;
		if (info >= 0 && info < MCanvas.ar_infoImgIdx.length && MCanvas.imgInfo != null) {
			int k = MCanvas.ar_infoImgIdx[info];
			if (k < MCanvas.imgInfo.length && ok(MCanvas.imgInfo[k])) {
				image(g, MCanvas.imgInfo[k], x, y, scale, 1, 0, 255, null);
				tx += MCanvas.imgInfo[k].getWidth() * scale;
			}
		}
		tx += 10 * scale;
		if (MCanvas.strInfo != null && info >= 0 && info < MCanvas.strInfo.length && MCanvas.strInfo[info] != null) {
			textPaint((int) (26 * scale), 0xFFB4C8D2, false, false);
			g.drawText(MCanvas.strInfo[info], tx, y - 6 * scale, p);
		}
		int vy = y + (int) (22 * scale);
		float ns = 0.5f * scale;
		float w = number(g, tx, vy, format(val, valType), valType % 3, ns, true);
		if (addType != -1 && add != 0)
			number(g, tx + w + 10 * scale, vy, format(add, addType), addType % 3, ns, true);
	}

	/** Popup panel centred on (x, y). style (always 320) is not used. */
	public static void drawPopLayout(Canvas g, int x, int y, int w, int h, int style) {
		panel(g, x, y, w, h, 0xFF1C3340, true);
	}

	/** Panel centred on (x, y) filled with color; border = draw the light frame. */
	public static void drawPopLayout2(Canvas g, int x, int y, int w, int h, boolean border, int color) {
		panel(g, x, y, w, h, color, border);
	}

	/**
	 * The modal message box MCanvas.str_Popup[popupId], with buttons by popType: 1 one OK button;
	 * 3 confirm/close over RES.rRect[51]/[52] (the regions the touch code tests); 0/2 one confirm
	 * button with the gold/gem price. popCnt counts frames for the 102 %/101 % pop.
	 */
	public static void drawPopup(Canvas g) {
		int cnt = MCanvas.popCnt++;
		int mx = MCanvas.midX, my = MCanvas.midY;
		fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xAF000000);
		int per = cnt == 1 ? 102 : cnt == 3 ? 101 : 100;
		panel(g, mx, my, 560 * per / 100, 440 * per / 100, 0xFF1C3340, true);

		String[] msgs = MCanvas.str_Popup;
		int id = MCanvas.popupId;
		if (msgs != null && id >= 0 && id < msgs.length && msgs[id] != null) {
			textPaint(28, 0xFFFFFFFF, false, true);
			char[] t = msgs[id].toCharArray();
			int n = wrap(t, 0, t.length, 480);
			// lines centred in the area above the buttons (my-200 .. my+70)
			drawLines(g, t, n, t.length, mx, my - 65 - (n - 1) * 19 + 10, 38, 0xFFFFFFFF, 0);
		}

		Bitmap[] gi = MCanvas.globalImg;
		if (gi == null)
			return;
		int type = MCanvas.popType;
		if (type == 3) {
			String[] label = { "OK", "Cancel" };
			for (int i = 0; i < 2; i++) {
				int[] r = RES.rRect[51 + i];
				if (ok(gi[29])) {
					rf.set(mx + r[0], my + r[1], mx + r[0] + r[2], my + r[1] + r[3]);
					g.drawBitmap(gi[29], null, rf, bitmapPaint(255, null));
				}
				drawBoldString(g, mx + r[0] + r[2] / 2, my + r[1] + r[3] / 2 + 10, label[i], 30, 0xFFFFFFFF, 0);
			}
		} else if (type == 1) {
			drawImage(g, mx, my + 135, gi[29], 0, 0);
			drawImage(g, mx, my + 135, gi[43], 0, 0);
		} else if (type == 0 || type == 2) {
			drawImage(g, mx, my + 135, gi[29], 0, 0);
			drawScaleImage(g, mx - 50, my + 135, gi[type == 0 ? 33 : 44], 0.6f);
			drawInt(g, mx - 20, my + 135, type == 0 ? MCanvas.curGoldCost : MCanvas.curJemCost,
					type == 0 ? 4 : 5, 0.5f, (byte) 1);
		}
	}

	/**
	 * The loading screen: MCanvas.imgLoad filling the screen height, centred; unless pct is -1,
	 * a progress bar at pct % with the tip above it, and before map 10 the stage title and help.
	 */
	public static void drawLoadImage(Canvas g, int pct) {
		int cx = MCanvas.midX > 0 ? MCanvas.midX : MMain.scrW / 2;
		Bitmap load = MCanvas.imgLoad;
		if (ok(load) && MMain.scrH > 0)
			image(g, load, cx, MMain.scrH / 2, MMain.scrH / (float) load.getHeight(), 0, 0, 255, null);
		if (pct == -1)
			return;
		pct = Math.max(0, Math.min(100, pct));

		Bitmap[] bar = MCanvas.imgBar;
		if (bar != null && bar.length > 2 && ok(bar[2])) {
			int bw = (int) (bar[2].getWidth() * 0.8f);
			drawStat(g, cx - bw / 2, MMain.scrH - 50, bar[0], bar[2], bar[2].getWidth() * pct / 100, 0.8f, false);
		}
		if (MCanvas.strTip != null) {
			textPaint(26, 0xFFFFFFFF, false, true);
			char[] t = MCanvas.strTip.toCharArray();
			int n = wrap(t, 0, t.length, 1000);
			// the last line sits just above the bar
			drawLines(g, t, n, t.length, cx, MMain.scrH - 90 - (n - 1) * 34, 34, 0xFFFFFFFF, 0);
		}
		int map = MMain.MAP_NO;
		String[] title = MCanvas.strLoadTitle, help = MCanvas.strLoadHelp;
		if (map >= 0 && map < 10 && title != null && help != null) {
			if (map < title.length)
				drawBoldString(g, cx, 110, title[map], 40, 0xFFFFEA00, 0);
			if (map < help.length)
				drawLineText(g, help[map], cx, 165, 28, 0xFFFFFFFF);
		}
	}

	static boolean ok(Bitmap b) {
		return b != null && !b.isRecycled();
	}

	/** Left (or top) edge of a span of size w anchored at x by code a (0 centre, 1 start, 2 end). */
	static float anchor(int x, float w, int a) {
		return a == 1 ? x : a == 2 ? x - w : x - w / 2;
	}

	static Paint bitmapPaint(int alpha, ColorFilter f) {
		p.reset();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setAlpha(alpha);
		p.setColorFilter(f);
		return p;
	}

	static Paint textPaint(int size, int color, boolean bold, boolean centre) {
		p.reset();
		p.setAntiAlias(true);
		p.setTextSize(size);
		p.setColor(color);
		p.setFakeBoldText(bold);
		p.setTextAlign(centre ? Paint.Align.CENTER : Paint.Align.LEFT);
		return p;
	}

	static ColorFilter tint(int color) {
		if (tintF == null || tintC != color) {
			tintF = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			tintC = color;
		}
		return tintF;
	}

	static void image(Canvas g, Bitmap img, int x, int y, float scale, int h, int v, int alpha, ColorFilter f) {
		if (!ok(img) || (alpha &= 0xFF) == 0)
			return;
		float w = img.getWidth() * scale, ht = img.getHeight() * scale;
		float l = anchor(x, w, h), t = anchor(y, ht, v);
		rf.set(l, t, l + w, t + ht);
		g.drawBitmap(img, null, rf, bitmapPaint(alpha, f));
	}

	static void sprite(Canvas g, int x, int y, Sprite s, boolean mirror, float angle, int alpha, ColorFilter f) {
		if (s == null || !ok(s.img) || (alpha &= 0xFF) == 0)
			return;
		g.save();
		if (angle != 0)
			g.rotate(angle, x, y);
		if (mirror)
			g.scale(-1, 1, x, y);
		rf.set(x - s.refX, y - s.refY, x - s.refX + s.img.getWidth(), y - s.refY + s.img.getHeight());
		g.drawBitmap(s.img, null, rf, bitmapPaint(alpha, f));
		g.restore();
	}

	static void panel(Canvas g, int cx, int cy, int w, int h, int fill, boolean border) {
		p.reset();
		p.setAntiAlias(true);
		p.setColor(fill);
		rf.set(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
		g.drawRoundRect(rf, 16, 16, p);
		if (border) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(4);
			p.setColor(0xFF8CA5B4);
			g.drawRoundRect(rf, 16, 16, p);
		}
	}

	/**
	 * INTTYPE codes come in colour triples: type % 3 is the colour, type / 3 the format:
	 * 0 plain, 1 thousands separators, 2 seconds given in tenths ("30s", "1.5s"), 3 percent,
	 * 4 "+", 5 "x", 6 "-", 7 seconds as m:ss, 8 "$".
	 */
	static String format(int v, int type) {
		switch (type / 3) {
		case 1: return String.format(Locale.US, "%,d", v);
		case 2: return (v / 10) + (v % 10 != 0 ? "." + Math.abs(v % 10) : "") + "s";
		case 3: return v + "%";
		case 4: return "+" + v;
		case 5: return "x" + v;
		case 6: return "-" + v;
		case 7: return (v / 60) + ":" + (v % 60 < 10 ? "0" : "") + (v % 60);
		case 8: return "$" + v;
		default: return Integer.toString(v);
		}
	}

	/**
	 * Draws (or, with draw false, only measures) s from left x, vertically centred on y: digits
	 * from imgNum set col, other characters as bold text of the digit height. Returns the width.
	 */
	static float number(Canvas g, float x, int y, String s, int col, float scale, boolean draw) {
		Bitmap[] num = MCanvas.imgNum;
		Bitmap d0 = num != null && num.length > col * 10 ? num[col * 10] : null;
		float dh = (ok(d0) ? d0.getHeight() : 40) * scale;
		textPaint((int) dh, NUM_COLOR[col], true, false);
		p.setFilterBitmap(true);
		float cx = x;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int k = col * 10 + (c - '0');
			if (c >= '0' && c <= '9' && num != null && k < num.length && ok(num[k])) {
				float w = num[k].getWidth() * scale, h = num[k].getHeight() * scale;
				if (draw) {
					rf.set(cx, y - h / 2, cx + w, y + h / 2);
					g.drawBitmap(num[k], null, rf, p);
				}
				cx += w;
			} else {
				if (draw)
					g.drawText(s, i, i + 1, cx, y + dh * 0.35f, p);
				cx += p.measureText(s, i, i + 1);
			}
		}
		return cx - x;
	}

	/**
	 * Splits t[from..to) into lines no wider than maxW with the current paint: at '\n', and where a
	 * line would overflow, after its last space (or before the overflowing character, for text
	 * without spaces such as Chinese). Fills lineBuf with start/end pairs; returns the line count.
	 */
	static int wrap(char[] t, int from, int to, float maxW) {
		int n = 0, start = from, space = -1;
		float w = 0;
		for (int i = from; i < to; i++) {
			char c = t[i];
			if (c == '\n') {
				n = addLine(n, start, i);
				start = i + 1;
				space = -1;
				w = 0;
				continue;
			}
			float cw = p.measureText(t, i, 1);
			if (w + cw > maxW && i > start) {
				int end = space > start ? space : i;
				n = addLine(n, start, end);
				start = space > start ? space + 1 : i;
				space = -1;
				w = p.measureText(t, start, i - start);
			}
			if (c == ' ')
				space = i;
			w += cw;
		}
		if (start < to)
			n = addLine(n, start, to);
		return n;
	}

	static int addLine(int n, int s, int e) {
		if (2 * n + 2 > lineBuf.length)
			lineBuf = java.util.Arrays.copyOf(lineBuf, lineBuf.length * 2);
		lineBuf[2 * n] = s;
		lineBuf[2 * n + 1] = e;
		return n + 1;
	}

	/**
	 * Draws the n lines from wrap(), stopping at character limit, with the current paint and
	 * alignment. hiColor != 0 draws digits in hiColor (left-aligned text only).
	 */
	static void drawLines(Canvas g, char[] t, int n, int limit, int x, int y, int lineH, int color, int hiColor) {
		for (int i = 0; i < n; i++) {
			int s = lineBuf[2 * i], e = Math.min(lineBuf[2 * i + 1], limit);
			if (e <= s) {
				if (s >= limit)
					return;
				continue;
			}
			int ly = y + i * lineH;
			if (hiColor == 0) {
				g.drawText(t, s, e - s, x, ly, p);
				continue;
			}
			float cx = x;
			while (s < e) {
				boolean d = Character.isDigit(t[s]);
				int j = s;
				while (j < e && Character.isDigit(t[j]) == d)
					j++;
				p.setColor(d ? hiColor : color);
				g.drawText(t, s, j - s, cx, ly, p);
				cx += p.measureText(t, s, j - s);
				s = j;
			}
		}
	}
}
