/*
 * Resolver type the registry closes; it adds nothing beyond Closeable's close.
 */
package app.cache;

import java.io.Closeable;

public interface Resolver extends Closeable
{
}
