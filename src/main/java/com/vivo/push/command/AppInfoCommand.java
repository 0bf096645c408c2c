/*
 * Carries an app's id, alias, token and user account on top of the BaseCommand fields. The
 * constructor picks command code 2006 when isActive is true and 2007 otherwise. write and read
 * each call the base version first and then handle their own keys. clearToken and clearAlias set
 * those fields to null, so a later write puts null under their keys.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;

@SuppressWarnings("unused")
public final class AppInfoCommand extends BaseCommand {
    private String appId;
    private String token;

    /**
     * Nothing in this class assigns or reads enabled.
     */
    private boolean enabled = false;
    private String alias;
    private String userAccount;

    public AppInfoCommand(boolean isActive, String packName) {
        super(isActive ? 2006 : 2007, packName);
    }

    @Override
    public final void write(PushCommand pushCommand) {
        super.write(pushCommand);
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.appId);
        // This is the fixed long 323, not a field, and read does not load it back.
        pushCommand.put(StringDecryptor.decrypt("").intern(), 323L);
        pushCommand.put(StringDecryptor.decrypt("")
                .intern(), this.alias);
        pushCommand.put(StringDecryptor.decrypt("")
                .intern(), this.token);
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.userAccount);
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        this.appId = pushCommand.getString(StringDecryptor.decrypt("").intern());
        this.alias = pushCommand.getString(StringDecryptor.decrypt("")
                .intern());
        this.token = pushCommand.getString(StringDecryptor.decrypt("")
                .intern());
        this.userAccount = pushCommand.getString(StringDecryptor.decrypt("").intern());
    }

    @Override
    public final String toString() {
        // The numeric command code is appended, so the 2006 and 2007 variants print differently.
        return StringDecryptor.decrypt("")
                .intern() + getCommandType();
    }

    public final void clearToken() {
        this.token = null;
    }

    public final void clearAlias() {
        this.alias = null;
    }
}
