package com.igexin.push.f;

import com.igexin.push.check.ByteCodec;

// Whether HTTP bodies can be signed and encrypted: the link keys are there.
public final class BodySigning {
    private BodySigning() {
    }

    public static boolean isAvailable() {
        try {
            return ByteCodec.getExtraKey() != null;
        } catch (Throwable t) {
            return false;
        }
    }
}
