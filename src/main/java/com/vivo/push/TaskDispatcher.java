package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the handlers' follow-up work (showing a notification, the app's callbacks) on the
 * main thread.
 */
public final class TaskDispatcher {
    private TaskDispatcher() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void postTask(Runnable task) {
        post(task);
    }

    public static void dispatch(Runnable task) {
        post(task);
    }

    /** Runs at once when already on the main thread. */
    public static void runTask(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
