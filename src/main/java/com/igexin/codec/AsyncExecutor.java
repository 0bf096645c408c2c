/*
 * Gives the app one shared task executor, created lazily, whose methods forward frames, packets
 * and alarm settings to the inherited AlarmTaskManager calls. start registers a context, either
 * the given one or one found through InvokeUtil, and the no-argument form skips this once the
 * inherited initialized flag is set. The send overloads do not use this executor's queue: they
 * wrap a packet and session key in a ConcreteTextFrame and hand it to ConnectionManager.
 */
package com.igexin.codec;

import android.content.Context;

import com.igexin.b.a.b.a.transport.ConcreteTextFrame;
import com.igexin.base.core.task.AlarmTaskManager;
import com.igexin.base.core.task.Frame;
import com.igexin.base.core.task.api.EncodedPacket;
import com.igexin.base.runtime.frame.FrameSink;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.protocol.BasePacket;
import com.igexin.push.transport.SendCallback;
import com.igexin.util.log.DebugLog;

import java.util.concurrent.TimeUnit;

// The task executor (AlarmTaskManager) under the name its callers use.
public class AsyncExecutor extends AlarmTaskManager {
    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile AsyncExecutor instance;
    /**
     * Built with this executor during construction, so each instance has its own sink tied to it.
     */
    public final FrameSink<Frame> frameSink = new FrameSink<>(this);

    protected AsyncExecutor() {
    }

    public static AsyncExecutor getInstance() {
        // The first check avoids taking the lock on every call; the second, under the lock, stops
        // two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (AsyncExecutor.class) {
                if (instance == null) {
                    instance = new AsyncExecutor();
                }
            }
        }
        return instance;
    }

    public static void log(String message) {
        DebugLog.log(message);
    }

    public static void reset() {
        AsyncExecutor executor = getInstance();
        // Removes every queued task of class Frame from the shared queue; it does not stop a task
        // that is already running.
        executor.taskQueue.removeByClass(Frame.class);
    }

    // Starts the dispatch thread and registers the alarm receiver.
    public final void start(Context context) {
        register(context);
    }

    public final void start() {
        if (!initialized) {
            // Registration uses whatever context InvokeUtil can find, so this form works without
            // the caller holding a Context.
            register(InvokeUtil.findAppContext());
        }
    }

    public final boolean execute(Frame frame, boolean immediate, boolean prioritized) {
        return executeTask(frame, immediate, prioritized);
    }

    public final boolean execute(Frame frame, boolean immediate) {
        return executeTask(frame, immediate, false);
    }

    /**
     * The three-argument submit goes to executeTask, exactly like execute, while the shorter
     * submit forms go to submitTask.
     */
    public final boolean submit(Frame frame, boolean immediate, boolean prioritized) {
        return executeTask(frame, immediate, prioritized);
    }

    public final boolean submit(Frame frame, boolean prioritized) {
        return submitTask(frame, prioritized);
    }

    public final boolean submit(Frame frame) {
        return submitTask(frame, false);
    }

    /**
     * Hands the packet to the inherited requeue call, not to a plain submit.
     */
    public final boolean enqueue(EncodedPacket packet) {
        return requeueFailed(packet);
    }

    public final void flush() {
        interruptDispatch();
    }

    public final void scheduleAt(long triggerAt) {
        setRepeatAlarm(triggerAt);
    }

    public final void cancelScheduled() {
        cancelRepeatAlarm();
    }

    // Queues a packet for the link's writer; the frame is returned, or null when it can't be queued.
    public final Object send(String address, String sessionKey, BasePacket packet) {
        // A null address or packet queues nothing and gives null; a null sessionKey is still
        // accepted.
        if (address == null || packet == null) {
            return null;
        }
        // The frame's second constructor argument is always null here; the payload and key are set
        // after construction.
        ConcreteTextFrame frame = new ConcreteTextFrame(address, null);
        frame.payload = packet;
        frame.param = sessionKey;
        // Nothing is queued on this executor; ConnectionManager's writer owns the frame from here
        // on.
        com.igexin.b.a.b.a.transport.ConnectionManager.getInstance().enqueue(frame);
        return frame;
    }

    // As send(), and the frame waits up to timeoutSeconds for its answer.
    public final Object send(String address, String sessionKey, BasePacket packet, int timeoutSeconds, SendCallback callback) {
        if (address == null || packet == null) {
            return null;
        }
        ConcreteTextFrame frame = new ConcreteTextFrame(address, null);
        frame.payload = packet;
        frame.param = sessionKey;
        // The timeout is stored in the frame's delay field as a count of seconds.
        frame.delay = timeoutSeconds;
        frame.policy = callback;
        // The callback fills both policy and owner, so the frame reaches it through either field.
        frame.owner = callback;
        com.igexin.b.a.b.a.transport.ConnectionManager.getInstance().enqueue(frame);
        return frame;
    }
}
