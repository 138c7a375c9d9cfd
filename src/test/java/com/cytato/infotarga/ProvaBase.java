package com.cytato.infotarga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared by the tests: the stand-in server runs, nobody is signed in, and waits run the main
 * looper while the app's AsyncTasks talk to the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProvaBase {

    @BeforeClass
    public static void avviaServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void esci() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Signs in on ACI's login page as the WebView's form does, and returns the URL it is sent on
     * to, which holds the token.
     */
    protected static String loginAci() throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL("https://uas.services.aci.it/login").openConnection();
        login.setInstanceFollowRedirects(false);
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        try (OutputStream out = login.getOutputStream()) {
            out.write("username=mario.rossi%40example.it&password=segreta".getBytes(StandardCharsets.UTF_8));
        }
        return login.getHeaderField("Location");
    }

    /**
     * The text of the snackbar the activity shows, or null. It is then left to time out, as a
     * user reads it before the next tap: a snackbar queued behind another is held only weakly and
     * may be lost to garbage collection.
     */
    protected static String snackbar(Activity activity) {
        idle();
        TextView testo = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return testo == null ? null : testo.getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void attendi(String cosa, BooleanSupplier condizione) {
        long fine = System.currentTimeMillis() + 20000;
        idle();
        while (!condizione.getAsBoolean()) {
            if (System.currentTimeMillis() > fine) {
                throw new AssertionError("non avvenuto: " + cosa);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
