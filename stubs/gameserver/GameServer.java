// Stand-in for the game's servers (not rebuilt): a small HTTP/1.1 server on the loopback address.
// It answers each path from the data file <folder>/<path>.json (404 when there is none), enciphered
// as the app deciphers it (EU.d(text, 15)), and prints and keeps each request it gets. Header lines
// are read leniently: the app's own header names are not all HTTP tokens.
package gameserver;

import com.yz.common.ept.EU;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GameServer {

    /**
     * One request: method, path, query, headers and body as they arrived (query and body decoded).
     */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public String body = "";

        Request(String requestLine) {
            String[] parts = requestLine.split(" ");
            this.method = parts[0];
            String target = parts[1].substring(1);
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            this.query = q < 0 ? "" : URLDecoder.decode(target.substring(q + 1), StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name);
        }

        @Override
        public String toString() {
            return method + " /" + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private final File folder;
    private final ServerSocket socket;

    public GameServer(File folder) throws IOException {
        this.folder = folder;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptAll, "game-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * The value for the game.server setting, e.g. http://127.0.0.1:8765/.
     */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    private void acceptAll() {
        while (!socket.isClosed()) {
            try (Socket connection = socket.accept()) {
                answer(connection.getInputStream(), connection.getOutputStream());
            } catch (IOException e) {
                // the client went away; wait for the next one
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private void answer(InputStream in, OutputStream out) throws IOException {
        Request request = new Request(readLine(in));
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            request.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        String length = request.header("Content-Length");
        if (length != null) {
            request.body = URLDecoder.decode(new String(in.readNBytes(Integer.parseInt(length)),
                    StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        }
        requests.add(request);
        System.out.println("game-server <- " + request);

        File file = new File(folder, request.path + ".json");
        byte[] answer = file.isFile()
                ? EU.d(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim(), 15)
                        .getBytes(StandardCharsets.UTF_8)
                : new byte[0];
        String head = (file.isFile() ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found")
                + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + answer.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(answer);
        out.flush();
    }
}
