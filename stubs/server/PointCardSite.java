// Stand-in for the point card web site: the SDK's information file (banners by partner app, the
// maintenance window) from stubs/data/psdk-information.json, and the banners' images (plain
// placeholder shapes drawn for each request). maintenanceNow(true) makes the served maintenance
// window current, as during a maintenance.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

public final class PointCardSite {
    private static final String BANNERS = "/sp/inc/app_sdk/banner/";
    private static boolean maintenance;

    private PointCardSite() {
    }

    static void register(StandInServer server) {
        server.route("/sp/inc/app_sdk/pointpartner_psdk_information.json", PointCardSite::information);
        server.route(BANNERS, PointCardSite::banner);
    }

    /** On: the maintenance window served runs from an hour ago to an hour from now; off: as in the file. */
    public static synchronized void maintenanceNow(boolean on) {
        maintenance = on;
    }

    private static synchronized JsonObject info() {
        JsonObject info = JsonParser.parseString(StandInServer.readData("psdk-information.json")).getAsJsonObject();
        if (maintenance) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            long now = System.currentTimeMillis();
            info.getAsJsonObject("maintenance").addProperty("start_time", format.format(new Date(now - 3_600_000)));
            info.getAsJsonObject("maintenance").addProperty("end_time", format.format(new Date(now + 3_600_000)));
        }
        return info;
    }

    private static void information(HttpExchange exchange) throws IOException {
        StandInServer.json(exchange, 200, info().toString());
    }

    /** A banner's image: a band in a colour of its own with a white disc, PNG, banner-shaped (640 x 123). */
    private static void banner(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean known = info().getAsJsonObject("banners").entrySet().stream()
                .anyMatch(banner -> banner.getValue().getAsJsonObject().get("image").getAsString().endsWith(path));
        if (!known || !path.endsWith(".png")) {
            StandInServer.reply(exchange, 404, "text/plain", "no such banner: " + path);
            return;
        }
        // The banner is drawn afresh for every request as a flat band with a white disc, whose hue
        // comes from the path's hash, rather than served as the site's stored banner picture, so
        // every known banner path gets an image of the right size but none of the real artwork.
        BufferedImage image = new BufferedImage(640, 123, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 640, 123);
        g.setColor(Color.WHITE);
        g.fillOval(20, 20, 83, 83);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
