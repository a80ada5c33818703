package com.zalnenor.clarin.oletv.model;

/**
 * Adds no state to News. It always takes the related and video arguments.
 */
public class NewsDetail extends News {

    public NewsDetail(int id, long modified, long created,String title, String subtitle, String summary, String body, String image, String link, Related Related, VideoFiles videoFiles) {
        super(id, modified, created, title, subtitle, summary, body, image, link, Related, videoFiles);
    }
}
