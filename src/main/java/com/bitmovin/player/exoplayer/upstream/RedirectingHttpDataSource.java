package com.bitmovin.player.exoplayer.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Predicate;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP data source that can follow redirects itself and remembers where each redirect chain ended.
 */
public class RedirectingHttpDataSource extends DefaultHttpDataSource {

    private boolean manualRedirects = false;
    private int lastResponseCode = 0;

    // Maps the first URI of each redirect chain to the URI at its end
    private Map<Uri, Uri> redirectMap = new HashMap<>();

    /**
     * @param userAgent The User-Agent string that should be used.
     * @param contentTypePredicate An optional {@link Predicate}. If a content type is rejected by the predicate then a
     *     {@link HttpDataSource.InvalidContentTypeException} is thrown from {@link #open(DataSpec)}.
     * @param connectTimeoutMillis The connect timeout, in milliseconds, that will be used.
     * @param readTimeoutMillis The read timeout, in milliseconds, that will be used.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP to HTTPS and
     *     vice versa) are enabled.
     * @param defaultRequestProperties If not null, used to populate the request headers.
     */
    public RedirectingHttpDataSource(
            String userAgent,
            Predicate<String> contentTypePredicate,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects,
            HttpDataSource.RequestProperties defaultRequestProperties) {
        super(userAgent,
                contentTypePredicate,
                connectTimeoutMillis,
                readTimeoutMillis,
                allowCrossProtocolRedirects,
                defaultRequestProperties);
    }

    /**
     * Resolves a relative or absolute Location against the current URL and accepts only http and
     * https, keeping the protocol unless cross-protocol redirects are allowed.
     */
    private static URL resolveRedirectUrl(URL originalUrl, String location,
                                          boolean allowCrossProtocolRedirects) throws MalformedURLException, ProtocolException {
        if (location == null) {
            throw new ProtocolException("Null location redirect");
        }
        // Form the new url.
        URL url = new URL(originalUrl, location);
        // Check that the protocol of the new url is supported.
        String protocol = url.getProtocol();
        if (!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        }
        if (!allowCrossProtocolRedirects && !protocol.equals(originalUrl.getProtocol())) {
            throw new ProtocolException("Disallowed cross-protocol redirect ("
                    + originalUrl.getProtocol() + " to " + protocol + ")");
        }
        return url;
    }

    /**
     * Keeps each chain keyed by its first URI and pointing at its current end. If originalUri
     * already ends a chain, that chain is extended instead of gaining a new key, so later lookups
     * of the first URI jump straight to the final URI.
     */
    private void recordRedirect(Uri originalUri, Uri redirectUri) {
        // Becomes false when originalUri is already the end of a recorded redirect chain
        boolean firstRedirect = true;

        for (Map.Entry<Uri, Uri> entry : redirectMap.entrySet()) {
            // If a recorded chain currently ends at originalUri, extend it to redirectUri
            if (Util.areEqual(entry.getValue(), originalUri)) {
                entry.setValue(redirectUri);
                firstRedirect = false;
                // Stops after the first chain ending at originalUri; any other chain ending there
                // keeps its old end.
                break;
            }
        }

        // A URI already stored as a chain start is never overwritten here, so its recorded end
        // stays as first seen.
        if (firstRedirect && !redirectMap.containsKey(originalUri)) {
            redirectMap.put(originalUri, redirectUri);
        }
    }

    /**
     * Returns the spec unchanged when the URI has no recorded redirect, otherwise a copy aimed at
     * the last recorded end of its chain.
     */
    private DataSpec withRedirectedUri(DataSpec originalDataSpec) {
        Uri initalUri = originalDataSpec.uri;
        Uri redirectedUri = this.getRedirectedUri(initalUri);

        if (redirectedUri != null) {
            return DataSpecUtil.withUri(originalDataSpec, redirectedUri);
        }
        else {
            return originalDataSpec;
        }
    }

    @Nullable
    public Uri getRedirectedUri(Uri originalUri) {
        return this.redirectMap.get(originalUri);
    }

    /**
     * Other than the super method, this is visible for testing
     *
     * @param dataSpec The data spec.
     * @return The connection.
     * @throws IOException Thrown when there is an error while connecting.
     */
    @VisibleForTesting
    public HttpURLConnection makeDirectConnection(DataSpec dataSpec) throws IOException {
        return super.makeConnection(dataSpec);
    }

