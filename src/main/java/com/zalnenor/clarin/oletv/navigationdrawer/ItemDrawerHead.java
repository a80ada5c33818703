package com.zalnenor.clarin.oletv.navigationdrawer;

/**
 * The drawer's header row.
 */
public class ItemDrawerHead extends ItemDrawer {

    public ItemDrawerHead() {
        super(null);
    }
}
