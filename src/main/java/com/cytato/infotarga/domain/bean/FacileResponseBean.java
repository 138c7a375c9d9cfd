/*
 * Gson-mapped wrapper whose one field takes the JSON targa object as a facile Targa, left null
 * when the key is absent.
 */
package com.cytato.infotarga.domain.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cytato.infotarga.domain.bean.facile.Targa;

public class FacileResponseBean {

    @Expose
    @SerializedName("targa")
    private Targa targa;

    public Targa getTarga() {
        return targa;
    }

    public void setTarga(Targa targa) {
        this.targa = targa;
    }


}
