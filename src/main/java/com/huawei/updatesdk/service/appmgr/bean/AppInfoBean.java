package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.service.factory.model.Component;

/** The reply bean that TypeFactory makes for an app-info request. */
public class AppInfoBean extends Component {
}
