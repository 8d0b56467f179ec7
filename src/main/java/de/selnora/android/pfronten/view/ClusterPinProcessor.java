/*
 * Draws a cluster pin's label roughly centred on its bitmap.
 */
package de.selnora.android.pfronten.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ClusterPinProcessor extends de.selnora.android.view.ClusterPinProcessor {

	public ClusterPinProcessor(Bitmap bitmap, String text) {
		super(bitmap, text);
	}

	@Override
	public void drawText(Canvas canvas, Paint paint) {
		// Shifts the text left by 3 px per character, so a 40 px wide bitmap with text "12" draws
		// at x = 14.
		canvas.drawText(getText(), getBitmap().getWidth() / 2 - getText().length() * 3, getBitmap().getHeight() / 2, paint);
	}
	
}
