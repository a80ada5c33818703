package com.smartadserver.android.videolibrary;

/**
 * <p>An ad event sent by {@link SASVideoView} to its
 * {@link SASVideoView.OnAdEventListener}.</p>
 * Based on the event type, extra data can be provided.
 */
public class SASAdEvent {

    /** Event type: an ad sequence (ad break) has started. */
    public static final int EVENT_TYPE_SEQUENCE_STARTED = 0;

    /** Event type: an ad sequence (ad break) is completed. */
    public static final int EVENT_TYPE_SEQUENCE_COMPLETED = 1;

    /** Sequence type of a pre-roll ad break, as sent by the ad player. */
    public static final String SEQUENCE_TYPE_PREROLL = "preroll";

    /** Sequence type of a mid-roll ad break, as sent by the ad player. */
    public static final String SEQUENCE_TYPE_MIDROLL = "midroll";

    /** Sequence type of a post-roll ad break, as sent by the ad player. */
    public static final String SEQUENCE_TYPE_POSTROLL = "postroll";

    /** The event type, one of the EVENT_TYPE_* constants. */
    public final int type;

    /** The ad break type, one of the SEQUENCE_TYPE_* constants. */
    public final String sequenceType;

    /** Extra data of the event, -1 when there is none. */
    public final long extraData;

    /**
     * Ad event constructor.
     *
     * @param type         the event type, one of the EVENT_TYPE_* constants.
     * @param sequenceType the ad break type, one of the SEQUENCE_TYPE_* constants.
     * @param extraData    extra data of the event, -1 when there is none.
     */
    public SASAdEvent(int type, String sequenceType, long extraData) {
        this.type = type;
        this.sequenceType = sequenceType;
        this.extraData = extraData;
    }
}
