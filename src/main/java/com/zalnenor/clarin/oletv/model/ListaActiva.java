/*
 * Pairs an _id string with a name, both exposed read-only.
 */
package com.zalnenor.clarin.oletv.model;

public class ListaActiva {

    private String _id;
    private String name;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }
}
