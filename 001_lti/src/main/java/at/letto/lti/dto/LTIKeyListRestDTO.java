package at.letto.lti.dto;

import at.letto.dto.RestDTO;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class LTIKeyListRestDTO extends RestDTO {
    /**
     * Starts as an empty list, never null, in both constructors.
     */
    private List<LtiRsaKeyDTO> ltiRsaKeys = new ArrayList<>();  // Liste der Schlüssel
    public LTIKeyListRestDTO(String restkey) {
        super(restkey);
    }

}
