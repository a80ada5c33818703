/*
 * Holds one list response: a status string, an error code, the News items, a moreItems flag, and
 * the active and main list collections. There are no setters, so values come only from whatever
 * fills the fields directly.
 */
package com.zalnenor.clarin.oletv.model;

import com.zalnenor.clarin.oletv.navigationdrawer.ItemDrawer;

import java.util.Collection;

public class ListModel {

    private String status;
    private int error;

    private Collection<News> items;

    /**
     * Returns the moreItems field declared below, which stays false unless something sets it.
     */
    public boolean isMoreItems() {
        return moreItems;
    }

    private boolean moreItems;

    private Collection<ListaActiva> listasActivas;
    private Collection<ItemDrawer> listasPrincipales;

    public String getStatus() {
        return status;
    }

    public int getError() {
        return error;
    }

    public Collection<News> getItems() {
        return items;
    }

    public Collection<ListaActiva> getListasActivas() {
        return listasActivas;
    }

    public Collection<ItemDrawer> getListasPrincipales() {
        return listasPrincipales;
    }
}
