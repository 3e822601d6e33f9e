/*
 * Binds the Premium model to a Realm table with one nullable boolean column. The proxy reads and
 * writes that column through its row, and static helpers build the expected schema, copy objects
 * in, insert rows, make detached copies and parse JSON. realm$injectObjectContext must run before
 * any accessor, because it fills columnInfo and proxyState from the thread's current object
 * context, and every accessor then goes through proxyState. The copy and insert helpers share a
 * caller-supplied cache map, so an object met twice maps to one managed object or one row index.
 * Objects already managed by a Realm at the same path are returned or reused instead of copied.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class com_vellania_geet_entity_login_PremiumRealmProxy extends com.vellania.geet.entity.login.Premium
    implements RealmObjectProxy, com_vellania_geet_entity_login_PremiumRealmProxyInterface {

    /**
     * Holds the column index of the premium field, resolved against the live schema; super(1)
     * sizes it for a single column.
     */
    static final class PremiumColumnInfo extends ColumnInfo {
        long premiumIndex;

        PremiumColumnInfo(OsSchemaInfo schemaInfo) {
            super(1);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Premium");
            // addColumnDetails finds the "premium" column in the Premium object schema and returns
            // its index, which every row read and write below uses.
            this.premiumIndex = addColumnDetails("premium", "premium", objectSchemaInfo);
        }

        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            // Both arguments must be PremiumColumnInfo instances or these casts throw
            // ClassCastException; only the one index needs copying.
            final PremiumColumnInfo srcInfo = (PremiumColumnInfo) src;
            final PremiumColumnInfo dstInfo = (PremiumColumnInfo) dst;
            dstInfo.premiumIndex = srcInfo.premiumIndex;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    private PremiumColumnInfo columnInfo;
    /**
     * Both fields stay null until realm$injectObjectContext runs; proxyState carries the Realm,
     * the row, the accept-default flag and the excluded fields.
     */
    private ProxyState<com.vellania.geet.entity.login.Premium> proxyState;

    com_vellania_geet_entity_login_PremiumRealmProxy() {
        // Relies on proxyState already being set by realm$injectObjectContext; if it were still
        // null here this line would throw NullPointerException.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Injection happens at most once per instance, and later calls keep the existing state.
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local, so it must be filled on this same thread before the proxy
        // is built.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (PremiumColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.vellania.geet.entity.login.Premium>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public Boolean realmGet$premium() {
        // Throws if the Realm is closed or used from another thread, before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        // A null cell comes back as a null Boolean rather than false, since the column is
        // nullable.
        if (proxyState.getRow$realm().isNull(columnInfo.premiumIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.premiumIndex);
    }

    @Override
    public void realmSet$premium(Boolean value) {
        // While the object is still being constructed, field initializers in the model call this
        // setter; when the context did not ask to accept defaults, those writes are dropped so the
        // row keeps its stored value.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the Realm validity check is skipped, and the value is written
            // through the row's table at the row's index.
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.premiumIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.premiumIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Outside construction, writes require a valid Realm; a null value clears the column
        // instead of storing false.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.premiumIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.premiumIndex, value);
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares one persisted property and no computed properties for the Premium class.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Premium", 1, 0);
        // The three false flags make the column not a primary key, not indexed and not required,
        // so it can hold null.
        builder.addPersistedProperty("premium", RealmFieldType.BOOLEAN, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static PremiumColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PremiumColumnInfo(schemaInfo);
    }

    @SuppressWarnings("all")
    public static com.vellania.geet.entity.login.Premium copyOrUpdate(Realm realm, com.vellania.geet.entity.login.Premium object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A proxy with a non-null Realm is already managed. Managed objects from another thread
        // are rejected, and those from a Realm at the same path are returned unchanged.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // If this object was already copied earlier in the same operation, that copy is reused so
        // shared references stay shared.
        final RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.vellania.geet.entity.login.Premium) cachedRealmObject;
        }
        return copy(realm, object, update, cache);
    }

    @SuppressWarnings("all")
    public static com.vellania.geet.entity.login.Premium copy(Realm realm, com.vellania.geet.entity.login.Premium newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.vellania.geet.entity.login.Premium) cachedRealmObject;
        } else {
            // Creates a new managed row with default values turned off, so the model's
            // initializers do not write; the source value is copied right after.
            com.vellania.geet.entity.login.Premium realmObject = realm.createObjectInternal(com.vellania.geet.entity.login.Premium.class, false, Collections.<String>emptyList());
            // The cache entry is stored before the fields are copied, matching the lookup at the
            // start of this method.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            com.vellania.geet.entity.login.Premium realmObjectSource = newObject;
            com.vellania.geet.entity.login.Premium realmObjectCopy = realmObject;
            realmObjectCopy.realmSet$premium(realmObjectSource.realmGet$premium());
            return realmObject;
        }
    }

    public static long insert(Realm realm, com.vellania.geet.entity.login.Premium object, Map<RealmModel, Long> cache) {
        // When the object is already managed by a Realm at this path, its existing row index is
        // returned and no row is added.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.vellania.geet.entity.login.Premium.class);
        long tableNativePtr = table.getNativePtr();
        PremiumColumnInfo columnInfo = (PremiumColumnInfo) realm.getSchema().getColumnInfo(com.vellania.geet.entity.login.Premium.class);
        long rowIndex = OsObject.createRow(table);
        // Records the new row index so callers can map this object to its row.
        cache.put(object, rowIndex);
        Boolean premiumValue = ((com_vellania_geet_entity_login_PremiumRealmProxyInterface) object).realmGet$premium();
        // A null value is not written, so the new row's column keeps its initial content.
        if (premiumValue != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.premiumIndex, rowIndex, premiumValue, false);
        }
        return rowIndex;
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.vellania.geet.entity.login.Premium.class);
        long tableNativePtr = table.getNativePtr();
        PremiumColumnInfo columnInfo = (PremiumColumnInfo) realm.getSchema().getColumnInfo(com.vellania.geet.entity.login.Premium.class);
        com.vellania.geet.entity.login.Premium object = null;
        while (objects.hasNext()) {
            object = (com.vellania.geet.entity.login.Premium) objects.next();
            // Objects already in the cache are skipped, including duplicates that appeared earlier
            // in the same iterator.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects from this Realm are recorded with their existing row index
                    // instead of being copied.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Boolean premiumValue = ((com_vellania_geet_entity_login_PremiumRealmProxyInterface) object).realmGet$premium();
                if (premiumValue != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.premiumIndex, rowIndex, premiumValue, false);
                }
            }
        }
    }

    /**
     * With no primary key there is no existing row to match, so this adds a new row just as insert
     * does, except that a null value is written as an explicit null.
     */
    public static long insertOrUpdate(Realm realm, com.vellania.geet.entity.login.Premium object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.vellania.geet.entity.login.Premium.class);
        long tableNativePtr = table.getNativePtr();
        PremiumColumnInfo columnInfo = (PremiumColumnInfo) realm.getSchema().getColumnInfo(com.vellania.geet.entity.login.Premium.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Boolean premiumValue = ((com_vellania_geet_entity_login_PremiumRealmProxyInterface) object).realmGet$premium();
        if (premiumValue != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.premiumIndex, rowIndex, premiumValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.premiumIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Follows the same cache and same-Realm rules as the iterator insert above; the only
     * difference is the explicit null write.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.vellania.geet.entity.login.Premium.class);
        long tableNativePtr = table.getNativePtr();
        PremiumColumnInfo columnInfo = (PremiumColumnInfo) realm.getSchema().getColumnInfo(com.vellania.geet.entity.login.Premium.class);
        com.vellania.geet.entity.login.Premium object = null;
        while (objects.hasNext()) {
            object = (com.vellania.geet.entity.login.Premium) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Boolean premiumValue = ((com_vellania_geet_entity_login_PremiumRealmProxyInterface) object).realmGet$premium();
                if (premiumValue != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.premiumIndex, rowIndex, premiumValue, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.premiumIndex, rowIndex, false);
                }
            }
        }
    }

    public static com.vellania.geet.entity.login.Premium createDetachedCopy(com.vellania.geet.entity.login.Premium realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Returns null for a null source or once past maxDepth, which bounds how deep the copy
        // goes.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.vellania.geet.entity.login.Premium unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.vellania.geet.entity.login.Premium)cachedObject.object;
            }
            // Example: an object cached at depth 2 and now reached at depth 1 fails 1 >= 2, so the
            // same unmanaged object is refreshed and minDepth drops to 1; a later visit at depth 3
            // just returns it.
            unmanagedObject = (com.vellania.geet.entity.login.Premium)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new com.vellania.geet.entity.login.Premium();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        // Copies the value out of the managed row into the plain object, which no longer depends
        // on the Realm.
        unmanagedObject.realmSet$premium(realmObject.realmGet$premium());
        return unmanagedObject;
    }

    public static com.vellania.geet.entity.login.Premium createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // The update flag is not read here; a new managed object is created every time, with
        // defaults accepted.
        final List<String> excludeFields = Collections.<String> emptyList();
        com.vellania.geet.entity.login.Premium obj = realm.createObjectInternal(com.vellania.geet.entity.login.Premium.class, true, excludeFields);
        final com_vellania_geet_entity_login_PremiumRealmProxyInterface objProxy = (com_vellania_geet_entity_login_PremiumRealmProxyInterface) obj;
        // A missing key leaves the field as created, and an explicit JSON null stores null. Any
        // other value goes through getBoolean, which throws JSONException if it is not a boolean.
        if (json.has("premium")) {
            if (json.isNull("premium")) {
                objProxy.realmSet$premium(null);
            } else {
                objProxy.realmSet$premium((boolean) json.getBoolean("premium"));
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static com.vellania.geet.entity.login.Premium createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Parses into an unmanaged object first and copies it into the Realm only at the end, so a
        // read error partway through adds no row.
        final com.vellania.geet.entity.login.Premium obj = new com.vellania.geet.entity.login.Premium();
        final com_vellania_geet_entity_login_PremiumRealmProxyInterface objProxy = (com_vellania_geet_entity_login_PremiumRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("premium")) {
                // A JSON null must be consumed with skipValue, because nextBoolean would throw on
                // it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$premium(null);
                } else {
                    objProxy.realmSet$premium((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown keys are skipped, so extra fields in the input do not stop parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm returns the managed copy and, like other Realm writes, needs an open write
        // transaction.
        return realm.copyToRealm(obj);
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // For a valid object with premium true the result is Premium = proxy[{premium:true}]; an
        // invalid object gives Invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Premium = proxy[");
        {
            stringBuilder.append("{premium:");
            stringBuilder.append(realmGet$premium() != null ? realmGet$premium() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash combines the Realm path, table name and row index, the same three values equals
        // compares, so equal proxies hash alike.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int; for row 5 the high word is 0, so this adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a plain unmanaged Premium never equals a proxy.
        if (o == null || com_vellania_geet_entity_login_PremiumRealmProxy.class != o.getClass()) return false;

        com_vellania_geet_entity_login_PremiumRealmProxy aPremium = (com_vellania_geet_entity_login_PremiumRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aPremium.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPremium.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aPremium.proxyState.getRow$realm().getIndex()) return false;
        return true;
    }

    /**
     * Both this method and ClassNameHelper give the internal class name Premium, the same name
     * used in the schema.
     */
    public static String getSimpleClassName() {
        return "Premium";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Premium";
    }
}
