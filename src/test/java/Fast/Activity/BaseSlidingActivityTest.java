/*
 * Checks under Robolectric that a BaseSlidingActivity subclass which hands a fragment to
 * setSlidingMenu ends up with that fragment added inside the frame_menu container, and with the
 * container visible.
 */
package Fast.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zalvalio.TaoGongWang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSlidingActivityTest {

	/**
	 * _OnInit is where the subclass sets its content view and then supplies the menu fragment. The
	 * other hooks are left empty.
	 */
	public static class Sliding extends BaseSlidingActivity {
		final Fragment menu = new Fragment();

		@Override
		protected void _OnInit() {
			setContentView(R.layout.include_empty);
			setSlidingMenu(menu);
		}

		@Override
		protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		}

		@Override
		protected void _OnResume() {
		}
	}

	@Test
	public void theMenuFragmentOpensInTheMenuFrameBehindTheContent() {
		Sliding activity = Robolectric.buildActivity(Sliding.class).setup().get();
		assertTrue(activity.menu.isAdded());
		// An added fragment's getId is the id of its container view, so this proves which frame
		// holds the menu.
		assertEquals(R.id.frame_menu, activity.menu.getId());
		assertTrue(activity.findViewById(R.id.frame_menu).isShown());
	}
}
