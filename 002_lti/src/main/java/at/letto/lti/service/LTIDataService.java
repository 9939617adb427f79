package at.letto.lti.service;

import at.letto.lti.dto.LTIplatformDTO;
import at.letto.lti.dto.LtiRsaKeyDTO;
import at.letto.tools.Datum;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Speicher des LTI-Services in der H2-Datenbank: Einstellungen, RSA-Schlüssel und Plattformen
 */
@Service
public class LTIDataService {

    private static final BeanPropertyRowMapper<LtiRsaKeyDTO>   RSAKEY   = new BeanPropertyRowMapper<>(LtiRsaKeyDTO.class);
    private static final BeanPropertyRowMapper<LTIplatformDTO> PLATFORM = new BeanPropertyRowMapper<>(LTIplatformDTO.class);

    @Autowired
    JdbcTemplate jdbcTemplate;

    /** Wert der Einstellung oder null, wenn sie nicht gesetzt ist */
    public String getConfigValue(String key) {
        List<String> values = jdbcTemplate.queryForList("SELECT cvalue FROM config WHERE ckey=?", String.class, key);
        return values.isEmpty() ? null : values.get(0);
    }

    public void setConfigValue(String key, String value) {
        jdbcTemplate.update("MERGE INTO config KEY (ckey) VALUES (?, ?)", key, value);
    }

    public List<LtiRsaKeyDTO> getRsaKeys() {
        return jdbcTemplate.query("SELECT * FROM rsakey ORDER BY kid", RSAKEY);
    }

    /** Schlüssel mit dieser kid oder null */
    public LtiRsaKeyDTO getRsaKey(String kid) {
        List<LtiRsaKeyDTO> keys = jdbcTemplate.query("SELECT * FROM rsakey WHERE kid=?", RSAKEY, kid);
        return keys.isEmpty() ? null : keys.get(0);
    }

    /**
     * Speichert den Schlüssel unter seiner kid: ein neuer bekommt Version 1, ein bekannter die
     * Version + 1 und seine Erzeugungszeit bleibt.
     * @return der gespeicherte Schlüssel
     */
    public LtiRsaKeyDTO setRsaKey(LtiRsaKeyDTO key) {
        String now = Datum.toString(Datum.now());
        LtiRsaKeyDTO old = getRsaKey(key.getKid());
        key.setVersion(old == null ? 1 : old.getVersion() + 1);
        key.setCreated(old == null ? now : old.getCreated());
        key.setUpdated(now);
        jdbcTemplate.update("MERGE INTO rsakey KEY (kid) VALUES (?, ?, ?, ?, ?, ?, ?)", key.getKid(), key.isTool(),
                key.getVersion(), key.getCreated(), key.getUpdated(), key.getPrivateKey(), key.getPublicKey());
        return key;
    }

    public void removeRsaKey(String kid) {
        jdbcTemplate.update("DELETE FROM rsakey WHERE kid=?", kid);
    }

    public List<LTIplatformDTO> getPlatforms() {
        return jdbcTemplate.query("SELECT * FROM platform ORDER BY keyid", PLATFORM);
    }

    /** Erste Plattform mit diesem iss (und dieser clientId, wenn sie nicht null ist), sonst null */
    public LTIplatformDTO getPlatform(String iss, String clientId) {
        return jdbcTemplate.query("SELECT * FROM platform WHERE iss=? ORDER BY keyid", PLATFORM, iss).stream()
                .filter(p -> clientId == null || clientId.equals(p.getClientId())).findFirst().orElse(null);
    }

    /**
     * Speichert die Plattform unter ihrer keyId, bei 0 unter der nächsten freien
     * @return die gespeicherte Plattform
     */
    public LTIplatformDTO setPlatform(LTIplatformDTO p) {
        if (p.getKeyId() == 0)
            p.setKeyId(jdbcTemplate.queryForObject("SELECT COALESCE(MAX(keyid), 0) + 1 FROM platform", Long.class));
        jdbcTemplate.update("MERGE INTO platform KEY (keyid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", p.getKeyId(), p.getIss(),
                p.getClientId(), p.getOidcEndpoint(), p.getJwksEndpoint(), p.getOauth2TokenUrl(), p.getDeploymentId(),
                p.getToolKid(), p.getPlatformKid());
        return p;
    }

    public void removePlatform(long keyId) {
        jdbcTemplate.update("DELETE FROM platform WHERE keyid=?", keyId);
    }
}
