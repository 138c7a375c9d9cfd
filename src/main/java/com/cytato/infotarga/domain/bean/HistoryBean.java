/*
 * Holds one saved search as plain mutable fields: the plate, its vehicle type, when it was
 * searched, and two int states for theft and insurance. Each field is read and written only
 * through its own getter and setter, with no checks on the values.
 */
package com.cytato.infotarga.domain.bean;

/**
 * One row of the search history (table History).
 */
public class HistoryBean {

    /**
     * A boxed Long, unlike the primitive fields, so it stays null until set while the others start
     * at zero.
     */
    private Long id;
    private String targa;
    private String tipo;
    private long timestamp;
    private int rubata;
    private int assicurata;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTarga() {
        return targa;
    }

    public void setTarga(String targa) {
        this.targa = targa;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRubata() {
        return rubata;
    }

    public void setRubata(int rubata) {
        this.rubata = rubata;
    }

    public int getAssicurata() {
        return assicurata;
    }

    public void setAssicurata(int assicurata) {
        this.assicurata = assicurata;
    }
}
