package app.persistence.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the DAO implementations: insert, update and the upserts built on them. An insert that
 * reports -1 (row not written) is followed by an update of the same entity.
 */
public abstract class BaseDao {
    public abstract long insert(Object entity);

    public abstract List insertAll(List entities);

    public abstract void update(Object entity);

    public abstract void updateAll(ArrayList entities);

    public Object upsert(Object entity) {
        if (insert(entity) == -1L) {
            update(entity);
        }
        return entity;
    }

    public void upsertAll(List entities) {
        List ids = insertAll(entities);
        ArrayList notInserted = new ArrayList();
        for (int i = 0; i < ids.size(); i++) {
            if (((Long) ids.get(i)) == -1L) {
                notInserted.add(entities.get(i));
            }
        }
        if (!notInserted.isEmpty()) {
            updateAll(notInserted);
        }
    }
}
