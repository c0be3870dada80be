/*
 * Wraps one private SharedPreferences file with a getter and setter per key. Every getter falls
 * back to a fixed default when its key was never written. Each setter uses apply(), so a later
 * read on any MyPrefs instance sees the new value at once while the disk write happens in the
 * background.
 */
package com.elmerio.mypersonalassistant.callsmsspeaker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every setting of the app, in one SharedPreferences file. Rate, pitch and language are spinner
 * positions in SettingsActivity's arrays.
 */
public class MyPrefs {
    private final SharedPreferences prefs;

    public MyPrefs(Context context) {
        // Every MyPrefs, whichever Context of the app built it, opens the same file, so the
        // settings screen, the receivers and Speaker all share these values.
        prefs = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Notifications default to on, while the speaker and widget switches below default to off.
     */
    public boolean isNotification() { return prefs.getBoolean("notification", true); }
    public void setNotification(boolean value) { prefs.edit().putBoolean("notification", value).apply(); }

    public boolean isActiveCallSpeaker() { return prefs.getBoolean("call_speaker", false); }
    public void setActiveCallSpeaker(boolean value) { prefs.edit().putBoolean("call_speaker", value).apply(); }

    public boolean isActiveSmsSpeaker() { return prefs.getBoolean("sms_speaker", false); }
    public void setActiveSmsSpeaker(boolean value) { prefs.edit().putBoolean("sms_speaker", value).apply(); }

    public boolean isWidgetStatus() { return prefs.getBoolean("widget", false); }
    public void setWidgetStatus(boolean value) { prefs.edit().putBoolean("widget", value).apply(); }

    public void setShowingHomescreen(boolean value) { prefs.edit().putBoolean("showing_homescreen", value).apply(); }

    /**
     * Rate and pitch default to position 1, which is 1.0f in Speaker.LEVELS. Callers use the
     * stored int directly as an array index, so it must stay within 0 to 2.
     */
    public int getRate() { return prefs.getInt("rate", 1); }
    public void setRate(int value) { prefs.edit().putInt("rate", value).apply(); }

    public int getPitch() { return prefs.getInt("pitch", 1); }
    public void setPitch(int value) { prefs.edit().putInt("pitch", value).apply(); }

    /**
     * Position 0 selects Locale.US in Speaker.LANGUAGES; valid positions run from 0 to 6.
     */
    public int getLanguage() { return prefs.getInt("language", 0); }
    public void setLanguage(int value) { prefs.edit().putInt("language", value).apply(); }

    /**
     * Both message texts default to empty, so an unset announcement is just the name with a space
     * on each side, as SpeakersTest expects.
     */
    public String getMsgB4Name() { return prefs.getString("msg_b4_name", ""); }
    public void setMsgB4Name(String value) { prefs.edit().putString("msg_b4_name", value).apply(); }

    public String getMsgAftrName() { return prefs.getString("msg_aftr_name", ""); }
    public void setMsgAftrName(String value) { prefs.edit().putString("msg_aftr_name", value).apply(); }

    public String getAdmobFullpageId() { return "YOUR_ADMOB_FULLPAGE_UNIT_ID"; }
}
