/*
 * Plain Android-side holder of values for one card: text strings, int values paired with some of
 * them, Drawable images and a showInfo flag. It has no Gson annotations and no logic, so each
 * field holds exactly what a caller last set. Three groups share a pattern of text, int colour
 * field and image: ass with assColor and imgAss, fur with furColor and imgFur, and bollo with
 * bolColor and imgBollo. Because it holds Drawable objects, a CardBean keeps those images
 * referenced for as long as the bean itself is kept.
 */
package com.cytato.infotarga.domain.bean;

import android.graphics.drawable.Drawable;

public class CardBean {

    /**
     * Each String field starts null and stays null until its setter runs, so code filling views
     * from this bean must handle null.
     */
    private String targa;
    private String ass;

    /**
     * The int fields default to 0 until set; a caller that skips setAssColor gets 0, not an error.
     */
    private int assColor;
    /**
     * Drawable fields start null, and nothing here loads or creates an image.
     */
    private Drawable imgAss;

    private String imm;
    private String cav;
    /**
     * Held as String, unlike the double kw in Aci1ResponseBean.DatiVeicolo, so it carries text
     * already formatted by the caller.
     */
    private String kw;
    private String eur;

    private String fur;
    private int furColor;
    private Drawable imgFur;

    private String mar;
    private String mod;
    private String cil;
    private String ali;

    private String prop;
    private String tela;
    private String neop;
    private String rad;

    private String tara;
    private String posti;

    private String bollo;
    private String valore;
    private int bolColor;
    private Drawable imgBollo;
    private String cavF;

    /**
     * Reads false until setShowInfo(true) is called.
     */
    private boolean showInfo;

    private String revisione;

    public String getTarga() {
        return targa;
    }

    public void setTarga(String targa) {
        this.targa = targa;
    }

    public String getAss() {
        return ass;
    }

    public void setAss(String ass) {
        this.ass = ass;
    }

    public int getAssColor() {
        return assColor;
    }

    public void setAssColor(int assColor) {
        this.assColor = assColor;
    }

    public Drawable getImgAss() {
        return imgAss;
    }

    public void setImgAss(Drawable imgAss) {
        this.imgAss = imgAss;
    }

    public String getFur() {
        return fur;
    }

    public void setFur(String fur) {
        this.fur = fur;
    }

    public int getFurColor() {
        return furColor;
    }

    public void setFurColor(int furColor) {
        this.furColor = furColor;
    }

    public Drawable getImgFur() {
        return imgFur;
    }

    public void setImgFur(Drawable imgFur) {
        this.imgFur = imgFur;
    }

    public String getMar() {
        return mar;
    }

    public void setMar(String mar) {
        this.mar = mar;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getCil() {
        return cil;
    }

    public void setCil(String cil) {
        this.cil = cil;
    }

    public String getAli() {
        return ali;
    }

    public void setAli(String ali) {
        this.ali = ali;
    }

    public String getImm() {
        return imm;
    }

    public void setImm(String imm) {
        this.imm = imm;
    }

    public String getCav() {
        return cav;
    }

    public void setCav(String cav) {
        this.cav = cav;
    }

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public String getEur() {
        return eur;
    }

    public void setEur(String eur) {
        this.eur = eur;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public String getTela() {
        return tela;
    }

    public void setTela(String tela) {
        this.tela = tela;
    }

    public String getNeop() {
        return neop;
    }

    public void setNeop(String neop) {
        this.neop = neop;
    }

    public String getRad() {
        return rad;
    }

    public void setRad(String rad) {
        this.rad = rad;
    }

    public String getTara() {
        return tara;
    }

    public void setTara(String tara) {
        this.tara = tara;
    }

    public String getPosti() {
        return posti;
    }

    public void setPosti(String posti) {
        this.posti = posti;
    }

    public String getBollo() {
        return bollo;
    }

    public void setBollo(String bollo) {
        this.bollo = bollo;
    }

    public String getValore() {
        return valore;
    }

    public void setValore(String valore) {
        this.valore = valore;
    }

    public int getBolColor() {
        return bolColor;
    }

    public void setBolColor(int bolColor) {
        this.bolColor = bolColor;
    }

    public String getCavF() {
        return cavF;
    }

    public void setCavF(String cavF) {
        this.cavF = cavF;
    }

    public Drawable getImgBollo() {
        return imgBollo;
    }

    public void setImgBollo(Drawable imgBollo) {
        this.imgBollo = imgBollo;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    public String getRevisione() {
        return revisione;
    }

    public void setRevisione(String revisione) {
        this.revisione = revisione;
    }
}
