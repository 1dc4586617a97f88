/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc), a media service that no registry here serves and
 * that is not rebuilt: no audio or video flows. Its channels live in this process, so two engines
 * that join the same channel each hear onUserJoined and onFirstRemoteVideoDecoded of the other, and
 * onUserOffline when it leaves. A renderer view is a plain SurfaceView.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final ExecutorService events = Executors.newSingleThreadExecutor();
    private static int nextUid = 1000000000;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** The uids in a channel now (for a look from outside, as the SDK's console gives). */
    public static synchronized List<Integer> members(String channel) {
        List<Integer> uids = new ArrayList<>();
        List<RtcEngine> engines = channels.get(channel);
        if (engines != null) {
            for (RtcEngine engine : engines) {
                uids.add(engine.uid);
            }
        }
        return uids;
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    /** Joins a channel; uid 0 gets one made here. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : nextUid++;
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            for (RtcEngine other : members) {
                joined(this, other);
                joined(other, this);
            }
            members.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                channels.remove(channel);
            }
            for (final RtcEngine other : members) {
                final int gone = uid;
                events.execute(new Runnable() {
                    public void run() {
                        other.handler.onUserOffline(gone, 0);
                    }
                });
            }
            channel = null;
        }
        return 0;
    }

    /** Frees the engine; this stand-in holds nothing more than the channel, which leaveChannel leaves. */
    public static void destroy() {
    }

    /** Tells engine that peer is in the channel and that its first video frame came. */
    private static void joined(final RtcEngine engine, final RtcEngine peer) {
        final int peerUid = peer.uid;
        events.execute(new Runnable() {
            public void run() {
                engine.handler.onUserJoined(peerUid, 0);
                engine.handler.onFirstRemoteVideoDecoded(peerUid, 640, 480, 0);
            }
        });
    }
}
