/*
 * Marker for factories that Scheme treats as layered without wrapping.
 */
package scheme;

public interface SecureSocketFactory extends ConnectionSocketFactory {
}
