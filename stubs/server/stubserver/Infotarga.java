// Stand-in server (see StubServer): the infotarga api, /api/ on infotarga.example and infotarga.it.
// Users' reports live in memory; the caller is the user of its Firebase stand-in token.
package stubserver;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import stubserver.StubServer.Richiesta;
import stubserver.StubServer.Risposta;

/**
 * Keeps users' reports on plates in memory and answers the app's /api/ calls with JSON lists of
 * them. caricaSegnalazioni seeds reports from the segnalazione.* entries of StubServer's targhe
 * properties. Each request's token is turned into a user by StubServer.utente. dati lists a
 * plate's public reports plus the caller's own, datiByToken lists only the caller's, and delete
 * and updateUserContent act only on reports the caller owns. Seeded and added reports draw ids
 * from one counter, so ids are not reused within a run.
 */
class Infotarga {

    /** One report, with the names the app's Item reads. */
    static class Segnalazione {
        long id;
        /**
         * Gson skips transient fields, so the owner never appears in the JSON lists.
         */
        transient String utente;
        String targa;
        String tipo;
        String visibility;
        String colore;
        String data;
        String lat;
        String lon;
        String text;
    }

    private final StubServer server;
    /**
     * Iterating a synchronized list still needs its lock, which is why propria and elenco lock it
     * by hand.
     */
    private final List<Segnalazione> segnalazioni = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong prossimoId = new AtomicLong(1);

    Infotarga(StubServer server) {
        this.server = server;
    }

    void caricaSegnalazioni() {
        for (String chiave : server.targhe.stringPropertyNames()) {
            if (chiave.startsWith("segnalazione.")) {
                // The limit -1 keeps trailing empty fields, so a blank last field still gives
                // eight values: targa, tipo, visibility, colore, a day offset, lat, lon and text.
                String[] c = server.targhe.getProperty(chiave).split(";", -1);
                Segnalazione s = new Segnalazione();
                s.id = prossimoId.getAndIncrement();
                // A non-null owner marks the report as existing, which salva relies on, and keeps
                // the equals checks from failing.
                s.utente = "";
                // The fifth field is a day offset from today, so -3 dates the report three days
                // ago.
                compila(s, c[0], c[1], c[2], c[3], LocalDate.now().plusDays(Integer.parseInt(c[4])), c[5], c[6], c[7]);
                segnalazioni.add(s);
            }
        }
    }

    Risposta servi(Richiesta r) {
        // Null when the token names no user; each branch below decides what that means.
        String utente = StubServer.utente(r.par("token"));
        switch (r.path) {
            case "/api/dati":
                // Needs no token: the plate is compared ignoring case, and a null caller matches
                // no owner, so only reports with visibility P come back.
                return elenco(s -> s.targa.equalsIgnoreCase(r.par("targa"))
                        && ("P".equals(s.visibility) || s.utente.equals(utente)));
            case "/api/datiByToken":
                return utente == null ? new Risposta(401, "text/plain", "token") : elenco(s -> s.utente.equals(utente));
            case "/api/delete":
                // When propria finds nothing, removing null from a list without null elements
                // gives false and so a not-found answer.
                if (utente != null && segnalazioni.remove(propria(r.par("idItem"), utente))) {
                    return Risposta.json("{}");
                }
                return Risposta.nonTrovato();
            case "/api/updateUserContent":
                return salva(r, utente);
            default:
                return Risposta.nonTrovato();
        }
    }

    /** An empty idItem adds a report; an idItem of the caller's own reports changes it. */
    private Risposta salva(Richiesta r, String utente) {
        if (utente == null) {
            return new Risposta(401, "text/plain", "token");
        }
        // A new report has a null owner, which the end of this method uses to tell an insert from
        // an edit.
        Segnalazione s = r.par("idItem").isEmpty() ? new Segnalazione() : propria(r.par("idItem"), utente);
        if (s == null) {
            return Risposta.nonTrovato();
        }
        LocalDate data;
        try {
            // A missing or badly formed date such as 2024-05-01 falls back to today.
            data = LocalDate.parse(r.par("data"), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        } catch (RuntimeException e) {
            data = LocalDate.now();
        }
        compila(s, r.par("targa").toUpperCase(), r.par("tipo"), r.par("visibility"), r.par("colore"), data,
                r.par("lat"), r.par("lon"), r.par("testo"));
        if (s.utente == null) {
            s.utente = utente;
            // Ids are given only on insert, so editing a report keeps its id.
            s.id = prossimoId.getAndIncrement();
            segnalazioni.add(s);
        }
        return Risposta.json("{}");
    }

    private static void compila(Segnalazione s, String targa, String tipo, String visibility, String colore,
                                LocalDate data, String lat, String lon, String text) {
        s.targa = targa;
        s.tipo = tipo;
        s.visibility = visibility;
        s.colore = colore;
        // the form BaseAction.formatData reads
        s.data = data + "T00:00:00.000Z";
        s.lat = lat;
        s.lon = lon;
        s.text = text;
    }

    private Segnalazione propria(String idItem, String utente) {
        synchronized (segnalazioni) {
            for (Segnalazione s : segnalazioni) {
                // Ids are compared as text, so 007 does not match report 7.
                if (String.valueOf(s.id).equals(idItem) && s.utente.equals(utente)) {
                    return s;
                }
            }
        }
        return null;
    }

    private Risposta elenco(Predicate<Segnalazione> filtro) {
        List<Segnalazione> items = new ArrayList<>();
        synchronized (segnalazioni) {
            for (Segnalazione s : segnalazioni) {
                if (filtro.test(s)) {
                    items.add(s);
                }
            }
        }
        // The answer has the shape {"items": [...]} with each report's non-transient fields.
        return Risposta.json(new Gson().toJson(Map.of("items", items)));
    }
}
