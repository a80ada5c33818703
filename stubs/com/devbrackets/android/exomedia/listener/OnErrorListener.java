// Stand-in for ExoMedia 4's OnErrorListener (ExoMedia 4 is not served): told when the video fails;
// returns true when it handled the error.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
