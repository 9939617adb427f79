package at.letto.lti.dto;

import at.letto.dto.RestDTO;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class LTILettoPublicRestDTO extends RestDTO {
    private String lettoPublicKey;
    /**
     * The no-args constructor leaves lettoPublicKey null.
     */
    public LTILettoPublicRestDTO(String restkey,String lettoPublicKey) {
        super(restkey);
        this.lettoPublicKey = lettoPublicKey;
    }
}
