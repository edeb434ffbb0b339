/*
 * Keeps one shared 60-second countdown per integer id in a static map, so screens that use the
 * same id see the same remaining time. A Timer ticks through a main-looper Handler and passes each
 * value through its TimeChange to the registered watchers.
 */
package com.weldatra.paysdk.view.util;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.weldatra.paysdk.observer.SecondsWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码倒计时。同一个编号共用一个倒计时：1 登录、找回密码；2 绑定手机、升级账号、实名认证；3 解绑手机。
 */
public class TimeFactory {
    private static final SparseArray<Timer> TIMERS = new SparseArray<Timer>();

    /**
     * Timers are created on first use and never removed, so a later call with the same id returns
     * the running timer and its watchers.
     */
    public static synchronized Timer creator(int id) {
        Timer timer = TIMERS.get(id);
        if (timer == null) {
            timer = new Timer();
            TIMERS.put(id, timer);
        }
        return timer;
    }

    /**
     * 60 秒倒计时，在主线程每秒通知一次 "59" … "1"，最后通知 "0" 表示结束。
     */
    public static class Timer {
        private static final int TOTAL_SECONDS = 60;
        /**
         * Bound to the main looper, so every tick and every watcher callback runs on the main
         * thread, whichever thread calls Start.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final TimeChange timeChange = new TimeChange();
        private int secondsLeft;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                secondsLeft--;
                timeChange.notifyWatchers(String.valueOf(secondsLeft));
                if (secondsLeft > 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        public TimeChange getTimeChange() {
            return timeChange;
        }

        /** 开始（或重新开始）倒计时 */
        public void Start() {
            // Removing pending ticks first means a restart does not run two tick chains at once.
            handler.removeCallbacks(tick);
            secondsLeft = TOTAL_SECONDS;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On the main thread the first value (59) is sent at once. From any other thread
                // it is posted instead, and the later ticks follow a second apart.
                tick.run();
            } else {
                handler.post(tick);
            }
        }

        /** 停止倒计时，不再通知 */
        public void cancel() {
            handler.removeCallbacks(tick);
            // Nothing is sent on cancel, so watchers keep the last number they received.
            secondsLeft = 0;
        }
    }

    /**
     * 倒计时的观察者列表，同一个观察者只记一次。
     */
    public static class TimeChange {
        private final List<SecondsWatcher> watchers = new ArrayList<SecondsWatcher>();

        public synchronized void addWatcher(SecondsWatcher watcher) {
            if (!watchers.contains(watcher)) {
                watchers.add(watcher);
            }
        }

        public synchronized void removeWatcher(SecondsWatcher watcher) {
            watchers.remove(watcher);
        }

        private void notifyWatchers(String seconds) {
            List<SecondsWatcher> copy;
            synchronized (this) {
                // Callbacks run over a copy, so a watcher can remove itself in updateSeconds, and
                // the lock is not held while callbacks run.
                copy = new ArrayList<SecondsWatcher>(watchers);
            }
            for (SecondsWatcher watcher : copy) {
                watcher.updateSeconds(seconds);
            }
        }
    }
}
