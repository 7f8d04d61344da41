/*
 * Abstract callback for an SMS receiver: the raw message is stored through setSmsMessage, then
 * isAbortBroadcast and onSmsReceive are asked about its body, sender and send time.
 */
package com.ai.ipu.mobile.common.sms.listener;

import android.telephony.SmsMessage;

/**
 * 监听短信接收，并解析短信内容
 */
public abstract class OnSmsReceiveListener {
    private SmsMessage sms;

    /**
     * 监听到短信后实现相关必要操作
     * 
     * @param content
     *            : 短信内容
     * @param phoneNumber
     *            ：短信发送者电话号码
     * @param time
     *            ：在毫秒里返回消息发送时间
     */
    public abstract boolean onSmsReceive(String content, String phoneNumber, long time);

    /**
     * 短信是否需要中断短信发送
     */
    public boolean isAbortBroadcast(String content, String phoneNumber, long time) {
        // By default the broadcast is never aborted, so other receivers still get the message.
        return false;
    }

    public void setSmsMessage(SmsMessage sms) {
        this.sms = sms;
    }

    public SmsMessage getSmsMessage() {
        return sms;
    }

}
