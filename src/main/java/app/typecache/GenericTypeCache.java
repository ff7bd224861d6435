package app.typecache;

import androidx.annotation.Nullable;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Generic cache for type related info */
public class GenericTypeCache {

    /**
     * Stored in place of a null entry so that a cached "no chain" result differs from a miss,
     * which lookup reports as null.
     */
    private static final LoadPath defaultEntry = new LoadPath(Object.class, Object.class, Object.class,
            Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)),null);

    private final ArrayMap entries = new ArrayMap();
    /**
     * Holds one spare key so lookups avoid allocating. getAndSet(null) gives it to only one thread
     * at a time, and any other thread builds its own.
     */
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    private MultiClassKey getOrCreateKey(Class<?> first, Class<?> second, Class<?> third) {
        MultiClassKey key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(first, second, third);
        return key;
    }

    /**
     * Returns an {@link LoadPath} for the given first, second, and third classes if one is cached or null if no
     * cached value is available.
     */
    @Nullable
    public LoadPath lookup(Class<?> first, Class<?> second, Class<?> third) {
        MultiClassKey key = getOrCreateKey(first, second, third);
        final LoadPath result;
        synchronized (entries) {
            result = (LoadPath) entries.get(key);
        }
        // Handed back for reuse after the read. Only put stores keys in entries.
        reusableKey.set(key);
        return result;
    }

    /**
     * True when put was given null for this type triple.
     */
    public boolean isDefaultEntry(LoadPath entry) {
        return defaultEntry.equals(entry);
    }

    /**
     * Stores an {@link LoadPath} for the given first, second, and third classes in the cache until it is
     * overwritten. If {@code null} is passed as the entry, later cache checks for the
     * corresponding first, second, and third classes will return a default entry.
     */
    public void put(Class<?> first, Class<?> second, Class<?> third, @Nullable LoadPath entry) {
        // A fresh key is used because entries keeps a reference to it, and a reused key would
        // change under it.
        MultiClassKey key = new MultiClassKey(first, second, third);
        synchronized (entries) {
            entries.put(key, entry == null ? defaultEntry : entry);
        }
    }
}
