package com.fenritec.common.player;

import android.media.MediaPlayer;
import android.net.Uri;

import com.fenritec.common.base.BaseApplication;
import com.fenritec.common.utils.ZDLog;

import java.util.ArrayList;
import java.util.List;

/** One shared MediaPlayer for short sounds: each play stops the sound before it. */
public class TTSMediaPlayer {

    private static final String TAG = "TTSMediaPlayer";
    private static TTSMediaPlayer instance;

    private MediaPlayer player;

    public static synchronized TTSMediaPlayer getIntance() {
        if (instance == null) instance = new TTSMediaPlayer();
        return instance;
    }

    /** Plays a content or android.resource:// URI. */
    public void play(Uri uri) {
        start(uri, null, null);
    }

    /** Plays a local file path or an http(s) URL. */
    public void play(String path) {
        start(null, path, null);
    }

    /** Plays the paths one after another; a path that fails is skipped. */
    public void playList(List<String> list) {
        playFrom(new ArrayList<>(list), 0);
    }

    private void playFrom(final List<String> list, final int index) {
        if (index < list.size()) start(null, list.get(index), () -> playFrom(list, index + 1));
    }

    private void start(Uri uri, String path, final Runnable next) {
        Stop();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            if (uri != null) mp.setDataSource(BaseApplication.getContext(), uri);
            else mp.setDataSource(path);
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.setOnErrorListener((p, what, extra) -> {
                ZDLog.w(TAG, "error " + what + "/" + extra + " playing " + (uri != null ? uri : path));
                return false; // then onCompletion runs, which moves on
            });
            mp.setOnCompletionListener(p -> {
                if (player != p) return;
                Stop();
                if (next != null) next.run();
            });
            mp.prepareAsync();
        } catch (Exception e) {
            ZDLog.e(TAG, "cannot play " + (uri != null ? uri : path), e);
            Stop();
            if (next != null) next.run();
        }
    }

    public void Stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
