/*
 * Tests MyCropImageDialog using a real PNG in a temporary folder. The dialog is configured with a
 * path, a mode, x and y ratios and a listener, and the file path the listener hands back is
 * decoded to check its size. One test covers the crop before and after a quarter turn; the other
 * covers a missing file.
 */
package Fast.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.beltadex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyCropImageDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    /**
     * Path reported by the listener. It stays null if the dialog never calls back.
     */
    private String cropped;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MyCropImageDialog dialog(String path, int mode, int x, int y) {
        MyCropImageDialog dialog = new MyCropImageDialog(activity);
        dialog.setCropImagePath(path);
        dialog.setCropMode(mode);
        dialog.setCropRatioX(x);
        dialog.setCropRatioY(y);
        dialog.setCropImageListener(p -> cropped = p);
        return dialog;
    }

    @Test
    public void okReturnsAnImageOfTheAskedRatio() throws Exception {
        File photo = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Mode 2 with a 1:2 ratio. The largest 1:2 window in a 400x200 picture is 100 wide by the
        // full 200 high.
        MyCropImageDialog dialog = dialog(photo.getPath(), 2, 1, 2);
        dialog.show();
        dialog.__.get(R.id.okBtn).performClick();
        Bitmap image = BitmapFactory.decodeFile(cropped);
        assertEquals(100, image.getWidth());
        assertEquals(200, image.getHeight());

        // A quarter turn first: the 200x400 picture gives the largest 1:2 window, all of it.
        dialog.__.get(R.id.rotateRight).performClick();
        dialog.__.get(R.id.okBtn).performClick();
        image = BitmapFactory.decodeFile(cropped);
        assertEquals(200, image.getWidth());
        assertEquals(400, image.getHeight());
    }

    @Test
    public void aMissingPictureSaysSoAndReturnsNothing() {
        MyCropImageDialog dialog = dialog(new File(folder.getRoot(), "none.jpg").getPath(), 2, 1, 1);
        dialog.show();
        // The toast is checked after posted work has run. By then the dialog is expected to have
        // closed without calling the listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertNull(cropped);
    }
}
