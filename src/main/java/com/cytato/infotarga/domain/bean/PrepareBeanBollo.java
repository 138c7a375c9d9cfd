/*
 * A mutable holder that carries one lookup from request to result: the session cookie and captcha
 * image needed to send the query, the flags that report how it failed, and the string fields read
 * back about a vehicle and its payment amounts. Boolean flags start false and the cookie and
 * captcha start null until set. Most string getters replace a null field with "" and store that,
 * so callers can use the result without a null check. getTerminePagamento does not do this and can
 * return null.
 */
package com.cytato.infotarga.domain.bean;

import android.graphics.Bitmap;

public class PrepareBeanBollo {
	
	/**
	 * Returned as stored, so it is null until setCookie is called.
	 */
	private String cookie;
	private Bitmap captcha;
	/**
	 * Both error flags are plain booleans, so a new instance reports no error until a setter marks
	 * one.
	 */
	private boolean erroreRicerca;
	private boolean erroreCaptcha;
	
	private String regione;
	private String cilindrata;
	private String potenza;
	private String direttivaEuro;
	private String alimentazione;
	private String ecoDiesel;
	private String cavalli;
	private String posti;
	private String portata;
	private String peso;
	private String numeroAssi;
	private String dataImmatricolazione;
	private String codiceUso;
	private String terminePagamento;
	private String scadenza;
	private String importo;
	private String importoConSanzione;
	
	
	public String getCookie() {
		return cookie;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	public Bitmap getCaptcha() {
		return captcha;
	}
	public void setCaptcha(Bitmap captcha) {
		this.captcha = captcha;
	}
	/**
	 * Reads veicoloEsente, which is declared below these accessors; Java lets methods refer to a
	 * field declared later in the class.
	 */
	public boolean isVeicoloEsente() {
		return veicoloEsente;
	}
	public void setVeicoloEsente(boolean veicoloEsente) {
		this.veicoloEsente = veicoloEsente;
	}
	/**
	 * Defaults to false, like targaNonTrovata further down.
	 */
	private boolean veicoloEsente;
	public boolean isErroreCaptcha() {
		return erroreCaptcha;
	}
	public void setErroreCaptcha(boolean erroreCaptcha) {
		this.erroreCaptcha = erroreCaptcha;
	}
	public boolean isTargaNonTrovata() {
		return targaNonTrovata;
	}
	public void setTargaNonTrovata(boolean targaNonTrovata) {
		this.targaNonTrovata = targaNonTrovata;
	}
	private boolean targaNonTrovata;
	
	/**
	 * Turns null into "" and keeps it. For example, after setRegione(null), getRegione() returns
	 * "" and the field now holds "" rather than null. The getters that follow use the same
	 * pattern.
	 */
	public String getRegione() {
		if(regione == null){
			regione = "";
		}
		return regione;
	}
	public void setRegione(String regione) {
		this.regione = regione;
	}
	public String getCilindrata() {
		if(cilindrata == null){
			cilindrata = "";
		}
		return cilindrata;
	}
	public void setCilindrata(String cilindrata) {
		this.cilindrata = cilindrata;
	}
	public String getPotenza() {
		if(potenza == null){
			potenza = "";
		}
		return potenza;
	}
	public void setPotenza(String potenza) {
		this.potenza = potenza;
	}
	public String getDirettivaEuro() {
		if(direttivaEuro == null){
			direttivaEuro = "";
		}
		return direttivaEuro;
	}
	public void setDirettivaEuro(String direttivaEuro) {
		this.direttivaEuro = direttivaEuro;
	}
	public String getAlimentazione() {
		if(alimentazione == null){
			alimentazione = "";
		}
		return alimentazione;
	}
	public void setAlimentazione(String alimentazione) {
		this.alimentazione = alimentazione;
	}
	public String getEcoDiesel() {
		if(ecoDiesel == null){
			ecoDiesel = "";
		}
		return ecoDiesel;
	}
	public void setEcoDiesel(String ecoDiesel) {
		this.ecoDiesel = ecoDiesel;
	}
	public String getCavalli() {
		if(cavalli == null){
			cavalli = "";
		}
		return cavalli;
	}
	public void setCavalli(String cavalli) {
		this.cavalli = cavalli;
	}
	public String getPosti() {
		if(posti == null){
			posti = "";
		}
		return posti;
	}
	public void setPosti(String posti) {
		this.posti = posti;
	}
	public String getPortata() {
		if(portata == null){
			portata = "";
		}
		return portata;
	}
	public void setPortata(String portata) {
		this.portata = portata;
	}
	public String getPeso() {
		if(peso == null){
			peso = "";
		}
		return peso;
	}
	public void setPeso(String peso) {
		this.peso = peso;
	}
	public String getNumeroAssi() {
		if(numeroAssi == null){
			numeroAssi = "";
		}
		return numeroAssi;
	}
	public void setNumeroAssi(String numeroAssi) {
		this.numeroAssi = numeroAssi;
	}
	public String getDataImmatricolazione() {
		if(dataImmatricolazione == null){
			dataImmatricolazione = "";
		}
		return dataImmatricolazione;
	}
	public void setDataImmatricolazione(String dataImmatricolazione) {
		this.dataImmatricolazione = dataImmatricolazione;
	}
	public String getCodiceUso() {
		if(codiceUso == null){
			codiceUso = "";
		}
		return codiceUso;
	}
	public void setCodiceUso(String codiceUso) {
		this.codiceUso = codiceUso;
	}
	/**
	 * Unlike its neighbours, this getter keeps null, so a result with no payment term gives null
	 * here, not "".
	 */
	public String getTerminePagamento() {
		return terminePagamento;
	}
	public void setTerminePagamento(String terminePagamento) {
		this.terminePagamento = terminePagamento;
	}
	/**
	 * Back to the null-to-"" pattern. Only terminePagamento and the cookie can still reach a
	 * caller as null.
	 */
	public String getScadenza() {
		if(scadenza == null){
			scadenza = "";
		}
		return scadenza;
	}
	public void setScadenza(String scadenza) {
		this.scadenza = scadenza;
	}
	public String getImporto() {
		if(importo == null){
			importo = "";
		}
		return importo;
	}
	public void setImporto(String importo) {
		this.importo = importo;
	}
	public String getImportoConSanzione() {
		if(importoConSanzione == null){
			importoConSanzione = "";
		}
		return importoConSanzione;
	}
	public void setImportoConSanzione(String importoConSanzione) {
		this.importoConSanzione = importoConSanzione;
	}
	/**
	 * Stays false unless set. It is kept separate from erroreCaptcha and targaNonTrovata, so each
	 * failure can be reported on its own.
	 */
	public boolean isErroreRicerca() {
		return erroreRicerca;
	}
	public void setErroreRicerca(boolean erroreRicerca) {
		this.erroreRicerca = erroreRicerca;
	}
	

}
