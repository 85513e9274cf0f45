/*
 * Part of the RBT server stand-in (RbtServer): the socket the app connects to. The app sends lists
 * such as ccode=1|2 and uid=966..|966.. with a raw "|" in the query, as its RequestParams does not
 * encode values; the JDK's HttpServer refuses such a request line (400). This front takes each
 * connection, percent-encodes those characters in the request line and passes the connection
 * on to the HttpServer behind it unchanged otherwise.
 */
package stub.rbt;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

final class Front {

    private final ServerSocket socket;
    private final int target;
    private final ExecutorService executor;

    Front(int port, int target, ExecutorService executor) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.target = target;
        this.executor = executor;
        executor.execute(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() throws IOException {
        socket.close();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Request by request: the request line encoded, the headers and a Content-Length body as sent. */
    private void serve(Socket client) {
        try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), target)) {
            executor.execute(() -> pipe(server, client));
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = server.getOutputStream();
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                out.write((encode(line) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                long length = 0;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) {
                        length = Long.parseLong(line.substring(15).trim());
                    }
                    out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                for (; length > 0; length--) {
                    out.write(in.read());
                }
                out.flush();
            }
        } catch (IOException e) {
            // the app or the server closed the connection
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // closed at the other end
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** Percent-encodes what java.net.URI refuses in a request line's target: "|", quotes, braces, non-ASCII. */
    private static String encode(String requestLine) {
        StringBuilder sb = new StringBuilder();
        int first = requestLine.indexOf(' ');
        int last = requestLine.lastIndexOf(' ');
        for (int i = 0; i < requestLine.length(); i++) {
            char c = requestLine.charAt(i);
            if (i > first && i < last && (c > 0x7e || c < 0x21 || "\"<>\\^`{|}".indexOf(c) >= 0)) {
                sb.append(String.format("%%%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
