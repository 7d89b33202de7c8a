// Stand-in for the video-chat SDK's room server: logins, rooms (by number or by name), members entering
// and leaving, text and transparent data between members, links it closes. Listens on 127.0.0.1 only and stops itself after the lifetime it is given.
package com.bairuitech.anychat.server;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AnyChatServer implements Closeable {
    /** Error codes in the LOGIN / ENTER answers (0 = success). */
    private static final int ERR_LOGIN_NAME = 200, ERR_NOT_LOGGED_IN = 201, ERR_ROOM_NUMBER = 300;

    private final ServerSocket server;
    private final Timer timer = new Timer("room-server-stop", true);
    private final List<Member> members = new ArrayList<Member>();
    private final Map<String, Integer> roomIds = new HashMap<String, Integer>();
    private int nextUserId = 1;
    private int nextNamedRoom = 900001;

    public AnyChatServer(int port, long lifetimeMillis) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        accept(server.accept());
                    } catch (IOException ignored) {
                        // closed, or a link that failed at once
                    }
                }
            }
        }, "room-server");
        acceptor.setDaemon(true);
        acceptor.start();
        timer.schedule(new TimerTask() {
            public void run() {
                close();
            }
        }, lifetimeMillis);
    }

    private synchronized void accept(Socket socket) throws IOException {
        final Member member = new Member();
        member.link = new RoomLink(socket, new RoomLink.Receiver() {
            public void onMessage(String[] fields) {
                handle(member, fields);
            }

            public void onLinkClosed() {
                gone(member);
            }
        });
        members.add(member);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized void close() {
        timer.cancel();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Member m : new ArrayList<Member>(members)) {
            m.link.close();
        }
        members.clear();
    }

    private synchronized void gone(Member m) {
        leave(m);
        members.remove(m);
    }

    private synchronized void handle(Member m, String[] f) {
        String op = f[0];
        if (op.equals("LOGIN")) {
            String name = RoomLink.text(f, 1);
            if (name.trim().isEmpty()) {
                m.link.send("LOGIN", 0, ERR_LOGIN_NAME);
            } else {
                leave(m);
                m.userId = nextUserId++;
                m.name = name;
                m.link.send("LOGIN", m.userId, 0);
            }
        } else if (op.equals("ENTER")) {
            enter(m, parse(f[1]));
        } else if (op.equals("ENTERNAME")) {
            String name = RoomLink.text(f, 1);
            Integer room = roomIds.get(name);
            if (room == null && !name.isEmpty()) {
                room = nextNamedRoom++;
                roomIds.put(name, room);
            }
            enter(m, room == null ? 0 : room);
        } else if (op.equals("LEAVE")) {
            leave(m);
        } else if (op.equals("LOGOUT")) {
            leave(m);
            m.userId = 0;
        } else if (op.equals("TEXT") && m.room > 0) {
            forward(m, parse(f[1]), "TEXT", m.userId, f[1], f[2]);
        } else if (op.equals("TRANS") && m.room > 0) {
            forward(m, parse(f[1]), "TRANS", m.userId, f[2]);
        }
    }

    private void enter(Member m, int room) {
        int error = m.userId == 0 ? ERR_NOT_LOGGED_IN : room <= 0 ? ERR_ROOM_NUMBER : 0;
        if (error != 0) {
            m.link.send("ENTER", room, error);
            return;
        }
        leave(m);
        StringBuilder others = new StringBuilder();
        int count = 1;
        for (Member o : members) {
            if (o.room == room) {
                others.append('\t').append(o.userId).append('\t').append(RoomLink.text(o.name));
                o.link.send("AT", m.userId, 1, RoomLink.text(m.name));
                count++;
            }
        }
        m.room = room;
        m.link.send("ENTER", room, "0" + others);
        m.link.send("ONLINE", count, room);
    }

    private void leave(Member m) {
        if (m.room <= 0) {
            return;
        }
        int room = m.room;
        m.room = 0;
        for (Member o : members) {
            if (o.room == room) {
                o.link.send("AT", m.userId, 0, RoomLink.text(m.name));
            }
        }
    }

    /** to == -1: everyone else in the sender's room; otherwise that member if in the room. */
    private void forward(Member from, int to, Object... message) {
        for (Member o : members) {
            if (o != from && o.room == from.room && (to == -1 || o.userId == to)) {
                o.link.send(message);
            }
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static class Member {
        RoomLink link;
        int userId;
        String name;
        int room;
    }
}
