/*
 * Sends phone-state and SMS broadcasts through the app under Robolectric and reads back what the
 * text-to-speech engine was asked to say. spoken() delivers a broadcast, finds the TextToSpeech
 * the receiver created, fires its init callback by hand with SUCCESS and returns the queued texts;
 * null means no engine was created. A fake contacts provider lets the caller lookup be checked
 * both by name and by its fallback to the number.
 */
package com.elmerio.mypersonalassistant.callsmsspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {
    Application app = RuntimeEnvironment.getApplication();

    /** The phone's contacts: one, Alice, at +15551234567. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any query with a cursor over the requested columns. It adds Alice's row only
         * when the last path segment, which Uri decodes back from Speaker's encoded "+", equals
         * the stored number.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the projection, so Speaker's getString(0) reads DISPLAY_NAME.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("+15551234567")) {
                cursor.addRow(new Object[]{"Alice"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Delivers the broadcast, lets the speech engine start, and gives what it spoke. */
    private List<String> spoken(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // Idling delivers the broadcast, so the receiver has run and created its engine before the
        // lookup below.
        shadowOf(app.getMainLooper()).idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Null when no engine has been created in this test, which is how a receiver that stayed
        // silent shows up.
        if (tts == null) {
            return null;
        }
        // The shadow engine never initializes by itself, so onInit is called by hand; only then do
        // the language, rate and pitch get set and the texts get queued.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getSpokenTextList();
    }

    /**
     * Builds the phone-state broadcast that CallBroadCastReciever reads, with the call state and
     * the caller number as extras.
     */
    private Intent call(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    @Test
    public void aRingingCallIsAnnouncedWithTheSavedSpeechSettings() {
        MyPrefs myPrefs = new MyPrefs(app);
        myPrefs.setMsgB4Name("Call from");
        myPrefs.setMsgAftrName("please answer");
        // Rate 2 selects 1.5f and pitch 0 selects 0.5f from Speaker.LEVELS, while language 2
        // selects Locale.FRENCH.
        myPrefs.setRate(2);
        myPrefs.setPitch(0);
        myPrefs.setLanguage(2);

        // The announcement joins before-message, number and after-message with single spaces;
        // 5550100 is not a contact here, so the number itself is spoken.
        assertEquals(Arrays.asList("Call from 5550100 please answer"),
                spoken(call(TelephonyManager.EXTRA_STATE_RINGING, "5550100")));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(Locale.FRENCH, shadowOf(tts).getCurrentLanguage());
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        // The engine keeps rate and pitch as the float times 100, so 1.5f is stored as 150 and
        // 0.5f as 50.
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    @Test
    public void aCallerInTheContactsIsAnnouncedByName() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // With empty messages a contact is spoken as " Alice ", while a number the provider does
        // not know falls back to " 5550100 ".
        assertEquals(Arrays.asList(" Alice "), spoken(call(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567")));
        assertEquals(Arrays.asList(" 5550100 "), spoken(call(TelephonyManager.EXTRA_STATE_RINGING, "5550100")));
    }

    @Test
    public void otherCallStatesSayNothing() {
        // Idle and off-hook states must not create an engine at all.
        assertNull(spoken(call(TelephonyManager.EXTRA_STATE_IDLE, "5550100")));
        assertNull(spoken(call(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550100")));
    }

    @Test
    public void anSmsIsAnnouncedBySenderThenRead() {
        // SMS-DELIVER from +15551234567, 7-bit text "Meeting at noon".
        byte[] pdu = HexFormat.of().parseHex("00040B915155214365F70000622161214300000FCD72999E769F41613AC8FD7EBB01");
        // Carries the raw PDU and its format under the extras that
        // Telephony.Sms.Intents.getMessagesFromIntent reads.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu})
                .putExtra("format", "3gpp");
        // Only the before-name message is set, so the announcement ends with a trailing space, and
        // the body is queued after it as a second text.
        new MyPrefs(app).setMsgB4Name("SMS from");
        assertEquals(Arrays.asList("SMS from +15551234567 ", "Meeting at noon"), spoken(sms));
    }
}
