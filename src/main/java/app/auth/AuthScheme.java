/*
 * Declares an authentication scheme's name, completion state and connection binding.
 */
package app.auth;

public interface AuthScheme {

    String getSchemeName();

    boolean isComplete();
 
    boolean isConnectionBased();

}
