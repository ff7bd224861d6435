/*
 * Immutable Principal wrapping a user name that Args.notNull rejects when null at construction.
 * Equality, hashing and the "[principal: name]" string form all derive from that name alone, so
 * two instances with the same name act as one key in maps and sets.
 */
package app.auth;

import java.io.Serializable;
import java.security.Principal;

import org.apache.http.util.Args;
import org.apache.http.util.LangUtils;

public final class UserPrincipal implements Principal, Serializable {


    private final String name;


    public UserPrincipal(final String name) {
        super();
        Args.notNull(name, "User name");
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // Seeds the hash with 17 and mixes in only the name, matching exactly what equals
        // compares.
        return LangUtils.hashCode(17, this.name);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof UserPrincipal) {
            final UserPrincipal that = (UserPrincipal) o;
            if (LangUtils.equals(this.name, that.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("[principal: ");
        buffer.append(this.name);
        buffer.append("]");
        return buffer.toString();
    }

}
