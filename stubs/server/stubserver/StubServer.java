// Stands in for the app's servers as a whole (content server 203.0.113.10:80, push server
// 203.0.113.20:8014): starts ContentServer, PushServer and the Socks5Front on loopback and points
// the JVM's SOCKS proxy setting at the front, so the app's own connections reach them.
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private final ContentServer content = new ContentServer();
    private final PushServer push = new PushServer();
    private Socks5Front front;
    private int socksPort;

    public static StubServer start() {
        StubServer s = new StubServer();
        try {
            Map<Integer, Integer> ports = new HashMap<>();
            ports.put(80, s.content.start());
            ports.put(8014, s.push.start());
            s.front = new Socks5Front(ports);
            s.socksPort = s.front.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(s.socksPort));
        return s;
    }

    public ContentServer content() {
        return content;
    }

    public PushServer push() {
        return push;
    }

    public int socksPort() {
        return socksPort;
    }

    /** Stops all three; the proxy setting stays, so late connections fail instead of going out. */
    public void stop() {
        front.stop();
        content.stop();
        push.stop();
    }

    /** By hand: run from the project root, prints the ports and serves until killed. */
    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("SOCKS5 front 127.0.0.1:" + s.socksPort + ", content server 127.0.0.1:"
                + s.content.port() + ", push server operator port 127.0.0.1:" + s.push.operatorPort());
        Thread.currentThread().join();
    }
}
