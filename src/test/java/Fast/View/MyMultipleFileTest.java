/*
 * Tests MyMultipleFile in two ways. One adds a picture by its remote URL and checks that it is
 * kept in the remote list, not the local one, and that its tile ends up showing a loaded bitmap
 * served by AppServer. The other turns the two-to-one mode on with a picture already added. It
 * then checks that the photo dialog still opens the gallery for another picture but refuses a
 * video with a toast.
 */
package Fast.View;

import static com.zalvalio.Screens.started;
import static com.zalvalio.Screens.toast;
import static com.zalvalio.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Fast.Helper.ImageHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.beltadex.R;
import com.zalvalio.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MyMultipleFileTest {

    @Test
    public void anUploadedPictureIsKeptAndShownByItsRemoteAddress() throws Exception {
        AppServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyMultipleFile files = new MyMultipleFile(activity);
        activity.setContentView(files);
        // The address is built from the app.url system property, read after AppServer.start().
        String url = System.getProperty("app.url") + "/Uploads/hotel1.png";
        files.addImageFile(url, true);

        // With one remote file the joined list is the URL alone; with no local files the joined
        // string is empty.
        assertEquals(url, files.getFileRemoteStrArray(","));
        assertEquals("", files.getFileLocalStrArray(","));
        until(() -> {                                // the tile shows the picture that the stand-in serves
            ImageView tile = files.getChildCount() == 0 ? null : (ImageView) files.getChildAt(0).findViewById(R.id.image);
            // The condition excludes ImageHelper.AsyncDrawable, so it holds only once the first
            // tile's image view has a BitmapDrawable of another kind.
            return tile != null && tile.getDrawable() instanceof BitmapDrawable && !(tile.getDrawable() instanceof ImageHelper.AsyncDrawable);
        });
    }

    @Test
    public void withOnlyOneKindAllowedAPictureBarsAVideoButNotAnotherPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyMultipleFile files = new MyMultipleFile(activity);
        files.setMode2to1(true);
        files.setPhotoDlgVideoVisibility(View.VISIBLE);
        // Only the fact that a picture is present matters here, so the address is not expected to
        // load.
        files.addImageFile("http://127.0.0.1:1/a.jpg", true);

        // The gallery-picture option starts an ACTION_PICK activity and raises no toast, since
        // pictures are still allowed.
        files.mPhotoDialog.__.get("从相册选择图片").performClick();
        assertEquals(Intent.ACTION_PICK, started(activity).getAction());
        assertNull(toast());
        files.mPhotoDialog.__.get("从相册选择视频").performClick();
        assertEquals("已添加图片,不可添加短视频", toast());
        // The refused video option starts no activity.
        assertNull(started(activity));
    }
}
