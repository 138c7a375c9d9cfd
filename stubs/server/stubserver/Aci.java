// Stand-in server (see StubServer): ACI's login page (uas.services.aci.it), which issues tokens,
// and its vehicle search (spt.services.aci.it), which accepts only the tokens it issued.
package stubserver;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer.Richiesta;
import stubserver.StubServer.Risposta;

/**
 * Serves the ACI login and plate lookup. A login with non-empty username and password mints a
 * random token, remembers it and redirects to login-ok.html with the token in the query string.
 * The plate lookup answers only requests whose x-token-id header holds one of those tokens, then
 * builds a JSON record of the plate from StubServer's data. Nothing here removes a token, so each
 * one stays valid until the process ends.
 */
class Aci {

    private final StubServer server;
    /**
     * A concurrent key set, so adding and checking tokens need no locking of their own.
     */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    Aci(StubServer server) {
        this.server = server;
    }

    Risposta servi(Richiesta r) {
        switch (r.path) {
            case "/login-ext.html":
                return Risposta.html(login(""));
            case "/login":
                if (r.par("username").isEmpty() || r.par("password").isEmpty()) {
                    return Risposta.html(login("<p>Inserisci nome utente e password.</p>"));
                }
                // A UUID without its dashes is 32 hex characters.
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                return new Risposta(302, "text/html", "")
                        .header("Location", "https://uas.services.aci.it/login-ok.html?token=" + token);
            case "/login-ok.html":
                return Risposta.html("<html><body><p>Accesso effettuato</p></body></html>");
            case "/servizipratasse/rest/pra/secured/visuraTarga":
                return visura(r);
            default:
                return Risposta.nonTrovato();
        }
    }

    private static String login(String errore) {
        return "<html><body><h1>Accedi</h1>" + errore + "<form method=\"post\" action=\"/login\">"
                + "<input name=\"username\" placeholder=\"Nome utente\"><input name=\"password\" type=\"password\">"
                + "<input type=\"submit\" value=\"Accedi\"></form></body></html>";
    }

    private Risposta visura(Richiesta r) {
        // A missing header becomes the empty string, which is never an issued token, so it gets
        // 401.
        if (!tokens.contains(r.headers.getOrDefault("x-token-id", ""))) {
            return new Risposta(401, "application/json", "{}");
        }
        // Upper-casing makes ab123cd and AB123CD look up the same entry.
        String targa = r.par("targa").toUpperCase();
        if (!server.conosce(targa)) {
            return Risposta.nonTrovato();
        }
        // The stored value must be a description and a date value separated by a colon.
        String[] formalita = server.dato(targa, "formalita").split(":");
        Map<String, Object> veicolo = new LinkedHashMap<>();
        // serieTarga is echoed from the request and must parse as an integer.
        veicolo.put("serieTarga", Integer.parseInt(r.par("serieTarga")));
        veicolo.put("tipoVeicolo", server.dato(targa, "tipoVeicolo"));
        veicolo.put("targa", targa);
        veicolo.put("ultimaFormalita", Map.of("descrizione", formalita[0], "data", StubServer.data(formalita[1])));
        veicolo.put("fabbrica", server.dato(targa, "marca"));
        veicolo.put("tipo", server.dato(targa, "modello"));
        veicolo.put("alimentazione", server.dato(targa, "alimentazione"));
        veicolo.put("cilindrata", server.dato(targa, "cilindrata"));
        veicolo.put("dataPrimaImmatricolazione", StubServer.data(server.dato(targa, "immatricolazione")));
        // Parsed as a double so the JSON carries a number, for example 55 becomes 55.0.
        veicolo.put("kw", Double.parseDouble(server.dato(targa, "kw")));
        veicolo.put("telaio", server.dato(targa, "telaio"));
        veicolo.put("uso", server.dato(targa, "uso"));
        Map<String, Object> visura = new LinkedHashMap<>();
        visura.put("datiVeicolo", veicolo);
        // Any furto entry at all marks the vehicle as reported stolen.
        visura.put("denunciaFurto", server.dato(targa, "furto") != null);
        visura.put("neopatentati", "S".equals(server.neopatentati(targa)));
        // A value below -10950, that is 30 times 365, counts as over thirty years: -11000 gives
        // true, -10000 false.
        visura.put("ultratrentennale", Integer.parseInt(server.dato(targa, "immatricolazione")) < -30 * 365);
        return Risposta.json(new Gson().toJson(visura));
    }
}
