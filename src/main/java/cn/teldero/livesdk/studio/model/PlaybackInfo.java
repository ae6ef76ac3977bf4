/*
 * Carries one stream entry, filled either from JSON or from a Parcel. The parcel constructor and
 * writeToParcel must handle the two strings in the same order, label then url.
 */
package cn.teldero.livesdk.studio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teldero.android.framework.json.annotation.JSONField;

/**
 * One stream of a room: its label ("audio" for the sound-only stream) and url.
 */
public class PlaybackInfo implements Parcelable {

    @JSONField(name = "label")
    private String label;

    @JSONField(name = "url")
    private String url;

    public PlaybackInfo() {
    }

    /**
     * Reads in the order writeToParcel writes; swapping these lines would put the url into label.
     */
    protected PlaybackInfo(Parcel in) {
        label = in.readString();
        url = in.readString();
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // There are no file descriptors among the fields, so there are no special contents to
        // flag.
        return 0;
    }

    public static final Creator<PlaybackInfo> CREATOR = new Creator<PlaybackInfo>() {
        @Override
        public PlaybackInfo createFromParcel(Parcel in) {
            return new PlaybackInfo(in);
        }

        @Override
        public PlaybackInfo[] newArray(int size) {
            return new PlaybackInfo[size];
        }
    };
}
