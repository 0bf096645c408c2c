/*
 * Handles a push action that opens a URI in another activity. parseAction builds a ContentBuilder
 * from the JSON, and executeAction may cut one query parameter out of the content and keep its
 * value in extraInfo. That value becomes the intent's target package, and the URI given to
 * startActivity comes from ContentBuilder.build. A failed launch is swallowed, and afterwards the
 * done-action id is reported to PushDispatcher unless it is empty. extractParam holds the same
 * splitting logic with the key passed in.
 */
package com.igexin.push.core.action.executor;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.handler.PushDispatcher;
import com.igexin.push.core.bean.ContentBuilder;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenUriAction implements PushMessageInterface {

    private final static String TAG = PushConfig.LOG_TAG;

    // Strips the parameter named by key from the content and keeps its value in extraInfo.
    private static void extractParam(ContentBuilder contentBuilder, String key) {
        String content = contentBuilder.content;
        if (content == null) {
            return;
        }

        // key_value is where the key starts; the character just before it tells whether the
        // parameter follows '?' or '&'.
        int key_value = content.indexOf(key);
        if (key_value == -1) {
            return;
        }

        String url = "";
        String extra = null;

        String delimiter = Hb3d0e95d._se_v1("").intern();
        int tex = content.indexOf(delimiter);
        String valueSeparator = Hb3d0e95d._se_v1("").intern();

        // With no delimiter anywhere, the parameter counts as the last one. Example: key at index
        // 10 gives url = content.substring(0, 9), dropping the character at index 9; extra is the
        // text after the value separator, or null if there is none.
        if (tex == -1) {
            // 是最后一个param
            url = content.substring(0, key_value - 1);

            extra = content.substring(key_value);
            if (extra.contains(valueSeparator)) {
                extra = extra.substring(extra.indexOf(valueSeparator) + 1);
            } else {
                extra = null;
            }
        }

        else {
            // Parameter right after '?': the URL keeps the '?' and resumes after the first
            // delimiter in the whole content, and extra is the key text up to that delimiter, cut
            // after the value separator.
            if (content.charAt(key_value - 1) == '?') {
                url = content.substring(0, key_value) + content.substring(tex + 1);

                extra = content.substring(key_value, tex);
                if (extra.contains(valueSeparator)) {
                    extra = extra.substring(extra.indexOf(valueSeparator) + 1);
                } else {
                    extra = null;
                }
            } else if (content.charAt(key_value - 1) == '&') {
                // 是中间的一个param
                String prev = content.substring(0, key_value - 1);
                // Parameter after '&': prev drops that '&' and post starts at the next delimiter
                // after the key, so joining them removes exactly this parameter; with no later
                // delimiter post stays empty.
                String temp = content.substring(key_value);
                int tem = temp.indexOf(delimiter);

                String post = "";
                if (tem != -1) {
                    post = temp.substring(tem);

                    temp = temp.substring(0, tem);
                }

                // If the value separator is missing, indexOf gives -1 and the +1 turns it into 0,
                // so extra is the whole key text rather than null as in the other branches.
                extra = temp.substring(temp.indexOf(valueSeparator) + 1);

                url = prev + post;
            }
        }

        // When the character before the key is neither '?' nor '&', url is still empty and extra
        // null, so content is cleared here.
        contentBuilder.content = url;
        contentBuilder.extraInfo = extra;

        return;
    }

    /**
     * Always ready; nothing about the URI is checked before execution.
     */
    public ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }

    /**
     * bean must be a ContentBuilder. The splitting that extractParam performs runs inline here,
     * with a fixed marker string as the key.
     */
    public boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean bean) {
        ContentBuilder cb = (ContentBuilder) bean;

        if (cb.content != null) {
            // suffix is the index of the marker. Only when the marker appears are content and
            // extraInfo rewritten; otherwise both keep their parsed values.
            int suffix = cb.content.indexOf(Hb3d0e95d._se_v1("").intern());
            if (suffix != -1) {
                String content;
                String extraInfo = null;

                content = cb.content;

                String delimiter = Hb3d0e95d._se_v1("").intern();
                int tex = content.indexOf(delimiter);

                String url = "";
                String valueSeparator = Hb3d0e95d._se_v1("").intern();

                if (tex == -1) {
                    // 是最后一个param
                    url = content.substring(0, suffix - 1);

                    extraInfo = content.substring(suffix);
                    if (extraInfo.contains(valueSeparator)) {
                        extraInfo = extraInfo.substring(extraInfo.indexOf(valueSeparator) + 1);
                    } else {
                        extraInfo = null;
                    }
                }

                else {
                    if (content.charAt(suffix - 1) == '?') {
                        url = content.substring(0, suffix) + content.substring(tex + 1);

                        extraInfo = content.substring(suffix, tex);
                        if (extraInfo.contains(valueSeparator)) {
                            extraInfo = extraInfo.substring(extraInfo.indexOf(valueSeparator) + 1);
                        } else {
                            extraInfo = null;
                        }
                    } else if (content.charAt(suffix - 1) == '&') {
                        // 是中间的一个param
                        String prev = content.substring(0, suffix - 1);
                        String temp = content.substring(suffix);
                        int tem = temp.indexOf(delimiter);

                        String post = "";
                        if (tem != -1) {
                            post = temp.substring(tem);

                            temp = temp.substring(0, tem);
                        }

                        extraInfo = temp.substring(temp.indexOf(valueSeparator) + 1);

                        url = prev + post;
                    }
                }

                cb.content = url;
                cb.extraInfo = extraInfo;
            }
        }

        Intent intent = new Intent();
        intent.setAction(Hb3d0e95d._se_v1("").intern());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // extraInfo, taken from the stripped parameter, limits which app may receive the intent;
        // when it is null no package limit is set.
        intent.setPackage(cb.extraInfo);
        String result = cb.build();
        intent.setData(Uri.parse(result));
        // Launch failures, such as no matching activity, are swallowed, so the done-action id
        // below is still reported.
        try {
            PushGlobals.appContext.startActivity(intent);
        } catch (Exception e) {
        }

        result = cb.build();
        // An empty done-action id means no follow-up, and getDoActionId must be non-null here.
        if (!bean.getDoActionId().equals("")) {
            PushDispatcher.getInstance().validateMessage(paramPushTaskBean.getTaskId(),
                paramPushTaskBean.getMessageId(),
                bean.getDoActionId());
        }
        return true;
    }

    /**
     * Returns null unless the content, action id and done-action id keys all exist and content is
     * non-empty. Each flag is set only when its key holds exactly the enabled string; a
     * JSONException also yields null.
     */
    public BaseActionBean parseAction(JSONObject actionObject) {
        try {
            String sessionInfoKey = Hb3d0e95d._se_v1("").intern();
            String suffixKey = Hb3d0e95d._se_v1("").intern();
            String actionIdKey = Hb3d0e95d._se_v1("").intern();
            String doActionIdKey = Hb3d0e95d._se_v1("").intern();
            String contentKey = Hb3d0e95d._se_v1("").intern();

            if (!(actionObject.has(contentKey) && actionObject.has(doActionIdKey) && actionObject.has(actionIdKey))) {
                return null;
            }

            String contentValue = actionObject.getString(contentKey);
            if (contentValue.equals("")) {
                return null;
            }
            ContentBuilder contentBuilder = new ContentBuilder();
            contentBuilder.setType(Hb3d0e95d._se_v1("").intern());

            contentBuilder.setActionId(actionObject.getString(actionIdKey));
            contentBuilder.setDoActionId(actionObject.getString(doActionIdKey));
            contentBuilder.content = contentValue;
            boolean hasAppendSuffix = actionObject.has(suffixKey);
            String enabledValue = Hb3d0e95d._se_v1("").intern();
            if (hasAppendSuffix && enabledValue.equals(actionObject.getString(suffixKey))) {
                contentBuilder.appendSuffix = true;
            }

            if (actionObject.has(sessionInfoKey) && enabledValue.equals(actionObject.getString(sessionInfoKey))) {
                contentBuilder.appendSessionInfo = true;
            }

            return contentBuilder;
        } catch (JSONException ignored) {
        }
        return null;
    }
}
