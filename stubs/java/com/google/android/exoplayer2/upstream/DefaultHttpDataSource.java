// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Predicate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** Reads http(s) URIs through HttpURLConnection: method, body, range, headers and redirects of the spec. */
public class DefaultHttpDataSource extends BaseDataSource implements HttpDataSource {
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;
    private static final int MAX_REDIRECTS = 20;

    private final String userAgent;
    @Nullable private final Predicate<String> contentTypePredicate;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    protected final boolean allowCrossProtocolRedirects;
    @Nullable private final RequestProperties defaultRequestProperties;
    private final RequestProperties requestProperties = new RequestProperties();

    @Nullable private DataSpec dataSpec;
    @Nullable private HttpURLConnection connection;
    @Nullable private InputStream inputStream;
    private boolean opened;
    private int responseCode = -1;
    private long bytesToRead;
    private long bytesRead;

    public DefaultHttpDataSource(String userAgent) {
        this(userAgent, null, DEFAULT_CONNECT_TIMEOUT_MILLIS, DEFAULT_READ_TIMEOUT_MILLIS, false, null);
    }

    public DefaultHttpDataSource(String userAgent, @Nullable Predicate<String> contentTypePredicate, int connectTimeoutMillis,
            int readTimeoutMillis, boolean allowCrossProtocolRedirects, @Nullable RequestProperties defaultRequestProperties) {
        super(true);
        // A null or empty user agent is accepted here, unlike ExoPlayer, whose constructor rejects
        // an empty one.
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return connection == null ? null : Uri.parse(connection.getURL().toString());
    }

    @Override
    public int getResponseCode() {
        return connection == null || responseCode <= 0 ? -1 : responseCode;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return connection == null ? Collections.emptyMap() : connection.getHeaderFields();
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        this.bytesRead = 0;
        transferInitializing(dataSpec);
        try {
            connection = makeConnection(dataSpec);
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri, e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        String responseMessage;
        try {
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
        } catch (IOException e) {
            closeConnectionQuietly();
            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri, e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        if (responseCode < 200 || responseCode > 299) {
            Map<String, List<String>> headers = connection.getHeaderFields();
            closeConnectionQuietly();
            throw new InvalidResponseCodeException(responseCode, responseMessage, headers, dataSpec);
        }
        String contentType = connection.getContentType();
        if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
            closeConnectionQuietly();
            throw new InvalidContentTypeException(contentType, dataSpec);
        }
        long skip = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
        boolean gzip = "gzip".equalsIgnoreCase(connection.getContentEncoding());
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesToRead = dataSpec.length;
        } else {
            // Only the Content-Length value is used in this stub; ExoPlayer's source also consults
            // a Content-Range header when working out the length.
            long contentLength = gzip ? C.LENGTH_UNSET : connection.getContentLengthLong();
            bytesToRead = contentLength != C.LENGTH_UNSET ? contentLength - skip : C.LENGTH_UNSET;
        }
        try {
            inputStream = connection.getInputStream();
            if (gzip) {
                inputStream = new GZIPInputStream(inputStream);
            }
            // The requested offset is skipped during open with InputStream.skip, whereas
            // ExoPlayer's source skips it lazily on the first read by reading into a scratch
            // buffer.
            while (skip > 0) {
                long skipped = inputStream.skip(skip);
                if (skipped <= 0) {
                    throw new java.io.EOFException();
                }
                skip -= skipped;
            }
        } catch (IOException e) {
            closeConnectionQuietly();
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        opened = true;
        transferStarted(dataSpec);
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            long remaining = bytesToRead - bytesRead;
            if (remaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            readLength = (int) Math.min(readLength, remaining);
        }
        int read;
        try {
            read = inputStream.read(buffer, offset, readLength);
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
        if (read == -1) {
            if (bytesToRead != C.LENGTH_UNSET) {
                throw new HttpDataSourceException(new java.io.EOFException(), dataSpec, HttpDataSourceException.TYPE_READ);
            }
            return C.RESULT_END_OF_INPUT;
        }
        bytesRead += read;
        bytesTransferred(read);
        return read;
    }

    @Override
    public void close() throws HttpDataSourceException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_CLOSE);
        } finally {
            inputStream = null;
            closeConnectionQuietly();
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }

    /** Connects for the spec, following redirects itself when cross-protocol ones are allowed. */
    protected HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
        URL url = new URL(dataSpec.uri.toString());
        int httpMethod = dataSpec.httpMethod;
        byte[] httpBody = dataSpec.httpBody;
        boolean allowGzip = dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP);
        if (!allowCrossProtocolRedirects) {
            return makeConnection(url, httpMethod, httpBody, dataSpec.position, dataSpec.length, allowGzip, true,
                    dataSpec.httpRequestHeaders);
        }
        int redirectCount = 0;
        while (redirectCount++ <= MAX_REDIRECTS) {
            HttpURLConnection connection = makeConnection(url, httpMethod, httpBody, dataSpec.position, dataSpec.length,
                    allowGzip, false, dataSpec.httpRequestHeaders);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            // Any method, HEAD included, follows 300 to 303 and is resent as GET, and a bodiless
            // POST also follows 307 and 308; ExoPlayer's source keeps GET or HEAD across 300 to
            // 303, 307 and 308, and turns POST into GET only on 300 to 303.
            if ((code >= 300 && code <= 303) || ((httpBody == null) && (code == 307 || code == 308))) {
                connection.disconnect();
                if (location == null) {
                    throw new java.net.ProtocolException("Null location redirect");
                }
                // The redirect target's scheme is not checked here, whereas ExoPlayer throws a
                // ProtocolException for a target that is neither http nor https.
                url = new URL(url, location);
                httpMethod = DataSpec.HTTP_METHOD_GET;
                httpBody = null;
            } else {
                return connection;
            }
        }
        throw new NoRouteToHostException("Too many redirects: " + redirectCount);
    }

    protected HttpURLConnection makeConnection(URL url, int httpMethod, @Nullable byte[] httpBody, long position, long length,
            boolean allowGzip, boolean followRedirects, Map<String, String> requestParameters) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeoutMillis);
        connection.setReadTimeout(readTimeoutMillis);
        Map<String, String> headers = new HashMap<>();
        if (defaultRequestProperties != null) {
            headers.putAll(defaultRequestProperties.getSnapshot());
        }
        headers.putAll(requestProperties.getSnapshot());
        headers.putAll(requestParameters);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (position != 0 || length != C.LENGTH_UNSET) {
            String range = "bytes=" + position + "-" + (length != C.LENGTH_UNSET ? position + length - 1 : "");
            connection.setRequestProperty("Range", range);
        }
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Accept-Encoding", allowGzip ? "gzip" : "identity");
        connection.setInstanceFollowRedirects(followRedirects);
        connection.setDoOutput(httpBody != null);
        connection.setRequestMethod(DataSpec.getStringForHttpMethod(httpMethod));
        if (httpBody != null) {
            connection.setFixedLengthStreamingMode(httpBody.length);
            connection.connect();
            OutputStream os = connection.getOutputStream();
            os.write(httpBody);
            os.close();
        } else {
            connection.connect();
        }
        return connection;
    }

    private void closeConnectionQuietly() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
