/*
 * Serves a video live wallpaper through WallpaperService. setToWallPaper opens the system
 * live-wallpaper picker with this service preselected. onCreateEngine gives each wallpaper
 * instance its own VideoEngine, which builds a MediaPlayer when the surface appears, pauses or
 * resumes it as visibility changes, and releases it when the surface goes away.
 */
package meldenia.tamilactress.world.utilities;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Live wallpaper that plays files/file.mp4, where ActivityVideo copies the chosen video, looped and
 * muted.
 */
public class VideoLiveWallpaper extends WallpaperService {

    public static void setToWallPaper(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoLiveWallpaper.class));
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * mediaPlayer is null before the first surface and after onSurfaceDestroyed, so every callback
     * that uses it has to check for null first.
     */
    class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            try {
                // The path is read each time a surface is created, so a file replaced in the
                // meantime plays from the next surface on. A missing or unreadable file throws
                // IOException, which is only logged.
                mediaPlayer.setDataSource(getFilesDir() + "/file.mp4");
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0, 0);
                // prepare is synchronous and must complete before start; looping and zero volume
                // are set before it so playback begins with them.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                Log.e("VideoLiveWallpaper", "cannot play the video", e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Visibility can change while no surface exists, for example after a release.
            if (mediaPlayer == null) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Clearing the field makes later visibility callbacks return early instead of
                // using a released player.
                mediaPlayer = null;
            }
        }
    }
}
