/*
 * Settings screen that loads stored preferences into its switches and spinners and writes every
 * change back through MyPrefs. The caller and SMS switches also enable or disable their broadcast
 * receiver components. The widget switch starts or stops the floating shortcut service after
 * checking overlay permission, and the notifications switch stores the flag the battery receiver
 * reads. onCreate checks for text-to-speech data and builds the engine from the result. Two
 * interstitial ads run alongside: one is shown after 15 seconds in the foreground, the other from
 * several handlers whenever one is loaded.
 */
package com.elmerio.mypersonalassistant;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elmerio.mypersonalassistant.callsmsspeaker.CallBroadCastReciever;
import com.elmerio.mypersonalassistant.callsmsspeaker.MyPrefs;
import com.elmerio.mypersonalassistant.callsmsspeaker.SmsBroadCastReciever;
import com.elmerio.mypersonalassistant.floating_work.FloatingShortcutService;

@SuppressLint("NewApi")
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener,TextToSpeech.OnInitListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so the engine is shared by every instance of this activity; onDestroy stops and
     * shuts it down.
     */
    static TextToSpeech myTTS;
    /**
     * Request code that onActivityResult matches to the overlay permission screen;
     * MY_DATA_CHECK_CODE below marks the text-to-speech data check.
     */
    public static  int OVERLAY_PERMISSION_REQ_CODE = 1234;
    private int MY_DATA_CHECK_CODE = 0;

    Switch sw_activatorCaller,sw_activatorSms,sw_notifications,sw_widgets;
    LinearLayout llHelp,llAbout,llMsgB4,llMsgAfter;
    MyPrefs myPrefs;
    Spinner rateSpinner, pitchSpinner, langSpinner;
    Interstitial interstitial_Ad;
    /**
     * Spinners store the selected position, not the label, so the order of these arrays fixes what
     * each stored index means; reordering them changes the meaning of saved settings.
     */
    String[] rate = {"Low","Medium","High"};
    String [] pitch = {"Low","Medium","High"};
    String [] language  = {"US","UK","French","Italian","Japanese","Chinese","German"};

    InterstitialAd mInterstitialAd;
    private Handler handler1 = new Handler();
    int count1,count2,count3;

    Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);


        // The first ad is requested and shown right away; the closed callback below loads the next
        // one.
        interstitial_Ad = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");

        interstitial_Ad.loadAd();


        interstitial_Ad.showAd();



        interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {

            }
        });
        interstitial_Ad.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {

            }
        });
        interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {

            }
        });
        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                System.out.println("jordanclosed");
                interstitial_Ad.loadAd();
            }
        });
        interstitial_Ad.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {

            }
        });


        // Preferences must exist before initComponents reads them into the switches. The switches
        // are filled before addListners attaches handlers, so setting their initial states fires
        // no change handler and writes nothing back.
        myPrefs =new MyPrefs(getApplicationContext());
        initComponents();
        addListners();
            Intent checkTTSIntent = new Intent();
            checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // The result arrives in onActivityResult under MY_DATA_CHECK_CODE, which then builds
            // the engine or opens the installer.
            startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);

        speechSettingsInitComponents();
        speechSettingsSetSpinners();
        speechSettingsAddListners();
        // This is the only place mInterstitialAd is created; the click and change handlers call
        // isLoaded on it, so it must be set up here in onCreate.
        adMobFullPageAd();


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == MY_DATA_CHECK_CODE) {
            // With the data present, the engine is built with this activity as its init listener;
            // otherwise the platform installer is opened and no engine is created.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                myTTS = new TextToSpeech(this, this);

            }
            else {
                Intent installTTSIntent = new Intent();
                installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTSIntent);
            }
        }
        // This request is only made from the API 23+ branch of onCheckedChanged, so
        // canDrawOverlays is only reached where it exists.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (!Settings.canDrawOverlays(this)) {
               // The user had turned the switch on to get here, so unchecking it fires
               // onCheckedChanged, which saves the widget flag as off and stops the service.
               sw_widgets.setChecked(false);
            } else{
                // The switch is already on, so setChecked(true) changes nothing and fires no
                // handler; that is why the flag is saved and the service started directly here.
                sw_widgets.setChecked(true);
                myPrefs.setWidgetStatus(true);
                startService(new Intent(getApplicationContext(), FloatingShortcutService.class));

            }
        }
    }
    private void initComponents() {
        sw_activatorCaller=findViewById(R.id.switch_activator_caller);
        sw_activatorSms=findViewById(R.id.switch_activator_sms);
        sw_notifications=findViewById(R.id.switch_notifications);
        sw_widgets=findViewById(R.id.switch_widgets);
        llHelp=findViewById(R.id.linear_layout_help);
        llAbout=findViewById(R.id.linear_layout_about);
        sw_activatorCaller.setChecked(myPrefs.isActiveCallSpeaker());
        sw_activatorSms.setChecked(myPrefs.isActiveSmsSpeaker());
        sw_notifications.setChecked(myPrefs.isNotification());

        sw_widgets.setChecked(myPrefs.isWidgetStatus());
    }
    private void addListners() {
        sw_activatorCaller.setOnCheckedChangeListener(this);
        sw_activatorSms.setOnCheckedChangeListener(this);
        sw_notifications.setOnCheckedChangeListener(this);
        sw_widgets.setOnCheckedChangeListener(this);
        llHelp.setOnClickListener(this);
        llAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.linear_layout_help:
                // A loaded full-page ad is shown first, then the help dialog; if no ad is loaded,
                // the dialog appears alone.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                new AlertDialog.Builder(this).setView(R.layout.custom_hellp)
                        .setPositiveButton("close", null).create().show();

                break;
            case R.id.linear_layout_about:

                new AlertDialog.Builder(this)
                        .setView(R.layout.custom_about)
                        .setPositiveButton("close",null).create().show();

                break;
        }
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onInit(int status) {
    }
    @Override
    protected void onDestroy() {
        if (myTTS != null) {
            // Stops any speech in progress and frees the engine; the null check covers runs where
            // the data check failed and no engine was built.
            myTTS.stop();
            myTTS.shutdown();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Back opens MainActivity as a new start and finishes this screen instead of returning
        // through the back stack.
        Intent back =new Intent(this,MainActivity.class);
        startActivity(back);
        finish();
    }
    private void speechSettingsInitComponents() {

        llMsgB4=findViewById(R.id.ll_b4_msg);
        llMsgAfter=findViewById(R.id.ll_aftr_msg);

        rateSpinner = findViewById(R.id.spinner_rate);
        pitchSpinner = findViewById(R.id.spinner_pitch);
        langSpinner = findViewById(R.id.spinner_lang);

    }

    private void speechSettingsSetSpinners() {

        ArrayAdapter<String> aRate = new ArrayAdapter<String>(
                this, android.R.layout.simple_dropdown_item_1line, rate);

        aRate.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        rateSpinner.setAdapter(aRate);

        ArrayAdapter<String> aPitch = new ArrayAdapter<String>(
                this, android.R.layout.simple_dropdown_item_1line, pitch );

        aPitch.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        pitchSpinner.setAdapter(aPitch);

        ArrayAdapter<String> aLang = new ArrayAdapter<String>(
                this, android.R.layout.simple_dropdown_item_1line, language );

        aLang.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        langSpinner.setAdapter(aLang);


    }

    private void speechSettingsAddListners() {
        // Each stored index is used as a spinner position, so it must fit its array: 0 to 2 for
        // rate and pitch, 0 to 6 for language.
        rateSpinner.setSelection(myPrefs.getRate());
        pitchSpinner.setSelection(myPrefs.getPitch());
        langSpinner.setSelection(myPrefs.getLanguage());
        rateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Saves the selected position as the rate index, e.g. selecting "High" stores 2.
                int index = parent.getSelectedItemPosition();
                myPrefs.setRate(index);

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        pitchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Changing pitch also shows a loaded ad before saving the new index.
                if(mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                int index = parent.getSelectedItemPosition();
                myPrefs.setPitch(index);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                int index = parent.getSelectedItemPosition();
                // Language is saved as its array position, e.g. "French" stores 2.
                myPrefs.setLanguage(index);


            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        llMsgB4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Option 0 edits the value from getMsgB4Name; the other click below passes 1 for
                // getMsgAftrName.
                alertMessage(myPrefs.getMsgB4Name(),0);

            }
        });

        llMsgAfter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                alertMessage(myPrefs.getMsgAftrName(),1);

            }
        });

    }
    /**
     * Opens a dialog prefilled with msg. Pressing OK saves the edited text with setMsgB4Name when
     * option is 0, or with setMsgAftrName for any other value, then closes the dialog. Dismissing
     * it any other way saves nothing.
     */
    protected void alertMessage(String msg,final int option) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_b4_aftr_name);
        final EditText set_msg = dialog.findViewById(R.id.set_msg);
        set_msg.setText(msg);
        dialog.show();
        Window window = dialog.getWindow();
        // The window is made full width with a height that fits its content, and its default
        // background is replaced by a transparent one.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Button ok = dialog.findViewById(R.id.ok_bt);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            if(option==0){
                myPrefs.setMsgB4Name(set_msg.getText().toString());
            }else{

                myPrefs.setMsgAftrName(set_msg.getText().toString());
            }
                dialog.dismiss();

            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch compares the view against one switch, so one call handles exactly one of the
        // four switches.
        if(buttonView==sw_activatorCaller){

            // count1 goes from 0 to 1 and is reset to 0 at once, so every toggle of the caller
            // switch reaches the ad check.
            count1++;
            if(count1==1) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                count1 = 0;
            }
            // Enabling or disabling the receiver component decides whether the system delivers its
            // broadcasts at all, while the stored flag records the choice. DONT_KILL_APP keeps the
            // running process alive through the change.
            ComponentName componentName = new ComponentName(this, CallBroadCastReciever.class);
            PackageManager packageManager = getPackageManager();
            if(sw_activatorCaller.isChecked()) {
                myPrefs.setActiveCallSpeaker(true);
                packageManager.setComponentEnabledSetting(componentName, PackageManager
                        .COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                Toast.makeText(this,"Caller name speaker Activated",Toast.LENGTH_SHORT).show();
            }else{
                myPrefs.setActiveCallSpeaker(false);
                packageManager.setComponentEnabledSetting(componentName, PackageManager
                        .COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                Toast.makeText(this,"Speaking Caller speaker name Deativated",Toast.LENGTH_SHORT).show();



            }
        }
        if(buttonView==sw_activatorSms){

            // The SMS receiver follows the same pattern, without the ad check.
            ComponentName componentName = new ComponentName(this, SmsBroadCastReciever.class);
            PackageManager packageManager = getPackageManager();
            if(sw_activatorSms.isChecked()) {
                myPrefs.setActiveSmsSpeaker(true);
                packageManager.setComponentEnabledSetting(componentName, PackageManager
                        .COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                Toast.makeText(this,"SMS speaker Activated",Toast.LENGTH_SHORT).show();
            }else{
                myPrefs.setActiveSmsSpeaker(false);
                packageManager.setComponentEnabledSetting(componentName, PackageManager
                        .COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                Toast.makeText(this,"SMS speaker Deativated",Toast.LENGTH_SHORT).show();

            }
        }
        if(buttonView==sw_notifications){
            if(sw_notifications.isChecked()) {
                // This flag is what BatteryLevelReceiver checks before posting either battery
                // notification.
                myPrefs.setNotification(true);
            }else{

                myPrefs.setNotification(false);
            }
        }
        if(buttonView==sw_widgets){
            // From API 23, drawing overlays needs a runtime grant; older versions start or stop
            // the service with no check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (sw_widgets.isChecked() && !Settings.canDrawOverlays(SettingsActivity.this)) {

                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    // Turned on without permission, the switch and service are settled later in
                    // onActivityResult.
                    startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                }else{

                    // Reached when the switch is turned off, or turned on with permission already
                    // granted.
                    if(sw_widgets.isChecked()){

                        myPrefs.setWidgetStatus(true);
                        myPrefs.setShowingHomescreen(false);
                        startService(new Intent(getApplicationContext(), FloatingShortcutService.class));

                    }else{
                        myPrefs.setWidgetStatus(false);

                        stopService(new Intent(getApplicationContext(), FloatingShortcutService.class));
                   }
                }

            }else {
                if(sw_widgets.isChecked()){

                    myPrefs.setWidgetStatus(true);
                    myPrefs.setShowingHomescreen(false);
                    startService(new Intent(getApplicationContext(), FloatingShortcutService.class));

                }else{
                    myPrefs.setWidgetStatus(false);
                    stopService(new Intent(getApplicationContext(), FloatingShortcutService.class));
                }
            }
        }

    }
    @Override
    protected void onResume() {
        // The ad task runs 15 seconds after each resume, and onPause removes it. It only fires if
        // the screen stays in the foreground that long, and each resume restarts the countdown.
        handler1.postDelayed(mShowFullPageAdTask, 15000);
        super.onResume();
    }

    @Override
    protected void onPause() {
        handler1.removeCallbacks(mShowFullPageAdTask);

        super.onPause();
    }
    /**
     * Requests an ad and shows it at once if one is already loaded; otherwise the loaded callback
     * registered here shows it when it arrives. This closed callback does nothing, whereas the one
     * set in onCreate loads another ad.
     */
    Runnable mShowFullPageAdTask = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {



                    interstitial_Ad.loadAd();
                    if (interstitial_Ad.isAdLoaded())
                        interstitial_Ad.showAd();


                    interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
                        @Override
                        public void adLoaded() {
                            if (interstitial_Ad.isAdLoaded())
                                interstitial_Ad.showAd();




                        }
                    });
                    interstitial_Ad.setOnAdOpenedCallback(new OnAdOpened() {
                        @Override
                        public void adOpened() {

                        }
                    });
                    interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {
                        @Override
                        public void adClicked() {

                        }
                    });
                    interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
                        @Override
                        public void onAdClosed() {

                        }
                    });
                    interstitial_Ad.setOnAdErrorCallback(new OnAdError() {
                        @Override
                        public void adError(String error) {

                        }
                    });



                }
            });
        }
        };

    /**
     * Builds the second interstitial with the unit id from MyPrefs and requests its first ad. It
     * requests a new one after every close, so a later isLoaded check can find one ready.
     */
    private void adMobFullPageAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(new MyPrefs(this).getAdmobFullpageId());

         requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }
    private void requestNewInterstitial() {
        // A fresh default request is built for every load.
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }
}
