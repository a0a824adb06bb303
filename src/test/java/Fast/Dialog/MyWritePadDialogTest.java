/*
 * Draws one horizontal stroke on MyWritePadDialog's drawing view and presses OK. The listener is
 * expected to receive the path of a saved picture the size of the dialog, and the dialog is
 * expected to close.
 */
package Fast.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.beltadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWritePadDialogTest {
	private String saved;

	@Test
	public void okSavesTheSignatureAsAPicture() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyWritePadDialog dialog = new MyWritePadDialog(activity);
		dialog.setWritePadListener(path -> saved = path);
		dialog.show();
		// The drawing view is the first child of the tablet_view container, not the container
		// itself.
		View pad = ((ViewGroup) dialog.__.get(R.id.tablet_view)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Down, move and up at y 20 form a 50-pixel line from x 10 to x 60. The events go straight
		// to onTouchEvent, without dispatch through the window.
		pad.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
		pad.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 20, 0));
		pad.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 20, 0));
		dialog.__.get(R.id.tablet_ok).performClick();

		Bitmap signature = BitmapFactory.decodeFile(saved);
		// The saved picture matches the dialog's own width and height, not just the bounds of the
		// stroke.
		assertEquals(dialog.getWidth(), signature.getWidth());
		assertEquals(dialog.getHeight(), signature.getHeight());
		assertFalse(dialog.isShowing());
	}
}
