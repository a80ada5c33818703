/*
 * Bottom placeholder list entry: zeroed numbers, null News text fields.
 */
package com.zalnenor.clarin.oletv.model;

public class AdvertisingBottom extends News {

    public AdvertisingBottom() {
        super(0, 0, 0, null, null, null, null, null, null);
    }
}
