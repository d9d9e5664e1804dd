/*
 * Reads the province, city and county region table through a RegionDao taken from
 * RegionDaoManager's session when the singleton is first built, and can overwrite that database
 * file with the region.db asset. Province rows are picked by grade, while every lower level is
 * fetched by parent id, so callers walk the tree by passing each chosen row's region id into the
 * next call.
 */
package com.elririo.eshop.db.ctrler;

import android.content.Context;

import com.elririo.eshop.db.RegionDaoManager;
import com.elririo.eshop.db.bean.Region;
import com.elririo.eshop.db.dao.DaoMaster;
import com.elririo.eshop.db.dao.DaoSession;
import com.elririo.eshop.db.dao.RegionDao;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * 省市县列表
 */

public class RegionDBController {
    private static RegionDBController instance;
    private DaoSession session = RegionDaoManager.getInstance().getSession();
    private DaoMaster master=RegionDaoManager.getInstance().getMaster();
    private RegionDao regionDao = session.getRegionDao();

    public static RegionDBController getInstance() {
        if (null == instance) {
            instance = new RegionDBController();
        }
        return instance;
    }

    /**
     * 复制assets中的区域数据库region.db到数据库目录下
     *
     * @param context
     */
    public void initData(Context context) {
        try {
            // The target is the path of the database file that RegionDaoManager names, so the copy
            // replaces that file's contents; any failure, including a missing asset, is only
            // printed.
            String path = context.getDatabasePath(RegionDaoManager.getDBName()).getAbsolutePath();
            InputStream is = context.getAssets().open("region.db");
            FileOutputStream fos = new FileOutputStream(path);
            // The buffer is sized from the stream's available byte count, and each read writes out
            // exactly the bytes it returned.
            int len = is.available();
            byte[] buffer = new byte[len];
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Region> getProvinceList() {
        // Top-level rows are those with grade 1.
        Query<Region> query = regionDao.queryBuilder().where(RegionDao.Properties.Region_grade.eq(1)).build();
        return query.list();
    }

    /**
     * Returns the direct children of the given parent id; the region and town variants below run
     * the same query.
     */
    public List<Region> getCityList(int p_region_id) {
        Query<Region> query = regionDao.queryBuilder().where(RegionDao.Properties.P_region_id.eq(p_region_id)).build();
        return query.list();
    }

    public List<Region> getRegionList(int p_region_id) {
        Query<Region> query = regionDao.queryBuilder().where(RegionDao.Properties.P_region_id.eq(p_region_id)).build();
        return query.list();
    }

    public List<Region> getTownList(int p_region_id) {
        Query<Region> query = regionDao.queryBuilder().where(RegionDao.Properties.P_region_id.eq(p_region_id)).build();
        return query.list();
    }
}
