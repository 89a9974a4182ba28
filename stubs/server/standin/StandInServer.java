/*
 * Stand-in for the app maker's back end (the lottery service, the seller/terminal service, the
 * activation service and the wallet's payment service), which cannot be had here. In memory; every
 * answer is computed from what was sent and what it holds. This file is the HTTP front: it listens
 * on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS, certificate from stubs/standin.jks), reads each
 * request itself (so a path starting with "//" is served too), sends one answer and closes.
 * Paths are routed by their first segment, whatever the host name:
 *   /tarefas/ativacao                       activation        (Loteria.ativacao)
 *   /webservice-{servico}/rest/...          lottery service   (Loteria.servico)
 *   /{contexto}[/rest/...]                  seller service    (Loteria.contexto)
 *   /webservice-jaltero/rest/..., /webservice/rest/...  wallet (Carteira.atender)
 * Unknown paths get 404; a request that cannot be read gets 400.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

    static final Gson GSON = new Gson();
    private static final String INICIADO = "standin.server.started";

    private StandInServer() { }

    /**
     * Binds 127.0.0.1:80 and 127.0.0.1:443 and returns; a second call does nothing. The mark is a
     * system property, so it holds across class loaders (each Robolectric sandbox loads this class anew).
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(INICIADO) == null) iniciar();
            System.setProperty(INICIADO, "true");
        }
    }

    private static void iniciar() {
        try {
            // Binds where the hosts file (-Djdk.net.hosts.file) puts the app's names: 127.0.0.1.
            InetAddress local = InetAddress.getByName("tarefas.servidor.example");
            char[] senha = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(arquivoChaves())) { ks.load(in, senha); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, senha);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ServerSocket http = new ServerSocket();
            ServerSocket https = ssl.getServerSocketFactory().createServerSocket();
            for (ServerSocket s : new ServerSocket[]{http, https}) s.setReuseAddress(true);
            http.bind(new InetSocketAddress(local, 80), 50);
            https.bind(new InetSocketAddress(local, 443), 50);
            aceitar(http);
            aceitar(https);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    /** Starts the server and blocks. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    /** stubs/standin.jks from the working directory, else the trust store the JVM was given (the same file). */
    private static File arquivoChaves() {
        File f = new File(System.getProperty("standin.keystore", "stubs/standin.jks"));
        String ts = System.getProperty("javax.net.ssl.trustStore");
        return f.exists() || ts == null ? f : new File(ts);
    }

    private static void aceitar(ServerSocket servidor) {
        daemon(() -> {
            while (true) {
                try {
                    Socket s = servidor.accept();
                    daemon(() -> atender(s));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        t.start();
    }

    // ---- one request, one answer ----

    private static void atender(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] inicio = linha(in).split(" ");
            if (inicio.length < 2) return;
            Map<String, String> cab = new HashMap<>();
            for (String l = linha(in); !l.isEmpty(); l = linha(in)) {
                int i = l.indexOf(':');
                if (i > 0) cab.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
            }
            byte[] corpo = corpo(in, cab);
            Resposta r;
            try {
                r = rotear(new Pedido(inicio[0], inicio[1], cab, corpo));
            } catch (RuntimeException e) {
                System.err.println("stand-in: " + inicio[0] + " " + inicio[1] + " -> 400: " + e);
                r = new Resposta(400);
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + r.status + " " + motivo(r.status) + "\r\nContent-Type: " + r.tipo
                    + "\r\nContent-Length: " + r.corpo.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.corpo);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** One line without its CR LF; what was read so far at the end of the stream. */
    private static String linha(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') sb.append((char) c);
        return sb.toString();
    }

    private static byte[] corpo(InputStream in, Map<String, String> cab) throws IOException {
        if ("chunked".equalsIgnoreCase(cab.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(linha(in).split(";")[0].trim(), 16)) > 0; linha(in))
                b.write(in.readNBytes(n));
            while (!linha(in).isEmpty()) { } // trailer
            return b.toByteArray();
        }
        String n = cab.get("content-length");
        return n == null ? new byte[0] : in.readNBytes(Integer.parseInt(n.trim()));
    }

    private static String motivo(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            default: return "Error";
        }
    }

    /** All requests pass here one at a time, so the stores need no other locking. */
    private static synchronized Resposta rotear(Pedido p) {
        String[] s = p.segmentos;
        if (s.length == 0) return new Resposta(404);
        if (s[0].equals("tarefas") && s.length == 2 && s[1].equals("ativacao")) return Loteria.ativacao(p);
        if ((s[0].equals("webservice-jaltero") || s[0].equals("webservice")) && s.length > 2 && s[1].equals("rest"))
            return Carteira.atender(p, Arrays.copyOfRange(s, 2, s.length));
        if (s[0].startsWith("webservice-") && Loteria.SERVICOS.contains(s[0].substring(11)) && s.length > 2 && s[1].equals("rest"))
            return Loteria.servico(p, Arrays.copyOfRange(s, 2, s.length));
        if (Loteria.CONTEXTOS.contains(s[0]) && (s.length == 1 || s[1].equals("rest")))
            return Loteria.contexto(p, s[0], Arrays.copyOfRange(s, Math.min(2, s.length), s.length));
        return new Resposta(404);
    }

    // ---- what the handlers use ----

    /** A request: method, path segments (empty ones dropped, so "//x" is "/x"), query/form parameters, body. */
    static final class Pedido {
        final String metodo, corpo, host;
        final String[] segmentos;
        final Map<String, List<String>> params = new HashMap<>();

        Pedido(String metodo, String alvo, Map<String, String> cab, byte[] corpo) {
            this.metodo = metodo;
            this.host = cab.getOrDefault("host", "localhost");
            // HttpCall writes the body in UTF-8
            this.corpo = new String(corpo, StandardCharsets.UTF_8);
            int q = alvo.indexOf('?');
            List<String> segs = new ArrayList<>();
            for (String seg : (q < 0 ? alvo : alvo.substring(0, q)).split("/"))
                if (!seg.isEmpty()) segs.add(URLDecoder.decode(seg, StandardCharsets.UTF_8));
            segmentos = segs.toArray(new String[0]);
            if (q >= 0) lerParams(alvo.substring(q + 1));
            if (cab.getOrDefault("content-type", "").contains("form")) lerParams(this.corpo);
        }

        private void lerParams(String texto) {
            for (String par : texto.split("&")) {
                if (par.isEmpty()) continue;
                int i = par.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8);
                String v = i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        String param(String k) {
            List<String> v = params.get(k);
            return v == null ? null : v.get(0);
        }

        JsonObject json() {
            return JsonParser.parseString(corpo).getAsJsonObject();
        }

        boolean get() { return metodo.equals("GET"); }
        boolean post() { return metodo.equals("POST"); }
    }

    static final class Resposta {
        final int status;
        final String tipo;
        final byte[] corpo;

        Resposta(int status) { this(status, "text/plain; charset=utf-8", new byte[0]); }

        Resposta(int status, String tipo, byte[] corpo) {
            this.status = status;
            this.tipo = tipo;
            this.corpo = corpo;
        }

        static Resposta json(Object o) {
            return new Resposta(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The ErroDTO both apps read: {codigo, descricao}. */
    static final class Erro {
        final int codigo;
        final String descricao;

        Erro(int codigo, String descricao) {
            this.codigo = codigo;
            this.descricao = descricao;
        }
    }

    /** An ordered JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> mapa(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String txt(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long lng(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** Money from a JSON number or text, to cents; null when absent. */
    static BigDecimal dinheiro(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : new BigDecimal(e.getAsString().replace(",", ".")).setScale(2, RoundingMode.HALF_UP);
    }

    static String digitos(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** [start, end) in epoch ms of the days dataInicial..dataFinal (dd/MM/yyyy, São Paulo time as the app sends them); bad or missing dates throw. */
    static long[] periodo(Pedido p) {
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy");
        java.time.ZoneId z = java.time.ZoneId.of("America/Sao_Paulo");
        return new long[]{java.time.LocalDate.parse(p.param("dataInicial"), f).atStartOfDay(z).toInstant().toEpochMilli(),
                java.time.LocalDate.parse(p.param("dataFinal"), f).plusDays(1).atStartOfDay(z).toInstant().toEpochMilli()};
    }

    /** "1.234,56" as the app shows money. */
    static String reais(BigDecimal v) {
        return String.format(new java.util.Locale("pt", "BR"), "%,.2f", v);
    }
}
