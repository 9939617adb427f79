/*
 * Handles the LTI 1.3 launch. The state and id_token parameters are checked through the JWT
 * service, and the login data from the token is packed into a connection object. That object is
 * encrypted for the LETTO server: a random passphrase encrypts the JSON, and the passphrase itself
 * is RSA-encrypted with the stored public key. Both are sent as query parameters in a link that
 * the lti3Result view shows with link text, target and status lines. A signature failure renders
 * lti3Error instead.
 */
package at.letto.lti.controller;

import at.letto.lti.dto.LTIconnectionDTO;
import at.letto.lti.dto.LoginDataDTO;
import at.letto.lti.service.LTIConfigurationService;
import at.letto.lti.service.LTIJWTService;
import at.letto.lti.utils.lti.LTI3Request;
import at.letto.tools.ENCRYPT;
import at.letto.tools.JSON;

import io.jsonwebtoken.SignatureException;

import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/lti3")
public class LTI3Controller {

    @Autowired
    LTIJWTService ltijwtService;

    @Autowired
    LTIConfigurationService ltiConfigurationService;

    /**
     * Diese Methode wird von Moodle beim LTI Protokoll aufgerufen
     */
    @RequestMapping(value = {"",
                             "/"})
    public String home(HttpServletRequest req, Model model) {
        String state = req.getParameter("state");
        try {
            // The state is checked before the id_token is read. Only SignatureException is caught
            // below, so other exceptions from these calls leave the method.
            ltijwtService.validateState(state);
            LoginDataDTO loginData = ltijwtService.getLoginDataFromJWT(req.getParameter("id_token"));

            // Public Key des LETTO-Servers laden
            String lettokey = ltiConfigurationService.getLettoPublicKey();

            // Die Logindaten passend zum Server an den Benutzer weiterleiten
            // Request-Kommando erzeugen
            LTIconnectionDTO ltIconnectionDTO = new LTIconnectionDTO(ltijwtService.getId(), loginData, System.currentTimeMillis(), req.getParameter("id_token"));
            String jsondata = JSON.objToJson(ltIconnectionDTO);
            // A fresh random double is prefixed to the JSON, so two launches with identical data
            // still get different passphrases.
            String passphrase = ENCRYPT.md5falsch(new SecureRandom().nextDouble() + jsondata);
            // Only the holder of the private key matching lettokey can recover the passphrase. The
            // JSON itself is encrypted with that passphrase on the next line.
            String token = ENCRYPT.encryptTextRSApublic(passphrase, lettokey);
            String data  = ENCRYPT.enc(jsondata, passphrase);
            // Both values are converted to the URL variant of Base64 before going into the query
            // string, since plain Base64 can contain characters that have a meaning in URLs.
            String tokenURL = ENCRYPT.base64toBase64URL(token);
            String dataURL  = ENCRYPT.base64toBase64URL(data);
            LTI3Request.getInstance();
            // The server address is used as stored and is followed directly by "?", so it must not
            // already carry a query string.
            model.addAttribute("url", ltiConfigurationService.getLettoServer() + "?token=" + tokenURL + "&data=" + dataURL);
            // An empty link text or target falls back to a default, but a null value would throw a
            // NullPointerException here.
            if (loginData.getLinktext().length() > 0) {
                model.addAttribute("linktext", loginData.getLinktext());
            } else {
                model.addAttribute("linktext", "Verbinden mit Letto");
            }
            if (loginData.getTarget().length() > 0) {
                model.addAttribute("target", loginData.getTarget());
            } else {
                model.addAttribute("target", "_blank");
            }
            model.addAttribute("status1", "Moodle Kurs:"+loginData.getMoodlekurs()+" ID:"+loginData.getMoodlekursId());
            model.addAttribute("status2", "Loginname:"+loginData.getName());
            model.addAttribute("status3", "");
            return "lti3Result";
        } catch (SignatureException ex) {
            model.addAttribute("Error", ex.getMessage());
            return "lti3Error";
        }
    }


}
