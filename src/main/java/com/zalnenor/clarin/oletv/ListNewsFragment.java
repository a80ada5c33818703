package com.zalnenor.clarin.oletv;

import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.section_screen.ListNewsSectionFragment;

import java.util.List;

/**
 * A home tab: the list screen of a section, filled with the tab's own news. Near the end of the
 * list it asks the Controller for more of them.
 */
public class ListNewsFragment extends ListNewsSectionFragment {

    public void setContent(List<News> news) {
        setContent(news, 0);
    }
}
