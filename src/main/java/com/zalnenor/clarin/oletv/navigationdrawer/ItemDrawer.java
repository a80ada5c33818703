package com.zalnenor.clarin.oletv.navigationdrawer;

/**
 * A drawer entry: the id of what it opens (a list id, an address or an app package) and its name.
 * Gson fills the API's sections by these field names.
 */
public class ItemDrawer {
    private String _id;
    private String name;

    public ItemDrawer(String name) {
        this.name = name;
    }

    public ItemDrawer(String _id, String name) {
        this._id = _id;
        this.name = name;
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }
}
