/*
 * Groups five nested Gson objects, one per JSON key: pagati, pagati_resp_paritaria,
 * pagati_resp_principale, riservati_persona and riservati_cosa. Gson matches by key name, so the
 * accessors appearing in a different order from the fields has no effect on parsing. Any key
 * missing from the response leaves its field null.
 */
package com.cytato.infotarga.domain.bean.facile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dettaglio {

	/**
	 * The plain "pagati" key is mapped separately from the two "pagati_resp_" variants below. Each
	 * one fills its own type.
	 */
	@SerializedName("pagati")
	@Expose
	private Pagati pagati;
	@SerializedName("pagati_resp_paritaria")
	@Expose
	private PagatiRespParitaria pagatiRespParitaria;
	@SerializedName("pagati_resp_principale")
	@Expose
	private PagatiRespPrincipale pagatiRespPrincipale;
	@SerializedName("riservati_persona")
	@Expose
	private RiservatiPersona riservatiPersona;
	@SerializedName("riservati_cosa")
	@Expose
	private RiservatiCosa riservatiCosa;

	/**
	 * 
	 * @return
	 *     The pagatiRespPrincipale
	 */
	public PagatiRespPrincipale getPagatiRespPrincipale() {
		return pagatiRespPrincipale;
	}

	/**
	 * 
	 * @param pagatiRespPrincipale
	 *     The pagati_resp_principale
	 */
	public void setPagatiRespPrincipale(PagatiRespPrincipale pagatiRespPrincipale) {
		this.pagatiRespPrincipale = pagatiRespPrincipale;
	}

	/**
	 * 
	 * @return
	 *     The pagatiRespParitaria
	 */
	public PagatiRespParitaria getPagatiRespParitaria() {
		return pagatiRespParitaria;
	}

	/**
	 * 
	 * @param pagatiRespParitaria
	 *     The pagati_resp_paritaria
	 */
	public void setPagatiRespParitaria(PagatiRespParitaria pagatiRespParitaria) {
		this.pagatiRespParitaria = pagatiRespParitaria;
	}

	/**
	 * Returned as stored, so it is null when the response had no "pagati" key.
	 */
	public Pagati getPagati() {
		return pagati;
	}

	public void setPagati(Pagati pagati) {
		this.pagati = pagati;
	}

	/**
	 * 
	 * @return
	 *     The riservatiPersona
	 */
	public RiservatiPersona getRiservatiPersona() {
		return riservatiPersona;
	}

	/**
	 * 
	 * @param riservatiPersona
	 *     The riservati_persona
	 */
	public void setRiservatiPersona(RiservatiPersona riservatiPersona) {
		this.riservatiPersona = riservatiPersona;
	}

	/**
	 * 
	 * @return
	 *     The riservatiCosa
	 */
	public RiservatiCosa getRiservatiCosa() {
		return riservatiCosa;
	}

	/**
	 * 
	 * @param riservatiCosa
	 *     The riservati_cosa
	 */
	public void setRiservatiCosa(RiservatiCosa riservatiCosa) {
		this.riservatiCosa = riservatiCosa;
	}

}
