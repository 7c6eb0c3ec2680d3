/* Stand-in for Realm's RealmResults: a list of query results. */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    /**
     * Copying here means that objects stored later never show up in results that already exist.
     */
    RealmResults(Collection<E> objects) {
        super(objects);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Comparator<E> byField = Comparator.comparing(object -> (Comparable) RealmQuery.read(object, fieldName));
        RealmResults<E> sorted = new RealmResults<>(this);
        sorted.sort(sortOrder == Sort.ASCENDING ? byField : byField.reversed());
        return sorted;
    }
}
