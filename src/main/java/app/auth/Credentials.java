package app.auth;

import java.security.Principal;

/**
 * Credentials that identify a user principal.
 */
public interface Credentials {

    Principal getUserPrincipal();

}
