/*
 * Covers recording and playback. MyAudioRecordButton records from ShadowAudioRecord into a WAV
 * file on a long press, shows a volume dialog while recording, and reports the file path on
 * release. MySoundView then plays that file with an animated background and restores the plain one
 * when playback ends. The microphone source sleeps in proportion to the buffer size, so recording
 * proceeds at roughly real speed. The main looper is advanced explicitly, so timed steps happen on
 * cue.
 */
package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	/**
	 * Written by the finish listener and read after ACTION_UP.
	 */
	private String saved;

	@Test
	public void holdingTheButtonSavesTheRecordingAndTheSoundViewPlaysItBack() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {   // the microphone hears a steady 16384
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Sleeping size / 8 milliseconds per read paces delivery at 8 samples per
				// millisecond.
				try { Thread.sleep(size / 8); } catch (InterruptedException e) { }
				// Every sample is 16384, about half of the 16-bit maximum, which gives the steady
				// level asserted as volume image 4.
				Arrays.fill(data, offset, offset + size, (short) 16384);
				return size;
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyAudioRecordButton button = new MyAudioRecordButton(activity);
		activity.setContentView(button, new ViewGroup.LayoutParams(200, 80));
		button.setAudioRecordFinishListener((time, path) -> saved = path);

		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// 600 ms is longer than Android's default 500 ms long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // a long press starts the recording
		Dialog mic = ShadowDialog.getLatestDialog();
		assertTrue(mic.isShowing());
		// 1.5 s of real time lets the recording thread collect samples and post volume updates,
		// which idle then runs.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView volume = mic.findViewById(R.id.image);
		assertEquals(R.drawable.fast_dialog_myaudiorecorddialog_volume_4, shadowOf(volume.getDrawable()).getCreatedFromResId());
		// Reusing downTime t ties this UP to the earlier DOWN as one gesture.
		button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(mic.isShowing());

		byte[] wav = Files.readAllBytes(new File(saved).toPath());
		// Bytes 0–3 and 8–11 of a RIFF/WAVE header.
		assertEquals("RIFFWAVE", new String(wav, 0, 4) + new String(wav, 8, 4));
		// Bytes 40–42 are read little-endian and the fourth byte is left out, which holds while
		// the data stays under 16 MB.
		assertEquals(wav.length - 44, (wav[40] & 0xff) | (wav[41] & 0xff) << 8 | (wav[42] & 0xff) << 16);   // the header counts the sound kept
		// The first sample after the 44-byte header, read as little-endian 16-bit.
		assertEquals(16384, (wav[44] & 0xff) | (wav[45] << 8));

		// Registers a 1000 ms duration for the saved file, so playback completes after 1000 ms of
		// looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MySoundView sound = new MySoundView(activity);
		sound.setBackgroundResource(R.drawable.fast_view_myaudiorecordbutton_recorder_normal);
		sound.setSoundAnim(R.anim.fast_dialog_mysfprogrssdialog_anim);
		sound.setSoundFilePath(saved);
		sound.play();
		// Playing swaps in the AnimationDrawable built from setSoundAnim.
		assertTrue(sound.getBackground() instanceof AnimationDrawable);
		// 1100 ms is past the 1000 ms duration, so completion has fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));     // played to the end
		assertEquals(R.drawable.fast_view_myaudiorecordbutton_recorder_normal, shadowOf(sound.getBackground()).getCreatedFromResId());
	}
}
