/*
 * Presses each MyShareDialog button, found by its label through the dialog's view helper, on a
 * device without the QQ, WeChat or Weibo apps. It checks what each platform does: a listener
 * error, a toast, or a clipboard copy. The second test replaces the Weibo share API held in a
 * static field with a wrapper that records each outgoing message before passing it on. This checks
 * that a picture which cannot be downloaded is left out of the share.
 */
package Fast.Dialog;

import static com.zalvalio.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.D3.OAuth.SinaWeibo;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.beltadex.R;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyShareDialogTest {

    @Test
    public void sharingOnAPhoneWithoutTheAppsEndsInEachPlatformsOwnAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each listener callback becomes one line of text, so both the count and the exact wording
        // can be asserted.
        final List<String> answers = new ArrayList<String>();
        MyShareDialog dialog = new MyShareDialog(activity);
        dialog.setD3ShareListener(new D3ShareListener() {
            public void onComplete(D3Platform p) { answers.add("complete " + p); }
            public void onCancel(D3Platform p) { answers.add("cancel " + p); }
            public void onError(D3Platform p, String message) { answers.add("error " + p + " " + message); }
        });
        dialog.setLogo(R.drawable.fast_d3_share_weibo);
        dialog.setUrl("http://127.0.0.1/job/1");
        dialog.setTitle("兼职");
        dialog.setDescription("一份兼职");

        // QQ and Qzone: the QQ SDK reports that QQ is missing, and the listener hears it.
        click(dialog, "QQ好友");
        click(dialog, "QQ空间");
        // Two errors, one for each QQ button.
        assertEquals(2, answers.size());
        assertEquals("error QQ code:-6, msg:QQ is not installed, detail:null", answers.get(0));
        // The two errors are identical: the Qzone share reports the same QQ platform and the same
        // message.
        assertEquals(answers.get(0), answers.get(1));

        // WeChat: the code itself asks for the client and sends nothing.
        click(dialog, "微信好友");
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(dialog, "微信朋友圈");
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Weibo: no client and no account, so no sign-in answer comes and no token is kept.
        click(dialog, "新浪微博");
        assertEquals("正在分享到新浪微博", ShadowToast.getTextOfLatestToast());
        // An empty token read back shows that no sign-in finished and stored one.
        assertEquals("", SinaWeibo.AccessTokenKeeper.readAccessToken(activity).getToken());
        // Still two entries, so the WeChat and Weibo presses added nothing to the listener.
        assertEquals(2, answers.size());

        click(dialog, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the dialog's url on the clipboard as the first item of the primary
        // clip.
        assertEquals("http://127.0.0.1/job/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureThatCannotBeFetchedIsSharedWithoutIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyShareDialog dialog = new MyShareDialog(activity);
        dialog.setLogo(R.drawable.fast_d3_share_weibo);
        dialog.setUrl("http://127.0.0.1/rental/1");
        dialog.setImageUrl("http://127.0.0.1:1/x.jpg");     // a closed port: the picture never comes
        // The stand-in Weibo SDK, watched: a request that reaches it is sent.
        final IWeiboShareAPI sdk = ReflectionHelpers.getStaticField(Fast.D3.Share.SinaWeibo.class, "mWeiboShareAPI");
        final List<WeiboMultiMessage> sent = new ArrayList<WeiboMultiMessage>();
        // Every call is forwarded to the original object, so the wrapper only observes. The cast
        // expects each share request to be a SendMultiMessageToWeiboRequest.
        ReflectionHelpers.setStaticField(Fast.D3.Share.SinaWeibo.class, "mWeiboShareAPI", new IWeiboShareAPI() {
            public boolean registerApp() { return sdk.registerApp(); }
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) { return sdk.handleWeiboResponse(intent, handler); }
            public boolean sendRequest(Activity a, BaseRequest request, AuthInfo info, String token, WeiboAuthListener listener) {
                sent.add(((SendMultiMessageToWeiboRequest) request).multiMessage);
                return sdk.sendRequest(a, request, info, token, listener);
            }
        });

        click(dialog, "新浪微博");
        // The send happens some time after the click, so the test waits for it rather than
        // checking at once.
        until(() -> sent.size() == 1);
        assertEquals("http://127.0.0.1/rental/1", sent.get(0).mediaObject.actionUrl);
        // The link still goes out, but with no image object attached.
        assertNull(sent.get(0).imageObject);
    }

    /**
     * Each press drains the main looper, so toasts and callbacks posted by the click have run
     * before the next assertion.
     */
    private static void click(MyShareDialog dialog, String tag) {
        dialog.__.get(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
