package com.prilavia.meet.im.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * One shared player for voice clips (chat voice messages, profile and confide recordings). A new
 * playVoice stops the clip that is playing. The completion listener is called when a clip ends or
 * fails, not when stop is called.
 */
public class MediaPlayTools {

	private static final String TAG = "MediaPlayTools";

	private static MediaPlayTools instance;

	private MediaPlayer mediaPlayer;
	private boolean playing;
	private OnVoicePlayCompletionListener completionListener;

	public interface OnVoicePlayCompletionListener {
		void OnVoicePlayCompletion();
	}

	public static synchronized MediaPlayTools getInstance() {
		if (instance == null) {
			instance = new MediaPlayTools();
		}
		return instance;
	}

	public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
		completionListener = listener;
	}

	/**
	 * True from playVoice until the clip ends, fails or is stopped, including while a remote clip
	 * is still being prepared.
	 */
	public boolean isPlaying() {
		return playing;
	}

	/**
	 * Plays a local path or an http url. isEarpiece routes the sound to the call stream instead
	 * of the music stream.
	 */
	public void playVoice(String path, boolean isEarpiece) {
		stop();
		if (path == null || path.length() == 0) {
			return;
		}
		final MediaPlayer player = new MediaPlayer();
		mediaPlayer = player;
		playing = true;
		try {
			player.setAudioStreamType(isEarpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mp == mediaPlayer && playing) {
						mp.start();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finished(mp);
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e(TAG, "play error " + what + "," + extra);
					finished(mp);
					return true;
				}
			});
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "play " + path + " failed", e);
			finished(player);
		}
	}

	public void stop() {
		playing = false;
		MediaPlayer player = mediaPlayer;
		mediaPlayer = null;
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
			player.release();
		}
	}

	private void finished(MediaPlayer mp) {
		if (mp != mediaPlayer) {
			return;
		}
		stop();
		if (completionListener != null) {
			completionListener.OnVoicePlayCompletion();
		}
	}
}
