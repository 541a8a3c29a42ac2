/*
 * Stand-in for the maker's HTTP server: not reachable here. A small server on loopback
 * (127.0.0.1, port 18080, as assets/setting.properties names) that implements every endpoint the
 * app calls through app.network.ApiService and retrifit.ApiStores, keeps what it receives
 * (request bodies' jdata decrypted with the private key that matches R.string.public_key) and
 * answers from it. The MAC check (checkMac) always refuses.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class ServerStandIn {
    public static final int PORT = 18080;

    /** Private half of the key pair whose public half is R.string.public_key (values/network.xml). */
    private static final String PRIVATE_KEY = "MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQD0ePkXBNeMEJ9ayvGYdlIPxb4PNyBFOYTzAPhVkLmDXFYB6YzciRmL5jRsXh9qIHZtuBeAWF99NivvnP6QxzcFHVefXFnnXbrZR5N+j6YObR35qVIpefOncgLf+LZ3IJUV2zT7cQZkiyAL07HaiekqRXKvLygJjDvBXL2f/PKWVL1KBceTsJscZMa9DB+ILVrAvzjrnnmluV6SBUbsdfUEUJ/KJa7N0UQh1GGBECOuQahrS1WTpAEY8NRgh00H8+LcOTz2lt2TgHWR4m6EAsqvfR3eZ+OOuhAEwVNt9x4B8XpDQb6bfiWyOTkPEn6BdoUKqH91Xv1/AXILsPxzMvfHAgMBAAECggEAF842hdz31vDAw7ONW7OcgWKtA4hHq9X9Bzip9ehg2CoZSe23GhEo8VbaS08jBKTimK6GGKkCVgv8spl5WcRnAX1+THX5Xy6Lr6ATpw2lNYm/PdIUvmsx+bUqvdUsgg8kf/tXfms0HH2brOsmn3Qxxeb7Uum8SVRkITZpqfbp8boKn6pHOKhTFzf7T5qYIIneMMLgeCzIytekv5kPgPZplzn6s+Pv5tdY1BVUkFP83KbJp3AFnb/uqDcuODBzrJdPVSglc/BCRPoWuh0MmAu1PDLcJ0rVDbIh2MF2okt2iz51cOTsI8VYA8R/FcIqFuAYAsZkaKJIpxT8LsgBwU2Y+QKBgQD/sHmXbI1+gFt+ALnxijg4HN7LxdwacbFrdl/f0uLeyW3yWy443p8c577c6JUpro3Fxevl4Zg/8nFQPDwsTu7rxtXyMm3e/g30wTzgYjRrl/37JF+CWiG8MoZrgNMPFrAhRAqpCbs4TlLYvcvmSGzApGGe/Ki9BVt2hknfDfj45QKBgQD0xQJl3owhG3p7BChBykNUhJIqkWrh8HkydAALhEHAcE8cZYOTuM2xJsTf2BEvl+0Tso6OSRwsArVwniK5ZftvKzs0x6X4h8RgUFdo42N7Dj1YsEI2J4KXElkYy8ZUXqAqSfz4QfeDYBvNRdHTgtQxDKFvgcNzl/n1ijxYHHh/OwKBgQCORTHC8eHhS6ac++Z64b/aaSYHGHcaN7zS4LEEJ6GY+Ve2DMoxVp4ORVzMKpYk9T1pmHFkHhzLKCmozXtl5B3JD4AoHatI8u/tCkDHUZ19aLsnrNt/+ore3vYwhyPpN2SVffi4ifOkpuAuPZ1g61en8U9oWYnCc2KrFpmwBWRNiQKBgQCKEqwUnOJ9Novz4td2rUsn3RS60IbzZvxnGop/9J5GmNP3l8gOR3w4hz8dajvflhsVNm82EkXDCdAh9AJwhPe9sSxXzJtyQ9vh3NBCCasvWkv+wIbJF6aR47bAxwpcw3gkAtKhlEy0Hj3woIcJgk6CULasOQ3xIfTNrqn1pjHOywKBgQDWn0ePL3EXLQkJxG2S17hrwXTvHflsT7YOGi03/7xBO53uKHjF7MYvrLmkgJqQ9+/BEB7JX1oOVTSOPNMCKRGIqZ988X6dLZqFxkTFTwseXTGS3t6I8IUbbI7M6PlCoXnwjjde7KJck/NT3P+1Ga6q5UI1nMnwsk0rEkCGZAAgkg==";

    /** One request as the stand-in kept it. */
    public static class Received {
        /** Endpoint: the path after the base URL (e.g. "v3/device/uploadSync"), with ":method" for the *Interface paths. */
        public final String endpoint;
        /** Query values, multipart text fields and the decrypted jdata fields, all as text. */
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** Multipart files by file name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Received(String endpoint) {
            this.endpoint = endpoint;
        }

        public String get(String name) {
            return fields.get(name);
        }
    }

    private final List<Received> received = new ArrayList<>();
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final Map<String, Integer> shows = new ConcurrentHashMap<>();
    private final File firmwareDir;
    private final Gson gson = new Gson();
    private HttpServer server;
    private String ftpHost, ftpUser, ftpPassword, ftpDir;

    /** Firmware is answered from the Intel HEX files in firmwareDir, named {ptype}_{version}.hex. */
    public ServerStandIn(File firmwareDir) {
        this.firmwareDir = firmwareDir;
    }

    public ServerStandIn() {
        this(new File("stubs/host/firmware"));
    }

    /** Where getFtpInfo (deviceInterface method checkLog*) sends the app's log upload. */
    public ServerStandIn withFtp(FtpStandIn ftp) {
        ftpHost = ftp.host();
        ftpUser = ftp.user();
        ftpPassword = ftp.password();
        ftpDir = ftp.dir();
        return this;
    }

    public synchronized ServerStandIn start() throws IOException {
        if (server == null) {
            server = bind();
            server.createContext("/", this::handle);
            server.start();
        }
        return this;
    }

    /** The port is fixed (setting.properties): while another run holds it, wait up to a minute. */
    private static HttpServer bind() throws IOException {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (i == 300) throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** Stops answering (the app then sees the network as failing) until start() is called again. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Everything received at this endpoint so far, oldest first. */
    public List<Received> received(String endpoint) {
        List<Received> list = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.endpoint.equals(endpoint)) list.add(r);
            }
        }
        return list;
    }

    // ---- the server ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/firmware/")) {
                File file = new File(firmwareDir, new File(path).getName());
                reply(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            // the part after the base URL (/app/ or /app1/)
            String endpoint = path.replaceFirst("^/[^/]+/", "");
            Received r = new Received(endpoint);
            readQuery(ex.getRequestURI().getRawQuery(), r.fields);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                readMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            } else if (body.length > 0) {
                readJson(new String(body, StandardCharsets.UTF_8), r.fields);
            }
            String method = r.get("method");
            if (endpoint.endsWith("Interface") && method != null) {
                r = rename(r, endpoint + ":" + method);
            }
            synchronized (received) {
                received.add(r);
            }
            JsonElement answer = answer(r);
            reply(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, new byte[0]);
        }
    }

    /** The answer, worked out from the request and what was received before it. */
    private JsonElement answer(Received r) {
        String mac = mac(r.get("mac"));
        switch (r.endpoint) {
            case "deviceInterface:checkMac":
                return envelope(1, "mac not registered", null);
            case "deviceInterface:checkLog":
            case "deviceInterface:checkLogDev":
                if (ftpHost == null) return envelope(500, "no ftp", null);
                JsonObject ftp = new JsonObject();
                ftp.addProperty("mac", r.get("mac"));
                ftp.addProperty("ftpHost", FtpStandIn.encrypt(ftpHost));
                ftp.addProperty("ftpName", FtpStandIn.encrypt(ftpUser));
                ftp.addProperty("ftpPwd", FtpStandIn.encrypt(ftpPassword));
                ftp.addProperty("ftpDir", ftpDir);
                ftp.addProperty("status", "1");
                return envelope(200, "success", ftp);
            case "reportInterface:uploadReport":
                return envelope(200, "success", null);
            case "versionInterface:queryFirmUpgrade":
                return envelope(0, "success", firmware(r.get("ptype"), r.get("vm")));
            case "v3/trip/uploadTrip":
                JsonObject trip = new JsonObject();
                trip.addProperty("mac", mac);
                trip.addProperty("tripId", String.valueOf(received("v3/trip/uploadTrip").size()));
                trip.addProperty("tripImg", "");
                return envelope(0, "success", trip);
            case "device/add":
            case "device/edit":
            case "v3/device/add":
            case "v3/device/edit":
                Map<String, String> device = devices.computeIfAbsent(mac, k -> new LinkedHashMap<>());
                device.putAll(r.fields);
                return envelope(0, "success", null);
            case "device/addShow":
                shows.put(mac, Integer.parseInt(r.get("seq")));
                return envelope(0, "success", show(mac));
            case "device/removeShow":
                shows.remove(mac);
                return envelope(0, "success", null);
            case "device/getShow":
                return envelope(0, "success", show(mac));
            default:
                // the uploads (v3/..., deviceInterface:uploadMacInfo): kept above
                return envelope(0, "success", null);
        }
    }

    /** ShowBean: the device as added/edited and its show seq, and its last uploaded reading. */
    private JsonElement show(String mac) {
        JsonObject show = new JsonObject();
        Map<String, String> device = devices.get(mac);
        if (device != null || shows.containsKey(mac)) {
            JsonObject d = new JsonObject();
            d.addProperty("mac", mac);
            d.addProperty("deviceName", device == null ? null : device.get("deviceName"));
            d.addProperty("seq", shows.getOrDefault(mac, 0));
            show.add("device", d);
        }
        Received last = null;
        for (Received s : received("v3/device/uploadSync")) {
            if (mac.equals(mac(s.get("mac")))) last = s;
        }
        JsonObject sync = new JsonObject();
        sync.addProperty("mac", mac);
        if (last != null) {
            sync.addProperty("voltage", Float.parseFloat(last.get("voltage")));
            sync.addProperty("soc", (int) Float.parseFloat(last.get("soc")));
            sync.addProperty("temp", (int) Float.parseFloat(last.get("temp")));
            sync.addProperty("status", (int) Float.parseFloat(last.get("status")));
            sync.addProperty("syncTimestamp", Long.parseLong(last.get("syncTimestamp")));
            sync.addProperty("chartData", last.get("chartData"));
        }
        show.add("sync", sync);
        return show;
    }

    /** UpgradeBean for the newest held firmware of this product type newer than vm, else null. */
    private JsonElement firmware(String ptype, String vm) {
        File best = null;
        float bestVersion = vm == null ? 0 : Float.parseFloat(vm);
        File[] files = firmwareDir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (!name.startsWith(ptype + "_") || !name.endsWith(".hex")) continue;
                float version = Float.parseFloat(name.substring(ptype.length() + 1, name.length() - 4));
                if (version > bestVersion) {
                    best = f;
                    bestVersion = version;
                }
            }
        }
        if (best == null) return JsonNull.INSTANCE;
        JsonObject bean = new JsonObject();
        bean.addProperty("ptype", ptype);
        bean.addProperty("vm", String.valueOf(bestVersion));
        bean.addProperty("vname", "V" + bestVersion);
        bean.addProperty("fileType", "hex");
        bean.addProperty("force_update", false);
        bean.addProperty("url", "http://127.0.0.1:" + PORT + "/firmware/" + best.getName());
        return bean;
    }

    private JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    // ---- reading requests ----

    /** Body {jdata, chartData?}: jdata's JSON fields are decrypted into the record; other fields kept as text. */
    private void readJson(String text, Map<String, String> fields) throws Exception {
        JsonObject o = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equals("jdata")) {
                String json = decrypt(e.getValue().getAsString());
                for (Map.Entry<String, JsonElement> f : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    fields.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
                }
            } else {
                fields.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
    }

    /** RSA/ECB/PKCS1Padding, 256-byte blocks, Base64 (MIME: the app's encoder breaks lines). */
    static String decrypt(String jdata) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.getMimeDecoder().decode(jdata);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += 256) {
            out.write(cipher.doFinal(data, off, Math.min(256, data.length - off)));
        }
        return out.toString("UTF-8");
    }

    private static void readQuery(String raw, Map<String, String> fields) throws IOException {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.put(k, v);
        }
    }

    private static void readMultipart(byte[] body, String boundary, Received r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                r.files.put(fileName, content);
            } else if (name != null) {
                r.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static Received rename(Received r, String endpoint) {
        Received copy = new Received(endpoint);
        copy.fields.putAll(r.fields);
        copy.files.putAll(r.files);
        return copy;
    }

    /** MAC as the key the stand-in files things under: no colons, upper case. */
    private static String mac(String mac) {
        return mac == null ? "" : mac.replace(":", "").toUpperCase();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{' ? "application/json; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
