/*
 * Starts AppServer and then builds the manifest's launcher activity from its launch intent. It
 * then alternates 100 ms of main-looper time, a draw of the decor view into one reused bitmap, and
 * 100 ms of real sleep, fifty times, so that work done on other threads can reach the screen.
 * Afterwards collect walks the shown view tree depth-first for non-empty texts. The last frame is
 * drawn again and written out as a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app here, with Robolectric as its host: the server stand-in, then the manifest's
 * launcher activity; prints the texts on its screen and saves the screen to target/start-screen.png.
 * Not part of the test run; start it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		server.AppServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// If the manifest has no launcher activity this intent is null and the next line fails.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// lets the screen lay out and its requests and pictures arrive (5 s of the app's clock), drawing
		// a frame each step as a device would (lists start loading when a frame ends their animation)
		View screen = activity.getWindow().getDecorView();
		// The bitmap's size is the decor view's size as laid out by setup(); with mdpi one dp is
		// one pixel.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			screen.draw(new Canvas(bitmap));
			// Real sleep gives threads outside the looper time to deliver answers and pictures.
			Thread.sleep(100);
		}
		StringBuilder texts = new StringBuilder();
		collect(screen, texts);
		System.out.println("Started " + launcher.getName() + "; the screen shows:" + texts);
		// The screen is drawn once more so that the saved image shows the state the texts were
		// read from.
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the run must start where target
		// exists.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/start-screen.png");
	}

	/**
	 * isShown is false for a view that is not visible or has a hidden ancestor, so a hidden
	 * subtree is skipped whole. Subclasses of TextView such as buttons and edit fields count as
	 * text; each text goes on its own indented line.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
