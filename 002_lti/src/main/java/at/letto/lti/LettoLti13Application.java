/*
 * Starts the Spring Boot application with an imported security configuration in place of Spring's
 * default security auto-configuration. It keeps the running context and the jar manifest in static
 * fields and registers the H2 web console servlet.
 */
package at.letto.lti;

import at.letto.lti.security.WebSecurityConfig;

import java.util.jar.Manifest;

import org.h2.server.web.WebServlet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

/**
 * Spring Boot Hauptklasse
 */
@SpringBootApplication(exclude = { SecurityAutoConfiguration.class})
@Import(WebSecurityConfig.class)
public class LettoLti13Application {
	// Set by main once Spring has started and null before that, so code running during startup
	// cannot use it.
	public static ConfigurableApplicationContext context = null;
	public static Manifest manifest=null;

	static final Logger log = LoggerFactory.getLogger(LettoLti13Application.class);

	public static void main(String[] args) {
		context = SpringApplication.run(LettoLti13Application.class, args);
		// Manifest Datei lesen
		try {
			// Read only after the context is up. Any exception, including a missing resource, is
			// swallowed and leaves manifest null, so readers must check for null.
			manifest = new Manifest(Thread.currentThread().getContextClassLoader().getResourceAsStream("META-INF/MANIFEST.MF"));
		}catch (Exception ignored) {}
	}

	/**
	 * H2_console unter /console/* registrieren
	 */
	@Bean
	public ServletRegistrationBean h2servletRegistration(){
		ServletRegistrationBean registration = new ServletRegistrationBean<>(new WebServlet());
		// The wildcard mapping sends every path below /console to the H2 servlet.
		registration.addUrlMappings("/console/*");
		return registration;
	}

}
