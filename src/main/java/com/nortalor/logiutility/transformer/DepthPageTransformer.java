/*
 * Gives the page leaving to the left a depth effect: it stays in place, fades and shrinks toward
 * MIN_SCALE while the next page slides over it normally.
 */
package com.nortalor.logiutility.transformer;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

class DepthPageTransformer implements ViewPager.PageTransformer {
	private static float MIN_SCALE = 0.75f;
	
    @SuppressLint("NewApi")
	@Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { 
          
            view.setAlpha(0);
        }
        else if (position <= 0)
        {
            
            view.setAlpha(1 + position);
            // Cancels the pager's slide so the page stays behind the incoming one.
            view.setTranslationX(pageWidth * -position);
            // Scale runs linearly from 1 at position 0 to MIN_SCALE at -1; at -0.5 it is 0.875.
            float scaleFactor = (MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } 
        else if (position <= 1)
        {
           
            // Pages entering from the right are reset, since the same view may still carry values
            // set while it was on the left.
            view.setAlpha(1);

            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } 
        else 
        {
         
            view.setAlpha(0);
        }
    }
}
