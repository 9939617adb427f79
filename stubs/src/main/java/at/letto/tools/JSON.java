// Stand-in für die Basisbibliothek des Herstellers: nur die Teile, die dieses Projekt aufruft.
package at.letto.tools;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.SneakyThrows;

/**
 * Umwandlung zwischen Objekten und JSON über Jackson
 */
public class JSON {

    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @SneakyThrows
    public static String objToJson(Object obj) {
        return mapper.writeValueAsString(obj);
    }

    @SneakyThrows
    public static Object jsonToObj(String json, Class<?> c) {
        return mapper.readValue(json, c);
    }
}
