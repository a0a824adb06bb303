package com.zalvalio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** What the screen tests share: the stand-in server, the main looper, views by tag, started screens and toasts. */
public final class Screens {
	private Screens() {
	}

	/** Starts the stand-in server (once a JVM) and opens the screen with the intent's extras (null for none). */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		server.AppServer.start();
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper until done holds, since answers come from the stand-in on other threads; fails after 10 s. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view that the code looks up with __.get("tag") on the activity's window. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T tag(Activity activity, String tag) {
		return (T) activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	/** The next activity that the screen started, or null. */
	public static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
