package com.huawei.agconnect.core.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ServiceComponent;
import unnamed.ServiceModule;

@RunWith(RobolectricTestRunner.class)
public class HmsServiceDiscoveryTest {
    public static class Module extends ServiceModule {
        @Override
        public void initialize(Context context) {
        }

        @Override
        public List<ServiceComponent> getComponents(Context context) {
            return Collections.singletonList(new ServiceComponent());
        }
    }

    @Test
    public void modulesComeFromTheServiceMetaData() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue("not declared yet", new ServiceModuleLoader(context).loadModules().isEmpty());
        // as the system does from the manifest's <service> with its meta-data
        ServiceInfo info = new ServiceInfo();
        info.packageName = context.getPackageName();
        info.name = ServiceDiscovery.class.getName();
        info.metaData = new Bundle();
        info.metaData.putString(Module.class.getName(), "");
        shadowOf(context.getPackageManager()).addOrUpdateService(info);
        ServiceModuleLoader loader = new ServiceModuleLoader(context);
        assertEquals(1, loader.getMetaData().size());
        // the marker and the priority separator are hidden strings: the key splits into characters
        assertTrue(loader.getModuleNames().isEmpty());
        assertEquals(1, loader.<Module>instantiate(Module.class.getName()).getComponents(context).size());
    }
}
