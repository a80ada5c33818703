package com.smartadserver.android.videolibrary.error;

/**
 * <p>Error of a single VAST ad within an ad break.</p>
 */
public class SASVASTAdError extends SASAdError {

    /** The ad break type, one of the SASAdEvent SEQUENCE_TYPE_* constants. */
    public final String adBreakType;

    /** The insertion id of the ad. */
    public final String insertionId;

    /** The VAST error code. */
    public final int errorCode;

    /**
     * VAST ad error constructor.
     *
     * @param adBreakType the ad break type.
     * @param insertionId the insertion id of the ad.
     * @param errorCode   the VAST error code.
     * @param message     the error message.
     */
    public SASVASTAdError(String adBreakType, String insertionId, int errorCode, String message) {
        super(message);
        this.adBreakType = adBreakType;
        this.insertionId = insertionId;
        this.errorCode = errorCode;
    }
}
