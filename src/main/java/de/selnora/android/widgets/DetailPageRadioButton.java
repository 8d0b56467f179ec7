/*
 * A radio button that paints its own face: a downloaded icon, a translucent pressed background
 * while checked, and its label in white. The inherited drawing is not called, so nothing is drawn
 * until setButtonDrawableWithUrl has loaded an icon.
 */
package de.selnora.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.RadioButton;

import de.selnora.android.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class DetailPageRadioButton extends RadioButton {
	private Drawable buttonDrawable, buttonDrawablePressed;

	public DetailPageRadioButton(Context context) {
		super(context);

		this.setGravity(Gravity.TOP);

		// Drops the standard radio indicator; mutate below keeps alpha changes from affecting
		// other users of that resource.
		this.setButtonDrawable(null);
		buttonDrawablePressed = context.getResources().getDrawable(R.drawable.category_middle_pressed).mutate();
	}

	public void setButtonDrawableWithUrl(String url) throws MalformedURLException, IOException {
		// Reads the stream synchronously, blocking until the image has downloaded.
		buttonDrawable = Drawable.createFromStream(new URL(url).openStream(), url);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (buttonDrawable != null) {
			buttonDrawable.setState(getDrawableState());

			int width, height;

			// The icon is a square half the view's height: a 200x100 button gets a 50x50 icon at
			// left 75, top 5.
			width = height = getHeight() / 2;

			int top = 5;
			int bottom = top + height;
			int left = (getWidth() - width) / 2;
			int right = left + width;

			buttonDrawable.setBounds(left, top, right, bottom);

			// pressed background fills the whole button, visible only when checked
			buttonDrawablePressed.setBounds(0, 0, getWidth(), getHeight());
			if (isChecked())
				buttonDrawablePressed.setAlpha(150);
			else
				buttonDrawablePressed.setAlpha(0);

			// The background is drawn first so the icon paints over it.
			buttonDrawablePressed.draw(canvas);
			buttonDrawable.draw(canvas);

			Paint p = new Paint(getPaintFlags());
			p.setColor(Color.WHITE);
			p.setTextAlign(Align.CENTER);
			// Integer division here puts the label at the icon's centre, which is the view's
			// horizontal centre.
			float x = left + width / 2;
			// The text baseline sits at 90% of the height, e.g. 90 for a 100-pixel button.
			float y = getHeight() * 0.9f;
			canvas.drawText((String) getText(), x, y, p);
		}
	}
}
