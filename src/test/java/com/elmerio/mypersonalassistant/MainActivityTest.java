/*
 * Drives MainActivity under Robolectric. Each test starts from a freshly set-up activity, then
 * either fires the shadow SpeechRecognizer's callbacks or sends battery broadcasts, and checks the
 * started intents, the text view, the toggle and the posted notifications. A recognizer intent is
 * only recorded once the toggle has been clicked, so the speech tests click it first.
 */
package com.elmerio.mypersonalassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elmerio.mypersonalassistant.callsmsspeaker.MyPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ToggleButton toggle;
    TextView speech;

    @Before
    public void launch() {
        // setup() runs the lifecycle through resume, so onCreate has already registered the
        // battery receiver before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        toggle = activity.findViewById(R.id.bt_start);
        speech = activity.findViewById(R.id.tv_speech);
    }

    /**
     * Offers two candidates with the phrase first; the tests expect only the first one to be shown
     * and searched, with "other" ignored.
     */
    private void hear(String phrase) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase, "other")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    @Test
    public void checkingTheToggleListensAndTheResultIsSearched() {
        // performClick flips the ToggleButton to checked, which fires onCheckedChanged(true) and
        // startListening.
        toggle.performClick();
        Intent listening = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));

        hear("weather today");
        assertEquals("results: weather today", speech.getText().toString());
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("weather today", search.getStringExtra(SearchManager.QUERY));
        // After a result the toggle is expected back off, ready for another phrase.
        assertFalse(toggle.isChecked());
    }

    @Test
    public void aResultAfterTheToggleWasSwitchedOffIsDropped() {
        // The first click starts listening and the second unchecks the toggle before any result
        // arrives.
        toggle.performClick();
        toggle.performClick();
        hear("weather today");
        // A null next activity means no search intent was started for the late result.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(speech.getText().toString().startsWith("results"));
    }

    @Test
    public void anErrorSaysSorryAndUnchecksTheToggle() {
        // Records every data source handed to a MediaPlayer and reports a 1000 ms duration with no
        // preparation delay, so the error path can be checked for exactly one sound.
        final List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        toggle.performClick();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("Sorry,I didn't understand what you said", speech.getText().toString());
        assertEquals(1, played.size());
        assertFalse(toggle.isChecked());
    }

    @Test
    public void theSettingsButtonOpensSettings() {
        activity.findViewById(R.id.bt_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Scale is fixed at 100, so the level equals the percentage, e.g. level 10 reads as 10%.
     * Returns the first active notification's text, or null when nothing was posted.
     */
    private String batteryNotification(int level, int status) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
        activity.sendBroadcast(battery);
        // Idling the main looper delivers the broadcast to the registered receiver before
        // notifications are read.
        shadowOf(activity.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getActiveNotifications().length == 0) {
            return null;
        }
        String text = shadowOf(manager.getActiveNotifications()[0].getNotification()).getContentText().toString();
        // Clearing all notifications keeps each call independent of what the previous one posted.
        manager.cancelAll();
        return text;
    }

    @Test
    public void batteryBroadcastsPostNotificationsOnlyWhileTheyAreOn() {
        // Ten percent while discharging warns and a full battery reports charged, while fifty
        // percent while charging posts nothing.
        assertEquals("Warning! low battery 10%", batteryNotification(10, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("Battery fully charged", batteryNotification(100, BatteryManager.BATTERY_STATUS_FULL));
        assertNull(batteryNotification(50, BatteryManager.BATTERY_STATUS_CHARGING));

        // The setting is changed after the receiver was registered and still takes effect, so the
        // preference is read each time a broadcast arrives.
        new MyPrefs(activity).setNotification(false);
        assertNull(batteryNotification(10, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertNull(batteryNotification(100, BatteryManager.BATTERY_STATUS_FULL));

        new MyPrefs(activity).setNotification(true);
        // Notifications are back on, so a null result here comes only from onDestroy having
        // unregistered the receiver.
        controller.destroy();
        assertNull(batteryNotification(10, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }
}
