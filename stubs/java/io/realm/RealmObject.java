// Stand-in for Realm's io.realm API (the real library needs its Android-only native core): an in-memory object store with the members this app calls.
package io.realm;

/**
 * Base class of the app's models. Stored instances are the objects themselves, so there is no
 * managed state to keep here.
 */
public abstract class RealmObject {
}
