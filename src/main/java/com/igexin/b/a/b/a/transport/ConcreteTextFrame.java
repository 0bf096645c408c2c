/*
 * Wraps an address as a frame of the fixed type -2038 that carries its pipeline stage; running it
 * only marks it finished.
 */
package com.igexin.b.a.b.a.transport;

import com.igexin.codec.PipelineStage;
import com.igexin.codec.TextFrame;

// A packet queued for the link's writer.
public final class ConcreteTextFrame extends TextFrame {
    public static final int TYPE = -2038;
    public final PipelineStage stage;

    public ConcreteTextFrame(String address, PipelineStage stage) {
        super(TYPE, address);
        this.stage = stage;
    }

    @Override
    public final void execute() {
        // No I/O happens here; setting the flag lets the executor treat the frame as done.
        finished = true;
    }
}
