// Stand-in für die Basisbibliothek des Herstellers: nur die Teile, die dieses Projekt aufruft.
package at.letto.tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Lesen von Webseiten
 */
public class WebGet {

    /** Zeilen der Seite, oder null wenn sie nicht innerhalb der Zeit gelesen werden kann */
    public static Vector<String> readURLTimeout(String url, int timeoutMillis) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                return new Vector<>(reader.lines().toList());
            }
        } catch (Exception e) {
            return null;
        }
    }
}
