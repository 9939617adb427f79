package at.letto.lti.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Eigene Schlüssel zur Kommunikation mit den Platformen
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
@AllArgsConstructor

public class LtiRsaKeyDTO {
  private String kid = "";        // eindeutiger String
  private boolean tool = true;    // für Tool
  private int version  = 1;       // Version des Schlüssels
  private String created = "";    // Erzeugt
  private String updated = "";    // Geändert
  private String privateKey = ""; // Privater Schlüssel
  private String publicKey = "";  // Öffentlicher Schlüssel

  /**
   * Leaves version at 1 and created and updated empty. Only the all-args constructor sets them, in
   * field order.
   */
  public LtiRsaKeyDTO(String kid, boolean tool, String privateKey, String publicKey) {
    this.kid=kid;
    this.tool=tool;
    this.privateKey=privateKey;
    this.publicKey=publicKey;
  }
}
