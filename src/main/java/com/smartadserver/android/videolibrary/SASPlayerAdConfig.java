package com.smartadserver.android.videolibrary;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * <p>The ad configuration of a video, given to {@link SASVideoView#setVideoPath(String, SASPlayerAdConfig)}.</p>
 * It tells the ad player where to fetch the pre-roll, mid-roll and post-roll ads of the video.
 * A format id of -1 means that the video has no ad break of that type.
 */
public class SASPlayerAdConfig {

    /** The ad configuration used by the player in ad test mode. */
    public static final SASPlayerAdConfig TEST_MODE_PLAYER_AD_CONFIG = new SASPlayerAdConfig(1, 1, "1", 1, 2, 3, null);

    /** The network id. */
    public final int networkId;

    /** The site id. */
    public final int siteId;

    /** The page id. */
    public final String pageId;

    /** The format id of the pre-roll ads, -1 for none. */
    public final int prerollFormatId;

    /** The format id of the mid-roll ads, -1 for none. */
    public final int midrollFormatId;

    /** The format id of the post-roll ads, -1 for none. */
    public final int postrollFormatId;

    /** The targeting string, may be null. */
    public final String target;

    /**
     * Player ad config constructor.
     *
     * @param networkId        the network id.
     * @param siteId           the site id.
     * @param pageId           the page id.
     * @param prerollFormatId  the format id of the pre-roll ads, -1 for none.
     * @param midrollFormatId  the format id of the mid-roll ads, -1 for none.
     * @param postrollFormatId the format id of the post-roll ads, -1 for none.
     * @param target           the targeting string, may be null.
     */
    public SASPlayerAdConfig(int networkId, int siteId, String pageId, int prerollFormatId, int midrollFormatId, int postrollFormatId, String target) {
        this.networkId = networkId;
        this.siteId = siteId;
        this.pageId = pageId;
        this.prerollFormatId = prerollFormatId;
        this.midrollFormatId = midrollFormatId;
        this.postrollFormatId = postrollFormatId;
        this.target = target;
    }

    /**
     * Returns the ad call configuration given to the ad player when registering the native player:
     * network, site and page ids, target, and the format id of each ad break of the video keyed
     * by its {@link SASAdEvent} sequence type (breaks with a -1 format id are left out).
     *
     * @param extraParams entries added to the configuration, overriding the ones above. May be null.
     * @return the ad call configuration.
     */
    public JSONObject getCallConfigJSON(JSONObject extraParams) {
        JSONObject config = new JSONObject();
        JSONObject formatIds = new JSONObject();
        try {
            config.put("networkId", networkId);
            config.put("siteId", siteId);
            config.put("pageId", pageId);
            config.put("target", target); // left out when null
            putFormatId(formatIds, SASAdEvent.SEQUENCE_TYPE_PREROLL, prerollFormatId);
            putFormatId(formatIds, SASAdEvent.SEQUENCE_TYPE_MIDROLL, midrollFormatId);
            putFormatId(formatIds, SASAdEvent.SEQUENCE_TYPE_POSTROLL, postrollFormatId);
            config.put("formatIds", formatIds);
        } catch (JSONException ignored) { }
        return merge(config, extraParams);
    }

    /**
     * Returns the global configuration loaded by the ad player: the network id, with the given
     * extra configuration (for instance the countdown labels).
     *
     * @param extraConfig entries added to the configuration, overriding the network id. May be null.
     * @return the global ad player configuration.
     */
    public JSONObject getExtraConfigJSON(JSONObject extraConfig) {
        JSONObject config = new JSONObject();
        try {
            config.put("networkId", networkId);
        } catch (JSONException ignored) { }
        return merge(config, extraConfig);
    }

    /**
     * Puts the format id of an ad break, unless it is -1.
     */
    private static void putFormatId(JSONObject formatIds, String sequenceType, int formatId) throws JSONException {
        if (formatId != -1) {
            formatIds.put(sequenceType, formatId);
        }
    }

    /**
     * Copies every entry of extra, if not null, into config, and returns config.
     */
    private static JSONObject merge(JSONObject config, JSONObject extra) {
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    config.put(key, extra.opt(key));
                } catch (JSONException ignored) { }
            }
        }
        return config;
    }
}
