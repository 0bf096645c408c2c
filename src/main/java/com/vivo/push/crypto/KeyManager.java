package com.vivo.push.crypto;

/**
 * A key kept in the platform's key store.
 */
public interface KeyManager {
}
