/*
 * Holds a single mp4 string, readable only through getMp4.
 */
package com.zalnenor.clarin.oletv.model;

public class VideoFiles {
    private String mp4;

    public String getMp4() {
        return mp4;
    }

}
