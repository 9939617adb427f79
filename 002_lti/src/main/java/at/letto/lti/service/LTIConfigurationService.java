/*
 * Stores and reads the configuration values restkey, lettokey and lettoserver through the data
 * service, and runs shell commands through Cmd. It also manages at most one background watchdog
 * thread, held in a static field. The watchdog polls a URL and stops when neither a successful
 * response nor a backup marker file has been seen for more than the configured number of seconds.
 * Starting a watchdog first stops any previous one, and a URL can also be tested once without
 * starting a thread.
 */
package at.letto.lti.service;

import at.letto.tools.Cmd;
import at.letto.tools.Datum;
import at.letto.tools.WebGet;

import java.io.File;
import java.util.Vector;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LTIConfigurationService {

    @Autowired
    LTIDataService ltiDataService;

    public String getRestKey() {
        String ret = ltiDataService.getConfigValue("restkey");
        // Unlike the other getters, a missing restkey comes back as an empty string instead of
        // null.
        if (ret==null) { return ""; }
        return ret;
    }

    public void setRestKey(String restKey) {
        ltiDataService.setConfigValue("restkey",restKey);
    }

    public String getLettoPublicKey() {
        // Returned unchanged, so a null from getConfigValue reaches the caller.
        return ltiDataService.getConfigValue("lettokey");
    }
    public void setLettoPublicKey(String lettoPublicKey) {
        ltiDataService.setConfigValue("lettokey",lettoPublicKey);
    }

    public String getLettoServer() {
        return ltiDataService.getConfigValue("lettoserver");
    }
    public void setLettoServer(String lettoServer) {
        ltiDataService.setConfigValue("lettoserver",lettoServer);
    }

    /**
     * Systemcall ausführen
     */
     public String callcommand(String command) {
        return Cmd.systemcall(command);
    }

    public static class WatchdogLetto implements Runnable {
        private int timeSeconds;
        private String checkurl;

        public WatchdogLetto(int timeSeconds, String checkurl) {
            this.timeSeconds = timeSeconds;
            this.checkurl = checkurl;
        }
        @Override
        public void run() {
            // oktime starts at thread start, so a URL that never answers still gets the full
            // timeSeconds grace period.
            long oktime = System.currentTimeMillis();
            while (true) {
                // Any exception other than an interrupt is ignored, and the loop goes on with the
                // next check.
                try {
                    long time = System.currentTimeMillis();
                    // Prüfe die URL
                    if (checkWatchdogUrl(checkurl)) {
                        oktime = time;
                    }
                    // Während einer SQL-Sicherung schlägt der Watchdog nicht an
                    if (new File("/sicherung/sqlsicherungaktiv").exists()) {
                        oktime=time;
                    }
                    // Prüfe ob der Watchdog abgelaufen ist
                    long failtime = (time - oktime)/1000;
                    if (failtime > timeSeconds) {
                        System.out.println(Datum.toString(Datum.now()) + " : Watchdog hat angeschlagen! Server wird restartet!");
                        // Clearing the shared field makes isWatchdogActive return false before the
                        // thread ends.
                        watchdog=null;
                        return;
                    }
                    // Wartezeit bis zur nächsten Prüfung
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Interrupting the thread, as deactivateWatchdog does, ends it when sleep
                    // throws.
                    return;
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Static, so it is shared by every instance of this service and written by the watchdog thread
     * itself.
     */
    public static Thread watchdog = null;

    public static boolean checkWatchdogUrl(String checkurl) {
        Vector<String> result = WebGet.readURLTimeout(checkurl,4000);
        // A null result and an empty result both count as failure; at least one returned line
        // counts as reachable.
        if (result != null && result.size()>0) { return true;}
        return false;
    }

    public void activateWatchdog(int timeSeconds, String checkurl) {
        // Stopping the old thread first keeps at most one watchdog referenced by the field.
        deactivateWatchdog();
        watchdog = new Thread(new WatchdogLetto(timeSeconds, checkurl), "Watchdog");
        watchdog.start();
    }

    public boolean testWatchdog(String checkurl) {
        return checkWatchdogUrl(checkurl);
    }

    public void deactivateWatchdog() {
        if (watchdog != null) {
            try {
                watchdog.interrupt();
                // Waits a fixed five seconds after the interrupt and only reports a thread that is
                // still alive. The field is cleared in either case.
                Thread.sleep(5000);
                if (watchdog.isAlive()) {
                    System.out.println("Watchdog konnte nicht gestoppt werden" + watchdog.toString());
                }
            } catch (Throwable ignored) {
            }
            watchdog = null;
        }
    }

    public boolean isWatchdogActive() {
        // Reflects only the field, which the watchdog thread also clears when its timeout expires.
        return watchdog != null;
    }




}
