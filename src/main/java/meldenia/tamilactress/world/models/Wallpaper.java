/*
 * A serializable record of one wallpaper, filled from a JSON object. Its public fields are read
 * directly by the grid, the favourites table and the screens it is passed to.
 */
package meldenia.tamilactress.world.models;

import org.json.JSONObject;

import java.io.Serializable;

public class Wallpaper implements Serializable {

    public String image_id;
    public String image_name;
    public String image_upload;
    public String image_url;
    public String type;
    public String resolution;
    public String size;
    public String mime;
    public long views;
    public long downloads;
    public String tags;
    public String category_name;

    /**
     * Builds a wallpaper from one entry of the server's "result" array. Absent text fields become "".
     */
    public Wallpaper(JSONObject json) {
        // Unlike the other text fields, image_id and image_name fall back to null when absent.
        // views and downloads become 0 when missing or not numeric.
        image_id = json.optString("image_id", null);
        image_name = json.optString("image_name", null);
        image_upload = json.optString("image_upload");
        image_url = json.optString("image_url");
        type = json.optString("type");
        resolution = json.optString("resolution");
        size = json.optString("size");
        mime = json.optString("mime");
        views = json.optLong("views");
        downloads = json.optLong("downloads");
        tags = json.optString("tags");
        category_name = json.optString("category_name");
    }
}
