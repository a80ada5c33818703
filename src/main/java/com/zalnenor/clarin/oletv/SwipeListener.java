/*
 * Pull-to-refresh handler that asks the controller again for page 0 of what is shown: the current
 * section, the front page, or the active list page.
 */
package com.zalnenor.clarin.oletv;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeListener implements SwipeRefreshLayout.OnRefreshListener {

    private Controller mcc;

    public SwipeListener(Controller mcc) {
        this.mcc = mcc;
    }

    @Override
    public void onRefresh() {
        if(this.mcc.isSection()){
            this.mcc.askForSection(0, mcc.getSectionNumber());
        } else if(this.mcc.isPortada())
            this.mcc.askForNews("", 0);
        else
            this.mcc.askForNews(mcc.getActivePageId(), mcc.getActivePage());
    }

}
