package photoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own server (photos.example, images.example, poll.example), which can't
 * be had. It answers the app's three calls, whatever the host name:
 * the photos of the day list (the file names in its photos folder, read at each request), a photo
 * by name, and the poll (each answer is recorded and the reply is counted from the answers so far).
 * Start: java stubs/server/photoserver/PhotoServer.java [photos folder] [port]
 */
public class PhotoServer {

	private final File photos;
	private final List<String[]> answers = new ArrayList<>();

	private PhotoServer(File photos) {
		this.photos = photos;
	}

	public static HttpServer start(File photos, int port) throws IOException {
		PhotoServer app = new PhotoServer(photos);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/americangirl/getPhotoOfTheDay.php", app::list);
		server.createContext("/americangirl/imageSaveSmall/", app::photo);
		server.createContext("/picsapp", app::poll);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		File photos = new File(args.length > 0 ? args[0] : "stubs/server/photos");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		start(photos, port);
		System.out.println("serving " + photos + " on 127.0.0.1:" + port);
	}

	private void list(HttpExchange exchange) throws IOException {
		String[] names = photos.list();
		if (names == null) names = new String[0];
		Arrays.sort(names);
		StringBuilder json = new StringBuilder("[");
		for (String name : names) {
			if (json.length() > 1) json.append(',');
			json.append('"').append(name.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		send(exchange, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
	}

	private void photo(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/americangirl/imageSaveSmall/".length());
		File file = new File(photos, name);
		if (name.isEmpty() || name.contains("/") || !file.isFile()) {
			send(exchange, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		}
	}

	private void poll(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String[] answer = {query.getOrDefault("choice", ""), query.getOrDefault("comment", ""),
				query.getOrDefault("deviceId", "")};
		int same = 1;
		synchronized (answers) {
			for (String[] earlier : answers) {
				if (earlier[0].equals(answer[0])) same++;
			}
			answers.add(answer);
		}
		String reply = "choice " + answer[0] + " (" + same + " so far), comment \"" + answer[1] + "\", device " + answer[2];
		send(exchange, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
