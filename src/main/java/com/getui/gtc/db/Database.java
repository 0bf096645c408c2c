/*
 * Gives the AbstractDb base class its database name and a fixed schema version of 1.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.db.AbstractDb;

public class Database extends AbstractDb {
    @Override
    public String getDbName() {
        return Hb3d0e95d._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
