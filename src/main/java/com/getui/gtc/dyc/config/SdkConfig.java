/*
 * Carries the settings for one configuration request: credentials, host, channel, token, alias,
 * cache lifetime and a listener. An instance is made through Builder, which presets the alias and
 * the cache TTL, or rebuilt from a Parcel. writeToParcel and the Parcel constructor share one
 * field order: appId, appKey, appSecret, host, channel, token, alias, cacheTtl. The listener is
 * not parcelled, so an instance read from a Parcel has a null listener.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.Hb3d0e95d;

public class SdkConfig implements Parcelable {


    public static final String FILE_NAME = "sdkconfig";
    /**
     * Lets Android rebuild SdkConfig instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SdkConfig> CREATOR = new Parcelable.Creator<SdkConfig>(){
        @Override
        public SdkConfig createFromParcel(Parcel source) {
            return new SdkConfig(source);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };
    private String appId;
    private String appKey;
    private String appSecret;
    private String alias;
    private String channel;
    private String token;
    private String host;
    private long cacheTtl;
    /**
     * Never written to a Parcel, so it exists only on instances created in this process.
     */
    private Listener listener;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later field.
     */
    public SdkConfig(Parcel source){
        appId = source.readString();
        appKey = source.readString();
        appSecret = source.readString();
        host = source.readString();
        channel = source.readString();
        token = source.readString();
        alias = source.readString();
        cacheTtl = source.readLong();
    }


    /**
     * Builder has no token field, so a built config has a null token until setToken is called.
     */
    private SdkConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        alias = builder.alias;
        channel = builder.channel;
        host = builder.host;
        cacheTtl = builder.cacheTtl;
        listener =builder.listener;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


    public  String getAppKey() {
        return appKey;
    }

    public  void setAppKey(String appKey) {
        SdkConfig.this.appKey = appKey;
    }

    public  String getAppSecret() {
        return appSecret;
    }

    public  void setAppSecret(String appSecret) {
        SdkConfig.this.appSecret = appSecret;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public  String getHost() {
        return host;
    }

    public  void setHost(String host) {
        SdkConfig.this.host = host;
    }

    public  long getCacheTtl() {
        return cacheTtl;
    }

    public  void setCacheTtl(long cacheTtl) {
        SdkConfig.this.cacheTtl = cacheTtl;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Must stay in step with the Parcel constructor's read order. The listener is left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(host);
        dest.writeString(channel);
        dest.writeString(token);
        dest.writeString(alias);
        dest.writeLong(cacheTtl);
    }

    public static class Builder  {
        private String appId;
        private String appKey;
        private String appSecret;
        private String alias = Hb3d0e95d._se_v1("").intern();
        private String channel;
        private String host;
        private Listener listener;
        /**
         * Evaluates to 43,200,000, which is 12 hours in milliseconds. The product fits in int
         * before it is widened to long.
         */
        private long cacheTtl = 12 * 60 * 60 * 1000;

        public Builder() {
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setCacheTtl(long cacheTtl) {
            this.cacheTtl = cacheTtl;
            return this;
        }


        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Performs no validation. Missing credentials or host are caught only by ConfigApi.isValid
         * when the config is passed to getConfig.
         */
        public  SdkConfig build() {
            return new SdkConfig(this);
        }

    }
}
