// Stand-in for Realm's io.realm API (the real library needs its Android-only native core): an in-memory object store with the members this app calls.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A handle on the process-wide store. The store keeps the inserted instances themselves, one list
 * per class, so a queried object changed inside a transaction is what later queries see.
 * Realm.init with a new application Context starts an empty store, like a fresh install.
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Rows per class. Reads and writes lock on the Store; transactions also hold writeLock. */
    static final class Store {
        final Map<Class<?>, List<Object>> tables = new HashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        long version;
    }

    private static Context initContext;
    private static Store defaultStore;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final Store store;
    private boolean closed;

    Realm(Store store) {
        this.store = store;
    }

    /**
     * A new application Context drops every stored row, while Realm.init keeps the data, which
     * lives in a file on disk.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != initContext) {
            initContext = app;
            defaultStore = new Store();
        }
    }

    /**
     * The configuration is only kept: handles here never read it, while Realm opens the file it
     * describes.
     */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Each call gives a new handle that any thread may use; Realm caches one instance per thread
     * and throws when it is used on another.
     */
    public static Realm getDefaultInstance() {
        return current();
    }

    static synchronized Realm current() {
        if (defaultStore == null) {
            throw new IllegalStateException("Call Realm.init(Context) before creating a Realm instance");
        }
        return new Realm(defaultStore);
    }

    /** Runs the transaction on this thread; other threads' writes wait until it ends. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            // Commits even when the transaction throws, so its partial writes stay; Realm cancels
            // the transaction in that case and rethrows.
            commitTransaction();
        }
    }

    public void beginTransaction() {
        store.writeLock.lock();
    }

    public void commitTransaction() {
        synchronized (store) {
            store.version++;
        }
        store.writeLock.unlock();
    }

    /** Each handle is closed on its own; the store stays for the other handles. */
    public void close() {
        // Nothing checks this flag, so a closed handle still reads and writes; Realm throws
        // IllegalStateException on a closed instance.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Stores the object, and the models it links, replacing a stored one with the same primary key. */
    public void insertOrUpdate(Object object) {
        // Needs no write transaction, and the object itself becomes the row, so later changes to
        // it show in queries; Realm requires a transaction and copies the values in.
        synchronized (store) {
            put(object, new IdentityHashMap<>());
            store.version++;
        }
    }

    public void insertOrUpdate(Collection<?> objects) {
        synchronized (store) {
            Map<Object, Object> seen = new IdentityHashMap<>();
            for (Object object : objects) {
                put(object, seen);
            }
            store.version++;
        }
    }

    /** A detached deep copy: linked models and lists are copied too. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        // Accepts any object; Realm throws IllegalArgumentException for one that is not managed
        // and valid.
        synchronized (store) {
            return (E) copy(object, new IdentityHashMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        synchronized (store) {
            Map<Object, Object> done = new IdentityHashMap<>();
            List<E> copies = new ArrayList<>();
            for (E object : objects) {
                copies.add((E) copy(object, done));
            }
            return copies;
        }
    }

    public void delete(Class<?> clazz) {
        synchronized (store) {
            List<Object> rows = store.tables.get(clazz);
            if (rows != null) {
                remove(new ArrayList<>(rows));
            }
        }
    }

    public void deleteAll() {
        synchronized (store) {
            store.tables.clear();
            store.version++;
        }
    }

    /** Removes the objects from their tables and unlinks them from every stored object. */
    void remove(Collection<?> objects) {
        synchronized (store) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            gone.addAll(objects);
            for (List<Object> rows : store.tables.values()) {
                rows.removeIf(gone::contains);
            }
            for (List<Object> rows : store.tables.values()) {
                for (Object row : rows) {
                    for (Field field : fields(row.getClass())) {
                        Object value = read(field, row);
                        if (value instanceof RealmList) {
                            ((RealmList<?>) value).removeIf(gone::contains);
                        } else if (value != null && gone.contains(value)) {
                            write(field, row, null);
                        }
                    }
                }
            }
            store.version++;
        }
    }

    private void put(Object object, Map<Object, Object> seen) {
        if (object == null || seen.put(object, object) != null) {
            return;
        }
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (RealmList.class.isAssignableFrom(field.getType())) {
                // A stored model's list is never null, as with a managed object.
                if (value == null) {
                    write(field, object, value = new RealmList<>());
                }
                for (Object element : (RealmList<?>) value) {
                    if (element instanceof RealmObject) {
                        put(element, seen);
                    }
                }
            } else if (value instanceof RealmObject) {
                put(value, seen);
            }
        }
        List<Object> rows = store.tables.computeIfAbsent(object.getClass(), k -> new ArrayList<>());
        // Inserting the same instance again replaces its row even without a primary key; Realm
        // adds a new row for a class without one.
        int at = indexOfInstance(rows, object);
        Field key = primaryKey(object.getClass());
        if (at < 0 && key != null) {
            Object id = read(key, object);
            for (int i = 0; i < rows.size() && at < 0; i++) {
                Object other = read(key, rows.get(i));
                if (id == null ? other == null : id.equals(other)) {
                    at = i;
                }
            }
        }
        if (at >= 0) {
            rows.set(at, object);
        } else {
            rows.add(object);
        }
    }

    private static int indexOfInstance(List<Object> rows, Object object) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    private static Object copy(Object object, Map<Object, Object> done) {
        if (!(object instanceof RealmObject)) {
            return object;
        }
        Object copy = done.get(object);
        if (copy != null) {
            return copy;
        }
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            copy = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName(), e);
        }
        done.put(object, copy);
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(copy(element, done));
                }
                value = list;
            } else {
                value = copy(value, done);
            }
            write(field, copy, value);
        }
        return copy;
    }

    /** Instance fields of the class and its superclasses below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> cached = FIELDS.get(clazz);
        if (cached != null) {
            return cached;
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        FIELDS.put(clazz, fields);
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
