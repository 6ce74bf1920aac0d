/*
 * Process-wide mutable settings held in static fields, read directly by screens and ad code. The
 * values below are only starting points and apply until they are overwritten at run time.
 */
package meldenia.tamilactress.world.utilities;

/**
 * Settings in force. ActivitySplash copies them from SharedPref, whose defaults are the values here.
 */
public class Config {

    public static String JSN = "";

    /**
     * Starts at 3, the same default as SharedPref's num_columns_category_detail.
     */
    public static int NUM_OF_COLUMNS_Category_Detail = 3;
    public static String APP_NAME = "";
    public static String APP_VERSION = "";
    public static String AUTHOR = "";
    public static String EMAIL = "";
    public static String DEVELOPED_BY = "";
    public static boolean APP_IN_STARTUP = false;
    public static boolean ENABLE_SET_WALLPAPER_WITH_OTHER_APPS = true;
    public static boolean SHOW_VIEW_COUNT = true;
    public static boolean SHOW_FAVORITE = true;
    public static String EXIT_DIALOG = "";

    /**
     * Per-screen banner switches, each passed to Ads.loadBanner, which also checks AD_STATUS; all
     * start off.
     */
    public static boolean BANNER_ON_MAIN_PAGE = false;
    public static boolean BANNER_ON_WALLPAPER_DETAIL = false;
    public static boolean BANNER_ON_SEARCH = false;
    public static boolean BANNER_ON_IMAGE_SLIDER = false;

    /**
     * Interstitial switches per screen, all off until settings are applied.
     */
    public static boolean INTERSTITIAL_ON_MAIN_PAGE = false;
    public static boolean INTERSTITIAL_ON_WALLPAPER_DETAIL = false;
    public static boolean INTERSTITIAL_ON_IMAGE_SLIDER = false;
    public static boolean INTERSTITIAL_ON_SET_WALLPAPER = false;
    public static boolean INTERSTITIAL_ON_SEARCH = false;

    public static boolean NATIVE_ON_WALLPAPER_DETAIL = false;
    /**
     * Ads shows a banner only when this is exactly on. AD_TYPE must then be admob, applovin or
     * startapp; any other value shows no banner.
     */
    public static String AD_STATUS = "off";
    public static String AD_TYPE = "admob";
    /**
     * Unit ids start empty and are read as they stand when an ad is requested.
     */
    public static String ADMOB_APP_OPEN_AD_UNIT_ID = "";
    public static String ADMOB_BANNER_UNIT_ID = "";
    public static String ADMOB_INTERSTITIAL_UNIT_ID = "";
    public static String ADMOB_NATIVE_UNIT_ID = "";
    public static String APPLOVIN_BANNER_UNIT_ID = "";
    public static String APPLOVIN_INTERSTITIAL_UNIT_ID = "";
    public static String APPLOVIN_NATIVE_UNIT_ID = "";
    public static String STARTAPP_APP_ID = "";
    /**
     * Starts at 3, the same as SharedPref's interstitial_ad_interval default.
     */
    public static int INTERSTITIAL_AD_INTERVAL = 3;

    /**
     * These start true, matching the defaults of SharedPref's first-load getters.
     */
    public static boolean FIRST_LOAD_CATEGORY = true;
    public static boolean FIRST_LOAD_FEATURED = true;
    public static boolean FIRST_LOAD_LIVE = true;
    public static boolean FIRST_LOAD_RANDOM = true;
    public static boolean FIRST_LOAD_TRENDING = true;
}
