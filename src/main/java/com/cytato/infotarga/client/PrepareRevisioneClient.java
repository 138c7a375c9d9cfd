/*
 * Prepares an inspection lookup on the portal in two steps on a background thread. First it GETs
 * the search page through a TLSSocketFactory, keeps the JSESSIONID cookie wrapped in fixed extra
 * cookies, and cuts the form's action URL and the captcha image URL out of the HTML. Only if that
 * succeeds does it fetch the captcha image with the same cookie, unzipping gzip replies, and
 * decode it into a Bitmap. The bean, filled as far as the steps got, goes to receiveData. Its
 * action URL and cookie string match the first two arguments RevisioneClient takes.
 */
package com.cytato.infotarga.client;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.cytato.infotarga.domain.bean.PrepareRevisioneBean;
import com.cytato.infotarga.util.BaseAction;
import com.cytato.infotarga.util.TLSSocketFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public abstract class PrepareRevisioneClient extends
		AsyncTask<String, Void, PrepareRevisioneBean> implements CallbackReceiver {
	@Override
	protected PrepareRevisioneBean doInBackground(String... oggetti) {
		HttpsURLConnection urlConnection = null;
		InputStream in = null;

		String readStream = null;
		String captchaImgUrl = "";

		TLSSocketFactory socketFactory = null;
		try {
			socketFactory = new TLSSocketFactory();
		} catch (KeyManagementException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		PrepareRevisioneBean bean = new PrepareRevisioneBean();
		// prepared gates the captcha download. It becomes true only after every substring step on
		// the page has succeeded.
		boolean prepared = false;
		// Stays empty if no Set-Cookie entry contains JSESSIONID, and that empty value is then
		// sent on the captcha request.
		String cookies = "";
		try {
			URL url = new URL(
					"https://www.ilportaledellautomobilista.it/web/portale-automobilista/verifica-ultima-revisione");
			urlConnection = (HttpsURLConnection) url.openConnection();
			urlConnection.setSSLSocketFactory(socketFactory);
			urlConnection.setReadTimeout(25000);
			urlConnection.setConnectTimeout(25000);
			if (urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {
				Map<String, List<String>> headerFields = urlConnection
						.getHeaderFields();
				List<String> cookiesHeader = headerFields.get("Set-Cookie");

				// the cookie string is only set when a session cookie is present
				for (int u = 0; u < cookiesHeader.size(); u++) {
					if (cookiesHeader.get(u).contains("JSESSIONID")) {
						// Keeps the header up to '; Path=/' and wraps it. For example,
						// 'JSESSIONID=abc; Path=/; Secure' becomes 'COOKIE_SUPPORT=true;
						// JSESSIONID=abc; GUEST_LANGUAGE_ID=it_IT; PDA_viewHeader=open'.
						cookies = cookiesHeader.get(u).substring(0,
								cookiesHeader.get(u).indexOf("; Path=/"));
						cookies = "COOKIE_SUPPORT=true; " + cookies
								+ "; GUEST_LANGUAGE_ID=it_IT; PDA_viewHeader=open";
						bean.setCookieString(cookies);
						// Only the first header containing JSESSIONID is used.
						break;
					}
				}
				in = new BufferedInputStream(urlConnection.getInputStream());
				readStream = BaseAction.readStream(in);
				// The form is searched only between the START and END IW BODY markers. If either
				// marker is missing, substring throws, the catch logs it and prepared stays false.
				String centroRicerca = readStream
						.substring(
								readStream.indexOf("<!-- START IW BODY -->"),
								readStream.indexOf("<!-- END IW BODY -->"));
				// The start offset of 8 is the length of 'action="', so the URL runs from just
				// after that opening quote up to the quote that precedes the post method
				// attribute.
				String url_revisione = centroRicerca.substring(
						centroRicerca.indexOf("action=\"") + 8,
						centroRicerca.indexOf("\" method=\"post\">"));
				// The action attribute is HTML-escaped in the page. Unescaping &amp; gives the URL
				// to post to.
				url_revisione = url_revisione.replace("&amp;", "&");
				bean.setUrlRevisione(url_revisione);
				// The image URL starts at a fixed offset of 24 characters after the captcha class
				// attribute and ends at the submit input. It is then cut again at the first '"
				// />'.
				captchaImgUrl = readStream.substring(
						readStream.indexOf("class=\"captcha") + 24,
						readStream.indexOf("<input type=\"submit\" name=\"ricercaUltimaRevisioneEffettuata\""));
				captchaImgUrl = captchaImgUrl.substring(0,
						captchaImgUrl.indexOf("\" />"));
				bean.setUrlCaptcha(captchaImgUrl);
				prepared = true;
			}
		} catch (Exception e) {
			Log.e("REVISIONE", "Errore revisione");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// The captcha is requested only when the page was parsed, so captchaImgUrl is never its
		// empty initial value here.
		if (prepared) {
			InputStream inCaptcha=null;
			try {
				URL url = new URL(captchaImgUrl);
				urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(10000);
				urlConnection.setRequestProperty("Origin",
						"https://www.ilportaledellautomobilista.it");
				urlConnection
						.setRequestProperty(
								"Referer",
								"https://www.ilportaledellautomobilista.it/web/portale-automobilista/verifica-ultima-revisione");
				urlConnection
						.setRequestProperty("Accept-Encoding", "gzip, deflate");
				// Sending the same cookie requests the image within the session obtained from the
				// page, the same one the form post will use.
				urlConnection.setRequestProperty("Cookie", cookies);
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				if (urlConnection
						.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inCaptcha = urlConnection.getInputStream();

					// if it is compressed decompress the stream on the way
					if ("gzip".equals(urlConnection
							.getContentEncoding())) {
						inCaptcha = new GZIPInputStream(inCaptcha);
					}
					inCaptcha = new BufferedInputStream(inCaptcha);
					// setCaptcha receives null when the bytes are not a decodable image.
					bean.setCaptcha(BitmapFactory
							.decodeStream(inCaptcha));
				}
			} catch (Exception e) {
				// A failure here leaves the cookie and both URLs set, but no captcha.
				Log.e("REVISIONE", "Errore revisione");
			} finally {
				if (inCaptcha != null) {
					try {
						inCaptcha.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}
		// A bean is always returned, never null. Fields left unset show how far preparation got.
		return bean;
	}

	@Override
	protected void onPostExecute(PrepareRevisioneBean bean) {
		this.receiveData(bean);
	}

	@Override
	public abstract void receiveData(Object o);
}
