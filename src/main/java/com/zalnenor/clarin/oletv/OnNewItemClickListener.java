package com.zalnenor.clarin.oletv;

import com.zalnenor.clarin.oletv.model.News;

/**
 * Receives the news bound to the tapped row.
 */
public interface OnNewItemClickListener {
    void onNewItemClickListener(News news);
}
