/*
 * Checks that MyGalleryDialog hands its pictures to MyGalleryActivity. show starts that activity,
 * and the test then builds it from the same intent to inspect its pager and page label.
 */
package Fast.Dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.View.MyViewPager;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.beltadex.R;
import com.beltadex.instance.MyGalleryActivity;
import com.zalvalio.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MyGalleryDialogTest {

    @Test
    public void theGalleryOpensOnTheChosenPictureOfThoseThatArePictures() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyGalleryDialog dialog = new MyGalleryDialog(activity);
        dialog.addImageUrl("http://127.0.0.1:9/1.jpg");
        dialog.addImageUrl("http://127.0.0.1:9/readme.txt");     // not a picture: left out
        dialog.addImageUrl("http://127.0.0.1:9/2.jpg");
        dialog.addImageUrl("http://127.0.0.1:9/3.png");
        // The index counts only the kept pictures. Once the txt entry is dropped, index 2 is
        // 3.png.
        dialog.setSelection(2);
        dialog.show();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyGalleryActivity.class.getName(), started.getComponent().getClassName());
        MyGalleryActivity gallery = Robolectric.buildActivity(MyGalleryActivity.class, started).setup().get();
        MyViewPager pager = (MyViewPager) gallery.findViewById(R.id.myViewPager1);
        // Three pages remain out of the four addresses added.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // The label is one-based, so index 2 shows as page 3 of 3.
        assertEquals("3 / 3", ((TextView) gallery.findViewById(R.id.pageNumber)).getText().toString());
    }
}
