/*
 * Marker subtype of ConnectionSocketFactory; Scheme wraps these as secure and layered.
 */
package scheme;

public interface LayeredSocketFactory extends ConnectionSocketFactory {
}
