// Stand-in for the video-chat SDK's core object (com.bairuitech.anychat.AnyChatCoreSDK): one instance per
// process, a client of the loopback room server (server.AnyChatServer). Calls return 0 or an error code;
// answers and room events come back as callbacks posted to the main thread; every call is safe after
// Release(). User id -1 means "myself" (for TransBuffer: everyone in my room).
package com.bairuitech.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.bairuitech.anychat.server.RoomLink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnyChatCoreSDK {
    /** Options read by the screens: 38/39 capture width/height, 83 display driver (5 = Java), 95 capture driver (3 = Java). */
    private static final Map<Integer, Integer> sIntOptions = new HashMap<Integer, Integer>();
    private static final Map<Integer, String> sStringOptions = new HashMap<Integer, String>();
    private static final int INFO_VIDEO_BITRATE = 9;
    private static final int ERR_NOT_INIT = 2, ERR_NOT_CONNECTED = 3, ERR_NOT_IN_ROOM = 4, ERR_NO_SUCH_USER = 5,
            ERR_NO_DEVICE = 6, ERR_LINK_BROKEN = 100;

    static {
        sIntOptions.put(38, 640);
        sIntOptions.put(39, 480);
        sIntOptions.put(83, 5);
        sIntOptions.put(95, 3);
    }

    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
    private static AnyChatCoreSDK sInstance;

    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent baseEvent;
    private AnyChatTextMsgEvent textEvent;
    private AnyChatTransDataEvent transEvent;
    private boolean initialized;
    private int session;
    private RoomLink link;
    private int myUserId;
    private String myName;
    private int roomId = -1;
    private final LinkedHashMap<Integer, String> others = new LinkedHashMap<Integer, String>();
    private final Set<Integer> cameraOn = new HashSet<Integer>();
    private final Set<Integer> speakOn = new HashSet<Integer>();
    private final Map<Integer, Surface> surfaces = new HashMap<Integer, Surface>();
    private String capture;

    private AnyChatCoreSDK() {
    }

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnyChatCoreSDK();
        }
        return sInstance;
    }

    public void SetBaseEvent(AnyChatBaseEvent e) {
        baseEvent = e;
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent e) {
        textEvent = e;
    }

    public void SetTransDataEvent(AnyChatTransDataEvent e) {
        transEvent = e;
    }

    /** Clears each listener slot that holds this object, and only those. */
    public void removeEvent(Object listener) {
        if (baseEvent == listener) {
            baseEvent = null;
        }
        if (textEvent == listener) {
            textEvent = null;
        }
        if (transEvent == listener) {
            transEvent = null;
        }
    }

    public static int SetSDKOptionInt(int optName, int value) {
        synchronized (sIntOptions) {
            sIntOptions.put(optName, value);
        }
        return 0;
    }

    public static int SetSDKOptionString(int optName, String value) {
        synchronized (sStringOptions) {
            sStringOptions.put(optName, value);
        }
        return 0;
    }

    public static int GetSDKOptionInt(int optName) {
        synchronized (sIntOptions) {
            Integer value = sIntOptions.get(optName);
            return value == null ? 0 : value;
        }
    }

    public int InitSDK(int osVersion, int flags) {
        initialized = true;
        return 0;
    }

    public int Connect(final String ip, final int port) {
        if (!initialized) {
            return ERR_NOT_INIT;
        }
        dropLink();
        final int s = ++session;
        new Thread(new Runnable() {
            public void run() {
                RoomLink made = null;
                try {
                    made = new RoomLink(ip, port, receiver(s));
                } catch (IOException e) {
                    // reported below
                }
                final RoomLink result = made;
                handler.post(new Runnable() {
                    public void run() {
                        if (s != session) {
                            if (result != null) {
                                result.close();
                            }
                            return;
                        }
                        link = result;
                        if (baseEvent != null) {
                            baseEvent.OnAnyChatConnectMessage(result != null);
                        }
                    }
                });
            }
        }, "anychat-connect").start();
        return 0;
    }

    public int Login(String user, String password) {
        if (link == null) {
            return initialized ? ERR_NOT_CONNECTED : ERR_NOT_INIT;
        }
        myName = user;
        link.send("LOGIN", RoomLink.text(user), RoomLink.text(password));
        return 0;
    }

    public int EnterRoom(int roomId, String password) {
        if (link == null) {
            return initialized ? ERR_NOT_CONNECTED : ERR_NOT_INIT;
        }
        link.send("ENTER", roomId, RoomLink.text(password));
        return 0;
    }

    public int EnterRoomEx(String roomName, String password) {
        if (link == null) {
            return initialized ? ERR_NOT_CONNECTED : ERR_NOT_INIT;
        }
        link.send("ENTERNAME", RoomLink.text(roomName), RoomLink.text(password));
        return 0;
    }

    /** The other users in my room, in the order they came in. */
    public int[] GetOnlineUser() {
        int[] ids = new int[others.size()];
        int i = 0;
        for (int id : others.keySet()) {
            ids[i++] = id;
        }
        return ids;
    }

    public String GetUserName(int userId) {
        if (userId == -1 || (userId == myUserId && myUserId != 0)) {
            return myName;
        }
        return others.get(userId);
    }

    public int LeaveRoom(int roomId) {
        if (this.roomId == -1 || link == null) {
            return ERR_NOT_IN_ROOM;
        }
        link.send("LEAVE");
        leftRoom();
        return 0;
    }

    public int Logout() {
        if (link == null) {
            return ERR_NOT_CONNECTED;
        }
        link.send("LOGOUT");
        dropLink();
        return 0;
    }

    public int Release() {
        session++;
        dropLink();
        initialized = false;
        return 0;
    }

    /** 0 = no such user (or not in a room), 1 = present with the camera closed, 2 = camera open. */
    public int GetCameraState(int userId) {
        int id = self(userId);
        if (roomId == -1 || (id != myUserId && !others.containsKey(id))) {
            return 0;
        }
        return cameraOn.contains(id) ? 2 : 1;
    }

    public int GetUserVideoWidth(int userId) {
        return GetCameraState(userId) == 2 ? GetSDKOptionInt(38) : 0;
    }

    public int GetUserVideoHeight(int userId) {
        return GetCameraState(userId) == 2 ? GetSDKOptionInt(39) : 0;
    }

    /**
     * This stub ignores the four position arguments and keeps only the surface for each user,
     * whereas the SDK's SetVideoPos places that user's video within the given rectangle.
     */
    public int SetVideoPos(int userId, Surface surface, int left, int top, int right, int bottom) {
        if (GetCameraState(userId) == 0) {
            return ERR_NO_SUCH_USER;
        }
        surfaces.put(self(userId), surface);
        return 0;
    }

    /** Capture devices as "Camera<n>:Front" / "Camera<n>:Back". */
    public String[] EnumVideoCapture() {
        List<String> names = new ArrayList<String>();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            names.add("Camera" + i + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? ":Front" : ":Back"));
        }
        return names.toArray(new String[0]);
    }

    public int SelectVideoCapture(String deviceName) {
        for (String name : EnumVideoCapture()) {
            if (name.equals(deviceName)) {
                capture = name;
                return 0;
            }
        }
        return ERR_NO_DEVICE;
    }

    /** Info 9: video bit rate in bytes per second of an open camera (frame size / 8 at the capture size). */
    public int QueryUserStateInt(int userId, int infoName) {
        if (infoName != INFO_VIDEO_BITRATE) {
            return 0;
        }
        // The stub derives the rate from the capture size, 640 × 480 / 8 = 38400 with the default
        // options, and gives 0 for any other info name, whereas the SDK reports the rate it
        // actually measures.
        return GetUserVideoWidth(userId) * GetUserVideoHeight(userId) / 8;
    }

    public int UserCameraControl(int userId, int open) {
        return control(cameraOn, userId, open);
    }

    public int UserSpeakControl(int userId, int open) {
        return control(speakOn, userId, open);
    }

    public int TransBuffer(int userId, byte[] buf, int len) {
        if (link == null || roomId == -1) {
            return ERR_NOT_IN_ROOM;
        }
        link.send("TRANS", userId, RoomLink.data(buf, len));
        return 0;
    }

    private int control(Set<Integer> on, int userId, int open) {
        if (GetCameraState(userId) == 0) {
            return roomId == -1 ? ERR_NOT_IN_ROOM : ERR_NO_SUCH_USER;
        }
        if (open != 0) {
            on.add(self(userId));
        } else {
            on.remove(self(userId));
        }
        return 0;
    }

    private int self(int userId) {
        return userId == -1 ? myUserId : userId;
    }

    private void leftRoom() {
        roomId = -1;
        others.clear();
        cameraOn.clear();
        speakOn.clear();
        surfaces.clear();
    }

    private void dropLink() {
        if (link != null) {
            link.close();
            link = null;
        }
        leftRoom();
        myUserId = 0;
    }

    private RoomLink.Receiver receiver(final int s) {
        return new RoomLink.Receiver() {
            public void onMessage(final String[] fields) {
                post(s, new Runnable() {
                    public void run() {
                        dispatch(fields);
                    }
                });
            }

            public void onLinkClosed() {
                post(s, new Runnable() {
                    public void run() {
                        link = null;
                        leftRoom();
                        if (baseEvent != null) {
                            baseEvent.OnAnyChatLinkCloseMessage(ERR_LINK_BROKEN);
                        }
                    }
                });
            }
        };
    }

    /** Runs on the main thread unless the link has been dropped or the SDK released meanwhile. */
    private void post(final int s, final Runnable r) {
        handler.post(new Runnable() {
            public void run() {
                if (s == session && link != null) {
                    r.run();
                }
            }
        });
    }

    private void dispatch(String[] f) {
        String op = f[0];
        if (op.equals("LOGIN")) {
            int id = Integer.parseInt(f[1]), error = Integer.parseInt(f[2]);
            if (error == 0) {
                myUserId = id;
            }
            if (baseEvent != null) {
                baseEvent.OnAnyChatLoginMessage(id, error);
            }
        } else if (op.equals("ENTER")) {
            int room = Integer.parseInt(f[1]), error = Integer.parseInt(f[2]);
            if (error == 0) {
                leftRoom();
                roomId = room;
                for (int i = 3; i + 1 < f.length; i += 2) {
                    others.put(Integer.parseInt(f[i]), RoomLink.text(f, i + 1));
                }
            }
            if (baseEvent != null) {
                baseEvent.OnAnyChatEnterRoomMessage(room, error);
            }
        } else if (op.equals("ONLINE")) {
            if (baseEvent != null) {
                baseEvent.OnAnyChatOnlineUserMessage(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
            }
        } else if (op.equals("AT")) {
            int id = Integer.parseInt(f[1]);
            boolean enter = f[2].equals("1");
            if (enter) {
                others.put(id, RoomLink.text(f, 3));
            } else {
                others.remove(id);
                cameraOn.remove(id);
                speakOn.remove(id);
            }
            if (baseEvent != null) {
                baseEvent.OnAnyChatUserAtRoomMessage(id, enter);
            }
        } else if (op.equals("TEXT")) {
            if (textEvent != null) {
                textEvent.OnAnyChatTextMessage(Integer.parseInt(f[1]), Integer.parseInt(f[2]), false, RoomLink.text(f, 3));
            }
        } else if (op.equals("TRANS")) {
            byte[] data = RoomLink.data(f[2]);
            if (transEvent != null) {
                transEvent.OnAnyChatTransBuffer(Integer.parseInt(f[1]), data, data.length);
            }
        }
    }
}
