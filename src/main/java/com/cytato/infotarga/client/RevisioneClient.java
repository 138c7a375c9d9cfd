/*
 * Submits the inspection search form on a background thread and parses the HTML reply into a
 * RevisioneResponseBean. The five arguments are, in order, the form action URL, the cookie string,
 * the tipo code, the targa and the user's captcha answer; the first two match what
 * PrepareRevisioneClient gathers. The reply is checked for captcha error texts first. If a results
 * table is present, each row becomes a RevisioneBean in the bean's list. The known no-data replies
 * give an empty list with no error flag, and anything else unexpected sets errore.
 */
package com.cytato.infotarga.client;

import android.os.AsyncTask;
import android.util.Log;

import com.cytato.infotarga.domain.bean.RevisioneBean;
import com.cytato.infotarga.domain.bean.RevisioneResponseBean;
import com.cytato.infotarga.util.BaseAction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public abstract class RevisioneClient extends
		AsyncTask<String, Void, RevisioneResponseBean> implements CallbackReceiver {
	@Override
	protected RevisioneResponseBean doInBackground(String... paramsRevisione) {
		RevisioneResponseBean retBean = new RevisioneResponseBean();

		HttpURLConnection urlConnection = null;
		InputStream in = null;
		try {
			URL url = new URL(paramsRevisione[0]);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(25000);
			urlConnection.setConnectTimeout(25000);
			urlConnection
					.setRequestProperty("Origin",
							"https://www.ilportaledellautomobilista.it");
			urlConnection
					.setRequestProperty(
							"Referer",
							"https://www.ilportaledellautomobilista.it/web/portale-automobilista/verifica-ultima-revisione");
			urlConnection.setRequestProperty("Accept-Encoding",
					"gzip, deflate");
			urlConnection.setRequestProperty("Cookie", paramsRevisione[1]);
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			String tipo = paramsRevisione[2];
			// Maps the caller's codes to the form's: R or r becomes A, and C or c becomes M. Any
			// other value is sent unchanged.
			if (tipo.equalsIgnoreCase("R")) {
				tipo = "A";
			} else if (tipo.equalsIgnoreCase("C")) {
				tipo = "M";
			}
			String query = "tipoVeicolo=" + tipo;
			query += "&targa=" + paramsRevisione[3];
			query += "&captcha=" + paramsRevisione[4];
			query += "&ricercaUltimaRevisioneEffettuata=Ricerca";
			// The length uses the same default charset that PrintWriter uses to write the body.
			urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
			PrintWriter out = new PrintWriter(
					urlConnection.getOutputStream());
			out.print(query);
			out.close();
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();

				// if it is compressed decompress the stream on the way
				if ("gzip".equals(urlConnection.getContentEncoding())) {
					in = new GZIPInputStream(in);
				}
				in = new BufferedInputStream(in);
				String readStream = BaseAction.readStream(in);

				// A wrong code sets erroreCaptcha and a non-numeric code sets errore. Either flag
				// skips all table parsing below.
				retBean.setErroreCaptcha(readStream.contains("Codice Captcha non valido"));
				retBean.setErrore(readStream.contains("Il Codice Captcha deve essere numerico"));
				if(!retBean.isErroreCaptcha() && !retBean.isErrore()) {
					if (readStream.contains("Km rilevati dall'operatore")) {
						String centroRicerca = readStream
								.substring(
										readStream.indexOf("Km rilevati dall'operatore"),
										readStream.indexOf("<s:label key=\"label.attenzione\""));
						// Runs of four tabs are removed before the row and cell splits below,
						// which look for a single tab between cells.
						centroRicerca = centroRicerca.replace("\t\t\t\t", "");
						String[] rows = centroRicerca.split("<tr class=");
						// Index 0 is the text before the first '<tr class=', so rows start at 1.
						// In each row, cells 2, 3 and 4 fill dataRevisione, esitoRevisione and
						// numeroKm, and the km cell is cut at its closing </td>.
						for(int contr=1;contr<rows.length;contr++) {
							String[] elements = rows[contr].split("</td>\t<td>");
							RevisioneBean rb = new RevisioneBean();
							rb.setDataRevisione(elements[2].trim());
							rb.setEsitoRevisione(elements[3].trim());
							rb.setNumeroKm(elements[4].substring(0,elements[4].indexOf("</td>")));
							retBean.getLista().add(rb);
						}
					} else if (!readStream.contains("non risultano i dati della Revisione")
							&& !readStream.contains("non associata a veicolo circolante")) {
						retBean.setErrore(true);
					}
				}
			} else {
				// A non-200 status is reported through errore, with an empty list.
				retBean.setErrore(true);
			}
		} catch (Exception e) {
			Log.e("REVISIONE", "Errore revisione");
			// Any exception, including a missing marker or a short row during parsing, sets
			// errore. Rows already added stay in the list.
			retBean.setErrore(true);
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

		// The bean is never null, so receiveData can always inspect its flags and list.
		return retBean;
	}

	@Override
	protected void onPostExecute(RevisioneResponseBean bean) {
		this.receiveData(bean);
	}

	@Override
	public abstract void receiveData(Object o);
}
