package com.nornezo.vod;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.config.Constants;
import com.nornezo.cores.WasuSdk;
import com.nornezo.utils.AnalyticsUtil;
import com.nornezo.utils.StringUtil;
import com.nornezo.utils.ToolUtil;

/**
 * 点播Android播放地址获取控制器
 *
 */
public class WasuVodController {
    static WasuVodController instance;
    AnalyticsUtil analytics;
    Context context;
	
    public enum VODFORMAT{
    	MP4,
    	M3U8;
    }

    /**
     * 获取控制器单例
     *
     * @param context - Context
     */
    public static synchronized WasuVodController getInstance(Context context) {
        if(instance == null) {
            instance = new WasuVodController(context);
        }
        return instance;
    }

    public WasuVodController(Context context) {
        this.context = context;
        this.analytics = new AnalyticsUtil();
    }

    public void initConfig(){
    	WasuSdk.init();
        // The safe key is fetched only when isUpdateKey says so, after the SDK has been
        // initialized.
        if (ToolUtil.isUpdateKey(context)) {
            analytics.fetchSafeKey(context);
        }
    }

    /**
     * 获取Android播放地址
     *
     * @param path          - 媒资地址，明文或加密
     * @param programSerial - 媒资上的项目编号
     * @param variantId     - 变体ID
     * @param userAuthLevel - 用户权限编号
     * @return 播放地址，如果值为null或空字符串，则地址不可用
     */
    public String create(String path, String programSerial, String variantId, String userAuthLevel) {
        // Without a start time or format, this falls back to MP4 with a null playVideoStartTime.
        return this.create(path, programSerial, variantId, userAuthLevel, null,VODFORMAT.MP4);
    }
    
    /**
     * 获取Android播放地址
     *
     * @param path          - 媒资地址，明文或加密
     * @param programSerial - 媒资上的项目编号
     * @param variantId     - 变体ID
     * @param userAuthLevel - 用户权限编号
     * @param playVideoStartTime - 播放开始时间，形如 yyyyMMddHHmm
     * @return 播放地址，如果值为null或空字符串，则地址不可用
     */
    public String create(String path, String programSerial, String variantId, String userAuthLevel, String playVideoStartTime) {
        return this.create(path, programSerial, variantId, userAuthLevel, playVideoStartTime,VODFORMAT.MP4);
    }
    
    /**
     * 获取Android播放地址
     *
     * @param path          - 媒资地址，明文或加密
     * @param programSerial - 媒资上的项目编号
     * @param variantId     - 变体ID
     * @param userAuthLevel - 用户权限编号
     * @param format        - VODFORMAT.MP4，VODFORMAT.M3U8
     * @return 播放地址，如果值为null或空字符串，则地址不可用
     */
    public String create(String path, String programSerial, String variantId, String userAuthLevel, VODFORMAT format) {
        return this.create(path, programSerial, variantId, userAuthLevel, null, format);
    }
    
    /**
     * 获取Android播放地址
     *
     * @param path          - 媒资地址，明文或加密
     * @param programSerial - 媒资上的项目编号
     * @param variantId     - 变体ID
     * @param userAuthLevel - 用户权限编号
     * @param playVideoStartTime - 播放开始时间，形如 yyyyMMddHHmm
     * @param format        - VODFORMAT.MP4，VODFORMAT.M3U8
     * @return 播放地址，如果值为null或空字符串，则地址不可用
     */
    public String create(String path, String programSerial, String variantId, String userAuthLevel, String playVideoStartTime, VODFORMAT format) {
        String playUrl = null;
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (StringUtil.isEmpty(programSerial)) {
            programSerial = "";
        }
        if (StringUtil.isEmpty(variantId)) {
            variantId = "";
        }
        if (StringUtil.isEmpty(userAuthLevel)) {
            userAuthLevel = "";
        }

        // Only path can end the call early; empty programSerial, variantId and userAuthLevel are
        // passed on as "", while playVideoStartTime may still be null here, as the shorter
        // overloads pass it.
        playUrl = ToolUtil.getUrl(context, programSerial, variantId, userAuthLevel, path, playVideoStartTime,format);
        // A null or empty result is handed back unchanged, so callers must treat both as "no
        // address", and no play stat is reported for it.
        if (playUrl == null || playUrl.length() <= 0) {
            return playUrl;
        }
        // The extra parameters are joined with "&" only, so the address from getUrl is expected to
        // carry a query string already.
        playUrl += "&src=lewo";
        // cid and vid hold the normalized values, so an absent id appears as "cid=" with nothing
        // after it.
        playUrl += "&cid=" + programSerial;
        playUrl += "&vid=" + variantId;
        playUrl += "&WS00002=" + Constants.CHANNEL_CODE;
        playUrl += "&em=3";

        // Reporting runs after every parameter is appended, so the logged address is exactly the
        // one returned.
        analytics.reportPlayStat(context, variantId,
                userAuthLevel, playUrl);
        return playUrl;
    }

}
