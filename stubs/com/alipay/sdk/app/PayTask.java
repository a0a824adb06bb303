// Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask): a billing service, so every payment answers
// unpaid. Only a test's own call to answerNext may give the next payment another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={unpaid};result={}";
    private static String sNextAnswer = null;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next pay() call; later calls answer unpaid again. */
    public static synchronized void answerNext(String result) {
        sNextAnswer = result;
    }

    /**
     * Answers at once, shows no payment screen and ignores showLoading. Alipay's pay blocks until
     * the user leaves its screen.
     */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String answer = sNextAnswer == null ? UNPAID : sNextAnswer;
            sNextAnswer = null;
            return answer;
        }
    }

    public String getVersion() {
        return "stand-in";
    }
}
