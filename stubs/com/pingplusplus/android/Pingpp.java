/*
 * Stand-in for the Ping++ payment SDK's com.pingplusplus.android.Pingpp: lets the app's code run;
 * not the SDK. No payment channel is reached and nothing is paid: createPayment answers, on the
 * main looper, through the activity's onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data)
 * with the extras pay_result = "fail", error_msg and extra_msg. Only a test's own call of
 * setStandInPaid(true) makes it answer pay_result = "success".
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 241;

    private static volatile boolean paid = false;

    private Pingpp() {
    }

    /** For tests only: whether the next payments answer "success" (true) or "fail" (false, the default). */
    public static void setStandInPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void createPayment(final Activity activity, String charge) {
        final boolean answerPaid = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                if (answerPaid) {
                    data.putExtra("pay_result", "success");
                    data.putExtra("error_msg", "");
                    data.putExtra("extra_msg", "");
                } else {
                    data.putExtra("pay_result", "fail");
                    data.putExtra("error_msg", "channel_returns_fail");
                    data.putExtra("extra_msg", "Ping++ stand-in: unpaid");
                }
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
