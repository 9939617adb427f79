package at.letto.lti.dto;

import at.letto.dto.RestDTO;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Container für den Rest.
 * (siehe @RestDTO)
 */
@Getter
@Setter
@NoArgsConstructor
public class LTIRsaKeyRestDTO extends RestDTO {
    private LtiRsaKeyDTO ltiRsaKey;
    /**
     * Builds a fresh key, so version stays 1 and created and updated stay empty.
     */
    public LTIRsaKeyRestDTO(String restkey, String kid, boolean tool, String privateKey, String publicKey) {
        super(restkey);
        this.ltiRsaKey = new LtiRsaKeyDTO(kid, tool, privateKey, publicKey);
    }
}
