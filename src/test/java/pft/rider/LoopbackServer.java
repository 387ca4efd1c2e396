package pft.rider;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The web for the tests: the JDK's HTTP server on loopback, serving one body per path; a path
 * that nothing serves answers 404.
 */
public class LoopbackServer {
	private final HttpServer server;

	public LoopbackServer() throws IOException {
		// Port 0 lets the OS pick a free port, so parallel runs never clash; url() reads the
		// chosen port back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.start();
	}

	public String serve(String path, byte[] body) {
		server.createContext(path, exchange -> {
			// The length is sent up front, so clients read exactly the body bytes.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		return url(path);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}
}
