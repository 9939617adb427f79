package at.letto.lti.utils.lti;

/**
 * Gemeinsame Instanz für LTI 1.3 Anfragen
 */
public class LTI3Request {

    private static final LTI3Request instance = new LTI3Request();

    private LTI3Request() {
    }

    public static LTI3Request getInstance() {
        return instance;
    }
}
