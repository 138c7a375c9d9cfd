/*
 * Looks up a plate in a stolen-vehicle register: doInBackground posts the plate and a captcha
 * answer with the caller's session cookie over HTTPS, then scans the returned HTML for marker
 * phrases to fill a PrepareBeanFurto. furto ends as -1 when unknown, 0 when no record or a
 * RIMORCHIO match is found, and 1 when a report is found. erroreRicerca and erroreCaptcha flag
 * failed or rejected lookups. getHttpsConnection installs a socket factory from
 * getSSLSocketFactory whose server checks go to the platform's default trust manager. params must
 * hold plate, cookie and captcha in that order.
 */
package com.cytato.infotarga.client;

import android.os.AsyncTask;
import android.util.Log;

import com.cytato.infotarga.domain.bean.PrepareBeanFurto;
import com.cytato.infotarga.util.BaseAction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class FurtoClient extends AsyncTask<String, Void, PrepareBeanFurto> {

    @Override
    protected PrepareBeanFurto doInBackground(String... params) {
        HttpsURLConnection connection = null;
        BufferedInputStream bufferedInputStream = null;
        // params must hold at least three entries; these reads happen before the try block, so
        // nothing in this method catches a shorter array.
        String targa = params[0];
        String sessionid = params[1];
        String captcha = params[2];
        PrepareBeanFurto furtoBean = new PrepareBeanFurto();
        // -1 marks an unknown result and survives every failure path below.
        furtoBean.setFurto(-1);
        String response = null;
        boolean rimorchio = false;
        try {

            // Open connection
            connection = getHttpsConnection(new URL("https://crimnet.dcpc.interno.gov.it/crimnet/it/veicoli/response.php"));
            connection.setReadTimeout(25000);
            connection.setConnectTimeout(25000);

            connection.setRequestProperty("Host", "crimnet.dcpc.interno.gov.it");
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Referer", "https://crimnet.dcpc.interno.gov.it/crimnet/ricerca-targhe-telai-rubati-smarriti");
            connection.setRequestProperty("Pragma", "no-cache");
            connection.setRequestProperty("Cache-Control", " no-cache");
            connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            connection.setRequestProperty("Accept", "text/html, */*; q=0.01");
            connection.setRequestProperty("Origin", "https://crimnet.dcpc.interno.gov.it");
            connection.setRequestProperty("DNT", "1");
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            connection.setRequestProperty("Accept-Language", "it-IT,it;q=0.8,en-US;q=0.6,en;q=0.4");
            // The sessionid string is sent verbatim as the Cookie header, so it must already be in
            // name=value form.
            connection.setRequestProperty("Cookie", sessionid);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Form values are concatenated without URL encoding, so plate and captcha must not
            // contain & or = characters.
            String postData = "targa=" + targa + "&telaio=&codice=" + captcha;
            // The byte count uses the platform default charset, which matches what PrintWriter
            // writes, since it uses the same charset.
            int postDataLenght = postData.getBytes().length;
            connection.setFixedLengthStreamingMode( postDataLenght );
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(postData);
            out.close();

            // A non-200 status sets erroreRicerca, which later stops all parsing and leaves furto
            // at -1.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                furtoBean.setErroreRicerca(true);
            } else {
                // the body comes compressed as the Accept-Encoding above asks
                bufferedInputStream = new BufferedInputStream("gzip".equals(connection.getContentEncoding())
                        ? new GZIPInputStream(connection.getInputStream()) : connection.getInputStream());
                response = BaseAction.readStream(bufferedInputStream);
            }

        } catch(Exception ex){
            // Any failure here is only logged; erroreRicerca stays false and response stays null,
            // so the bean returns with furto -1 and no error flag.
            Log.e("FURTO", "Errore furto");
        } finally{
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        int ini = 0;
        String denuncia = "";
        // Parsing runs only for a 200 response that produced a body.
        if(!furtoBean.isErroreRicerca() && response!=null) {
            // A body containing erroreCaptcha means the captcha was rejected; nothing else is
            // parsed and furto stays -1.
            if(response.contains("erroreCaptcha")) {
                // produci errore captcha
                furtoBean.setErroreCaptcha(true);
            } else {
                try {
                    // competenza is the text from the first "Interrogazione" up to the first
                    // ")<br>", with the ")" added back; if either marker is missing, or the end
                    // precedes the start, substring throws and competenza stays unset.
                    ini = response.indexOf("Interrogazione");
                    furtoBean.setCompetenza(response.substring(ini,
                            response.indexOf(")<br>")) + ")");
                } catch (Exception ex) {
                    Log.e("ERRORE", "Errore recupero competenza");
                }
                // The no-data phrase is checked first, so it yields 0 even if RIMORCHIO also
                // appears.
                if (response.contains("non sono presenti dati in archivio")) {
                    //nessun furto
                    furtoBean.setFurto(0);
                } else {
                    // A RIMORCHIO match also yields 0 and skips report extraction.
                    if (response.contains("RIMORCHIO")) {
                        rimorchio = true;
                        furtoBean.setFurto(0);
                    }
                    if (!rimorchio){
                        //c'è stato almeno un furto
                        furtoBean.setFurto(1);
                        try {
                            // The report runs from this marker up to, not including, the closing
                            // "</B><br></div>"; each listed tag variant is then removed, so
                            // "</b></span></Br><BR>Per la targa X" becomes "Per la targa X", while
                            // any other markup stays.
                            ini = response.indexOf("</b></span></Br><BR>Per la targa");
                            denuncia = response.substring(ini, response.indexOf("</B>" +
                                    "<br></div>")).trim();
                            denuncia = denuncia.replace("</span>", "");
                            denuncia = denuncia.replace("</Br>", "");
                            denuncia = denuncia.replace("<BR>", "");
                            denuncia = denuncia.replace("<b>", "");
                            denuncia = denuncia.replace("</b>", "");
                            denuncia = denuncia.replace("<B>", "");
                            denuncia = denuncia.replace("</B>", "");
                        } catch (Exception ex) {
                            Log.e("ERRORE", "Errore recupero denuncia");
                        }
                        // If extraction failed, denuncia is still the empty string set before
                        // parsing.
                        furtoBean.setDenuncia(denuncia);
                    }
                }
            }
        }

        // A found report whose text is blank is treated as a failed search, so callers see
        // erroreRicerca together with furto 1.
        if(furtoBean.getFurto() == 1 && furtoBean.getDenuncia().trim().length() == 0) {
            furtoBean.setErroreRicerca(true);
        }
        return furtoBean;
    }

    /**
     * Returns null when openConnection throws an IOException. The verifier fetches the default
     * hostname verifier at check time, so it accepts exactly what the platform default accepts.
     */
    public HttpsURLConnection getHttpsConnection(URL url) {
        HttpsURLConnection urlConnection = null;
        Log.d("FURTO", "getHttpsConnection()");
        try {
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
            SSLSocketFactory sslSocketFactory = getSSLSocketFactory();
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setHostnameVerifier(hostnameVerifier);
            urlConnection.setSSLSocketFactory(sslSocketFactory);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return urlConnection;
    }

    private static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            // Initialising with a null KeyStore makes the factory use the system's default trusted
            // certificates, and its first trust manager supplies the X509 checks.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            final X509TrustManager sistema = (X509TrustManager) tmf.getTrustManagers()[0];
            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                public void checkServerTrusted(
                        java.security.cert.X509Certificate[] chain, String authType)
                        throws java.security.cert.CertificateException {
                    // Server chains are validated by the system trust manager, which throws
                    // CertificateException for an untrusted chain and so aborts the handshake.
                    sistema.checkServerTrusted(chain, authType);
                }

                public void checkClientTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // The accepted issuer list is likewise taken from the system trust manager.
                    return sistema.getAcceptedIssuers();
                }
            }
            };
            SSLContext context = SSLContext.getInstance("SSL");
            // A null key-manager array means no client certificate is offered; a fresh
            // SecureRandom seeds the context.
            context.init(null, trustManagers, new SecureRandom());
            factory = context.getSocketFactory();
        } catch (KeyManagementException e) {
            // Setup failures return null rather than throwing.
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (KeyStoreException e) {
            return null;
        }
        return factory;
    }

    /**
     * Runs on the main thread with the bean from doInBackground.
     */
    @Override
    protected void onPostExecute(PrepareBeanFurto prepareBeanFurto) {
        receiveData(prepareBeanFurto);
    }

    /**
     * Declared directly because this class does not implement CallbackReceiver; subclasses must
     * provide it.
     */
    public abstract void receiveData(Object data);
}
