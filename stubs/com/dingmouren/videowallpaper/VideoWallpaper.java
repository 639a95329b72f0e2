// Stand-in for VideoWallpaper of the dingmouren video live-wallpaper library: a live wallpaper
// service that loops a stored video file, muted, plus the call that asks the system to select it.
package com.dingmouren.videowallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

public class VideoWallpaper extends WallpaperService {

    private static final String TAG = "VideoWallpaper";
    private static final String PREFS_NAME = "video_wallpaper";
    private static final String KEY_PATH = "video_path";

    /** Remembers videoPath and opens the system screen that sets this service as live wallpaper. */
    public void setToWallPaper(Context context, String videoPath) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_PATH, videoPath).commit();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, VideoWallpaper.class));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {

        private MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            release();
            String path = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_PATH, null);
            if (path == null) {
                return;
            }
            MediaPlayer player = new MediaPlayer();
            try {
                player.setSurface(holder.getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                player.setVolume(0f, 0f);
                player.prepare();
                player.start();
                mediaPlayer = player;
            } catch (Exception e) {
                Log.e(TAG, "Cannot play " + path, e);
                player.release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (mediaPlayer == null) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            release();
        }

        private void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
