/*
 * Gives AbstractTable a create statement and a table name, and adds no behaviour of its own.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.db.AbstractTable;

public class DefaultTable extends AbstractTable {
    @Override
    public String createSql() {
        return Hb3d0e95d._se_v1("")
                .intern();
    }

    @Override
    public String getTableName() {
        return Hb3d0e95d._se_v1("").intern();
    }
}
