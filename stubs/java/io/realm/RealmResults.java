// Stand-in for Realm's io.realm API (the real library needs its Android-only native core): an in-memory object store with the members this app calls.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rows matching a query. Like Realm's live results it follows later writes: the query runs
 * again whenever the store has changed since it last ran. Iteration walks a snapshot.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final Realm.Store store;
    private List<E> rows;
    private long version;

    RealmResults(RealmQuery<E> query, Realm.Store store) {
        this.query = query;
        this.store = store;
        rows();
    }

    private List<E> rows() {
        // Locks the store and never checks threads, unlike Realm, which throws
        // IllegalStateException when results are read from another thread.
        synchronized (store) {
            if (rows == null || version != store.version) {
                version = store.version;
                rows = query.run();
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public E last() {
        List<E> current = rows();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(current.size() - 1);
    }

    /** Removes every matching object from the store; the results are empty afterwards. */
    public boolean deleteAllFromRealm() {
        // No write-transaction check here, unlike Realm, which throws IllegalStateException when
        // objects are deleted outside a transaction.
        synchronized (store) {
            List<E> current = rows();
            if (current.isEmpty()) {
                return false;
            }
            new Realm(store).remove(new ArrayList<Object>(current));
            return true;
        }
    }
}
