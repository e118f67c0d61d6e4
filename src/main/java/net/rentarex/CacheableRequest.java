/*
 * Base for Volley requests whose URL, query string, form body and headers are assembled from
 * mutable lists and a map, and whose caching follows one of three strategies. Callers configure it
 * through setters and then queue it; Volley reads getUrl, getBody, getHeaders and getCacheKey. A
 * response is decoded with the charset named in Content-Type and handed to the subclass's
 * parseResponse(String), and parseCache then builds the cache entry. Any failure becomes an error
 * response. The cache key is computed once and then kept, so URL, method or suffix changes made
 * after the first getCacheKey call do not alter it.
 */
package net.rentarex;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class CacheableRequest extends Request {
    /**
     * Durations are in seconds, the same unit setCachingTtl takes, and parseCache multiplies them
     * by 1000.
     */
    public static final long DAY = 86400;
    public static final long HOUR = 3600;
    public static final long MIN = 60;
    /**
     * The runtime subclass's simple name, used as the log tag.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Null until getCacheKey computes it or setCacheKey sets it; after that it no longer follows
     * the URL.
     */
    private String mCacheKey;
    private String mCacheKeySuffix;
    private CachingStrategy mCachingStrategy;
    private String mETag;
    private List<QueryParam> mBodyParams;
    private final Response.Listener mListener;
    private int mMethod;
    private Map<String, String> mHeaderParams;
    private Request.Priority mPriority;
    /**
     * Ordered list that allows repeated names; getOriginUrl appends these to mUrl each time it is
     * called.
     */
    private List<QueryParam> mQueryParams;
    /**
     * When non-null this replaces the URL Volley requests, but the cache key still uses the origin
     * URL.
     */
    private String mRedirectUrl;
    private long mSoftTtl;
    private long mTtl;
    /**
     * Base URI without the query parameters in mQueryParams.
     */
    private Uri mUrl;

    public CacheableRequest(Response.Listener listener, Response.ErrorListener errorListener) {
        // Volley gets an empty URL because getUrl is overridden to build it from mUrl. mMethod
        // stays 0, Volley's GET, until setMethod is called.
        super("", errorListener);
        this.mUrl = Uri.EMPTY;
        this.mRedirectUrl = null;
        this.mHeaderParams = new HashMap();
        this.mQueryParams = new ArrayList();
        this.mBodyParams = new ArrayList();
        this.mTtl = 0L;
        this.mSoftTtl = 0L;
        this.mETag = null;
        this.mCachingStrategy = CachingStrategy.SERVER;
        this.mPriority = Request.Priority.NORMAL;
        this.mCacheKeySuffix = "";
        this.mListener = listener;
    }

    public void appendBodyParam(String name, Object value) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        if (value == null) {
            throw new IllegalArgumentException("Value cannot be null");
        }
        // Appends without replacing, so the same name may occur several times; values are stored
        // as String.valueOf.
        this.mBodyParams.add(new QueryParam(name, String.valueOf(value)));
    }

    public void appendQueryParam(String name, Object value) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        if (value == null) {
            throw new IllegalArgumentException("Value cannot be null");
        }
        this.mQueryParams.add(new QueryParam(name, String.valueOf(value)));
    }

    @Override
    public void deliverResponse(Object response) {
        Response.Listener listener = this.mListener;
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Form-encodes the body params in insertion order. For example, a=1 and b="x y" give
     * "a=1&b=x+y&", with the trailing ampersand kept. It returns null when the list is empty, so
     * no body is sent.
     */
    @Override
    public byte[] getBody() {
        if (this.mBodyParams.isEmpty()) {
            return null;
        }
        String encoding = getParamsEncoding();
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (QueryParam entry : this.mBodyParams) {
                encodedParams.append(URLEncoder.encode(entry.name, encoding));
                encodedParams.append("=");
                encodedParams.append(URLEncoder.encode(entry.value, encoding));
                encodedParams.append("&");
            }
            return encodedParams.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + encoding, uee);
        }
    }

    /**
     * Example: method 0, origin URL ".../p?q=1" and suffix "v2" give "0:.../p?q=1:v2".
     * synchronized makes concurrent first calls build and keep a single value.
     */
    @Override
    public synchronized String getCacheKey() {
        if (this.mCacheKey == null) {
            this.mCacheKey = this.mMethod + ":" + getOriginUrl() + ":" + this.mCacheKeySuffix;
        }
        return this.mCacheKey;
    }

    /**
     * Read-only view: callers cannot change headers through it, but later setHeader calls still
     * show through.
     */
    @Override
    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(this.mHeaderParams);
    }

    @Override
    public int getMethod() {
        return this.mMethod;
    }

    /**
     * Rebuilt on every call. Query parameters already in mUrl stay, and the listed ones are
     * appended after them in order, encoded by Uri.Builder.
     */
    public String getOriginUrl() {
        Uri.Builder builder = this.mUrl.buildUpon();
        for (QueryParam entry : this.mQueryParams) {
            builder.appendQueryParameter(entry.name, entry.value);
        }
        return builder.build().toString();
    }

    /**
     * getBody is overridden and never calls this, so any direct caller gets the exception.
     */
    @Override
    public Map<String, String> getParams() {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public Request.Priority getPriority() {
        return this.mPriority;
    }

    /**
     * Only the parts after the first ';' are scanned, and "charset" must match exactly. Example:
     * "text/html; charset=\"ISO-8859-1\"" gives ISO-8859-1 once the quotes are stripped. An
     * invalid or unsupported name is logged and the scan goes on; with no usable charset, the
     * result is UTF-8.
     */
    public Charset getResponseCharset(NetworkResponse response) {
        String contentTypeHeader = response.headers.get("Content-Type");
        if (contentTypeHeader != null) {
            String[] headerParts = contentTypeHeader.split(";");
            for (int i = 1; i < headerParts.length; i++) {
                String charsetHeaderRaw = headerParts[i].trim();
                String[] kv = charsetHeaderRaw.split("=");
                if (kv.length == 2 && kv[0].equals("charset")) {
                    try {
                        return Charset.forName(kv[1].replaceAll("\"", ""));
                    } catch (IllegalCharsetNameException e) {
                        Log.e(this.TAG, "Provided charset " + kv[1] + " is invalid.");
                    } catch (UnsupportedCharsetException uce) {
                        Log.e(this.TAG, "Provided charset " + kv[1] + " is not supported.");
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    @Override
    public String getUrl() {
        return this.mRedirectUrl == null ? getOriginUrl() : this.mRedirectUrl;
    }

    /**
     * Decision order: NEVER caches nothing. SERVER defers to Volley's header parsing when Expires
     * or Cache-Control is present. Otherwise (MANUAL, or SERVER without those headers) the
     * request's own TTLs and ETag are used, and with none set nothing is cached.
     */
    public Cache.Entry parseCache(NetworkResponse response) {
        if (this.mCachingStrategy == CachingStrategy.NEVER) {
            return null;
        }
        if (this.mCachingStrategy == CachingStrategy.SERVER && (response.headers.get("Expires") != null || response.headers.get("Cache-Control") != null)) {
            return HttpHeaderParser.parseCacheHeaders(response);
        }
        // Reaching here under SERVER means the headers gave no caching hint, so the request's own
        // TTLs and ETag decide.
        if (this.mTtl == 0 && this.mSoftTtl == 0 && this.mETag == null) {
            return null;
        }
        Cache.Entry entry = new Cache.Entry();
        long now = System.currentTimeMillis();
        entry.data = response.data;
        entry.etag = this.mETag;
        // Example: softTtl 600 and ttl 3600 at time T give T+600000 and T+3600000 ms. With only an
        // ETag set, both equal T, so the entry carries its ETag but is already due for refresh.
        entry.softTtl = (this.mSoftTtl * 1000) + now;
        entry.ttl = (this.mTtl * 1000) + now;
        entry.serverDate = 0L;
        entry.responseHeaders = response.headers;
        return entry;
    }

    /**
     * Final, so every subclass goes through this error mapping. Parsing runs before parseCache, so
     * a failed parse produces no cache entry.
     */
    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        try {
            Object result = parseResponse(response);
            Cache.Entry cacheEntry = parseCache(response);
            return Response.success(result, cacheEntry);
        } catch (com.google.gson.JsonSyntaxException jsonSyntaxException) {
            Log.e(this.TAG, "Json Exception", jsonSyntaxException);
            return Response.error(new ParseError(jsonSyntaxException));
        } catch (JSONException je) {
            Log.e(this.TAG, "Json Exception", je);
            return Response.error(new ParseError(je));
        } catch (UnsupportedEncodingException ue) {
            Log.e(this.TAG, "Encoding Exception", ue);
            return Response.error(new ParseError(ue));
        } catch (VolleyError error) {
            Log.e(this.TAG, error.toString());
            return Response.error(error);
        } catch (Exception e) {
            Log.e(this.TAG, "Uncaught exception: " + e.toString());
            return Response.error(new VolleyError(e));
        } catch (OutOfMemoryError oom) {
            Log.e(this.TAG, oom.toString());
            return Response.error(new VolleyError(oom));
        }
    }

    /**
     * Decodes the bytes with getResponseCharset and passes the text to the abstract overload.
     * Whatever it throws is rethrown unchanged, so the catch clauses in parseNetworkResponse see
     * the original type.
     */
    public Object parseResponse(NetworkResponse response) throws Exception {
        try {
            String responseString = new String(response.data, getResponseCharset(response).name());
            return parseResponse(responseString);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Adds this request to the queue and returns it, so configuration and queueing can be chained.
     */
    public CacheableRequest queue(RequestQueue queue) {
        queue.add(this);
        return this;
    }

    /**
     * Removes every entry with that name, not just the first.
     */
    public void removeBodyParam(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        Iterator<QueryParam> it = this.mBodyParams.iterator();
        while (it.hasNext()) {
            if (it.next().name.equals(name)) {
                it.remove();
            }
        }
    }

    public void removeHeader(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        this.mHeaderParams.remove(name);
    }

    public void removeQueryParam(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        Iterator<QueryParam> it = this.mQueryParams.iterator();
        while (it.hasNext()) {
            if (it.next().name.equals(name)) {
                it.remove();
            }
        }
    }

    /**
     * Replaces all values for the name with a single one; a null value only removes, and a null
     * name throws.
     */
    public void setBodyParam(String name, Object value) {
        removeBodyParam(name);
        if (value != null) {
            appendBodyParam(name, String.valueOf(value));
        }
    }

    public CacheableRequest setCacheKey(String cacheKey) {
        // getClass() serves as a null check here, throwing NullPointerException before the key is
        // replaced.
        cacheKey.getClass();
        this.mCacheKey = cacheKey;
        return this;
    }

    /**
     * Takes effect only if called before the first getCacheKey.
     */
    public CacheableRequest setCacheKeySuffix(String cacheKeySuffix) {
        this.mCacheKeySuffix = cacheKeySuffix;
        return this;
    }

    /**
     * Switches to MANUAL, so parseCache stores this ETag instead of reading server headers.
     */
    public CacheableRequest setCachingETag(String eTag) {
        this.mETag = eTag;
        setCachingStrategy(CachingStrategy.MANUAL);
        return this;
    }

    public CacheableRequest setCachingStrategy(CachingStrategy strategy) {
        this.mCachingStrategy = strategy;
        return this;
    }

    /**
     * Uses the same seconds for both the hard and the soft expiry.
     */
    public CacheableRequest setCachingTtl(long ttl) {
        setCachingTtl(ttl, ttl);
        return this;
    }

    /**
     * Replaces only scheme and authority, keeping path, query and fragment; both are taken from
     * the parsed domain string.
     */
    public void setDomain(String domain) {
        Uri.Builder builder = this.mUrl.buildUpon();
        builder.scheme(Uri.parse(domain).getScheme()).authority(Uri.parse(domain).getAuthority());
        this.mUrl = builder.build();
    }

    /**
     * A null value removes the header instead of storing null.
     */
    public void setHeader(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        if (value == null) {
            removeHeader(name);
        } else {
            this.mHeaderParams.put(name, value);
        }
    }

    /**
     * Expects one of Volley's Request.Method values. It reaches the cache key only if set before
     * the first getCacheKey.
     */
    public void setMethod(int method) {
        this.mMethod = method;
    }

    public CacheableRequest setPriority(Request.Priority priority) {
        this.mPriority = priority;
        return this;
    }

    /**
     * Same replace-or-remove rule as setBodyParam, applied to the query list.
     */
    public void setQueryParam(String name, Object value) {
        removeQueryParam(name);
        if (value != null) {
            appendQueryParam(name, String.valueOf(value));
        }
    }

    public void setRedirectUrl(String possibleRedirect) {
        this.mRedirectUrl = possibleRedirect;
    }

    @Override
    public CacheableRequest setRetryPolicy(RetryPolicy retryPolicy) {
        super.setRetryPolicy(retryPolicy);
        return this;
    }

    @Override
    public CacheableRequest setTag(Object tag) {
        super.setTag(tag);
        return this;
    }

    /**
     * Replaces the whole base URI, discarding earlier setDomain or setUrlPath changes, so call it
     * first.
     */
    public void setUrl(String url) {
        this.mUrl = Uri.parse(url);
    }

    /**
     * Replaces only the path; scheme, authority and any query already in mUrl stay.
     */
    public void setUrlPath(String urlPath) {
        Uri.Builder builder = this.mUrl.buildUpon();
        builder.path(urlPath);
        this.mUrl = builder.build();
    }

    /**
     * Subclasses turn the decoded text into the object passed to the listener; anything thrown
     * becomes an error response.
     */
    public abstract Object parseResponse(String response) throws Exception;

    /**
     * Both values are in seconds, and the strategy is forced to MANUAL.
     */
    public CacheableRequest setCachingTtl(long ttl, long softTtl) {
        this.mTtl = ttl;
        this.mSoftTtl = softTtl;
        setCachingStrategy(CachingStrategy.MANUAL);
        return this;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
