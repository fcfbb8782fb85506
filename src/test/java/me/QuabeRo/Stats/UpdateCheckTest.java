/*
 * Checks that an op who joins is told of an update when the served version is 1.1 or 2.0, and not
 * when it is 1.0, the running version.
 */
package me.QuabeRo.Stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

public class UpdateCheckTest extends ServerTest {

	private static String remoteVersion;

	/** Answers every https request here with remoteVersion, so no network is used. */
	@BeforeAll
	public static void serveRemoteVersion() {
		// A URL stream handler factory can be set only once per JVM, so it is set once for the
		// whole class; other protocols get null and keep their usual handlers.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				// Only getInputStream carries data; the other abstract methods are filled with
				// no-ops or nulls.
				return new HttpsURLConnection(url) {
					@Override
					public InputStream getInputStream() {
						return new ByteArrayInputStream(remoteVersion.getBytes());
					}

					@Override
					public void connect() {
					}

					@Override
					public void disconnect() {
					}

					@Override
					public boolean usingProxy() {
						return false;
					}

					@Override
					public String getCipherSuite() {
						return null;
					}

					@Override
					public Certificate[] getLocalCertificates() {
						return null;
					}

					@Override
					public Certificate[] getServerCertificates() {
						return null;
					}
				};
			}
		});
	}

	@ParameterizedTest
	@CsvSource({ "1.1, true", "2.0, true", "1.0, false" })
	public void tellsAnOpOfANewerVersion(String version, boolean told) {
		remoteVersion = version;
		// Options is static and keeps results between joins, so it is cleared to stop an earlier
		// case's result from carrying over.
		Stats.Options.clear();
		assertEquals(told, run("op Alex", "join Alex").contains("[Alex] [AdminStats] An update is avalible"));
	}
}
