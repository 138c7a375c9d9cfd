/*
 * The quote object held by Ania under "preventivo". It carries five boolean flags about who is
 * contraente, proprietario and conducente, two text fields, and the nested DatiAssicurativi and
 * Veicolo objects. Gson fills each field from its exact @SerializedName key, using the implicit
 * no-arg constructor. A missing key leaves a boolean false and any object or string null, so
 * callers must check each nested object before reading inside it.
 */
package com.cytato.infotarga.domain.bean.facile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Preventivo {

	/**
	 * These three flags are parsed on their own. Nothing here keeps them consistent with each
	 * other, for example all true, or exactly one true.
	 */
	@SerializedName("contraente_is_proprietario")
	@Expose
	private boolean contraenteIsProprietario;
	@SerializedName("contraente_is_conducente")
	@Expose
	private boolean contraenteIsConducente;
	@SerializedName("proprietario_is_conducente")
	@Expose
	private boolean proprietarioIsConducente;
	/**
	 * Defaults to false when the key is absent.
	 */
	@SerializedName("ricordi_targa")
	@Expose
	private boolean ricordiTarga;
	@SerializedName("conducente_check")
	@Expose
	private boolean conducenteCheck;
	/**
	 * Raw text from "relazione_proprietario_contraente". It may be null when the owner relation is
	 * not sent.
	 */
	@SerializedName("relazione_proprietario_contraente")
	@Expose
	private String relazioneProprietarioContraente;
	@SerializedName("metodo_pagamento")
	@Expose
	private String metodoPagamento;
	/**
	 * Entry point to the insurance data. The Atr and per-year counters are reached through this
	 * object.
	 */
	@SerializedName("dati_assicurativi")
	@Expose
	private DatiAssicurativi datiAssicurativi;
	/**
	 * Maps "veicolo" onto a Veicolo. It stays null if the key is absent.
	 */
	@SerializedName("veicolo")
	@Expose
	private Veicolo veicolo;
	
	/**
	 * The getter name repeats "Is" because the field itself starts with "contraenteIs".
	 */
	public boolean isContraenteIsProprietario() {
		return contraenteIsProprietario;
	}

	public void setContraenteIsProprietario(boolean contraenteIsProprietario) {
		this.contraenteIsProprietario = contraenteIsProprietario;
	}

	public boolean isContraenteIsConducente() {
		return contraenteIsConducente;
	}

	public void setContraenteIsConducente(boolean contraenteIsConducente) {
		this.contraenteIsConducente = contraenteIsConducente;
	}

	public boolean isProprietarioIsConducente() {
		return proprietarioIsConducente;
	}

	public void setProprietarioIsConducente(boolean proprietarioIsConducente) {
		this.proprietarioIsConducente = proprietarioIsConducente;
	}

	public boolean isRicordiTarga() {
		return ricordiTarga;
	}

	public void setRicordiTarga(boolean ricordiTarga) {
		this.ricordiTarga = ricordiTarga;
	}

	public boolean isConducenteCheck() {
		return conducenteCheck;
	}

	public void setConducenteCheck(boolean conducenteCheck) {
		this.conducenteCheck = conducenteCheck;
	}

	/**
	 * 
	 * @return
	 *     The relazioneProprietarioContraente
	 */
	public String getRelazioneProprietarioContraente() {
		return relazioneProprietarioContraente;
	}

	/**
	 * 
	 * @param relazioneProprietarioContraente
	 *     The relazione_proprietario_contraente
	 */
	public void setRelazioneProprietarioContraente(String relazioneProprietarioContraente) {
		this.relazioneProprietarioContraente = relazioneProprietarioContraente;
	}

	/**
	 * 
	 * @return
	 *     The metodoPagamento
	 */
	public String getMetodoPagamento() {
		return metodoPagamento;
	}

	/**
	 * 
	 * @param metodoPagamento
	 *     The metodo_pagamento
	 */
	public void setMetodoPagamento(String metodoPagamento) {
		this.metodoPagamento = metodoPagamento;
	}

	/**
	 * 
	 * @return
	 *     The datiAssicurativi
	 */
	public DatiAssicurativi getDatiAssicurativi() {
		return datiAssicurativi;
	}

	/**
	 * 
	 * @param datiAssicurativi
	 *     The dati_assicurativi
	 */
	public void setDatiAssicurativi(DatiAssicurativi datiAssicurativi) {
		this.datiAssicurativi = datiAssicurativi;
	}

	/**
	 * 
	 * @return
	 *     The veicolo
	 */
	public Veicolo getVeicolo() {
		return veicolo;
	}

	/**
	 * 
	 * @param veicolo
	 *     The veicolo
	 */
	public void setVeicolo(Veicolo veicolo) {
		this.veicolo = veicolo;
	}

}
