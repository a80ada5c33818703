package com.zalnenor.clarin.oletv.model;

/**
 * Button footer entry with zeroed numbers and null News text fields.
 */
public class NewsFooterWithButton extends News {
    public NewsFooterWithButton() {
        super(0, 0, 0, null, null, null, null, null, null);
    }
}
