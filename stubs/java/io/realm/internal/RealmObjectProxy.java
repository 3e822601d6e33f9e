// Stand-in for Realm's io.realm API (the real library needs its Android-only native core): an in-memory object store with the members this app calls.
package io.realm.internal;

/**
 * Implemented by Realm's generated managed subclasses. The in-memory store makes none, so model
 * constructors never reach realm$injectObjectContext.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
