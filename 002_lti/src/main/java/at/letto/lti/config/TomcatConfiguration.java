/*
 * Configures the embedded Tomcat in two ways. Not-found and internal-error responses are forwarded
 * to /lti/error. A customizer adds a second connector speaking AJP/1.3, on a port taken from
 * tomcat.ajp.port with 9099 as default, next to the regular HTTP connector. Spring applies the
 * customizer while it builds the server factory, and that is when the connector is created.
 */
package at.letto.lti.config;

import org.apache.catalina.connector.Connector;
import org.apache.coyote.ajp.AbstractAjpProtocol;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.ErrorPage;
import org.springframework.boot.web.server.ErrorPageRegistrar;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;

/**
 * Fehlerseiten und zusätzlicher AJP Connector für Tomcat.
 */
@Configuration
public class TomcatConfiguration {

	private static final String PROTOCOL = "AJP/1.3";

	/**
	 * Port des AJP Connectors
	 */
	@Value("${tomcat.ajp.port:9099}")
	private int ajpPort;

	@Bean
	public ErrorPageRegistrar errorPageRegistrar() {
		// Both statuses share one page, so the handler at /lti/error cannot tell them apart by its
		// path.
		return registry -> registry.addErrorPages(
				new ErrorPage(HttpStatus.NOT_FOUND, "/lti/error"),
				new ErrorPage(HttpStatus.INTERNAL_SERVER_ERROR, "/lti/error")
		);
	}

	@Bean
	public WebServerFactoryCustomizer<TomcatServletWebServerFactory> servletContainer() {
		return new WebServerFactoryCustomizer<TomcatServletWebServerFactory>() {
			@Override
			public void customize(TomcatServletWebServerFactory server) {
				// The parameter type already guarantees this, so the check only fails for a null
				// argument.
				if (server instanceof TomcatServletWebServerFactory) {
					// The connector is built here at customization time, after ajpPort has been
					// injected.
					server.addAdditionalTomcatConnectors(ajpConnector());
				}
			}
		};
	}

	/**
	 * Definiert den AJP-Connector ohne verpflichtendes Secret.
	 * @return den Connector
	 */
	private Connector ajpConnector() {
		Connector connector = new Connector(PROTOCOL);
		// With scheme http and secure false, requests arriving on this connector are treated as
		// plain HTTP, for example by isSecure and in generated URLs.
		connector.setScheme("http");
		connector.setPort(ajpPort);
		connector.setSecure(false);
		connector.setAllowTrace(false);
		((AbstractAjpProtocol)connector.getProtocolHandler()).setSecretRequired(false);
		return connector;
	}

}
