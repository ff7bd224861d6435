package logging;

import logbackend.LoadingIndicator;

/**
 * Represents the supported logging levels.
 * <p>
 * This enum maps each level to the corresponding {@link LoadingIndicator} constant.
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
    TRACE(LoadingIndicator.TRACE),

    /**
     * Debugging information.
     */
    DEBUG(LoadingIndicator.DEBUG),

    /**
     * Informational messages.
     */
    INFO(LoadingIndicator.INFO),

    /**
     * Warnings.
     */
    WARN(LoadingIndicator.WARN),

    /**
     * Errors.
     */
    ERROR(LoadingIndicator.ERROR);

    /**
     * The corresponding {@link LoadingIndicator} constant.
     */
    private final LoadingIndicator delegate;

    /**
     * Constructs a {@link LogLevel} with a mapped {@link LoadingIndicator}.
     *
     * @param delegate the level corresponding to this level
     */
    LogLevel(LoadingIndicator delegate) {
        // Each constant binds its LoadingIndicator once, at class initialization, and the final
        // field keeps that pairing fixed. The constants' declaration order sets ordinal() and
        // compareTo(), so inserting a level mid-list shifts every later level's order.
        this.delegate = delegate;
    }

    /**
     * Returns the underlying {@link LoadingIndicator} level.
     *
     * @return the mapped level
     */
    public LoadingIndicator getDelegate() {
        // Always returns the same constant for a given level.
        return delegate;
    }
}
