/*
 * Turns pages like faces of a cube as the pager scrolls, rotating each about a vertical axis on
 * its shared edge.
 */
package com.nortalor.logiutility.transformer;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class CubePageTransformer implements ViewPager.PageTransformer {

    CubePageTransformer() {

    }

    @SuppressLint("NewApi")
	@Override
    public void transformPage(View page, float position) {
    	
    	int pageWidth = page.getWidth();

        // Pages more than one width away keep whatever rotation they last had.
        if (position < -1) { 
            
        }
        else if (position <= 0)
        {
        	// The page leaving to the left pivots on its right edge; at position -0.5 it turns -45
        	// degrees.
        	page.setPivotX(page.getMeasuredWidth());
            page.setPivotY(page.getMeasuredHeight() * 0.10f);
            page.setRotationY(90 * position);
        } 
        else if (position <= 1) 
        {
            // The incoming page pivots on its left edge and reaches 90 degrees, edge-on, at
            // position 1.
            page.setPivotX(0);
            page.setPivotY(page.getMeasuredHeight() * 0.10f);
            page.setRotationY( 90 * position);
        } 
        else 
        {
        	
        }
    }
    
}
