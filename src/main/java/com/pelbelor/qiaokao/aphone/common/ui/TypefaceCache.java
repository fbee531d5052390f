/*
 * Caches typefaces loaded from app assets, keyed by path, so each font file is read once; a failed
 * load returns null and is not cached, so the next call tries again.
 */
package com.pelbelor.qiaokao.aphone.common.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
	private static HashMap<String, Typeface> sCache = new HashMap<String, Typeface>();
	public static Typeface loadTypeface(String fontPath, Context context) {
		Typeface face = sCache.get(fontPath);
		if(face == null) {
			try {
				face = Typeface.createFromAsset(context.getAssets(), fontPath);
			} catch(Exception e) {
				return null;
			}
			sCache.put(fontPath, face);
		}
		return face;
	}
}
