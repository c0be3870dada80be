package com.elmerio.mypersonalassistant.callsmsspeaker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks texts with the rate, pitch and language saved in MyPrefs, and builds the announcement of
 * a caller or an SMS sender. Used by CallBroadCastReciever and SmsBroadCastReciever.
 */
public class Speaker implements TextToSpeech.OnInitListener {
    /** In the order of SettingsActivity.language. */
    static final Locale[] LANGUAGES = {Locale.US, Locale.UK, Locale.FRENCH, Locale.ITALIAN,
            Locale.JAPANESE, Locale.CHINESE, Locale.GERMAN};
    /** Low, Medium and High, for both rate and pitch. */
    static final float[] LEVELS = {0.5f, 1.0f, 1.5f};

    private final MyPrefs myPrefs;
    private final String[] texts;
    private final TextToSpeech tts;

    private Speaker(Context context, String[] texts) {
        this.myPrefs = new MyPrefs(context);
        this.texts = texts;
        this.tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    /** Speaks the texts one after another once the speech engine is ready. */
    public static void speak(Context context, String... texts) {
        new Speaker(context, texts);
    }

    /** "<before-name message> <name> <after-name message>" for this phone number. */
    public static String announcement(Context context, String number) {
        MyPrefs myPrefs = new MyPrefs(context);
        return myPrefs.getMsgB4Name() + " " + contactName(context, number) + " " + myPrefs.getMsgAftrName();
    }

    /** The contact's display name for the number, or the number when no contact matches. */
    private static String contactName(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return number;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : number;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        tts.setLanguage(LANGUAGES[myPrefs.getLanguage()]);
        tts.setSpeechRate(LEVELS[myPrefs.getRate()]);
        tts.setPitch(LEVELS[myPrefs.getPitch()]);
        for (String text : texts) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }
}
