/*
 * Runs the launcher screen's speech search. onCreate builds one SpeechRecognizer and gives its
 * Listener this activity as the OnSpeechResult callback, so a recognised phrase comes back through
 * onSpeechEnd and leaves as a web-search intent. The battery receiver is registered at the end of
 * onCreate and unregistered in onDestroy, so it lives exactly as long as this activity, and
 * onDestroy also releases the recognizer.
 */
package com.elmerio.mypersonalassistant;

import android.app.SearchManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Launcher screen. Checking bt_start listens for one phrase, which Listener shows in tv_speech and
 * which is then searched on the web. Battery notifications are posted while this screen exists.
 */
public class MainActivity extends AppCompatActivity implements OnSpeechResult {
    ToggleButton bt_start;
    TextView tv_speech;
    SpeechRecognizer speechRecognizer;
    /**
     * Created with the activity so that the instance passed to registerReceiver is the same one
     * unregisterReceiver later removes.
     */
    BatteryLevelReceiver batteryLevelReceiver = new BatteryLevelReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bt_start = findViewById(R.id.bt_start);
        tv_speech = findViewById(R.id.tv_speech);

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // The activity is passed twice, once as the Context and once as the OnSpeechResult that
        // receives the final phrase.
        speechRecognizer.setRecognitionListener(new Listener(this, bt_start, tv_speech, this));
        bt_start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the switch to checked starts listening; unchecking reaches this listener
                // but calls nothing on the recognizer.
                if (isChecked) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    // The free-form model is for open phrases, since the result becomes an
                    // arbitrary search query.
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    speechRecognizer.startListening(intent);
                }
            }
        });
        findViewById(R.id.bt_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        // ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the current battery state
        // right after registering, not only on later changes.
        registerReceiver(batteryLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onSpeechEnd(String result) {
        // The recognised text goes unchanged into SearchManager.QUERY; which app runs the search
        // is left to intent resolution.
        Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
        search.putExtra(SearchManager.QUERY, result);
        startActivity(search);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate before the recognizer is destroyed and the
        // activity goes away.
        unregisterReceiver(batteryLevelReceiver);
        speechRecognizer.destroy();
        super.onDestroy();
    }
}
