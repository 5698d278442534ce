/*
 * Maps an integer code to a new page transformer, or picks one at random; codes 0 to 3 select
 * cube, depth, scale-fade and zoom-out.
 */
package com.nortalor.logiutility.transformer;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class PageTransformerFactory 
{
	public static final int CUBE = 0;
	public static final int DEPTH = 1;
	public static final int SCALE = 2;
	public static final int ZOOMOUT = 3;
	
	public static ViewPager.PageTransformer create(Context context)
	{
		// Gives 0 to 3, one of the four transformers.
		int randomValue = (int)(Math.random()*4);
		return create(context, randomValue);
	}
	
	/**
	 * The context is passed only to the scale-fade transformer, and any code outside 0 to 3
	 * returns null, so callers must check.
	 */
	public static ViewPager.PageTransformer create(Context context, int code)
	{
		if(code == CUBE)
		{
			return new CubePageTransformer();
		}
		else if(code == DEPTH)
		{
			return new DepthPageTransformer();
		}
		else if(code == SCALE)
		{
			return new ScaleFadePageTransformer(context);
		}
		else if(code == ZOOMOUT)
		{
			return new ZoomOutPageTransformer();
		}
		else
			return null;
	}
	
}
