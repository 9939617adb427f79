// Beispielprogramm: spielt den Hauptserver und das LMS gegen einen laufenden LTI-Service.
package at.letto.lti.example;

import at.letto.lti.dto.LTIconnectionDTO;
import at.letto.lti.dto.LTIplatformDTO;
import at.letto.lti.endpoints.LtiEndpoint;
import at.letto.lti.restclient.LtiService;
import at.letto.lti.restclient.RestLtiService;
import at.letto.tools.ENCRYPT;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Richtet den LTI-Service wie der Hauptserver ein, führt als LMS einen LTI 1.3 Start aus und
 * entschlüsselt als Hauptserver den Link der Ergebnisseite.
 * Aufruf: LtiExample Basis-URL [restkey]
 */
public class LtiExample {

    public static final String ISS          = "https://lms.example.org";
    public static final String CLIENT_ID    = "beispiel-client";
    public static final String PLATFORM_KID = "lms-beispiel";
    private static final String LTI = "https://purl.imsglobal.org/spec/lti/claim/";

    public static void main(String[] args) {
        String base = args[0];
        RestLtiService restLtiService = new RestLtiService(base);
        System.out.println("1. ping: " + restLtiService.ping() + ", Version: " + restLtiService.version() + ", Info: " + restLtiService.info());

        // Hauptserver: Service einrichten
        LtiService ltiService = new LtiService(base + LtiEndpoint.LETTO_API, args.length > 1 ? args[1] : "");
        KeyPair letto = ENCRYPT.generateRSAkeypair();
        KeyPair lms   = ENCRYPT.generateRSAkeypair();
        System.out.println("2. Hauptserver-URL: " + ltiService.setLettoServerLTIurl(base + "/hauptserver"));
        if (register(ltiService, letto, lms) == null) {
            System.out.println("Einrichten abgelehnt: falscher restkey?");
            return;
        }
        System.out.println("3. Plattformen: " + ltiService.getPlatforms());

        // LMS: Login-Initialisierung und Start
        Map<String, String> redirect = query(loginInitiation(base, ISS).headers().firstValue("location").orElseThrow());
        System.out.println("4. Weiterleitung zum LMS: " + redirect);
        String page = launch(base, idToken(lms.getPrivate(), ISS, redirect.get("nonce")), redirect.get("state")).body();
        System.out.println("5. Ergebnisseite:\n" + page);

        // Hauptserver: Link entschlüsseln
        Map<String, String> link = query(link(page));
        LTIconnectionDTO connection = ltiService.parseLTItoken(link.get("token"), link.get("data"), ENCRYPT.privateKeyBase64FromRSAkeypair(letto));
        System.out.println("6. Verbindung: " + connection);
    }

    /** Öffentlicher Schlüssel des Hauptservers, Schlüssel des LMS und die Plattform in den Service */
    public static LTIplatformDTO register(LtiService ltiService, KeyPair letto, KeyPair lms) {
        ltiService.setLettoPublicKey(ENCRYPT.publicKeyBase64FromRSAkeypair(letto));
        ltiService.setRSAkey(PLATFORM_KID, false, "", ENCRYPT.publicKeyBase64FromRSAkeypair(lms));
        return ltiService.setPlatform(new LTIplatformDTO(0, ISS, CLIENT_ID, ISS + "/auth", ISS + "/certs",
                ISS + "/token", "1", "OWNKEY", PLATFORM_KID));
    }

    /** Login-Initialisierung des LMS beim Service; die Antwort wird nicht weitergeleitet */
    public static HttpResponse<String> loginInitiation(String base, String iss) {
        return send(HttpRequest.newBuilder(URI.create(base + LtiEndpoint.OIDC_LOGIN + "?iss=" + encode(iss)
                + "&login_hint=2&client_id=" + CLIENT_ID + "&target_link_uri=" + encode(base + "/lti3"))).GET());
    }

    /** id_token des LMS für eine Lehrperson, signiert mit dem Schlüssel des LMS */
    public static String idToken(PrivateKey key, String iss, String nonce) {
        return Jwts.builder().setHeaderParam("kid", PLATFORM_KID)
                .setIssuer(iss).setAudience(CLIENT_ID).setSubject("2").claim("nonce", nonce)
                .setIssuedAt(new Date()).setExpiration(new Date(System.currentTimeMillis() + 60000))
                .claim("name", "Maria Muster").claim("given_name", "Maria").claim("family_name", "Muster")
                .claim(LTI + "ext", Map.of("user_username", "mmuster"))
                .claim(LTI + "roles", List.of("http://purl.imsglobal.org/vocab/lis/v2/membership#Instructor"))
                .claim(LTI + "context", Map.of("id", "42", "label", "M1", "title", "Mathematik 1"))
                .claim(LTI + "resource_link", Map.of("id", "link-7", "title", "Übung 1"))
                .claim(LTI + "custom", Map.of("linktext", "Zur Übung", "kursname", "Mathe"))
                .signWith(key, SignatureAlgorithm.RS256).compact();
    }

    /** Start: das LMS schickt id_token und state an den Service */
    public static HttpResponse<String> launch(String base, String idToken, String state) {
        return send(HttpRequest.newBuilder(URI.create(base + "/lti3"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("id_token=" + encode(idToken) + "&state=" + encode(state))));
    }

    /** Ziel des Links auf der Ergebnisseite */
    public static String link(String page) {
        Matcher matcher = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        return matcher.find() ? matcher.group(1).replace("&amp;", "&") : null;
    }

    /** Parameter einer URL */
    public static Map<String, String> query(String url) {
        Map<String, String> params = new HashMap<>();
        for (String param : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] pair = param.split("=", 2);
            params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static HttpResponse<String> send(HttpRequest.Builder request) {
        try {
            return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
