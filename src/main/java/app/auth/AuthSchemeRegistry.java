package app.auth;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.util.Args;

import registry.Registry;

/**
 * Registry of authentication scheme factories, keyed by lower-case scheme name.
 */
public final class AuthSchemeRegistry implements Registry {

    private final ConcurrentHashMap schemes;

    public AuthSchemeRegistry() {
        schemes = new ConcurrentHashMap<>();
    }

    /**
     * Registers the given authentication scheme factory.
     *
     * @param name the name of the authentication scheme.
     * @param factory the authentication scheme factory.
     */
    public void register(final String name, final AuthSchemeFactory factory) {
        Args.notNull(name, "Name");
        Args.notNull(factory, "Authentication scheme factory");
        schemes.put(name.toLowerCase(Locale.ENGLISH), factory);
    }

}
