/*
 * Plays one audio file at a time through a single shared MediaPlayer; each call resets it, which
 * stops any sound already playing.
 */
package Fast.Helper;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放声音文件(同一时间只放一个)
 */
public class AudioPlayerHelper {
	private static MediaPlayer mMediaPlayer;

	public static void play(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		} else {
			mMediaPlayer.reset();
		}
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
			mMediaPlayer.setDataSource(path);
			// prepare is synchronous and blocks the caller until the source is ready.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure resets the player so the next call starts from idle; the completion
			// listener is not called.
			mMediaPlayer.reset();
		}
	}
}
