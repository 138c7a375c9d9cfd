/*
 * Gson-mapped holder for one JSON reply: a datiVeicolo object, which itself nests an
 * ultimaFormalita object, plus three boolean flags at top level. Each field is bound by
 * @SerializedName to the JSON key of the same name, so renaming a Java field keeps parsing
 * unchanged, while editing an annotation string changes which key is read. Values are reached only
 * through plain getters and setters, and no method checks or converts them. DatiVeicolo and
 * UltimaFormalita are non-static inner classes, so each instance is tied to an enclosing
 * Aci1ResponseBean, and code outside must create them as outer.new DatiVeicolo().
 */
package com.cytato.infotarga.domain.bean;

import com.google.gson.annotations.SerializedName;

public class Aci1ResponseBean {

    /**
     * Left null when the reply has no datiVeicolo key, so callers must check it before reading any
     * vehicle field.
     */
    @SerializedName("datiVeicolo")
    private DatiVeicolo datiVeicolo;
    /**
     * Primitive flags: a missing key leaves them false, so a false value cannot be told apart from
     * an absent one.
     */
    @SerializedName("denunciaFurto")
    private boolean denunciaFurto;
    @SerializedName("neopatentati")
    private boolean neopatentati;
    @SerializedName("ultratrentennale")
    private boolean ultratrentennale;

    public DatiVeicolo getDatiVeicolo() {
        return datiVeicolo;
    }

    public void setDatiVeicolo(DatiVeicolo datiVeicolo) {
        this.datiVeicolo = datiVeicolo;
    }

    public boolean isDenunciaFurto() {
        return denunciaFurto;
    }

    public void setDenunciaFurto(boolean denunciaFurto) {
        this.denunciaFurto = denunciaFurto;
    }

    public boolean isUltratrentennale() {
        return ultratrentennale;
    }

    public void setUltratrentennale(boolean ultratrentennale) {
        this.ultratrentennale = ultratrentennale;
    }

    public boolean isNeopatentati() {
        return neopatentati;
    }

    public void setNeopatentati(boolean neopatentati) {
        this.neopatentati = neopatentati;
    }

    /**
     * Maps the nested datiVeicolo object. Its ultimaFormalita field uses the sibling inner class
     * UltimaFormalita, which is declared in the outer class rather than inside this one.
     */
    public class DatiVeicolo {

        /**
         * The int and double fields default to 0 when their keys are missing, while the String
         * fields stay null.
         */
        @SerializedName("serieTarga")
        private int serieTarga;

        @SerializedName("tipoVeicolo")
        private String tipoVeicolo;

        @SerializedName("targa")
        private String targa;

        @SerializedName("ultimaFormalita")
        private UltimaFormalita ultimaFormalita;

        @SerializedName("fabbrica")
        private String fabbrica;

        @SerializedName("tipo")
        private String tipo;

        @SerializedName("alimentazione")
        private String alimentazione;

        /**
         * Kept as the raw string from the reply with no numeric parsing, so any unit or formatting
         * it carries reaches callers unchanged.
         */
        @SerializedName("cilindrata")
        private String cilindrata;

        /**
         * Date kept as received text; no format is enforced or parsed here.
         */
        @SerializedName("dataPrimaImmatricolazione")
        private String dataPrimaImmatricolazione;

        /**
         * A double here, while CardBean and InfotargaResponseBean keep their kw as String, so
         * copying it across needs an explicit conversion.
         */
        @SerializedName("kw")
        private double kw;

        @SerializedName("telaio")
        private String telaio;

        @SerializedName("uso")
        private String uso;

        public DatiVeicolo() {
        }

        public int getSerieTarga() {
            return serieTarga;
        }

        public void setSerieTarga(int serieTarga) {
            this.serieTarga = serieTarga;
        }

        public String getTipoVeicolo() {
            return tipoVeicolo;
        }

        public void setTipoVeicolo(String tipoVeicolo) {
            this.tipoVeicolo = tipoVeicolo;
        }

        public String getTarga() {
            return targa;
        }

        public void setTarga(String targa) {
            this.targa = targa;
        }

        public UltimaFormalita getUltimaFormalita() {
            return ultimaFormalita;
        }

        public void setUltimaFormalita(UltimaFormalita ultimaFormalita) {
            this.ultimaFormalita = ultimaFormalita;
        }

        public String getFabbrica() {
            return fabbrica;
        }

        public void setFabbrica(String fabbrica) {
            this.fabbrica = fabbrica;
        }

        public String getTipo() {
            return tipo;
        }

        public void setTipo(String tipo) {
            this.tipo = tipo;
        }

        public String getAlimentazione() {
            return alimentazione;
        }

        public void setAlimentazione(String alimentazione) {
            this.alimentazione = alimentazione;
        }

        public String getCilindrata() {
            return cilindrata;
        }

        public void setCilindrata(String cilindrata) {
            this.cilindrata = cilindrata;
        }

        public String getDataPrimaImmatricolazione() {
            return dataPrimaImmatricolazione;
        }

        public void setDataPrimaImmatricolazione(String dataPrimaImmatricolazione) {
            this.dataPrimaImmatricolazione = dataPrimaImmatricolazione;
        }

        public double getKw() {
            return kw;
        }

        public void setKw(double kw) {
            this.kw = kw;
        }

        public String getUso() {
            return uso;
        }

        public void setUso(String uso) {
            this.uso = uso;
        }

        public String getTelaio() {
            return telaio;
        }

        public void setTelaio(String telaio) {
            this.telaio = telaio;
        }
    }

    /**
     * Maps the ultimaFormalita object held by DatiVeicolo. Both fields are strings passed through
     * as sent, and data is not parsed as a date.
     */
    public class UltimaFormalita {

        @SerializedName("descrizione")
        private String descrizione;

        @SerializedName("data")
        private String data;

        public UltimaFormalita() {
        }

        public String getDescrizione() {
            return descrizione;
        }

        public void setDescrizione(String descrizione) {
            this.descrizione = descrizione;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
