/*
 * Adapts an SslSocketFactory for Scheme's second constructor, used as a secure, layered factory.
 */
package scheme;

class LayeredSocketFactoryWrapper extends SocketFactoryAdapter implements SecureSocketFactory {
    private final SslSocketFactory secureFactory;

    LayeredSocketFactoryWrapper(SslSocketFactory factory)
    {
        super(factory);
        this.secureFactory = factory;
    }
}
