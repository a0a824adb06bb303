/*
 * Drives the QQ and WeChat login helpers on an activity where neither client app is installed.
 * Each D3OAuthListener callback is recorded as a line of text, so a test can compare the whole
 * sequence at once. Each test idles the main looper after login, so work posted to the main thread
 * has run before the check.
 */
package Fast.D3.OAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.D3.D3OAuthListener;
import Fast.D3.D3Platform;
import Fast.D3.D3UserInfo;

import android.app.Activity;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class D3LoginTest {
    private Activity activity;
    /**
     * Holds one entry per callback, written as the kind followed by the platform, so the list's
     * toString shows both order and count.
     */
    private final List<String> answers = new ArrayList<String>();
    private final D3OAuthListener listener = new D3OAuthListener() {
        public void onComplete(D3Platform p, D3UserInfo user) { answers.add("complete " + p); }
        public void onError(D3Platform p) { answers.add("error " + p); }
        public void onCancel(D3Platform p) { answers.add("cancel " + p); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void qqLoginWithoutQqEndsInOnError() {
        new QQ(activity).login(listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one answer is expected: an error for QQ, with no complete and no cancel.
        assertEquals("[error QQ]", answers.toString());
    }

    @Test
    public void weixinLoginWithoutWeChatAsksForTheClientAndAnswersNothing() {
        new WeiXin(activity).login(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        // For WeChat only a toast is expected, and the listener receives nothing at all.
        assertTrue(answers.isEmpty());
    }
}
