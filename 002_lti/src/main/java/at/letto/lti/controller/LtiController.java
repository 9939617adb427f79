package at.letto.lti.controller;

import at.letto.ServerConfiguration;
import at.letto.dto.RestDTO;
import at.letto.dto.RestStatus;
import at.letto.dto.StringRestDTO;
import at.letto.lti.LettoLti13Application;
import at.letto.lti.dto.LTIKeyListRestDTO;
import at.letto.lti.dto.LTILettoPublicRestDTO;
import at.letto.lti.dto.LTIPlatformListRestDTO;
import at.letto.lti.dto.LTIPlatformRestDTO;
import at.letto.lti.dto.LTIRestkeyRestDTO;
import at.letto.lti.dto.LTIRsaKeyRestDTO;
import at.letto.lti.dto.LTIplatformDTO;
import at.letto.lti.endpoints.LtiEndpoint;
import at.letto.lti.service.LTIConfigurationService;
import at.letto.lti.service.LTIDataService;
import at.letto.lti.service.LTIJWTService;
import at.letto.service.microservice.AdminInfoDto;

import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Endpunkte aus LtiEndpoint: offene Abfragen, die Aufrufe von LtiService (mit restkey),
 * die Login-Initialisierung von LTI 1.3 und die Fehlerseite
 */
@RestController
public class LtiController {

    @Autowired
    LTIConfigurationService ltiConfigurationService;

    @Autowired
    LTIDataService ltiDataService;

    @Autowired
    LTIJWTService ltijwtService;

    // Open-Services **************************************************************************

    @GetMapping(LtiEndpoint.ping)
    public String ping() {
        return "pong";
    }

    @GetMapping(LtiEndpoint.version)
    public String version() {
        String version = LettoLti13Application.manifest == null ? null
                : LettoLti13Application.manifest.getMainAttributes().getValue("Implementation-Version");
        return version == null ? "unbekannt" : version;
    }

    @GetMapping(LtiEndpoint.info)
    public String info() {
        return "LTI 1.3 Service Version " + version() + " auf " + ServerConfiguration.service.getServerInfo();
    }

    @GetMapping(LtiEndpoint.admininfo)
    public AdminInfoDto admininfo() {
        return new AdminInfoDto(version(), ServerConfiguration.service.getServerInfo());
    }

    // Aufrufe mit restkey ********************************************************************

    /** stimmt der restkey der Anfrage? */
    private boolean auth(RestDTO dto) {
        return ltiConfigurationService.getRestKey().equals(dto.getRestkey());
    }

    /** setzt den Status der Antwort */
    private static <T extends RestDTO> T reply(T ret, boolean ok) {
        ret.getReststatus().setReststatus(ok ? RestStatus.OK : RestStatus.ERROR);
        return ret;
    }

    @PostMapping(LtiEndpoint.LTI_PING)
    public RestDTO ltiPing(@RequestBody RestDTO dto) {
        return reply(new RestDTO(dto.getRestkey()), auth(dto));
    }

    @PostMapping(LtiEndpoint.LTI_SETRESTKEY)
    public LTIRestkeyRestDTO setRestKey(@RequestBody LTIRestkeyRestDTO dto) {
        if (!auth(dto)) return reply(new LTIRestkeyRestDTO(), false);
        ltiConfigurationService.setRestKey(dto.getNewRestkey());
        return reply(new LTIRestkeyRestDTO("", ltiConfigurationService.getRestKey()), true);
    }

    @PostMapping(LtiEndpoint.LTI_SETLETTOSERVER)
    public StringRestDTO setLettoServer(@RequestBody StringRestDTO dto) {
        if (!auth(dto)) return reply(new StringRestDTO(), false);
        ltiConfigurationService.setLettoServer(dto.getData());
        return getLettoServer(dto);
    }

    @PostMapping(LtiEndpoint.LTI_GETLETTOSERVER)
    public StringRestDTO getLettoServer(@RequestBody RestDTO dto) {
        if (!auth(dto)) return reply(new StringRestDTO(), false);
        return reply(new StringRestDTO("", ltiConfigurationService.getLettoServer()), true);
    }

    @PostMapping(LtiEndpoint.LTI_SETLETTOPUBLIC)
    public LTILettoPublicRestDTO setLettoPublic(@RequestBody LTILettoPublicRestDTO dto) {
        if (!auth(dto)) return reply(new LTILettoPublicRestDTO(), false);
        ltiConfigurationService.setLettoPublicKey(dto.getLettoPublicKey());
        return reply(new LTILettoPublicRestDTO("", ltiConfigurationService.getLettoPublicKey()), true);
    }

    @PostMapping(LtiEndpoint.LTI_GETRSAKEYS)
    public LTIKeyListRestDTO getRsaKeys(@RequestBody RestDTO dto) {
        LTIKeyListRestDTO ret = new LTIKeyListRestDTO("");
        if (!auth(dto)) return reply(ret, false);
        ret.setLtiRsaKeys(ltiDataService.getRsaKeys());
        return reply(ret, true);
    }

    @PostMapping(LtiEndpoint.LTI_SETRSAKEY)
    public LTIRsaKeyRestDTO setRsaKey(@RequestBody LTIRsaKeyRestDTO dto) {
        if (!auth(dto)) return reply(new LTIRsaKeyRestDTO(), false);
        dto.setLtiRsaKey(ltiDataService.setRsaKey(dto.getLtiRsaKey()));
        return reply(dto, true);
    }

