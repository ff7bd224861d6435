/*
 * Describes a connection scheme: a lowercase name, a port from 1 to 65535, a socket factory, and
 * whether connections are layered. Each constructor validates its arguments. It then wraps or
 * keeps the factory by type, and sets layered from that type. Equality and hashing cover name,
 * port and layered only.
 */
package scheme;

import org.apache.http.util.Args;
import org.apache.http.util.LangUtils;

import java.util.Locale;

public final class Scheme {
    private final String schemeName;
    private final int port;
    private final boolean layered;
    private final ConnectionSocketFactory socketFactory;
    private String cachedName;

    public Scheme(String name, int port, ConnectionSocketFactory factory)
    {
        super();
        Args.notNull(name, "Scheme name");
        // Both bounds are inclusive: 0 and 65536 are rejected, while 1 and 65535 pass.
        Args.check(port > 0 && port <= 65535, "Port is invalid");
        Args.notNull(factory, "Socket factory");
        // Lowercasing with Locale.ENGLISH makes "HTTP" and "http" equal whatever the device
        // locale.
        this.schemeName = name.toLowerCase(Locale.ENGLISH);
        this.port = port;
        // A SecureSocketFactory is kept as it is. A LayeredSocketFactory is wrapped in
        // SecureSocketFactoryAdapter. Both count as layered; anything else does not.
        if (factory instanceof SecureSocketFactory) {
            this.layered = true;
            this.socketFactory = factory;
        }
        else {
            if (factory instanceof LayeredSocketFactory) {
                this.layered = true;
                this.socketFactory = new SecureSocketFactoryAdapter((LayeredSocketFactory) factory);
            }
            else {
                this.layered = false;
                this.socketFactory = factory;
            }
        }
    }

    public int getPort()
    {
        return this.port;
    }

    public String getSchemeName()
    {
        return this.schemeName;
    }

    public boolean isLayered()
    {
        return this.layered;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other) {
            return true;
        }
        // The factory is left out, so schemes with different factories but the same name, port and
        // layering are equal.
        if ((other instanceof Scheme) && (this.schemeName.equals(((Scheme) other).schemeName)) && (this.port == ((Scheme) other).port) && (this.layered == ((Scheme) other).layered)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields as equals, keeping the two consistent.
        return LangUtils.hashCode(LangUtils.hashCode(LangUtils.hashCode(17, this.port), this.schemeName), this.layered);
    }

    @Override
    public String toString()
    {
        // Built once and cached. For example, "https" with port 443 gives "https:443".
        if (this.cachedName == null) {
            StringBuffer builder = new StringBuffer();
            builder.append(this.schemeName);
            builder.append(":");
            builder.append(Integer.toString(this.port));
            this.cachedName = builder.toString();
        }
        return this.cachedName;
    }

    /**
     * Takes its arguments in a different order from the first constructor. An SslSocketFactory
     * becomes a layered wrapper; any other plain factory gets a non-layered SocketFactoryAdapter.
     */
    public Scheme(String scheme2, PlainConnectionSocketFactory plain, int port2)
    {
        super();
        Args.notNull(scheme2, "Scheme name");
        Args.notNull(plain, "Socket factory");
        Args.check(((port2 > 0) && (port2 <= 65535)), "Port is invalid");
        this.schemeName = scheme2.toLowerCase(Locale.ENGLISH);
        if ((plain instanceof SslSocketFactory)) {
            this.socketFactory = new LayeredSocketFactoryWrapper((SslSocketFactory) plain);
            this.layered = true;
        } else {
            this.socketFactory = new SocketFactoryAdapter(plain);
            this.layered = false;
        }
        this.port = port2;
    }
}
