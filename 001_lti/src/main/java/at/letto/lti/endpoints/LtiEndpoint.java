/*
 * Defines the URL paths of the LTI service as string constants, each built by appending one
 * segment to a shorter constant, all rooted at "/lti". The paths fall into groups: open calls,
 * role-specific auth paths, the api paths, the OIDC and LTI 1.3 paths, and the LETTO_API command
 * paths.
 */
package at.letto.lti.endpoints;

public class LtiEndpoint {

    public final static String    servicepath    = "/lti";

    public final static String    error       = servicepath + "/error";


                                         /**
                                          * Prefix for the open calls such as version and info,
                                          * giving "/lti/open".
                                          */
                                         public final static String    OPEN           = servicepath + "/open";
                                         /**
                                          * Each AUTH_* path appends a role segment to "/lti/auth",
                                          * so AUTH_ADMIN is "/lti/auth/admin".
                                          */
                                         public final static String    AUTH         = servicepath + "/auth";
                           public final static String    AUTH_GAST     = AUTH + "/gast";
                           public final static String    AUTH_USER     = AUTH + "/user";
                           public final static String    AUTH_ADMIN    = AUTH + "/admin";
                    public final static String    AUTH_GLOBAL   = AUTH + "/global";
                 public final static String    AUTH_LETTO    = AUTH + "/letto";

    /**
     * API paths hang below "/lti/api"; admininfo below uses ADMIN, so it resolves to
     * "/lti/api/admin/admininfo" and not to an auth path.
     */
    public final static String    API            = servicepath + "/api";
    public final static String    STUDENT        = API + "/student";
    public final static String    TEACHER        = API + "/teacher";
    public final static String    ADMIN          = API + "/admin";
    public final static String    GLOBAL         = API + "/global";
    public final static String    SERVER         = API + "/server";
           public final static String    OPENAPI        = API + "/open";

    public final static String    ping           = servicepath + "/ping";


                    public final static String    version        = OPEN + "/version";
                    public final static String    info           = OPEN + "/info";
                       public final static String    admininfo      = ADMIN+ "/admininfo";
                public final static String    infoletto      = AUTH_LETTO+ "/info";



    public final static String OIDC       = servicepath + "/oidc";
    /**
     * Resolves to "/lti/oidc/login_initiations".
     */
    public final static String OIDC_LOGIN = OIDC + "/login_initiations";
    public final static String LTI3       = servicepath + "/lti3";



    /**
     * Plain alias of AUTH_USER, so every LTI_* command below resolves under "/lti/auth/user", for
     * example LTI_PING is "/lti/auth/user/ping" and LTI_GETRSAKEYS is "/lti/auth/user/getrsakeys".
     */
    public final static String LETTO_API      = AUTH_USER;
    public final static String LTI_PING_GET   = LETTO_API + "/pingget";
    public final static String LTI_PING       = LETTO_API + "/ping";
    public final static String LTI_SETRESTKEY = LETTO_API + "/setrestkey";
    public final static String LTI_GETRESTKEY = LETTO_API + "/getrestkey";

    public final static String LTI_SETLETTOPUBLIC = LETTO_API + "/setlettopublic";
    public final static String LTI_GETLETTOPUBLIC = LETTO_API + "/getlettopublic";

    public final static String LTI_SETLETTOSERVER = LETTO_API + "/setlettoserver";
    public final static String LTI_GETLETTOSERVER = LETTO_API + "/getlettoserver";

    public final static String LTI_GETRSAKEYS        = LETTO_API + "/getrsakeys";
    public final static String LTI_SETRSAKEY         = LETTO_API + "/setrsakey";
    public final static String LTI_REMOVERSAKEY      = LETTO_API + "/removersakey";

    public final static String LTI_GETPLATFORMS      = LETTO_API + "/getplatforms";
    public final static String LTI_SETPLATFORM       = LETTO_API + "/setplatform";
    public final static String LTI_REMOVEPLATFORM    = LETTO_API + "/removeplatform";


    /**
     * Command path plus the four watchdog paths, whose last segments match the suffixes LtiService
     * appends to its base URI.
     */
    public final static String LTI_CALLCOMMAND          = LETTO_API + "/callcommand";
    public final static String LTI_ACTIVATEWATCHDOG     = LETTO_API + "/activatewatchdog";
    public final static String LTI_DEACTIVATEWATCHDOG   = LETTO_API + "/deactivatewatchdog";
    public final static String LTI_ISWATCHDOGACTIVE     = LETTO_API + "/iswatchdogactive";
    public final static String LTI_TESTWATCHDOG         = LETTO_API + "/testwatchdog";


    /**
     * Sits under OPEN and not LETTO_API, resolving to "/lti/open/ltilogin".
     */
    public final static String LTI_LOGIN = OPEN +"/ltilogin";




}
