/*
 * Sends play statistics and refreshes a stored key, with the network work on a new thread per
 * call. Stats parameters are built on the calling thread, DES-encrypted, and posted. The fetched
 * key goes to ToolUtil.saveKey, which later feeds play-URL signing.
 */
package com.nornezo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.authcode.DES;
import com.nornezo.config.Constants;
import com.nornezo.stats.StatsManager;

public class AnalyticsUtil {

	public void reportPlayStat(final Context context, final String contentID,
			final String contentName, final String referrerType) {
		// Built before the thread starts, so the StatsManager work runs on the caller's thread.
		final String statParams = StatsManager.getInstance(context).buildParams(contentID,
				contentName, "播放统计", Constants.CHANNEL_NAME, referrerType);

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtil httpUtil = new HttpUtil();
				String strReq = null;
				try {
					strReq = DES.encryptDES("YOUR_DES_KEY", statParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If encryption fails or gives an empty result, nothing is sent. The server's
				// reply is ignored.
				if (strReq != null && strReq.length() > 0) {
					httpUtil.postData("http://stats.vendor.example/tcountService",
							strReq);
				}
			}
		}).start();
	}

	public void fetchSafeKey(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtil httpUtil = new HttpUtil();
				String safeKey = httpUtil
						.fetchContent("https://api.vendor.example/Phone/safeKey");
				// An empty or failed fetch leaves the previously saved key and its timestamp
				// unchanged.
				if (!TextUtils.isEmpty(safeKey)) {
					ToolUtil.saveKey(context, safeKey);
				}
			}
		}).start();
	}
}
