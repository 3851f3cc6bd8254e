// Stand-in for the Google Cast SDK: media control of a session. Each command goes to the device as
// a JSON message on the media namespace, which the session records; the device accepts every load.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMediaClient {
    public static final String NAMESPACE = "urn:x-cast:com.google.cast.media";
    private final CastSession session;
    private MediaInfo mediaInfo;

    public interface MediaChannelResult extends Result {
    }

    public RemoteMediaClient(CastSession session) {
        this.session = session;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions options) {
        this.mediaInfo = mediaInfo;
        send(command("LOAD").put("contentId", mediaInfo.getContentId()).put("contentType", mediaInfo.getContentType())
                .put("autoplay", options.getAutoplay()).put("currentTime", options.getPlayPosition() / 1000.0d)
                .put("playbackRate", options.getPlaybackRate()).put("customData", options.getCustomData()));
        PendingResult<MediaChannelResult> pendingResult = new PendingResult<>(() -> Status.RESULT_CANCELED);
        // Success is set at once; the Cast SDK completes the result only when the receiver answers
        // the load.
        pendingResult.setResult(() -> Status.RESULT_SUCCESS);
        return pendingResult;
    }

    /**
     * play, pause, seek and stop return nothing here; the Cast SDK returns a
     * PendingResult<MediaChannelResult> from each.
     */
    public void play() {
        send(command("PLAY"));
    }

    public void pause() {
        send(command("PAUSE"));
    }

    public void seek(long position) {
        send(command("SEEK").put("currentTime", position / 1000.0d));
    }

    public void stop() {
        mediaInfo = null;
        send(command("STOP"));
    }

    private Command command(String type) {
        return new Command().put("type", type);
    }

    private void send(Command command) {
        session.sendMessage(NAMESPACE, command.json.toString());
    }

    private static final class Command {
        final JSONObject json = new JSONObject();

        Command put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }
}
