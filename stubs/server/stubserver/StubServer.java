// Stand-in server for the outside services the app calls by name (README): the infotarga api, the
// ACI login and vehicle search, the portale dell'automobilista (insurance, class, new drivers,
// revision) and crimnet's theft search. It answers from targhe.properties, keeps the users'
// reports in memory and makes and checks its own captchas. The host names reach it through the
// JVM hosts file (src/test/hosts); HTTP on port 80, HTTPS on 443 with target/test-tls/server.p12.
// Run alone: java -cp target/test-classes stubserver.StubServer
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static StubServer running;

    final Properties targhe = new Properties();
    final Infotarga infotarga = new Infotarga(this);
    final Aci aci = new Aci(this);
    final Portale portale = new Portale(this);
    final Crimnet crimnet = new Crimnet(this);
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    /** Starts the server once for this JVM and returns it. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            StubServer server = new StubServer();
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("stub.data", "stubs/server/targhe.properties")), StandardCharsets.UTF_8)) {
                server.targhe.load(in);
            }
            server.infotarga.caricaSegnalazioni();
            InetAddress local = InetAddress.getByName("127.0.0.1");
            server.ascolta(new ServerSocket(Integer.getInteger("stub.http.port", 80), 50, local));
            server.ascolta(server.tls().getServerSocketFactory()
                    .createServerSocket(Integer.getInteger("stub.https.port", 443), 50, local));
            running = server;
        }
        return running;
    }

    /** The code of the last captcha made for a service ("portale" or "crimnet"), for the tests. */
    public static String ultimoCaptcha(String servizio) {
        return ("crimnet".equals(servizio) ? running.crimnet.captcha : running.portale.captcha).ultimo;
    }

    private SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/test-tls/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void ascolta(ServerSocket serverSocket) {
        workers.execute(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    workers.execute(() -> servi(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void servi(Socket socket) {
        try (Socket s = socket) {
            Richiesta richiesta = Richiesta.leggi(s.getInputStream());
            Risposta risposta;
            try {
                risposta = smista(richiesta);
            } catch (RuntimeException e) {
                e.printStackTrace();
                risposta = new Risposta(500, "text/plain", "errore");
            }
            if (richiesta.headers.getOrDefault("accept-encoding", "").contains("gzip")) {
                risposta = risposta.compressa();
            }
            risposta.scrivi(s.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    private Risposta smista(Richiesta r) {
        switch (r.host) {
            case "infotarga.example":
            case "infotarga.it":
                return infotarga.servi(r);
            case "uas.services.aci.it":
            case "spt.services.aci.it":
                return aci.servi(r);
            case "www.ilportaledellautomobilista.it":
                return portale.servi(r);
            case "crimnet.dcpc.interno.gov.it":
                return crimnet.servi(r);
            default:
                return Risposta.nonTrovato();
        }
    }

    /** A plate's value from targhe.properties, or null. */
    String dato(String targa, String campo) {
        return targhe.getProperty(targa.toUpperCase() + "." + campo);
    }

    /**
     * New drivers may drive up to 70 kW and 55 kW per tonne of tare plus 75 kg: "S", else "N";
     * null when the tare is not known.
     */
    String neopatentati(String targa) {
        if (dato(targa, "tara") == null) {
            return null;
        }
        double kw = Double.parseDouble(dato(targa, "kw"));
        double tonnellate = (Integer.parseInt(dato(targa, "tara")) + 75) / 1000.0;
        return kw <= 70 && kw / tonnellate <= 55 ? "S" : "N";
    }

    boolean conosce(String targa) {
        return dato(targa, "marca") != null;
    }

    /** "-300" in the data file is the date 300 days ago, as dd/MM/yyyy. */
    static String data(String giorni) {
        return java.time.LocalDate.now().plusDays(Integer.parseInt(giorni.trim()))
                .format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** The user e-mail inside a user token of the Firebase stand-in ("uid-" + Base64), or null. */
    static String utente(String token) {
        if (token == null || !token.startsWith("uid-")) {
            return null;
        }
        try {
            return new String(Base64.getUrlDecoder().decode(token.substring(4)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** One HTTP request: host without port, path, query and form fields, headers. */
    static class Richiesta {
        String metodo;
        String host = "";
        String path;
        final Map<String, String> parametri = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        static Richiesta leggi(InputStream in) throws IOException {
            Richiesta r = new Richiesta();
            String[] prima = riga(in).split(" ");
            r.metodo = prima[0];
            String uri = prima[1];
            for (String riga = riga(in); !riga.isEmpty(); riga = riga(in)) {
                int i = riga.indexOf(':');
                r.headers.put(riga.substring(0, i).trim().toLowerCase(), riga.substring(i + 1).trim());
            }
            r.host = r.headers.getOrDefault("host", "").replaceAll(":\\d+$", "");
            int q = uri.indexOf('?');
            r.path = q < 0 ? uri : uri.substring(0, q);
            if (q >= 0) {
                r.campi(uri.substring(q + 1));
            }
            int lunghezza = Integer.parseInt(r.headers.getOrDefault("content-length", "0"));
            r.campi(new String(in.readNBytes(lunghezza), StandardCharsets.UTF_8));
            return r;
        }

        private static String riga(InputStream in) throws IOException {
            ByteArrayOutputStream riga = new ByteArrayOutputStream();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) {
                    throw new IOException("connection closed");
                }
                if (c != '\r') {
                    riga.write(c);
                }
            }
            return riga.toString(StandardCharsets.UTF_8);
        }

        /** Form values are decoded; a value that is not valid encoding stays as sent. */
        private void campi(String testo) {
            for (String coppia : testo.split("&")) {
                int i = coppia.indexOf('=');
                if (i > 0) {
                    String valore = coppia.substring(i + 1);
                    try {
                        valore = URLDecoder.decode(valore, StandardCharsets.UTF_8);
                    } catch (IllegalArgumentException e) {
                        // a plain '%' in the user's text
                    }
                    parametri.put(coppia.substring(0, i), valore);
                }
            }
        }

        String par(String nome) {
            return parametri.getOrDefault(nome, "");
        }

        /** The value of one cookie of the Cookie header, or "". */
        String cookie(String nome) {
            for (String c : headers.getOrDefault("cookie", "").split(";")) {
                if (c.trim().startsWith(nome + "=")) {
                    return c.trim().substring(nome.length() + 1);
                }
            }
            return "";
        }
    }

    /** One HTTP response; headers keep the case they are given. */
    static class Risposta {
        final int stato;
        final String tipo;
        final byte[] corpo;
        final Map<String, String> headers = new HashMap<>();

        Risposta(int stato, String tipo, byte[] corpo) {
            this.stato = stato;
            this.tipo = tipo;
            this.corpo = corpo;
        }

        Risposta(int stato, String tipo, String corpo) {
            this(stato, tipo, corpo.getBytes(StandardCharsets.UTF_8));
        }

        static Risposta html(String corpo) {
            return new Risposta(200, "text/html; charset=UTF-8", corpo);
        }

        static Risposta json(String corpo) {
            return new Risposta(200, "application/json; charset=UTF-8", corpo);
        }

        static Risposta nonTrovato() {
            return new Risposta(404, "text/plain", "non trovato");
        }

        /** The same answer gzip-compressed, for a client that asks for it in Accept-Encoding. */
        Risposta compressa() throws IOException {
            ByteArrayOutputStream gzip = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
                out.write(corpo);
            }
            Risposta compressa = new Risposta(stato, tipo, gzip.toByteArray());
            compressa.headers.putAll(headers);
            return compressa.header("Content-Encoding", "gzip");
        }

        Risposta header(String nome, String valore) {
            headers.put(nome, valore);
            return this;
        }

        void scrivi(OutputStream out) throws IOException {
            StringBuilder testa = new StringBuilder("HTTP/1.1 " + stato + " " + (stato < 400 ? "OK" : "Error") + "\r\n");
            testa.append("Content-Type: ").append(tipo).append("\r\n");
            testa.append("Content-Length: ").append(corpo.length).append("\r\n");
            testa.append("Connection: close\r\n");
            headers.forEach((nome, valore) -> testa.append(nome).append(": ").append(valore).append("\r\n"));
            out.write(testa.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(corpo);
            out.flush();
        }
    }
}
