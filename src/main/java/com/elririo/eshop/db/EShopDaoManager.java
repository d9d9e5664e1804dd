/*
 * Lazily builds one shared database stack from the application context: an open helper for the
 * e_shop_db file, a DaoMaster over its writable database, and a cached DaoSession. Callers fetch
 * the singleton, then either take the cached session or replace it with a fresh one.
 */
package com.elririo.eshop.db;

import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.db.dao.DaoMaster;
import com.elririo.eshop.db.dao.DaoSession;
import com.elririo.eshop.db.update.EShopOpenHelper;

public class EShopDaoManager {
    private static final String DB_NAME = "e_shop_db";

    private static EShopDaoManager mInstance;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private EShopDaoManager() {
        EShopOpenHelper helper = new EShopOpenHelper(EShopApp.getAppContext(),
                DB_NAME);
        mDaoMaster = new DaoMaster(helper.getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
    }

    public static EShopDaoManager getInstance() {
        if (mInstance == null) {
            mInstance = new EShopDaoManager();
        }
        return mInstance;
    }

    public DaoMaster getMaster() {
        return mDaoMaster;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }

    /**
     * Replaces the cached session, so later getSession calls return this new one with its empty
     * identity cache.
     */
    public DaoSession getNewSession() {
        mDaoSession = mDaoMaster.newSession();
        return mDaoSession;
    }

    public static String getDBName() {
        return DB_NAME;
    }
}
