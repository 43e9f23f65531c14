/*
 * A stand-in for the Google Maps web services, for the tests and the example: an HTTP server on
 * 127.0.0.1 that answers the five calls of this library from a small table of made-up places in
 * one made-up town. Each answer is computed from the request, with only the fields that the
 * library's parsers read. Point the system property maps.api.url at url().
 */
package maps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsWebServices {
    /** Driving speed for travel times, in metres a second: 40 km/h */
    private static final double SPEED = 40 / 3.6;

    private static final String[] PARTS = {"street_number", "route", "neighborhood", "locality",
            "administrative_area_level_2", "administrative_area_level_1", "postal_code", "country"};

    /** place_id, name, types, lat, lng, then the address parts in the order of PARTS, and the country code */
    private static final String[][] PLACES = {
            {"mst-cafe", "The Lantern Cafe", "cafe,food,establishment", "52.1000", "-1.2000",
                    "12", "Mill Lane", "Old Quarter", "Marston", "Vale County", "Northshire", "MS1 2AB", "Freeland", "FL"},
            {"mst-address", "7 Mill Lane", "street_address", "52.1003", "-1.2004",
                    "7", "Mill Lane", "Old Quarter", "Marston", "Vale County", "Northshire", "MS1 2AD", "Freeland", "FL"},
            {"mst-park", "Lantern Park", "park", "52.1020", "-1.2000",
                    "", "Park Road", "Old Quarter", "Marston", "Vale County", "Northshire", "MS1 3AA", "Freeland", "FL"},
            {"mst-school", "Hillside School", "school,establishment", "52.1050", "-1.1950",
                    "40", "Hill Road", "Upper Town", "Marston", "Vale County", "Northshire", "MS2 1HS", "Freeland", "FL"},
            {"mst-station", "Marston Station", "train_station,transit_station,establishment", "52.0900", "-1.2100",
                    "1", "Station Road", "Southgate", "Marston", "Vale County", "Northshire", "MS4 1ST", "Freeland", "FL"},
    };

    private final HttpServer server;

    public MapsWebServices() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/maps/api/", this::handle);
        server.start();
    }

    /** The address to set maps.api.url to */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The key parameter is never checked, so any key is accepted here, while the real services
        // deny a request without a valid key.
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        int code = 200;
        try {
            if (path.equals("/maps/api/distancematrix/json")) {
                answer = distanceMatrix(query);
            } else if (path.equals("/maps/api/place/nearbysearch/json")) {
                answer = nearbySearch(query);
            } else if (path.equals("/maps/api/place/queryautocomplete/json")) {
                answer = queryAutocomplete(query);
            } else if (path.equals("/maps/api/place/details/json")) {
                answer = details(query);
            } else if (path.equals("/maps/api/geocode/json")) {
                answer = geocode(query);
            } else {
                code = 404;
                answer = new JSONObject().put("status", "NOT_FOUND");
            }
        } catch (JSONException | RuntimeException e) {
            // A request that can't be handled gets HTTP 400 and an empty object with no status
            // field here, whereas the real services answer HTTP 200 with a status such as
            // INVALID_REQUEST.
            code = 400;
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject distanceMatrix(Map<String, String> query) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String origin : query.get("origins").split("\\|")) {
            double[] from = point(origin);
            JSONArray elements = new JSONArray();
            for (String destination : query.get("destinations").split("\\|")) {
                double[] to = point(destination);
                if (from == null || to == null) {
                    elements.put(new JSONObject().put("status", "NOT_FOUND"));
                } else {
                    // Travel time here is straight-line distance at one fixed speed, not a routed
                    // road journey as the real Distance Matrix gives, and no distance field is
                    // sent.
                    long seconds = Math.round(distance(from[0], from[1], to[0], to[1]) / SPEED);
                    elements.put(new JSONObject().put("status", "OK").put("duration", new JSONObject().put("value", seconds)));
                }
            }
            rows.put(new JSONObject().put("elements", elements));
        }
        return new JSONObject().put("status", "OK").put("rows", rows);
    }

    private JSONObject nearbySearch(Map<String, String> query) throws JSONException {
        double[] location = point(query.get("location"));
        String type = query.getOrDefault("types", "");
        JSONArray results = new JSONArray();
        // Ranked by distance, nearest first, with no radius allowed; else in the table's order
        boolean byDistance = "distance".equals(query.get("rankby"));
        // Unlike the real service, ranking by distance with no keyword, name or type is not
        // refused here.
        if (byDistance && query.containsKey("radius")) {
            return new JSONObject().put("status", "INVALID_REQUEST").put("results", results);
        }
        List<String[]> found = nearest(location[0], location[1], byDistance ? 50000 : Double.parseDouble(query.get("radius")));
        if (!byDistance) {
            // Without rankby, the real service orders results by prominence, while this stub keeps
            // the table's order.
            found.sort(Comparator.comparingInt(Arrays.asList(PLACES)::indexOf));
        }
        for (String[] place : found) {
            if (type.isEmpty() || Arrays.asList(place[2].split(",")).contains(type)) {
                String vicinity = (place[5].isEmpty() ? "" : place[5] + " ") + place[6] + ", " + place[8];
                results.put(new JSONObject().put("place_id", place[0]).put("name", place[1])
                        .put("vicinity", vicinity).put("geometry", geometry(place)));
            }
        }
        return withStatus(new JSONObject().put("results", results), results);
    }

    private JSONObject queryAutocomplete(Map<String, String> query) throws JSONException {
        double[] location = point(query.get("location"));
        String input = query.get("input").toLowerCase();
        JSONArray predictions = new JSONArray();
        for (String[] place : nearest(location[0], location[1], Double.MAX_VALUE)) {
            int offset = place[1].toLowerCase().indexOf(input);
            if (offset >= 0) {
                JSONObject match = new JSONObject().put("offset", offset).put("length", input.length());
                JSONObject formatting = new JSONObject().put("main_text", place[1])
                        .put("secondary_text", place[8] + ", " + place[12])
                        .put("main_text_matched_substrings", new JSONArray().put(match));
                predictions.put(new JSONObject().put("place_id", place[0])
                        .put("types", new JSONArray(Arrays.asList(place[2].split(","))))
                        .put("structured_formatting", formatting));
            }
        }
        return withStatus(new JSONObject().put("predictions", predictions), predictions);
    }

    private JSONObject details(Map<String, String> query) throws JSONException {
        for (String[] place : PLACES) {
            if (place[0].equals(query.get("placeid"))) {
                String street = place[5].isEmpty() ? place[1] + ", " + place[6] : place[5] + " " + place[6];
                String formattedAddress = street + ", " + place[8] + ", " + place[10] + " " + place[11] + ", " + place[12];
                JSONObject result = new JSONObject().put("address_components", addressComponents(place))
                        .put("formatted_address", formattedAddress).put("geometry", geometry(place));
                return new JSONObject().put("status", "OK").put("result", result);
            }
        }
        return new JSONObject().put("status", "NOT_FOUND");
    }

    private JSONObject geocode(Map<String, String> query) throws JSONException {
        double[] location = point(query.get("latlng"));
        JSONArray results = new JSONArray();
        // Only table places within 500 m come back, one result each, with no formatted_address or
        // geometry, both of which the real reverse geocoder includes.
        for (String[] place : nearest(location[0], location[1], 500)) {
            results.put(new JSONObject().put("address_components", addressComponents(place)));
        }
        return withStatus(new JSONObject().put("results", results), results);
    }

    private static JSONObject withStatus(JSONObject answer, JSONArray found) throws JSONException {
        return answer.put("status", found.length() > 0 ? "OK" : "ZERO_RESULTS");
    }

    private static JSONArray addressComponents(String[] place) throws JSONException {
        JSONArray components = new JSONArray();
        for (int i = 0; i < PARTS.length; i++) {
            String longName = place[5 + i];
            if (!longName.isEmpty()) {
                JSONArray types = new JSONArray().put(PARTS[i]);
                if (i > 1 && i != 6) {
                    types.put("political");
                }
                components.put(new JSONObject().put("long_name", longName)
                        .put("short_name", PARTS[i].equals("country") ? place[13] : longName).put("types", types));
            }
        }
        return components;
    }

    private static JSONObject geometry(String[] place) throws JSONException {
        JSONObject location = new JSONObject().put("lat", Double.parseDouble(place[3])).put("lng", Double.parseDouble(place[4]));
        return new JSONObject().put("location", location);
    }

    /** The places within radius metres of lat, lng, nearest first */
    private static List<String[]> nearest(double lat, double lng, double radius) {
        List<String[]> found = new ArrayList<>();
        for (String[] place : PLACES) {
            if (distance(lat, lng, place) <= radius) {
                found.add(place);
            }
        }
        found.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
        return found;
    }

    /** A "lat,lng" or a place's name, ignoring case; null for neither */
    private static double[] point(String text) {
        String[] latLng = text.split(",");
        try {
            return new double[]{Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())};
        } catch (RuntimeException notLatLng) {
            for (String[] place : PLACES) {
                if (place[1].equalsIgnoreCase(text.trim())) {
                    return new double[]{Double.parseDouble(place[3]), Double.parseDouble(place[4])};
                }
            }
            return null;
        }
    }

    private static double distance(double lat, double lng, String[] place) {
        return distance(lat, lng, Double.parseDouble(place[3]), Double.parseDouble(place[4]));
    }

    /** Great-circle distance in metres */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }
}
