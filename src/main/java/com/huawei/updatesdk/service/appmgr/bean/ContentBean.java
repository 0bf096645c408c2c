package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.service.factory.model.Component;

import java.util.List;

/** The reply to the update check: the update found, if any. */
public class ContentBean extends Component {
    private List<UpdateInfo> list;

    public UpdateInfo getUpdateInfo() {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
