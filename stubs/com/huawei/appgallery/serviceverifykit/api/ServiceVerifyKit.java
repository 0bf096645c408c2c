// Stand-in for AppGallery's ServiceVerifyKit (an outside library that no registry here serves).
// Builder.b() resolves the installed component that handles the given intent and hands back its
// package name: candidates named by d(...) come first, then those whose meta-data match the most
// a(key, value) conditions, then the highest intent-filter priority. No signature keys are known
// here, so it checks no signatures.
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ServiceVerifyKit {

    public static class b {
        private final String key;
        private final String value;

        public b(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String a() {
            return key;
        }

        public String b() {
            return value;
        }
    }

    public static class Builder {

        public enum ComponentType {
            ACTIVITY, BROADCAST, service
        }

        private Context context;
        private Intent intent;
        private ComponentType type;
        private final List<String> preferred = new ArrayList<>();
        private final List<b> conditions = new ArrayList<>();

        public Builder c(Context context) {
            this.context = context;
            return this;
        }

        public Builder e(Intent intent, ComponentType type) {
            this.intent = intent;
            this.type = type;
            return this;
        }

        public Builder d(List<String> packages) {
            preferred.addAll(packages);
            return this;
        }

        public Builder a(String key, String value) {
            conditions.add(new b(key, value));
            return this;
        }

        public String b() {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> infos;
            if (type == ComponentType.ACTIVITY) {
                infos = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            } else if (type == ComponentType.BROADCAST) {
                infos = pm.queryBroadcastReceivers(intent, PackageManager.GET_META_DATA);
            } else {
                infos = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
            }
            String best = null;
            long bestScore = Long.MIN_VALUE;
            for (ResolveInfo info : infos) {
                ComponentInfo ci = info.activityInfo != null ? info.activityInfo : info.serviceInfo;
                if (ci == null) {
                    continue;
                }
                Bundle meta = ci.applicationInfo.metaData;
                int matched = 0;
                for (b condition : conditions) {
                    if (meta != null && meta.containsKey(condition.a())
                            && String.valueOf(meta.get(condition.a())).equals(condition.b())) {
                        matched++;
                    }
                }
                long score = (preferred.contains(ci.packageName) ? 1L << 40 : 0)
                        + ((long) matched << 20) + info.priority;
                if (best == null || score > bestScore) {
                    best = ci.packageName;
                    bestScore = score;
                }
            }
            return best;
        }
    }
}
