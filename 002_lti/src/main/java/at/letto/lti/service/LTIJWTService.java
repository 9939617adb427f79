package at.letto.lti.service;

import at.letto.lti.dto.LTIplatformDTO;
import at.letto.lti.dto.LoginDataDTO;
import at.letto.lti.dto.LtiRsaKeyDTO;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwsHeader;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SigningKeyResolverAdapter;
import io.jsonwebtoken.security.SignatureException;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import lombok.SneakyThrows;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * state und nonce für die Login-Initialisierung und Prüfung des id_token eines LTI 1.3 Starts
 */
@Service
public class LTIJWTService {

    private static final String LTI = "https://purl.imsglobal.org/spec/lti/claim/";

    @Autowired
    LTIDataService ltiDataService;

    /** ausgegebene, noch nicht verwendete states */
    private final Set<String> states = ConcurrentHashMap.newKeySet();

    private final AtomicLong id = new AtomicLong(System.currentTimeMillis());

    public String newState() {
        String state = UUID.randomUUID().toString();
        states.add(state);
        return state;
    }

    public String newNonce() {
        return UUID.randomUUID().toString();
    }

    /** Lässt nur einen ausgegebenen und noch nicht verwendeten state durch */
    public void validateState(String state) {
        if (state == null || !states.remove(state))
            throw new SignatureException("Ungültiger oder bereits verwendeter state");
    }

    /** eindeutige ID für jede Verbindung */
    public long getId() {
        return id.incrementAndGet();
    }

    /**
     * Prüft die RS256-Signatur mit dem öffentlichen Schlüssel der Plattform, die im iss steht, und
     * liest die Logindaten aus dem Token.
     */
    public LoginDataDTO getLoginDataFromJWT(String idToken) {
        Claims claims = Jwts.parserBuilder().setSigningKeyResolver(new SigningKeyResolverAdapter() {
            @Override
            public Key resolveSigningKey(JwsHeader header, Claims claims) {
                LTIplatformDTO platform = ltiDataService.getPlatform(claims.getIssuer(), null);
                LtiRsaKeyDTO key = platform == null ? null : ltiDataService.getRsaKey(platform.getPlatformKid());
                if (key == null || key.isTool())
                    throw new SignatureException("Kein Schlüssel für die Plattform " + claims.getIssuer());
                return publicKey(key.getPublicKey());
            }
        }).build().parseClaimsJws(idToken).getBody();
        LoginDataDTO loginData = new LoginDataDTO();
        loginData.setServer(text(claims, "iss"));
        loginData.setClientid(text(claims, "aud"));
        loginData.setUsername(text(claim(claims, "ext"), "user_username"));
        loginData.setEmail(text(claims, "email"));
        loginData.setName(text(claims, "name"));
        loginData.setVorname(text(claims, "given_name"));
        loginData.setFamilienname(text(claims, "family_name"));
        Map<?, ?> link = claim(claims, "resource_link");
        loginData.setAktivitaet(text(link, "title"));
        loginData.setAktivitaetId(number(text(link, "id")));
        Map<?, ?> context = claim(claims, "context");
        loginData.setMoodlekurs(text(context, "title"));
        loginData.setMoodlekursLabel(text(context, "label"));
        loginData.setMoodlekursId(number(text(context, "id")));
        if (claims.get(LTI + "roles") instanceof List<?> roles)
            for (Object role : roles) loginData.getRoles().add(role.toString().substring(role.toString().indexOf('#') + 1));
        loginData.setLocale(text(claim(claims, "launch_presentation"), "locale"));
        Map<?, ?> custom = claim(claims, "custom");
        loginData.setSchool(text(custom, "school"));
        loginData.setKursname(text(custom, "kursname"));
        loginData.setLinktext(text(custom, "linktext"));
        loginData.setTarget(text(custom, "target"));
        return loginData;
    }

    @SneakyThrows
    private static Key publicKey(String publicKeyBase64) {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyBase64)));
    }

    /** LTI-Claim als Map, leer wenn er fehlt */
    private static Map<?, ?> claim(Claims claims, String name) {
        return claims.get(LTI + name) instanceof Map<?, ?> map ? map : Map.of();
    }

    private static String text(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    /** Zahl aus dem Text, 0 wenn er keine ist */
    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
