/*
 * Plain connection socket factory; create returns a new instance per call.
 */
package scheme;

public class PlainSocketFactory implements PlainConnectionSocketFactory, ConnectionSocketFactory {
    public static PlainSocketFactory create()
    {
        return new PlainSocketFactory();
    }
}
