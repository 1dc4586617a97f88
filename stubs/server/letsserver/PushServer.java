/*
 * Stand-in for the backend's push service (see LetsServer): a WebSocket server on 127.0.0.1. Each
 * app socket registers with {"Sign": SocketInit | DialerSocketInit | PickerSocketInit,
 * "SocketUnid": node}; the main sockets are then the way pushes reach that account. A call socket is
 * open while the account's call screen is: when the last one closes, the call ends as when the main socket does.
 */
package letsserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushServer extends WebSocketServer {
    private final LetsServer server;
    /** The main socket of each account, by unid ("User:10001" / "Cell:50001"). */
    private final Map<String, WebSocket> mains = new HashMap<>();
    /** The CallQA answers each account sent back, by unid ("User:10001"): the server's check that a socket lives. */
    public final Map<String, Integer> callQAAnswers = new HashMap<>();
    /** Every registered socket, with what it registered as. */
    private final Map<WebSocket, String> registered = new HashMap<>();

    PushServer(LetsServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
        setReuseAddr(true);
    }

    private static String side(LetsServer.Account a) {
        return (a.cell ? "Cell:" : "User:") + a.unid;
    }

    /** Sends a push to the account's main socket; false when it has none open. */
    public synchronized boolean send(LetsServer.Account to, Map<String, String> fields) {
        WebSocket socket = mains.get(side(to));
        if (socket == null || !socket.isOpen()) {
            return false;
        }
        socket.send(LetsServer.json(fields));
        return true;
    }

    public synchronized boolean online(LetsServer.Account a) {
        WebSocket socket = mains.get(side(a));
        return socket != null && socket.isOpen();
    }

    /** Whether a call screen of the account is open: a call socket (DialerSocketInit / PickerSocketInit) is registered. */
    public synchronized boolean callScreenOpen(LetsServer.Account a) {
        for (String as : registered.values()) {
            if (!as.startsWith("SocketInit ") && as.endsWith(" " + side(a))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String as;
        boolean main;
        synchronized (this) {
            as = registered.remove(conn);
            main = mains.values().remove(conn);
        }
        if (as == null) {
            return;
        }
        System.out.println("PushServer closed " + as);
        String unid = as.substring(as.indexOf(':') + 1);
        synchronized (server) {
            LetsServer.Account a = (as.contains("Cell:") ? server.cells : server.users).get(unid);
            // A main socket, or the account's last call socket: its call screen is gone.
            if (main || (!as.startsWith("SocketInit ") && !callScreenOpen(a))) {
                server.socketClosed(a);
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Map<String, String> fields = LetsServer.parse(message);
        String sign = fields.get("Sign");
        if ("CallQA".equals(sign)) {
            synchronized (this) {
                String as = registered.get(conn);
                if (as != null) {
                    String unid = as.substring(as.indexOf(' ') + 1);
                    callQAAnswers.put(unid, callQAAnswers.getOrDefault(unid, 0) + 1);
                }
            }
            return;
        }
        if (sign == null || !sign.endsWith("SocketInit")) {
            return;
        }
        LetsServer.Account a = null;
        synchronized (server) {
            for (Map<String, LetsServer.Account> side : java.util.Arrays.asList(server.users, server.cells)) {
                for (LetsServer.Account x : side.values()) {
                    if (x.node.length() > 0 && x.node.equals(fields.get("SocketUnid"))) {
                        a = x;
                    }
                }
            }
        }
        if (a == null) {
            conn.close();
            return;
        }
        synchronized (this) {
            registered.put(conn, sign + " " + side(a));
            if (sign.equals("SocketInit")) {
                mains.put(side(a), conn);
                Map<String, String> hello = new LinkedHashMap<>();
                hello.put("Sign", "Hello");
                conn.send(LetsServer.json(hello));
            }
        }
        System.out.println("PushServer " + sign + " " + side(a));
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("PushServer error " + ex);
    }

    @Override
    public void onStart() {
    }
}
