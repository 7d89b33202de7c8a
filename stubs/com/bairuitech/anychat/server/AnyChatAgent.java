// Stand-in for the agent's desk of the video-chat system: another client of the room server
// (AnyChatServer) that logs in, enters a room, sends text and transparent data (URL-encoded UTF-8, as the
// desk does) to the others and keeps what they send it. Tests drive it.
package com.bairuitech.anychat.server;

import java.io.Closeable;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AnyChatAgent implements RoomLink.Receiver, Closeable {
    private final RoomLink link;
    private final BlockingQueue<String[]> answers = new LinkedBlockingQueue<String[]>();
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private final int userId;

    public AnyChatAgent(String host, int port, String name) throws IOException {
        link = new RoomLink(host, port, this);
        link.send("LOGIN", RoomLink.text(name), RoomLink.text(""));
        userId = Integer.parseInt(answer("LOGIN")[1]);
    }

    public int getUserId() {
        return userId;
    }

    public void enterRoom(int roomId) throws IOException {
        link.send("ENTER", roomId, RoomLink.text(""));
        String error = answer("ENTER")[2];
        if (!error.equals("0")) {
            throw new IOException("enter room " + roomId + ": " + error);
        }
    }

    public void leaveRoom() {
        link.send("LEAVE");
    }

    public void sendText(String text) {
        link.send("TEXT", -1, RoomLink.text(text));
    }

    public void sendTrans(String text) throws IOException {
        byte[] data = URLEncoder.encode(text, "UTF-8").getBytes(StandardCharsets.UTF_8);
        link.send("TRANS", -1, RoomLink.data(data, data.length));
    }

    /** Transparent data the others sent to this desk, as text, in arrival order. */
    public List<String> getReceived() {
        return received;
    }

    public void close() {
        link.close();
    }

    public void onMessage(String[] fields) {
        if (fields[0].equals("TRANS")) {
            received.add(new String(RoomLink.data(fields[2]), StandardCharsets.UTF_8));
        } else {
            answers.add(fields);
        }
    }

    public void onLinkClosed() {
    }

    private String[] answer(String op) throws IOException {
        try {
            for (String[] f; (f = answers.poll(5, TimeUnit.SECONDS)) != null; ) {
                if (f[0].equals(op)) {
                    return f;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        throw new IOException("no " + op + " answer");
    }
}
