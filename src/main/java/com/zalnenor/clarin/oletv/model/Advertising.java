/*
 * Placeholder list entry with zeroed numbers and all News text fields null.
 */
package com.zalnenor.clarin.oletv.model;

public class Advertising extends News {

    public Advertising() {
        super(0, 0, 0, null, null, null, null, null, null);
    }
}
