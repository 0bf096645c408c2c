/*
 * Runs as a read task on one socket's input, decoding packets through the eventSink stage and
 * handing each decoded packet to AsyncExecutor, which is flushed right away. The loop runs until
 * cancel clears running, the thread is interrupted, or a read throws. A throw marks the task
 * FAILED, unless it was cancelled, and records an error message. onFinish then reports that
 * message through onError, or calls onFinish on the callback for non-failed ends, and drops the
 * callback so no later finish reaches it.
 */
package com.igexin.b.a.b.a.transport;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.DebugLog;
import com.igexin.codec.AsyncExecutor;
import com.igexin.codec.PipelineStage;
import com.igexin.base.lib.net.socket.transport.callback.ReaderCallback;
import com.igexin.base.core.task.api.EncodedPacket;

public final class SocketReader extends BaseSocketTask {
    private static final String _TAG;

    /**
     * Type id passed to the base task and returned by getType.
     */
    public static final int TYPE_READ = -2035;

    private byte[] buffer;

    public ReaderCallback callback;

    public PipelineStage eventSink;

    public PacketReader input;

    public SocketReader(PacketReader reader, PipelineStage eventSink) {
        super(TYPE_READ, eventSink);
        this.eventSink = eventSink;
        this.input = reader;
    }

    private void setCallback(ReaderCallback readerCallback) {
        this.callback = readerCallback;
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
        if (callback != null) {
            if (state == BaseSocketTask.State.FAILED) {
                // A failure with an empty message notifies the callback of nothing.
                if (!TextUtils.isEmpty(errorMessage)) {
                    callback.onError(new Exception(this.errorMessage));
                }
            } else {
                callback.onFinish();
            }
        }

        if (this.buffer != null) {
            buffer = null;
        }
        callback = null;
    }

    @Override
    public final void readLoop() {
        super.readLoop();
        String str;
        Thread thread = Thread.currentThread();

        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        sb.append(thread);
        sb.append(StringDecoder._se_v1("").intern());
        DebugLog.log(sb.toString());
        while (running && !thread.isInterrupted() && !finished) {
            try {
                // Blocks in the stage until a packet is decoded. A null result is only logged and
                // the loop continues.
                EncodedPacket frame = eventSink.applyChecked(null, input);

                if (frame != null) {
                    AsyncExecutor.getInstance().enqueue(frame);
                    AsyncExecutor.getInstance().flush();
                } else {
                    DebugLog.log(StringDecoder._se_v1("").intern());
                }
                // Marks success after each packet, so the state reads DONE between reads.
                state = BaseSocketTask.State.DONE;
            } catch (Throwable ex) {
                running = false;
                // A throw after cancel keeps the CANCELLED state and records no error, so onFinish
                // calls the callback's onFinish rather than onError.
                if (state != BaseSocketTask.State.CANCELLED) {
                    state = BaseSocketTask.State.FAILED;
                    // One specific message is replaced by a fixed text. Any other error is
                    // recorded as the exception's toString.
                    if (ex.getMessage() != null && ex.getMessage().equals(StringDecoder._se_v1("").intern())) {
                        str = StringDecoder._se_v1("").intern();
                    } else {
                        str = ex.toString();
                    }
                    this.errorMessage = str;
                }
            }
        }

        finished = true;
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    /**
     * Only clears flags. A read already blocked in applyChecked is not interrupted and ends when
     * it returns or throws.
     */
    @Override
    public final void cancel() {
        running = false;
        state = BaseSocketTask.State.CANCELLED;
    }

    @Override
    public final int getType() { return TYPE_READ; }

    static
    {
        _TAG = "";
    }

}
