/*
 * Caches company entities in memory by id behind one lazily created shared instance; put and get
 * are synchronized on that instance, so threads see a consistent map.
 */
package net.fennelor.app.onejob.helper.manager;

import java.util.HashMap;
import java.util.Map;

import net.fennelor.app.onejob.entity.CompanyEntity;

public class CompanyMgr {

    private static final String TAG = CompanyMgr.class.getSimpleName();

    private static CompanyMgr instance;

    private Map<String, CompanyEntity> companyEntitySparseArray = new HashMap<>();

    private CompanyMgr() {
    }

    public static CompanyMgr getInstance() {
        if (instance == null) {
            synchronized (CompanyMgr.class) {
                if (instance == null) {
                    instance = new CompanyMgr();
                }
            }
        }
        return instance;
    }

    /**
     * A second put with the same id replaces the earlier entity, and get returns null for an id
     * never stored.
     */
    public synchronized void putCompanyEntity(String id, CompanyEntity entity) {
        companyEntitySparseArray.put(id, entity);
    }

    public synchronized CompanyEntity getCompanyEntity(String id) {
        return companyEntitySparseArray.get(id);
    }
}
