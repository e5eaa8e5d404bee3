/*
 * Keeps one shared StatsManager, made lazily under the class lock, and builds the query line of a
 * play stat.
 */
package com.nornezo.stats;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StatsManager {
	static StatsManager instance;

	/**
	 * The context argument is not used.
	 */
	public static synchronized StatsManager getInstance(Context context) {
		if (instance == null) {
			instance = new StatsManager();
		}
		return instance;
	}

	/** The stat line: id, name, type, channel and referrer, each URL-encoded as UTF-8. */
	public String buildParams(String contentId, String contentName, String type,
			String channel, String referrerType) {
		try {
			// A null field makes URLEncoder.encode throw, uncaught here; spaces become plus signs,
			// so v 1 gives id=v+1.
			return "id=" + URLEncoder.encode(contentId, "UTF-8")
					+ "&name=" + URLEncoder.encode(contentName, "UTF-8")
					+ "&type=" + URLEncoder.encode(type, "UTF-8")
					+ "&channel=" + URLEncoder.encode(channel, "UTF-8")
					+ "&referrer=" + URLEncoder.encode(referrerType, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
