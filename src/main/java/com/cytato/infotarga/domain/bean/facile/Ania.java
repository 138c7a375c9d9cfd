package com.cytato.infotarga.domain.bean.facile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ania {

	@SerializedName("last_update")
	@Expose
	private String lastUpdate;
	@SerializedName("atr_updated_on")
	@Expose
	private String atrUpdatedOn;
	/**
	 * A missing key leaves false here and 0 in atrShift, so these defaults cannot be told apart
	 * from values actually sent.
	 */
	@SerializedName("updated")
	@Expose
	private boolean updated;
	@SerializedName("atr_shift")
	@Expose
	private int atrShift;
	@SerializedName("codice_fiscale_contraente")
	@Expose
	private String codiceFiscaleContraente;
	@SerializedName("codice_fiscale_proprietario")
	@Expose
	private String codiceFiscaleProprietario;
	/**
	 * Null when the key is absent, so check it before reading nested data.
	 */
	@SerializedName("preventivo")
	@Expose
	private Preventivo preventivo;

	/**
	 * 
	 * @return
	 *     The lastUpdate
	 */
	public String getLastUpdate() {
		// Gson sets fields directly and never calls these accessors, so logic added to them does
		// not run during parsing.
		return lastUpdate;
	}

	/**
	 * 
	 * @param lastUpdate
	 *     The last_update
	 */
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * 
	 * @return
	 *     The atrUpdatedOn
	 */
	public String getAtrUpdatedOn() {
		return atrUpdatedOn;
	}

	/**
	 * 
	 * @param atrUpdatedOn
	 *     The atr_updated_on
	 */
	public void setAtrUpdatedOn(String atrUpdatedOn) {
		this.atrUpdatedOn = atrUpdatedOn;
	}

	/**
	 * 
	 * @return
	 *     The updated
	 */
	public boolean isUpdated() {
		return updated;
	}

	/**
	 * 
	 * @param updated
	 *     The updated
	 */
	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	/**
	 * 
	 * @return
	 *     The atrShift
	 */
	public int getAtrShift() {
		return atrShift;
	}

	/**
	 * 
	 * @param atrShift
	 *     The atr_shift
	 */
	public void setAtrShift(int atrShift) {
		this.atrShift = atrShift;
	}

	/**
	 * 
	 * @return
	 *     The codiceFiscaleContraente
	 */
	public String getCodiceFiscaleContraente() {
		return codiceFiscaleContraente;
	}

	/**
	 * 
	 * @param codiceFiscaleContraente
	 *     The codice_fiscale_contraente
	 */
	public void setCodiceFiscaleContraente(String codiceFiscaleContraente) {
		this.codiceFiscaleContraente = codiceFiscaleContraente;
	}

	/**
	 * 
	 * @return
	 *     The codiceFiscaleProprietario
	 */
	public String getCodiceFiscaleProprietario() {
		return codiceFiscaleProprietario;
	}

	/**
	 * 
	 * @param codiceFiscaleProprietario
	 *     The codice_fiscale_proprietario
	 */
	public void setCodiceFiscaleProprietario(String codiceFiscaleProprietario) {
		this.codiceFiscaleProprietario = codiceFiscaleProprietario;
	}

	/**
	 * 
	 * @return
	 *     The preventivo
	 */
	public Preventivo getPreventivo() {
		return preventivo;
	}

	/**
	 * 
	 * @param preventivo
	 *     The preventivo
	 */
	public void setPreventivo(Preventivo preventivo) {
		this.preventivo = preventivo;
	}

}
