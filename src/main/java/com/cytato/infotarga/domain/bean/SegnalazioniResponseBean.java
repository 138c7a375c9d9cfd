package com.cytato.infotarga.domain.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The infotarga api's answer holding a list of user reports. getItems never returns null, so the
 * empty bean that InfotargaDatiClient gives on a failed call reads as no reports.
 */
public class SegnalazioniResponseBean {

    @SerializedName("items")
    private List<Item> items;

    public List<Item> getItems() {
        if (items == null) {
            items = new ArrayList<Item>();
        }
        return items;
    }
}
