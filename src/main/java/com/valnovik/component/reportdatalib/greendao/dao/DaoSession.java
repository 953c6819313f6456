/*
 * Builds the session that owns the ReportDataBean DAO. The constructor takes that DAO's config
 * from the passed map, gives it an identity scope of the requested type, then creates the DAO and
 * registers it so the base session can route entity calls to it. clear() empties that identity
 * scope.
 */
package com.valnovik.component.reportdatalib.greendao.dao;

import com.valnovik.component.reportdatalib.bean.report.ReportDataBean;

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

    private final DaoConfig reportDataBeanDaoConfig;

    private final ReportDataBeanDao reportDataBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope set up next belongs to this session alone;
        // the map must hold an entry for ReportDataBeanDao.
        reportDataBeanDaoConfig = daoConfigMap.get(ReportDataBeanDao.class).clone();
        reportDataBeanDaoConfig.initIdentityScope(type);

        reportDataBeanDao = new ReportDataBeanDao(reportDataBeanDaoConfig, this);

        registerDao(ReportDataBean.class, reportDataBeanDao);
    }
    
    public void clear() {
        reportDataBeanDaoConfig.clearIdentityScope();
    }

    public ReportDataBeanDao getReportDataBeanDao() {
        return reportDataBeanDao;
    }

}
