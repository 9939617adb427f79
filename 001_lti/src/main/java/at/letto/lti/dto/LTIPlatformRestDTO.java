package at.letto.lti.dto;

import at.letto.dto.RestDTO;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class LTIPlatformRestDTO extends RestDTO {
    /**
     * Lombok names the accessors getLtIplatformDTO and setLtIplatformDTO after this field.
     */
    LTIplatformDTO ltIplatformDTO;
    public LTIPlatformRestDTO(String restkey, LTIplatformDTO ltIplatformDTO) {
        super(restkey);
        this.ltIplatformDTO = ltIplatformDTO;
    }
}
