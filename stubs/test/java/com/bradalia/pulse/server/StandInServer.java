// Test stand-in for the servers the app names (the *.example hosts, which can't be had): one local server that answers
// their endpoints from its own state and keeps what it receives. start() points the app's HTTP at it without touching
// the app's URLs: a default ProxySelector sends every *.example request to it (http through a plain listener, https
// through a CONNECT tunnel to a TLS listener whose certificate names the hosts and which the JVM is made to trust
// through javax.net.ssl.trustStore); close() puts both settings back.
package com.bradalia.pulse.server;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class StandInServer extends Dispatcher implements Closeable {

    /** The https hosts served, which the certificate names. */
    private static final String[] TLS_HOSTS = {"www.health-upload.example"};
    private static final String PASSWORD = "stand-in";
    private static final String[] TRUST_PROPERTIES =
            {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    /** Health upload (NetHelper): GET {API}<name>?mac=&param1…&cstime=, answered {"bool": code}. */
    private static final String API = "/app.php/Api/";
    private static final Set<String> HEALTH = new HashSet<>(Arrays.asList("heartRate", "bloodPressure", "sleep",
            "calorie", "step", "bloodOxygen", "fatigue", "api_macbind.php", "fallUp.ashx"));

    private static File keyStore;

    private final MockWebServer plain = new MockWebServer();
    private final MockWebServer tls = new MockWebServer();
    private final List<HttpUrl> received = new CopyOnWriteArrayList<>();
    /** Health readings stored, as "kind mac cstime". */
    private final Set<String> readings = Collections.synchronizedSet(new HashSet<String>());
    /** While false the health server stores nothing and answers bool 2. */
    public volatile boolean storing = true;

    private ProxySelector previousSelector;
    private final String[] previousTrust = new String[TRUST_PROPERTIES.length];

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        server.plain.setDispatcher(server);
        server.tls.setDispatcher(server);
        server.tls.useHttps(sslSocketFactory(), true);
        server.tls.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.plain.start(InetAddress.getLoopbackAddress(), 0);
        server.tls.start(InetAddress.getLoopbackAddress(), 0);
        server.route();
        return server;
    }

    /** Every request received, as its URL; a form POST's fields are put in the query. */
    public List<HttpUrl> received() {
        return new ArrayList<>(received);
    }

    /** The requests received whose path ends with the name (e.g. "heartRate"). */
    public List<HttpUrl> received(String name) {
        List<HttpUrl> list = new ArrayList<>();
        for (HttpUrl url : received) {
            if (url.encodedPath().endsWith("/" + name)) {
                list.add(url);
            }
        }
        return list;
    }

    /** Every connection may open with a CONNECT, after which the TLS listener starts TLS. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders();
        }
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl url = target.startsWith("/")
                ? HttpUrl.get((request.getTlsVersion() != null ? "https://" : "http://") + request.getHeader("Host") + target)
                : HttpUrl.get(target);
        if ("POST".equals(request.getMethod())) {
            url = url.newBuilder().encodedQuery(request.getBody().readUtf8()).build();
        }
        received.add(url);
        String path = url.encodedPath();
        if (path.startsWith(API) && HEALTH.contains(path.substring(API.length()))) {
            return health(url, path.substring(API.length()));
        }
        return new MockResponse().setResponseCode(404);
    }

    /** bool 1: stored; 3: that reading (kind, mac, time) was stored before; 2: not stored. */
    private MockResponse health(HttpUrl url, String kind) {
        String mac = url.queryParameter("mac");
        int bool;
        boolean needsValue = !"fallUp.ashx".equals(kind);
        if (!storing || mac == null || mac.isEmpty() || (needsValue && url.queryParameter("param1") == null)) {
            bool = 2;
        } else {
            bool = readings.add(kind + " " + mac + " " + url.queryParameter("cstime")) ? 1 : 3;
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"bool\":" + bool + "}");
    }

    private void route() {
        previousSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getHost() != null && uri.getHost().endsWith(".example")) {
                    int port = "https".equals(uri.getScheme()) ? tls.getPort() : plain.getPort();
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(InetAddress.getLoopbackAddress(), port)));
                }
                return previousSelector != null ? previousSelector.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        String[] values = {keyStore.getPath(), PASSWORD, "PKCS12"};
        for (int i = 0; i < TRUST_PROPERTIES.length; i++) {
            previousTrust[i] = System.getProperty(TRUST_PROPERTIES[i]);
            System.setProperty(TRUST_PROPERTIES[i], values[i]);
        }
    }

    @Override
    public void close() throws IOException {
        ProxySelector.setDefault(previousSelector);
        for (int i = 0; i < TRUST_PROPERTIES.length; i++) {
            if (previousTrust[i] == null) {
                System.clearProperty(TRUST_PROPERTIES[i]);
            } else {
                System.setProperty(TRUST_PROPERTIES[i], previousTrust[i]);
            }
        }
        plain.shutdown();
        tls.shutdown();
    }

    /** The TLS listener's key: a self-signed certificate for TLS_HOSTS, made once per run with the JDK's keytool. */
    private static synchronized SSLSocketFactory sslSocketFactory() throws Exception {
        if (keyStore == null) {
            File file = File.createTempFile("stand-in-server", ".p12");
            file.delete();
            file.deleteOnExit();
            StringBuilder san = new StringBuilder("SAN=");
            for (String host : TLS_HOSTS) {
                san.append(san.length() == 4 ? "" : ",").append("dns:").append(host);
            }
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=stand-in server", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD, "-noprompt")
                    .redirectErrorStream(true).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keyStore = file;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStore);
        try {
            ks.load(in, PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context.getSocketFactory();
    }
}
