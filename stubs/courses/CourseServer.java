// Stand-in for the course server (http://courses.example), kept in memory: accounts, passwords,
// Facebook users, sessions, subscriptions, device registrations and pushed tests. It serves on
// this machine's loopback address; the app reaches it through the JVM's http.proxyHost and
// http.proxyPort settings. Alone: java stubs/courses/CourseServer.java PORT
package courses;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class CourseServer {

	private final Map<String, String[]> users = new HashMap<>(); // email: password, name, phone
	private final Map<String, String> sessions = new HashMap<>(); // session cookie: email
	private final Map<String, Set<String>> subscriptions = new HashMap<>(); // email: group ids
	private final Set<String> devices = new HashSet<>();
	private final Set<String> pushedTests = new HashSet<>();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		System.out.println("Course server on port " + new CourseServer().start(Integer.parseInt(args[0])));
	}

	/** Serves on the loopback address; port 0 takes a free port. Returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> params = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&"))
				if (pair.contains("="))
					params.put(pair.substring(0, pair.indexOf('=')),
							URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
			byte[] answer = answer(exchange, params).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String answer(HttpExchange exchange, Map<String, String> params) {
		String user = sessions.get(exchange.getRequestHeaders().getFirst("Cookie"));
		String email = params.getOrDefault("email", "");
		switch (exchange.getRequestURI().getPath()) {
		case "/mobile/user/login":
			String type = params.get("type");
			if ("2".equals(type)) {
				email = params.getOrDefault("token", ""); // the token names the Facebook user
				if (email.isEmpty())
					return refuse("Facebook sign-in failed.");
				users.putIfAbsent(email, new String[] { "", email, "" });
			} else if ("1".equals(type)) {
				if (email.isEmpty() || users.containsKey(email))
					return refuse(email.isEmpty() ? "An email is needed." : "This email is already registered.");
				users.put(email, new String[] { params.get("password"), params.get("name"), params.get("phone") });
			} else if (!users.containsKey(email))
				return refuse("No account with this email.");
			else if (!users.get(email)[0].equals(params.get("password")))
				return refuse("Wrong password.");
			String session = "session=" + UUID.randomUUID();
			sessions.put(session, email);
			exchange.getResponseHeaders().add("Set-Cookie", session);
			return success("\"email\":" + quote(email));
		case "/mobile/user/subscribe":
			if (user == null || !user.equals(email))
				return refuse("Please sign in again.");
			subscriptions.computeIfAbsent(user, key -> new TreeSet<>()).add(params.get("groupId"));
			return success("\"groupId\":" + quote(params.get("groupId")));
		case "/mobile/user/getUserCompleteMeta":
			if (user == null)
				return refuse("Please sign in again.");
			return success("\"user\":{\"email\":" + quote(user) + ",\"name\":" + quote(users.get(user)[1])
					+ ",\"courses\":[" + String.join(",", subscriptions.getOrDefault(user, Set.of())) + "]}");
		case "/mobile/device/register":
			if (email.isEmpty())
				return refuse("No device account.");
			devices.add(email + " " + params.get("groupId"));
			return success("\"email\":" + quote(email));
		case "/mobile/test/push":
			if (!pushedTests.add(params.get("testId")))
				return refuse("This test is already pushed.");
			return success("\"testId\":" + quote(params.get("testId")));
		default:
			return refuse("Unknown request.");
		}
	}

	private static String success(String fields) {
		return "{\"success\":true," + fields + "}";
	}

	private static String refuse(String message) {
		return "{\"success\":false,\"message\":" + quote(message) + "}";
	}

	private static String quote(String text) {
		return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
