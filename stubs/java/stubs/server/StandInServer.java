package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the ad module's servers, which cannot be reached here: the control server
 * (/cc.php), the banner server (/a.php), the click statistic (/a.php on a clk. host) and the
 * stats page (/page.php). The module asks them over HTTPS: the stand-in is reached as the JVM's
 * HTTPS proxy (https.proxyHost / https.proxyPort) on a loopback port, which tunnels each CONNECT
 * to its HTTPS server, so the addresses in the code stay as written. Its key is the one that the
 * build makes with keytool (target/stand-in.p12, for the hosts cc.example, ads.example,
 * stats.example and clk.stats.example), and clients trust it through getSslContext(). The answers
 * are the files cc.json, banner.html and page.html of its folder, read at each request and sent
 * in windows-1251 as the module reads them. It prints each request it gets.
 */
public class StandInServer implements HttpHandler {
	private static final String KEYSTORE = "target/stand-in.p12";
	private static final char[] PASSWORD = "stand-in".toCharArray();

	private final File mFolder;
	private final SSLContext mSslContext;
	private final HttpsServer mServer;
	private final ServerSocket mProxy;
	/** every request, as "host path?query" */
	public final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

	public StandInServer(File pFolder) throws Exception {
		mFolder = pFolder;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keys, PASSWORD);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
		trustManagers.init(keys);
		mSslContext = SSLContext.getInstance("TLS", "SunJSSE");
		mSslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

		mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(mSslContext));
		mServer.createContext("/", this);
		mProxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	public void start() {
		mServer.start();
		daemon(new Runnable() {
			public void run() {
				try {
					while (true) {
						Socket client = mProxy.accept();
						try {
							tunnel(client);
						} catch (IOException e) {
							client.close();
						}
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	/** the proxy's port */
	public int getPort() {
		return mProxy.getLocalPort();
	}

	/** trusts the stand-in's key */
	public SSLContext getSslContext() {
		return mSslContext;
	}

	public void stop() throws IOException {
		mProxy.close();
		mServer.stop(0);
	}

	/** Answers the CONNECT that ends with an empty line, then joins the client to the HTTPS server */
	private void tunnel(Socket pClient) throws IOException {
		InputStream in = pClient.getInputStream();
		// Unlike a real proxy, this never reads the CONNECT target. It skips bytes until four CR
		// or LF characters come in a row (the \r\n\r\n that ends the headers), and every tunnel
		// then goes to the one HTTPS server, whatever host was named.
		for (int ends = 0; ends < 4; ) {
			int c = in.read();
			if (c < 0)
				return;
			ends = c == '\r' || c == '\n' ? ends + 1 : 0;
		}
		pClient.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		Socket server = new Socket(InetAddress.getLoopbackAddress(), mServer.getAddress().getPort());
		pipe(in, server);
		pipe(server.getInputStream(), pClient);
	}

	private static void pipe(final InputStream pFrom, final Socket pTo) {
		daemon(new Runnable() {
			public void run() {
				try {
					pFrom.transferTo(pTo.getOutputStream());
					pTo.shutdownOutput();
				} catch (IOException e) {
					// the other side has closed
				}
			}
		});
	}

	private static void daemon(Runnable pRunnable) {
		Thread thread = new Thread(pRunnable);
		thread.setDaemon(true);
		thread.start();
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
