package com.elririo.eshop.db.update;

import android.content.Context;

import com.elririo.eshop.db.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's own database (search history) and creates its tables on the first open.
 */
public class EShopOpenHelper extends DaoMaster.OpenHelper {

    public EShopOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Plainest upgrade: the tables hold only search history, so drop them and recreate.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
