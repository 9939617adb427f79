package at.letto.lti.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class LTIplatformDTO {
    private long   keyId;
    private String iss;
    private String clientId;          // Moodle übergibt diese?
    private String oidcEndpoint;      // URL-Auth für Login-initialisierung
    private String jwksEndpoint;      // URL-JWKS-public Schlüssel Moodle
    private String oauth2TokenUrl;    // URL Token-Endpunkt für REST/Service Token
    private String deploymentId;
    private String toolKid;           // Eigener Schlüssel
    private String platformKid;       // Plattform Moodle



    /**
     * The arguments follow the field order, and all but keyId are Strings, so swapped arguments
     * still compile. The no-args constructor leaves them null.
     */
    public LTIplatformDTO(long keyId,String iss,String clientId,String oidcEndpoint,String jwksEndpoint,String oauth2TokenUrl,String deploymentId,String toolKid,String platformKid) {
        this.keyId = keyId;
        this.iss=iss;
        this.clientId=clientId;
        this.oidcEndpoint=oidcEndpoint;
        this.jwksEndpoint=jwksEndpoint;
        this.oauth2TokenUrl=oauth2TokenUrl;
        this.deploymentId=deploymentId;
        this.toolKid=toolKid;
        this.platformKid=platformKid;
    }
}
