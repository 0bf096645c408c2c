package com.huawei.agconnect.core.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.huawei.agconnect.core.ServiceDiscovery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ServiceComponent;

@RunWith(RobolectricTestRunner.class)
public class HmsServiceDiscoveryTest {
    /** The component a test module (A, B) registers, named after its module. */
    public static class Part extends ServiceComponent {
        private final String module;

        public Part(String module) {
            this.module = module;
        }

        @Override
        public String toString() {
            return module;
        }
    }

    @Test
    public void modulesComeFromTheServiceMetaDataInPriorityOrder() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue("not declared yet", new ServiceModuleLoader(context).loadModules().isEmpty());
        // as the system does from the manifest's <service> with its meta-data; the marker value is hidden ("")
        ServiceInfo info = new ServiceInfo();
        info.packageName = context.getPackageName();
        info.name = ServiceDiscovery.class.getName();
        info.metaData = new Bundle();
        info.metaData.putString("A", "");
        info.metaData.putString("B5", "");
        shadowOf(context.getPackageManager()).addOrUpdateService(info);
        // the hidden separator splits a key into characters: "B5" is B at priority 5, "A" takes the default 1000
        assertEquals("[B, A]", new ServiceModuleLoader(context).loadModules().toString());
    }
}
