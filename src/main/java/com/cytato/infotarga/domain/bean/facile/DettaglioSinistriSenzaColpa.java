/*
 * Six int counters read from the JSON keys anno_0 to anno_5, declared from 5 down to 0. Being
 * primitives, an absent key or JSON null leaves a counter at 0, so 0 cannot be told apart from
 * missing data. A fractional value such as 1.5 cannot be read as an int and makes Gson fail the
 * parse.
 */
package com.cytato.infotarga.domain.bean.facile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DettaglioSinistriSenzaColpa {
	
	@SerializedName("anno_5")
	@Expose
	private int anno5;
	@SerializedName("anno_4")
	@Expose
	private int anno4;
	@SerializedName("anno_3")
	@Expose
	private int anno3;
	@SerializedName("anno_2")
	@Expose
	private int anno2;
	@SerializedName("anno_1")
	@Expose
	private int anno1;
	@SerializedName("anno_0")
	@Expose
	private int anno0;

	
	/**
	 * A plain getter. The counters need no null handling because they are primitives.
	 */
	public int getAnno5() {
		return anno5;
	}

	public void setAnno5(int anno5) {
		this.anno5 = anno5;
	}

	public int getAnno4() {
		return anno4;
	}

	public void setAnno4(int anno4) {
		this.anno4 = anno4;
	}

	public int getAnno3() {
		return anno3;
	}

	public void setAnno3(int anno3) {
		this.anno3 = anno3;
	}

	public int getAnno2() {
		return anno2;
	}

	public void setAnno2(int anno2) {
		this.anno2 = anno2;
	}

	public int getAnno1() {
		return anno1;
	}

	public void setAnno1(int anno1) {
		this.anno1 = anno1;
	}

	public int getAnno0() {
		return anno0;
	}

	public void setAnno0(int anno0) {
		this.anno0 = anno0;
	}

}
