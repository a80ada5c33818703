/*
 * Drawer entry with a null name, which the drawer adapter renders as a separator row.
 */
package com.zalnenor.clarin.oletv.navigationdrawer;

public class ItemDrawerSeparator extends ItemDrawer {

    public ItemDrawerSeparator() {
        super(null);
    }
}
