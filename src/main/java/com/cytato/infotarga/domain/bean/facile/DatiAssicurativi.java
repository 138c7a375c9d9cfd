/*
 * A Gson-mapped object for the "dati_assicurativi" part of a quote. It sits inside Preventivo and
 * holds the nested Atr and DettaglioSinistriSenzaColpa objects. Each field is bound to an exact
 * snake_case JSON key by @SerializedName. The class has only the implicit no-arg constructor, so a
 * key missing from the JSON leaves its field at the Java default: false for the booleans, null for
 * the strings and nested objects. Nothing here checks or converts the values after parsing.
 */
package com.cytato.infotarga.domain.bean.facile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatiAssicurativi {

	/**
	 * A missing key, or JSON null, leaves this false, so false also covers "not sent".
	 */
	@SerializedName("polizza_attiva")
	@Expose
	private boolean polizzaAttiva;
	/**
	 * Kept as raw text from the response. No set of allowed values is checked here.
	 */
	@SerializedName("situazione_assicurativa")
	@Expose
	private String situazioneAssicurativa;
	@SerializedName("assi_provenienza")
	@Expose
	private String assiProvenienza;
	@SerializedName("bersani")
	@Expose
	private String bersani;
	/**
	 * Declared as String. Gson's string adapter also accepts a JSON number, so a response value of
	 * 14 is stored as "14".
	 */
	@SerializedName("classe_merito")
	@Expose
	private String classeMerito;
	/**
	 * The key must match "anni_assicurato_ultimi_5_anni" exactly, digit included, or the field
	 * stays null.
	 */
	@SerializedName("anni_assicurato_ultimi_5_anni")
	@Expose
	private String anniAssicuratoUltimi5Anni;
	/**
	 * Gson's boolean adapter also reads a JSON string through Boolean.parseBoolean, so "true"
	 * gives true and any other text gives false.
	 */
	@SerializedName("bersani_gia_usufruito")
	@Expose
	private boolean bersaniGiaUsufruito;
	@SerializedName("targa_uguale_attestato")
	@Expose
	private boolean targaUgualeAttestato;
	@SerializedName("altri_conducenti")
	@Expose
	private boolean altriConducenti;
	/**
	 * Kept as a String even though it holds an age. Callers must parse it themselves and handle
	 * null.
	 */
	@SerializedName("eta_conducente_minore")
	@Expose
	private String etaConducenteMinore;
	@SerializedName("eta_patentato_minore")
	@Expose
	private String etaPatentatoMinore;
	/**
	 * Nested object. Reading atr, then dettaglio, and so on needs a null check at each level,
	 * because any missing key leaves that level null.
	 */
	@SerializedName("atr")
	@Expose
	private Atr atr;
	/**
	 * Nested per-year counters. The whole object is null when the key is absent.
	 */
	@SerializedName("dettaglio_sinistri_senza_colpa")
	@Expose
	private DettaglioSinistriSenzaColpa dettaglioSinistriSenzaColpa;
	/**
	 * Plain text. No date parsing is done here.
	 */
	@SerializedName("decorrenza")
	@Expose
	private String decorrenza;
	
	/**
	 * Mapped from "polizza_attiva" like the other fields.
	 */
	public boolean isPolizzaAttiva() {
		return polizzaAttiva;
	}

	public void setPolizzaAttiva(boolean polizzaAttiva) {
		this.polizzaAttiva = polizzaAttiva;
	}

	/**
	 * 
	 * @return
	 *     The situazioneAssicurativa
	 */
	public String getSituazioneAssicurativa() {
		return situazioneAssicurativa;
	}

	/**
	 * 
	 * @param situazioneAssicurativa
	 *     The situazione_assicurativa
	 */
	public void setSituazioneAssicurativa(String situazioneAssicurativa) {
		this.situazioneAssicurativa = situazioneAssicurativa;
	}

	/**
	 * 
	 * @return
	 *     The assiProvenienza
	 */
	public String getAssiProvenienza() {
		return assiProvenienza;
	}

	/**
	 * 
	 * @param assiProvenienza
	 *     The assi_provenienza
	 */
	public void setAssiProvenienza(String assiProvenienza) {
		this.assiProvenienza = assiProvenienza;
	}

	/**
	 * 
	 * @return
	 *     The bersani
	 */
	public String getBersani() {
		return bersani;
	}

	/**
	 * 
	 * @param bersani
	 *     The bersani
	 */
	public void setBersani(String bersani) {
		this.bersani = bersani;
	}

	/**
	 * 
	 * @return
	 *     The classeMerito
	 */
	public String getClasseMerito() {
		return classeMerito;
	}

	/**
	 * 
	 * @param classeMerito
	 *     The classe_merito
	 */
	public void setClasseMerito(String classeMerito) {
		this.classeMerito = classeMerito;
	}

	/**
	 * 
	 * @return
	 *     The anniAssicuratoUltimi5Anni
	 */
	public String getAnniAssicuratoUltimi5Anni() {
		return anniAssicuratoUltimi5Anni;
	}

	/**
	 * 
	 * @param anniAssicuratoUltimi5Anni
	 *     The anni_assicurato_ultimi_5_anni
	 */
	public void setAnniAssicuratoUltimi5Anni(String anniAssicuratoUltimi5Anni) {
		this.anniAssicuratoUltimi5Anni = anniAssicuratoUltimi5Anni;
	}

	/**
	 * 
	 * @return
	 *     The bersaniGiaUsufruito
	 */
	public boolean isBersaniGiaUsufruito() {
		return bersaniGiaUsufruito;
	}

	/**
	 * 
	 * @param bersaniGiaUsufruito
	 *     The bersani_gia_usufruito
	 */
	public void setBersaniGiaUsufruito(boolean bersaniGiaUsufruito) {
		this.bersaniGiaUsufruito = bersaniGiaUsufruito;
	}

	/**
	 * 
	 * @return
	 *     The targaUgualeAttestato
	 */
	public boolean isTargaUgualeAttestato() {
		return targaUgualeAttestato;
	}

	/**
	 * 
	 * @param targaUgualeAttestato
	 *     The targa_uguale_attestato
	 */
	public void setTargaUgualeAttestato(boolean targaUgualeAttestato) {
		this.targaUgualeAttestato = targaUgualeAttestato;
	}

	/**
	 * 
	 * @return
	 *     The altriConducenti
	 */
	public boolean isAltriConducenti() {
		return altriConducenti;
	}

	/**
	 * 
	 * @param altriConducenti
	 *     The altri_conducenti
	 */
	public void setAltriConducenti(boolean altriConducenti) {
		this.altriConducenti = altriConducenti;
	}

	/**
	 * 
	 * @return
	 *     The etaConducenteMinore
	 */
	public String getEtaConducenteMinore() {
		return etaConducenteMinore;
	}

	/**
	 * 
	 * @param etaConducenteMinore
	 *     The eta_conducente_minore
	 */
	public void setEtaConducenteMinore(String etaConducenteMinore) {
		this.etaConducenteMinore = etaConducenteMinore;
	}

	/**
	 * 
	 * @return
	 *     The etaPatentatoMinore
	 */
	public String getEtaPatentatoMinore() {
		return etaPatentatoMinore;
	}

	/**
	 * 
	 * @param etaPatentatoMinore
	 *     The eta_patentato_minore
	 */
	public void setEtaPatentatoMinore(String etaPatentatoMinore) {
		this.etaPatentatoMinore = etaPatentatoMinore;
	}

	/**
	 * 
	 * @return
	 *     The atr
	 */
	public Atr getAtr() {
		return atr;
	}

	/**
	 * 
	 * @param atr
	 *     The atr
	 */
	public void setAtr(Atr atr) {
		this.atr = atr;
	}

	/**
	 * 
	 * @return
	 *     The dettaglioSinistriSenzaColpa
	 */
	public DettaglioSinistriSenzaColpa getDettaglioSinistriSenzaColpa() {
		return dettaglioSinistriSenzaColpa;
	}

	/**
	 * 
	 * @param dettaglioSinistriSenzaColpa
	 *     The dettaglio_sinistri_senza_colpa
	 */
	public void setDettaglioSinistriSenzaColpa(DettaglioSinistriSenzaColpa dettaglioSinistriSenzaColpa) {
		this.dettaglioSinistriSenzaColpa = dettaglioSinistriSenzaColpa;
	}

	/**
	 * Returned as stored and may be null.
	 */
	public String getDecorrenza() {
		return decorrenza;
	}

	public void setDecorrenza(String decorrenza) {
		this.decorrenza = decorrenza;
	}

}
