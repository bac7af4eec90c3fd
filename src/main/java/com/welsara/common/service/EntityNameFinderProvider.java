/*
 * Looks up entities by an integer type code and local id through a static SparseArray registry.
 * The registry maps each type code to its column descriptor, and ProviderFactory turns that
 * descriptor into a provider for lookups by id or local id. Only Type.CUSTOMER is registered, so
 * any other non-zero type throws. findName and findId build on these lookups to return a display
 * name or a synced id.
 */
package com.welsara.common.service;

import android.util.SparseArray;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.common.Type;
import com.welsara.common.data.model.NameFinder;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;

public class EntityNameFinderProvider {

    private static final SparseArray<ColumnsType<? extends Entity>> sparseArray =
            new SparseArray<>();

    static {
        sparseArray.put(Type.CUSTOMER, CustomerColumns.INSTANCE);
    }

    public static String findName(int entityType, int localId) {
        Entity entity = findEntity(entityType, localId);
        // Returns null when the entity is missing or does not implement NameFinder.
        if (entity == null || !(entity instanceof NameFinder))
            return null;
        return ((NameFinder) entity).findName();
    }

    public static Entity findEntity(int entityType, int localId) {
        // A zero type or id returns null before the registry is checked. A non-zero type that is
        // not registered throws a RuntimeException instead of returning null.
        if (localId == 0 || entityType == 0)
            return null;
        if (sparseArray.indexOfKey(entityType) >= 0)
            return ProviderFactory.getProvider(sparseArray.get(entityType)).getById(localId);
        else
            throw new RuntimeException("type unrigistered " + entityType);
    }

    /**
     * t only fixes T for the caller. The cast is unchecked and erased, so a wrong class is not
     * caught here and shows up as a ClassCastException where the result is used.
     */
    public static <T extends Entity> T findEntity(int entityType, int localId, Class<T> t) {
        return (T) findEntity(entityType, localId);
    }

    /**
     * Returns 0 when the id is zero or no entity is found. Otherwise it returns the entity's
     * getId, looked up with getByLocalId rather than the getById that findEntity uses.
     */
    public static int findId(int entityType, int localId) {
        if (localId == 0)
            return 0;
        Entity entity = findEntityByLocalId(entityType, localId);
        return entity != null ? ((SyncableEntity) entity).getId() : 0;
    }

    public static SyncableEntity findEntityByLocalId(int entityType, int localId) {
        if (entityType == 0 || localId == 0)
            return null;
        if (sparseArray.indexOfKey(entityType) >= 0)
            return (SyncableEntity) ProviderFactory.getProvider(sparseArray.get(entityType))
                    .getByLocalId(localId);
        else
            throw new RuntimeException("type unrigistered " + entityType);
    }
}
