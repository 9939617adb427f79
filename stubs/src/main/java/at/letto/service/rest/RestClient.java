// Stand-in für die Basisbibliothek des Herstellers: nur die Teile, die dieses Projekt aufruft.
package at.letto.service.rest;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.glassfish.jersey.jackson.JacksonFeature;

/**
 * REST-Client, der JSON an baseURI + Pfad schickt und von dort liest
 */
public class RestClient {

    private final String baseURI;
    private final String user;
    private final String password;

    public RestClient(String baseURI) {
        this(baseURI, null, null);
    }

    public RestClient(String baseURI, String user, String password) {
        this.baseURI  = baseURI;
        this.user     = user;
        this.password = password;
    }

    /** Neuer JAX-RS Client, der JSON lesen und schreiben kann */
    public static Client getHttpsRestClient() {
        return ClientBuilder.newBuilder().register(JacksonFeature.class).build();
    }

    private WebTarget target(Client client, String path) {
        if (user != null && user.length() > 0)
            client.register(HttpAuthenticationFeature.basic(user, password));
        return client.target(baseURI + path);
    }

    /** true, wenn GET auf den Pfad innerhalb der Zeit mit 200 antwortet */
    public boolean ping(String path, int timeoutMillis) {
        Client client = getHttpsRestClient();
        try {
            Response response = target(client, path)
                    .property(ClientProperties.CONNECT_TIMEOUT, timeoutMillis)
                    .property(ClientProperties.READ_TIMEOUT, timeoutMillis)
                    .request().get();
            return response.getStatus() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            client.close();
        }
    }

    public <T> T get(String path, Class<T> c) {
        Client client = getHttpsRestClient();
        try {
            return target(client, path).request(MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN).get(c);
        } finally {
            client.close();
        }
    }

    public <T> T post(String path, Object body, Class<T> c) {
        Client client = getHttpsRestClient();
        try {
            return target(client, path).request(MediaType.APPLICATION_JSON)
                    .post(Entity.entity(body, MediaType.APPLICATION_JSON), c);
        } finally {
            client.close();
        }
    }
}
