// Stand-in for the network layer of the video-chat SDK (com.bairuitech.anychat): one TCP link to the
// room server (AnyChatServer), one message per line, fields separated by tabs, free text and data as Base64.
package com.bairuitech.anychat.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class RoomLink {
    public interface Receiver {
        void onMessage(String[] fields);

        /** The link ended without close() being called here. */
        void onLinkClosed();
    }

    private final Socket socket;
    private final Writer out;
    private volatile boolean closed;

    public RoomLink(String host, int port, final Receiver receiver) throws IOException {
        this(connect(host, port), receiver);
    }

    RoomLink(Socket socket, final Receiver receiver) throws IOException {
        this.socket = socket;
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        receiver.onMessage(line.split("\t", -1));
                    }
                } catch (IOException ignored) {
                }
                if (!closed) {
                    close();
                    receiver.onLinkClosed();
                }
            }
        }, "room-link");
        reader.setDaemon(true);
        reader.start();
    }

    private static Socket connect(String host, int port) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 5000);
        } catch (IOException | IllegalArgumentException e) {
            socket.close();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return socket;
    }

    public synchronized boolean send(Object... fields) {
        StringBuilder line = new StringBuilder();
        for (Object field : fields) {
            line.append(line.length() == 0 ? "" : "\t").append(field);
        }
        try {
            out.write(line.append('\n').toString());
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public static String text(String s) {
        return s == null ? "" : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String text(String[] fields, int i) {
        return i < fields.length ? new String(Base64.getDecoder().decode(fields[i]), StandardCharsets.UTF_8) : "";
    }

    public static String data(byte[] buf, int len) {
        return Base64.getEncoder().encodeToString(Arrays.copyOf(buf, Math.max(0, Math.min(len, buf.length))));
    }

    public static byte[] data(String field) {
        return Base64.getDecoder().decode(field);
    }
}
