/*
 * Holds an OkHttp URL and header set for a request, built only through the nested Builder. setUrl
 * rejects null, addHeader accumulates headers, and build throws IllegalStateException if no URL
 * was set before handing the builder to the private constructor. toString shows the URL but not
 * the headers.
 */
package app.request;

import okhttp3.Headers;
import okhttp3.HttpUrl;

public final class Request {

    private final HttpUrl url;
    private final Headers headers;

    public Headers getHeaders() {
        return headers;
    }

    public HttpUrl getUrl() {
        return url;
    }

    @Override public String toString() {
        return "Request{url="+url +'}';
    }

    private Request(Builder builder) {
        this.url = builder.url;
        // Headers are built once here, so later addHeader calls on the same builder do not change
        // this request.
        this.headers = builder.headersBuilder.build();
    }

    public static class Builder {

        private HttpUrl url;
        private Headers.Builder headersBuilder;

        public Builder() {
            this.headersBuilder = new Headers.Builder();
        }

        public Request build() {
            if (url == null) throw new IllegalStateException("url == null");
            return new Request(this);
        }

        public Builder addHeader(String name, String value) {
            // OkHttp's add appends rather than replaces, keeping earlier values under the same
            // name, and throws on illegal header characters.
            headersBuilder.add(name, value);
            return this;
        }

        public Builder setUrl(HttpUrl url) {
            if (url == null) throw new IllegalArgumentException("url == null");
            this.url = url;
            return this;
        }

    }
}
