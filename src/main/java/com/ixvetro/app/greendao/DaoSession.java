/*
 * Builds one RegionDao, SettingDao and WebViewBeanDao per session from the master's shared config
 * map and keeps them for the session's lifetime. Each config is cloned before its identity scope
 * is set up, so sessions made from the same DaoMaster keep separate entity caches. clear empties
 * those caches without touching the database.
 */
package com.ixvetro.app.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ixvetro.app.bean.Region;
import com.ixvetro.app.bean.Setting;
import com.ixvetro.app.bean.WebViewBean;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig regionDaoConfig;
    private final DaoConfig settingDaoConfig;
    private final DaoConfig webViewBeanDaoConfig;

    private final RegionDao regionDao;
    private final SettingDao settingDao;
    private final WebViewBeanDao webViewBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's map untouched; initIdentityScope on the copy gives this
        // session its own cache of the requested scope type.
        regionDaoConfig = daoConfigMap.get(RegionDao.class).clone();
        regionDaoConfig.initIdentityScope(type);

        settingDaoConfig = daoConfigMap.get(SettingDao.class).clone();
        settingDaoConfig.initIdentityScope(type);

        webViewBeanDaoConfig = daoConfigMap.get(WebViewBeanDao.class).clone();
        webViewBeanDaoConfig.initIdentityScope(type);

        regionDao = new RegionDao(regionDaoConfig, this);
        settingDao = new SettingDao(settingDaoConfig, this);
        webViewBeanDao = new WebViewBeanDao(webViewBeanDaoConfig, this);

        // Registering by entity class lets the base session's generic insert, load and delete
        // calls find the matching DAO.
        registerDao(Region.class, regionDao);
        registerDao(Setting.class, settingDao);
        registerDao(WebViewBean.class, webViewBeanDao);
    }
    
    /**
     * Only forgets cached entities, so the next load of a key reads the row from the database
     * again.
     */
    public void clear() {
        regionDaoConfig.clearIdentityScope();
        settingDaoConfig.clearIdentityScope();
        webViewBeanDaoConfig.clearIdentityScope();
    }

    public RegionDao getRegionDao() {
        return regionDao;
    }

    public SettingDao getSettingDao() {
        return settingDao;
    }

    public WebViewBeanDao getWebViewBeanDao() {
        return webViewBeanDao;
    }

}
