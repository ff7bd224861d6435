package scheme;

/**
 * Presents a PlainConnectionSocketFactory as a ConnectionSocketFactory so Scheme holds it.
 */
class SocketFactoryAdapter implements ConnectionSocketFactory {
    private final PlainConnectionSocketFactory factory;

    SocketFactoryAdapter(PlainConnectionSocketFactory factory)
    {
        super();
        this.factory = factory;
    }
}
