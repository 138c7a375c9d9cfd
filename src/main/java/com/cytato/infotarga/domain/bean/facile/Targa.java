/*
 * Models one lookup result decoded by Gson: each field is bound to its JSON key through
 * @SerializedName, and @Expose marks it for a Gson instance built to skip unannotated fields. The
 * class only holds state. Its getters and setters read and write the fields directly with no
 * checks, so callers see whatever Gson or a setter last stored, including null.
 */
package com.cytato.infotarga.domain.bean.facile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Targa {

    @SerializedName("targa")
    @Expose
    private String targa;

    /**
     * As a primitive int, stato reads 0 when the key is absent, so 0 cannot tell a missing value
     * from a real zero; kw and cc behave the same. A value Gson cannot read as an int makes
     * parsing throw.
     */
    @SerializedName("stato")
    @Expose
    private int stato;

    @SerializedName("fonte")
    @Expose
    private String fonte;

    /**
     * The list fields marca, modello and allestimento start as null, so a missing key leaves null
     * rather than an empty list, and callers must null-check before iterating.
     */
    @SerializedName("marca")
    @Expose
    private List<Marca> marca = null;

    @SerializedName("modello")
    @Expose
    private List<Modello> modello = null;

    @SerializedName("allestimento")
    @Expose
    private List<Allestimento> allestimento = null;

    /**
     * Dates arrive and stay as plain strings; nothing here parses them or checks their format, so
     * consumers must do that themselves.
     */
    @SerializedName("anno_acquisto")
    @Expose
    private String annoAcquisto;

    @SerializedName("data_immatricolazione")
    @Expose
    private String dataImmatricolazione;

    @SerializedName("alimentazione")
    @Expose
    private String alimentazione;

    @SerializedName("alimentazione_codice")
    @Expose
    private String alimentazioneCodice;

    @SerializedName("kw")
    @Expose
    private int kw;

    @SerializedName("cc")
    @Expose
    private int cc;

    @SerializedName("categoria")
    @Expose
    private String categoria;

    @SerializedName("descrizione")
    @Expose
    private String descrizione;

    @SerializedName("codice_fiscale_proprietario")
    @Expose
    private String codiceFiscaleProprietario;

    /**
     * Typed as Object, so Gson picks the Java type from the JSON: a string becomes String, a
     * number Double, an object a map, and null stays null. Readers must check the runtime type
     * before casting; bolloPremio follows the same rule.
     */
    @SerializedName("bollo_scadenza")
    @Expose
    private Object bolloScadenza;

    @SerializedName("bollo_premio")
    @Expose
    private Object bolloPremio;

    /**
     * Nested objects are decoded through their own classes' mappings; an absent key leaves the
     * field null.
     */
    @SerializedName("preventivo")
    @Expose
    private Preventivo preventivo;

    @SerializedName("ania")
    @Expose
    private Ania ania;

    @SerializedName("tipo")
    @Expose
    private String tipo;

    public String getTarga() {
        return targa;
    }

    public void setTarga(String targa) {
        this.targa = targa;
    }

    public int getStato() {
        return stato;
    }

    public void setStato(int stato) {
        this.stato = stato;
    }

    public String getFonte() {
        return fonte;
    }

    public void setFonte(String fonte) {
        this.fonte = fonte;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this bean.
     */
    public List<Marca> getMarca() {
        return marca;
    }

    public void setMarca(List<Marca> marca) {
        this.marca = marca;
    }

    public List<Modello> getModello() {
        return modello;
    }

    public void setModello(List<Modello> modello) {
        this.modello = modello;
    }

    public List<Allestimento> getAllestimento() {
        return allestimento;
    }

    public void setAllestimento(List<Allestimento> allestimento) {
        this.allestimento = allestimento;
    }

    public String getAnnoAcquisto() {
        return annoAcquisto;
    }

    public void setAnnoAcquisto(String annoAcquisto) {
        this.annoAcquisto = annoAcquisto;
    }

    public String getDataImmatricolazione() {
        return dataImmatricolazione;
    }

    public void setDataImmatricolazione(String dataImmatricolazione) {
        this.dataImmatricolazione = dataImmatricolazione;
    }

    public String getAlimentazione() {
        return alimentazione;
    }

    public void setAlimentazione(String alimentazione) {
        this.alimentazione = alimentazione;
    }

    public String getAlimentazioneCodice() {
        return alimentazioneCodice;
    }

    public void setAlimentazioneCodice(String alimentazioneCodice) {
        this.alimentazioneCodice = alimentazioneCodice;
    }

    public int getKw() {
        return kw;
    }

    public void setKw(int kw) {
        this.kw = kw;
    }

    public int getCc() {
        return cc;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getCodiceFiscaleProprietario() {
        return codiceFiscaleProprietario;
    }

    public void setCodiceFiscaleProprietario(String codiceFiscaleProprietario) {
        this.codiceFiscaleProprietario = codiceFiscaleProprietario;
    }

    public Object getBolloScadenza() {
        return bolloScadenza;
    }

    public void setBolloScadenza(Object bolloScadenza) {
        this.bolloScadenza = bolloScadenza;
    }

    public Object getBolloPremio() {
        return bolloPremio;
    }

    public void setBolloPremio(Object bolloPremio) {
        this.bolloPremio = bolloPremio;
    }

    public Preventivo getPreventivo() {
        return preventivo;
    }

    public void setPreventivo(Preventivo preventivo) {
        this.preventivo = preventivo;
    }

    public Ania getAnia() {
        return ania;
    }

    public void setAnia(Ania ania) {
        this.ania = ania;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

}
