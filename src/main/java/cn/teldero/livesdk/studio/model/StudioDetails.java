/*
 * Holds a room entry that the JSON mapper fills and that travels between Android components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and the video map carries a size prefix so that null and empty stay distinct. The getters for
 * playbacks and preview videos return an empty collection in place of null. The audio getter falls
 * back to searching the playbacks.
 */
package cn.teldero.livesdk.studio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teldero.android.framework.json.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A live room as the server lists it: its id, anchor, cover, state (0 unavailable, 1 anchor
 * away, 2 live), watch count and streams.
 */
public class StudioDetails implements Parcelable {

    @JSONField(name = "room_id")
    private String roomId;

    /** The anchor's user id. */
    @JSONField(name = "anchor_user_id")
    private String anchor;

    @JSONField(name = "avatar")
    private String avatar;

    @JSONField(name = "nickname")
    private String nickname;

    @JSONField(name = "thumbnail")
    private String thumbnail;

    @JSONField(name = "status")
    private int status;

    @JSONField(name = "watch_count")
    private long watchCount;

    @JSONField(name = "playback_audio")
    private String playbackAudio;

    @JSONField(name = "playbacks")
    private List<PlaybackInfo> playbacks;

    /** Preview streams, label → url. */
    @JSONField(name = "playback_videos")
    private Map<String, String> playbackVideos;

    public StudioDetails() {
    }

    /**
     * Must mirror writeToParcel step by step: seven strings and numbers, then the playback audio,
     * the typed list and the size-prefixed map. Any change to one side must be made to the other.
     */
    protected StudioDetails(Parcel in) {
        roomId = in.readString();
        anchor = in.readString();
        avatar = in.readString();
        nickname = in.readString();
        thumbnail = in.readString();
        status = in.readInt();
        watchCount = in.readLong();
        playbackAudio = in.readString();
        // writeTypedList writes a null list as a null marker, so playbacks comes back null, and
        // getPlaybacks then supplies an empty list.
        playbacks = in.createTypedArrayList(PlaybackInfo.CREATOR);
        int videos = in.readInt();
        // A size of -1 means the map was null and leaves it null, while 0 gives an empty map. For
        // example, with two entries, the parcel holds 2, key1, value1, key2, value2, and the
        // LinkedHashMap keeps that order.
        if (videos >= 0) {
            playbackVideos = new LinkedHashMap<>();
            for (int i = 0; i < videos; i++) {
                playbackVideos.put(in.readString(), in.readString());
            }
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getStatus() {
        return status;
    }

    public long getWatchCount() {
        return watchCount;
    }

    /** The sound-only stream: playback_audio, else the playback labelled "audio". */
    public String getPlaybackAudio() {
        // A null or empty playback_audio triggers the search. The first playback labelled "audio"
        // wins. If none matches, the stored value, null or empty, is returned.
        if (playbackAudio == null || playbackAudio.isEmpty()) {
            for (PlaybackInfo playback : getPlaybacks()) {
                if ("audio".equals(playback.getLabel())) {
                    return playback.getUrl();
                }
            }
        }
        return playbackAudio;
    }

    public List<PlaybackInfo> getPlaybacks() {
        // The empty list made for null is not stored, so adding to it does not change this room.
        return playbacks == null ? new ArrayList<PlaybackInfo>() : playbacks;
    }

    /** The room's streams, as live/playurl gives them. */
    public void setPlaybacks(List<PlaybackInfo> playbacks) {
        this.playbacks = playbacks;
    }

    /** Never null. */
    public Map<String, String> getPlaybackVideos() {
        // As with playbacks, the empty map for null is fresh each call and is not kept.
        return playbackVideos == null ? new HashMap<String, String>() : playbackVideos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(anchor);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(thumbnail);
        dest.writeInt(status);
        dest.writeLong(watchCount);
        dest.writeString(playbackAudio);
        dest.writeTypedList(playbacks);
        // -1 is the null marker that the parcel constructor checks with videos >= 0.
        if (playbackVideos == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(playbackVideos.size());
            for (Map.Entry<String, String> e : playbackVideos.entrySet()) {
                dest.writeString(e.getKey());
                dest.writeString(e.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StudioDetails> CREATOR = new Creator<StudioDetails>() {
        @Override
        public StudioDetails createFromParcel(Parcel in) {
            return new StudioDetails(in);
        }

        @Override
        public StudioDetails[] newArray(int size) {
            return new StudioDetails[size];
        }
    };
}
