/*
 * Keeps search history in the main e-shop database through the shared session's SearchHistoryDao,
 * with each key stored once and reads limited to ten rows.
 */
package com.elririo.eshop.db.ctrler;

import com.elririo.eshop.db.EShopDaoManager;
import com.elririo.eshop.db.bean.SearchHistory;
import com.elririo.eshop.db.dao.DaoSession;
import com.elririo.eshop.db.dao.SearchHistoryDao;

import java.util.List;

/**
 * 搜索记录数据库操作
 */

public class SearchHistoryDBController {
    private static SearchHistoryDBController instance;
    private DaoSession session = EShopDaoManager.getInstance().getSession();
    private SearchHistoryDao dao = session.getSearchHistoryDao();

    public static SearchHistoryDBController getInstance() {
        if (null == instance) {
            instance = new SearchHistoryDBController();
        }
        return instance;
    }

    public void insert(SearchHistory sh) {
        // Deleting an earlier row with the same key before inserting keeps keys unique, which also
        // keeps unique() from failing on several matches.
        SearchHistory history = dao.queryBuilder().where(SearchHistoryDao.Properties.Key.eq(sh.getKey())).unique();
        if (null != history) {
            dao.delete(history);
        }
        dao.insert(sh);
    }

    public List<SearchHistory> getAll() {
        // Highest ids first, at most 10 rows; older rows stay stored.
        return dao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Id).limit(10).list();
    }

    public void del(SearchHistory sh) {
        dao.delete(sh);
    }

    public void delAll() {
        dao.deleteAll();
    }
}
