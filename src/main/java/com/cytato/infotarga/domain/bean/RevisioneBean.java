/*
 * One result row with three text values. Each getter turns a null field into "" and stores it, so
 * display code never sees null from this class.
 */
package com.cytato.infotarga.domain.bean;

public class RevisioneBean {

	private String dataRevisione;
	private String esitoRevisione;
	private String numeroKm;
	
	/**
	 * For example, a row built without setDataRevisione returns "" here, and the field then holds
	 * "".
	 */
	public String getDataRevisione() {
		if(dataRevisione==null){
			dataRevisione = "";
		}
		return dataRevisione;
	}
	public void setDataRevisione(String dataRevisione) {
		this.dataRevisione = dataRevisione;
	}
	public String getEsitoRevisione() {
		if(esitoRevisione == null){
			esitoRevisione = "";
		}
		return esitoRevisione;
	}
	public void setEsitoRevisione(String esitoRevisione) {
		this.esitoRevisione = esitoRevisione;
	}
	public String getNumeroKm() {
		if(numeroKm == null){
			numeroKm = "";
		}
		return numeroKm;
	}
	public void setNumeroKm(String numeroKm) {
		this.numeroKm = numeroKm;
	}
	
}
