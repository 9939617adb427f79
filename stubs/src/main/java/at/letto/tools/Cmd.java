// Stand-in für die Basisbibliothek des Herstellers: nur die Teile, die dieses Projekt aufruft.
package at.letto.tools;

import java.nio.charset.StandardCharsets;

/**
 * Aufruf von Kommandos des Betriebssystems
 */
public class Cmd {

    /** Führt die Kommandozeile mit /bin/sh aus und liefert ihre Ausgabe (stdout und stderr) */
    public static String systemcall(String command) {
        try {
            Process process = new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return output;
        } catch (Exception e) {
            return e.toString();
        }
    }
}
