package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The host Activity of the update bridge: one at a time (ActivityReference); it runs an
 * UpdateBridgeActivity and forwards its lifecycle, results and keys to it.
 * Start it with BridgeActivityBase.EXTRA_UPDATE_BEAN; its result holds EXTRA_RESULT.
 */
public class BridgeActivity extends Activity {
    private BridgeActivityBase bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityReference.instance.register(this)) {
            return;
        }
        bridge = new UpdateBridgeActivity();
        bridge.onBridgeActivityCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bridge == null || !bridge.onBridgeActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (bridge != null) {
            bridge.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bridge != null) {
            bridge.onBridgeConfigurationChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (bridge != null) {
            bridge.onBridgeActivityDestroy();
        }
        ActivityReference.instance.unregister(this);
        super.onDestroy();
    }
}
