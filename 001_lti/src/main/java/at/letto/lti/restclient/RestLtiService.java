package at.letto.lti.restclient;

import at.letto.dto.RestDTO;
import at.letto.lti.endpoints.LtiEndpoint;
import at.letto.service.microservice.AdminInfoDto;
import at.letto.service.rest.RestClient;

/**
 * Client for the LTI service built on RestClient. Its paths come from LtiEndpoint and are resolved
 * against the base URI.
 */
public class RestLtiService extends RestClient
{

    //-------------------------------------------------------------------
    /**
     * Create a new instance.
     *
     * @param baseURI the base URI of the service.
     */
    public RestLtiService(String baseURI) {
        super(baseURI);
    }

    //-------------------------------------------------------------------
    /**
     * Create a new instance with authentication.
     *
     * @param baseURI      the base URI of the service.
     * @param user         Username (optional)
     * @param password     User password (optional)
     */
    public RestLtiService(String baseURI, String user, String password) {
        super(baseURI,user, password);
    }


    // Open-Services **************************************************************************

    /**
     * schneller ping zum Prüfen ob der Server erreichbar ist
     * @return ob der Server erreichbar ist
     */
    public boolean ping() {
        // Uses the plain "/lti/ping" path, not LTI_PING, which ltiPing uses.
        return ping(LtiEndpoint.ping,1000);
    }

    /**
     * aktuelle server version
     * @return aktuelle Version
     */
    public String version() {
        return get(LtiEndpoint.version, String.class);
    }

    /**
     * Informationen zum Server
     * @return Serverinformation
     */
    public String info() {
        return get(LtiEndpoint.info, String.class);
    }

    /**
     * Grunddaten des Servers
     * @return Grunddaten des Servers
     */
    public AdminInfoDto admininfo() {
        return get(LtiEndpoint.admininfo, AdminInfoDto.class);
    }

    /**
     * Posts an empty restKey to LTI_PING and expects the reply to echo the same key. A null reply,
     * a different or null key, or any exception gives false.
     */
    public boolean ltiPing() {
        String restKey="";
        RestDTO dto = new RestDTO(restKey);
        try {
            RestDTO result = post(LtiEndpoint.LTI_PING, dto, RestDTO.class);
            if (result == null || !result.getRestkey().equals(restKey)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
