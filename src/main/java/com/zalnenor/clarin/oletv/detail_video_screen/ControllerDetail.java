package com.zalnenor.clarin.oletv.detail_video_screen;

import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.video_screen.VideoFragment;

/**
 * The detail screen's controller: moves the screen, its star and its video to another news.
 */
public class ControllerDetail {
    private DetailNewActivity activity;

    public ControllerDetail(DetailNewActivity activity) {
        this.activity = activity;
    }

    public void changeVideo(News news) {
        DetailNewActivity.news = news;
        VideoFragment.news = news;
        activity.getSm().changeVideo();
        activity.updateUI();
    }
}
