/*
 * News subtype offering only the full constructor, which forwards every argument, including
 * related and videoFiles, to News.
 */
package com.zalnenor.clarin.oletv.model;

public class NewsDetailTitle extends News {


    public NewsDetailTitle(int id, long publishedDate, long duration, String title, String subtitle, String summary, String video, String imagen, String url, Related related, VideoFiles videoFiles) {
        super(id, publishedDate, duration, title, subtitle, summary, video, imagen, url, related, videoFiles);
    }
}
