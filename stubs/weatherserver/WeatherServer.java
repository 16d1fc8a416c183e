/*
 * Stand-in for the weather web service the app calls (the weather_url string): answers
 * GET /weather?lat=..&lon=.. with the nearest place of stubs/weatherserver/places.csv as
 * {"city":..,"temperature":..,"condition":..}, and with its first place when no location is sent.
 * Run alone from the repo root: java stubs/weatherserver/WeatherServer.java [port]
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class WeatherServer {

	public static HttpServer start(int port) throws IOException {
		// Lines after the header: city,lat,lon,temperature,condition
		List<String> lines = Files.readAllLines(Paths.get("stubs/weatherserver/places.csv"), StandardCharsets.UTF_8);
		final List<String> places = lines.subList(1, lines.size());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/weather", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String[] place = nearest(places, exchange.getRequestURI().getRawQuery());
				byte[] body = ("{\"city\":\"" + place[0] + "\",\"temperature\":" + place[3]
						+ ",\"condition\":\"" + place[4] + "\"}").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static String[] nearest(List<String> places, String query) {
		String lat = null, lon = null;
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] keyValue = pair.split("=", 2);
				if (keyValue.length == 2 && keyValue[0].equals("lat")) {
					lat = keyValue[1];
				} else if (keyValue.length == 2 && keyValue[0].equals("lon")) {
					lon = keyValue[1];
				}
			}
		}
		String[] best = places.get(0).split(",");
		if (lat == null || lon == null) {
			return best;
		}
		double latitude = Double.parseDouble(lat), longitude = Double.parseDouble(lon);
		double bestDistance = Double.MAX_VALUE;
		for (String line : places) {
			String[] place = line.split(",");
			double placeLat = Double.parseDouble(place[1]);
			// Equirectangular approximation, enough to pick the nearest of a few places.
			double x = (Double.parseDouble(place[2]) - longitude) * Math.cos(Math.toRadians((placeLat + latitude) / 2));
			double y = placeLat - latitude;
			double distance = x * x + y * y;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = place;
			}
		}
		return best;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("Weather stub at http://127.0.0.1:" + port + "/weather");
	}
}
