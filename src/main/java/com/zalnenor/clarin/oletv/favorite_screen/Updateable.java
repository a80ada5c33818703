/*
 * Declares a single update callback that takes no arguments and returns nothing.
 */
package com.zalnenor.clarin.oletv.favorite_screen;

public interface Updateable {
    void update();
}
