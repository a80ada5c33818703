/*
 * Callback receiving the clicked drawer entry and its adapter position.
 */
package com.zalnenor.clarin.oletv.navigationdrawer;

public interface OnDrawerItemClickListener {
    void onDrawerItemClickListener(ItemDrawer tag, int position);
}
