/*
 * Payload command that carries an app id, key and secret after BasePayload's fields. The caller
 * supplies the command code. read restores all three values, but only the id and the secret have
 * getters.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;

@SuppressWarnings("unused")
public final class ClientInfoCommand extends BasePayload {
    private String appId;
    private String appKey;
    private String appSecret;

    /**
     * @param commandType commandCode
     */
    public ClientInfoCommand(int commandType) {
        super(commandType);
    }

    @Override
    public final void write(PushCommand pushCommand) {
        super.write(pushCommand);
        // The base fields go first through super.write, then the three strings. read loads the
        // same three keys in the same sequence.
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.appId);
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.appKey);
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.appSecret);
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        this.appId = pushCommand.getString(StringDecryptor.decrypt("").intern());
        this.appKey = pushCommand.getString(StringDecryptor.decrypt("").intern());
        this.appSecret = pushCommand.getString(StringDecryptor.decrypt("").intern());
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getAppSecret() {
        return this.appSecret;
    }
}
