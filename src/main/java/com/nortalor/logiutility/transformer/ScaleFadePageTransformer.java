/*
 * Fades pages by their distance from center; the incoming page on the right also scales with the
 * fade and shifts toward center by up to half the display width.
 */
package com.nortalor.logiutility.transformer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

/*
 * Fade in and scale the fading out page simultaneously.
 */
class ScaleFadePageTransformer implements ViewPager.PageTransformer {

	private int mScreenXOffset;

	public ScaleFadePageTransformer(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Half the default display width, read once here and reused on every frame.
		mScreenXOffset = wm.getDefaultDisplay().getWidth() / 2;
	}

	@SuppressLint("NewApi")
	@Override
	public void transformPage(View view, float position) {
		// alpha is 1 at center and 0 at ±1, rising again beyond one page; position 0.5 gives 0.5.
		float alpha = Math.abs(
							Math.abs(position) - 1
						);
		view.setAlpha(alpha);

		if (position <= 0) {
		}
		else if (position > 0 ) {
			view.setScaleX(alpha);
			view.setScaleY(alpha);
			view.setPivotX(0.5f);

			// At 0.5 the page moves left a quarter screen; from position 1 on, the translation
			// resets to 0.
			float x = -mScreenXOffset * position;
			if (x > -mScreenXOffset) {
				view.setTranslationX(x);
			} else {
				view.setTranslationX(0.0f);
			}
		} else {
		}
	}
}
