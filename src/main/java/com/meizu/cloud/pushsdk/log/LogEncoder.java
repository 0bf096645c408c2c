package com.meizu.cloud.pushsdk.log;

/** Encodes bytes as text, two characters of the given 16-character alphabet per byte. */
class LogEncoder {
    private final char[] alphabet;

    LogEncoder(String alphabet) {
        this.alphabet = alphabet.toCharArray();
    }

    public String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = alphabet[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = alphabet[data[i] & 0xf];
        }
        return new String(out);
    }
}
