/*
 * Holds state for a plate lookup in one lazily created shared instance: the merged response data,
 * a database id, a text to be read out, a revision deadline, a Sintesi reference and a flag
 * marking the end of the revision search. Callers need init before use, since a fresh instance has
 * null text and data, which the append and merge methods build on.
 */
package com.cytato.infotarga.card;

import com.cytato.infotarga.Sintesi;
import com.cytato.infotarga.domain.bean.InfotargaResponseBean;

import java.util.Date;

public class Singleton {

    private static Singleton mInstance = null;

    private InfotargaResponseBean masterData;
    private long idDb;
    private String fraseDaRiprodurre;
    private int lockLettura;
    private Date scadenzaRevisione;
    private Sintesi sintesi;
    private boolean ricercaRevisioneTerminata;

    /**
     * Creates the instance on the first call and returns that same instance on every later call;
     * its state persists until init resets it.
     */
    public static Singleton getInstance() {
        if (mInstance == null) {
            mInstance = new Singleton();
        }
        return mInstance;
    }

    /**
     * Resets every field except idDb; the revision deadline starts at the current time and the
     * read counter at 3.
     */
    public void init() {
        fraseDaRiprodurre = "";
        masterData = new InfotargaResponseBean();
        scadenzaRevisione = new Date();
        ricercaRevisioneTerminata = false;
        lockLettura = 3;
        sintesi = null;
    }

    public String getFraseDaRiprodurre() {
        return fraseDaRiprodurre;
    }

    public void setFraseDaRiprodurre(String frase) {
        this.fraseDaRiprodurre = frase;
    }

    /**
     * Concatenates onto the current text, so it builds on whatever init or setFraseDaRiprodurre
     * left there.
     */
    public void appendFraseDaRiprodurre(String frase) {
        this.fraseDaRiprodurre += frase;
    }

    public InfotargaResponseBean getMasterData() {
        return masterData;
    }

    public void setMasterData(InfotargaResponseBean data) {
        this.masterData = data;
    }

    /**
     * Delegates to the merge method of the held bean, so masterData must be non-null, as init
     * leaves it.
     */
    public void mergeMasterData(InfotargaResponseBean data) {
        this.masterData.merge(data);
    }

    public long getIdDb() {
        return this.idDb;
    }

    public void setIdDb(long idDb) {
        this.idDb = idDb;
    }

    public Date getScadenzaRevisione() {
        return scadenzaRevisione;
    }

    public void setScadenzaRevisione(Date scadenzaRevisione) {
        this.scadenzaRevisione = scadenzaRevisione;
    }

    /**
     * Counts down on every call and returns true only on the call that brings the counter to
     * exactly 0: after init the first two calls return false, the third returns true, and later
     * calls push it below 0 and return false until init resets it to 3.
     */
    public boolean isTimeLettura() {
        this.lockLettura--;
        if (this.lockLettura == 0) {
            return true;
        } else {
            return false;
        }
    }

    public Sintesi getSintesi() {
        return sintesi;
    }

    public void setSintesi(Sintesi sintesi) {
        this.sintesi = sintesi;
    }

    public boolean isRicercaRevisioneTerminata() {
        return ricercaRevisioneTerminata;
    }

    public void setRicercaRevisioneTerminata(boolean ricercaRevisioneTerminata) {
        this.ricercaRevisioneTerminata = ricercaRevisioneTerminata;
    }

}
