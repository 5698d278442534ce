package com.nortalor.logiutility.util;

import android.content.Context;

/**
 * The app's styleables looked up by name, for widgets that are built without the app's R.
 */
public class ResourceUtils {

	public static int[] getStyleableArrayResourceId(Context context, String name) {
		return (int[]) styleable(context, name);
	}

	public static int getStyleableResourceId(Context context, String name) {
		return (Integer) styleable(context, name);
	}

	private static Object styleable(Context context, String name) {
		try {
			return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
		} catch (Exception e) {
			throw new IllegalArgumentException("no styleable " + name, e);
		}
	}
}
