// Stand-in für die Basisbibliothek des Herstellers: nur die Teile, die dieses Projekt aufruft.
package at.letto.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * REST-Container mit einem String als Daten
 */
@Getter
@Setter
@NoArgsConstructor
public class StringRestDTO extends RestDTO {
    private String data;

    public StringRestDTO(String restkey, String data) {
        super(restkey);
        this.data = data;
    }
}
