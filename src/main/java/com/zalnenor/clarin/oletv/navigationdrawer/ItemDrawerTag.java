/*
 * Drawer entry that pairs a name with a color int, which the drawer adapter paints behind the tag
 * icon.
 */
package com.zalnenor.clarin.oletv.navigationdrawer;

public class ItemDrawerTag extends ItemDrawer {

    private int color;

    public ItemDrawerTag(String name, int color) {
        super(name);
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
