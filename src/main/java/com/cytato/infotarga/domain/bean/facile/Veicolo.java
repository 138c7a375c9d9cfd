/*
 * Holds vehicle details mapped by Gson to snake_case JSON keys through @SerializedName, with
 * @Expose so each field takes part when Gson is set to skip unannotated fields; the bean reads
 * from and writes to JSON the same way.
 */
package com.cytato.infotarga.domain.bean.facile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Veicolo {

    @SerializedName("targa")
    @Expose
    private String targa;
    /**
     * km is a primitive, so a missing key reads as 0.
     */
    @SerializedName("km")
    @Expose
    private int km;
    /**
     * Each of the four boolean flags defaults to false when its key is missing from the JSON, so
     * an absent key and an explicit false look the same. Their getters use the "is" prefix.
     */
    @SerializedName("gancio_traino")
    @Expose
    private boolean gancioTraino;
    @SerializedName("uso_veicolo")
    @Expose
    private String usoVeicolo;
    @SerializedName("non_acquistato")
    @Expose
    private boolean nonAcquistato;
    @SerializedName("ricordi_targa")
    @Expose
    private boolean ricordiTarga;
    @SerializedName("alimentazione_aggiuntiva")
    @Expose
    private String alimentazioneAggiuntiva;
    @SerializedName("no_yet_targa")
    @Expose
    private boolean noYetTarga;

    public boolean isNonAcquistato() {
        return nonAcquistato;
    }

    public void setNonAcquistato(boolean nonAcquistato) {
        this.nonAcquistato = nonAcquistato;
    }

    public boolean isRicordiTarga() {
        return ricordiTarga;
    }

    public void setRicordiTarga(boolean ricordiTarga) {
        this.ricordiTarga = ricordiTarga;
    }

    public String getTarga() {
        return targa;
    }

    public void setTarga(String targa) {
        this.targa = targa;
    }

    public int getKm() {
        return km;
    }

    public void setKm(int km) {
        this.km = km;
    }

    public boolean isGancioTraino() {
        return gancioTraino;
    }

    public void setGancioTraino(boolean gancioTraino) {
        this.gancioTraino = gancioTraino;
    }

    public String getUsoVeicolo() {
        return usoVeicolo;
    }

    public void setUsoVeicolo(String usoVeicolo) {
        this.usoVeicolo = usoVeicolo;
    }

    public String getAlimentazioneAggiuntiva() {
        return alimentazioneAggiuntiva;
    }

    public void setAlimentazioneAggiuntiva(String alimentazioneAggiuntiva) {
        this.alimentazioneAggiuntiva = alimentazioneAggiuntiva;
    }

    public boolean isNoYetTarga() {
        return noYetTarga;
    }

    public void setNoYetTarga(boolean noYetTarga) {
        this.noYetTarga = noYetTarga;
    }

}
