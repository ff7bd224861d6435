package app.typecache;

import androidx.annotation.Nullable;

import processing.ProcessorDefinition;
import processing.ProcessorChain;

import image.ProcessorOptions;

import keys.TypeKey;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Generic cache for type related info */
public class GenericTypeCache {

    /**
     * Stored in place of a null entry so that a cached "no chain" result differs from a miss,
     * which lookup reports as null.
     */
    private static final ProcessorChain defaultEntry = new ProcessorChain(Object.class, Object.class, Object.class,
            Collections.singletonList(new ProcessorDefinition(Object.class, Object.class, Object.class, Collections.emptyList(), new ProcessorOptions(), null)),null);

    private final androidx.collection.a_2 entries = new androidx.collection.a_2();
    /**
     * Holds one spare key so lookups avoid allocating. getAndSet(null) gives it to only one thread
     * at a time, and any other thread builds its own.
     */
    private final AtomicReference<TypeKey> reusableKey = new AtomicReference<>();

    private TypeKey getOrCreateKey(Class<?> first, Class<?> second, Class<?> third) {
        TypeKey key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new TypeKey();
        }
        key.set(first, second, third);
        return key;
    }

    /**
     * Returns an {@link ProcessorChain} for the given first, second, and third classes if one is cached or null if no
     * cached value is available.
     */
    @Nullable
    public ProcessorChain lookup(Class<?> first, Class<?> second, Class<?> third) {
        TypeKey key = getOrCreateKey(first, second, third);
        final ProcessorChain result;
        synchronized (entries) {
            result = (ProcessorChain) entries.get(key);
        }
        // Handed back for reuse after the read. Only put stores keys in entries.
        reusableKey.set(key);
        return result;
    }

    /**
     * True when put was given null for this type triple.
     */
    public boolean isDefaultEntry(ProcessorChain entry) {
        return defaultEntry.equals(entry);
    }

    /**
     * Stores an {@link ProcessorChain} for the given first, second, and third classes in the cache until it is
     * overwritten. If {@code null} is passed as the entry, later cache checks for the
     * corresponding first, second, and third classes will return a default entry.
     */
    public void put(Class<?> first, Class<?> second, Class<?> third, @Nullable ProcessorChain entry) {
        // A fresh key is used because entries keeps a reference to it, and a reused key would
        // change under it.
        TypeKey key = new TypeKey(first, second, third);
        synchronized (entries) {
            entries.put(key, entry == null ? defaultEntry : entry);
        }
    }
}
