/*
 * Rewrites the app's full server URLs onto the origin named in a system property, keeping each
 * URL's path and query. of does the rewrite for a single string. client wraps it in an OkHttp
 * interceptor, so every request through that client is rewritten before it is sent.
 */
package app.ads;

import okhttp3.OkHttpClient;

/**
 * Where the app's server calls go. The code names its server's URLs in full; when the system
 * property app.server.origin holds an origin (for example http://127.0.0.1:8080), each of those
 * URLs is sent there instead, its path and query kept. Unset or empty, the URLs stay as written.
 */
public final class ServerOrigin {

    public static final String PROPERTY = "app.server.origin";

    private ServerOrigin() {
    }

    public static String of(String url) {
        // The property is read on every call, so setting or clearing it affects the next URL
        // without a restart.
        String origin = System.getProperty(PROPERTY, "");
        if (origin.isEmpty() || url == null)
            return url;
        int host = url.indexOf("://");
        if (host < 0)
            return url;
        // The search starts after "://", so the slashes of the scheme are skipped. Example: for a
        // URL ending in host/a/b?x=1, the part from "/a" is kept and appended to the origin. With
        // no slash after the host, the origin alone is returned, and any query after the host is
        // dropped.
        int path = url.indexOf('/', host + 3);
        // A single trailing slash is removed so that joining it with the path, which starts with
        // "/", gives no double slash.
        if (origin.endsWith("/"))
            origin = origin.substring(0, origin.length() - 1);
        return path < 0 ? origin : origin + url.substring(path);
    }

    /** An OkHttp client whose requests go through of(), for the Retrofit service. */
    public static OkHttpClient client() {
        // newBuilder keeps the request's method, headers and body, and only the URL changes.
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(of(chain.request().url().toString())).build()))
                .build();
    }
}
