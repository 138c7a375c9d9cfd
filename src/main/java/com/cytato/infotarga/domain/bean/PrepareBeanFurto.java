/*
 * A mutable holder for one lookup: a session id and captcha image used to send the query, two
 * error flags, and the result fields read back. The int furto defaults to 0 and the booleans to
 * false. The four string getters turn null into "" and store it, while the session id and captcha
 * are returned as stored and may be null.
 */
package com.cytato.infotarga.domain.bean;

import android.graphics.Bitmap;

public class PrepareBeanFurto {

	/**
	 * The field name is all upper case, so the setter below assigns it without "this"; its
	 * parameter differs only in case.
	 */
	private String PHPSESSID;
	private Bitmap captcha;
	private boolean erroreRicerca;
	private boolean erroreCaptcha;
	
	/**
	 * Primitive int, so it reads 0 until setFurto is called; 0 cannot be told apart from a value
	 * never set.
	 */
	private int furto;
	private String competenza;
	private String modello;
	private String marca;
	private String denuncia;

	
	
	public String getPHPSESSID() {
		return PHPSESSID;
	}

	public void setPHPSESSID(String phPSESSID) {
		PHPSESSID = phPSESSID;
	}

	public Bitmap getCaptcha() {
		return captcha;
	}

	public void setCaptcha(Bitmap captcha) {
		this.captcha = captcha;
	}

	public boolean isErroreRicerca() {
		return erroreRicerca;
	}

	public void setErroreRicerca(boolean erroreRicerca) {
		this.erroreRicerca = erroreRicerca;
	}

	public boolean isErroreCaptcha() {
		return erroreCaptcha;
	}

	public void setErroreCaptcha(boolean erroreCaptcha) {
		this.erroreCaptcha = erroreCaptcha;
	}

	public int getFurto() {
		return furto;
	}

	public void setFurto(int furto) {
		this.furto = furto;
	}

	/**
	 * Null becomes "" and is stored. competenza, modello, marca and denuncia all behave this way.
	 */
	public String getCompetenza() {
		if(competenza == null){
			competenza = "";
		}
		return competenza;
	}

	public void setCompetenza(String competenza) {
		this.competenza = competenza;
	}

	public String getModello() {
		if(modello == null){
			modello = "";
		}
		return modello;
	}

	public void setModello(String modello) {
		this.modello = modello;
	}

	public String getMarca() {
		if(marca == null){
			marca = "";
		}
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getDenuncia() {
		if(denuncia == null){
			denuncia = "";
		}
		return denuncia;
	}

	public void setDenuncia(String denuncia) {
		this.denuncia = denuncia;
	}

}
