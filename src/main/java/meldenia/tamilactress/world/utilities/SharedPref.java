/*
 * Persists app settings in a private SharedPreferences file named setting, with one typed setter
 * and getter per key. Each setter saves with apply, which updates the in-memory values at once and
 * writes to disk in the background, so a getter called right after returns the new value. Each
 * getter returns a fixed default while its key has never been written; every getter with a
 * matching Config field uses that field's starting value. Renaming a key string orphans the stored
 * value and the getter falls back to its default.
 */
package meldenia.tamilactress.world.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings saved by the last successful fetch, under the keys of the settings response. The
 * defaults are Config's.
 */
public class SharedPref {

    /**
     * Each setter calls edit afresh, so each saves only its own key.
     */
    private final SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        // Every instance opened on the same context by this file name sees the same stored values;
        // MODE_PRIVATE limits the file to this app.
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Stored as an int under num_columns_category_detail; reads 3 until written.
     */
    public void SET_NUM_OF_COLUMNS_Category_Detail(int value) {
        sharedPreferences.edit().putInt("num_columns_category_detail", value).apply();
    }

    public int GET_NUM_OF_COLUMNS_Category_Detail() {
        return sharedPreferences.getInt("num_columns_category_detail", 3);
    }

    /**
     * The text settings app_name, app_version, author, email and developed_by all read as an empty
     * string until saved.
     */
    public void SET_APP_NAME(String value) {
        sharedPreferences.edit().putString("app_name", value).apply();
    }

    public String GET_APP_NAME() {
        return sharedPreferences.getString("app_name", "");
    }

    public void SET_APP_VERSION(String value) {
        sharedPreferences.edit().putString("app_version", value).apply();
    }

    public String GET_APP_VERSION() {
        return sharedPreferences.getString("app_version", "");
    }

    public void SET_AUTHOR(String value) {
        sharedPreferences.edit().putString("author", value).apply();
    }

    public String GET_AUTHOR() {
        return sharedPreferences.getString("author", "");
    }

    public void SET_EMAIL(String value) {
        sharedPreferences.edit().putString("email", value).apply();
    }

    public String GET_EMAIL() {
        return sharedPreferences.getString("email", "");
    }

    public void SET_DEVELOPED_BY(String value) {
        sharedPreferences.edit().putString("developed_by", value).apply();
    }

    public String GET_DEVELOPED_BY() {
        return sharedPreferences.getString("developed_by", "");
    }

    /**
     * Key app_in_startup; reads false until written.
     */
    public void SET_APP_IN_STARTUP(boolean value) {
        sharedPreferences.edit().putBoolean("app_in_startup", value).apply();
    }

    public boolean GET_APP_IN_STARTUP() {
        return sharedPreferences.getBoolean("app_in_startup", false);
    }

    /**
     * Stored under set_wall_other_apps, not the method's name, and defaults to true, so the option
     * stays on until a saved false turns it off.
     */
    public void SET_ENABLE_SET_WALLPAPER_WITH_OTHER_APPS(boolean value) {
        sharedPreferences.edit().putBoolean("set_wall_other_apps", value).apply();
    }

    public boolean GET_ENABLE_SET_WALLPAPER_WITH_OTHER_APPS() {
        return sharedPreferences.getBoolean("set_wall_other_apps", true);
    }

    /**
     * Key show_view_count; defaults to true, like Config.SHOW_VIEW_COUNT.
     */
    public void SET_SHOW_VIEW_COUNT(boolean value) {
        sharedPreferences.edit().putBoolean("show_view_count", value).apply();
    }

    public boolean GET_SHOW_VIEW_COUNT() {
        return sharedPreferences.getBoolean("show_view_count", true);
    }

    /**
     * Stored under show_fav_icon; defaults to true.
     */
    public void SET_SHOW_FAVORITE(boolean value) {
        sharedPreferences.edit().putBoolean("show_fav_icon", value).apply();
    }

    public boolean GET_SHOW_FAVORITE() {
        return sharedPreferences.getBoolean("show_fav_icon", true);
    }

    /**
     * Kept as a string with an empty default; whatever value is passed is saved as given.
     */
    public void SET_EXIT_DIALOG(String value) {
        sharedPreferences.edit().putString("exit_dialog", value).apply();
    }

    public String GET_EXIT_DIALOG() {
        return sharedPreferences.getString("exit_dialog", "");
    }

