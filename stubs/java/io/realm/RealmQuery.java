// Stand-in for Realm's io.realm API (the real library needs its Android-only native core): an in-memory object store with the members this app calls.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions on field values (by the names the model declares), read through reflection when
 * the query runs.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Realm.field(clazz, fieldName);
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, realm.store);
    }

    /** The first match, or null when nothing matches. */
    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        // Only checks that the field exists; Realm also rejects a value whose type does not match
        // the field.
        Realm.field(clazz, fieldName);
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    List<E> run() {
        List<E> rows = new ArrayList<>();
        synchronized (realm.store) {
            List<Object> table = realm.store.tables.get(clazz);
            if (table != null) {
                for (Object row : table) {
                    if (matches(row)) {
                        rows.add((E) row);
                    }
                }
            }
        }
        if (sortField != null) {
            final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
            rows.sort((a, b) -> {
                Comparable x = (Comparable) value(a, sortField);
                Comparable y = (Comparable) value(b, sortField);
                int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sign * order;
            });
        }
        return rows;
    }

    private boolean matches(Object row) {
        for (int i = 0; i < fieldNames.size(); i++) {
            Object actual = value(row, fieldNames.get(i));
            Object wanted = values.get(i);
            boolean same = actual instanceof Number && wanted instanceof Number
                    ? ((Number) actual).longValue() == ((Number) wanted).longValue()
                    : actual == null ? wanted == null : actual.equals(wanted);
            if (!same) {
                return false;
            }
        }
        return true;
    }

    /**
     * Field names with dots are not followed through links as in Realm; such a name throws here.
     */
    private static Object value(Object row, String fieldName) {
        return Realm.read(Realm.field(row.getClass(), fieldName), row);
    }
}
