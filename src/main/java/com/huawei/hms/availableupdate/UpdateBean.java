package com.huawei.hms.availableupdate;

import java.io.Serializable;

/**
 * The update to hand to a store app: the package, the version it must reach, its name for the
 * confirm dialog, and whether to ask the user first.
 */
public class UpdateBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String clientPackageName;

    private final int clientVersionCode;

    private final String clientAppName;

    private final boolean needConfirm;

    public UpdateBean(String clientPackageName, int clientVersionCode, String clientAppName, boolean needConfirm) {
        this.clientPackageName = clientPackageName;
        this.clientVersionCode = clientVersionCode;
        this.clientAppName = clientAppName;
        this.needConfirm = needConfirm;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }

    public int getClientVersionCode() {
        return clientVersionCode;
    }

    public String getClientAppName() {
        return clientAppName;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }
}
