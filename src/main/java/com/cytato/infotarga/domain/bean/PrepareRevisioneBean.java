/*
 * Holds a cookie string, two URLs and a captcha Bitmap for a request. All three string getters
 * turn null into "" and keep it, so callers always get non-null text, while the captcha may be
 * null.
 */
package com.cytato.infotarga.domain.bean;

import android.graphics.Bitmap;

public class PrepareRevisioneBean {
	
	private String cookieString;
	private String urlRevisione;
	private String urlCaptcha;
	private Bitmap captcha;
	
	public String getCookieString() {
		if(cookieString == null){
			cookieString = "";
		}
		return cookieString;
	}
	/**
	 * The parameter is named cookie but fills cookieString.
	 */
	public void setCookieString(String cookie) {
		this.cookieString = cookie;
	}
	public String getUrlRevisione() {
		if(urlRevisione == null){
			urlRevisione = "";
		}
		return urlRevisione;
	}
	public void setUrlRevisione(String urlRevisione) {
		this.urlRevisione = urlRevisione;
	}
	public String getUrlCaptcha() {
		if(urlCaptcha == null){
			urlCaptcha = "";
		}
		return urlCaptcha;
	}
	public void setUrlCaptcha(String urlCaptcha) {
		this.urlCaptcha = urlCaptcha;
	}
	public Bitmap getCaptcha() {
		return captcha;
	}
	public void setCaptcha(Bitmap captcha) {
		this.captcha = captcha;
	}
	

}
