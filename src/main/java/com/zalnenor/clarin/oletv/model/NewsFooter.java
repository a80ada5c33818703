package com.zalnenor.clarin.oletv.model;

/**
 * Footer list entry with zeroed numbers and null News text fields.
 */
public class NewsFooter extends News {
    public NewsFooter() {
        super(0, 0, 0, null, null, null, null, null, null);
    }
}
