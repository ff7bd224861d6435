package app.http.connection;

import org.apache.http.HttpResponse;
import org.apache.http.params.HttpParams;

/**
 * Decides how long a connection may stay idle after the given response before it should no longer
 * be reused.
 */
public interface KeepAliveStrategy {

    /**
     * Returns the duration of time which this connection can be kept idle.
     *
     * @param response The last response received over the connection we wish to
     *                 evaluate
     * @param context the context in which the connection is being
     *                 evaluated
     *
     * @return the duration for which the connection can be kept idle
     */
    long getKeepAliveDuration(HttpResponse response, HttpParams context);

}
