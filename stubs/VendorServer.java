/*
 * STAND-IN, not the vendor's server: a small HTTPS server on 127.0.0.1:443 that plays the vendor's
 * hosts for runs and tests on this machine. It serves the files of a folder (the upgrade version
 * file and the installers), answers time.aspx with today's date as DDDdd/MM/yyyyDDD, and, as the
 * licence server, always refuses: install.aspx and verify.aspx get 403.
 *
 * The program reaches it through settings alone: the hosts file written here maps the vendor's
 * host names to 127.0.0.1 (-Djdk.net.hosts.file), and the trust store written here holds the
 * stand-in's self-signed certificate (-Djavax.net.ssl.trustStore, password changeit).
 *
 * Start (as root, for port 443):  java stubs/VendorServer.java [served folder] [state folder]
 * defaults: stubs/www and target/stub
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer {

	static final String[] HOSTS = {"www.vendor.example", "activation.vendor.example", "download1.vendor.example", "download2.vendor.example"};
	static final char[] PASSWORD = "changeit".toCharArray();

	public static void main(String[] args) throws Exception {
		Path www = Paths.get(args.length > 0 ? args[0] : "stubs/www").toAbsolutePath().normalize();
		Path state = Paths.get(args.length > 1 ? args[1] : "target/stub").toAbsolutePath();
		Files.createDirectories(state);
		Path keyStore = state.resolve("keystore.p12");
		Path trustStore = state.resolve("truststore.p12");
		if (!Files.exists(trustStore)) {
			String san = "SAN=dns:" + String.join(",dns:", HOSTS);
			keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=vendor.example", "-ext", san, "-keystore", keyStore.toString());
			keytool("-exportcert", "-alias", "stub", "-keystore", keyStore.toString(), "-file", state.resolve("stub.cer").toString());
			keytool("-importcert", "-noprompt", "-alias", "stub", "-file", state.resolve("stub.cer").toString(), "-keystore", trustStore.toString());
		}
		StringBuilder hosts = new StringBuilder();
		for (String host : HOSTS) {
			hosts.append("127.0.0.1 ").append(host).append('\n');
		}
		Files.write(state.resolve("hosts"), hosts.toString().getBytes(StandardCharsets.US_ASCII));

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore.toFile())) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			int status = 200;
			byte[] body;
			if (path.endsWith("/time.aspx")) {
				body = ("DDD" + new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "DDD").getBytes(StandardCharsets.US_ASCII);
			} else if (path.endsWith("/install.aspx") || path.endsWith("/verify.aspx")) {
				status = 403;
				body = "REFUSED".getBytes(StandardCharsets.US_ASCII);
			} else {
				Path file = www.resolve(path.substring(1)).normalize();
				if (file.startsWith(www) && Files.isRegularFile(file)) {
					body = Files.readAllBytes(file);
				} else {
					status = 404;
					body = "NOT FOUND".getBytes(StandardCharsets.US_ASCII);
				}
			}
			System.out.println(status + " " + exchange.getRequestHeaders().getFirst("Host") + path);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("stub: listening on https://127.0.0.1:443, serving " + www + ", state in " + state);
	}

	static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 5];
		command[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, command, 1, args.length);
		System.arraycopy(new String[] {"-storetype", "PKCS12", "-storepass", "changeit"}, 0, command, args.length + 1, 4);
		if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("keytool failed: " + String.join(" ", args));
		}
	}
}
