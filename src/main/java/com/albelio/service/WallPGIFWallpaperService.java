/*
 * Plays the stored live-wallpaper file as a looping, muted video on the wallpaper surface. Each
 * engine makes a MediaPlayer when its surface is created and frees it when the surface is
 * destroyed. In between, visibility changes pause and resume playback. Any failure while setting
 * up frees the player, and every later call then finds null and does nothing.
 */
package com.albelio.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.albelio.StorageHelper;

import config.PrefKeys;

/**
 * Live wallpaper that loops, without sound, the file WallpaperActivity copied for it, at the
 * speed in the "GIF_SPEED" pref.
 */
public class WallPGIFWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new PlayerEngine();
    }

    /**
     * Holds one MediaPlayer per wallpaper surface; null means no player is active.
     */
    class PlayerEngine extends Engine {
        private MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The speed is read each time a surface is created, so a new value takes effect the
            // next time the wallpaper surface is made. Example: 2f plays at twice normal speed,
            // and 1f is the default.
            float speed = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getFloat("GIF_SPEED", 1f);
            player = new MediaPlayer();
            try {
                // The surface and data source are set before prepare, which needs them for a video
                // to play.
                player.setSurface(holder.getSurface());
                player.setDataSource(StorageHelper.getLiveWallpaperFile(getApplicationContext()).getAbsolutePath());
                player.setLooping(true);
                player.setVolume(0, 0);
                player.prepare();
                // setPlaybackParams is only available from API 23, so older devices play at normal
                // speed whatever the pref says.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                }
                player.start();
            } catch (Exception e) {
                // Frees a half-built player so that the null checks stop other calls from touching
                // it.
                release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Guards against a player that failed to start or has already been freed.
            if (player == null) return;
            if (visible) player.start();
            else player.pause();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The player is freed before super hands the surface back, so it stops drawing to the
            // surface first.
            release();
            super.onSurfaceDestroyed(holder);
        }

        private void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
