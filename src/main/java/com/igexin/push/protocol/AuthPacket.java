/*
 * Holds four strings (client id, app id, app key, app secret) and converts them to and from one
 * byte array. In that array each string is written as a one-byte length followed by its bytes, in
 * that fixed order, and decode and encode must keep the same order. The constructors set the
 * packet type to 6 and replace null arguments with empty strings, so encode can call getBytes on
 * every field. After clear sets all four fields to null, encode cannot run until they are assigned
 * again.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;

public final class AuthPacket extends BasePacket {
    public static final int TYPE_AUTH = 6;
    public String appId;
    public String appKey;
    public String appSecret;
    public String clientId;


    public AuthPacket() {
        this.type = TYPE_AUTH;
        this.flags = (byte) 20;
        this.clientId = "";
        this.appId = "";
        this.appKey = "";
        this.appSecret = "";
    }

    public AuthPacket(String clientId, String appId, String appKey, String appSecret) {
        this.type = TYPE_AUTH;
        this.flags = (byte) 20;
        if (clientId == null) {
            clientId = "";
        }
        this.clientId = clientId;
        if (appId == null) {
            appId = "";
        }
        this.appId = appId;
        if (appKey == null) {
            appKey = "";
        }
        this.appKey = appKey;
        if (appSecret == null) {
            appSecret = "";
        }
        this.appSecret = appSecret;
    }

    private String getAppKey() {
        return this.appKey;
    }

    @Override
    public final void clear() {
        this.appSecret = null;
        this.appKey = null;
        this.appId = null;
        this.clientId = null;
    }

    @Override
    public final void decode(byte[] data) {
        // One charset name from StringDecoder._se_v1 is used for all four fields. Encode instead
        // uses the platform default charset through getBytes(), so the round trip relies on the
        // two matching.
        String charset = StringDecoder._se_v1("").intern();
        int length = 0;
        int size = 0;
        // Each length byte is masked with 255, so it reads as 0..255. For example, 0xC8 gives a
        // 200-byte field. Any exception, such as reading past the end of a short buffer, is
        // swallowed: fields decoded before the failure keep their new values and the rest keep
        // their old ones.
        try {
            int offset = size + 1;
            length = data[size] & 255;
            this.clientId = new String(data, offset, length, charset);
            int offset1 = offset + length;
            offset = offset1 + 1;
            length = data[offset1] & 255;
            this.appId = new String(data, offset, length, charset);
            offset1 = offset + length;
            offset = offset1 + 1;
            length = data[offset1] & 255;
            this.appKey = new String(data, offset, length, charset);
            offset += length;
            this.appSecret = new String(data, offset + 1, data[offset] & 255, charset);
        } catch (Exception e) {
        }
    }

    @Override
    public final byte[] encode() {
        byte[] abs = this.clientId.getBytes();
        byte[] cib = this.appId.getBytes();
        byte[] abk = this.appKey.getBytes();
        byte[] abs2 = this.appSecret.getBytes();
        // The four extra bytes hold the four one-byte lengths. Strings of 3, 5, 2 and 4 bytes give
        // 3+5+2+4+4 = 18 bytes. Each length is cast to a byte, so a field must stay within 255
        // bytes for decode to read it back whole.
        byte[] res = new byte[(((abs.length + cib.length) + abk.length) + abs2.length + 4)];
        res[0] = (byte) abs.length;
        System.arraycopy(abs, 0, res, 1, abs.length);
        // With a 3-byte clientId, its length sits at 0 and its bytes at 1..3. The appId length
        // then goes at 4 and its bytes start at 5.
        int offset = abs.length + 1;
        int offset1 = offset + 1;
        res[offset] = (byte) cib.length;
        System.arraycopy(cib, 0, res, offset1, cib.length);
        offset = offset1 + cib.length;
        offset1 = offset + 1;
        res[offset] = (byte) abk.length;
        System.arraycopy(abk, 0, res, offset1, abk.length);
        offset = offset1 + abk.length;
        res[offset] = (byte) abs2.length;
        System.arraycopy(abs2, 0, res, offset + 1, abs2.length);
        return res;
    }
}
