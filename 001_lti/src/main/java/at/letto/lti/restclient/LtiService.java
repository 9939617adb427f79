/*
 * Client for an LTI service's administration calls: each remote method posts a JSON DTO holding
 * the stored rest key to ltiUri plus "/" plus a fixed suffix, then reads a typed response DTO. A
 * method returns the payload, or true, only when the response status is RestStatus.OK, and null or
 * false on any exception or other status. It also manages RSA keys and platforms, restarts LeTTo
 * or the database and controls a watchdog through callCommand and the watchdog calls.
 * parseLTItoken decrypts a token locally without any request, and the selected platform and RSA
 * key are held in fields for callers.
 */
package at.letto.lti.restclient;

import at.letto.ServerConfiguration;
import at.letto.dto.RestDTO;
import at.letto.dto.RestStatus;
import at.letto.dto.StringRestDTO;
import at.letto.lti.dto.LTIKeyListRestDTO;
import at.letto.lti.dto.LTILettoPublicRestDTO;
import at.letto.lti.dto.LTIPlatformListRestDTO;
import at.letto.lti.dto.LTIPlatformRestDTO;
import at.letto.lti.dto.LTIRestkeyRestDTO;
import at.letto.lti.dto.LTIRsaKeyRestDTO;
import at.letto.lti.dto.LTIconnectionDTO;
import at.letto.lti.dto.LTIplatformDTO;
import at.letto.lti.dto.LtiRsaKeyDTO;
import at.letto.service.rest.RestClient;
import at.letto.tools.ENCRYPT;
import at.letto.tools.JSON;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.security.KeyPair;
import java.util.Date;
import java.util.List;

import lombok.Getter;

public class LtiService {

    /**
     * Authentication key copied into every request DTO; setRestKey returns the new key but never
     * writes it back here, so later calls keep sending this value.
     */
    @Getter private String restKey;
    /**
     * Base URI without trailing slash; ltiUrl adds the slash before the path suffix.
     */
    @Getter private String ltiUri;

    /**
     * Platform chosen by the caller; no method here reads it.
     */
    @Getter private LTIplatformDTO selectedPlattform;
    public void setSelectedPlattform(LTIplatformDTO selectedPlattform) {
        setSelectedPlattform(selectedPlattform,false);
    }
    /**
     * A null argument is ignored unless force is true, so the one-argument setter can never clear
     * the selection, while setSelectedPlattform(null, true) does.
     */
    public void setSelectedPlattform(LTIplatformDTO selectedPlattform, boolean force) {
        if (selectedPlattform==null && !force) return;
        this.selectedPlattform = selectedPlattform;
    }

    @Getter private LtiRsaKeyDTO selectedRSA;
    public void setSelectedRSA(LtiRsaKeyDTO selectedRSA) {
        setSelectedRSA(selectedRSA,false);
    }
    /**
     * Same null rule as for the platform: only force allows resetting the key to null.
     */
    public void setSelectedRSA(LtiRsaKeyDTO selectedRSA, boolean force) {
        if (selectedRSA==null && !force) return;
        this.selectedRSA = selectedRSA;
    }


    public LtiService(String ltiUri, String restKey) {
        this.ltiUri=ltiUri;
        this.restKey=restKey;
    }


    private String ltiUrl() {
        return ltiUri+"/";
    }


