package com.cytato.infotarga.domain.bean;

/**
 * One user report as the infotarga api sends it: tipo "T" (taglia) or "S" (segnalazione),
 * visibility "P" (pubblico) or "R" (privato), data as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
 */
public class Item {

    private Long id;
    private String targa;
    private String tipo;
    private String visibility;
    private String colore;
    private String data;
    private String lat;
    private String lon;
    private String text;

    public Long getId() {
        return id;
    }

    public String getTarga() {
        return targa;
    }

    public String getTipo() {
        return tipo;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getColore() {
        return colore;
    }

    public String getData() {
        return data;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getText() {
        return text;
    }
}
