package com.elmerio.mypersonalassistant.callsmsspeaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Announces the sender of an incoming SMS, then reads its text. Enabled by the SMS switch in
 * SettingsActivity.
 */
public class SmsBroadCastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // The parts of a long SMS arrive together and are read as one text.
        StringBuilder text = new StringBuilder();
        for (SmsMessage message : messages) {
            text.append(message.getMessageBody());
        }
        Speaker.speak(context, Speaker.announcement(context, messages[0].getOriginatingAddress()),
                text.toString());
    }
}