    /**
     * Returns true only when the server answers with status OK; a failed connection, an unreadable
     * body or a missing status all end in an exception that yields false.
     */
    public boolean ping() {
        try {
            RestDTO dto = new RestDTO(restKey);
            // The outer try catches a failure to create the client, where there is nothing to
            // close; the inner try closes the client on every path.
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"ping";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                // If the body lacks a status, the chained getters below throw, and the inner catch
                // turns that into false.
                RestDTO ret = response.readEntity(RestDTO.class);
                client.close();
                if (!ret.getReststatus().getReststatus().equals(RestStatus.OK))
                    return false;
                return true;
            } catch (Exception e) {
                client.close();
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }




    /**
     * Sends the current key together with the new one; the result is the new key as confirmed by
     * the server, or null on failure.
     */
    public String setRestKey(String newRestKey) {
        try {
            LTIRestkeyRestDTO dto = new LTIRestkeyRestDTO(restKey,newRestKey);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"setrestkey";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                LTIRestkeyRestDTO ret = response.readEntity(LTIRestkeyRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return null;
                return ret.getNewRestkey();
            } catch (Exception e) {
                client.close();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the LeTTo server URL on the LTI service and returns the stored value echoed by the
     * server.
     */
    public String setLettoServerLTIurl(String lettourl) {
        try {
            StringRestDTO dto = new StringRestDTO(restKey,lettourl);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"setlettoserver";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                StringRestDTO ret = response.readEntity(StringRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return null;
                return ret.getData();
            } catch (Exception e) {
                client.close();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the LeTTo server URL from the LTI service, or null when the call fails or the status
     * is not OK.
     */
    public String getLettoServerLTIurl() {
        try {
            RestDTO dto = new RestDTO(restKey);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"getlettoserver";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                StringRestDTO ret = response.readEntity(StringRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return null;
                return ret.getData();
            } catch (Exception e) {
                client.close();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends LeTTo's public key and returns the key as read back from the response.
     */
    public String setLettoPublicKey(String publicKey) {
        try {
            LTILettoPublicRestDTO dto = new LTILettoPublicRestDTO(restKey,publicKey);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"setlettopublic";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                LTILettoPublicRestDTO ret = response.readEntity(LTILettoPublicRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return null;
                return ret.getLettoPublicKey();
            } catch (Exception e) {
                client.close();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Dekodierung eines LTI Tokens
     * @param token         Tokeninhalt
     * @param data          Tokenzusatzparameter
     * @param privateKey    privateKey-->damit wird zuerst der Passphrasencode entschlüsselt
     * @return         das entschlüsselte LTIconnectionDTO oder null bei Fehler
     */
    public LTIconnectionDTO parseLTItoken(String token,String data,String privateKey) {
        // Hybrid decryption: the RSA private key recovers a passphrase from the token, and that
        // passphrase decrypts the data into JSON for LTIconnectionDTO; both inputs are converted
        // from base64url to plain base64 first.
        try{
            token = ENCRYPT.base64URLtoBase64(token);
            data = ENCRYPT.base64URLtoBase64(data);
            // Must run before the next line, since the passphrase it returns is the key for the
            // symmetric decryption of data.
            String passphrase = ENCRYPT.decryptTextRSAprivate(token,privateKey);
            String json = ENCRYPT.dec(data,passphrase);
            return (LTIconnectionDTO) JSON.jsonToObj(json, LTIconnectionDTO.class);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Holt alle vorhandenen RSA-Schlüssel
     * @return Liste der Schlüssel oder null bei Fehler
     */
    public List<LtiRsaKeyDTO> getRSAkeys() {
        // A response whose list is missing returns whatever getLtiRsaKeys yields, so null can mean
        // either a failure or a missing list.
        try {
            RestDTO dto = new RestDTO(restKey);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"getrsakeys";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                LTIKeyListRestDTO ret = response.readEntity(LTIKeyListRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return null;
                return ret.getLtiRsaKeys();
            } catch (Exception e) {
                client.close();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Generiere ein neues RSA-Schlüssel-Paar für das Letto-System
     * @return gespeicherter Schlüssel oder null bei Fehler
     */
    public LtiRsaKeyDTO generateNewLTIOwnRSAkey() {
        // A failure in key generation and a failed upload both give null.
        try {
            return setLTIOwnRSAkey(ENCRYPT.generateRSAkeypair());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hole neue Letto-Schlüssel ins LTI
     * @param keyPair   Schlüsselpaar mit Private und Publickey
     * @return gespeicherter Schlüssel oder null bei Fehler
     */
    public LtiRsaKeyDTO setLTIOwnRSAkey(KeyPair keyPair) {
        // Splits the pair into base64 private and public strings before uploading.
        return setLTIOwnRSAkey(ENCRYPT.privateKeyBase64FromRSAkeypair(keyPair),ENCRYPT.publicKeyBase64FromRSAkeypair(keyPair));
    }

    /**
     * Hole neue Letto-Schlüssel ins LTI
     */
    public LtiRsaKeyDTO setLTIOwnRSAkey(String privateKey, String publicKey) {
        // Own keys are always stored under the kid "OWNKEY" with tool set to true, so a new own
        // key is sent with the same kid each time.
        return setRSAkey("OWNKEY", true, privateKey, publicKey);
    }


    /**
     * Hole neuen Schlüssel ins LTI
     * @return gespeicherter Schlüssel oder null bei Fehler
     */
    public LtiRsaKeyDTO setRSAkey(String kid, boolean tool, String privateKey, String publicKey) {
        try {
            // The request carries both keys together with the rest key; the key returned is the
            // one the server read back.
            LTIRsaKeyRestDTO dto = new LTIRsaKeyRestDTO(restKey,kid,tool,privateKey,publicKey);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"setrsakey";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                LTIRsaKeyRestDTO ret = response.readEntity(LTIRsaKeyRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return null;
                return ret.getLtiRsaKey();
            } catch (Exception e) {
                client.close();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lösche einen RSA-Key
     */
    public boolean removeRSAkey(LtiRsaKeyDTO dto) {
        try {
            // Sends every field of the given key, not only its kid; a null dto throws here and the
            // outer catch returns false.
            LTIRsaKeyRestDTO request = new LTIRsaKeyRestDTO(restKey,dto.getKid(),dto.isTool(),dto.getPrivateKey(),dto.getPublicKey());
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"removersakey";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(request,"application/json"));
                RestDTO ret = response.readEntity(RestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return false;
                return true;
            } catch (Exception e) {
                client.close();
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hole alle bekannten LMS-Systeme
     * @return Liste der Plattformen oder null bei Fehler
     */
    public List<LTIplatformDTO> getPlatforms() {
        try {
            RestDTO dto = new RestDTO(restKey);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"getplatforms";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                LTIPlatformListRestDTO ret = response.readEntity(LTIPlatformListRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return null;
                return ret.getPlatforms();
            } catch (Exception e) {
                client.close();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Neue LTI-Platform setzen
     * @return die übergebene Plattform oder null bei Fehler
     */
    public LTIplatformDTO setPlatform(LTIplatformDTO dto) {
        try {
            // A null dto is passed on unchanged into the request.
            LTIPlatformRestDTO request = new LTIPlatformRestDTO(restKey,dto);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"setplatform";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(request,"application/json"));
                LTIPlatformRestDTO ret = response.readEntity(LTIPlatformRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return null;
                // Returns the argument itself and not the response's platform, so any values set
                // by the server are not reflected.
                return dto;
            } catch (Exception e) {
                client.close();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * eine LTI-Platform löschen
     */
    public boolean removePlatform(LTIplatformDTO dto) {
        try {
            // Sends the whole platform DTO; only the status of the reply decides the boolean
            // result.
            LTIPlatformRestDTO request = new LTIPlatformRestDTO(restKey,dto);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"removeplatform";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(request,"application/json"));
                RestDTO ret = response.readEntity(RestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return false;
                return true;
            } catch (Exception e) {
                client.close();
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends a command string to the LTI service and returns the text the server puts in data, or
     * null on failure.
     */
    public String callCommand(String command) {
        try {
            StringRestDTO dto = new StringRestDTO(restKey,command);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"callcommand";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                StringRestDTO ret = response.readEntity(StringRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return null;
                return ret.getData();
            } catch (Exception e) {
                client.close();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Static, so the restart time limit is shared by every LtiService instance in the JVM.
     */
    public static long lastrestart = 0;

    public String restartDatabase() {
        long t = System.currentTimeMillis();
        // Example: with a restart at t=1,000,000 ms, any call before 1,120,000 ms returns this
        // message and runs nothing.
        if (t<lastrestart + 120000)
            return "kein Neustart da der letzte Neustart innerhalb der letzten 2 Minuten erfolgte!";
        // Set before the backup check, so a call refused because of a running backup still starts
        // a new two-minute wait.
        lastrestart = t;
        {
            //falls SQL-Server gerade sichert nicht neu starten
            File f = new File("/sicherung/sqlsicherungaktiv");
            if (f.exists()) {
                String result = new Date()+"kein Neustart der Datenbank, da der SQL-Server gerade sichert!";
                System.out.println(result);
                return result;
            }
        }
        // The message starts with new Date().toString() and ends with a newline so the command
        // output follows on its own line.
        String result = new Date()+" : Datenbank wird neu gestartet!\n";
        System.out.print(result);
        // Returns null on failure, and string concatenation then appends the text "null" to the
        // result.
        String res = callCommand("/bin/bash /opt/letto/restartdatabase.sh");
        System.out.println(res);
        {
           String mail = ServerConfiguration.service.getServerInfo()+" : "+result + res;
        }


        return result + res;
    }

    public String restartLetto() {
        // Uses the default restart script; the overload runs any script path given.
        return restartLetto("/opt/letto/restart.sh");
    }

    public String restartLetto(String script) {
        {
           String mail = "LeTTo-Neustart : "+ServerConfiguration.service.getServerInfo();
        }
        // The script path is appended after "/bin/bash " with no quoting, so a path with spaces
        // splits into several arguments.
        return callCommand("/bin/bash "+script);
    }

    public String updateLetto(String parameter) {
        // The parameter follows the script path after one space and is passed unquoted, so it can
        // hold several arguments.
        return callCommand("/bin/bash /opt/letto/update.sh "+parameter);
    }

    public boolean activateLettoWatchdog(int timeSeconds, String checkurl) {
        try {
            // Payload format is seconds, colon, check URL; for 30 seconds the data is "30:"
            // followed by checkurl.
            StringRestDTO dto = new StringRestDTO(restKey,timeSeconds+":"+checkurl);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"activatewatchdog";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                StringRestDTO ret = response.readEntity(StringRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return false;
                return true;
            } catch (Exception e) {
                client.close();
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isLettoWatchdogActive() {
        try {
            // Sends an empty payload; true means only that the status was OK, since the returned
            // data is never read.
            StringRestDTO dto = new StringRestDTO(restKey,"");
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"iswatchdogactive";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                StringRestDTO ret = response.readEntity(StringRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return false;
                return true;
            } catch (Exception e) {
                client.close();
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public boolean deactivateLettoWatchdog() {
        try {
            // Plain RestDTO with only the rest key, as deactivation needs no parameters.
            RestDTO dto = new RestDTO(restKey);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"deactivatewatchdog";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                RestDTO ret = response.readEntity(RestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return false;
                return true;
            } catch (Exception e) {
                client.close();
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public boolean testLettoWatchdog(String checkurl) {
        try {
            // Uses the same "seconds:url" format as activation, with a time of 0 seconds.
            StringRestDTO dto = new StringRestDTO(restKey,"0:"+checkurl);
            Client client = RestClient.getHttpsRestClient();
            String url = ltiUrl()+"testwatchdog";
            try {
                Response response = client.target(url)
                        .request("application/json")
                        .post(Entity.entity(dto,"application/json"));
                StringRestDTO ret = response.readEntity(StringRestDTO.class);
                client.close();
                if (ret.getReststatus().getReststatus()!= RestStatus.OK)
                    return false;
                return true;
            } catch (Exception e) {
                client.close();
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


}
