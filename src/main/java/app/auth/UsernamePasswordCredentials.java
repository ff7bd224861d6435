/*
 * Credentials parsed from one user-and-password string into a UserPrincipal and an optional
 * password. Identity rests on the principal only: equals, hashCode and toString ignore the
 * password, so credentials for the same user compare equal whatever their passwords.
 */
package app.auth;

import java.io.Serializable;
import java.security.Principal;

import org.apache.http.util.Args;
import org.apache.http.util.LangUtils;

/**
 * Simple username:password based credentials.
 *
 */
public class UsernamePasswordCredentials implements Credentials, Serializable {

    private final UserPrincipal principal;
    private final String password;

    public UsernamePasswordCredentials(final String userNamePassword) {
        super();
        Args.notNull(userNamePassword, "Username:password string");
        // indexOf finds the first colon, so later colons stay in the password: "bob:a:b" gives
        // user "bob" and password "a:b", while ":x" gives an empty user name.
        final int atColon = userNamePassword.indexOf(':');
        if (atColon >= 0) {
            this.principal = new UserPrincipal(userNamePassword.substring(0, atColon));
            this.password = userNamePassword.substring(atColon + 1);
        } else {
            this.principal = new UserPrincipal(userNamePassword);
            this.password = null;
        }
    }

    @Override
    public Principal getUserPrincipal() {
        return this.principal;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof UsernamePasswordCredentials) {
            final UsernamePasswordCredentials that = (UsernamePasswordCredentials) o;
            if (LangUtils.equals(this.principal, that.principal)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.principal.hashCode();
    }

    @Override
    public String toString() {
        return this.principal.toString();
    }

}
