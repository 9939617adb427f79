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
public class LTIPlatformListRestDTO extends RestDTO {
    /**
     * This field is package-private, but Lombok still adds public accessors. It starts empty.
     */
    List<LTIplatformDTO> platforms = new ArrayList<>();
    public LTIPlatformListRestDTO(String restkey) {
        super(restkey);
    }
}
