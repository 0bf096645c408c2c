/*
 * Wraps a Bundle that serves as both the wire form and the storage of a command's fields. The
 * typed put methods write into it, the getters read back, and getBundle returns that same object.
 * The constructor adopts the given bundle, or a new one for null. It records the sender and target
 * packages only when they are non-null, so wrapping received extras with nulls leaves them
 * untouched.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Bundle that carries one command's fields between the client and the push service.
 */
public final class PushCommand {
    /**
     * Read back by CommandFactory.read as the command's package.
     */
    static final String KEY_PACKAGE = "client_package";
    /**
     * Command.writeTo fills this from intent.getPackage(), so the key is absent when the Intent
     * has no package set.
     */
    static final String KEY_TARGET = "target_package";

    private final Bundle bundle;

    public PushCommand(String packageName, String targetPackage, Bundle bundle) {
        // The given bundle is used as it is, so writes through this wrapper also change the
        // caller's bundle.
        this.bundle = bundle == null ? new Bundle() : bundle;
        if (packageName != null) {
            this.bundle.putString(KEY_PACKAGE, packageName);
        }
        if (targetPackage != null) {
            this.bundle.putString(KEY_TARGET, targetPackage);
        }
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    /**
     * put and putString both store a string under the key. Keys share one namespace across types,
     * so a later write of any type replaces the entry.
     */
    public void put(String key, String value) {
        this.bundle.putString(key, value);
    }

    public void put(String key, int value) {
        this.bundle.putInt(key, value);
    }

    public void put(String key, long value) {
        this.bundle.putLong(key, value);
    }

    public void put(String key, boolean value) {
        this.bundle.putBoolean(key, value);
    }

    public void put(String key, ArrayList<String> value) {
        this.bundle.putStringArrayList(key, value);
    }

    public void put(String key, byte[] value) {
        this.bundle.putByteArray(key, value);
    }

    public void putString(String key, String value) {
        this.bundle.putString(key, value);
    }

    public void putLong(String key, long value) {
        this.bundle.putLong(key, value);
    }

    public void putSerializable(String key, Serializable value) {
        this.bundle.putSerializable(key, value);
    }

    public String getString(String key) {
        return this.bundle.getString(key);
    }

    /**
     * As with Bundle's typed getters, the default applies when the key is missing or holds another
     * type.
     */
    public int getInt(String key, int defaultValue) {
        return this.bundle.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return this.bundle.getLong(key, defaultValue);
    }

    /**
     * Takes no default, so a missing key reads false.
     */
    public boolean getBoolean(String key) {
        return this.bundle.getBoolean(key);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return this.bundle.getStringArrayList(key);
    }

    public byte[] getByteArray(String key) {
        return this.bundle.getByteArray(key);
    }

    /**
     * The untyped Bundle.getSerializable is deprecated; the annotation silences that warning.
     */
    @SuppressWarnings("deprecation")
    public Serializable getSerializable(String key) {
        return this.bundle.getSerializable(key);
    }
}
