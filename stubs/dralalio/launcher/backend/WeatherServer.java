package dralalio.launcher.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather web service the launcher asks (outside, not to be had here): a small
 * HTTP server on this machine. {@code GET /weather?lat=&lon=&lang=} answers the forecast for that
 * place in the launcher's JSON form, computed from the coordinates, the language and the current
 * time: the temperature follows the latitude, the season and the sun's hour at that longitude,
 * the condition comes from the place and the hour, day or night from the sun's hour. Coordinates
 * outside the globe are refused with 400. Each request is logged (coordinates and language).
 * The start harness and the tests start it; remote_config_defaults.xml's weather_base_url points
 * the app at it.
 */
public final class WeatherServer {
    public static final int PORT = 18642;
    /** What was asked, one line a request: "lat,lon,lang". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    private static final int[] CONDITIONS = {800, 801, 802, 803, 804, 500, 501, 502, 300, 200, 600, 611, 741, 771};
    private static final Map<String, String[]> DESCRIPTIONS = new HashMap<>();

    static {
        DESCRIPTIONS.put("en", new String[]{"clear sky", "few clouds", "scattered clouds", "broken clouds", "overcast clouds", "light rain", "moderate rain", "heavy rain", "drizzle", "thunderstorm", "snow", "sleet", "fog", "squalls"});
        DESCRIPTIONS.put("de", new String[]{"klarer Himmel", "ein paar Wolken", "Mäßig bewölkt", "überwiegend bewölkt", "bedeckt", "leichter Regen", "mäßiger Regen", "starker Regen", "Nieselregen", "Gewitter", "Schnee", "Schneeregen", "Nebel", "Sturmböen"});
        DESCRIPTIONS.put("fr", new String[]{"ciel dégagé", "peu nuageux", "partiellement nuageux", "nuageux", "couvert", "pluie légère", "pluie modérée", "forte pluie", "bruine", "orage", "neige", "neige fondue", "brouillard", "grains"});
    }

    private WeatherServer() {}

    /** Starts the server once for this process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/weather", WeatherServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        final Map<String, String> query = new HashMap<>();
        final String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        int status = 200;
        String body;
        try {
            final double lat = Double.parseDouble(query.get("lat"));
            final double lon = Double.parseDouble(query.get("lon"));
            final String lang = query.getOrDefault("lang", "en");
            requests.add(lat + "," + lon + "," + lang);
            System.out.println("weather service: lat=" + lat + " lon=" + lon + " lang=" + lang);
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                status = 400;
                body = "{\"error\":\"coordinates out of range\"}";
            } else {
                body = forecast(lat, lon, lang, System.currentTimeMillis() / 1000);
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":\"lat and lon are needed\"}";
        }
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String forecast(double lat, double lon, String lang, long now) {
        final long hourStart = now - now % 3600;
        final StringBuilder hourly = new StringBuilder();
        for (int i = 0; i < 48; i++) {
            appendEntry(hourly, lat, lon, lang, hourStart + i * 3600L, i > 0);
        }
        final StringBuilder daily = new StringBuilder();
        final long dayStart = now - now % 86400;
        for (int i = 0; i < 7; i++) {
            // the day's figure is its afternoon
            appendEntry(daily, lat, lon, lang, dayStart + i * 86400L + 14 * 3600L - (long) (lon / 15 * 3600), i > 0);
        }
        // precipitation for each of the next 60 minutes, wet while a rainy hour's shower passes
        final StringBuilder minutely = new StringBuilder();
        final long minuteStart = now - now % 60;
        for (int i = 0; i < 60; i++) {
            final long t = minuteStart + i * 60L;
            final int code = CONDITIONS[conditionIndex(lat, lon, t)];
            final double wet = code >= 200 && code < 600 ? Math.max(0, Math.sin((t % 3600) / 3600.0 * Math.PI * 2 + lat)) : 0;
            if (i > 0) {
                minutely.append(',');
            }
            minutely.append(String.format(Locale.ROOT, "{\"dt\":%d,\"precipitation\":%.2f}", t, wet * 2));
        }
        final StringBuilder current = new StringBuilder();
        appendEntry(current, lat, lon, lang, now, false);
        return String.format(Locale.ROOT, "{\"lat\":%.4f,\"lon\":%.4f,\"lang\":\"%s\",\"forecast\":{\"current\":%s,\"hourly\":[%s],\"daily\":[%s],\"minutely\":[%s]}}",
                lat, lon, lang.replace("\"", ""), current, hourly, daily, minutely);
    }

    private static void appendEntry(StringBuilder out, double lat, double lon, String lang, long time, boolean comma) {
        final double sunHour = (((time % 86400) / 3600.0 + lon / 15) % 24 + 24) % 24;
        final int dayOfYear = (int) ((time / 86400) % 365);
        // warm near the equator, in summer (north: around day 190) and in the afternoon
        final double season = Math.cos((dayOfYear - 190) / 365.0 * 2 * Math.PI) * Math.signum(lat) * Math.min(1, Math.abs(lat) / 30);
        final double temperature = 28 - 0.4 * Math.abs(lat) + 8 * season + 5 * Math.sin((sunHour - 9) / 24 * 2 * Math.PI);
        final int index = conditionIndex(lat, lon, time);
        final String[] names = DESCRIPTIONS.getOrDefault(lang, DESCRIPTIONS.get("en"));
        final int code = CONDITIONS[index];
        final String icon = iconNumber(code) + (sunHour >= 6 && sunHour < 18 ? "d" : "n");
        final double pop = code >= 200 && code < 700 ? 0.6 + (index % 4) / 10.0 : (index % 3) / 10.0;
        if (comma) {
            out.append(',');
        }
        out.append(String.format(Locale.ROOT, "{\"dt\":%d,\"temp\":%.1f,\"pop\":%.1f,\"weather\":[{\"id\":%d,\"description\":\"%s\",\"icon\":\"%s\"}]}",
                time, temperature, pop, code, names[index], icon));
    }

    /** The same place and hour always give the same condition; six-hour spells. */
    private static int conditionIndex(double lat, double lon, long time) {
        long h = Math.round(lat * 10) * 31 + Math.round(lon * 10) * 17 + time / (6 * 3600);
        h ^= h >>> 13;
        h *= 0x9E3779B97F4A7C15L;
        h ^= h >>> 29;
        return (int) Math.floorMod(h, (long) CONDITIONS.length);
    }

    private static String iconNumber(int code) {
        if (code == 800) {
            return "01";
        } else if (code == 801) {
            return "02";
        } else if (code == 802) {
            return "03";
        } else if (code > 802) {
            return "04";
        } else if (code >= 700) {
            return "50";
        } else if (code >= 600) {
            return "13";
        } else if (code >= 500) {
            return "10";
        } else if (code >= 300) {
            return "09";
        }
        return "11";
    }
}
