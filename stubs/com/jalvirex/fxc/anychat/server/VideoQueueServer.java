// Stand-in for the account-opening backend's video-witness queue service: answers the app's multipart form
// posts (funcNo 501301 apply, 501302 cancel, 501303 record step) with the JSON the queue screen reads.
// Anonymous customers wait ahead of the first applicant, one is served per poll; at the head of the queue
// an applicant is shown position 1, then "-1" (agent confirming), then matched to a free agent ("0" with
// server_roomNo = room server address and a new room number) or "-999" while every agent is busy.
// Listens on 127.0.0.1 only and stops itself after the lifetime it is given.
package com.jalvirex.fxc.anychat.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoQueueServer implements Closeable {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer http;
    private final Timer timer = new Timer("queue-server-stop", true);
    private final String roomServer;
    private final String[] agents;
    private final LinkedList<String> queue = new LinkedList<String>();
    private final Map<String, Integer> headPolls = new HashMap<String, Integer>();
    private final Map<String, Integer> rooms = new HashMap<String, Integer>();
    private final Map<String, String> servedBy = new HashMap<String, String>();
    private final List<String> log = new CopyOnWriteArrayList<String>();
    private int nextRoom;

    /**
     * @param roomServer "host:port" of the room server the matched applicants are sent to
     * @param agents     names of the agents on duty (none: no agent online)
     */
    public VideoQueueServer(String roomServer, int firstRoom, int ahead, String[] agents, long lifetimeMillis) throws IOException {
        this.roomServer = roomServer;
        this.nextRoom = firstRoom;
        this.agents = agents;
        for (int i = 0; i < ahead; i++) {
            queue.add("#" + i);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(form(exchange)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        http.start();
        timer.schedule(new TimerTask() {
            public void run() {
                close();
            }
        }, lifetimeMillis);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/servlet/json";
    }

    /** The room an applicant was matched to, or -1. */
    public synchronized int roomOf(String userId) {
        Integer room = rooms.get(userId);
        return room == null ? -1 : room;
    }

    /** "cancel <user_id>[ <abnormal_exit>]" and "step <user_id> <step_desc>" lines, in arrival order. */
    public List<String> getLog() {
        return log;
    }

    public void close() {
        timer.cancel();
        http.stop(0);
    }

    private synchronized String answer(Map<String, String> p) {
        String funcNo = String.valueOf(p.get("funcNo"));
        String user = p.get("user_id");
        if (user == null || user.isEmpty()) {
            return "{\"error_no\":-999,\"error_info\":\"用户未登录\",\"results\":[]}";
        }
        if (funcNo.equals("501303")) {
            log.add("step " + user + " " + p.get("step_desc"));
            return "{\"error_no\":0,\"error_info\":\"\",\"results\":[]}";
        }
        if (funcNo.equals("501302")) {
            log.add("cancel " + user + (p.containsKey("abnormal_exit") ? " " + p.get("abnormal_exit") : ""));
            boolean known = queue.remove(user) | servedBy.values().remove(user);
            headPolls.remove(user);
            return known ? "{\"error_no\":0,\"error_info\":\"\",\"results\":[]}"
                    : "{\"error_no\":-1,\"error_info\":\"用户不在排队中\",\"results\":[]}";
        }
        if (!funcNo.equals("501301")) {
            return "{\"error_no\":-1,\"error_info\":\"未知功能号 " + json(funcNo) + "\",\"results\":[]}";
        }
        if (agents.length == 0) {
            return apply("false", "", "", "");
        }
        if (servedBy.containsValue(user)) {
            return apply("true", "0", roomServer + ":" + rooms.get(user), staffTips(user));
        }
        if (!queue.contains(user)) {
            queue.add(user);
        } else if (queue.getFirst().startsWith("#")) {
            queue.removeFirst();
        }
        int index = queue.indexOf(user);
        if (index > 0) {
            return apply("true", String.valueOf(index + 1), "", "");
        }
        Integer polls = headPolls.get(user);
        polls = polls == null ? 1 : polls + 1;
        headPolls.put(user, polls);
        if (polls == 1) {
            return apply("true", "1", "", "");
        }
        if (polls == 2) {
            return apply("true", "-1", "", "");
        }
        for (String agent : agents) {
            if (!servedBy.containsKey(agent)) {
                servedBy.put(agent, user);
                rooms.put(user, nextRoom++);
                queue.remove(user);
                headPolls.remove(user);
                return apply("true", "0", roomServer + ":" + rooms.get(user), staffTips(user));
            }
        }
        return apply("true", "-999", "", "");
    }

    private String staffTips(String user) {
        for (Map.Entry<String, String> served : servedBy.entrySet()) {
            if (served.getValue().equals(user)) {
                return "见证人员 " + served.getKey();
            }
        }
        return "";
    }

    private static String apply(String staffExist, String location, String roomNo, String tips) {
        return "{\"error_no\":0,\"error_info\":\"\",\"results\":[{\"staff_exist\":\"" + staffExist + "\",\"queue_location\":\""
                + location + "\",\"server_roomNo\":\"" + json(roomNo) + "\",\"staff_tips\":\"" + json(tips) + "\"}]}";
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** The fields of a multipart/form-data body. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return fields;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(type.substring(b + 9).replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (split > 0 && name.find() && name.start() < split && part.endsWith("\r\n")) {
                String value = part.substring(split + 4, part.length() - 2);
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
