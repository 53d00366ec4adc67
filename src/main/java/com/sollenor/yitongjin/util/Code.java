/*
 * Draws a 100x40 white bitmap with four random digits, each in a random dark colour, slightly
 * skewed and shifted, then three random lines on top. The digits are kept in code so getCode can
 * check later input. With the single shared instance, each createBitmap call replaces the code of
 * the previous image.
 */
package com.sollenor.yitongjin.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码: 生成带干扰线的随机数字图片, getCode() 返回最近一张图片上的文字
 */
public class Code {

	// 只用数字, 调用方用 equals 比较, 不存在大小写问题
	private static final char[] CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	private static final int CODE_LENGTH = 4;
	private static final int FONT_SIZE = 28;
	private static final int LINE_NUMBER = 3;
	private static final int WIDTH = 100, HEIGHT = 40;

	/**
	 * Created on the first getInstance call.
	 */
	private static Code bmpCode;

	private final Random random = new Random();
	/**
	 * Null until createBitmap first runs.
	 */
	private String code;

	public static Code getInstance() {
		if (bmpCode == null) {
			bmpCode = new Code();
		}
		return bmpCode;
	}

	public Bitmap createBitmap() {
		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.WHITE);

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		// Each digit gets a 25-pixel column (100 / 4).
		int step = WIDTH / CODE_LENGTH;
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setTextSkewX(random.nextFloat() - 0.5f);
			// x starts 4 pixels into the column, plus a random offset below 25 - 14 - 4 = 7, so
			// each digit starts 4 to 10 pixels into its column.
			float x = step * i + 4 + random.nextInt(step - FONT_SIZE / 2 - 4);
			// The baseline sits near the middle: 20 + 9 = 29, shifted randomly by -3 to 3, so it
			// falls between 26 and 32.
			float y = HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(7) - 3;
			c.drawText(String.valueOf(code.charAt(i)), x, y, paint);
		}

		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			c.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bp;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays below 180, so text and lines stand out against the white background.
		return Color.rgb(random.nextInt(180), random.nextInt(180), random.nextInt(180));
	}
}
