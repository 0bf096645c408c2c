/*
 * Keeps one shared push-socket connection and a set of delayed outbound frames. startConnector
 * launches a ConnectTask whose callbacks post messages to the handler, and onSocketConnected then
 * wires a SocketReader to the socket's input and a PacketSender to its output, both fed by the
 * same eventSink. Frames with a positive delay and a policy are parked in pendingTasks, sorted by
 * deadline, and an alarm is set through AsyncExecutor. dispatchTasks later runs due frames and
 * re-arms the alarm, while clearPending runs all of them at once. Errors from connector, reader or
 * writer all go through scheduleFlush, which posts a single stop message until resetFlushFlag
 * clears its flag.
 */
package com.igexin.b.a.b.a.transport;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.DebugLog;
import com.igexin.codec.AsyncExecutor;
import com.igexin.codec.PipelineStage;
import com.igexin.base.lib.net.socket.transport.callback.ConnectCallback;
import com.igexin.base.lib.net.socket.transport.callback.ReaderCallback;
import com.igexin.base.lib.net.socket.transport.callback.TaskCallback;
import com.igexin.base.core.task.AlarmTaskManager;
import com.igexin.base.core.task.Frame;
import com.igexin.push.conn.ReconnectController;
import com.igexin.push.core.DbHolder;
import com.igexin.push.check.DeviceUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectionManager {
    private static final String EMPTY_TAG;

    /**
     * Shared lock guarding pendingTasks and the nextDelayMillis updates made while scheduling or
     * dispatching.
     */
    public static final Object monitor;

    /**
     * A frame's deadline is its delay in seconds converted to milliseconds, plus scheduledAt.
     * Example: delay 5 with scheduledAt 1000 gives 6000, and delay 2 with scheduledAt 3500 gives
     * 5500, so the second frame sorts first.
     */
    public final Comparator<Frame> deadlineOrder;

    private PipelineStage eventSink;

    /**
     * Set by the first scheduleFlush call and cleared only by resetFlushFlag, so repeated failures
     * post a single stop message.
     */
    private final AtomicBoolean flushPending;



    /**
     * Holds only frames with delay > 0 and a non-null policy, so dispatchTasks can call policy
     * methods without a null check. Kept sorted by deadlineOrder after each insert.
     */
    public final List<Frame> pendingTasks;

    /**
     * Milliseconds until the next alarm. Scheduling sets it from the head frame's full delay, not
     * its remaining time, and dispatchTasks lowers it toward the nearest pending delay.
     */
    public long nextDelayMillis;

    /**
     * Filled by enqueue and drained, with each frame executed, by clearPending.
     */
    public ConcurrentLinkedQueue<Frame> offerQueue;

    private ConnectionManager() {
        flushPending = new AtomicBoolean(false);
        queueLock = new ReentrantLock();
        queueNotEmpty = queueLock.newCondition();
        pendingTasks = new ArrayList();
        offerQueue = new ConcurrentLinkedQueue();

        // Null frames sort last; otherwise ordered by delay + schedule time.
        deadlineOrder = new Comparator<Frame>() {
            @Override
            public final int compare(Frame first, Frame second) {
                if (first == null) {
                    return 1;
                }
                if (second == null) {
                    return -1;
                }
                return Long.compare(TimeUnit.SECONDS.toMillis(first.delay) + first.scheduledAt, TimeUnit.SECONDS.toMillis(second.delay) + second.scheduledAt);
            }
        };
        // The handler comes from DbHolder at construction, so DbHolder.instance must be ready
        // before Holder first loads this class.
        handler = DbHolder.instance.handler;
    }

    /**
     * Static accessor used by the anonymous callbacks to reach the private handler.
     */
    static Handler getHandler(ConnectionManager connectionManager) {
        return connectionManager.handler;
    }

    public static ConnectionManager getInstance() {
        return ConnectionManager.Holder.get();
    }

    static void triggerFlush(ConnectionManager connectionManager) {
        connectionManager.scheduleFlush();
    }

    /**
     * The offer happens under queueLock so that signalAll on queueNotEmpty wakes any thread
     * waiting on that condition. Exceptions are swallowed, and if lock() itself failed, the
     * IllegalMonitorStateException from unlock is swallowed too.
     */
    public final void enqueue(Frame frame) {
        try {
            queueLock.lock();
            offerQueue.offer(frame);
            queueNotEmpty.signalAll();
        } catch (Exception ex) {
            return;
        } finally {
            try {
                queueLock.unlock();
            } catch (Exception ex1) {
            }
        }
    }

    /**
     * Pushes the new stage into a live reader and writer. Tasks created later receive it through
     * their constructors.
     */
    public final void setEventSink(PipelineStage eventSink) {
        this.eventSink = eventSink;
        SocketReader reader = this.reader;
        if (reader != null) {
            reader.eventSink = eventSink;
        }
        PacketSender writer = this.writer;
        if (writer != null) {
            writer.serializer = eventSink;
        }
    }

    /**
     * A frame with no delay or no policy runs at once. A frame with both is timestamped and
     * parked. The alarm is armed only when the list has just gone from empty to one entry.
     */
    private void scheduleTask(Frame frame) {
        long scheduledAt;
        if (frame.delay > 0 && frame.policy != null) {
            frame.scheduledAt = scheduledAt = System.currentTimeMillis();
            synchronized (monitor) {
                pendingTasks.add(frame);
                Collections.sort(pendingTasks, deadlineOrder);
                // Dereferences owner, so a parked frame without an owner throws
                // NullPointerException here after it has already been added.
                frame.owner.getClass();
                nextDelayMillis = TimeUnit.SECONDS.toMillis(this.pendingTasks.get(0).delay);
                if ((this.nextDelayMillis > 0) && this.pendingTasks.size() == 1) {
                    long AlarmTaskManager_DELAY_MILLIS = AlarmTaskManager.DELAY_MILLIS;
                    StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
                    stringBuilder.append(frame.toString());
                    stringBuilder.append(StringDecoder._se_v1("").intern());
                    stringBuilder.append(frame.owner.getClass().getName());
                    stringBuilder.append("");
                    stringBuilder.append(nextDelayMillis + AlarmTaskManager_DELAY_MILLIS);
                    DebugLog.log(stringBuilder.toString());
                    // Example: with delay 30 s at time T, the alarm fires at T + 30000 +
                    // DELAY_MILLIS.
                    AsyncExecutor.getInstance().scheduleAt(scheduledAt + nextDelayMillis + AlarmTaskManager_DELAY_MILLIS);
                }
                pendingTasks.size();
                return;
            }
        }

        frame.execute();
    }


    /**
     * Builds a reader on the socket's input stream. getInputStream throws IOException on a closed
     * or unconnected socket.
     */
    private void startReader(Socket socket) throws IOException {
        reader = new SocketReader(new PacketReader(socket.getInputStream()), eventSink);
        reader.callback = new ReaderCallback() {

            @Override
            public final void onFinish() {
                // Every handler message in this class uses its MessageType constant minus one as
                // the what code.
                ConnectionManager.getHandler(ConnectionManager.this).sendEmptyMessage(MessageType.FAILED - 1);
            }

            @Override
            public final void onError(Exception e) {
                StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
                stringBuilder.append(e.toString());
                DebugLog.log(stringBuilder.toString());
                // One specific error message hands recovery to ReconnectController instead of the
                // flush path.
                if (e.getMessage() != null && e.getMessage().equals(StringDecoder._se_v1("").intern()))
                {
                    ReconnectController.Holder.getInstance().handleReadFailure();
                    return;
                }
                ConnectionManager.triggerFlush(ConnectionManager.this);
            }

            @Override
            public final void onIdle() {
            }
        };
        AsyncExecutor.getInstance().submit(reader, true);
    }

    /**
     * Wires a PacketSender on the socket's output. Its onTask uses the same parking rule as
     * scheduleTask, and its errors trigger a flush.
     */
    private void startWriter(Socket socket) throws IOException {
        writer = new PacketSender(new PacketOutput(socket.getOutputStream()), eventSink);
        writer.callback = new TaskCallback() {

            @Override
            public final void onFinish() {
                ConnectionManager.getHandler(ConnectionManager.this).sendEmptyMessage(MessageType.FAILED - 1);
            }

            @Override
            public final void onTask(Frame frame) {
                // While the device check reports disabled, frames handed to onTask are neither
                // parked nor executed.
                if (!DeviceUtils.isDisabled()) {
                    if (frame.delay > 0 && frame.policy != null) {
                        long scheduledAt = frame.scheduledAt = System.currentTimeMillis();
                        synchronized (monitor) {
                            pendingTasks.add(frame);
                            Collections.sort(pendingTasks, deadlineOrder);
                            frame.owner.getClass();
                            nextDelayMillis = TimeUnit.SECONDS.toMillis(pendingTasks.get(0).delay);
                            if ((nextDelayMillis > 0) && pendingTasks.size() == 1) {
                                long DELAY_MILLIS = AlarmTaskManager.DELAY_MILLIS;
                                StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                                sb.append(frame.toString());
                                sb.append(StringDecoder._se_v1("").intern());
                                sb.append(frame.owner.getClass().getName());
                                sb.append("");
                                sb.append(nextDelayMillis + DELAY_MILLIS);
                                DebugLog.log(sb.toString());
                                AsyncExecutor.getInstance().scheduleAt(scheduledAt + nextDelayMillis + DELAY_MILLIS);
                            }
                            pendingTasks.size();
                            return;
                        }
                    }
                    frame.execute();
                }
            }

            @Override
            public final void onError(Exception e) {
                StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
                stringBuilder.append(e.toString());
                DebugLog.log(stringBuilder.toString());
                ConnectionManager.triggerFlush(ConnectionManager.this);
            }

        };
        AsyncExecutor.getInstance().submit(writer, true);
    }

    /**
     * Only cancels the tasks and closes the socket. The fields stay set until isAllClosed finds
     * every task finished and calls releaseChannels.
     */
    public final void closeAll() {
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
        if (connector != null) {
            connector.cancel();
        }
        if (writer != null) {
            writer.cancel();
        }
        if (reader != null) {
            reader.cancel();
        }
        if (socket != null) {
            try {
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Drops the stream references and clears all four fields, so startConnector's connector ==
     * null check passes again.
     */
    private void releaseChannels() {
        if (writer != null) {
            writer.output = null;
            writer = null;
        }
        if (reader != null) {
            reader.input = null;
            reader = null;
        }
        connector = null;
        socket = null;
    }

    private boolean isSocketOpen() {
        if (socket != null && socket.isClosed() == false) {
            return true;
        }
        return false;
    }

    /**
     * A new connection starts only when no socket is open and no connector exists. Otherwise the
     * current state is just logged. The connector's success is reported as a CONNECTED message
     * carrying the socket in obj.
     */
    final void startConnector() {
        boolean isOpen = isSocketOpen();

        if (!isOpen && connector == null) {
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            connector = new ConnectTask(new ConnectCallback() {

                @Override
                public final void onStart() {
                    ConnectionManager.getHandler(ConnectionManager.this).sendEmptyMessage(MessageType.CONNECTING - 1);
                }

                @Override
                public final void onConnected(Socket socket) {
                    Message message = Message.obtain();
                    message.obj = socket;
                    message.what = MessageType.CONNECTED - 1;
                    ConnectionManager.getHandler(ConnectionManager.this).sendMessage(message);
                }

                @Override
                public final void onError(Exception e) {
                    StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
                    stringBuilder.append(e.toString());
                    DebugLog.log(stringBuilder.toString());
                    ConnectionManager.triggerFlush(ConnectionManager.this);
                }

                @Override
                public final void onFinish() {
                    ConnectionManager.getHandler(ConnectionManager.this).sendEmptyMessage(MessageType.FAILED - 1);
                }
            });
            AsyncExecutor.getInstance().submit(connector, true);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
        stringBuilder.append(isOpen);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(connector);
        DebugLog.log(stringBuilder.toString());
    }

    /**
     * Despite being a query, a true result also releases all channels. An absent task counts as
     * closed.
     */
    public final boolean isAllClosed() {
        if (connector != null && !connector.finished || reader != null && !reader.finished || writer != null && !writer.finished) {
            return false;
        }
        releaseChannels();
        return true;
    }

    /**
     * Frames in pendingTasks run in deadline order, and the alarm is cancelled first so it cannot
     * fire on a cleared list. offerQueue is drained even when the device check reports disabled.
     */
    public final void clearPending() {
        if (DeviceUtils.isDisabled() == false) {
            AsyncExecutor.getInstance().cancelScheduled();
            DebugLog.log(StringDecoder._se_v1("").intern());
            synchronized (monitor) {
                if (pendingTasks.isEmpty() == false) {
                    for (Frame frame: pendingTasks) {
                        frame.execute();
                    }

                    pendingTasks.clear();
                }
            }
        }

        if (offerQueue.isEmpty() == false) {
            for (Frame frame: offerQueue) {
                frame.execute();
            }

            offerQueue.clear();
        }
    }

    /**
     * Expects connector to be set. If it is null, the NullPointerException lands in the catch
     * below and becomes a flush. A stopped connector leaves the socket unrecorded.
     */
    public final void onSocketConnected(Socket socket) {

        try {
            if (connector.isStopped()) {
                return;
            }
            this.socket = socket;
            reader = new SocketReader( new PacketReader(socket.getInputStream()), eventSink);
            reader.callback = new ReaderCallback() {

                @Override
                public final void onFinish() {
                    ConnectionManager.getHandler(ConnectionManager.this).sendEmptyMessage(MessageType.FAILED - 1);
                }

                @Override
                public final void onError(Exception e) {
                    StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
                    stringBuilder.append(e.toString());
                    DebugLog.log(stringBuilder.toString());
                    if (e.getMessage() != null && e.getMessage().equals(StringDecoder._se_v1("").intern()))
                    {
                        ReconnectController.Holder.getInstance().handleReadFailure();
                        return;
                    }
                    ConnectionManager.triggerFlush(ConnectionManager.this);
                }

                @Override
                public final void onIdle() {
                }
            };
            AsyncExecutor.getInstance().submit(reader, true);
            // The reader is submitted before the writer. A failure opening the output stream still
            // leaves the reader running until the flush closes it.
            startWriter(socket);
        } catch (Exception e) {
            DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
            scheduleFlush();
        }

    }

    /**
     * Runs pending work first. The flag is then reset only if nothing is left running. Otherwise
     * closeAll cancels tasks and the flag stays set until a later check finds them finished.
     */
    private void checkAndReconnect() {
        clearPending();
        if ((connector == null && writer == null && reader == null || isAllClosed())) {
            resetFlushFlag();
            return;
        }

        closeAll();
    }

    private final Handler handler;

    /**
     * paused makes this take effect once, until resume clears it.
     */
    private void stopIfIdle() {
        if (isAllClosed() && !paused) {
            resetFlushFlag();
            paused = true;
        }
    }

    public boolean paused;

    public Socket socket;

    public PacketSender writer;

    public SocketReader reader;

    public ConnectTask connector;

    /**
     * Executes at most one due frame per call and removes it, then cancels the alarm. If a frame
     * ran, the call returns via retryFlush without re-arming. Otherwise the head frame is forced
     * out and the alarm is re-armed for what remains.
     */
    public final void dispatchTasks(String str) {

        if (DeviceUtils.isDisabled()) {
            return;
        }

        long current = System.currentTimeMillis();

        synchronized (monitor) {
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(str);
            stringBuilder.append(StringDecoder._se_v1("").intern());
            DebugLog.log(stringBuilder.toString());
            // nextDelayMillis is not reset before this loop, so a smaller value left from earlier
            // survives. Example: a stored value of 60000 and remaining delays of 45000 and 20000
            // leave 20000.
            boolean isJob = false;
            for (Iterator<Frame> iterator = pendingTasks.iterator(); iterator.hasNext();)
            {
                Frame next = iterator.next();

                if (!next.policy.isDue(current, next)) {
                    long nextDelay = next.policy.nextDelay(current, next);
                    // Keep the smallest delay of the tasks that are not yet due.
                    if (this.nextDelayMillis < 0 || this.nextDelayMillis > nextDelay) {
                        this.nextDelayMillis = nextDelay;
                    }
                } else {
                    next.execute();
                    // The policy is reset after the frame runs so it starts counting afresh.
                    next.policy.reset();
                    isJob = true;
                    iterator.remove();
                    break;
                }
            }

            AsyncExecutor.getInstance().cancelScheduled();
            if (isJob == true) {
                DebugLog.log(StringDecoder._se_v1("").intern());
                retryFlush();
                return;
            }

            if (pendingTasks.size() > 0) {
                // With nothing due, the earliest-deadline frame is still executed, handed to
                // AsyncExecutor and removed.
                Frame frame = pendingTasks.get(0);
                frame.execute();
                AsyncExecutor.getInstance().enqueue(frame);
                pendingTasks.remove(frame);
                frame.owner.getClass();
                StringBuilder stringBuilder1 = new StringBuilder(StringDecoder._se_v1("").intern());
                stringBuilder1.append(frame.toString());
                stringBuilder1.append(StringDecoder._se_v1("").intern());
                stringBuilder1.append(frame.owner.getClass().getSimpleName());
                DebugLog.log(stringBuilder1.toString());
            }
            int size = pendingTasks.size();

            DebugLog.log(StringDecoder._se_v1("").intern().concat(String.valueOf(size)));
            // Re-arms from the current time. Example: current C and nextDelayMillis 20000 give an
            // alarm at C + 20000 + DELAY_MILLIS.
            if ((size > 0) && this.nextDelayMillis > 0) {
                DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.nextDelayMillis).toString());
                AsyncExecutor.getInstance().scheduleAt((current + this.nextDelayMillis + AlarmTaskManager.DELAY_MILLIS));
            }

            return;
        }
    }

    /**
     * Reopens scheduleFlush for the next failure and reports the stop to the network-level
     * manager.
     */
    public final void resetFlushFlag() {
        flushPending.set(false);
        com.igexin.push.network.ConnectionManager.handleMode(MessageType.STOP);
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, when get first loads this class.
     */
    public static final class Holder {

        private static final ConnectionManager INSTANCE;
        static
        {
            INSTANCE = new ConnectionManager();
        }


        private Holder()
        {}

        public static ConnectionManager get() {
            return INSTANCE;
        }
    }

    private static void postStartMessage() {
        com.igexin.push.network.ConnectionManager.handleMode(MessageType.START);
    }

    static {
        EMPTY_TAG = "";
        monitor = new Object();
    }

    /**
     * getAndSet makes only the first caller post. Example: if reader and writer both fail, only
     * the first call sends the stop message.
     */
    private void scheduleFlush() {
        if (!flushPending.getAndSet(true)) {
            handler.sendEmptyMessage(MessageType.STOP - 1);
        }
    }

    public final synchronized void sendSignal() {
        handler.sendEmptyMessage(MessageType.SIGNAL - 1);
    }

    /**
     * Posts the resume message and clears paused, so stopIfIdle can act again.
     */
    public final synchronized void resume() {
        handler.sendEmptyMessage(MessageType.RESUME - 1);
        paused = false;
    }

    public final synchronized void retryFlush() {
        DebugLog.log(StringDecoder._se_v1("").intern());
        scheduleFlush();
    }

    /**
     * Has the same effect as retryFlush.
     */
    public final synchronized void retryFlushNow() {
        DebugLog.log(StringDecoder._se_v1("").intern());
        scheduleFlush();
    }

    /**
     * Lock held by enqueue while offering. queueNotEmpty belongs to it, so any waiter must hold
     * it.
     */
    public Lock queueLock;

    public Condition queueNotEmpty;

}
