/*
 * Test helpers for web views. fetch reads a URL without following redirects; submit builds the
 * fields of the form on the page last loaded into a web view and sends them; navigate and show
 * feed URLs back through the web view's client. A typical step is submit, then navigate with the
 * returned location, then show to fetch the new page.
 */
package dalbenix;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the browser of the SDK's web views against the stand-in server: fetches the page a web view
 * loaded, submits its form as a user types it, and hands the URL that follows to the web view's
 * client as a page load would.
 */
final class Browser {
    /**
     * Matches only a form written with method before action. Group 1 is the method, 2 the action
     * and 3 the body, and DOTALL lets the body span several lines.
     */
    private static final Pattern FORM = Pattern.compile("<form method=\"(\\w+)\" action=\"([^\"]*)\">(.*?)</form>", Pattern.DOTALL);
    private static final Pattern INPUT = Pattern.compile("<input ([^>]*)>");

    /** The server's answer: a page, or the URL it sends the browser to. */
    static final class Answer {
        int status;
        String body;
        String location;
    }

    /** Submits the form of the page the web view shows; a null typed value unticks a box. */
    static Answer submit(WebView webView, Map<String, String> typed) throws IOException {
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        // The page is fetched again rather than read from the web view, and only the first form on
        // it is used.
        Matcher form = FORM.matcher(fetch(pageUrl, null).body);
        if (!form.find()) {
            throw new AssertionError("no form on " + pageUrl);
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher input = INPUT.matcher(form.group(3));
        while (input.find()) {
            String name = attribute(input.group(1), "name");
            String value = attribute(input.group(1), "value");
            // Inputs without a quoted name or value are skipped, and a checkbox is sent only when
            // its tag contains checked.
            if (name != null && value != null && (!input.group(1).contains("checkbox") || input.group(1).contains(" checked"))) {
                // &amp; is undone last so that an escaped entity such as &amp;lt; becomes the
                // literal text &lt; instead of <.
                fields.put(name, value.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
            }
        }
        // Typed values replace page values in place. New names go after the page's fields because
        // the map keeps insertion order.
        typed.forEach((name, value) -> {
            if (value == null) {
                fields.remove(name);
            } else {
                fields.put(name, value);
            }
        });
        StringJoiner encoded = new StringJoiner("&");
        fields.forEach((name, value) -> encoded.add(URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
                + URLEncoder.encode(value, StandardCharsets.UTF_8)));
        // A relative action resolves against the page URL; for example, action c on /a/b gives
        // /a/c.
        String action = new URL(new URL(pageUrl), form.group(2)).toString();
        if (form.group(1).equalsIgnoreCase("get")) {
            Answer answer = new Answer();
            // A GET form is not fetched; the caller gets back the URL that would be visited next.
            answer.location = action + "?" + encoded;
            return answer;
        }
        return fetch(action, encoded.toString());
    }

    /** A navigation of the web view: its client may take it over, else the page loads. */
    static void navigate(WebView webView, String url) {
        // When the client returns true it has handled the URL itself, so nothing loads.
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
            webView.loadUrl(url);
        }
    }

    /** Fetches the page the web view loaded; a failed connection is reported to its client as a load error. */
    static void show(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        try {
            fetch(url, null);
        } catch (IOException e) {
            // Any IOException is reported as a host lookup error, whatever actually failed.
            shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, String.valueOf(e), url);
        }
    }

    static Answer fetch(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A redirect comes back as its own answer with Location set, so a test can pass that URL
        // to navigate.
        connection.setInstanceFollowRedirects(false);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        Answer answer = new Answer();
        answer.status = connection.getResponseCode();
        answer.location = connection.getHeaderField("Location");
        // Statuses of 400 and above are read from the error stream, which carries the body for
        // those responses.
        answer.body = new String((answer.status < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes(),
                StandardCharsets.UTF_8);
        return answer;
    }

    private static String attribute(String attributes, String name) {
        // Returns the first name="..." value found in the tag text, or null if there is none.
        Matcher value = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return value.find() ? value.group(1) : null;
    }
}
