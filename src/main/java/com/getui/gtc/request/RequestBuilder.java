/*
 * Carries one module request to RequestExecutor, which reads url, moduleName, content and listener
 * directly. Callers build it, may set a listener, and must call prepare before execution, because
 * content stays null until then.
 */
package com.getui.gtc.request;

import org.json.JSONException;
import org.json.JSONObject;

/** A module request: where it goes, who asks, and the JSON body built by {@link #prepare()}. */
public final class RequestBuilder {
    final String url;
    final String moduleName;
    final String cid;
    final String version;
    final String appId;
    RequestListener listener;
    String content;

    /**
     * The builder's values are copied, so later builder calls don't change a request that is
     * already built.
     */
    private RequestBuilder(Builder b) {
        url = b.url;
        moduleName = b.moduleName;
        cid = b.cid;
        version = b.version;
        appId = b.appId;
    }

    public RequestBuilder setListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Serializes the four identity fields into one JSON object; JSONObject.put removes a key whose
     * value is null, so unset fields are just absent. The empty-object fallback keeps content
     * non-null.
     */
    public RequestBuilder prepare() {
        try {
            content = new JSONObject().put("moduleName", moduleName).put("cid", cid)
                    .put("version", version).put("appId", appId).toString();
        } catch (JSONException e) {
            content = "{}";
        }
        return this;
    }

    public static final class Builder {
        private String url;
        private String moduleName;
        private String cid;
        private String version;
        private String appId;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public RequestBuilder build() {
            return new RequestBuilder(this);
        }
    }
}
