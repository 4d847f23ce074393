/*
 * Runs a one-second countdown on the main looper, writing each remaining value into a TextView
 * through a format string and restoring a fixed text at zero. startTiming resets and starts the
 * loop, removeTime ends it and notifies the callback, stopTime cancels silently. setTextView must
 * be called before startTiming, since every tick writes to that view.
 */
package code.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 验证码倒计时: 每秒把剩余秒数按format显示在TextView上，归零后恢复endText
 */
public class Timing {
    private int seconds;
    private String format;
    private String endText;
    private int remain;
    private TextView textView;
    private TimingComplete timingComplete;
    /**
     * Bound to the main looper so ticks run on the UI thread whichever thread starts the timer.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With seconds = 3 the view shows 3, 2 and 1 a second apart, and the fourth tick,
            // three seconds after start, restores endText.
            if (remain <= 0) {
                removeTime();
                return;
            }
            textView.setText(String.format(format, remain));
            remain--;
            handler.postDelayed(this, 1000);
        }
    };

    public Timing(int seconds, String format, String endText) {
        this.seconds = seconds;
        this.format = format;
        this.endText = endText;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setTimingComplete(TimingComplete timingComplete) {
        this.timingComplete = timingComplete;
    }

    public void startTiming() {
        // Clearing pending ticks first keeps a restart from running two loops at double speed.
        handler.removeCallbacks(tick);
        remain = seconds;
        if (timingComplete != null)
            timingComplete.onStart();
        // The first tick runs synchronously so the first number appears at once rather than after
        // a second.
        tick.run();
    }

    /**
     * 取消倒计时并恢复按钮文字，回调onComplete
     */
    public void removeTime() {
        handler.removeCallbacks(tick);
        textView.setText(endText);
        if (timingComplete != null)
            timingComplete.onComplete();
    }

    /**
     * 只取消倒计时(页面销毁时)
     */
    public void stopTime() {
        // Leaves the text and callback untouched, unlike removeTime.
        handler.removeCallbacks(tick);
    }

    public interface TimingComplete {
        void onStart();

        void onComplete();
    }
}
