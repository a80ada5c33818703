package com.zalnenor.clarin.oletv.common;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the error panel through the handler (arg1 1) and hides it again (arg1 0) after a while.
 */
public class ThreadWorker extends Thread {
    private static final long SHOW_MILLIS = 3000;
    private Handler handler;

    public ThreadWorker(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendMessage(handler.obtainMessage(0, 1, 0));
        try {
            Thread.sleep(SHOW_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        handler.sendMessage(handler.obtainMessage(0, 0, 0));
    }
}
