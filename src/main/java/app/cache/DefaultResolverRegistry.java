/*
 * Supplies one shared registry; the private constructor blocks creating others.
 */
package app.cache;

public final class DefaultResolverRegistry extends ResolverRegistry
{
    public static final DefaultResolverRegistry instance = new DefaultResolverRegistry ();


    private DefaultResolverRegistry ()
    {
    }
}
