/*
 * Holds resolvers and resolution registrations in identity-keyed maps, so entries match by
 * reference rather than by equals, and releases all of them on close.
 */
package app.cache;

import app.async.ResolverKey;
import app.async.Resolution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Closeable;
import java.util.IdentityHashMap;
import java.util.Map;

public abstract class ResolverRegistry implements Closeable
{
    private static final Logger log = LoggerFactory.getLogger (ResolverRegistry.class);
    private final Map resolvers = new IdentityHashMap ();
    private final Map resolutions = new IdentityHashMap ();


    protected ResolverRegistry ()
    {
    }


    public void close ()
    {
        final Resolver [] actuals;
        final Map.Entry [] registered;

        // Both maps are copied and emptied under the one lock, so the detach and close calls below
        // run without holding it.
        synchronized (resolvers)
        {
            actuals = (Resolver []) resolvers.values ().toArray (new Resolver [0]);
            resolvers.clear ();
            registered = (Map.Entry []) resolutions.entrySet ().toArray (new Map.Entry [0]);
            resolutions.clear ();
        }

        for (Map.Entry entry : registered)
        {
            ((ResolverKey) entry.getKey ()).registrations ().remove ((Resolution) entry.getValue ());
        }

        for (Resolver actual : actuals)
        {
            // A failing close is logged and not rethrown, so the remaining resolvers still get
            // closed.
            try
            {
                actual.close ();
            }
            catch (final Throwable e)
            {
                log.warn ("Failed to close a resolver:", e);
            }
        }
    }
}