    /**
     * The four banner keys default to false, so a setting never saved means no banner on that
     * screen.
     */
    public void SET_BANNER_ON_MAIN_PAGE(boolean value) {
        sharedPreferences.edit().putBoolean("banner_on_mainpage", value).apply();
    }

    public boolean GET_BANNER_ON_MAIN_PAGE() {
        return sharedPreferences.getBoolean("banner_on_mainpage", false);
    }

    /**
     * The key is the shortened banner_on_wall_detail; changing it would hide values saved under
     * the old name.
     */
    public void SET_BANNER_ON_WALLPAPER_DETAIL(boolean value) {
        sharedPreferences.edit().putBoolean("banner_on_wall_detail", value).apply();
    }

    public boolean GET_BANNER_ON_WALLPAPER_DETAIL() {
        return sharedPreferences.getBoolean("banner_on_wall_detail", false);
    }

    public void SET_BANNER_ON_SEARCH(boolean value) {
        sharedPreferences.edit().putBoolean("banner_on_search", value).apply();
    }

    public boolean GET_BANNER_ON_SEARCH() {
        return sharedPreferences.getBoolean("banner_on_search", false);
    }

    /**
     * Key banner_on_img_slider.
     */
    public void SET_BANNER_ON_IMAGE_SLIDER(boolean value) {
        sharedPreferences.edit().putBoolean("banner_on_img_slider", value).apply();
    }

    public boolean GET_BANNER_ON_IMAGE_SLIDER() {
        return sharedPreferences.getBoolean("banner_on_img_slider", false);
    }

    /**
     * The five interstitial keys all default to false.
     */
    public void SET_INTERSTITIAL_ON_MAIN_PAGE(boolean value) {
        sharedPreferences.edit().putBoolean("interstitial_on_mainpage", value).apply();
    }

    public boolean GET_INTERSTITIAL_ON_MAIN_PAGE() {
        return sharedPreferences.getBoolean("interstitial_on_mainpage", false);
    }

    public void SET_INTERSTITIAL_ON_WALLPAPER_DETAIL(boolean value) {
        sharedPreferences.edit().putBoolean("interstitial_on_wall_detail", value).apply();
    }

    public boolean GET_INTERSTITIAL_ON_WALLPAPER_DETAIL() {
        return sharedPreferences.getBoolean("interstitial_on_wall_detail", false);
    }

    public void SET_INTERSTITIAL_ON_IMAGE_SLIDER(boolean value) {
        sharedPreferences.edit().putBoolean("interstitial_on_img_slider", value).apply();
    }

    public boolean GET_INTERSTITIAL_ON_IMAGE_SLIDER() {
        return sharedPreferences.getBoolean("interstitial_on_img_slider", false);
    }

    public void SET_INTERSTITIAL_ON_SET_WALLPAPER(boolean value) {
        sharedPreferences.edit().putBoolean("interstitial_on_set_wallpaper", value).apply();
    }

    public boolean GET_INTERSTITIAL_ON_SET_WALLPAPER() {
        return sharedPreferences.getBoolean("interstitial_on_set_wallpaper", false);
    }

    /**
     * The method says SEARCH_WALLPAPER, but the key is interstitial_on_search, matching
     * Config.INTERSTITIAL_ON_SEARCH.
     */
    public void SET_INTERSTITIAL_ON_SEARCH_WALLPAPER(boolean value) {
        sharedPreferences.edit().putBoolean("interstitial_on_search", value).apply();
    }

    public boolean GET_INTERSTITIAL_ON_SEARCH_WALLPAPER() {
        return sharedPreferences.getBoolean("interstitial_on_search", false);
    }

    /**
     * Key native_on_wall_detail; defaults to false.
     */
    public void SET_NATIVE_ON_WALLPAPER_DETAIL(boolean value) {
        sharedPreferences.edit().putBoolean("native_on_wall_detail", value).apply();
    }

    public boolean GET_NATIVE_ON_WALLPAPER_DETAIL() {
        return sharedPreferences.getBoolean("native_on_wall_detail", false);
    }

    /**
     * Defaults to off. Ads compares this value exactly with on, so any other saved text also
     * disables banners.
     */
    public void SET_AD_STATUS(String value) {
        sharedPreferences.edit().putString("ad_status", value).apply();
    }

    public String GET_AD_STATUS() {
        return sharedPreferences.getString("ad_status", "off");
    }

