/*
 * Every pay-log and game-message request gets 200 and "ok" whatever its body, and the ad-data path
 * answers an empty body when no file exists. record wakes await through notifyAll, so await also
 * sees lines that arrive while it waits.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.urlabsent.ConfigAbsent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the SDK's own server, on the loopback address at the port of the base address
 * setting. It answers the ad-data request with the JSON of the file it is given, and records
 * (prints) each pay log, decoded from Base64, and each game message it receives.
 */
public class SdkServer {

    private final HttpServer server;
    private final File adData;
    private final List<String> records = new ArrayList<>();

    private SdkServer(File adData) throws Exception {
        this.adData = adData;
        int port = new URL(ConfigAbsent.getInstance().getURL_AD_DATA()).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad_data", exchange -> {
            read(exchange);
            answer(exchange, adData != null && adData.exists() ? Files.readAllBytes(adData.toPath()) : new byte[0]);
        });
        server.createContext("/pay_log", exchange -> {
            record("pay_log " + new String(Base64.getDecoder().decode(read(exchange).trim()), StandardCharsets.UTF_8));
            answer(exchange, "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/game_message", exchange -> {
            record("game_message " + read(exchange));
            answer(exchange, "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    /** Starts the server; adData is the file whose JSON answers the ad-data request (may be null). */
    public static SdkServer start(File adData) throws Exception {
        return new SdkServer(adData);
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        return body.toString(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized void record(String line) {
        System.out.println("[server] " + line);
        records.add(line);
        notifyAll();
    }

    /** The records received so far. */
    public synchronized List<String> records() {
        return new ArrayList<>(records);
    }

    /** Waits up to millis for a record holding part; returns it, or null. */
    public synchronized String await(String part, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (String line : records) {
                if (line.contains(part)) {
                    return line;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }
}
