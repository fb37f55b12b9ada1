// Stands in for the network between the app and its servers: a minimal SOCKS5 proxy on loopback
// (no auth, CONNECT, IPv4 or domain addresses) that the JVM's socksProxyHost/socksProxyPort point at.
// Destination port 80 goes to the content server, 8014 to the push server; the address is ignored.
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Socks5Front {
    private final Map<Integer, Integer> ports;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private ServerSocket server;

    /** ports: destination port → loopback port of the stand-in behind it. */
    public Socks5Front(Map<Integer, Integer> ports) {
        this.ports = ports;
    }

    /** Binds 127.0.0.1 on a free port and returns it. */
    public int start() {
        try {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    open.add(s);
                    thread(() -> serve(s));
                }
            } catch (IOException e) {
                // closed by stop()
            }
        });
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        for (Socket s : open) close(s);
    }

    private void serve(Socket client) {
        Socket target = null;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            // greeting: VER NMETHODS METHODS → no authentication
            if (in.readUnsignedByte() != 5) throw new IOException("not SOCKS5");
            // The offered methods are read and ignored, so no-authentication is chosen even when
            // the client did not list it; a SOCKS5 server would answer 0xFF then.
            in.readFully(new byte[in.readUnsignedByte()]);
            out.write(new byte[] { 5, 0 });
            // request: VER CMD RSV ATYP DST.ADDR DST.PORT
            in.readUnsignedByte();
            int cmd = in.readUnsignedByte();
            in.readUnsignedByte();
            int atyp = in.readUnsignedByte();
            if (atyp == 1) in.readFully(new byte[4]);
            else if (atyp == 3) in.readFully(new byte[in.readUnsignedByte()]);
            else {
                reply(out, 8);
                return;
            }
            // The destination address read above is discarded, so only the port picks the loopback
            // target.
            Integer to = ports.get(in.readUnsignedShort());
            if (cmd != 1 || to == null) {
                reply(out, cmd != 1 ? 7 : 2);
                return;
            }
            target = new Socket(Proxy.NO_PROXY);
            open.add(target);
            try {
                target.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), to));
            } catch (IOException e) {
                reply(out, 5);
                return;
            }
            reply(out, 0);
            Socket t = target;
            Thread up = thread(() -> pipe(client, t));
            pipe(t, client);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the peer went away
        } finally {
            close(client);
            if (target != null) close(target);
        }
    }

    private static void reply(OutputStream out, int code) throws IOException {
        out.write(new byte[] { 5, (byte) code, 0, 1, 0, 0, 0, 0, 0, 0 });
        out.flush();
    }

    /** Copies from → to until end of stream, then half-closes to. */
    private void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
        }
    }

    private void close(Socket s) {
        open.remove(s);
        try {
            s.close();
        } catch (IOException e) {
            // nothing to do
        }
    }

    private static Thread thread(Runnable r) {
        Thread t = new Thread(r, "socks5-front");
        t.setDaemon(true);
        t.start();
        return t;
    }
}
