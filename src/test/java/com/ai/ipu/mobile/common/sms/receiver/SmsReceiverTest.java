/*
 * Robolectric tests that register SmsReceiver with a stub listener on the SMS received action,
 * send broadcasts carrying a hex-encoded PDU, run the main looper and check what the listener
 * recorded. The listener's return from onSmsReceive decides whether the receiver unregisters, and
 * isAbortBroadcast decides whether it aborts an ordered broadcast.
 */
package com.ai.ipu.mobile.common.sms.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ai.ipu.mobile.common.sms.listener.OnSmsReceiveListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HexFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    // SMS-DELIVER from +8613912345678, sent 2026-12-16 10:30:45 UTC, body "hellohello" (GSM 7-bit)
    private static final String PDU = "00040D91683119325476F80000622161010354000AE8329BFD4697D9EC37";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> received = new ArrayList<>();

    /**
     * done is returned from onSmsReceive and abort from isAbortBroadcast; every delivered message
     * is recorded as content|sender|time.
     */
    private OnSmsReceiveListener listener(final boolean done, final boolean abort) {
        return new OnSmsReceiveListener() {
            @Override
            public boolean onSmsReceive(String content, String phoneNumber, long time) {
                received.add(content + "|" + phoneNumber + "|" + time);
                return done;
            }

            @Override
            public boolean isAbortBroadcast(String content, String phoneNumber, long time) {
                return abort;
            }
        };
    }

    private Intent sms() {
        byte[] pdu = HexFormat.of().parseHex(PDU);
        // The pdus extra is an Object array of byte arrays, one per message part, which is the
        // shape the platform's SMS broadcast uses.
        return new Intent(SMS_RECEIVED).putExtra("pdus", new Object[]{pdu});
    }

    private Intent twoPartSms() {
        byte[] pdu = HexFormat.of().parseHex(PDU);
        // Carries the same part twice, so one broadcast yields two listener calls.
        return new Intent(SMS_RECEIVED).putExtra("pdus", new Object[]{pdu, pdu});
    }

    @Test
    public void listenerGetsTheMessageAndUnregistersWhenDone() {
        app.registerReceiver(new SmsReceiver(listener(true, false)), new IntentFilter(SMS_RECEIVED));

        app.sendBroadcast(sms());
        // Broadcast delivery is queued on the main looper, and idling runs it before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects the decoded body, the sender and the send time in milliseconds, joined by |.
        assertEquals(List.of("hellohello|+8613912345678|1797417045000"), received);

        app.sendBroadcast(sms());
        shadowOf(Looper.getMainLooper()).idle();
        // No new entry appears, because returning true from onSmsReceive left the receiver
        // unregistered.
        assertEquals(1, received.size());
    }

    @Test
    public void multiPartMessageUnregistersOnce() {
        app.registerReceiver(new SmsReceiver(listener(true, false)), new IntentFilter(SMS_RECEIVED));

        app.sendBroadcast(twoPartSms());
        shadowOf(Looper.getMainLooper()).idle();
        // Both parts reach the listener, while the later broadcast adds nothing, so the receiver
        // is gone after the first broadcast.
        assertEquals(2, received.size());

        app.sendBroadcast(sms());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
    }

    @Test
    public void abortsAnOrderedBroadcastWhenTheListenerAsks() {
        IntentFilter high = new IntentFilter(SMS_RECEIVED);
        // Priority 100 puts SmsReceiver ahead of the default-priority receiver below in the
        // ordered broadcast.
        high.setPriority(100);
        app.registerReceiver(new SmsReceiver(listener(false, true)), high);
        final List<String> later = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                later.add(intent.getAction());
            }
        }, new IntentFilter(SMS_RECEIVED));

        app.sendOrderedBroadcast(sms(), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        // The listener ran once and asked for an abort, so the lower receiver never saw the
        // broadcast.
        assertEquals(0, later.size());
    }
}
