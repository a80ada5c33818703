/*
 * News subtype with only the full constructor, which passes the related items and video files
 * straight to News.
 */
package com.zalnenor.clarin.oletv.model;

public class NewsDetail extends News {

    public NewsDetail(int id, long publishedDate, long duration, String title, String subtitle, String summary, String video, String imagen, String url, Related related, VideoFiles videoFiles) {
        super(id, publishedDate, duration, title, subtitle, summary, video, imagen, url, related, videoFiles);
    }
}
