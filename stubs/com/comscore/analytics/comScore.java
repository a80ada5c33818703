// Stand-in for comScore's analytics SDK class comScore (the old SDK is not served): nothing is sent
// anywhere; each page view is recorded in VIEWS, the stand-in's record for the project's tests.
package com.comscore.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class comScore {
    /** Every view sent, oldest first (copies of the labels). */
    public static final List<Map<String, String>> VIEWS = Collections.synchronizedList(new ArrayList<>());

    public static void view(HashMap<String, String> labels) {
        VIEWS.add(labels == null ? new HashMap<>() : new HashMap<>(labels));
    }
}
