/*
 * Five authentication states, from unchallenged and challenged through handshake to failure or
 * success.
 */
package app.auth;

public enum AuthState {

    UNCHALLENGED,

    CHALLENGED,

    HANDSHAKE,

    FAILURE,

    SUCCESS

}
