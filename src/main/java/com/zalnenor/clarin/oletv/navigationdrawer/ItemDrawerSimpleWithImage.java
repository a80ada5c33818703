package com.zalnenor.clarin.oletv.navigationdrawer;

/**
 * A drawer entry shown with an icon, a drawable resource id.
 */
public class ItemDrawerSimpleWithImage extends ItemDrawer {
    private int icon;

    public ItemDrawerSimpleWithImage(String _id, String name, int icon) {
        super(_id, name);
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
