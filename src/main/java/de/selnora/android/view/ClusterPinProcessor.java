/*
 * Puts a cluster's count on its pin image. getPinBitmap copies the bitmap, sets up a white, bold,
 * anti-aliased paint and calls drawText, the one step a subclass overrides to move the text.
 */
package de.selnora.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a cluster's pin count onto its pin bitmap. An app can subclass it in its own package
 * (view.ClusterPinProcessor) to place the text differently; it is made through AppClassLoader.
 */
public class ClusterPinProcessor {

	private Bitmap bitmap;
	private String text;

	public ClusterPinProcessor(Bitmap bitmap, String text) {
		this.bitmap = bitmap;
		this.text = text;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getText() {
		return text;
	}

	/**
	 * Draws the text centred on the bitmap.
	 */
	public void drawText(Canvas canvas, Paint paint) {
		paint.setTextAlign(Paint.Align.CENTER);
		// The y is the text baseline, so the digits sit just above the vertical middle.
		canvas.drawText(text, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, paint);
	}

	/**
	 * A copy of the bitmap with the text drawn on it.
	 */
	public Bitmap getPinBitmap() {
		// A mutable copy, because Canvas needs a mutable bitmap and the shared bitmap must stay
		// unchanged.
		Bitmap pin = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setFakeBoldText(true);
		drawText(new Canvas(pin), paint);
		return pin;
	}
}
