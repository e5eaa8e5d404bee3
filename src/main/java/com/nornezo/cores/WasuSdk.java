/*
 * Thin Java front for a native library. init loads the library, and each public method forwards
 * its arguments unchanged to a matching native function and returns that function's string.
 */
package com.nornezo.cores;

import android.content.Context;

public class WasuSdk {
	/**
	 * Must run before any other method here, because the native methods cannot be linked until the
	 * library is loaded.
	 */
	public static void init() {
		System.loadLibrary("Wasusdk45");
	}

	public static String getPlayUrlParams(Context ctx, String vodId,
			String vodName, String vodUpdateTime) {
		return getPwdOriginal(ctx, vodId, vodName, vodUpdateTime);
	}

	private static native String getPwdOriginal(Context ctx, String vodId,
			String vodName, String vodUpdateTime);

	public static String getUrlKeyParams(Context ctx, String vodId) {
		return getUrlKey(ctx, vodId);
	}

	private static native String getUrlKey(Context ctx, String vodId);
	
	/**
	 * ToolUtil.getUrl passes a host here and treats a result of exactly "TRUE" as the choice of
	 * hex-seconds timestamps.
	 */
	public static String getNewUrlKeyParams(Context ctx, String vodId) {
		return getNewUrlKey(ctx, vodId);
	}
	
	private static native String getNewUrlKey(Context ctx, String vodId);
}
