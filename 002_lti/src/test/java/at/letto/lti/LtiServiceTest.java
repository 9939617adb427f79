package at.letto.lti;

import at.letto.ServerConfiguration;
import at.letto.lti.dto.LTIplatformDTO;
import at.letto.lti.dto.LtiRsaKeyDTO;
import at.letto.lti.endpoints.LtiEndpoint;
import at.letto.lti.restclient.LtiService;
import at.letto.lti.restclient.RestLtiService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Die Aufrufe von LtiService und RestLtiService gegen die laufende Anwendung
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"tomcat.ajp.port=0", "spring.datasource.url=jdbc:h2:mem:lti"})
class LtiServiceTest {

    static final String KEY = "geheim";

    @LocalServerPort
    int port;

    LtiService lti;
    LtiService wrongKey;

    @BeforeEach
    void setUp() {
        lti      = new LtiService("http://localhost:" + port + LtiEndpoint.LETTO_API, KEY);
        wrongKey = new LtiService("http://localhost:" + port + LtiEndpoint.LETTO_API, "falsch");
        // der erste restkey wird mit dem leeren Schlüssel gesetzt
        new LtiService(lti.getLtiUri(), "").setRestKey(KEY);
    }

    @Test
    void openCalls() {
        RestLtiService rest = new RestLtiService("http://localhost:" + port);
        assertTrue(rest.ping());
        assertTrue(rest.ltiPing());
        assertEquals("unbekannt", rest.version());
        assertTrue(rest.info().contains(ServerConfiguration.service.getServerInfo()));
        assertEquals(ServerConfiguration.service.getServerInfo(), rest.admininfo().getServerInfo());
        assertTrue(lti.ping());
        assertFalse(wrongKey.ping());
    }

    @Test
    void settings() {
        assertEquals("https://main.example.org/lti", lti.setLettoServerLTIurl("https://main.example.org/lti"));
        assertNull(wrongKey.setLettoServerLTIurl("https://falsch.example.org"));
        assertNull(wrongKey.getLettoServerLTIurl());
        assertEquals("https://main.example.org/lti", lti.getLettoServerLTIurl());
        assertEquals("PUBLIC", lti.setLettoPublicKey("PUBLIC"));
        assertNull(wrongKey.setLettoPublicKey("X"));

        assertNull(wrongKey.setRestKey("neu"));
        assertEquals("neu", lti.setRestKey("neu"));
        assertFalse(lti.ping());
        assertEquals(KEY, new LtiService(lti.getLtiUri(), "neu").setRestKey(KEY));
        assertTrue(lti.ping());
    }

    @Test
    void rsaKeys() {
        LtiRsaKeyDTO first = lti.generateNewLTIOwnRSAkey();
        LtiRsaKeyDTO second = lti.generateNewLTIOwnRSAkey();
        assertEquals("OWNKEY", second.getKid());
        assertEquals(first.getVersion() + 1, second.getVersion());
        assertEquals(first.getCreated(), second.getCreated());
        assertFalse(second.getUpdated().isEmpty());
        assertEquals(second.getPublicKey(), lti.getRSAkeys().stream()
                .filter(k -> k.getKid().equals("OWNKEY")).findFirst().orElseThrow().getPublicKey());

        assertEquals(1, lti.setRSAkey("neu", false, "", "PUB").getVersion());
        assertNull(wrongKey.getRSAkeys());
        assertFalse(wrongKey.removeRSAkey(second));
        assertTrue(lti.removeRSAkey(second));
        assertTrue(lti.getRSAkeys().stream().noneMatch(k -> k.getKid().equals("OWNKEY")));
    }

    @Test
    void platforms() {
        lti.setPlatform(new LTIplatformDTO(0, "https://plattform.example.org", "c1", "", "", "", "1", "OWNKEY", "p1"));
        LTIplatformDTO stored = lti.getPlatforms().stream()
                .filter(p -> p.getIss().equals("https://plattform.example.org")).findFirst().orElseThrow();
        assertTrue(stored.getKeyId() > 0);
        int count = lti.getPlatforms().size();
        stored.setClientId("c2");
        assertNotNull(lti.setPlatform(stored));
        assertEquals(count, lti.getPlatforms().size());
        assertTrue(lti.getPlatforms().stream().anyMatch(p -> p.getClientId().equals("c2")));

        assertNull(wrongKey.getPlatforms());
        assertNull(wrongKey.setPlatform(stored));
        assertTrue(lti.removePlatform(stored));
        assertEquals(count - 1, lti.getPlatforms().size());
    }

    @Test
    void commands() {
        assertEquals("hallo\n", lti.callCommand("echo hallo"));
        assertNull(wrongKey.callCommand("echo hallo"));
        lti.restartDatabase();
        assertTrue(lti.restartDatabase().startsWith("kein Neustart"));
    }

    @Test
    void watchdog() {
        String pingUrl = "http://localhost:" + port + LtiEndpoint.ping;
        assertTrue(lti.testLettoWatchdog(pingUrl));
        assertFalse(lti.testLettoWatchdog("http://localhost:1/"));
        assertFalse(wrongKey.activateLettoWatchdog(60, pingUrl));
        assertFalse(lti.isLettoWatchdogActive());
        assertTrue(lti.activateLettoWatchdog(60, pingUrl));
        assertTrue(lti.isLettoWatchdogActive());
        assertTrue(lti.deactivateLettoWatchdog());
        assertFalse(lti.isLettoWatchdogActive());
    }
}
