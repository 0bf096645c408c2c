/*
 * Runs one server query for a RequestBean as an Android AsyncTask and reports the outcome as a
 * Component. doInBackground registers the task in AsyncTaskRegistry, then executeWithRetry calls
 * sendRequest repeatedly while shouldRetry allows it, and passes the final Component to
 * listener.onResult on the worker thread. sendRequest creates the Component type named by the
 * request, checks connectivity, posts the request JSON and sorts the reply into a numeric state
 * and a Status; any throwable is mapped by handleFailure. onPostExecute runs on the main thread,
 * removes the task from the registry and hands the stored result field to listener.onComplete. The
 * retryCount and httpSession fields are shared across these calls, and cancelRequest uses
 * httpSession.
 */
package com.huawei.updatesdk.factory;

import static apkmanager.stringen.v1.StringDecoder._se_v1;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.lookup.StringUtils;
import com.huawei.updatesdk.framework.base.lookup.network.NetworkUtils;
import com.huawei.updatesdk.net.HttpClient;
import com.huawei.updatesdk.framework.app.context.ContextHolder;
import com.huawei.updatesdk.framework.service.factory.model.Component;
import com.huawei.updatesdk.framework.service.factory.model.RequestBean;
import com.huawei.updatesdk.framework.service.factory.model.ResponseCallback;
import com.huawei.updatesdk.tasks.AsyncTaskRegistry;
import com.huawei.updatesdk.tasks.PackageVersion;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class QueryTask extends AsyncTask<RequestBean, Void, Component> {

    /**
     * Set only at the end of executeWithRetry; until then notifyResult sees null and builds a
     * fallback Component.
     */
    private Component result = null;

    public RequestBean request;

    private ResponseCallback listener;

    private HttpClient httpSession = null;

    /**
     * Never reset, so calling executeWithRetry again on the same task continues the count instead
     * of starting at zero.
     */
    private int retryCount = 0;

    public QueryTask(RequestBean request, final ResponseCallback listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * Fills the given Component from the JSON body and marks state 0; on a parse failure the error
     * is logged and the Component comes back with its state unchanged.
     */
    private Component parseResponse(String responseStr, Component result) {
        try {
            JSONObject jsonRecv = new JSONObject(responseStr);
            result.fromJson(jsonRecv);
            result.setState(0);
        } catch (Exception e) {
            UpdateLog.error(_se_v1("").intern(), _se_v1("").intern(), e);
        }

        return result;
    }

    /**
     * Does nothing when result is null, which happens when TypeFactory.create itself threw.
     */
    private void setError(Component result, int rc, Component.Status status, Throwable e) {
        if (result != null) {
            result.setState(rc);
            result.setStatus(status);
            result.setErrorMessage(e.toString());
        }
    }

    /**
     * Maps the exception class to a state code: 1 for connection, illegal-access and other IO
     * errors, 2 for timeouts, 5 for bad arguments, 6 for array bounds and 0 for interruption.
     * Order matters, because the interrupted-IO and socket-timeout checks must come before the
     * general IOException branch. Any other throwable keeps the current state and records only its
     * message.
     */
    private void handleFailure(Component result, final Throwable e, final String url) {
        if (e instanceof ConnectException) {
            setError(result, 1, Component.Status.NETWORK_ERROR, e);
        } else if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
            setError(result, 2, Component.Status.NETWORK_ERROR, e);
        } else if (e instanceof IllegalArgumentException) {
            setError(result, 5, Component.Status.INVALID_PARAMETER, e);
        } else if (e instanceof IllegalAccessException) {
            setError(result, 1, Component.Status.ILLEGAL_ACCESS, e);
        } else if (e instanceof ArrayIndexOutOfBoundsException) {
            setError(result, 6, Component.Status.ARRAY_INDEX, e);
        } else if (e instanceof InterruptedException || e instanceof InterruptedIOException) {
            setError(result, 0, Component.Status.INTERRUPTED, e);
            UpdateLog.logError(_se_v1("").intern(),
                    _se_v1("").intern());
        } else if (e instanceof IOException) {
            setError(result, 1, Component.Status.IO_ERROR, e);
        } else if (result != null) {
            result.setErrorMessage(e.toString());
        }
        logFailure(url, e);
    }

    /**
     * Builds one message from the exception class, URL, component name and retry count, and sends
     * it to both the error log and the logError channel.
     */
    private void logFailure(String url, Throwable e) {
        String msg = _se_v1("").intern() + _se_v1("").intern()
                + e.getClass().getName() + _se_v1("").intern()
                + url + _se_v1("").intern()
                + request.getComponentName() + _se_v1("").intern()
                + retryCount;
        String tag = _se_v1("").intern();
        UpdateLog.error(tag, msg, e);
        UpdateLog.logError(tag, _se_v1("").intern() + msg);
    }

    /**
     * Treats a body as unusable when it is null or empty, or when StringUtils.isBracketed rejects
     * it.
     */
    private boolean isInvalidResponse(String responseStr) {
        return TextUtils.isEmpty(responseStr) || !StringUtils.isBracketed(responseStr);
    }

    private void logResponse(String responseStr) {
        boolean empty = TextUtils.isEmpty(responseStr);
        UpdateLog.logError(_se_v1("").intern(), empty
                ? _se_v1("").intern()
                : _se_v1("").intern());
    }

    /**
     * State 1 is also set for empty responses, IO errors and illegal access, so those outcomes are
     * retried as well. With retryCount starting at 0, the checks see previous counts 0, 1 and 2
     * and allow a retry, then see 3 and stop. That gives at most four sends.
     */
    private boolean shouldRetry(Component result) {
        boolean ret = false;
        if (this.isCancelled()) {
            return false;
        }

        // Only connection failures (1) and timeouts (2) are retried.
        if (result.getState() == 1
                || result.getState() == 2) {
            int previousCount = retryCount++;
            if (previousCount >= 3) {
                ret = false;
                UpdateLog.debug(_se_v1("").intern(),
                        _se_v1("").intern()
                                + retryCount
                                + _se_v1("").intern()
                                + result.getState());
            } else {
                ret = true;
                UpdateLog.debug(_se_v1("").intern(),
                        _se_v1("").intern()
                                + retryCount
                                + _se_v1("").intern()
                                + result.getState());
            }

        }
        return ret;
    }

    /**
     * Uses the package version string and falls back to a fixed value when it is empty.
     */
    private String getSessionId() {
        String sessionId = PackageVersion.getVersionString();
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = _se_v1("").intern();
        }
        return sessionId;
    }

    /**
     * Delivers nothing once the task is cancelled or when there is no listener.
     */
    private void notifyResult(Component result) {
        String prefix = _se_v1("").intern();
        if (!isCancelled() && listener != null) {
            // A null result means executeWithRetry never stored one. A fresh Component of the
            // requested type is tried instead, and it is reported as ILLEGAL_ACCESS if creation
            // worked or as a plain INVALID_PARAMETER Component if it failed, with state 1 either
            // way.
            if (result == null) {
                String tag = _se_v1("").intern();
                UpdateLog.warn(tag, _se_v1("").intern());
                try {
                    result = TypeFactory.create(request.getComponentName());
                } catch (InstantiationException | IllegalAccessException e) {
                    UpdateLog.error(tag, prefix + request.getComponentName(), e);
                }
                Component.Status status;
                if (result == null) {
                    result = new Component();
                    status = Component.Status.INVALID_PARAMETER;
                } else {
                    status = Component.Status.ILLEGAL_ACCESS;
                }
                result.setStatus(status);
                result.setState(1);
            }
            listener.onComplete(request, result);
        }
    }

    private void deliverResult() {
        notifyResult(result);
    }

    /**
     * Always returns a non-null Component. Its state is 0 for success or a 5xx reply, 1 for an
     * empty or invalid body, 3 for no network, and otherwise whatever code handleFailure chose.
     */
    public Component sendRequest() {
        String bodySeparator = _se_v1("").intern();
        String urlSeparator = _se_v1("").intern();
        String tag = _se_v1("").intern();
        Component result = null;
        String responseStr = null;
        String url = null;
        try {
            // Throws when the component name cannot be instantiated, leaving result null for the
            // catch block and the fallback below.
            result = TypeFactory.create(request.getComponentName());
            if (!NetworkUtils.isNetworkAvailable(ContextHolder.getInstance().getContext())) {
                result.setState(3);
                result.setStatus(Component.Status.NO_NETWORK_ERROR);
            } else {
                String json = request.toJson();
                url = request.getUrl();
                UpdateLog.debug(tag, _se_v1("").intern()
                        + request.getComponentName()
                        + urlSeparator + url
                        + bodySeparator + json);
                // Keeps the client in httpSession so that cancelRequest can disconnect it from
                // another thread while the post is blocking.
                HttpClient client = httpSession = new HttpClient();
                HttpClient.Response response = client.post(url, json, _se_v1("").intern(), getSessionId(), ContextHolder.getInstance().getContext());
                responseStr = response.getContent();
                result.setResponseCode(response.getCode());
                UpdateLog.logInfo(tag, _se_v1("").intern()
                        + result.getResponseCode());
                // Server errors (5xx) are returned without parsing the body.
                if (response.getCode() / 100 == 5) {
                    result.setState(0);
                } else {
                    if (isInvalidResponse(responseStr)) {
                        result.setState(1);
                        result.setStatus(Component.Status.EMPTY_RESPONSE);
                        logResponse(responseStr);
                    } else {
                        result = parseResponse(responseStr, result);
                        UpdateLog.debug(tag, _se_v1("").intern()
                                + request.getComponentName()
                                + urlSeparator + url
                                + bodySeparator + json
                                + _se_v1("").intern()
                                + result.toJson());
                    }
                }

            }
        } catch (Throwable e) {
            handleFailure(result, e, url);
        }
        // Reached only when the Component could not be created, so the caller still gets state 5
        // with INVALID_PARAMETER.
        if (result == null) {
            result = new Component();
            result.setState(5);
            result.setStatus(Component.Status.INVALID_PARAMETER);
        }
        return result;
    }

    @Override
    public Component doInBackground(RequestBean... params) {
        UpdateLog.debug(_se_v1("").intern(), _se_v1("").intern()
                + request.getComponentName());

        AsyncTaskRegistry.addTask(this);
        Component ret = executeWithRetry();

        if (listener != null) {
            // onResult runs on the worker thread, before onPostExecute calls onComplete on the
            // main thread.
            listener.onResult(request, ret);
        }

        return ret;
    }

    @Override
    public void onPostExecute(final Component result) {
        UpdateLog.debug(_se_v1("").intern(), _se_v1("").intern()
                + request.getComponentName());
        // Undoes the addTask in doInBackground. AsyncTask skips this method for a cancelled task,
        // so such a task stays registered.
        AsyncTaskRegistry.getTasks().remove(this);
        deliverResult();
    }

    public final void executeOn(final Executor exe) {
        // Passes the request field as the only parameter, which doInBackground does not read.
        executeOnExecutor(exe, request);
    }

    public void cancelRequest() {
        // Reads the field once so that the null check and the disconnect act on the same client.
        // The AsyncTask itself is not cancelled here.
        HttpClient session = httpSession;
        if (session != null) {
            session.disconnect();
            httpSession = null;
        }
    }

    public final Component executeWithRetry() {
        String countSeparator = _se_v1("").intern();
        String tag = _se_v1("").intern();

        Component response = null;
        do {
            // Logs the previous state and the retry count only before repeat attempts, never
            // before the first send.
            if (retryCount > 0 && response != null) {
                StringBuilder stringBuilder = new StringBuilder()
                        .append(_se_v1("").intern())
                        .append(response.getState())
                        .append(countSeparator)
                        .append(retryCount);
                String msg = stringBuilder
                        .toString();
                UpdateLog.debug(tag, msg);
            }
            response = sendRequest();

        } while (shouldRetry(response));

        // Stores the final response so that onPostExecute, through deliverResult, reports the same
        // Component that doInBackground returned.
        result = response;
        return result;
    }

}
