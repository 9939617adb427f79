// Stand-in für die Basisbibliothek des Herstellers: nur die Teile, die dieses Projekt aufruft.
package at.letto.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Status einer REST-Antwort
 */
@Getter
@Setter
@NoArgsConstructor
public class RestStatus {
    public enum Status { OK, ERROR }
    public static final Status OK    = Status.OK;
    public static final Status ERROR = Status.ERROR;

    private Status reststatus = Status.ERROR;
}
