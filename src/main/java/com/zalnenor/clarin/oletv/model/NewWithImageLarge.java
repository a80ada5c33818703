/*
 * News subtype adding no fields. Its short and long constructors forward all arguments directly to
 * News, and the long one includes the related and videoFiles parts.
 */
package com.zalnenor.clarin.oletv.model;

public class NewWithImageLarge extends News {

    public NewWithImageLarge(int id, long publishedDate, long duration, String title, String subtitle, String summary, String video, String imagen, String url) {
        super(id, publishedDate, duration, title, subtitle, summary, video, imagen, url);
    }

    public NewWithImageLarge(int id, long publishedDate, long duration, String title,String subtitle, String summary, String video, String imagen, String url, Related related, VideoFiles videoFiles) {
        super(id, publishedDate, duration, title, subtitle, summary, video, imagen, url, related, videoFiles);
    }
}
