package logbackend;

/**
 * The logging backend's levels, from the most verbose to the most severe.
 */
public enum LoadingIndicator {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
