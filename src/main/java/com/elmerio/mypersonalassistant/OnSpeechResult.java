/*
 * Callback that receives the recognized text once speech recognition finishes.
 */
package com.elmerio.mypersonalassistant;

public interface OnSpeechResult {
  public void onSpeechEnd(String result);

}
