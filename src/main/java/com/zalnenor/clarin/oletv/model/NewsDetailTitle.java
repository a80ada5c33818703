package com.zalnenor.clarin.oletv.model;

/**
 * Adds no state to News. Only its type sets it apart from NewsDetail.
 */
public class NewsDetailTitle extends News {


    public NewsDetailTitle(int id, long modified, long created,String title, String subtitle, String summary, String body, String image, String link, Related Related, VideoFiles videoFiles) {
        super(id, modified, created, title, subtitle, summary, body, image, link, Related, videoFiles);
    }
}
