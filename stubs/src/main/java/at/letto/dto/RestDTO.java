// Stand-in für die Basisbibliothek des Herstellers: nur die Teile, die dieses Projekt aufruft.
package at.letto.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Basis aller REST-Container: Schlüssel der Anfrage und Status der Antwort
 */
@Getter
@Setter
@NoArgsConstructor
public class RestDTO {
    private String restkey = "";
    private RestStatus reststatus = new RestStatus();

    public RestDTO(String restkey) {
        this.restkey = restkey;
    }
}
