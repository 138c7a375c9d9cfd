// Stand-in server (see StubServer): crimnet's search of stolen vehicles. The search page opens a
// PHPSESSID session, captcha.php draws that session's code, response.php checks it and answers
// from the plate data's "furto" field.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import stubserver.StubServer.Richiesta;
import stubserver.StubServer.Risposta;

/**
 * Serves the stolen-vehicle search in three steps that must come in order: the search page sets a
 * PHPSESSID cookie with a new session, captcha.php draws a code for the session in that cookie,
 * and response.php checks the typed codice against it before answering. The answer is an HTML
 * fragment whose wording tells a stolen plate from one with no record, taken from StubServer's
 * furto data.
 */
class Crimnet {

    private final StubServer server;
    /**
     * Package-visible, so other classes here can reach its sessions and codes.
     */
    final Captcha captcha = new Captcha();

    Crimnet(StubServer server) {
        this.server = server;
    }

    Risposta servi(Richiesta r) {
        switch (r.path) {
            case "/crimnet/ricerca-targhe-telai-rubati-smarriti":
                return Risposta.html("<html><body><h1>Ricerca targhe e telai rubati o smarriti</h1>"
                        + "<img src=\"/crimnet/it/veicoli/captcha.php\"></body></html>")
                        .header("Set-Cookie", "PHPSESSID=" + captcha.nuovaSessione() + "; path=/");
            case "/crimnet/it/veicoli/captcha.php":
                return new Risposta(200, "image/png", captcha.immagine(r.cookie("PHPSESSID")));
            case "/crimnet/it/veicoli/response.php":
                return Risposta.html(risposta(r));
            default:
                return Risposta.nonTrovato();
        }
    }

    private String risposta(Richiesta r) {
        // Checking uses up the session's code, so after a wrong code the caller must fetch
        // captcha.php again before retrying.
        if (!captcha.verifica(r.cookie("PHPSESSID"), r.par("codice"))) {
            return "<div class=\"erroreCaptcha\">Codice di verifica errato</div>";
        }
        String targa = r.par("targa").toUpperCase();
        // The query time comes from this server's clock at the moment of the answer.
        String interrogazione = "<div>Interrogazione effettuata il "
                + LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy 'alle' HH:mm"))
                + " (fonte: Banca Dati Interforze)<br>";
        String furto = server.dato(targa, "furto");
        // A plate without a furto entry gives the no-data wording instead of the warning.
        if (furto == null) {
            return interrogazione + "Per la targa " + targa + " non sono presenti dati in archivio<br></div>";
        }
        return interrogazione + "<span><b>Attenzione</b></span></Br><BR>Per la targa " + targa + " risulta: <b>"
                + furto + "</B><br></div>";
    }
}
