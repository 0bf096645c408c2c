/*
 * Runs a send loop that takes frames from a queue shared through the ConnectionManager singleton,
 * serializes each frame's payload with the PipelineStage and writes the bytes to the PacketOutput
 * stream, flushing after every frame. When the queue is empty the loop waits on queueNotEmpty
 * while holding queueLock. cancel clears running, marks the task CANCELLED and signals that
 * condition, so a waiting loop wakes and exits. onFinish then reports to the callback, with
 * onError on failure or onComplete otherwise, and drops it.
 */
package com.igexin.b.a.b.a.transport;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.DebugLog;
import com.igexin.codec.PipelineStage;
import com.igexin.base.lib.net.socket.transport.callback.TaskCallback;

public final class PacketSender extends BaseSocketTask {
    private static final String EMPTY2 = "";
    /**
     * Passed to the base constructor and returned by getType.
     */
    public static final int TYPE = -2036;

    public PipelineStage serializer;
    public TaskCallback callback;
    public PacketOutput output;

    public PacketSender(PacketOutput output, PipelineStage serializer) {
        super(TYPE, serializer);
        this.serializer = serializer;
        this.output = output;
    }

    private void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
        if (this.callback != null) {
            // A FAILED state whose errorMessage is empty reaches neither onError nor onComplete.
            if (this.state == State.FAILED) {
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.callback.onError(new Exception(this.errorMessage));
                }
            } else {
                this.callback.onComplete();
            }
        }
        // Cleared so that a later onFinish call does not notify the same callback again.
        this.callback = null;
    }

    @Override
    public final void readLoop() {
        super.readLoop();
        Thread currentThread = Thread.currentThread();
        String prefix = StringDecoder._se_v1("").intern();
        DebugLog.log(prefix + currentThread + StringDecoder._se_v1("").intern());
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        // Waits for queued frames and writes each serialized payload to the output stream.
        while (this.running && !currentThread.isInterrupted() && !this.finished) {
            try {
                connectionManager.queueLock.lock();
                // The wait is guarded by if rather than while, so after a wake-up poll may return
                // null; the frame is then skipped and the loop re-checks its flags.
                if (connectionManager.offerQueue.isEmpty() && this.running) {
                    connectionManager.queueNotEmpty.await();
                }
                ConcreteTextFrame concreteTextFrame = (ConcreteTextFrame) connectionManager.offerQueue.poll();
                // running is checked again because cancel may have cleared it while this thread
                // was waiting.
                if (concreteTextFrame != null && this.running && this.output != null && this.running) {
                    this.state = State.RUNNING;
                    if (this.callback != null && this.running) {
                        this.callback.onSent(concreteTextFrame);
                    }
                    Object payload = concreteTextFrame.payload;
                    if (payload != null) {
                        PacketOutput packetOutput = this.output;
                        // The serializer gets null as its first argument and must return a byte
                        // array for the cast to hold.
                        byte[] bytes = (byte[]) this.serializer.apply(null, payload);
                        packetOutput.stream.write(bytes, 0, bytes.length);
                        packetOutput.stream.flush();
                    }
                    if (concreteTextFrame.payload != null) {
                        DebugLog.log(prefix + concreteTextFrame.payload.getClass().getName() + StringDecoder._se_v1("").intern());
                    }
                }
            } catch (Throwable e) {
                // Any throwable, such as an interrupted await or a failed write, stops the loop; a
                // CANCELLED state is kept, so a cancel is not reported as a failure.
                this.running = false;
                if (this.state != State.CANCELLED) {
                    this.state = State.FAILED;
                    this.errorMessage = e.toString();
                }
            } finally {
                try {
                    // The unlock sits in finally so the lock is released on every path, and any
                    // exception from it is ignored.
                    connectionManager.queueLock.unlock();
                } catch (Exception ignored) {
                }
            }
        }
        // Marks the loop done so cancel skips taking the lock to signal it.
        this.finished = true;
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void cancel() {
        this.running = false;
        this.state = State.CANCELLED;
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        try {
            // When the loop has finished nothing is locked, yet the finally block still calls
            // unlock, and any exception that raises is ignored.
            if (!this.finished) {
                connectionManager.queueLock.lock();
                connectionManager.queueNotEmpty.signalAll();
            }
            return;
        } catch (Exception ignored) {
            return;
        } finally {
            try {
                connectionManager.queueLock.unlock();
            } catch (Exception ignored) {
            }
        }
    }
}
