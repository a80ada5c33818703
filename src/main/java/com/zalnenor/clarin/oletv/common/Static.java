/*
 * Constants shared by the screens: asset paths of the typefaces under fonts/, and the site, page
 * and format ids of the ad placements.
 */
package com.zalnenor.clarin.oletv.common;

/**
 * Font asset paths and the ad placement ids.
 */
public class Static {
    public static final String OLE_FONT = "fonts/Ole.ttf";
    public static final String OLE_FONT_TOOLBAR = "fonts/OleToolbar.ttf";
    public static final String OLE_FONT_ROBOTO_BOLD = "fonts/Roboto-Bold.ttf";
    public static final String OLE_FONT_ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
    public static final String OLE_FONT_DISPATCH_BLACK = "fonts/Dispatch-Black.ttf";
    public static final String OLE_FONT_DISPATCH_COND_BLACK = "fonts/Dispatch-CondBlack.ttf";

    public static final int SITE_ID = 104808;
    public static final String PAGE_ID = "oletv_app";
    /**
     * Each format id names one banner placement: top or bottom.
     */
    public static final int FORMAT_ID_TOP = 15140;
    public static final int FORMAT_ID_BOTTOM = 15141;
}
