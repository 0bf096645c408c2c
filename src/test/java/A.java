import android.content.Context;

import com.huawei.agconnect.core.discovery.HmsServiceDiscoveryTest;

import java.util.Collections;
import java.util.List;

import unnamed.ServiceComponent;
import unnamed.ServiceModule;

/**
 * A service module for HmsServiceDiscoveryTest. The loader's separator is a hidden string (""), so a
 * meta-data key splits into its characters: only a one-letter class name in no package survives it.
 */
public class A extends ServiceModule {
    @Override
    public void initialize(Context context) {
    }

    @Override
    public List<ServiceComponent> getComponents(Context context) {
        return Collections.singletonList(new HmsServiceDiscoveryTest.Part(getClass().getName()));
    }
}
