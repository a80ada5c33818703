package com.zalnenor.clarin.oletv.model;

/**
 * Adds no state to News. Only the type differs. The second constructor also takes related images
 * and video files.
 */
public class NewWithImageLarge extends News {

    public NewWithImageLarge(int id, long modified, long created,String title, String subtitle, String summary, String body, String image, String link) {
        super(id, modified, created, title, subtitle, summary, body, image, link);
    }

    public NewWithImageLarge(int id, long modified, long created,String title,String subtitle, String summary, String body, String image, String link, Related Related, VideoFiles videoFiles) {
        super(id, modified, created, title, subtitle, summary, body, image, link, Related, videoFiles);
    }
}
