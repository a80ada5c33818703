// Stand-in for the SmartAdServer display SDK's SASRotatingImageLoader (the SDK is not served): the
// spinner an ad view shows while its ad loads; here a plain indeterminate ProgressBar.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.ProgressBar;

public class SASRotatingImageLoader extends ProgressBar {
    public SASRotatingImageLoader(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
