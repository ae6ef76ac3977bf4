// Stand-in for PLDroidPlayer (a video player that can't be had here): hears playback errors.
package com.pili.pldroid.player;

public interface PLOnErrorListener {

    /** The stand-in reports this when started with no video path. */
    int ERROR_CODE_OPEN_FAILED = -2;

    boolean onError(int errorCode);
}
