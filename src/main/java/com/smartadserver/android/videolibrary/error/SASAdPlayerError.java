package com.smartadserver.android.videolibrary.error;

/**
 * <p>Error of the ad player itself, for instance when it cannot be loaded or initialized.
 * The video is then played without ads.</p>
 */
public class SASAdPlayerError extends SASAdError {

    /**
     * Ad player error constructor.
     *
     * @param message the error message.
     */
    public SASAdPlayerError(String message) {
        super(message);
    }
}
