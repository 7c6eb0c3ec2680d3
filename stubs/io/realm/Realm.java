/*
 * Stand-in for Realm's Java library, whose native core cannot load on the JVM: an in-memory store
 * with only the members that this app calls.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static Map<Class<?>, List<RealmObject>> store = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Starts an empty store: in memory, the data lives as long as the process. */
    public static void init(Context context) {
        store = new HashMap<>();
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((List<E>) store.getOrDefault(clazz, new ArrayList<>()));
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    /**
     * Returns the object itself; Realm returns a managed copy.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        store.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
        return object;
    }

    public void close() {
    }
}
