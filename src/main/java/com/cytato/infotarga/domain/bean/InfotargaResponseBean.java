/*
 * Holds one vehicle lookup result and folds several partial results into one. Fields with
 * @SerializedName bind to their JSON keys, and the rest carry no annotation, so under Gson's
 * default naming they bind to keys equal to their field names. String getters turn a null field
 * into "" and store it, so after a get the field is non-null, while setters may put null back.
 * merge copies values from another bean into this one: its origin tag decides which of the int
 * fields fur, ass and bollo change, and every listed string field is overwritten only when the
 * incoming value is non-blank.
 */
package com.cytato.infotarga.domain.bean;

import com.google.gson.annotations.SerializedName;

public class InfotargaResponseBean {

    /**
     * fur and ass are ints that default to 0 when the key is missing; merge changes them only from
     * a bean whose origin selects them.
     */
    @SerializedName("fur")
    private int fur;
    @SerializedName("ass")
    private int ass;
    @SerializedName("den")
    private String den;
    @SerializedName("tar")
    private String tar;
    @SerializedName("bol")
    private String bol;
    @SerializedName("val")
    private String val;
    @SerializedName("comp")
    private String comp;
    @SerializedName("imm")
    private String imm;
    @SerializedName("scad")
    private String scad;
    @SerializedName("cil")
    private String cil;
    @SerializedName("prop")
    private String prop;

    @SerializedName("mod")
    private String mod;

    @SerializedName("com")
    private String com;

    @SerializedName("eur")
    private String eur;

    @SerializedName("numP")
    private String numP;

    @SerializedName("rad")
    private String rad;
    @SerializedName("tela")
    private String tela;
    @SerializedName("mar")
    private String mar;
    @SerializedName("kw")
    private String kw;

    @SerializedName("pos")
    private String pos;

    @SerializedName("ali")
    private String ali;

    @SerializedName("neop")
    private String neop;

    /**
     * An int, unlike the string bol. merge sets it to 2 for an A1 bean whose ultraTrent is S, or
     * for an A2 bean when this bean's ultraTrent is S; otherwise it is copied only from an A2
     * bean.
     */
    @SerializedName("bollo")
    private int bollo;

    @SerializedName("scadBol")
    private String scadBol;

    @SerializedName("cavF")
    private String cavF;

    private String dataRevisione;
    private String numeroAssi;
    private String esitoRevisione;
    private String ultraTrent;
    private String numeroKm;
    private String uso;
    private String annoAcquisto;
    private String regione;
    private String provImm;

    /**
     * Null is replaced by "" and written back, so the first get changes the stored field; a later
     * set(null) undoes this until the next get.
     */
    public String getProvImm() {
        if (provImm == null)
            provImm = "";
        return provImm;
    }

    public void setProvImm(String provImm) {
        this.provImm = provImm;
    }

    public String getRegione() {
        if (regione == null)
            regione = "";
        return regione;
    }

    public void setRegione(String regione) {
        this.regione = regione;
    }

    private String ecoDiesel;

    public String getEcoDiesel() {
        if (ecoDiesel == null)
            ecoDiesel = "";
        return ecoDiesel;
    }

    public void setEcoDiesel(String ecoDiesel) {
        this.ecoDiesel = ecoDiesel;
    }

    /**
     * Plain flag with no JSON key annotation; merge never copies it, so each bean keeps its own
     * value.
     */
    private boolean erroreRecuperoRevisione;

    public boolean isErroreRecuperoRevisione() {
        return erroreRecuperoRevisione;
    }

    public void setErroreRecuperoRevisione(boolean erroreRecuperoRevisione) {
        this.erroreRecuperoRevisione = erroreRecuperoRevisione;
    }

    public String getNumeroAssi() {
        if (numeroAssi == null)
            numeroAssi = "";
        return numeroAssi;
    }

    public void setNumeroAssi(String numeroAssi) {
        this.numeroAssi = numeroAssi;
    }

