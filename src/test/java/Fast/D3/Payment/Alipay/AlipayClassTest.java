/*
 * Exercises AlipayClass with a freshly generated RSA key installed as the app's Alipay private
 * key. pay() submits a fixed order and waits for the listener to answer. The tests check how a
 * payment result is classified, and that SignUtils signatures verify against the matching public
 * key.
 */
package Fast.D3.Payment.Alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.Config.AppConfig;
import Fast.D3.Payment.D3PayInfo;
import Fast.D3.Payment.D3PayListener;
import Fast.D3.Payment.D3PayPlatform;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlipayClassTest {
    /**
     * Static, so the 1024-bit key pair is generated once and reused by every test in the run.
     * Generating RSA keys takes noticeable time.
     */
    private static KeyPair keys;
    private Activity activity;
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The private key is stored in the config as Base64 of its encoded form, which is PKCS#8
        // for a standard RSA key. The signature test reads it back from the config before calling
        // SignUtils.sign.
        AppConfig.get(activity).Alipay.setRSA_Private(Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));
    }

    /**
     * Submits order T1 for 0.01 and then polls up to 500 rounds of 10 ms, about five seconds. Each
     * round drains the main looper, and polling stops as soon as any callback has been recorded.
     */
    private void pay() throws InterruptedException {
        AlipayClass alipay = new AlipayClass(activity);
        alipay.setD3PayListener(new D3PayListener() {
            public void onPaySuccess(D3PayPlatform p) { answers.add("success " + p); }
            public void onPayFail(D3PayPlatform p) { answers.add("fail " + p); }
            public void onPayError(D3PayPlatform p) { answers.add("error " + p); }
            public void onPayCancel(D3PayPlatform p) { answers.add("cancel " + p); }
        });
        D3PayInfo info = new D3PayInfo();
        info.TradeNo = "T1";
        info.Subject = "押金";
        info.TotalFee = 0.01d;
        alipay.submit(info);
        // The payment runs on its own thread and answers through the main looper.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void paymentReportsUnpaid() throws Exception {
        pay();
        // With no result prepared, a failure is expected rather than an error or a cancel.
        assertEquals("[fail Alipay]", answers.toString());
    }

    @Test
    public void onlyStatus9000CountsAsPaid() throws Exception {
        // answerNext supplies the result that the next payment sees. With resultStatus 9000, the
        // listener is expected to hear success.
        PayTask.answerNext("resultStatus={9000};memo={};result={out_trade_no=\"T1\";success=\"true\"}");
        pay();
        assertEquals("[success Alipay]", answers.toString());
    }

    @Test
    public void signatureVerifiesWithThePublicKey() throws Exception {
        String order = "partner=\"p\"&out_trade_no=\"T1\"&subject=\"押金\"";
        String sign = SignUtils.sign(order, AppConfig.get(activity).Alipay.getRSA_Private());
        // Verification uses SHA1WithRSA over the order's UTF-8 bytes. The test passes only if
        // SignUtils signs the same bytes with the same algorithm and returns standard Base64.
        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(order.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
    }
}
