/*
 * Holds one news video for the lists, the detail screen and the favourites. Instances come either
 * from Gson, which fills the fields by name, or from the constructors. News declares no equals, so
 * the screens and favourites shown here match news by getId alone.
 */
package com.zalnenor.clarin.oletv.model;

/**
 * A news video as the API gives it. Gson fills it by field name, so the fields keep the names of
 * the JSON keys. Dates and durations are in seconds.
 */
public class News {
    /**
     * Two news with the same id are treated as the same news by the detail list and by the
     * favourites.
     */
    private int id;
    private long publishedDate;
    private long duration;
    private String title;
    private String subtitle;
    private String summary;
    /**
     * The video address given by the API.
     */
    private String video;
    private String imagen;
    private String url;
    /**
     * Null when the news is built with the nine-argument constructor, or when the JSON has no such
     * key.
     */
    private Related related;
    private VideoFiles videoFiles;

    public News(int id, long publishedDate, long duration, String title, String subtitle, String summary, String video, String imagen, String url) {
        this.id = id;
        this.publishedDate = publishedDate;
        this.duration = duration;
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
        this.video = video;
        this.imagen = imagen;
        this.url = url;
    }

    public News(int id, long publishedDate, long duration, String title, String subtitle, String summary, String video, String imagen, String url, Related related, VideoFiles videoFiles) {
        // Chains to the shorter constructor, so both constructors set the shared fields the same
        // way.
        this(id, publishedDate, duration, title, subtitle, summary, video, imagen, url);
        this.related = related;
        this.videoFiles = videoFiles;
    }

    public int getId() {
        return id;
    }

    public long getPublishedDate() {
        return publishedDate;
    }

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getVideo() {
        return video;
    }

    public String getImagen() {
        return imagen;
    }

    public String getUrl() {
        return url;
    }

    public Related getRelated() {
        return related;
    }

    public VideoFiles getVideoFiles() {
        return videoFiles;
    }
}
