/*
 * A doubly linked chain of named processing stages joined by next and prev. apply recurses to the
 * end of the next chain first and runs transform on the way back, so the last stage runs first.
 * applyChecked runs transformChecked here first and passes the result forward, stopping early on
 * null. insertAfter and the private name-based helpers link stages in, and detach cuts the next
 * links from this stage onward.
 */
package com.igexin.codec;

import apkmanager.stringen.v1.Hb3d0e95d;
import com.igexin.base.core.task.api.EncodedPacket;

import java.io.IOException;
import java.util.Objects;

public abstract class PipelineStage {
    public String name;
    public PipelineStage next;
    public PipelineStage prev;
    /**
     * When true, detach does nothing; both constructors leave it false.
     */
    private boolean frozen = false;

    private PipelineStage(String string) {
        this.name = string;
    }

    public PipelineStage(String string, byte by) {
        this.name = string;
        this.frozen = false;
    }

    private static int maxMode() {
        return Mode.THREE;
    }

    // Links stage on the prev side of the stage named anchorName, or at the end of the prev chain.
    private static void insertBeforeNamed(PipelineStage start, String anchorName, String name, PipelineStage stage) {
        // The name is checked before any link changes, so a null name throws NullPointerException
        // with the chain untouched.
        Objects.requireNonNull(name,
                Hb3d0e95d._se_v1("")
                .intern());
        if (start != null) {
            PipelineStage current = start.prev;
            // When start itself has the anchor name, stage goes directly between start and its
            // former prev.
            if (start.name.equals(anchorName)) {
                stage.next = start;
                start.prev = stage;
                stage.prev = current;
                if (current != null) {
                    current.next = stage;
                }
            } else {
                // Walks prev links from start.prev, stopping at the first stage named anchorName
                // or at the head of the chain; stage is then linked in front of that stage.
                for (; current.prev != null && !current.name.equals(anchorName); current = current.prev) {}
                PipelineStage before = current.prev;
                if (before == null) {
                    current.prev = stage;
                    stage.next = current;
                } else {
                    stage.prev = before;
                    current.prev.next = stage;
                    stage.next = current;
                    current.prev = stage;
                }
            }
        }
        // The name is set even when start is null and nothing was linked.
        stage.name = name;
    }

    // Links stage on the next side of the stage named anchorName, or at the end of the next chain.
    private static void insertAfterNamed(PipelineStage start, String anchorName, String name, PipelineStage stage) {
        Objects.requireNonNull(name,
                Hb3d0e95d._se_v1("")
                .intern());
        if (start != null) {
            PipelineStage current = start.next;
            // When start has the anchor name, stage goes directly between start and its former
            // next.
            if (start.name.equals(anchorName)) {
                start.next = stage;
                stage.prev = start;
                stage.next = current;
                current.prev = stage;
            } else {
                // Walks next links from start.next, stopping at the first stage named anchorName
                // or at the tail; stage is then linked right after that stage.
                for (; current.next != null && !current.name.equals(anchorName); current = current.next) {}
                PipelineStage after = current.next;
                if (after == null) {
                    current.next = stage;
                    stage.prev = current;
                } else {
                    after.prev = stage;
                    stage.next = after;
                    stage.prev = current;
                    current.next = stage;
                }
            }
        }
        stage.name = name;
    }

    private static int lastMode() {
        return Mode.THREE;
    }

    private String getName() {
        return this.name;
    }

    public final Object apply(TextFrame textFrame, Object object) {
        Objects.requireNonNull(object,
                Hb3d0e95d._se_v1("")
                .intern());
        // Recursion depth equals the number of stages after this one; for A to B to C, A.apply(x)
        // returns A.transform(B.transform(C.transform(x))).
        PipelineStage pipelineStage = this.next;
        if (pipelineStage != null) {
            object = pipelineStage.apply(textFrame, object);
        }
        return this.transform(object);
    }

    public final EncodedPacket applyChecked(TextFrame textFrame, Object object) throws IOException {
        // Runs in forward order: A.applyChecked(x) returns C(B(A(x))), cast to EncodedPacket; a
        // null from any stage is returned at once and skips the rest.
        object = this.transformChecked(object);
        if (this.next == null) return (EncodedPacket)object;
        if (object == null) return (EncodedPacket)object;
        return this.next.applyChecked(textFrame, object);
    }

    public final void detach() {
        if (this.frozen) return;
        // Each pass clears the following stage's next link and advances this.next, so afterward
        // every stage from here on has a null next; prev links are left as they were.
        while (this.next != null) {
            PipelineStage pipelineStage = this.next.next;
            this.next.next = null;
            this.next = pipelineStage;
        }
    }

    public final void insertAfter(PipelineStage pipelineStage) {
        if (pipelineStage == null) {
            return;
        }
        // Splices this stage in between the given stage and its former next; this stage's old
        // neighbours are not unlinked. A null argument does nothing.
        PipelineStage pipelineStage2 = pipelineStage.next;
        pipelineStage.next = this;
        this.prev = pipelineStage;
        this.next = pipelineStage2;
        if (pipelineStage2 != null) {
            pipelineStage2.prev = this;
        }
    }

    public abstract Object transform(Object input);

    public abstract Object transformChecked(Object input) throws IOException;

    /**
     * Integer modes 1 to 3; values returns a copy so callers cannot change the shared VALUES
     * array.
     */
    public static final class Mode {
        public static final int ONE = 1;
        public static final int THREE = 3;
        public static final int TWO = 2;
        private static final int[] VALUES = new int[]{1, 2, 3};

        private Mode() {
        }

        private static int[] values() {
            return (int[])VALUES.clone();
        }
    }

}
