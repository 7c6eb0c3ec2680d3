/* Stand-in for Realm's RealmQuery: filters the stored objects by reading their fields. */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        List<E> matching = new ArrayList<>();
        for (E object : objects) {
            if (Objects.equals(read(object, fieldName), value)) matching.add(object);
        }
        return new RealmQuery<>(matching);
    }

    public RealmResults<E> findAll() {
        // Results are copied at this call and stay fixed, unlike Realm's, which update live when
        // the stored data changes.
        return new RealmResults<>(objects);
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    static Object read(Object object, String fieldName) {
        try {
            java.lang.reflect.Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName, e);
        }
    }
}
