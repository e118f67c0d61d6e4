// Stand-in for the web pages of the SDK's login flow, plain HTML: the login form on the app host
// (/engine/login: a known user's password redirects to redirect_uri with an authorization code from
// SignIn.issueCode, a wrong one shows the form again), the member sign-up page (/rms/nid/registfwd,
// which leads to /engine/login once filled in) and the partner's terms pages, whose form goes to
// .../app_sdk/tnc/comple, with mail_maga=1 while the mail magazine box stays ticked.
// Clients and passwords are SignIn's (stubs/data/sign-in.json).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class LoginPages {
    private LoginPages() {
    }

    static void register(StandInServer server) {
        server.route("/engine/login", LoginPages::login);
        server.route("/rms/nid/registfwd", LoginPages::signUp);
        server.route("/sp/inc/app_sdk/tnc3_mail/", LoginPages::terms);
        server.route("/sp/css/script/campaign/data/RPPSDK/rpoint3b.html", LoginPages::terms);
        server.route("/sp/inc/app_sdk/tnc/comple", exchange -> page(exchange, 200, "Thank you",
                "<p>You have accepted the terms.</p>"));
    }

    private static void login(HttpExchange exchange) throws IOException {
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> form = StandInServer.fields(post ? StandInServer.body(exchange) : exchange.getRequestURI().getRawQuery());
        String redirectUri = form.get("redirect_uri");
        if (!"code".equals(form.get("response_type")) || redirectUri == null || form.get("client_id") == null) {
            page(exchange, 400, "Bad request", "<p>The login request is not valid.</p>");
            return;
        }
        if (post && SignIn.checkPassword(form.get("client_id"), form.get("user"), form.get("password"))) {
            redirect(exchange, redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code="
                    + URLEncoder.encode(SignIn.issueCode(form.get("client_id"), form.get("user")), StandardCharsets.UTF_8));
            return;
        }
        page(exchange, 200, "Log in", (post ? "<p class=\"error\">The user ID or password is not correct.</p>" : "")
                + "<form method=\"post\" action=\"/engine/login\">"
                + hidden(form, "client_id", "service_id", "scope", "response_type", "redirect_uri")
                + "<input type=\"text\" name=\"user\"><input type=\"password\" name=\"password\">"
                + "<input type=\"submit\" value=\"Log in\"></form>");
    }

    /** Once filled in, the member logs in on the app host of the same environment (stg. or not). */
    private static void signUp(HttpExchange exchange) throws IOException {
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> form = StandInServer.fields(post ? StandInServer.body(exchange) : exchange.getRequestURI().getRawQuery());
        if (post && !form.getOrDefault("email", "").isEmpty() && !form.getOrDefault("password", "").isEmpty()) {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "").replace("grp03.id.", "app.");
            redirect(exchange, "https://" + host + "/engine/login?service_id="
                    + URLEncoder.encode(form.getOrDefault("service_id", ""), StandardCharsets.UTF_8));
            return;
        }
        page(exchange, 200, "Sign up", (post ? "<p class=\"error\">Enter your e-mail address and a password.</p>" : "")
                + "<form method=\"post\" action=\"/rms/nid/registfwd\">" + hidden(form, "service_id")
                + "<input type=\"email\" name=\"email\"><input type=\"password\" name=\"password\">"
                + "<input type=\"submit\" value=\"Sign up\"></form>");
    }

    private static void terms(HttpExchange exchange) throws IOException {
        page(exchange, 200, "Terms and conditions", "<p>The point card terms and conditions.</p>"
                + "<form method=\"get\" action=\"/sp/inc/app_sdk/tnc/comple\">"
                + "<label><input type=\"checkbox\" name=\"mail_maga\" value=\"1\" checked> Receive the mail magazine</label>"
                + "<input type=\"submit\" value=\"Agree\"></form>");
    }

    private static String hidden(Map<String, String> form, String... names) {
        StringBuilder html = new StringBuilder();
        for (String name : names) {
            html.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                    .append(escape(form.getOrDefault(name, ""))).append("\">");
        }
        return html.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        StandInServer.reply(exchange, 302, "text/html", "");
    }

    private static void page(HttpExchange exchange, int status, String title, String body) throws IOException {
        StandInServer.reply(exchange, status, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }
}
