/*
 * Gives access to the cart and stock DAOs over one database, each with its own identity cache. The
 * constructor copies the configs that DaoMaster registered and sets up their caches with the given
 * scope type. It then builds both DAOs and registers each one under its entity class. clear()
 * empties both caches, so later loads read fresh objects from the database.
 */
package com.melberio.greendaodb;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tblCartProductsDaoConfig;
    private final DaoConfig tblStockProductsDaoConfig;

    private final TblCartProductsDao tblCartProductsDao;
    private final TblStockProductsDao tblStockProductsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity cache is not shared with other sessions built from the
        // same map.
        tblCartProductsDaoConfig = daoConfigMap.get(TblCartProductsDao.class).clone();
        tblCartProductsDaoConfig.initIdentityScope(type);

        tblStockProductsDaoConfig = daoConfigMap.get(TblStockProductsDao.class).clone();
        tblStockProductsDaoConfig.initIdentityScope(type);

        tblCartProductsDao = new TblCartProductsDao(tblCartProductsDaoConfig, this);
        tblStockProductsDao = new TblStockProductsDao(tblStockProductsDaoConfig, this);

        // Lets the session's generic entity methods find the right DAO from an entity's class.
        registerDao(TblCartProducts.class, tblCartProductsDao);
        registerDao(TblStockProducts.class, tblStockProductsDao);
    }
    
    public void clear() {
        tblCartProductsDaoConfig.clearIdentityScope();
        tblStockProductsDaoConfig.clearIdentityScope();
    }

    public TblCartProductsDao getTblCartProductsDao() {
        return tblCartProductsDao;
    }

    public TblStockProductsDao getTblStockProductsDao() {
        return tblStockProductsDao;
    }

}
