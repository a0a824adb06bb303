/*
 * Tests MyEmojiLayout paired with an EditText. Tapping a face cell inserts its bracketed text with
 * an ImageSpan and notifies the listener. A blank cell does nothing, and the delete cell removes
 * the last face as one unit instead of one character. Cells on the first page are clicked through
 * GridView.performItemClick.
 */
package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalvalio.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MyEmojiLayoutTest {

    @Test
    public void aFaceTappedGoesIntoTheTextAsAPictureAndDeleteTakesItOutWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        EditText edit = new EditText(activity);
        MyEmojiLayout emoji = new MyEmojiLayout(activity);
        box.addView(edit);
        box.addView(emoji);
        activity.setContentView(box, new ViewGroup.LayoutParams(480, 800));
        final List<String> picked = new ArrayList<String>();
        emoji.setEmojiListener(new MyEmojiLayout.EmojiListener() {
            public void onSelected(MyEmojiHepler.EmojiModel selected) { picked.add(selected.character); }
        });
        emoji.setEditText(edit);
        shadowOf(Looper.getMainLooper()).idle();
        // The first page's grid is the first child of the layout's first child.
        GridView page = (GridView) ((ViewGroup) emoji.getChildAt(0)).getChildAt(0);

        click(page, 0);      // 微笑
        click(page, 2);      // 害羞
        click(page, 10);     // a blank cell after the six faces
        assertEquals("[[微笑], [害羞]]", picked.toString());
        // The text holds the bracketed names, and the ImageSpans draw them as pictures.
        assertEquals("[微笑][害羞]", edit.getText().toString());
        // There is one span per inserted face.
        assertEquals(2, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);

        click(page, 20);     // the delete cell, last on the page
        // The whole second bracketed face goes at once, not just its closing bracket.
        assertEquals("[微笑]", edit.getText().toString());
    }

    /**
     * The id passed equals the position.
     */
    private static void click(GridView page, int position) {
        page.performItemClick(page.getChildAt(position), position, position);
    }
}
