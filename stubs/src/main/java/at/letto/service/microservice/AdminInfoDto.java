// Stand-in für die Basisbibliothek des Herstellers: nur die Teile, die dieses Projekt aufruft.
package at.letto.service.microservice;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Grunddaten eines Services
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AdminInfoDto {
    private String version;
    private String serverInfo;
}
