package scheme;

/**
 * Marker type of a plain socket factory that makes TLS sockets; Scheme marks it layered.
 */
public interface SslSocketFactory extends PlainConnectionSocketFactory {
}
