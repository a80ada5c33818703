// Stand-in for ExoMedia 4's OnCompletionListener (ExoMedia 4 is not served): told when playback ends.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
