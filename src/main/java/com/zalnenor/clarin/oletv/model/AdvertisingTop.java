/*
 * Top placeholder list entry: zeroed numbers, null News text fields.
 */
package com.zalnenor.clarin.oletv.model;

public class AdvertisingTop extends News {

    public AdvertisingTop() {
        super(0, 0, 0, null, null, null, null, null, null);
    }
}
