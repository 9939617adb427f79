package at.letto.lti.security;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Alle Pfade des Services sind offen; CSRF ist für die JSON- und Formular-POSTs aus, Frames nur
 * von derselben Herkunft (H2-Konsole).
 */
@Configuration
@EnableWebSecurity
public class WebSecurityConfig {

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        http.authorizeRequests().anyRequest().permitAll()
                .and().csrf().disable()
                .headers().frameOptions().sameOrigin();
        return http.build();
    }
}
