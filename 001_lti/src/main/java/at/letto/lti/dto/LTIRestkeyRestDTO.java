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
public class LTIRestkeyRestDTO extends RestDTO {
    private String newRestkey;
    /**
     * The first argument goes to RestDTO and the second to newRestkey. Swapping them compiles
     * unnoticed.
     */
    public LTIRestkeyRestDTO(String restkey,String newRestkey) {
        super(restkey);
        this.newRestkey = newRestkey;
    }

}
