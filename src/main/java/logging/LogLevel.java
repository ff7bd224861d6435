package logging;

import org.slf4j.event.Level;

/**
 * Represents the supported logging levels.
 * <p>
 * This enum maps each level to the corresponding {@link Level} constant.
 * <p>
 * Log levels are ordered by increasing severity:
 * <ul>
 *     <li>{@link #TRACE} - Most verbose logging, typically used for detailed diagnostics.</li>
 *     <li>{@link #DEBUG} - Debugging information.</li>
 *     <li>{@link #INFO} - General operational messages.</li>
 *     <li>{@link #WARN} - Warnings about potentially harmful situations.</li>
 *     <li>{@link #ERROR} - Errors.</li>
 * </ul>
 */
public enum LogLevel {

    /**
     * Most verbose logging level.
     */
    TRACE(Level.TRACE),

    /**
     * Debugging information.
     */
    DEBUG(Level.DEBUG),

    /**
     * Informational messages.
     */
    INFO(Level.INFO),

    /**
     * Warnings.
     */
    WARN(Level.WARN),

    /**
     * Errors.
     */
    ERROR(Level.ERROR);

    /**
     * The corresponding {@link Level} constant.
     */
    private final Level delegate;

    /**
     * Constructs a {@link LogLevel} with a mapped {@link Level}.
     *
     * @param delegate the level corresponding to this level
     */
    LogLevel(Level delegate) {
        // Each constant binds its Level once, at class initialization, and the final
        // field keeps that pairing fixed. The constants' declaration order sets ordinal() and
        // compareTo(), so inserting a level mid-list shifts every later level's order.
        this.delegate = delegate;
    }

    /**
     * Returns the underlying {@link Level} level.
     *
     * @return the mapped level
     */
    public Level getDelegate() {
        // Always returns the same constant for a given level.
        return delegate;
    }
}
