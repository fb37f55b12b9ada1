// Stand-in for the app's push server (an XMPP server at 203.0.113.20:8014 sending the "fd:iq:notification" IQ):
// just enough XMPP over plain TCP for the app's Smack client, plus an HTTP operator endpoint to send notifications.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {

    static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    static final String API_KEY = "1234567890";

    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final AtomicInteger ids = new AtomicInteger();
    private ServerSocket serverSocket;
    private HttpServer operator;

    public PushServer() {
    }

    /** Binds loopback on a free port for XMPP (returned) and another for the HTTP operator. */
    public int start() {
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            serverSocket = new ServerSocket(0, 50, loopback);
            Thread acceptor = new Thread(this::acceptLoop, "push-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            operator = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            operator.createContext("/notify", this::handleNotify);
            operator.start();
            return serverSocket.getLocalPort();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int operatorPort() {
        return operator.getAddress().getPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        operator.stop(0);
        for (Session s : sessions) {
            s.close();
        }
    }

    /** Sends the notification IQ to every bound client; returns how many got it. */
    public int sendNotification(String title, String message, String uri) {
        int n = 0;
        for (Session s : sessions) {
            String jid = s.jid;
            if (jid == null) {
                continue;
            }
            String xml = "<iq type='set' id='push" + ids.incrementAndGet() + "' to='" + esc(jid) + "' from='"
                    + esc(s.domain) + "'><notification xmlns='fd:iq:notification'><id>"
                    + Long.toHexString(System.nanoTime()) + "</id><apiKey>" + API_KEY + "</apiKey><title>"
                    + esc(title) + "</title><message>" + esc(message) + "</message><uri>" + esc(uri)
                    + "</uri></notification></iq>";
            if (s.send(xml)) {
                n++;
            }
        }
        return n;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Session s = new Session(serverSocket.accept());
                sessions.add(s);
                Thread t = new Thread(() -> {
                    try {
                        s.run();
                    } catch (Exception e) {
                        // client gone or bad XML: drop the connection
                    } finally {
                        s.close();
                        sessions.remove(s);
                    }
                }, "push-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    // GET or POST /notify?title=&message=&uri= (a form body is read too); answers "sent N".
    private void handleNotify(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        int n = sendNotification(params.getOrDefault("title", ""), params.getOrDefault("message", ""),
                params.getOrDefault("uri", ""));
        byte[] body = ("sent " + n + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parseForm(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
                .replace("\"", "&quot;");
    }

    /** A parsed stanza: name, namespace, attributes, text and children. */
    static class Node {
        String name;
        String ns;
        String text = "";
        Map<String, String> attrs = new HashMap<String, String>();
        List<Node> kids = new ArrayList<Node>();

        Node child(String n) {
            for (Node k : kids) {
                if (k.name.equals(n)) {
                    return k;
                }
            }
            return null;
        }

        String childText(String n) {
            Node k = child(n);
            return k == null ? null : k.text;
        }
    }

    /** One client connection: reads its stream and answers it. */
    class Session {
        final Socket socket;
        final Writer out;
        volatile String jid;
        String domain = "";
        String user;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized boolean send(String xml) {
            try {
                out.write(xml);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            jid = null;
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        void run() throws Exception {
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            XmlPullParser p = newParser(in);
            while (true) {
                int ev = p.next();
                if (ev == XmlPullParser.END_DOCUMENT || (ev == XmlPullParser.END_TAG && p.getDepth() == 1)) {
                    send("</stream:stream>"); // client closed its stream
                    return;
                }
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                if (p.getDepth() == 1) {
                    openStream(p.getAttributeValue(null, "to"));
                } else if (handle(read(p))) {
                    p = newParser(in); // stream restart after SASL success, on the same reader
                }
            }
        }

        private XmlPullParser newParser(Reader in) throws Exception {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser p = factory.newPullParser();
            p.setInput(in);
            return p;
        }

        // Reads the element at the parser's START_TAG into a Node (parser left on its END_TAG).
        private Node read(XmlPullParser p) throws Exception {
            Node n = new Node();
            n.name = p.getName();
            n.ns = p.getNamespace();
            for (int i = 0; i < p.getAttributeCount(); i++) {
                n.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            for (int ev = p.next(); ev != XmlPullParser.END_TAG; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    n.kids.add(read(p));
                } else if (ev == XmlPullParser.TEXT) {
                    text.append(p.getText());
                }
            }
            n.text = text.toString();
            return n;
        }

        private void openStream(String to) {
            if (to != null) {
                domain = to;
            }
            String features = user == null
                    ? "<mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms>"
                      + "<register xmlns='http://jabber.org/features/iq-register'/>"
                    : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                      + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>";
            send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
                    + "xmlns:stream='http://etherx.jabber.org/streams' id='s" + ids.incrementAndGet()
                    + "' from='" + esc(domain) + "' version='1.0'><stream:features>" + features
                    + "</stream:features>");
        }

        /** Answers one top-level element; true when the stream restarts. */
        private boolean handle(Node e) {
            if (e.name.equals("auth") && SASL.equals(e.ns)) {
                // PLAIN: [authzid] NUL authcid NUL password
                String[] parts = new String(Base64.getDecoder().decode(e.text.trim()), StandardCharsets.UTF_8)
                        .split("\u0000", -1);
                if ("PLAIN".equals(e.attrs.get("mechanism")) && parts.length == 3
                        && parts[2].equals(accounts.get(parts[1]))) {
                    user = parts[1];
                    send("<success xmlns='" + SASL + "'/>");
                    return true;
                }
                send("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
            } else if (e.name.equals("iq")) {
                handleIq(e);
            }
            // presence, message and the rest are ignored
            return false;
        }

        private void handleIq(Node iq) {
            String type = iq.attrs.get("type");
            if (!"get".equals(type) && !"set".equals(type)) {
                return; // results (e.g. to our notifications) and errors
            }
            Node q = iq.kids.isEmpty() ? new Node() : iq.kids.get(0);
            String ns = q.ns == null ? "" : q.ns;
            String body = "";
            String error = null;
            String bound = null;
            if (ns.equals("jabber:iq:register")) {
                if (type.equals("get")) {
                    body = "<query xmlns='jabber:iq:register'><username/><password/></query>";
                } else {
                    String u = q.childText("username");
                    String pw = q.childText("password");
                    if (u == null || u.isEmpty() || pw == null || accounts.putIfAbsent(u, pw) != null) {
                        error = "<error type='cancel'><conflict xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/>"
                                + "</error>";
                    }
                }
            } else if (ns.equals("urn:ietf:params:xml:ns:xmpp-bind")) {
                String res = q.childText("resource");
                if (res == null || res.isEmpty()) {
                    res = "r" + ids.incrementAndGet();
                }
                String full = user + "@" + domain + "/" + res;
                body = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + esc(full) + "</jid></bind>";
                bound = full;
            } else if (ns.equals("jabber:iq:roster")) {
                body = "<query xmlns='jabber:iq:roster'/>";
            }
            // session, ping and anything else: an empty result
            String to = iq.attrs.get("to");
            String from = to == null ? "" : " from='" + esc(to) + "'";
            String id = esc(iq.attrs.get("id"));
            if (error != null) {
                send("<iq type='error' id='" + id + "'" + from + ">" + error + "</iq>");
            } else {
                send("<iq type='result' id='" + id + "'" + from + ">" + body + "</iq>");
            }
            if (bound != null) {
                jid = bound; // from now on it gets notifications
            }
        }
    }
}
