/*
 * Decodes each PDU of an incoming SMS broadcast and passes its body, sender and send time to one
 * OnSmsReceiveListener. For each segment, the listener decides whether to abort the broadcast and
 * whether this receiver should unregister itself.
 */
package com.ai.ipu.mobile.common.sms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.ai.ipu.mobile.common.sms.listener.OnSmsReceiveListener;

/**
 * 继承BroadcastReceiver,监听短息接收指令，配合OnSmsReceiveListener使用
 */
public class SmsReceiver extends BroadcastReceiver {
    private OnSmsReceiveListener listener;

    public SmsReceiver(OnSmsReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The "pdus" extra holds one byte array per segment, so a long message reaches the
        // listener as several separate calls.
        Object[] pdus = (Object[]) bundle.get("pdus");
        String phoneNumber = null;
        String content = null;
        long time = 0;
        boolean unregistered = false;
        for (Object pdu : pdus) {
            byte[] pdusmessage = (byte[]) pdu;
            SmsMessage sms = SmsMessage.createFromPdu(pdusmessage);

            // 短信内容
            content = sms.getMessageBody();

            // 短信来源的电话号码
            phoneNumber = sms.getOriginatingAddress();

            // 获得短信接收的时间
            time = sms.getTimestampMillis();

            // The message is stored before the two calls below so that getSmsMessage returns the
            // segment being judged.
            listener.setSmsMessage(sms);

            // 如果短信需要终止发送，则调用该方法
            if (listener.isAbortBroadcast(content, phoneNumber, time)) {
                this.abortBroadcast();
            }

            // 如果返回true说明已经取得想要的短信，正则匹配由用户实现；多条分段时只注销一次
            if (listener.onSmsReceive(content, phoneNumber, time) && !unregistered) {
                context.unregisterReceiver(this);
                unregistered = true;
            }
        }
    }

}
