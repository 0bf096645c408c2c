/*
 * Processes an incoming push packet. It clears the pending retry count and compares the packet's
 * sequence with the one held in PushGlobals. On a mismatch it either persists just the sequence,
 * or adopts the packet's sequence, task id and message id and saves them. For every push packet it
 * then builds a result through ConnectionManager and enqueues it on the database holder's queue.
 */
package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.push.core.ConnectionManager;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.cache.SqlPushStore;
import com.igexin.push.core.handler.ActionHandler;
import com.igexin.push.protocol.PushPacket;
import com.igexin.push.protocol.ResultPacket;

public final class ResponseAction extends ActionHandler {

  private static final String TAG = "";

  @Override
  public final void init() {
  }

  @Override
  public final boolean handle(Object object) {
    if (object instanceof PushPacket) {
      PushPacket pushPkt = (PushPacket) object;
      // Every push packet clears the retry counter, even one whose sequence already matches.
      PushGlobals.pendingRetries = 0;
      DebugLog.log(Hb3d0e95d._se_v1("").intern() + pushPkt.sequence + Hb3d0e95d._se_v1("").intern() + PushGlobals.sequence);
      DebugLog.log(Hb3d0e95d._se_v1("").intern() + pushPkt.taskId + Hb3d0e95d._se_v1("").intern() + pushPkt.messageId);
      // Equal sequences skip all state updates: a global of 5 and a packet of 5 go straight to the
      // result.
      if (pushPkt.sequence != PushGlobals.sequence) {
        PushGlobals.synced = false;
        DebugLog.log(Hb3d0e95d._se_v1("").intern() + PushGlobals.sequence + Hb3d0e95d._se_v1("").intern() + pushPkt.sequence + Hb3d0e95d._se_v1("").intern());
        DebugLog.log(Hb3d0e95d._se_v1("").intern() + PushGlobals.taskId + Hb3d0e95d._se_v1("").intern() + pushPkt.taskId + Hb3d0e95d._se_v1("").intern());
        // Without both ids, only the packet's sequence goes to setClientId, and
        // PushGlobals.sequence is left as it was.
        if (TextUtils.isEmpty(pushPkt.taskId) || TextUtils.isEmpty(pushPkt.messageId)) {
          SqlPushStore.getInstance().setClientId(pushPkt.sequence);
        } else {
          SqlPushStore store = SqlPushStore.getInstance();
          PushGlobals.sequence = pushPkt.sequence;
          // keep an already known message id
          if (TextUtils.isEmpty(PushGlobals.messageId)) {
            PushGlobals.messageId = pushPkt.messageId;
          }
          // Unlike messageId, the task id is always replaced.
          PushGlobals.taskId = pushPkt.taskId;
          // saveAll runs only after all three globals are assigned.
          store.saveAll();
        }
        // idleTime is reset only when the sequences differed.
        PushGlobals.idleTime = 0;
      }
      DebugLog.log(Hb3d0e95d._se_v1("").intern() + PushGlobals.sequence + Hb3d0e95d._se_v1("").intern() + PushGlobals.taskId + Hb3d0e95d._se_v1("").intern() + PushGlobals.messageId);
      ConnectionManager.init();
      ResultPacket resultPkt = ConnectionManager.createResult();
      // The queue key is a prefix plus the result's timestamp, so two results with the same
      // timestamp get the same key.
      DbHolder.Holder.getInstance().queue.enqueue(Hb3d0e95d._se_v1("").intern() + resultPkt.timestamp, resultPkt, true);
    }

    return true;
  }

  @Override
  public final void release() {
  }

  @Override
  public final boolean isAsync() {
    return false;
  }
}
