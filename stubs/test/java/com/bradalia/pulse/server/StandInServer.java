// Test stand-in for the servers the app names (the *.example hosts, which can't be had): one local server that answers
// their endpoints from its own state and keeps what it receives. start() points the app's HTTP at it without touching
// the app's URLs: a default ProxySelector sends every *.example request to it (http through a plain listener, https
// through a CONNECT tunnel to a TLS listener whose certificate names the hosts and which the JVM is made to trust
// through javax.net.ssl.trustStore); close() puts both settings back.
// Besides the health upload it serves the firmware check (hardUpdate, api_type.php) and the firmware zip, the app
// version check (updateandroid) and the app package, feedback (Suggest/addsuggest) and the WeChat Sport ticket and
// QR image, each from the state fields below.
package com.bradalia.pulse.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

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
import okio.Buffer;

public class StandInServer extends Dispatcher implements Closeable {

    /** The https hosts served, which the certificate names. */
    private static final String[] TLS_HOSTS = {"www.health-upload.example", "www.suggest-service.example",
            "www.qrcode-host.example"};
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

    /** Newest firmware (hardUpdate, api_type.php): the band type it is for, its version and notes ("。" between). */
    public volatile int firmwareType = 175;
    public volatile String firmwareVersion = "2.10";
    public volatile String firmwareNotes = "Steps are counted more precisely。Sleep starts are found sooner。";
    /** Newest app (updateandroid): its version code and notes (";" between). */
    public volatile int appVersion = 1;
    public volatile String appNotes = "Faster sync;Google Fit steps";
    /** Feedback kept, as "qustiontype|content|contacttype|sid"; while false the server answers bool false. */
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    public volatile boolean takingFeedback = true;
    /** WeChat Sport tickets handed out, as the band addresses they are for. */
    public final List<String> tickets = new CopyOnWriteArrayList<>();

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
        String host = url.host();
        if ("www.health-upload.example".equals(host) && path.equals(API + "hardUpdate")
                || "pulse-api.example".equals(host) && path.equals("/weixinhao/api/api_type.php")) {
            return firmwareCheck(url);
        }
        if ("www.health-upload.example".equals(host) && path.equals(firmwarePath())) {
            return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(firmwareZip()));
        }
        if ("www.health-upload.example".equals(host) && path.equals(API + "updateandroid")) {
            return appCheck(url);
        }
        if ("www.health-upload.example".equals(host) && path.equals("/download/" + appPackageName())) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(appPackage()));
        }
        if ("www.suggest-service.example".equals(host) && path.equals("/app.php/Suggest/addsuggest")
                && "POST".equals(request.getMethod())) {
            return suggestion(url);
        }
        if ("www.qrcode-host.example".equals(host) && path.equals(API + "ticket")) {
            return ticket(url);
        }
        if ("www.qrcode-host.example".equals(host) && path.startsWith("/qrcode/")) {
            String mac = path.substring("/qrcode/".length(), path.length() - ".jpg".length());
            if (tickets.contains(mac)) {
                return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(qrImage(mac)));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The firmware zip's path on the health host. */
    public String firmwarePath() {
        return "/firmware/pulse_" + firmwareType + "_" + firmwareVersion + ".zip";
    }

    /** The newest firmware as a Nordic DFU package: manifest.json naming the application image and its init packet. */
    public byte[] firmwareZip() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(entry("manifest.json"));
            zip.write(("{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}").getBytes("UTF-8"));
            zip.putNextEntry(entry("app.bin"));
            zip.write(("pulse firmware " + firmwareType + " " + firmwareVersion).getBytes("UTF-8"));
            zip.putNextEntry(entry("app.dat"));
            zip.write(new byte[]{1, 0, (byte) firmwareType});
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip entry with a fixed time, so that a package is the same bytes each time it is made. */
    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(1700000000000L);
        return entry;
    }

    /** {"data":[{version,url,msg}]} for the band type the firmware is for; an empty list for other types. */
    private MockResponse firmwareCheck(HttpUrl url) {
        String data = "[]";
        if (String.valueOf(firmwareType).equals(url.queryParameter("type"))) {
            data = "[{\"version\":\"" + firmwareVersion + "\",\"url\":\"https://www.health-upload.example" + firmwarePath()
                    + "\",\"msg\":\"" + firmwareNotes + "\"}]";
        }
        return json("{\"data\":" + data + "}");
    }

    public String appPackageName() {
        return "pulse-" + appVersion + ".apk";
    }

    /** The newest app package (an archive the stand-in names by version). */
    public byte[] appPackage() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(entry("AndroidManifest.xml"));
            zip.write(("com.bradalia.pulse versionCode " + appVersion).getBytes("UTF-8"));
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {bool, data{message,url,name,version}, errmsg} for company wakeup; bool false and an errmsg otherwise. */
    private MockResponse appCheck(HttpUrl url) {
        if (!"wakeup".equals(url.queryParameter("company"))) {
            return json("{\"bool\":false,\"data\":null,\"errmsg\":\"unknown company\"}");
        }
        return json("{\"bool\":true,\"data\":{\"message\":\"" + appNotes + "\",\"url\":\"https://www.health-upload.example/download/"
                + appPackageName() + "\",\"name\":\"" + appPackageName() + "\",\"version\":\"" + appVersion + "\"},\"errmsg\":\"\"}");
    }

    /** Keeps a feedback form that has a type 1-3 and content; answers {"bool": kept}. */
    private MockResponse suggestion(HttpUrl form) {
        String type = form.queryParameter("qustiontype");
        String content = form.queryParameter("content");
        boolean kept = takingFeedback && type != null && type.matches("[123]") && content != null && !content.isEmpty();
        if (kept) {
            feedback.add(type + "|" + content + "|" + form.queryParameter("contacttype") + "|" + form.queryParameter("sid"));
        }
        return json("{\"bool\":" + kept + "}");
    }

    /** The whole body is the URL of the QR image for the band's address (400 without an address). */
    private MockResponse ticket(HttpUrl url) {
        String mac = url.queryParameter("mac");
        if (mac == null || mac.isEmpty() || url.queryParameter("randnum") == null) {
            return new MockResponse().setResponseCode(400);
        }
        String name = mac.replace(":", "");
        tickets.add(name);
        return new MockResponse().setHeader("Content-Type", "text/plain").setBody("https://www.qrcode-host.example/qrcode/" + name + ".jpg");
    }

    /** A 21x21-module black-and-white code drawn from the address, 4 px a module, as JPEG. */
    private static byte[] qrImage(String mac) {
        BufferedImage image = new BufferedImage(84, 84, BufferedImage.TYPE_INT_RGB);
        int seed = mac.hashCode();
        for (int y = 0; y < 84; y++) {
            for (int x = 0; x < 84; x++) {
                int bit = Integer.rotateLeft(seed, (x / 4) + (y / 4) * 21) & 1;
                image.setRGB(x, y, bit == 1 ? 0x000000 : 0xFFFFFF);
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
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
        return json("{\"bool\":" + bool + "}");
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
