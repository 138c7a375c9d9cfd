/*
 * A result that pairs a list of RevisioneBean rows with a general error flag and a captcha error
 * flag. Both flags default to false.
 */
package com.cytato.infotarga.domain.bean;

import java.util.ArrayList;
import java.util.List;

public class RevisioneResponseBean {

	private List<RevisioneBean> lista;
	private boolean errore;
	private boolean erroreCaptcha;
	
	/**
	 * Creates an empty ArrayList on first use and keeps it, so items added to the returned list
	 * stay in this object. After setLista(null), the next call creates a new empty list.
	 */
	public List<RevisioneBean> getLista() {
		if(lista==null){
			lista = new ArrayList<RevisioneBean>();
		}
		return lista;
	}
	
	public void setLista(List<RevisioneBean> lista) {
		this.lista = lista;
	}
	
	public boolean isErrore() {
		return errore;
	}
	
	public void setErrore(boolean errore) {
		this.errore = errore;
	}
	
	public boolean isErroreCaptcha() {
		return erroreCaptcha;
	}
	
	public void setErroreCaptcha(boolean erroreCaptcha) {
		this.erroreCaptcha = erroreCaptcha;
	}
}
