/*
 * Plays one looping background track at a time through a single MediaPlayer, shared via
 * getInstance, and records a play state. The context captured when the instance is created is used
 * for every MediaPlayer.create call.
 */
package com.ixrovik.zatsugaku.utility;

import android.content.Context;
import android.media.MediaPlayer;

public class BgmPlayer {

    public enum PlayState {
        PLAYING,
        STOP_REQUESTED,
        STOPPED
    }

    MediaPlayer mediaPlayer;
    PlayState state = PlayState.STOPPED;
    int currentResId = 0;

    Context context;
    static BgmPlayer instance;
    public BgmPlayer(Context c) {
        context = c;
    }

    public static BgmPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new BgmPlayer(context);
        }
        return instance;
    }

    public PlayState getState() {
        return state;
    }
    // resIdが-1なら再生中のBGMを停止する
    public void play(int resId, Boolean start) {
        if (resId != -1) {
            if (currentResId != resId) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = MediaPlayer.create(context, resId);
                mediaPlayer.setLooping(true);
                mediaPlayer.seekTo(0);
                if (start == true) {
                    mediaPlayer.start();
                }

                currentResId = resId;
            }
            state = PlayState.PLAYING;
        }
        else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
                state = PlayState.STOPPED;
                currentResId = -1;
            }
        }
    }

    public void setState(PlayState state) {
        this.state = state;
    }
}
