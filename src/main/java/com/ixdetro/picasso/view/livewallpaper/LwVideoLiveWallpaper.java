/*
 * Plays the video whose path is stored under live_mp4_key as the wallpaper, looping, with sound
 * from LwPrefUtil. Each engine owns one MediaPlayer, pauses it while hidden and releases it when
 * the surface is destroyed.
 */
package com.ixdetro.picasso.view.livewallpaper;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;

import java.io.IOException;

/**
 * The video live wallpaper: plays the mp4 stored under "live_mp4_key" in a loop.
 */
public class LwVideoLiveWallpaper extends WallpaperService {
	private static final String tag = "LwVideoLiveWallpaper";

	@Override
	public Engine onCreateEngine() {
		// Sets the started flag for every engine created.
		LwPrefUtil.setLwpStarted(this, true);
		return new VideoEngine();
	}

	class VideoEngine extends Engine {
		/**
		 * Null when nothing plays; mPath is the path that this player was made for.
		 */
		private MediaPlayer mPlayer;
		private String mPath;

		/**
		 * Pauses while hidden. When shown again it plays on, or starts over when the stored path
		 * has changed since.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			if (!visible) {
				if (mPlayer != null) {
					mPlayer.pause();
				}
				return;
			}
			String path = PrefUtil.getString(LwVideoLiveWallpaper.this, "live_mp4_key", null);
			// TextUtils.equals also matches two nulls; the same path and a live player mean
			// resume, with the volume read again.
			if (mPlayer != null && TextUtils.equals(path, mPath)) {
				setVolume();
				mPlayer.start();
				return;
			}
			// Path changed or no player: release the old one first. An empty path leaves no
			// player, and the next showing tries again.
			release();
			mPath = path;
			if (TextUtils.isEmpty(path)) {
				return;
			}
			try {
				mPlayer = new MediaPlayer();
				mPlayer.setSurface(getSurfaceHolder().getSurface());
				mPlayer.setDataSource(path);
				mPlayer.setLooping(true);
				setVolume();
				// prepare blocks until the file is ready, so start right after it is valid.
				mPlayer.prepare();
				mPlayer.start();
			} catch (IOException e) {
				LogUtil.e(tag, "play " + path + " failed: " + e);
				// After a failure mPlayer is null, so the next showing builds a new player.
				release();
			}
		}

		private void setVolume() {
			// Sound on gives volume 1 and off gives 0, on both channels.
			float volume = LwPrefUtil.getLwVoice(LwVideoLiveWallpaper.this) ? 1 : 0;
			mPlayer.setVolume(volume, volume);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			release();
		}

		private void release() {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
	}
}
