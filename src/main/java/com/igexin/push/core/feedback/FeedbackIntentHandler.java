/*
 * Handles a feedback intent only when its package extra equals this app's package name and its
 * token extra equals PushGlobals.feedbackToken. A matching intent has its token replaced by
 * PushGlobals.feedbackAck and is passed to PushDispatcher. A PushTaskBean is then built from other
 * extras and reported through FeedbackImpl. The static handler needs PushGlobals.context to be set
 * before it runs.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.handler.PushDispatcher;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackIntentHandler {

  private static final String emptyString = "";

  private static FeedbackIntentHandler instance;

  /**
   * Double-checked locking: the second null test inside the lock stops two threads that both saw
   * null from each creating an instance.
   */
  public static FeedbackIntentHandler getInstance() {
    if (instance == null) {
      synchronized (FeedbackIntentHandler.class) {
        if (instance == null) {
          instance = new FeedbackIntentHandler();
        }
      }
    }
    return instance;
  }

  public static void handleFeedbackIntent(Intent intent) {
    String pkg = intent.getStringExtra(StringDecryptor._se_v1("").intern());
    String feedbackKey = StringDecryptor._se_v1("").intern();
    String token = intent.getStringExtra(feedbackKey);
    // A missing package or token ends handling here, so the comparisons below never call equals on
    // null.
    if (pkg == null || token == null) {
      return;
    }
    // Only intents aimed at this package and carrying the expected token are handled
    if (pkg.equals(PushGlobals.context.getPackageName()) && token.equals(PushGlobals.feedbackToken)) {
      // The token is overwritten under the same key before dispatch, so PushDispatcher sees the
      // ack value rather than the token.
      intent.putExtra(feedbackKey, PushGlobals.feedbackAck);

      PushDispatcher.handleIntent(intent);

      PushTaskBean bean = new PushTaskBean();
      bean.setAppid(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
      bean.setMessageId(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
      bean.setTaskId(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
      bean.setId(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
      String successKey = StringDecryptor._se_v1("").intern();
      intent.getStringExtra(successKey);
      String failureKey = StringDecryptor._se_v1("").intern();
      intent.getStringExtra(failureKey);
      try {
        // Reported action ids are offset by 30010
        int actionId = Integer.parseInt(intent.getStringExtra(StringDecryptor._se_v1("").intern())) + 30010;
        bean.setCurrentActionid(String.valueOf(actionId));
        // The boolean extra picks which of the two string extras follows its prefix. When that
        // extra is absent it defaults to false, so the failure extra is used.
        String extra = intent.getBooleanExtra(StringDecryptor._se_v1("").intern(), false) ? new StringBuilder(StringDecryptor._se_v1("").intern()).append(intent.getStringExtra(successKey)).toString() : new StringBuilder(StringDecryptor._se_v1("").intern()).append(intent.getStringExtra(failureKey)).toString();

        FeedbackImpl.getInstance().feedbackMessageAction(bean, String.valueOf(actionId), extra);
      } catch (Exception e) {
      }

    }
  }
}
