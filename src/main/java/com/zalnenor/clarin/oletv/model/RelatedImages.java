/*
 * Holds the url and name of one related image, both read-only.
 */
package com.zalnenor.clarin.oletv.model;

public class RelatedImages {
    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
