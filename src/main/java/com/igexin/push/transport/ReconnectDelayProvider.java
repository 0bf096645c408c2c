/*
 * Computes the wait before the next reconnect attempt, keeping the current delay in the shared
 * PushGlobals.reconnectDelay so that it grows across calls. Each call first refreshes
 * PushGlobals.networkAvailable from NetworkState, then logs the five inputs. When all of them
 * allow a connection, the delay grows in steps and is capped at 1,200,000. Otherwise that cap is
 * returned.
 */
package com.igexin.push.transport;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.DebugLog;
import com.igexin.push.check.NetworkState;
import com.igexin.push.core.PushGlobals;

public final class ReconnectDelayProvider implements RetryPolicy {
    public static final String EMPTY_STRING = "";

    @Override
    public final long nextDelay() {
        boolean inBadNetworkEpoch = NetworkState.isInQuietHours(System.currentTimeMillis());
        boolean isValidNetwork = NetworkState.isConnectAllowed();
        // This global is written here and then read as one of the reconnect conditions below;
        // TransportHandler.create also reads it.
        PushGlobals.networkAvailable = NetworkState.isNetworkConnected();

        boolean sdkEnabled = PushGlobals.sdkEnabled;
        boolean pushEnabled = PushGlobals.pushEnabled;
        boolean networkAvailable = PushGlobals.networkAvailable;

        StringBuilder logBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
        logBuilder.append(PushGlobals.sdkEnabled)
                .append(StringDecoder._se_v1("").intern()).append(PushGlobals.pushEnabled)
                .append(StringDecoder._se_v1("").intern()).append(inBadNetworkEpoch)
                .append(StringDecoder._se_v1("").intern()).append(isValidNetwork)
                .append(StringDecoder._se_v1("").intern()).append(PushGlobals.networkAvailable);
        DebugLog.log(logBuilder.toString());

        // Every one of the five conditions must hold. If any fails, reconnectDelay is left
        // unchanged.
        if (PushGlobals.networkAvailable && PushGlobals.sdkEnabled && PushGlobals.pushEnabled && !inBadNetworkEpoch && isValidNetwork) {
            long retryInterval = PushGlobals.reconnectDelay;

            // the step added to the delay grows with the current delay
            if (retryInterval <= 0) {
                // A delay of zero or below restarts the sequence at 1.
                PushGlobals.reconnectDelay = 1;
            } else if (retryInterval <= 300) {
                // Trace from 1: 1 -> 151 -> 301, and since 301 is over 300 the next step adds 500
                // to give 801.
                PushGlobals.reconnectDelay = retryInterval + 150;
            } else if (retryInterval <= 10_000) {
                PushGlobals.reconnectDelay = retryInterval + 500;
            } else if (retryInterval <= 30_000) {
                PushGlobals.reconnectDelay = retryInterval + 1_500;
            } else {
                // Past 30,000 each call adds 120,000, so for example 30,001 becomes 150,001.
                PushGlobals.reconnectDelay = retryInterval + 120_000;
            }

            // The cap is applied after the step, so a delay of 1,150,000 becomes 1,200,000 rather
            // than 1,270,000.
            if (PushGlobals.reconnectDelay > 1_200_000) {
                PushGlobals.reconnectDelay = 1_200_000;
            }

            retryInterval = PushGlobals.reconnectDelay;
            String intervalMsg = StringDecoder._se_v1("").intern().concat(String.valueOf(retryInterval));
            DebugLog.log(intervalMsg);
            return retryInterval;
        } else {
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            // The stored delay is not touched here, so a later allowed call resumes growing from
            // its previous value.
            return 1_200_000;
        }
    }
}
