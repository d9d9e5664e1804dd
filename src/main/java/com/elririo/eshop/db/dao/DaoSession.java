/*
 * Builds, per database session, one RegionDao and one SearchHistoryDao from cloned configs, so
 * each session has its own identity scope of the given type. Registering each DAO against its
 * entity class lets the inherited generic session methods find the right DAO for an entity.
 */
package com.elririo.eshop.db.dao;

import com.elririo.eshop.db.bean.Region;
import com.elririo.eshop.db.bean.SearchHistory;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig regionDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;

    private final RegionDao regionDao;
    private final SearchHistoryDao searchHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same config map; a missing map entry fails here with a NullPointerException.
        regionDaoConfig = daoConfigMap.get(RegionDao.class).clone();
        regionDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        regionDao = new RegionDao(regionDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);

        registerDao(Region.class, regionDao);
        registerDao(SearchHistory.class, searchHistoryDao);
    }
    
    /**
     * Empties both DAOs' identity caches, so later loads read rows again instead of returning
     * cached objects.
     */
    public void clear() {
        regionDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
    }

    public RegionDao getRegionDao() {
        return regionDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

}
