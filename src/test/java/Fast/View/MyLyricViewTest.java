/*
 * Plays a six-second song through MusicServiceHelper under Robolectric and checks that the lyric
 * line drawn at the view's mid-height moves with playback. The song file itself is never written:
 * ShadowMediaPlayer is told its duration, while a real .lrc file beside it holds three lines timed
 * at 0, 2 and 4 s. The service listener's onLyricIndex stores each index in a field and passes it
 * on to the view. The test advances the main looper's clock and waits on that field before reading
 * what the view draws.
 */
package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Helper.MusicServiceHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;

import com.zalvalio.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyLyricViewTest {
	/**
	 * Written only by onLyricIndex and read by the until conditions; it starts at -1 so neither
	 * wait can pass before the first callback.
	 */
	private int lyricIndex = -1;

	@Test
	public void theCurrentLyricLineFollowsThePlayedSongsPosition() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File song = new File(activity.getFilesDir(), "song.mp3");
		// The lyric file has the song's base name with .lrc, while setLyricPath and lyric_path
		// below both get the .mp3 path.
		Files.write(new File(activity.getFilesDir(), "song.lrc").toPath(), "[00:00.00]第一句\n[00:02.00]第二句\n[00:04.00]第三句\n".getBytes("utf-8"));
		// MediaInfo(6000, 0) gives the path a 6000 ms duration and no preparation delay, so the
		// lyric times up to 4 s all fall inside playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
		final MyLyricView lyric = new MyLyricView(activity);
		activity.setContentView(lyric, new ViewGroup.LayoutParams(400, 300));
		lyric.setLyricPath(song.getPath());

		MusicServiceHelper music = new MusicServiceHelper(activity, MusicServiceHelper.MusicPlayerService.class);
		music.removeAllMusic();
		MusicServiceHelper.MusicInfo info = new MusicServiceHelper.MusicInfo();
		info.song_name = "歌";
		info.media_path = song.getPath();
		info.lyric_path = song.getPath();
		music.addMusic(info);
		music.setMusicPlayServiceListener(new MusicServiceHelper.MusicPlayServiceListener() {
			public void onPlayInfo(MusicServiceHelper.MusicInfo model, int state, int mode) { }
			public void onPlayBuffer(int bufferProgress, int maxProgress) { }
			public void onPlayProgress(int valueProgress, int maxProgress) { }
			public void onLyricIndex(int index) {
				lyricIndex = index;
				lyric.setIndex(index);
			}
		});
		music.play(0);
		// The service is built by hand because the helper's startService calls are only recorded;
		// every recorded intent is replayed into onStartCommand until the queue is empty.
		ServiceController<MusicServiceHelper.MusicPlayerService> service = Robolectric.buildService(MusicServiceHelper.MusicPlayerService.class).create();
		for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) service.get().onStartCommand(i, 0, 1);

		// At 3000 ms playback is past the 2 s line and before the 4 s line, so index 1 is
		// expected; until keeps stepping in 50 ms if the callback comes a little later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Screens.until(() -> lyricIndex == 1);
		assertEquals("第二句", currentLine(lyric));
		// Another 2000 ms puts playback at about 5000 ms, past the 4 s line, so index 2 is
		// expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Screens.until(() -> lyricIndex == 2);
		assertEquals("第三句", currentLine(lyric));
		service.destroy();
		music.destroy();
	}

	/** The line the view draws at mid-height. */
	private static String currentLine(MyLyricView lyric) {
		final StringBuilder line = new StringBuilder();
		// With the 400 by 300 layout the middle is 150; drawText calls are matched by exact float
		// equality with this value.
		final float middle = lyric.getHeight() / 2f;
		// The Canvas subclass draws nothing and only records text passed to drawText at that y, so
		// the other lyric lines are left out.
		lyric.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (y == middle) line.append(text);
			}
		});
		return line.toString();
	}
}
