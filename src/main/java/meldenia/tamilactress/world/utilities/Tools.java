/*
 * Static helpers for network access, reading file bytes and handing images to other apps, plus one
 * instance check that uses the stored context. openStream opens a GET request and rejects any
 * status other than 200, and copy moves one stream into another. getJSONString and
 * downloadImageLegacy are both built on that pair: the first returns text on the calling thread,
 * and the second writes a file on a new thread. shareImage and setWallpaperFromOtherApp first
 * write the bytes through saveShared into the cache's "shared" folder. They then pass that file's
 * content URI, with read permission, to a system chooser.
 */
package meldenia.tamilactress.world.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;

import meldenia.tamilactress.world.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Tools {

    /**
     * openStream applies this value to both the connect timeout and the read timeout, so a stalled
     * server can hold a call for about 10 s in each phase.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Only isNetworkAvailable reads this; every other helper is static and takes its Context or
     * Activity as a parameter.
     */
    private final Context context;

    public Tools(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as offline just like a
        // network that exists but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void toastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The body of a GET on url as text, or null when the request fails or is not answered with 200.
     */
    public static String getJSONString(String url) {
        // openStream throws IOException for a status other than 200 as well as for I/O errors, so
        // both reach the catch below. For example, a 404 is logged as "HTTP 404" and the method
        // returns null.
        try (InputStream input = openStream(url)) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(input, body);
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Log.d("Tools", "GET " + url + " failed: " + e);
            return null;
        }
    }

    public static AdRequest getAdRequest(Activity activity) {
        return new AdRequest.Builder().build();
    }

    /**
     * The whole file is read into memory, and a missing or unreadable file throws to the caller;
     * try-with-resources closes the stream on both paths.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(input, bytes);
            return bytes.toByteArray();
        }
    }

    /**
     * The last path segment of url, as a file name: ".../upload/pic.jpg" gives "pic.jpg".
     */
    public static String createName(String url) {
        // With no '/' in the string, lastIndexOf returns -1 and the whole string is returned. A
        // trailing '/' yields "", and a query stays attached, so "a.jpg?x=1" stays "a.jpg?x=1".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static void shareImage(Activity activity, byte[] bytes, String name, String mime) throws IOException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mime);
        // saveShared runs before startActivity, so a write failure throws IOException and no
        // chooser opens.
        intent.putExtra(Intent.EXTRA_STREAM, saveShared(activity, bytes, name));
        // Without this flag the app picked from the chooser could not read the FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    public static void setWallpaperFromOtherApp(Activity activity, byte[] bytes, String name, String mime) throws IOException {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // The URI is the intent data here, unlike the EXTRA_STREAM used by shareImage; the MIME
        // type is also sent as a "mimeType" extra.
        intent.setDataAndType(saveShared(activity, bytes, name), mime);
        intent.putExtra("mimeType", mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Set as"));
    }

    /**
     * Downloads url off the main thread into Pictures/&lt;app name&gt;/fileName + extension.
     */
    public static void downloadImageLegacy(Activity activity, String fileName, String url, String extension) {
        // The folder is resolved on the calling thread because it needs the activity's string; the
        // worker thread then creates it and streams into it.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
        new Thread(() -> {
            directory.mkdirs();
            // Resources open in order, so a failed request never creates the output file. An
            // existing file with the same name is truncated and overwritten, and the caller gets
            // no result: failures are only logged.
            try (InputStream input = openStream(url); OutputStream output = new FileOutputStream(new File(directory, fileName + extension))) {
                copy(input, output);
            } catch (IOException e) {
                Log.e("Tools", "download of " + url + " failed", e);
            }
        }).start();
    }

    /** Writes bytes to the shared cache folder and returns their content URI. */
    private static Uri saveShared(Activity activity, byte[] bytes, String name) throws IOException {
        // Each call writes to the same "shared" subfolder, so a later file with the same name
        // replaces the earlier one.
        File directory = new File(activity.getCacheDir(), "shared");
        directory.mkdirs();
        File file = new File(directory, name);
        try (OutputStream output = new FileOutputStream(file)) {
            output.write(bytes);
        }
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority (package name + ".fileprovider") is declared and its paths cover the cache's
        // shared folder.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    private static InputStream openStream(String url) throws IOException {
        // Only spaces are percent-encoded, so "ocean glow.jpg" is requested as "ocean%20glow.jpg".
        // getResponseCode sends the request and waits for the status.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            // The connection is released here because no stream is handed back for the caller to
            // close.
            connection.disconnect();
            throw new IOException("HTTP " + code);
        }
        // The caller owns the returned stream and must close it; both callers use
        // try-with-resources.
        return connection.getInputStream();
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        // The data moves in 8 KB chunks until read returns -1. Neither stream is closed here; that
        // is left to the caller.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }
}
