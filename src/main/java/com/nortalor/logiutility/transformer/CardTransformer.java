/*
 * Fades the page at positions 0 to 1 out in place as its neighbour slides over it, and hides every
 * other page by scaling it to nothing.
 */
package com.nortalor.logiutility.transformer;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

class CardTransformer implements ViewPager.PageTransformer
{
	private final  float scalingStart = 0.0f;
    public CardTransformer()
    {

    }

    @SuppressLint("NewApi")
	@Override
    public void transformPage(View page, float position)
    {
    	if(position >= 0.0f && position <= 1.0f)
    	{
    		int pageWidth = page.getWidth();
    		

    		page.setAlpha(1-position);
    		
    		// scalingStart is 0, so the scale stays 1 here and only alpha and translation change.
    		page.setScaleX(1-(position*scalingStart));
    		page.setScaleY(1-(position*scalingStart));

    		// This works out to -pageWidth*position, which cancels the pager's own slide so the
    		// page stays put; at 0.5 it shifts by -width/2.
    		page.setTranslationX(pageWidth*(1-position)-pageWidth);

    	}
    	else
    	{
    		page.setAlpha(0.0f);
    		page.setScaleX(0.0f);
    		page.setScaleY(0.0f);
    	}

    }
}
