package com.smartadserver.android.videolibrary.error;

/**
 * <p>Base class of the ad errors sent by the player to its
 * {@link com.smartadserver.android.videolibrary.SASVideoView.OnAdErrorListener}.</p>
 */
public class SASAdError extends Exception {

    /**
     * Ad error constructor.
     *
     * @param message the error message.
     */
    public SASAdError(String message) {
        super(message);
    }
}
