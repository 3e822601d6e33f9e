// Stand-in for Realm's io.realm API (the real library needs its Android-only native core): an in-memory object store with the members this app calls.
package io.realm;

import java.util.ArrayList;

/**
 * A to-many link of a model. Its elements are stored as rows of their own class when the owner is
 * inserted.
 */
public class RealmList<E> extends ArrayList<E> {

    /** Removes every element from the store (and from any list linking it) and empties this list. */
    public boolean deleteAllFromRealm() {
        if (isEmpty()) {
            return false;
        }
        // Realm throws for an unmanaged list; here every list works.
        Realm.current().remove(new ArrayList<Object>(this));
        clear();
        return true;
    }
}
