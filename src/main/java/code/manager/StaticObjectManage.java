/*
 * Holds process-wide media, handler and context references in public static fields that any code
 * may read or replace. LocationManage reads mHandler to post and cancel its delayed stop.
 */
package code.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import code.common.RunMiddle;

import java.util.ArrayList;

/**
 * 辅助类
 */
public class StaticObjectManage {
    /*声音录制*/
    public static MediaRecorder mMediaRecorder;

    /*媒体音频*/
    public static MediaPlayer mMediaPlayer;

    /*消息机制*/
    public static Handler mHandler;

    /*全局线程*/
    public static Runnable mRun;

    /*中间*/
    public static ArrayList<RunMiddle> adMiddleRuns;

    /**
     * Only holds what code assigns here; getContext returns null until that happens.
     */
    public static Context context;

    /*手动控制心跳*/
    public static boolean isReceiveSurvival = false;

    public static Context getContext() {
        return context;
    }
}
