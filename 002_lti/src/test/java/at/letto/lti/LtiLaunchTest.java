package at.letto.lti;

import at.letto.lti.dto.LTIconnectionDTO;
import at.letto.lti.endpoints.LtiEndpoint;
import at.letto.lti.example.LtiExample;
import at.letto.lti.restclient.LtiService;
import at.letto.tools.ENCRYPT;

import java.net.http.HttpResponse;
import java.security.KeyPair;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.*;

/**
 * LTI 1.3 Start über die laufende Anwendung, mit dem LMS aus dem Beispiel
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"tomcat.ajp.port=0", "spring.datasource.url=jdbc:h2:mem:lti"})
class LtiLaunchTest {

    @LocalServerPort
    int port;

    @Autowired
    TestRestTemplate restTemplate;

    @Test
    void launch() {
        String base = "http://localhost:" + port;
        new LtiService(base + LtiEndpoint.LETTO_API, "").setRestKey(LtiServiceTest.KEY);
        LtiService lti = new LtiService(base + LtiEndpoint.LETTO_API, LtiServiceTest.KEY);
        KeyPair letto = ENCRYPT.generateRSAkeypair();
        KeyPair lms = ENCRYPT.generateRSAkeypair();
        lti.setLettoServerLTIurl("https://main.example.org/lti");
        LtiExample.register(lti, letto, lms);

        HttpResponse<String> login = LtiExample.loginInitiation(base, LtiExample.ISS);
        assertEquals(302, login.statusCode());
        String location = login.headers().firstValue("location").orElseThrow();
        assertTrue(location.startsWith(LtiExample.ISS + "/auth?"));
        Map<String, String> redirect = LtiExample.query(location);
        assertEquals(LtiExample.CLIENT_ID, redirect.get("client_id"));
        assertEquals(base + "/lti3", redirect.get("redirect_uri"));
        assertEquals("id_token", redirect.get("response_type"));

        String idToken = LtiExample.idToken(lms.getPrivate(), LtiExample.ISS, redirect.get("nonce"));
        String link = LtiExample.link(LtiExample.launch(base, idToken, redirect.get("state")).body());
        assertTrue(link.startsWith("https://main.example.org/lti?token="));
        Map<String, String> params = LtiExample.query(link);
        LTIconnectionDTO connection = lti.parseLTItoken(params.get("token"), params.get("data"),
                ENCRYPT.privateKeyBase64FromRSAkeypair(letto));
        assertTrue(connection.getLoginData().hasInstructorRole());
        assertEquals("mmuster", connection.getLoginData().getUsername());
        assertEquals(42, connection.getLoginData().getMoodlekursId());
        assertEquals(0, connection.getLoginData().getAktivitaetId());
        assertEquals("Zur Übung", connection.getLoginData().getLinktext());
        assertEquals(idToken, connection.getJwtToken());
        assertNull(lti.parseLTItoken(params.get("token"), params.get("data"), ENCRYPT.privateKeyBase64FromRSAkeypair(lms)));

        // ein state gilt nur einmal
        assertTrue(LtiExample.launch(base, idToken, redirect.get("state")).body().contains("<h1>Fehler</h1>"));
        // mit einem anderen Schlüssel signiert
        String state = LtiExample.query(LtiExample.loginInitiation(base, LtiExample.ISS).headers().firstValue("location").orElseThrow()).get("state");
        String forged = LtiExample.idToken(ENCRYPT.generateRSAkeypair().getPrivate(), LtiExample.ISS, "n");
        assertTrue(LtiExample.launch(base, forged, state).body().contains("<h1>Fehler</h1>"));
        // unbekannte Plattform
        assertTrue(LtiExample.loginInitiation(base, "https://unbekannt.example.org").body().contains("Unbekannte Plattform"));
        // unbekannter Pfad
        assertTrue(restTemplate.getForEntity("/gibtsnicht", String.class).getBody().contains("Fehler 404"));
    }
}
