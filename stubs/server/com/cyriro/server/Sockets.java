// Stand-in for the app's backend (stubs/server): its two sockets, on the HTTP port + 1.
// ws://host:port/system?token=T gets the notifications of T's user as {"type","message"};
// ws://host:port/map/ID gets {"type":"create"|"update"|"destroy","marker":{MyMarker}} for map ID.
package com.cyriro.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

class Sockets extends WebSocketServer {

    private final BackendServer server;
    private final CountDownLatch started = new CountDownLatch(1);

    Sockets(int port, BackendServer server) {
        super(new InetSocketAddress(port));
        this.server = server;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    /** Sends text to every client listening as key: "user:ID" or "map:ID"; false when none listens. */
    boolean push(String key, String text) {
        boolean sent = false;
        for (WebSocket c : getConnections())
            if (key.equals(c.getAttachment())) {
                c.send(text);
                sent = true;
            }
        return sent;
    }

    /** Drops every client's key, so that no push reaches it. */
    void forget() {
        for (WebSocket c : getConnections())
            c.setAttachment(null);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        String userId = path.startsWith("/system?token=") ? server.userIdOf(path.substring(14)) : null;
        if (userId != null)
            conn.setAttachment("user:" + userId);
        else if (path.startsWith("/map/"))
            conn.setAttachment("map:" + path.substring(5));
        else
            conn.close(1008, "unknown socket or token");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        started.countDown();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
