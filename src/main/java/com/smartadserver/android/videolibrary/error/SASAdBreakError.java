package com.smartadserver.android.videolibrary.error;

/**
 * <p>Error of a whole ad break (pre-roll, mid-roll or post-roll).</p>
 */
public class SASAdBreakError extends SASAdError {

    /** The ad break type, one of the SASAdEvent SEQUENCE_TYPE_* constants. */
    public final String adBreakType;

    /**
     * Ad break error constructor.
     *
     * @param adBreakType the ad break type.
     * @param message     the error message.
     */
    public SASAdBreakError(String adBreakType, String message) {
        super(message);
        this.adBreakType = adBreakType;
    }
}
