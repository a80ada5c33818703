package com.smartadserver.android.videolibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>This class is used by the publisher to describe the different texts and labels that are displayed in the SmartAdServer Video player UI.</p>
 *
 * <p>It can be used to customize the language in which you want these texts displayed.</p>
 */
public class SASPlayerDisplayConfig {

    /** Default label of the info button */
    public static String INFO_BUTTON_LABEL_DEFAULT_VALUE = "Infos &raquo;";

    /** Name of infoButtonLabel json property key. */
    private static String INFO_BUTTON_LABEL_PROPERTY_NAME = "infoButtonLabel";

    /**
     * Default skip message, where {0} stands for the number of seconds.
     */
    public static String SKIP_MESSAGE_LABEL_DEFAULT_VALUE = "You can skip this ad in {0} seconds";

    /** Name of skipMessageLabel json property key. */
    private static String SKIP_MESSAGE_LABEL_PROPERTY_NAME = "skipMessageLabel";

    /** Label of the skip button */
    public static String SKIP_BUTTON_LABEL_DEFAULT_VALUE = "Skip";

    /** Name of skipButtonLabel json property key. */
    private static String SKIP_BUTTON_LABEL_PROPERTY_NAME = "skipButtonLabel";

    /** Default preroll message */
    public static String PREROLL_MESSAGE_DEFAULT_VALUE = "Your video will start in {0} seconds";

    /** Name of prerollMessageLabel json property key. */
    private static String PREROLL_MESSAGE_LABEL_PROPERTY_NAME = "prerollMessageLabel";

    /** Default midroll message */
    public static String MIDROLL_MESSAGE_DEFAULT_VALUE = "Your video will resume in {0} seconds";

    /** Name of midrollMessageLabel json property key. */
    private static String MIDROLL_MESSAGE_LABEL_PROPERTY_NAME = "midrollMessageLabel";

    /** Default postroll message */
    public static String POSTROLL_MESSAGE_DEFAULT_VALUE = "You will get back to the app in {0} seconds";

    /** Name of postrollMessageLabel json property key. */
    private static String POSTROLL_MESSAGE_LABEL_PROPERTY_NAME = "postrollMessageLabel";

    /** JSON global node name */
    public static String JSON_LABELS_PROPERTY_NAME = "labels";

    /** Name of the preroll countdown json property key. */
    public static String JSON_PREROLL_COUNTDOWN_PROPERTY_NAME = "lbl_countdown_break_preroll";

    /** Name of the midroll countdown json property key. */
    public static String JSON_MIDROLL_COUNTDOWN_PROPERTY_NAME = "lbl_countdown_break_midroll";

    /** Name of the postroll countdown json property key. */
    public static String JSON_POSTROLL_COUNTDOWN_PROPERTY_NAME = "lbl_countdown_break_postroll";

    /** Label of the info button */
    public String infoButtonLabel;

    /** Message displayed during Preroll  */
    public String prerollMessageLabel;

    /** Message displayed during Midroll  */
    public String midrollMessageLabel;

    /** Message displayed during Postroll  */
    public String postrollMessageLabel;

    /** Message displayed before the ad can be skipped */
    public String skipMessageLabel;

    /** Message dislayed on the skipping interaction button */
    public String skipButtonLabel;

    /**
     * Player display config constructor.
     * @param infoButtonLabel Value to set
     * @param prerollMessageLabel
     * @param midrollMessageLabel
     * @param postrollMessageLabel
     * @param skipButtonLabel
     * @param skipMessageLabel
     */
    public SASPlayerDisplayConfig(String infoButtonLabel, String prerollMessageLabel, String midrollMessageLabel, String postrollMessageLabel, String skipButtonLabel, String skipMessageLabel) {
       // Parameter order puts skipButtonLabel before skipMessageLabel. Both are Strings, so
       // swapping them at a call site compiles and silently exchanges the labels. Null arguments
       // are stored as given and replaced by defaults only in toJSONString.
       this.infoButtonLabel = infoButtonLabel;
       this.prerollMessageLabel = prerollMessageLabel;
       this.midrollMessageLabel = midrollMessageLabel;
       this.postrollMessageLabel = postrollMessageLabel;
       this.skipButtonLabel = skipButtonLabel;
       this.skipMessageLabel = skipMessageLabel;
    }

    /**
     * Player display config default constructor. When created with this method, the following default values are used :
     *
     * <ul>
     *     <li><b>infoButtonLabel:</b> "Infos &raquo;"</li>
     *     <li><b>skipMessageLabel:</b> "You can skip this ad in {0} seconds"</li>
     *     <li><b>skipButtonLabel:</b> "Skip"</li>
     *     <li><b>prerollMessageLabel:</b> "Your video will start in {0} seconds"</li>
     *     <li><b>midrollMessageLabel:</b> "Your video will resume in {0} seconds"</li>
     *     <li><b>postrollMessageLabel:</b> "You will get back to the app in {0} seconds"</li>
     * </ul>
     */
    public SASPlayerDisplayConfig() {
       // The defaults are public, non-final statics. Changing one alters what later instances
       // receive here and what toJSONString falls back to.
       this(INFO_BUTTON_LABEL_DEFAULT_VALUE, PREROLL_MESSAGE_DEFAULT_VALUE, MIDROLL_MESSAGE_DEFAULT_VALUE, POSTROLL_MESSAGE_DEFAULT_VALUE, SKIP_BUTTON_LABEL_DEFAULT_VALUE, SKIP_MESSAGE_LABEL_DEFAULT_VALUE);
    }

    /**
     * Returns a JSON string of this class, falling back to default values for unset labels.
     * @return String
     */
    public String toJSONString() {
        // Keys written here are the private *_PROPERTY_NAME constants, not the public JSON_*
        // countdown keys.
        JSONObject jsonObject = new JSONObject();

        try {
            // Only null falls back to the default; an empty string is written as is. No formatting
            // is applied, so a "{0}" placeholder passes through unchanged.
            jsonObject.put(INFO_BUTTON_LABEL_PROPERTY_NAME, infoButtonLabel != null ? infoButtonLabel : INFO_BUTTON_LABEL_DEFAULT_VALUE);
            jsonObject.put(PREROLL_MESSAGE_LABEL_PROPERTY_NAME, prerollMessageLabel != null ? prerollMessageLabel : PREROLL_MESSAGE_DEFAULT_VALUE);
            jsonObject.put(MIDROLL_MESSAGE_LABEL_PROPERTY_NAME, midrollMessageLabel != null ? midrollMessageLabel : MIDROLL_MESSAGE_DEFAULT_VALUE);
            jsonObject.put(POSTROLL_MESSAGE_LABEL_PROPERTY_NAME, postrollMessageLabel != null ? postrollMessageLabel : POSTROLL_MESSAGE_DEFAULT_VALUE);

            jsonObject.put(SKIP_BUTTON_LABEL_PROPERTY_NAME, skipButtonLabel != null ? skipButtonLabel : SKIP_BUTTON_LABEL_DEFAULT_VALUE);
            jsonObject.put(SKIP_MESSAGE_LABEL_PROPERTY_NAME, skipMessageLabel != null ? skipMessageLabel : SKIP_MESSAGE_LABEL_DEFAULT_VALUE);

            return jsonObject.toString();
        } catch (JSONException ignored) { }
        // Reached only on JSONException. Callers then get an empty string, not partial JSON.
        return "";
    }
}
