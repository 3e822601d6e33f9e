// Stand-in for Realm's io.realm API (the real library needs its Android-only native core): an in-memory object store with the members this app calls.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
