/*
 * Routes drawer clicks by adapter position. It first logs a comScore view labeled with the
 * position, then has the controller and screen manager show cached content, favorites, an external
 * URL or a section, and always closes the drawer at the end.
 */
package com.zalnenor.clarin.oletv.navigationdrawer;

import com.zalnenor.clarin.oletv.Controller;
import com.zalnenor.clarin.oletv.ScreenManager;
import com.comscore.analytics.comScore;

import java.util.HashMap;

public class OnDrawerItemListener implements OnDrawerItemClickListener {

    private ScreenManager sm;
    private Controller mcc;

    public OnDrawerItemListener(Controller mcc, ScreenManager sm) {
        this.sm = sm;
        this.mcc=mcc;
    }

    @Override
    public void onDrawerItemClickListener(ItemDrawer tag, int position) {
        HashMap<String, String> labels = new HashMap<String, String>();
        // The label records only the numeric position, for example "5", not the entry name.
        labels.put("SECTION", String.valueOf(position));
        comScore.view(labels);


        // Position 0 reloads cached content and position 1 shows favorites. Positions 9 and 10
        // open a URL and must be ItemDrawerSimpleWithImage entries or the cast throws. Any other
        // position is treated as a section.
        if (position == 0) {
            mcc.setSection(false);
            mcc.setItemSelected(tag);
            mcc.getContentFromCache();
        } else if(position == 1) {
            mcc.setSection(false);
            sm.generateFragmentFavorites(mcc.getFavorites());
        } else if (position == 9 || position == 10) {
            sm.generateIntentUrl(((ItemDrawerSimpleWithImage) tag).get_id());
        } else {
            mcc.setSection(true);
            // The entry is read again from the adapter at this position, so the adapter's list
            // must still match what was clicked.
            mcc.setItemSelected(sm.getMyAdapterDrawer().getItems().get(position));
            // The same -3 goes to the section number, the section fragment and the request, which
            // all have to agree.
            mcc.setSectionNumber(-3);
            sm.generateFragmentSection(tag.getName(), -3);
            mcc.askForSection(0, -3);
        }
        sm.closeDrawer();
    }
}
