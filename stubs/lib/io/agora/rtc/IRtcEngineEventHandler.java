/*
 * Stand-in for the Agora RTC SDK's event handler (see io.agora.rtc.RtcEngine): the callbacks the
 * call screens override. They come on the stand-in engine's own thread, as the SDK's do.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onUserJoined(int uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
