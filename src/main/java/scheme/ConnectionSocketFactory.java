package scheme;

/**
 * Marker type of the socket factory that a Scheme holds.
 */
public interface ConnectionSocketFactory {
}
