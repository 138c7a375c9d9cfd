/*
 * Gson maps the JSON object's "dettaglio" key onto a Dettaglio here. If the key is absent, the
 * field stays null.
 */
package com.cytato.infotarga.domain.bean.facile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Atr {

	@SerializedName("dettaglio")
	@Expose
	private Dettaglio dettaglio;

	/**
	 * 
	 * @return
	 *     The dettaglio
	 */
	public Dettaglio getDettaglio() {
		return dettaglio;
	}

	/**
	 * 
	 * @param dettaglio
	 *     The dettaglio
	 */
	public void setDettaglio(Dettaglio dettaglio) {
		this.dettaglio = dettaglio;
	}

}
