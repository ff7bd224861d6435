package D5;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.protocol.HttpContext;

public interface d_2 {

    /**
     * Returns a route for the target; failures are thrown as HttpException.
     */
    HttpRoute a(
            HttpHost target,
            HttpRequest context,
            HttpContext params
    ) throws HttpException;


}
