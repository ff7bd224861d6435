package scheme;

/**
 * Marker type of a plain socket factory; Scheme's name-factory-port constructor takes one.
 */
public interface PlainConnectionSocketFactory {
}