    /**
     * Defaults to admob, one of the three network names that Ads recognises.
     */
    public void SET_AD_TYPE(String value) {
        sharedPreferences.edit().putString("ad_type", value).apply();
    }

    public String GET_AD_TYPE() {
        return sharedPreferences.getString("ad_type", "admob");
    }

    /**
     * Each network and ad format has its own unit id key, and every one reads as an empty string
     * until saved.
     */
    public void SET_ADMOB_APP_OPEN_AD_UNIT_ID(String value) {
        sharedPreferences.edit().putString("admob_app_open_ad_unit_id", value).apply();
    }

    public String GET_ADMOB_APP_OPEN_AD_UNIT_ID() {
        return sharedPreferences.getString("admob_app_open_ad_unit_id", "");
    }

    public void SET_ADMOB_BANNER_UNIT_ID(String value) {
        sharedPreferences.edit().putString("admob_banner_unit_id", value).apply();
    }

    public String GET_ADMOB_BANNER_UNIT_ID() {
        return sharedPreferences.getString("admob_banner_unit_id", "");
    }

    public void SET_ADMOB_INTERSTITIAL_UNIT_ID(String value) {
        sharedPreferences.edit().putString("admob_interstitial_unit_id", value).apply();
    }

    public String GET_ADMOB_INTERSTITIAL_UNIT_ID() {
        return sharedPreferences.getString("admob_interstitial_unit_id", "");
    }

    public void SET_ADMOB_NATIVE_UNIT_ID(String value) {
        sharedPreferences.edit().putString("admob_native_unit_id", value).apply();
    }

    public String GET_ADMOB_NATIVE_UNIT_ID() {
        return sharedPreferences.getString("admob_native_unit_id", "");
    }

    public void SET_APPLOVIN_BANNER_UNIT_ID(String value) {
        sharedPreferences.edit().putString("applovin_banner_unit_id", value).apply();
    }

    public String GET_APPLOVIN_BANNER_UNIT_ID() {
        return sharedPreferences.getString("applovin_banner_unit_id", "");
    }

    public void SET_APPLOVIN_INTERSTITIAL_UNIT_ID(String value) {
        sharedPreferences.edit().putString("applovin_interstitial_unit_id", value).apply();
    }

    public String GET_APPLOVIN_INTERSTITIAL_UNIT_ID() {
        return sharedPreferences.getString("applovin_interstitial_unit_id", "");
    }

    public void SET_APPLOVIN_NATIVE_UNIT_ID(String value) {
        sharedPreferences.edit().putString("applovin_native_unit_id", value).apply();
    }

    public String GET_APPLOVIN_NATIVE_UNIT_ID() {
        return sharedPreferences.getString("applovin_native_unit_id", "");
    }

    /**
     * Key startapp_app_id, empty until saved.
     */
    public void SET_STARTAPP_APP_ID(String value) {
        sharedPreferences.edit().putString("startapp_app_id", value).apply();
    }

    public String GET_STARTAPP_APP_ID() {
        return sharedPreferences.getString("startapp_app_id", "");
    }

    /**
     * Stored as an int with default 3, the same as Config.INTERSTITIAL_AD_INTERVAL.
     */
    public void SET_INTERSTITIAL_AD_INTERVAL(int value) {
        sharedPreferences.edit().putInt("interstitial_ad_interval", value).apply();
    }

    public int GET_INTERSTITIAL_AD_INTERVAL() {
        return sharedPreferences.getInt("interstitial_ad_interval", 3);
    }

    /**
     * The five first-load keys have only getters in this class; no setter here writes them, so
     * each reads true until its key holds a value.
     */
    public boolean GET__FIREST_Load_Category() {
        return sharedPreferences.getBoolean("first_load_category", true);
    }

    public boolean GET_FIREST_Load_FEATURED() {
        return sharedPreferences.getBoolean("first_load_featured", true);
    }

    public boolean GET_FIREST_Load_LIVE() {
        return sharedPreferences.getBoolean("first_load_live", true);
    }

    public boolean GET_FIREST_Load_RANDOM() {
        return sharedPreferences.getBoolean("first_load_random", true);
    }

    public boolean GET_FIREST_Load_TRENDING() {
        return sharedPreferences.getBoolean("first_load_trending", true);
    }

    /**
     * full_screen is only read here, has no Config field, and defaults to true.
     */
    public boolean getIsFullScreen() {
        return sharedPreferences.getBoolean("full_screen", true);
    }
}
