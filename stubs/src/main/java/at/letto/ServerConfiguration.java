// Stand-in für die Basisbibliothek des Herstellers: nur die Teile, die dieses Projekt aufruft.
package at.letto;

import java.net.InetAddress;

/**
 * Angaben zum Server, auf dem das Programm läuft
 */
public class ServerConfiguration {

    public static final ServerConfiguration service = new ServerConfiguration();

    /** Name dieses Rechners */
    public String getServerInfo() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "unbekannter Server";
        }
    }
}
