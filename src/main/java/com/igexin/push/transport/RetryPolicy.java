/*
 * Gives the delay before the next connect attempt; the back-off clock returns it.
 */
package com.igexin.push.transport;

public interface RetryPolicy {
    long nextDelay();
}
