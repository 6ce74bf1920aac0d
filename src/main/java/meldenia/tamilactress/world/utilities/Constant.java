/*
 * Holds the two endpoints of the server's API script: one for settings and one for the wallpaper
 * list that MainActivity fetches.
 */
package meldenia.tamilactress.world.utilities;

public class Constant {

    public static final String URL_SETTINGS = "https://wallpaper-host.example/api/api.php?action=settings";
    public static final String URL_WALLPAPERS = "https://wallpaper-host.example/api/api.php?action=wallpapers";
}