    public String getUso() {
        if (uso == null)
            uso = "";
        return uso;
    }

    public void setUso(String uso) {
        this.uso = uso;
    }

    public String getAnnoAcquisto() {
        if (annoAcquisto == null)
            annoAcquisto = "";
        return annoAcquisto;
    }

    public void setAnnoAcquisto(String annoAcquisto) {
        this.annoAcquisto = annoAcquisto;
    }

    public String getUltraTrent() {
        if (ultraTrent == null)
            ultraTrent = "";
        return ultraTrent;
    }

    public void setUltraTrent(String ultraTrent) {
        this.ultraTrent = ultraTrent;
    }

    public String getDataRevisione() {
        if (dataRevisione == null)
            dataRevisione = "";
        return dataRevisione;
    }

    public void setDataRevisione(String dataRevisione) {
        this.dataRevisione = dataRevisione;
    }

    public String getEsitoRevisione() {
        if (esitoRevisione == null)
            esitoRevisione = "";
        return esitoRevisione;
    }

    public void setEsitoRevisione(String esitoRevisione) {
        this.esitoRevisione = esitoRevisione;
    }

    public String getNumeroKm() {
        if (numeroKm == null)
            numeroKm = "";
        return numeroKm;
    }

    public void setNumeroKm(String numeroKm) {
        this.numeroKm = numeroKm;
    }

    public int getAss() {
        return ass;
    }

    public void setAss(int ass) {
        this.ass = ass;
    }

    public int getFur() {
        return fur;
    }

    public void setFur(int fur) {
        this.fur = fur;
    }

    public String getImm() {
        if (imm == null)
            imm = "";
        return imm;
    }

    public void setImm(String imm) {
        this.imm = imm;
    }

    public String getScad() {
        if (scad == null)
            scad = "";
        return scad;
    }

    public void setScad(String scad) {
        this.scad = scad;
    }

    public String getNumP() {
        if (numP == null)
            numP = "";
        return numP;
    }

    public void setNumP(String numP) {
        this.numP = numP;
    }

    public String getMar() {
        if (mar == null)
            mar = "";
        return mar;
    }

    public void setMar(String mar) {
        this.mar = mar;
    }