    /**
     * Other than the super method, this is visible for testing
     *
     * @param url The URL.
     * @param httpMethod The request's HTTP method.
     * @param httpBody The request's HTTP body.
     * @param position The byte offset of the requested data.
     * @param length The length of the requested data, or {@code C.LENGTH_UNSET}.
     * @param allowGzip Whether to allow the use of gzip.
     * @param followRedirects Whether to follow redirects.
     * @param requestParameters parameters (HTTP headers) to include in request.
     */
    @VisibleForTesting
    public HttpURLConnection openUrlConnection(
            URL url,
            int httpMethod,
            byte[] httpBody,
            long position,
            long length,
            boolean allowGzip,
            boolean followRedirects,
            Map<String, String> requestParameters) throws IOException {
        return super.makeConnection(
                url,
                httpMethod,
                httpBody,
                position,
                length,
                allowGzip,
                followRedirects,
                requestParameters
        );
    }

    public void setManualRedirects(boolean manualRedirects) {
        this.manualRedirects = manualRedirects;
    }

    /**
     * Returns the status seen by the last request in manual mode; it stays 0 until such a request
     * completes.
     */
    @Override
    public int getResponseCode() {
        return this.lastResponseCode;
    }

    @Override
    public HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
        // With manual redirects off, the superclass follows redirects and nothing is recorded in
        // redirectMap.
        if (!this.manualRedirects) {
            // Use default handling (i.e, follow redirects automatically)
            return this.makeDirectConnection(dataSpec);
        }

        // The URI is turned into a URL each pass, so a scheme that URL does not support throws
        // MalformedURLException before any request.
        URL url = new URL(dataSpec.uri.toString());
        byte[] postBody = dataSpec.httpBody;
        int httpMethod = dataSpec.httpMethod;
        long position = dataSpec.position;
        long length = dataSpec.length;
        boolean allowGzip = dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP);

        int redirectCount = 0;
        // The post-increment allows 21 requests, the first plus up to 20 redirects, before giving
        // up; the count in the exception is then 22.
        while (redirectCount++ <= 20) {
            HttpURLConnection urlConnection = openUrlConnection(
                    url,
                    httpMethod,
                    postBody,
                    position,
                    length,
                    allowGzip,
                    // We want to handle all automatic redirects manually in order to save the redirect Uris
                    // of redirect chains. This says to the DefaultHttpDataSource.super.makeConnection()
                    // to not follow redirects on its own.
                    false,
                    dataSpec.httpRequestHeaders
            );

            this.lastResponseCode = urlConnection.getResponseCode();

            // Only a redirect status loops again; any other code, errors included, returns the
            // open connection to the caller, and lastResponseCode keeps that code.
            if (this.lastResponseCode == 300 || this.lastResponseCode == 301 || this.lastResponseCode == 302 || this.lastResponseCode == 303 || ((postBody == null) && (this.lastResponseCode == 307 || this.lastResponseCode == 308))) {
                // Redirect to a new Uri, which must be resolved and recorded
                // 307 and 308 are only followed when there is no request body
                postBody = null;
                // A missing Location header reaches resolveRedirectUrl as null and ends the loop
                // with a ProtocolException.
                String location = urlConnection.getHeaderField("Location");
                URL previousUrl = url;
                // The redirect response is closed before following it, so each pass holds at most
                // one live connection.
                urlConnection.disconnect();
                url = resolveRedirectUrl(previousUrl, location, this.allowCrossProtocolRedirects);
                // Every hop is recorded, so a chain A to B to C ends up stored as A mapped to C.
                recordRedirect(Uri.parse(previousUrl.toString()), Uri.parse(url.toString()));
            }
            else {
                return urlConnection;
            }
        }

        // When this is reached, more than 20 redirects occurred after the method was called
        throw new NoRouteToHostException("Too many redirects: " + redirectCount);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        // Lookup uses exact Uri equality, so only a URI identical to a recorded chain start is
        // rewritten.
        if (this.manualRedirects) {
            // Translate the Uri, if necessary, to the final Uri (after any redirects)
            dataSpec = withRedirectedUri(dataSpec);
        }

        return super.open(dataSpec);
    }

}
