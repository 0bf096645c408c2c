/*
 * Collects package name, app id, push id and version through a chained Builder and turns them into
 * a parameter string for an event report. The Builder-based constructor replaces null or empty
 * values with empty strings, while the no-argument constructor leaves all four fields null.
 * toParams adds the four values under keys from StringDecryptor._se_v1 and returns the
 * ParamsBuilder's string form.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.common.params.ParamsBuilder;

public class EventReport {
    private String packageName;
    private String appId;
    private String pushId;
    private String version;

    /**
     * Each field is read twice from the builder, once for the isEmpty check and once as the value.
     * For example, a builder with pushId null and version "1" yields pushId "" and version "1", so
     * the getters below never return null for instances built this way.
     */
    public EventReport(Builder builder) {
      this.packageName=!TextUtils.isEmpty(builder.getPackageName(builder)) ?builder.getPackageName(builder) :"";
      this.appId=!TextUtils.isEmpty(builder.getAppId(builder)) ?builder.getAppId(builder) :"";
      this.pushId=!TextUtils.isEmpty(builder.getPushId(builder)) ?builder.getPushId(builder) :"";
      this.version=!TextUtils.isEmpty(builder.getVersion(builder)) ?builder.getVersion(builder) :"";
    }
   public EventReport() {

    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter returns the same Builder so calls can chain; no value is checked until build
     * hands the builder to the EventReport constructor.
     */
    public static class Builder{
        private String packageName;
        private String appId;
        private String pushId;
        private String version;

        public Builder setPackageName(String packageName){
            this.packageName=packageName;
            return this;
        }
        public Builder setAppId(String appId){
            this.appId=appId;
            return this;
        }
        public Builder setPushId(String pushId){
            this.pushId=pushId;
            return this;
        }
        public Builder setVersion(String version){
            this.version=version;
            return this;
        }
        public static  String getPackageName(Builder builder){
            return builder.packageName;
        }
        public static  String getAppId(Builder builder){
            return builder.appId;
        }
        public static  String getPushId(Builder builder){
            return builder.pushId;
        }
        public static  String getVersion(Builder builder){
            return builder.version;
        }
        public  EventReport build(){
            return new EventReport(this);
        }
    }

    /**
     * Adds the four fields in a fixed order: package name, app id, push id, version. On an
     * instance from the no-argument constructor all four values passed here are null.
     */
    public String toParams(){
        ParamsBuilder params = new ParamsBuilder();
        final String pkgName=StringDecryptor._se_v1("").intern();
        final String appId = StringDecryptor._se_v1("").intern();
        final String pushId = StringDecryptor._se_v1("").intern();
        final String version =StringDecryptor._se_v1("").intern();
        params.add(pkgName,this.packageName);
        params.add(appId,this.appId);
        params.add(pushId,this.pushId);
        params.add(version,this.version);

        return params.toString();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getPushId() {
        return pushId;
    }

    public String getVersion() {
        return version;
    }
}
