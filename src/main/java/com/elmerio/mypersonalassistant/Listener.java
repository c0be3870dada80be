/*
 * Connects speech recognizer callbacks to the screen: it shows progress text in a supplied
 * TextView, and on final results passes the top candidate to an OnSpeechResult callback. The
 * supplied ToggleButton acts as the listening flag. Results are forwarded only while it is
 * checked, and both results and errors uncheck it. On error it also plays a spoken apology clip.
 */
package com.elmerio.mypersonalassistant;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class Listener implements RecognitionListener {
    private static final String TAG = "status";

    Context mContext;
     TextView tv_speech;
     ToggleButton bt_start;
     MediaPlayer mediaPlayer;
   OnSpeechResult onSpeechResult;
    /**
     * The views and callback are supplied by the caller and kept for the lifetime of this
     * listener.
     */
    public Listener(Context context, ToggleButton start,TextView speach,OnSpeechResult result) {
          this.tv_speech = speach;
          this.bt_start=start;
          this.onSpeechResult=result;
          this.mContext=context;

    }
    @Override
    public void onReadyForSpeech(Bundle params) {
        System.out.println("voice recognization ready");
        // Each callback overwrites the same text view, so it shows only the latest recognition
        // stage.
        tv_speech.setText("Speak");
    }
    @Override
    public void onBeginningOfSpeech() {
        tv_speech.setText("Hearing..");
        System.out.println("voice recognization beginned");

    }
    @Override
    public void onRmsChanged(float rmsdB) {
       }
    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.d(TAG, "onBufferReceived");
    }
    @Override
    public void onEndOfSpeech() {
        System.out.println("voice recognization ended");
     }
    @Override
    public void onError(int error) {
        Log.d(TAG, "error " + error)  ;
        tv_speech.setText("Sorry,I didn't understand what you said");
        playSound(R.raw.sorry_i_didnt_understand);

        // Unchecking marks listening as over, so a result that arrives afterwards is not
        // forwarded.
        bt_start.setChecked(false);
     }
    @Override
    public void onResults(Bundle results) {
        Log.d(TAG, "onResults " + results);
        ArrayList data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        for (int i = 0; i < data.size(); i++) {
         }
       // Only the first entry, the recognizer's top candidate, is shown and passed on; if the
       // toggle was already unchecked, the result is dropped.
       if(bt_start.isChecked()) {
           tv_speech.setText("results: " + data.get(0));

          onSpeechResult.onSpeechEnd(String.valueOf(data.get(0)));
       }
        bt_start.setChecked(false);
    }
    @Override
    public void onPartialResults(Bundle partialResults) {
        System.out.println("voice recognization partialresult ");

    }
    @Override
    public void onEvent(int eventType, Bundle params) {
        System.out.println("voice recognization event ");

    }
    /**
     * Each call creates a new player. The completion listener releases that player, and clears
     * the field only while it still holds it.
     */
    private void playSound(int value)//playing hints sounds
    {
        System.out.println("alexpersonal hintvalue play");
        mediaPlayer = MediaPlayer.create(mContext,value);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
                if(mediaPlayer==mp) {
                    mediaPlayer=null;
                }
            }
        });

    }
}
