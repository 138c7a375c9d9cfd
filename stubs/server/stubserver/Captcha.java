// Stand-in server (see StubServer): captchas of one service, a five-digit code per session, drawn
// as a PNG with a small built-in digit font. A code is good for one check.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Keeps one pending code per session id and draws it as a PNG. immagine makes a fresh five-digit
 * code, stores it under the session, replacing any earlier one, and in ultimo, then paints each
 * digit from the CIFRE dot font. verifica removes the session's code before comparing, so each
 * code is checked once, right or wrong. Session ids from nuovaSessione are 80 random bits in hex.
 */
class Captcha {

    /** Digits 0-9 as 3x5 pixels, row by row. */
    private static final String[] CIFRE = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111",
            "111001001001001", "111101111101111", "111101111001111"};
    /**
     * Side in pixels of one font dot.
     */
    private static final int PUNTO = 5;

    private final Map<String, String> codici = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * The code drawn most recently for any session; volatile so a read on another thread sees the
     * latest write.
     */
    volatile String ultimo;

    String nuovaSessione() {
        // Up to 20 hex digits, fewer when the leading bits happen to be zero.
        return new BigInteger(80, random).toString(16);
    }

    /** A new code for the session, as an image. */
    byte[] immagine(String sessione) {
        // Zero-padded, so 42 becomes 00042 and the code always has five digits.
        String codice = String.format("%05d", random.nextInt(100000));
        codici.put(sessione, codice);
        ultimo = codice;
        // With five digits this is 10 + 5*4*5 = 110 by 10 + 25 = 35 pixels: a 5-pixel margin each
        // side and four dots per digit, three drawn plus one gap.
        BufferedImage img = new BufferedImage(10 + codice.length() * 4 * PUNTO, 10 + 5 * PUNTO, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < codice.length(); i++) {
            String cifra = CIFRE[codice.charAt(i) - '0'];
            // p % 3 is the dot's column and p / 3 its row; p = 7 gives column 1, row 2.
            for (int p = 0; p < 15; p++) {
                if (cifra.charAt(p) == '1') {
                    for (int dx = 0; dx < PUNTO; dx++) {
                        for (int dy = 0; dy < PUNTO; dy++) {
                            img.setRGB(5 + (i * 4 + p % 3) * PUNTO + dx, 5 + (p / 3) * PUNTO + dy, 0x203040);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            // Writing into memory raises no real I/O error, so the checked exception is turned
            // unchecked.
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    boolean verifica(String sessione, String codice) {
        // ConcurrentHashMap takes no null key, so a null session throws NullPointerException here
        // and in immagine.
        String atteso = codici.remove(sessione);
        // The typed code is trimmed, so " 00042 " matches 00042.
        return atteso != null && atteso.equals(codice.trim());
    }
}
