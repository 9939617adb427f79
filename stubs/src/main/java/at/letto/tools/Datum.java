// Stand-in für die Basisbibliothek des Herstellers: nur die Teile, die dieses Projekt aufruft.
package at.letto.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Datum und Uhrzeit
 */
public class Datum {

    public static Date now() {
        return new Date();
    }

    /** Datum als Text, etwa 17.12.2026 13:05:00 */
    public static String toString(Date date) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(date);
    }
}
