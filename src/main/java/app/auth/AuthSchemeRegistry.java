package app.auth;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import registry.Registry;
import util.Checks;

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
        Checks.notNull(name, "Name");
        Checks.notNull(factory, "Authentication scheme factory");
        schemes.put(name.toLowerCase(Locale.ENGLISH), factory);
    }

}
