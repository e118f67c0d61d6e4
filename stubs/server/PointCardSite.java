// Stand-in for the point card web site: the SDK's information file (banners by partner app, the
// maintenance window) from stubs/data/psdk-information.json.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class PointCardSite {
    private PointCardSite() {
    }

    static void register(StandInServer server) {
        server.route("/sp/inc/app_sdk/pointpartner_psdk_information.json", PointCardSite::information);
    }

    private static void information(HttpExchange exchange) throws IOException {
        StandInServer.json(exchange, 200, StandInServer.readData("psdk-information.json"));
    }
}
