// Stand-in for PLDroidPlayer (a video player that can't be had here): the player's options, which
// a player that decodes nothing takes and does not keep.
package com.pili.pldroid.player;

public class AVOptions {

    public void setInteger(String key, int value) {
    }
}
