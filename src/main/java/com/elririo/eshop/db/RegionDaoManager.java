package com.elririo.eshop.db;

import android.database.sqlite.SQLiteDatabase;

import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.db.dao.DaoMaster;
import com.elririo.eshop.db.dao.DaoSession;

import java.io.File;

/**
 * Process-wide holder of one DaoMaster and a shared DaoSession over the region database, the file
 * RegionDBController.initData copies from assets/region.db.
 */
public class RegionDaoManager {
    private static final String DB_NAME = "region.db";

    private static RegionDaoManager mInstance;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    /**
     * RegionDBController opens this before initData copies the asset over the file. So the file is
     * opened as it is, with no helper (nothing created or upgraded) and no write-ahead log, and
     * the next query reads whatever the copy wrote. Opening also makes the databases folder the
     * copy writes into.
     */
    private RegionDaoManager() {
        File file = EShopApp.getAppContext().getDatabasePath(DB_NAME);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Some systems turn the log on by default; it would hide the copied file behind old pages.
        db.disableWriteAheadLogging();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public static RegionDaoManager getInstance() {
        if (mInstance == null) {
            mInstance = new RegionDaoManager();
        }
        return mInstance;
    }

    public DaoMaster getMaster() {
        return mDaoMaster;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }

    public static String getDBName() {
        return DB_NAME;
    }
}