    public String getMod() {
        if (mod == null)
            mod = "";

        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getKw() {
        if (kw == null)
            kw = "";
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public String getCil() {
        if (cil == null)
            cil = "";
        return cil;
    }

    public void setCil(String cil) {
        this.cil = cil;
    }

    public String getAli() {
        if (ali == null)
            ali = "";
        return ali;
    }

    public void setAli(String ali) {
        this.ali = ali;
    }

    public String getDen() {
        if (den == null)
            den = "";
        return den;
    }

    public void setDen(String den) {
        this.den = den;
    }

    public String getCom() {
        if (com == null)
            com = "";
        return com;
    }

    public void setCom(String com) {
        this.com = com;
    }

    public String getEur() {
        if (eur == null)
            eur = "";
        return eur;
    }

    public void setEur(String eur) {
        this.eur = eur;
    }

    public String getProp() {
        if (prop == null)
            prop = "";
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public String getTela() {
        if (tela == null)
            tela = "";
        return tela;
    }

    public void setTela(String tela) {
        this.tela = tela;
    }

    public String getNeop() {
        if (neop == null)
            neop = "";
        return neop;
    }

    public void setNeop(String neop) {
        this.neop = neop;
    }

    public String getRad() {
        if (rad == null)
            rad = "";
        return rad;
    }

    public void setRad(String rad) {
        this.rad = rad;
    }

    public String getPos() {
        if (pos == null)
            pos = "";
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getTar() {
        if (tar == null)
            tar = "";
        return tar;
    }

    public void setTar(String tar) {
        this.tar = tar;
    }

    public String getBol() {
        if (bol == null)
            bol = "";
        return bol;
    }

    public void setBol(String bol) {
        this.bol = bol;
    }

    public String getVal() {
        if (val == null)
            val = "";
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public int getBollo() {
        return bollo;
    }

    public void setBollo(int bollo) {
        this.bollo = bollo;
    }

    public String getScadBol() {
        if (scadBol == null)
            scadBol = "";
        return scadBol;
    }

    public void setScadBol(String scadBol) {
        this.scadBol = scadBol;
    }

    public String getComp() {
        if (comp == null)
            comp = "";
        return comp;
    }

    public void setComp(String comp) {
        this.comp = comp;
    }

    public String getCavF() {
        if (cavF == null)
            cavF = "";
        return cavF;
    }

    public void setCavF(String cavF) {
        this.cavF = cavF;
    }

    /**
     * Tag that merge reads only from the incoming bean; merge never changes this bean's own
     * origin.
     */
    private String origin;

    public String getOrigin() {
        if (origin == null)
            origin = "";
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Precondition: responseBean is not null, or the first getOrigin call throws. getOrigin never
     * returns null, so the equalsIgnoreCase checks work on a missing tag, but calling it stores ""
     * into the other bean's origin. An origin other than FURTO, ASSI, G, A1 or A2 changes none of
     * the int fields and only merges the strings below.
     */
    public void merge(final InfotargaResponseBean responseBean) {

        // Matching ignores case, so an origin of furto also copies fur. The incoming value is
        // copied even when it is 0, overwriting a non-zero value, unlike the string fields below.
        if (responseBean.getOrigin().equalsIgnoreCase("FURTO"))
            this.fur = responseBean.getFur();

        if (responseBean.getOrigin().equalsIgnoreCase("ASSI"))
            this.ass = responseBean.getAss();

        // G is handled the same way as ASSI: both copy ass.
        if (responseBean.getOrigin().equalsIgnoreCase("G"))
            this.ass = responseBean.getAss();

        // A1 can only raise bollo to 2, and only when its own ultraTrent is S; otherwise bollo is
        // left as it was and never copied.
        if (responseBean.getOrigin().equalsIgnoreCase("A1")) {
            if (responseBean.getUltraTrent() != null && responseBean.getUltraTrent().equalsIgnoreCase("S")) {
                this.bollo = 2;
            }
        }

        // A2 checks this bean's ultraTrent, not the incoming one, and does so before the string
        // merge below updates it. Example: merging an A1 bean with ultraTrent S sets bollo to 2
        // and copies S into ultraTrent, so a later A2 bean with bollo 1 leaves bollo at 2. In the
        // other order, A2 first sets bollo to 1 and A1 then sets it to 2, so both orders end at 2.
        if (responseBean.getOrigin().equalsIgnoreCase("A2")) {
            // getUltraTrent also writes "" into this bean's ultraTrent if it was null.
            if (this.getUltraTrent() != null && this.getUltraTrent().equalsIgnoreCase("S")) {
                this.bollo = 2;
            } else {
                this.bollo = responseBean.getBollo();
            }
        }

        // Each line keeps this bean's value unless the incoming field is non-null and not blank
        // after trim, and the incoming value is stored untrimmed. Example: an incoming mar of "  "
        // leaves mar as it was, while " X " replaces it with " X ". Fields are read directly, not
        // through getters, so the incoming bean's nulls are not turned into "" here.
        this.dataRevisione = responseBean.dataRevisione != null && responseBean.dataRevisione.trim().length() != 0 ? responseBean.dataRevisione : this.dataRevisione;
        this.esitoRevisione = responseBean.esitoRevisione != null && responseBean.esitoRevisione.trim().length() != 0 ? responseBean.esitoRevisione : this.esitoRevisione;
        this.numeroKm = responseBean.numeroKm != null && responseBean.numeroKm.trim().length() != 0 ? responseBean.numeroKm : this.numeroKm;

        // fur, ass, bollo, origin and erroreRecuperoRevisione are not in this list, so only the
        // origin branches above change the ints, and the other two are never merged.
        this.imm = responseBean.imm != null && responseBean.imm.trim().length() != 0 ? responseBean.imm : this.imm;
        this.provImm = responseBean.provImm != null && responseBean.provImm.trim().length() != 0 ? responseBean.provImm : this.provImm;
        this.scad = responseBean.scad != null && responseBean.scad.trim().length() != 0 ? responseBean.scad : this.scad;
        this.numP = responseBean.numP != null && responseBean.numP.trim().length() != 0 ? responseBean.numP : this.numP;
        this.mar = responseBean.mar != null && responseBean.mar.trim().length() != 0 ? responseBean.mar : this.mar;
        this.mod = responseBean.mod != null && responseBean.mod.trim().length() != 0 ? responseBean.mod : this.mod;
        this.kw = responseBean.kw != null && responseBean.kw.trim().length() != 0 ? responseBean.kw : this.kw;
        this.cil = responseBean.cil != null && responseBean.cil.trim().length() != 0 ? responseBean.cil : this.cil;
        this.ali = responseBean.ali != null && responseBean.ali.trim().length() != 0 ? responseBean.ali : this.ali;
        this.den = responseBean.den != null && responseBean.den.trim().length() != 0 ? responseBean.den : this.den;
        this.com = responseBean.com != null && responseBean.com.trim().length() != 0 ? responseBean.com : this.com;
        this.eur = responseBean.eur != null && responseBean.eur.trim().length() != 0 ? responseBean.eur : this.eur;
        this.prop = responseBean.prop != null && responseBean.prop.trim().length() != 0 ? responseBean.prop : this.prop;
        this.tela = responseBean.tela != null && responseBean.tela.trim().length() != 0 ? responseBean.tela : this.tela;
        this.neop = responseBean.neop != null && responseBean.neop.trim().length() != 0 ? responseBean.neop : this.neop;
        this.rad = responseBean.rad != null && responseBean.rad.trim().length() != 0 ? responseBean.rad : this.rad;
        this.pos = responseBean.pos != null && responseBean.pos.trim().length() != 0 ? responseBean.pos : this.pos;
        this.tar = responseBean.tar != null && responseBean.tar.trim().length() != 0 ? responseBean.tar : this.tar;
        this.bol = responseBean.bol != null && responseBean.bol.trim().length() != 0 ? responseBean.bol : this.bol;
        this.val = responseBean.val != null && responseBean.val.trim().length() != 0 ? responseBean.val : this.val;
        this.scadBol = responseBean.scadBol != null && responseBean.scadBol.trim().length() != 0 ? responseBean.scadBol : this.scadBol;
        this.comp = responseBean.comp != null && responseBean.comp.trim().length() != 0 ? responseBean.comp : this.comp;
        this.cavF = responseBean.cavF != null && responseBean.cavF.trim().length() != 0 ? responseBean.cavF : this.cavF;

        // ultraTrent is updated only after the A1 and A2 bollo checks above; moving this line
        // above them would make the A2 check read the incoming non-blank ultraTrent instead of
        // this bean's earlier one.
        this.ultraTrent = responseBean.ultraTrent != null && responseBean.ultraTrent.trim().length() != 0 ? responseBean.ultraTrent : this.ultraTrent;
        this.annoAcquisto = responseBean.annoAcquisto != null && responseBean.annoAcquisto.trim().length() != 0 ? responseBean.annoAcquisto : this.annoAcquisto;
        this.uso = responseBean.uso != null && responseBean.uso.trim().length() != 0 ? responseBean.uso : this.uso;
        this.ecoDiesel = responseBean.ecoDiesel != null && responseBean.ecoDiesel.trim().length() != 0 ? responseBean.ecoDiesel : this.ecoDiesel;
        this.numeroAssi = responseBean.numeroAssi != null && responseBean.numeroAssi.trim().length() != 0 ? responseBean.numeroAssi : this.numeroAssi;
        this.regione = responseBean.regione != null && responseBean.regione.trim().length() != 0 ? responseBean.regione : this.regione;

    }

}
