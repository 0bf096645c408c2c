/*
 * One process-wide holder shared by the message code: BaseMessageParser.parseMessages takes its
 * parser list, and CommandMessageProcessor reads callbacks from it and stores the register id. The
 * parser and processor lists are fixed at construction, while the callbacks and register id are
 * volatile fields that the app side sets and worker threads read.
 */
package com.heytap.mcssdk;

import com.heytap.mcssdk.d.CommandMessageParser;
import com.heytap.mcssdk.d.DataMessageParser;
import com.heytap.mcssdk.d.MessageParser;
import com.heytap.mcssdk.e.MessageProcessor;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's state: the parsers and processors for push intents, the app's callbacks and the
 * register id the push service gave.
 */
public final class PushService {
    private static final PushService INSTANCE = new PushService();

    /**
     * parseMessages keeps every non-null result from these parsers, and each returns null for
     * types it doesn't handle, so one intent yields at most one mode here.
     */
    private final List<MessageParser> parsers = Arrays.<MessageParser>asList(new CommandMessageParser(), new DataMessageParser());
    /**
     * Arrays.asList gives a fixed-size list: set works, but add and remove throw.
     */
    private final List<MessageProcessor> processors = Arrays.<MessageProcessor>asList(new com.heytap.mcssdk.e.CommandMessageProcessor(), new com.heytap.mcssdk.e.DataMessageProcessor());
    /**
     * Volatile so a callback set on one thread is seen by the thread that later dispatches
     * results.
     */
    private volatile ICallBackResultService pushCallback;
    private volatile ISetAppNotificationCallBackService setAppNotificationCallBack;
    private volatile IGetAppNotificationCallBackService getAppNotificationCallBack;
    /**
     * Set by CommandMessageProcessor when a register result has code 0; null until something sets
     * it.
     */
    private volatile String registerID;

    private PushService() {
    }

    public static PushService getInstance() {
        return INSTANCE;
    }

    public List<MessageParser> getParsers() {
        return this.parsers;
    }

    public List<MessageProcessor> getProcessors() {
        return this.processors;
    }

    public ICallBackResultService getPushCallback() {
        return this.pushCallback;
    }

    public void setPushCallback(ICallBackResultService callback) {
        this.pushCallback = callback;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return this.setAppNotificationCallBack;
    }

    public void setPushSetAppNotificationCallBack(ISetAppNotificationCallBackService callback) {
        this.setAppNotificationCallBack = callback;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return this.getAppNotificationCallBack;
    }

    public void setPushGetAppNotificationCallBack(IGetAppNotificationCallBackService callback) {
        this.getAppNotificationCallBack = callback;
    }

    public String getRegisterID() {
        return this.registerID;
    }

    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }
}
