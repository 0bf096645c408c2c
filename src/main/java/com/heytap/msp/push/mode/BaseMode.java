package com.heytap.msp.push.mode;

/** A message parsed from a push intent; its type says which kind. */
public abstract class BaseMode {
    public abstract int getType();
}
