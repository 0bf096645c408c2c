// Stand-in for AppGallery's ServiceVerifyKit (an outside library that no registry here serves).
// Builder.b() hands its intent, component type, preferred packages (d) and meta-data conditions (a)
// to the project's own check, unnamed.PackageSignatureChecker, and answers the package of the best
// app that verifies, or null when none does. The kit's own allow-listed digests, certificate names
// and meta-data key names aren't known here, so none are given.
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.PackageSignatureChecker;
import unnamed.VerifiedApp;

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
            ACTIVITY, BROADCAST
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

        /** Preferred packages first, then the most conditions met, a matching channel, then priority. */
        public String b() {
            PackageSignatureChecker checker = new PackageSignatureChecker(context);
            checker.configure(intent.getAction(), null, null, null, null, new HashMap<>(), new HashMap<>(), 0,
                    preferred, conditions, 2, null, null, intent, type);
            List<VerifiedApp> apps = checker.queryVerifiedApps();
            if (apps == null || apps.isEmpty()) {
                return null;
            }
            return apps.stream().max(Comparator.<VerifiedApp>comparingInt(app -> app.requiredFound)
                    .thenComparingInt(app -> app.conditionResult)
                    .thenComparingInt(app -> app.channelMatch)
                    .thenComparingInt(app -> app.priority)).get().packageName;
        }
    }
}
