package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad module's servers, which cannot be reached here: the control server
 * (/cc.php), the banner server (/a.php), the click statistic (/a.php on a clk. host) and the
 * stats page (/page.php). It listens on a loopback port and is reached as the JVM's HTTP proxy
 * (http.proxyHost / http.proxyPort), so the addresses in the code stay as written. The answers
 * are the files cc.json, banner.html and page.html of its folder, read at each request and sent
 * in windows-1251 as the module reads them. It prints each request it gets.
 */
public class StandInServer implements HttpHandler {
	private final File mFolder;
	private final HttpServer mServer;
	/** every request, as "host path?query" */
	public final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

	public StandInServer(File pFolder) throws IOException {
		mFolder = pFolder;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this);
	}

	public void start() {
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String request = host + " " + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
		mRequests.add(request);
		System.out.println("stand-in server: " + request);

		String path = uri.getPath();
		if (path.equals("/a.php") && host.startsWith("clk.")) {
			// the click statistic is only recorded
			send(exchange, 200, "OK");
			return;
		}
		File answer = new File(mFolder, path.equals("/cc.php") ? "cc.json"
				: path.equals("/a.php") ? "banner.html" : path.equals("/page.php") ? "page.html" : "-");
		if (answer.isFile())
			send(exchange, 200, new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8));
		else
			send(exchange, 404, "not found");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("windows-1251");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=windows-1251");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
