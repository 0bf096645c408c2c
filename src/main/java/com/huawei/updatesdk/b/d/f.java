package com.huawei.updatesdk.b.d;

import apkmanager.stringen.v1.Hb3d0e95d;

public class f {
    private static com.huawei.updatesdk.service.otaupdate.b a;

    public static com.huawei.updatesdk.service.otaupdate.b a() {
        return a;
    }

    public static void a(com.huawei.updatesdk.service.otaupdate.b Info) {
        a = Info;
    }

    public static void a(final boolean silent) {
        com.huawei.updatesdk.service.appmgr.bean.a request = new com.huawei.updatesdk.service.appmgr.bean.a(
                silent ? com.huawei.updatesdk.service.otaupdate.f.e().c() : null);
        com.huawei.updatesdk.b.g.b.a(request, new a(silent));
    }

    public static class a implements com.huawei.updatesdk.a.b.c.c.a {
        private boolean a;

        public a(boolean silent) {
            this.a = silent;
        }

        @Override
        public void a(com.huawei.updatesdk.a.b.c.c.c request, com.huawei.updatesdk.a.b.c.c.d component) {
        }

        @Override
        public void b(com.huawei.updatesdk.a.b.c.c.c request, com.huawei.updatesdk.a.b.c.c.d response) {
            if (f.a() == null) {
                return;
            }
            if (response instanceof com.huawei.updatesdk.service.appmgr.bean.b) {
                com.huawei.updatesdk.service.appmgr.bean.b contentBean = (com.huawei.updatesdk.service.appmgr.bean.b) response;
                if (!contentBean.f()) {
                    f.a().b(response.d());
                } else {
                    com.huawei.updatesdk.service.appmgr.bean.c info = contentBean.g();
                    if (info == null) {
                        f.a().a(response.d());
                    } else {
                        if (!a) {
                            com.huawei.updatesdk.b.e.e.a(Hb3d0e95d._se_v1("").intern()).a(info.d());
                        }
                        f.a().a(info);
                    }
                }
            } else {
                f.a().a(response.d());
            }
        }
    }
}
