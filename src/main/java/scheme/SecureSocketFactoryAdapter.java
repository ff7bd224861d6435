/*
 * Presents a LayeredSocketFactory as a SecureSocketFactory so Scheme can store it as layered.
 */
package scheme;

class SecureSocketFactoryAdapter implements SecureSocketFactory {
    private final LayeredSocketFactory secureFactory;

    SecureSocketFactoryAdapter(LayeredSocketFactory factory)
    {
        super();
        this.secureFactory = factory;
    }
}
