/*
 * Command with code 2013 that carries a single token string under one key. The no-argument
 * constructor leaves the token null for read to fill in. The one-argument form chains to it so the
 * code is set in one place.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.Command;

@SuppressWarnings("unused")
public final class ClientIdCommand extends Command {

    private String token;

	public ClientIdCommand() {
		super(2013);
	}
	public ClientIdCommand(String token) {
		this();
		this.token = token;
	}

    @Override
    public final void write(PushCommand pushCommand) {
    	pushCommand.put(StringDecryptor.decrypt("").intern(), this.token);
    }

    @Override
    public final void read(PushCommand pushCommand) {
    	this.token = pushCommand.getString(StringDecryptor.decrypt("").intern());
    }

}
