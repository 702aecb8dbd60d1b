/*
 * Moves a MediaPlayer to a given millisecond position on a background thread, so seeks triggered
 * by range changes do not run on the UI thread.
 */
package com.prisario.photoeditor.videoeditor;

import android.media.MediaPlayer;
import android.os.AsyncTask;

public final class SeekPlayerTask extends AsyncTask<String, Void, String> {
    private final MediaPlayer player;
    private int seekPosition;

    /**
     * 构造函数，初始化所需参数
     *
     * @param player 要执行操作的播放器
     * @param pos    跳转位置，单位为毫秒
     */
    public SeekPlayerTask(MediaPlayer player, int pos) {
        this.player = player;
        this.seekPosition = pos;
    }

    @Override
    protected String doInBackground(String... param) {
        // Locking on the player makes seeks on the same player from parallel executor threads run
        // one at a time.
        synchronized (player) {
            if (player != null) {
                player.seekTo(seekPosition);
            }
        }
        return null;
    }
}
