/*
 * Wraps a collection of RelatedImages entries, exposed only through a getter.
 */
package com.zalnenor.clarin.oletv.model;

import java.util.Collection;

public class Related {
    private Collection<RelatedImages> relatedImages;

    public Collection<RelatedImages> getRelatedImages() {
        return relatedImages;
    }
}
