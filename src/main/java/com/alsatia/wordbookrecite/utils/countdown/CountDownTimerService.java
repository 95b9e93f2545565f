/*
 * Runs a one-second countdown on a java.util.Timer and reports each tick and the end to one
 * listener. start sets the listener and the starting time and returns the shared instance, and
 * startTimer, pauseTimer and stopTimer then drive it. The remaining time, initial time and
 * listener are static, so they outlive the instance, while state and timer belong to it.
 */
package com.alsatia.wordbookrecite.utils.countdown;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimerService extends Service {
    public static CountDownTimerService instance;
    private static long initialTime;
    private static long remainingTime = 0L;
    private static final long TICK_INTERVAL = 1 * 1000L;
    private int state = CountDownState.STATE_RESET;

    private static CountDownListener listener;
    private Timer timer;
    private CountDownTask task;

    public static CountDownTimerService start(CountDownListener countDownListener, long initialTime) {
        if (instance == null) {
            instance = new CountDownTimerService();
        }
        setListener(countDownListener);

        CountDownTimerService.initialTime = initialTime;
        // The remaining time is refilled only when it is zero, so after a pause a new start call
        // keeps the time left.
        if (remainingTime == 0) {
            remainingTime = CountDownTimerService.initialTime;
        }

        return instance;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public int getState() {
        return state;
    }

    public void startTimer() {
        scheduleTimer();
        state = CountDownState.STATE_RUNNING;
    }

    public void pauseTimer() {
        timer.cancel();
        state = CountDownState.STATE_PAUSED;
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            resetTime();
            // The listener gets one tick after the reset so it can show the full time again.
            listener.onTick();
        }
    }

    public static void setListener(CountDownListener countDownListener) {
        listener = countDownListener;
    }

    private void resetTime() {
        remainingTime = initialTime;
        state = CountDownState.STATE_RESET;
    }

    private void scheduleTimer() {
        timer = new Timer();
        task = new CountDownTask();
        timer.scheduleAtFixedRate(task, 0, TICK_INTERVAL);
    }


    private class CountDownTask extends TimerTask {
        @Override
        public void run() {
            // This runs on the Timer's background thread, and the first run comes at once. With
            // initialTime 3000, the ticks show 2000, 1000 and 0, and finish fires on the third
            // tick.
            remainingTime = remainingTime - TICK_INTERVAL;
            Log.d("timmer", remainingTime + "");
            listener.onTick();
            if (remainingTime == 0) {
                listener.onFinish();
                cancel();
                resetTime();
            }
        }
    }

}
