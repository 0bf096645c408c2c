package com.meizu.cloud.pushsdk.reflect;

/** The outcome of a reflective call: whether it ran, and what it gave back. */
public class InvokeResult<T> {
    public boolean success;
    public T value;
}
