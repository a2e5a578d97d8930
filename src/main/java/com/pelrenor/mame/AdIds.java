package com.pelrenor.mame;

/**
 * 广告ID
 * 开发前配置
 */
public class AdIds {
    /**
     * Every ID below is this value plus a suffix, so bannerID is "com.pelrenor.mame_banner".
     * Changing it renames all sixteen IDs at once. These are compile-time constants, so classes
     * that use them keep the old text until they are recompiled too.
     */
    public final static String pluginID = "com.pelrenor.mame";

    public final static String bannerID = pluginID + "_banner"; //banner广告ID
    public final static String rewardID = pluginID + "_reward"; //激励视频广告ID
    public final static String splashID = pluginID + "_splash"; //开屏广告ID
    public final static String intersID = pluginID + "_inters"; //插屏广告ID
    public final static String nativeID = pluginID + "_native"; //原生广告ID
    public final static String insertID = pluginID + "_insert"; //信息流广告ID
    public final static String krewardID = pluginID + "_kreward"; //快手激励视频广告ID
    public final static String kbannerID = pluginID + "_kbanner"; //快手banner广告ID
    public final static String pbannerID = pluginID + "_pbanner"; //穿山甲banner广告ID
    public final static String prewardID = pluginID + "_preward"; //穿山甲激励视频广告ID
    public final static String pinsertID = pluginID + "_pinsert"; //穿山甲信息流广告ID
    public final static String pintersID = pluginID + "_pinters"; //穿山甲插屏广告ID
    public final static String psplashID = pluginID + "_psplash"; //穿山甲开屏广告ID
    public final static String kinsertID = pluginID + "_kinsert"; //快手信息流广告ID
    public final static String kintersID = pluginID + "_kinters"; //快手插屏广告ID
    public final static String ksplashID = pluginID + "_ksplash"; //快手开屏广告ID



    /**
     * The POSID values are fixed literals that do not derive from pluginID. Only the banner groups
     * also have a separate small variant.
     */
    public final static String PBANNER_POSID = "YOUR_PBANNER_POSID";
    public final static String PBANNER_SMALL_POSID = "YOUR_PBANNER_SMALL_POSID";
    public final static String PREWARD_POSID = "YOUR_PREWARD_POSID";
    public final static String PINTERS_POSID = "YOUR_PINTERS_POSID";
    public final static String KBANNER_POSID = "YOUR_KBANNER_POSID";
    public final static String KBANNER_SMALL_POSID = "YOUR_KBANNER_SMALL_POSID";
    public final static String KREWARD_POSID = "YOUR_KREWARD_POSID";
    public final static String KINTERS_POSID = "YOUR_KINTERS_POSID";


    public final static String TBANNER_POSID = "YOUR_TBANNER_POSID";
    public final static String TBANNER_SMALL_POSID = "YOUR_TBANNER_SMALL_POSID";
    public final static String TREWARD_POSID = "YOUR_TREWARD_POSID";
    public final static String TINTERS_POSID = "YOUR_TINTERS_POSID";


}
