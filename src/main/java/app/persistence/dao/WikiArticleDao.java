/*
 * Adds to BaseDao an abstract lookup by string key returning an ArrayList.
 */
package app.persistence.dao;

import java.util.ArrayList;

public abstract class WikiArticleDao extends BaseDao {
    public abstract ArrayList findByKey(String key);
}
