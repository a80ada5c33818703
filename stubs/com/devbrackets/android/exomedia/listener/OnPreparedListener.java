// Stand-in for ExoMedia 4's OnPreparedListener (ExoMedia 4 is not served): told when the video is ready.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
