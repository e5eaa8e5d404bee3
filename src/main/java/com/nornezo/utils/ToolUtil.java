/*
 * Builds signed play URLs and manages the key store they depend on. getUrl decodes or takes the
 * path, optionally rewrites it to an HLS playlist, and picks a timestamp format via the native
 * library. It then gets native play parameters and inserts a timestamp and an MD5 signature after
 * the host. The signing secret comes from getId, which reads the key saved by saveKey under
 * "wasu_config" and falls back to the native library. isUpdateKey reports the age of the saved
 * key.
 */
package com.nornezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.nornezo.authcode.AuthCode;
import com.nornezo.authcode.MD5;
import com.nornezo.config.Constants;
import com.nornezo.cores.WasuSdk;
import com.nornezo.vod.WasuVodController;

import java.io.IOException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ToolUtil {
	/**
	 * Minute precision in the default time zone, the same pattern that parseDate reads back.
	 */
	public static String getDateCompleteStr(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
		sdf.applyPattern("yyyyMMddHHmm");
		return sdf.format(timeMillis);
	}
	
	/**
	 * 转换时间
	 * @param str 形如 yyyyMMddHHmm，解析失败返回 null
	 */
	public static Date parseDate(String str) {
		Date date = null;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
			date = f.parse(str);
		} catch (ParseException e) {
		}
		return date;
	}

	public static String getId(Context ctx,String vodId) {
		String skey = getKey(ctx);
		String idSt = null;
		if(TextUtils.isEmpty(vodId)){
			return null;
		}
		if (!TextUtils.isEmpty(skey)) {
			try {
				skey = AuthCode.authCode(skey, "YOUR_AUTH_KEY", "DECODE");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(skey)) {
				String[] idsVodSt = skey.split(",");
				// The decoded key is a comma list of pairs such as id1,val1,id2,val2. Only even
				// positions are compared with vodId, and the entry after a match is
				// Base64-decoded. A list with an odd count is ignored entirely.
				if (idsVodSt != null && idsVodSt.length % 2 == 0) {
					for (int i = 0; i < idsVodSt.length; i += 2) {
						if (vodId.equals(idsVodSt[i])) {
							idSt = new String(Base64.decode(
									idsVodSt[i + 1].getBytes(), Base64.DEFAULT));
							break;
						}
					}
				}
			}
		}

		// Falls back to the native key when nothing was stored, decoding failed, or no pair
		// matched.
		if (TextUtils.isEmpty(idSt)) {
			String id = WasuSdk.getUrlKeyParams(ctx, vodId);
			idSt = new String(Base64.decode(id.getBytes(), Base64.DEFAULT));
		}
		return idSt;
	}
	
	public static void saveKey(Context ctx,String skey){
		SharedPreferences.Editor config = ctx.getSharedPreferences(
				"wasu_config", Context.MODE_PRIVATE).edit();
		config.putString("skey", skey);
		config.putLong("time", new Date().getTime());
		config.commit();
	}

	public static String getKey(Context ctx) {
		return ctx.getSharedPreferences("wasu_config", Context.MODE_PRIVATE)
				.getString("skey", "");
	}

	public static boolean isUpdateKey(Context ctx) {
		long lastTime = ctx.getSharedPreferences("wasu_config",
				Context.MODE_PRIVATE).getLong("time", 0);
		long now = new Date().getTime();
		// Whole days, counted by integer division, must exceed 1. For example, 36 hours gives 1
		// and returns false, while 48 hours gives 2 and returns true. With no saved time, lastTime
		// is 0, so the key always counts as stale.
		if ((now - lastTime) / (1000 * 60 * 60 * 24) > 1) {
			return true;
		}
		return false;
	}
  	public static void log(String msg) {
		if (!StringUtil.isEmpty(msg)) {
		}
	} 
	/**
	 * Strings that already contain "://" are treated as plain URLs. Anything else is decoded with
	 * AuthCode.
	 */
	public static String getUrl(String str) {
		if (!TextUtils.isEmpty(str)) {
			if (!str.contains("://")) {
				str = AuthCode.authCode(str,"YOUR_URL_KEY",
						"DECODE");
			}
		}
		return str;
	}

	public static String getUrl(Context ctx, String vodId, String barcode,
			String channelId, String path, String playVideoStartTime,
			WasuVodController.VODFORMAT format) {
		ToolUtil.log("version is " + Constants.SDK_VERSION);
		String surl = null;
		try {
			surl = getUrl(path);
			if (StringUtil.isEmpty(surl)) {
				surl = path;
			}
			// For M3U8, a trailing .mp4 file becomes a playlist directory, so a path ending
			// /v/a.mp4 becomes /v/a/playlist.m3u8.
			if (!StringUtil.isEmpty(surl) && format == WasuVodController.VODFORMAT.M3U8) {                    
				if (surl.endsWith(".mp4")) {
					surl = surl.substring(0,
							surl.lastIndexOf("."))
							+ "/playlist.m3u8";
				}
			}	
			// Kept before native processing, so the signed part is taken from this URL rather than
			// from the native result.
			String rawurl = surl;
			if (TextUtils.isEmpty(surl)) {
				return "";
			}

			URL url = new URL(surl);

			String host = url.getHost();
			String sign = null;
			String id=null;
			String dateStr = null;
			String urlPara = null;
			// A native answer of "TRUE" selects hex Unix seconds (1000 s gives "3e8"), taken from
			// playVideoStartTime when it parses and otherwise from the current time. Any other
			// answer uses yyyyMMddHHmm, with the caller's string passed through unchanged.
			if ("TRUE".equals(WasuSdk.getNewUrlKeyParams(ctx, host))) {
				if (!StringUtil.isEmpty(playVideoStartTime)) {
					Date date = parseDate(playVideoStartTime);
					if (date == null) {
						dateStr = Long.toHexString(System.currentTimeMillis() / 1000);
					} else {
						dateStr = Long.toHexString(date.getTime() / 1000);
					}
				} else {
					dateStr = Long.toHexString(System.currentTimeMillis() / 1000);
				}
			} else {		
				if (!StringUtil.isEmpty(playVideoStartTime)) {
					dateStr = playVideoStartTime;
				} else {
					dateStr = getDateCompleteStr(System.currentTimeMillis());
				}
			}
			urlPara = WasuSdk.getPlayUrlParams(ctx, surl, Constants.USER_AGENT_NAME, dateStr);
			surl = urlPara;
			// Everything after the host, such as /v/a/playlist.m3u8, including any port or query.
			String uriStr = rawurl.substring(rawurl
					.indexOf(host)
					+ host.length());
			// The signing secret is looked up by the MD5 of the host, so stored keys are matched
			// per host.
			id=getId(ctx,MD5.getMD5(host));
			sign = MD5.getMD5(id
					+ dateStr + uriStr);
			// Every occurrence of the host in the native result gets /dateStr/sign appended.
			surl = urlPara.replace(host, host + "/" + dateStr
					+ "/" + sign);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return surl;
	}
}
