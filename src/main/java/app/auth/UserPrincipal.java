package app.auth;

import java.io.Serializable;
import java.security.Principal;

import util.Checks;
import util.ObjectUtils;

public final class UserPrincipal implements Principal, Serializable {


    private final String name;


    public UserPrincipal(final String name) {
        super();
        Checks.notNull(name, "User name");
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(17, this.name);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof UserPrincipal) {
            final UserPrincipal that = (UserPrincipal) o;
            if (ObjectUtils.isEqual(this.name, that.name)) {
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
