/*
 * Loads a fixed set of short sound effects into a SoundPool and plays them by position, through
 * one instance from getInstance. loadSounds has to run first: it creates the pool and fills
 * loadedIds on a background thread, and play does nothing until that list has entries. The SoundId
 * enum names positions in soundResIds, which are also positions in loadedIds.
 */
package com.ixrovik.zatsugaku.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.ixrovik.zatsugaku.R;

import java.util.ArrayList;

public class SoundEffects {
    private SoundPool soundPool = null;
    private ArrayList<Integer> loadedIds = null;
    private Context context;
    static SoundEffects instance;
    /**
     * Order matters: loadedIds is filled in this order and SoundId indexes refer to it, so adding
     * or moving an entry means updating SoundId.
     */
    public static final int[] soundResIds = {
            R.raw.btn1,
            R.raw.btn2,
            R.raw.ok,
            R.raw.ng,
            R.raw.failure,
            R.raw.levelup,
            R.raw.success
    };
    // soundResIdsの配列の要素に対応する。
    public enum SoundId {
        SE_BUTTON1(0),
        SE_BUTTON2(1),
        SE_OK(2),
        SE_NG(3),
        SE_FAILURE(4),
        SE_LEVELUP(5),
        SE_SUCCESS(6)
        ;

        private final int index;

        private SoundId(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

    }

    public SoundEffects(Context context) {

        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool createSoundPool(int maxStreams) {

        // SoundPoolのコンストラクタは非推奨なので、LOLLIPOP以降はSoundPool.Builderを使う。
        // LOLLIPOPで導入されたAudioAttributes
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the pool plays on the music stream; the third argument, source
            // quality, is 0.
            return new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            return new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(maxStreams).build();
        }
    }

    public static SoundEffects getInstance(Context context) {
        if (instance == null) {
            instance = new SoundEffects(context);
        }
        return instance;
    }

    /*enable == trueの時だけ、読み込み済みの効果音を再生する*/
    public void play(int index, boolean enable) {
        // Nothing plays when enable is false, before loadSounds has created the list, or while it
        // is empty; an index at or past the list's size is also skipped, so SE_SUCCESS (6) needs
        // all seven loads added.
        if (enable == true && loadedIds != null && loadedIds.size() > 0) {
            if (loadedIds.size() > index) {
                // play(SoundPoolのサウンドID, 左チャンネルのボリューム(0.0～1.0)、右チャンネルのボリューム（0.0～1.0）、優先度（0：最低）、ループ（-1で無限ループ、1以上の数でプレイ回数）、再生速度（1.0が通常、2.0で2倍速)
                soundPool.play(loadedIds.get(index), 1.0f, 1.0f, 1, 0, 1.0f);
            }
        }
    }

    public void loadSounds(Context context) {
        this.context = context;
        // soundPoolがまだ生成されていない時だけ読み込む
        if (soundPool == null) {
            // AsyncTaskで別スレッドで読み込む
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... pars) {
                    Log.v("task1", "start!!!");
                    // soundResIds.length is 7, so up to seven effects can sound at once.
                    soundPool = createSoundPool(soundResIds.length /* 要素数　これ以上同時に再生することはないはず*/);
                    loadedIds = new ArrayList<Integer>();
                    for (int i = 0; i < soundResIds.length; ++i) {
                        // load returns the pool's own sound ID, so loadedIds.get(i) maps position
                        // i in soundResIds to the ID that play needs; loading uses the application
                        // context.
                        loadedIds.add(soundPool.load(SoundEffects.this.context.getApplicationContext(), soundResIds[i], 0));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    Log.v("task1", "done!!!");
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }

}