    @PostMapping(LtiEndpoint.LTI_REMOVERSAKEY)
    public RestDTO removeRsaKey(@RequestBody LTIRsaKeyRestDTO dto) {
        if (!auth(dto)) return reply(new RestDTO(""), false);
        ltiDataService.removeRsaKey(dto.getLtiRsaKey().getKid());
        return reply(new RestDTO(""), true);
    }

    @PostMapping(LtiEndpoint.LTI_GETPLATFORMS)
    public LTIPlatformListRestDTO getPlatforms(@RequestBody RestDTO dto) {
        LTIPlatformListRestDTO ret = new LTIPlatformListRestDTO("");
        if (!auth(dto)) return reply(ret, false);
        ret.setPlatforms(ltiDataService.getPlatforms());
        return reply(ret, true);
    }

    @PostMapping(LtiEndpoint.LTI_SETPLATFORM)
    public LTIPlatformRestDTO setPlatform(@RequestBody LTIPlatformRestDTO dto) {
        if (!auth(dto)) return reply(new LTIPlatformRestDTO(), false);
        return reply(new LTIPlatformRestDTO("", ltiDataService.setPlatform(dto.getLtIplatformDTO())), true);
    }

    @PostMapping(LtiEndpoint.LTI_REMOVEPLATFORM)
    public RestDTO removePlatform(@RequestBody LTIPlatformRestDTO dto) {
        if (!auth(dto)) return reply(new RestDTO(""), false);
        ltiDataService.removePlatform(dto.getLtIplatformDTO().getKeyId());
        return reply(new RestDTO(""), true);
    }

    @PostMapping(LtiEndpoint.LTI_CALLCOMMAND)
    public StringRestDTO callCommand(@RequestBody StringRestDTO dto) {
        if (!auth(dto)) return reply(new StringRestDTO(), false);
        return reply(new StringRestDTO("", ltiConfigurationService.callcommand(dto.getData())), true);
    }

    /** Daten "Sekunden:URL", getrennt am ersten Doppelpunkt */
    @PostMapping(LtiEndpoint.LTI_ACTIVATEWATCHDOG)
    public StringRestDTO activateWatchdog(@RequestBody StringRestDTO dto) {
        if (!auth(dto)) return reply(new StringRestDTO(), false);
        int colon = dto.getData().indexOf(':');
        ltiConfigurationService.activateWatchdog(Integer.parseInt(dto.getData().substring(0, colon)), dto.getData().substring(colon + 1));
        return reply(new StringRestDTO(), true);
    }

    @PostMapping(LtiEndpoint.LTI_TESTWATCHDOG)
    public StringRestDTO testWatchdog(@RequestBody StringRestDTO dto) {
        return reply(new StringRestDTO(), auth(dto)
                && ltiConfigurationService.testWatchdog(dto.getData().substring(dto.getData().indexOf(':') + 1)));
    }

    @PostMapping(LtiEndpoint.LTI_DEACTIVATEWATCHDOG)
    public RestDTO deactivateWatchdog(@RequestBody RestDTO dto) {
        if (!auth(dto)) return reply(new RestDTO(""), false);
        ltiConfigurationService.deactivateWatchdog();
        return reply(new RestDTO(""), true);
    }

    @PostMapping(LtiEndpoint.LTI_ISWATCHDOGACTIVE)
    public StringRestDTO isWatchdogActive(@RequestBody StringRestDTO dto) {
        return reply(new StringRestDTO(), auth(dto) && ltiConfigurationService.isWatchdogActive());
    }

    // LTI 1.3 ********************************************************************************

    /**
     * Login-Initialisierung durch das LMS: Weiterleitung zum OIDC-Endpunkt der Plattform mit
     * neuem state und nonce
     */
    @RequestMapping(LtiEndpoint.OIDC_LOGIN)
    public ModelAndView oidcLogin(@RequestParam Map<String, String> param) {
        LTIplatformDTO platform = ltiDataService.getPlatform(param.get("iss"), param.get("client_id"));
        if (platform == null)
            return new ModelAndView("lti3Error", "Error", "Unbekannte Plattform: " + param.get("iss"));
        String url = UriComponentsBuilder.fromUriString(platform.getOidcEndpoint())
                .queryParam("scope", "openid")
                .queryParam("response_type", "id_token")
                .queryParam("response_mode", "form_post")
                .queryParam("prompt", "none")
                .queryParam("client_id", platform.getClientId())
                .queryParam("redirect_uri", param.get("target_link_uri"))
                .queryParam("login_hint", param.get("login_hint"))
                .queryParam("lti_message_hint", param.get("lti_message_hint"))
                .queryParam("state", ltijwtService.newState())
                .queryParam("nonce", ltijwtService.newNonce())
                .build().encode().toUriString();
        return new ModelAndView("redirect:" + url);
    }

    /** Fehlerseite für die Fehler, die TomcatConfiguration hierher leitet */
    @RequestMapping(LtiEndpoint.error)
    public ModelAndView error(HttpServletRequest req) {
        return new ModelAndView("lti3Error", "Error", "Fehler " + req.getAttribute(RequestDispatcher.ERROR_STATUS_CODE)
                + " bei " + req.getAttribute(RequestDispatcher.ERROR_REQUEST_URI));
    }
}
