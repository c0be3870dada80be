/*
 * Checks SettingsActivity under Robolectric. Tests either write MyPrefs first and check what the
 * screen shows on opening, or click its views and then read back MyPrefs, component enabled
 * states, toasts, dialogs, started services and window-manager views. open() asserts that creating
 * the screen starts the speech-data check and consumes that intent, so later
 * getNextStartedActivity calls only see what the test itself caused.
 */
package com.elmerio.mypersonalassistant;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.elmerio.mypersonalassistant.callsmsspeaker.CallBroadCastReciever;
import com.elmerio.mypersonalassistant.callsmsspeaker.MyPrefs;
import com.elmerio.mypersonalassistant.callsmsspeaker.SmsBroadCastReciever;
import com.elmerio.mypersonalassistant.floating_work.FloatingShortcutService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * JUnit makes a new instance for each test, and Robolectric gives each test a fresh
     * application, so these prefs start from their defaults every time.
     */
    Application app = RuntimeEnvironment.getApplication();
    MyPrefs myPrefs = new MyPrefs(app);

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, which keeps the check intent out
        // of later assertions.
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
        return activity;
    }

    /**
     * Clicks one switch, then expects its receiver component in the given enabled state and the
     * given text as the latest toast.
     */
    private void turn(SettingsActivity activity, int id, Class<?> receiver, int state, String toast) {
        activity.findViewById(id).performClick();
        // Reads the state through the package manager, so this passes only if the click called
        // setComponentEnabledSetting for that receiver.
        assertEquals(state, app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, receiver)));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedSettingsAreShownOnOpening() {
        myPrefs.setActiveCallSpeaker(true);
        myPrefs.setActiveSmsSpeaker(true);
        myPrefs.setWidgetStatus(true);
        myPrefs.setNotification(false);
        // Stored positions 2, 0 and 4 are expected to select High, Low and Japanese, so the
        // spinner arrays must keep the order of Speaker.LEVELS and Speaker.LANGUAGES.
        myPrefs.setRate(2);
        myPrefs.setPitch(0);
        myPrefs.setLanguage(4);
        SettingsActivity activity = open();
        assertTrue(((Switch) activity.findViewById(R.id.switch_activator_caller)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.switch_activator_sms)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.switch_widgets)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.switch_notifications)).isChecked());
        assertEquals("High", ((Spinner) activity.findViewById(R.id.spinner_rate)).getSelectedItem());
        assertEquals("Low", ((Spinner) activity.findViewById(R.id.spinner_pitch)).getSelectedItem());
        assertEquals("Japanese", ((Spinner) activity.findViewById(R.id.spinner_lang)).getSelectedItem());
    }

    @Test
    public void switchesStoreTheirValueAndTurnTheSpeakersOnAndOff() {
        SettingsActivity activity = open();
        // Each speaker switch is clicked twice: first enabled with its pref true, then disabled
        // with its pref false. The toast texts are matched exactly as the activity spells them.
        turn(activity, R.id.switch_activator_caller, CallBroadCastReciever.class, COMPONENT_ENABLED_STATE_ENABLED, "Caller name speaker Activated");
        assertTrue(myPrefs.isActiveCallSpeaker());
        turn(activity, R.id.switch_activator_caller, CallBroadCastReciever.class, COMPONENT_ENABLED_STATE_DISABLED, "Speaking Caller speaker name Deativated");
        assertFalse(myPrefs.isActiveCallSpeaker());
        turn(activity, R.id.switch_activator_sms, SmsBroadCastReciever.class, COMPONENT_ENABLED_STATE_ENABLED, "SMS speaker Activated");
        assertTrue(myPrefs.isActiveSmsSpeaker());
        turn(activity, R.id.switch_activator_sms, SmsBroadCastReciever.class, COMPONENT_ENABLED_STATE_DISABLED, "SMS speaker Deativated");
        assertFalse(myPrefs.isActiveSmsSpeaker());

        // Notifications default to on, so a single click must store false.
        activity.findViewById(R.id.switch_notifications).performClick();
        assertFalse(myPrefs.isNotification());
    }

    @Test
    public void spinnerPicksAreStored() {
        // setSelection alone does not deliver onItemSelected, which is why the main looper is
        // idled before the prefs are read.
        SettingsActivity activity = open();
        ((Spinner) activity.findViewById(R.id.spinner_rate)).setSelection(0);
        ((Spinner) activity.findViewById(R.id.spinner_pitch)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.spinner_lang)).setSelection(6);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, myPrefs.getRate());
        assertEquals(2, myPrefs.getPitch());
        assertEquals(6, myPrefs.getLanguage());
    }

    /**
     * Clicks a message row, types into the dialog's field and presses OK, which must both save the
     * text and dismiss the dialog.
     */
    private void typeMessage(SettingsActivity activity, int row, String text) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.set_msg)).setText(text);
        dialog.findViewById(R.id.ok_bt).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMessageDialogsSaveWhatWasTyped() {
        myPrefs.setMsgAftrName("is calling");
        SettingsActivity activity = open();
        // Opening the after-name dialog must prefill the text saved before the screen opened.
        activity.findViewById(R.id.ll_aftr_msg).performClick();
        assertEquals("is calling", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.set_msg)).getText().toString());

        typeMessage(activity, R.id.ll_b4_msg, "Call from");
        typeMessage(activity, R.id.ll_aftr_msg, "please answer");
        assertEquals("Call from", myPrefs.getMsgB4Name());
        assertEquals("please answer", myPrefs.getMsgAftrName());
    }

    private String shownDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The help and about dialogs are expected to hold their TextView as the first child of
        // appcompat's custom panel.
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        return ((TextView) custom.getChildAt(0)).getText().toString();
    }

    @Test
    public void helpAndAboutOpen() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.linear_layout_help).performClick();
        assertTrue(shownDialogText().startsWith("Speak caller name"));
        activity.findViewById(R.id.linear_layout_about).performClick();
        assertEquals(activity.getString(R.string.about), shownDialogText());
    }

    @Test
    public void backOpensTheMainScreen() {
        SettingsActivity activity = open();
        // Back is expected to start MainActivity explicitly and finish the settings screen, not
        // just pop it.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theVoiceDataCheckMakesTheSpeechEngineOrAsksToInstallIt() {
        SettingsActivity activity = open();
        Intent check = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // A passing voice-data check must create the static engine and start nothing else.
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        assertNotNull(SettingsActivity.myTTS);
        assertSame(SettingsActivity.myTTS, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        // Missing voice data must instead launch the engine's install screen.
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theWidgetSwitchShowsAndRemovesTheFloatingShortcut() {
        // With overlay permission already granted, the switch goes straight to starting the
        // service, with no permission request.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity activity = open();
        ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        // Counting the existing windows first means the service's view is the one at index windows
        // once it is added.
        int windows = windowManager.getViews().size();
        activity.findViewById(R.id.switch_widgets).performClick();
        assertTrue(myPrefs.isWidgetStatus());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingShortcutService.class.getName(), started.getComponent().getClassName());
        // A started service is only recorded, so it is built from that intent and created here to
        // run onCreate and add the view.
        ServiceController<FloatingShortcutService> service = Robolectric.buildService(FloatingShortcutService.class, started).create();
        assertEquals(windows + 1, windowManager.getViews().size());

        // The tap starts MainActivity from a Service context, which is why FLAG_ACTIVITY_NEW_TASK
        // must be set.
        windowManager.getViews().get(windows).performClick();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        assertTrue((tapped.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The second click must store false and stop the service, and destroying it must remove
        // exactly the one view it added.
        activity.findViewById(R.id.switch_widgets).performClick();
        assertFalse(myPrefs.isWidgetStatus());
        assertEquals(FloatingShortcutService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(windows, windowManager.getViews().size());
    }

    @Test
    public void withoutOverlayPermissionTheWidgetSwitchAsksForIt() {
        // Without permission the switch must open the system overlay settings for this package
        // instead of starting the service.
        ShadowSettings.setCanDrawOverlays(false);
        SettingsActivity activity = open();
        Switch widgets = activity.findViewById(R.id.switch_widgets);
        widgets.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());

        // A cancelled request must leave the switch unchecked, the pref false and no service
        // started.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(widgets.isChecked());
        assertFalse(myPrefs.isWidgetStatus());
        assertTrue(shadowOf(app).getNextStartedService() == null);

        // The permission is granted before RESULT_OK arrives, as it would be after the user allows
        // it in system settings; the switch, the pref and the service must then all turn on.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(widgets.isChecked());
        assertTrue(myPrefs.isWidgetStatus());
        assertEquals(FloatingShortcutService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
