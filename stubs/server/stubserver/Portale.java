// Stand-in server (see StubServer): the portale dell'automobilista. Its services for the class,
// new drivers and insurance answer in JSON with the names of the app's InfotargaResponseBean; the
// revision search is a page with a session, a captcha and a form.
package stubserver;

import com.google.gson.Gson;

import java.util.Map;

import stubserver.StubServer.Richiesta;
import stubserver.StubServer.Risposta;

/**
 * Answers the motorist portal's calls. Three JSON services keyed by the upper-cased targa
 * parameter give class, new-driver and insurance data from StubServer, or a not-found answer when
 * the plate has no such data. The revision search works as a form: a GET of the page opens a
 * JSESSIONID session, the captcha path draws that session's code, and a POST to the same page
 * checks the code and renders the revision table inside the form page.
 */
class Portale {

    private static final String SITO = "https://www.ilportaledellautomobilista.it";
    private static final String PAGINA = "/web/portale-automobilista/verifica-ultima-revisione";

    private final StubServer server;
    final Captcha captcha = new Captcha();

    Portale(StubServer server) {
        this.server = server;
    }

    Risposta servi(Richiesta r) {
        // Read once for every path, including the ones that ignore it.
        String targa = r.par("targa").toUpperCase();
        switch (r.path) {
            case "/api/classe":
                if (!server.conosce(targa)) {
                    return Risposta.nonTrovato();
                }
                return json("mar", server.dato(targa, "marca"), "mod", server.dato(targa, "modello"),
                        "ali", server.dato(targa, "alimentazione"), "eur", server.dato(targa, "classe"));
            case "/api/neopatentati":
                if (!server.conosce(targa)) {
                    return Risposta.nonTrovato();
                }
                // Values go out as strings, so kw is text here, unlike Aci's numeric kw.
                return json("neop", server.neopatentati(targa), "kw", server.dato(targa, "kw"), "tar", server.dato(targa, "tara"));
            case "/api/assicurazione":
                // Insurance depends only on a scadenza entry, not on server.conosce.
                if (server.dato(targa, "scadenza") == null) {
                    return Risposta.nonTrovato();
                }
                return json("scad", StubServer.data(server.dato(targa, "scadenza")), "comp", server.dato(targa, "compagnia"),
                        "numP", server.dato(targa, "polizza"));
            case PAGINA:
                // Any method other than POST opens a fresh session.
                if ("POST".equals(r.metodo)) {
                    return Risposta.html(esito(r, targa));
                }
                // Each page view gives a new session id, so a captcha drawn under an earlier
                // cookie no longer matches.
                return Risposta.html(pagina("")).header("Set-Cookie", "JSESSIONID=" + captcha.nuovaSessione() + "; Path=/; HttpOnly");
            case "/web/portale-automobilista/captcha":
                return new Risposta(200, "image/png", captcha.immagine(r.cookie("JSESSIONID")));
            default:
                return Risposta.nonTrovato();
        }
    }

    /**
     * Arguments alternate key and value and must come in pairs; the LinkedHashMap keeps the given
     * order in the JSON.
     */
    private static Risposta json(String... coppie) {
        Map<String, String> valori = new java.util.LinkedHashMap<>();
        for (int i = 0; i < coppie.length; i += 2) {
            valori.put(coppie[i], coppie[i + 1]);
        }
        return Risposta.json(new Gson().toJson(valori));
    }

    private static String pagina(String contenuto) {
        // The form posts back to this same page with p_p_id and p_p_lifecycle in the query, and
        // both URLs are absolute on SITO.
        return "<html><body>\n<!-- START IW BODY -->\n"
                + "<form action=\"" + SITO + PAGINA + "?p_p_id=revisione&amp;p_p_lifecycle=1\" method=\"post\">\n"
                + "<select name=\"tipoVeicolo\"><option value=\"A\">Autoveicolo</option><option value=\"M\">Motoveicolo</option></select>\n"
                + "<input type=\"text\" name=\"targa\"/>\n"
                + "<img class=\"captchaImg\" src=\"" + SITO + "/web/portale-automobilista/captcha\" />\n"
                + "<input type=\"text\" name=\"captcha\"/>\n"
                + "<input type=\"submit\" name=\"ricercaUltimaRevisioneEffettuata\" value=\"Ricerca\"/>\n"
                + "</form>\n" + contenuto + "\n<!-- END IW BODY -->\n</body></html>";
    }

    private String esito(Richiesta r, String targa) {
        String codice = r.par("captcha");
        // The numeric check comes before verifica, so a code with a letter does not use up the
        // session's code.
        if (!codice.matches("\\d+")) {
            return pagina("<p class=\"errore\">Il Codice Captcha deve essere numerico</p>");
        }
        if (!captcha.verifica(r.cookie("JSESSIONID"), codice)) {
            return pagina("<p class=\"errore\">Codice Captcha non valido</p>");
        }
        String revisioni = server.dato(targa, "revisioni");
        // A revisioni value of guasto throws IllegalStateException instead of returning a page.
        if ("guasto".equals(revisioni)) {
            throw new IllegalStateException("archivio revisioni non raggiungibile");
        }
        if (revisioni == null) {
            return pagina("<p>Per il veicolo con targa " + targa + " non risultano i dati della Revisione</p>");
        }
        StringBuilder tabella = new StringBuilder("<table>\n<tr><th>N.</th><th>Targa</th><th>Data</th><th>Esito</th>"
                + "<th>Km rilevati dall'operatore</th></tr>\n");
        // Rows are comma-separated, each a date value, an outcome and kilometres joined by colons.
        String[] righe = revisioni.split(",");
        for (int i = 0; i < righe.length; i++) {
            String[] c = righe[i].split(":");
            // Rows are numbered from 1 and alternate the classes riga0 and riga1.
            tabella.append("<tr class=\"riga").append(i % 2).append("\"><td>").append(i + 1).append("</td>\t<td>")
                    .append(targa).append("</td>\t<td>").append(StubServer.data(c[0])).append("</td>\t<td>")
                    .append(c[1]).append("</td>\t<td>").append(c[2]).append("</td></tr>\n");
        }
        return pagina(tabella + "</table>\n<s:label key=\"label.attenzione\" value=\"I dati si riferiscono all'ultima revisione registrata\"/>");
    }
}
