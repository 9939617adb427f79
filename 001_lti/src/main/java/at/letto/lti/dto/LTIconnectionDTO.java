package at.letto.lti.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Daten für eine per LTI erstellte Verbindung
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class LTIconnectionDTO {
    /**
     * The all-args constructor takes id, loginData, initialTime and jwtToken in this order.
     */
    private long    id;                 // eineindeutige ID
    private LoginDataDTO loginData;     // Benutzerdaten
    private long    initialTime;        // Zeitpunkt der erstmaligen Erstellung der Verbindung
    private String  jwtToken;           // JWT Token
}
