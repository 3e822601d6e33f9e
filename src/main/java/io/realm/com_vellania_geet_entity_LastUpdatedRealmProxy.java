/*
 * Maps the LastUpdated model onto a Realm table of eight required columns: four doubles and four
 * booleans. A static schema built at class load describes that table, and LastUpdatedColumnInfo
 * holds each column's index. Once realm$injectObjectContext has given an instance its realm, row
 * and column info, every realmGet$/realmSet$ pair reads or writes that row directly. Static
 * helpers bring data in from a JSONObject, a JsonReader stream, an unmanaged object copy, or
 * native row writes that record each source object in a cache. createDetachedCopy brings data back
 * out into plain objects, and equals/hashCode identify a proxy by realm path, table name and row
 * index.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.vellania.geet.entity.LastUpdated;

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

/**
 * A managed LastUpdated whose accessors go to a database row instead of Java fields; proxyState
 * and columnInfo are null until realm$injectObjectContext runs, so every accessor depends on that
 * call having happened first.
 */
public class com_vellania_geet_entity_LastUpdatedRealmProxy extends LastUpdated
        implements RealmObjectProxy, com_vellania_geet_entity_LastUpdatedRealmProxyInterface {

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo,
     * which returns this same instance each time.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Holds one long per persisted property, used as the column key by every getter, setter and
     * native insert in this class; the eight fields line up with the eight properties declared in
     * createExpectedObjectSchemaInfo.
     */
    static final class LastUpdatedColumnInfo extends ColumnInfo {
        long homeLastIndex;
        long movieLastIndex;
        long songLastIndex;
        long musicVideoLastIndex;
        long updateHomeIndex;
        long updateMovieIndex;
        long updateSongIndex;
        long updateVideosIndex;

        /**
         * Each index field receives the long that a returns when given the property name twice and
         * the LastUpdated object schema, so the names here must match the names the schema builder
         * registers.
         */
        LastUpdatedColumnInfo(OsSchemaInfo schemaInfo) {
            // The 8 matches the count of index fields filled below and the property count passed
            // to the schema builder.
            super(8);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("LastUpdated");
            this.homeLastIndex = a("homeLast", "homeLast", objectSchemaInfo);
            this.movieLastIndex = a("movieLast", "movieLast", objectSchemaInfo);
            this.songLastIndex = a("songLast", "songLast", objectSchemaInfo);
            this.musicVideoLastIndex = a("musicVideoLast", "musicVideoLast", objectSchemaInfo);
            this.updateHomeIndex = a("updateHome", "updateHome", objectSchemaInfo);
            this.updateMovieIndex = a("updateMovie", "updateMovie", objectSchemaInfo);
            this.updateSongIndex = a("updateSong", "updateSong", objectSchemaInfo);
            this.updateVideosIndex = a("updateVideos", "updateVideos", objectSchemaInfo);
        }

        /**
         * Copies all eight indices from src to dst; both casts throw ClassCastException if either
         * argument is some other ColumnInfo subclass.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final LastUpdatedColumnInfo src = (LastUpdatedColumnInfo) rawSrc;
            final LastUpdatedColumnInfo dst = (LastUpdatedColumnInfo) rawDst;
            dst.homeLastIndex = src.homeLastIndex;
            dst.movieLastIndex = src.movieLastIndex;
            dst.songLastIndex = src.songLastIndex;
            dst.musicVideoLastIndex = src.musicVideoLastIndex;
            dst.updateHomeIndex = src.updateHomeIndex;
            dst.updateMovieIndex = src.updateMovieIndex;
            dst.updateSongIndex = src.updateSongIndex;
            dst.updateVideosIndex = src.updateVideosIndex;
        }
    }

    /**
     * Set only in realm$injectObjectContext; getters and setters read column keys from it.
     */
    private LastUpdatedColumnInfo columnInfo;
    /**
     * Carries the realm, row, default-value flag and excluded fields for this instance; returned
     * as is by realmGet$proxyState.
     */
    private ProxyState<LastUpdated> proxyState;

    /**
     * Depends on proxyState being set before this body runs, otherwise it throws
     * NullPointerException; after this call the setters stop taking their under-construction
     * branch.
     */
    com_vellania_geet_entity_LastUpdatedRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Pulls realm, row, column info, default-value flag and excluded fields from the context
     * returned by BaseRealm.objectContext.get(), so that context must already describe this
     * object's row when the call is made.
     */
    @Override
    public void realm$injectObjectContext() {
        // Makes a second call harmless: an instance already bound keeps its first realm and row
        // instead of being rebound to whatever the context holds now.
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was prepared with a LastUpdatedColumnInfo; any other
        // ColumnInfo fails here with ClassCastException.
        this.columnInfo = (LastUpdatedColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<LastUpdated>(this);
        // The realm comes from context.a(); later accessors call c() on this same realm before
        // touching the row.
        proxyState.setRealm$realm(context.a());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the double from the bound row at homeLastIndex after calling c() on the realm; all
     * seven other getters follow this same two-step pattern.
     */
    @SuppressWarnings("cast")
    public double realmGet$homeLast() {
        proxyState.getRealm$realm().c();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.homeLastIndex);
    }

    /**
     * Writes through one of two paths: while the proxy is under construction the value goes to the
     * table, and afterwards it goes through the row; every other setter uses the same structure.
     */
    public void realmSet$homeLast(double value) {
        // During construction, a value offered by the model's own initializer is either dropped or
        // stored, depending on the context's accept-default flag.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes through the Table using the row's index and a trailing true; the native
            // inserts further down pass false in that position.
            row.getTable().setDouble(columnInfo.homeLastIndex, row.getIndex(), value, true);
            return;
        }
        // After construction, c() runs on the realm before every write, as it does before every
        // read.
        proxyState.getRealm$realm().c();
        proxyState.getRow$realm().setDouble(columnInfo.homeLastIndex, value);
    }

    /**
     * Same read path as realmGet$homeLast, using movieLastIndex.
     */
    @SuppressWarnings("cast")
    public double realmGet$movieLast() {
        proxyState.getRealm$realm().c();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.movieLastIndex);
    }

    /**
     * Same two-path write as realmSet$homeLast, targeting movieLastIndex.
     */
    public void realmSet$movieLast(double value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.movieLastIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().c();
        proxyState.getRow$realm().setDouble(columnInfo.movieLastIndex, value);
    }

    /**
     * Same read path, using songLastIndex.
     */
    @SuppressWarnings("cast")
    public double realmGet$songLast() {
        proxyState.getRealm$realm().c();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.songLastIndex);
    }

    /**
     * Same two-path write, targeting songLastIndex.
     */
    public void realmSet$songLast(double value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.songLastIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().c();
        proxyState.getRow$realm().setDouble(columnInfo.songLastIndex, value);
    }

    /**
     * Same read path, using musicVideoLastIndex.
     */
    @SuppressWarnings("cast")
    public double realmGet$musicVideoLast() {
        proxyState.getRealm$realm().c();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.musicVideoLastIndex);
    }

    /**
     * Same two-path write, targeting musicVideoLastIndex.
     */
    public void realmSet$musicVideoLast(double value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.musicVideoLastIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().c();
        proxyState.getRow$realm().setDouble(columnInfo.musicVideoLastIndex, value);
    }

    /**
     * Boolean counterpart of the double getters, reading updateHomeIndex through getBoolean.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$updateHome() {
        proxyState.getRealm$realm().c();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.updateHomeIndex);
    }

    /**
     * Boolean counterpart of the double setters, using setBoolean on the table or the row.
     */
    public void realmSet$updateHome(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.updateHomeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().c();
        proxyState.getRow$realm().setBoolean(columnInfo.updateHomeIndex, value);
    }

    /**
     * Reads updateMovieIndex as a boolean.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$updateMovie() {
        proxyState.getRealm$realm().c();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.updateMovieIndex);
    }

    /**
     * Writes updateMovieIndex through the same construction-aware path.
     */
    public void realmSet$updateMovie(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.updateMovieIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().c();
        proxyState.getRow$realm().setBoolean(columnInfo.updateMovieIndex, value);
    }

    /**
     * Reads updateSongIndex as a boolean.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$updateSong() {
        proxyState.getRealm$realm().c();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.updateSongIndex);
    }

    /**
     * Writes updateSongIndex through the same construction-aware path.
     */
    public void realmSet$updateSong(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.updateSongIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().c();
        proxyState.getRow$realm().setBoolean(columnInfo.updateSongIndex, value);
    }

    /**
     * Reads updateVideosIndex as a boolean.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$updateVideos() {
        proxyState.getRealm$realm().c();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.updateVideosIndex);
    }

    /**
     * Writes updateVideosIndex through the same construction-aware path.
     */
    public void realmSet$updateVideos(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.updateVideosIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().c();
        proxyState.getRow$realm().setBoolean(columnInfo.updateVideosIndex, value);
    }

    /**
     * Declares the table the proxy expects; the order and names here are the ones
     * LastUpdatedColumnInfo looks up.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // 8 is the number of addPersistedProperty calls below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("LastUpdated", 8, 0);
        // All eight properties receive the same flags (false, false, true); the final true marks
        // them required, which is why both JSON readers reject null for every field.
        builder.addPersistedProperty("homeLast", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("movieLast", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("songLast", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("musicVideoLast", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("updateHome", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("updateMovie", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("updateSong", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("updateVideos", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a new LastUpdatedColumnInfo from the given schema, so the indices reflect
     * that schema rather than a cached copy.
     */
    public static LastUpdatedColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new LastUpdatedColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "LastUpdated";
    }

    /**
     * Holds the same "LastUpdated" string used by the schema builder, the column-info lookup and
     * getSimpleClassName; these must stay equal.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "LastUpdated";
    }

    /**
     * Creates the managed object first, then copies only the keys present in json; absent keys
     * leave the new object's values untouched, and the update flag is not read. Example:
     * {"homeLast": 12.5, "updateHome": true} sets those two columns and leaves the other six
     * alone.
     */
    public static LastUpdated createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // An empty list means no field is excluded when the object is created.
        final List<String> excludeFields = Collections.emptyList();
        // The object is created in the realm before any key is checked, so a null value later
        // throws after the row already exists.
        LastUpdated obj = realm.a(LastUpdated.class, true, excludeFields);
        // has() is true even for an explicit null, so the isNull test below is what separates
        // {"homeLast": null} from a number.
        if (json.has("homeLast")) {
            if (json.isNull("homeLast")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'homeLast' to null.");
            } else {
                // getDouble throws JSONException if the value can't be read as a number, e.g.
                // "abc"; the cast is a no-op on a double.
                obj.realmSet$homeLast((double) json.getDouble("homeLast"));
            }
        }
        if (json.has("movieLast")) {
            if (json.isNull("movieLast")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'movieLast' to null.");
            } else {
                obj.realmSet$movieLast((double) json.getDouble("movieLast"));
            }
        }
        if (json.has("songLast")) {
            if (json.isNull("songLast")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'songLast' to null.");
            } else {
                obj.realmSet$songLast((double) json.getDouble("songLast"));
            }
        }
        if (json.has("musicVideoLast")) {
            if (json.isNull("musicVideoLast")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'musicVideoLast' to null.");
            } else {
                obj.realmSet$musicVideoLast((double) json.getDouble("musicVideoLast"));
            }
        }
        if (json.has("updateHome")) {
            if (json.isNull("updateHome")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateHome' to null.");
            } else {
                // getBoolean throws JSONException for values it can't read as a boolean, such as
                // 1.
                obj.realmSet$updateHome((boolean) json.getBoolean("updateHome"));
            }
        }
        if (json.has("updateMovie")) {
            if (json.isNull("updateMovie")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateMovie' to null.");
            } else {
                obj.realmSet$updateMovie((boolean) json.getBoolean("updateMovie"));
            }
        }
        if (json.has("updateSong")) {
            if (json.isNull("updateSong")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateSong' to null.");
            } else {
                obj.realmSet$updateSong((boolean) json.getBoolean("updateSong"));
            }
        }
        if (json.has("updateVideos")) {
            if (json.isNull("updateVideos")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateVideos' to null.");
            } else {
                obj.realmSet$updateVideos((boolean) json.getBoolean("updateVideos"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object into an unmanaged LastUpdated, then copies it into the realm; since
     * nothing reaches the realm until the object is fully read, a null or malformed value throws
     * before any row is created.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static LastUpdated createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Plain model instance rather than a proxy, so these setters work on the model's own
        // fields.
        LastUpdated obj = new LastUpdated();
        reader.beginObject();
        // Keys may arrive in any order; a repeated key is applied each time, so the last value
        // wins: {"songLast":1,"songLast":2} leaves songLast at 2.0.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("homeLast")) {
                // peek detects an explicit null before nextDouble would throw on it.
                if (reader.peek() == JsonToken.NULL) {
                    // The null is consumed first so the reader has moved past the value when the
                    // exception leaves.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'homeLast' to null.");
                } else {
                    // nextDouble also accepts a number given as a string, such as "3.5", and
                    // throws NumberFormatException if it can't parse one.
                    obj.realmSet$homeLast((double) reader.nextDouble());
                }
            } else if (name.equals("movieLast")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'movieLast' to null.");
                } else {
                    obj.realmSet$movieLast((double) reader.nextDouble());
                }
            } else if (name.equals("songLast")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'songLast' to null.");
                } else {
                    obj.realmSet$songLast((double) reader.nextDouble());
                }
            } else if (name.equals("musicVideoLast")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'musicVideoLast' to null.");
                } else {
                    obj.realmSet$musicVideoLast((double) reader.nextDouble());
                }
            } else if (name.equals("updateHome")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateHome' to null.");
                } else {
                    // nextBoolean throws IllegalStateException if the next token is not a boolean,
                    // e.g. a quoted "true".
                    obj.realmSet$updateHome((boolean) reader.nextBoolean());
                }
            } else if (name.equals("updateMovie")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateMovie' to null.");
                } else {
                    obj.realmSet$updateMovie((boolean) reader.nextBoolean());
                }
            } else if (name.equals("updateSong")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateSong' to null.");
                } else {
                    obj.realmSet$updateSong((boolean) reader.nextBoolean());
                }
            } else if (name.equals("updateVideos")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateVideos' to null.");
                } else {
                    obj.realmSet$updateVideos((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown keys and their values, nested objects included, are skipped so extra
                // server fields don't stop the parse.
                reader.skipValue();
            }
        }
        // endObject throws if the stream isn't positioned at the closing brace, so malformed input
        // fails here instead of being copied.
        reader.endObject();
        // The returned object is the realm-managed copy, not obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the object unchanged when it already belongs to a realm at the same path; otherwise
     * it returns a copy, reusing one already recorded in cache for this object.
     */
    public static LastUpdated copyOrUpdate(Realm realm, LastUpdated object, boolean update,
                                           Map<RealmModel, RealmObjectProxy> cache) {
        // Unmanaged objects skip this block and are always copied.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy existingVal = (RealmObjectProxy) object;
            // A proxy with no realm falls through to the copy path like an unmanaged object.
            if (existingVal.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = existingVal.realmGet$proxyState().getRealm$realm();
                // The field a of the two realms is compared, and the copy is refused with
                // IllegalArgumentException when they differ.
                if (otherRealm.a != realm.a) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // Same path means the same file, so no copy is needed; a proxy from a different
                // file at the same a value falls through and is copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Prevents a second managed copy when the same source object comes through again with the
        // same cache.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (LastUpdated) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Makes a new managed object and fills all eight columns from newObject; the update flag is
     * not read.
     */
    public static LastUpdated copy(Realm realm, LastUpdated newObject, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache) {
        // Checked again here because copy is public and may be called without copyOrUpdate.
        RealmObjectProxy realmObjectProxy = cache.get(newObject);
        if (realmObjectProxy != null) {
            return (LastUpdated) realmObjectProxy;
        }

        // The cast on the next line assumes the object returned here is a RealmObjectProxy.
        LastUpdated realmObject = realm.a(LastUpdated.class, false, Collections.emptyList());
        // The mapping is recorded before fields are filled, so the cache already points at the new
        // row while it is being populated.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        // Each value is read through newObject's getter, so a managed source goes through its own
        // row reads.
        realmObject.realmSet$homeLast(newObject.realmGet$homeLast());
        realmObject.realmSet$movieLast(newObject.realmGet$movieLast());
        realmObject.realmSet$songLast(newObject.realmGet$songLast());
        realmObject.realmSet$musicVideoLast(newObject.realmGet$musicVideoLast());
        realmObject.realmSet$updateHome(newObject.realmGet$updateHome());
        realmObject.realmSet$updateMovie(newObject.realmGet$updateMovie());
        realmObject.realmSet$updateSong(newObject.realmGet$updateSong());
        realmObject.realmSet$updateVideos(newObject.realmGet$updateVideos());
        return realmObject;
    }

    /**
     * Writes one object as a new row through native table calls and returns that row's index;
     * unlike the Iterator overload it does not look in cache first, so passing the same unmanaged
     * object twice creates two rows.
     */
    public static long insert(Realm realm, LastUpdated object, Map<RealmModel, Long> cache) {
        // An object already managed by a realm at this path is not rewritten; its existing row
        // index is returned and cache is left unchanged.
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath()
                .equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // Table, native pointer and column info are fetched per call here; the Iterator overload
        // fetches them once for the whole batch.
        Table table = realm.a(LastUpdated.class);
        long tableNativePtr = table.getNativePtr();
        LastUpdatedColumnInfo columnInfo =
                (LastUpdatedColumnInfo) realm.getSchema().a(LastUpdated.class);
        // The row is created empty and cached before its columns are written, matching the order
        // in copy.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        // Each write passes the native table pointer, column index, row index, value and false; no
        // further checks run beyond what the native side does.
        Table.nativeSetDouble(tableNativePtr, columnInfo.homeLastIndex, rowIndex, object.realmGet$homeLast(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.movieLastIndex, rowIndex, object.realmGet$movieLast(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.songLastIndex, rowIndex, object.realmGet$songLast(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.musicVideoLastIndex, rowIndex, object.realmGet$musicVideoLast(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.updateHomeIndex, rowIndex, object.realmGet$updateHome(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.updateMovieIndex, rowIndex, object.realmGet$updateMovie(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.updateSongIndex, rowIndex, object.realmGet$updateSong(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.updateVideosIndex, rowIndex, object.realmGet$updateVideos(), false);
        // The index returned is the one stored in cache for this object.
        return rowIndex;
    }

    /**
     * Bulk version of insert: objects already in cache are skipped, so an iterator holding the
     * same object twice yields one row. Every element is cast to LastUpdated, and a different
     * model type throws ClassCastException. An empty iterator writes nothing.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.a(LastUpdated.class);
        long tableNativePtr = table.getNativePtr();
        LastUpdatedColumnInfo columnInfo =
                (LastUpdatedColumnInfo) realm.getSchema().a(LastUpdated.class);
        LastUpdated object = null;
        while (objects.hasNext()) {
            object = (LastUpdated) objects.next();
            // Skipped objects keep their earlier cache entry, whether it came from this loop or
            // from an earlier call that shared the map.
            if (!cache.containsKey(object)) {
                // Objects already managed at this path are recorded with their current row index
                // and not written again.
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath()
                                .equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // Every other object gets a new row whose eight columns are set exactly as in the
                // single-object insert.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetDouble(tableNativePtr, columnInfo.homeLastIndex, rowIndex, object.realmGet$homeLast(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.movieLastIndex, rowIndex, object.realmGet$movieLast(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.songLastIndex, rowIndex, object.realmGet$songLast(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.musicVideoLastIndex, rowIndex, object.realmGet$musicVideoLast(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.updateHomeIndex, rowIndex, object.realmGet$updateHome(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.updateMovieIndex, rowIndex, object.realmGet$updateMovie(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.updateSongIndex, rowIndex, object.realmGet$updateSong(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.updateVideosIndex, rowIndex, object.realmGet$updateVideos(), false);
            }
        }
    }

    /**
     * Follows the same steps as the single-object insert: a managed object at this path returns
     * its row index, and anything else gets a new row, with no search for an existing matching
     * row.
     */
    public static long insertOrUpdate(Realm realm, LastUpdated object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath()
                .equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // Like insert, this fetches table, pointer and column info on every call.
        Table table = realm.a(LastUpdated.class);
        long tableNativePtr = table.getNativePtr();
        LastUpdatedColumnInfo columnInfo =
                (LastUpdatedColumnInfo) realm.getSchema().a(LastUpdated.class);
        // A fresh row is created on every call, so the same unmanaged object passed twice ends up
        // in two rows.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Table.nativeSetDouble(tableNativePtr, columnInfo.homeLastIndex, rowIndex, object.realmGet$homeLast(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.movieLastIndex, rowIndex, object.realmGet$movieLast(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.songLastIndex, rowIndex, object.realmGet$songLast(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.musicVideoLastIndex, rowIndex, object.realmGet$musicVideoLast(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.updateHomeIndex, rowIndex, object.realmGet$updateHome(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.updateMovieIndex, rowIndex, object.realmGet$updateMovie(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.updateSongIndex, rowIndex, object.realmGet$updateSong(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.updateVideosIndex, rowIndex, object.realmGet$updateVideos(), false);
        return rowIndex;
    }

    /**
     * Identical in behavior to the Iterator form of insert: cached objects are skipped, managed
     * objects at this path are recorded, and all others get new rows.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.a(LastUpdated.class);
        long tableNativePtr = table.getNativePtr();
        LastUpdatedColumnInfo columnInfo =
                (LastUpdatedColumnInfo) realm.getSchema().a(LastUpdated.class);
        LastUpdated object = null;
        while (objects.hasNext()) {
            object = (LastUpdated) objects.next();
            // The cache check keeps duplicates within one batch down to a single row.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath()
                                .equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetDouble(tableNativePtr, columnInfo.homeLastIndex, rowIndex, object.realmGet$homeLast(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.movieLastIndex, rowIndex, object.realmGet$movieLast(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.songLastIndex, rowIndex, object.realmGet$songLast(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.musicVideoLastIndex, rowIndex, object.realmGet$musicVideoLast(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.updateHomeIndex, rowIndex, object.realmGet$updateHome(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.updateMovieIndex, rowIndex, object.realmGet$updateMovie(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.updateSongIndex, rowIndex, object.realmGet$updateSong(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.updateVideosIndex, rowIndex, object.realmGet$updateVideos(), false);
            }
        }
    }

    /**
     * Builds plain LastUpdated copies that are detached from the realm, using cache to return one
     * copy per source object and depth to limit how deep copying goes. Example: with maxDepth 1,
     * depth 0 or 1 yields a copy and depth 2 yields null.
     */
    public static LastUpdated createDetachedCopy(LastUpdated realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // A null source also gives null, whatever the depth.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        LastUpdated standaloneObject;
        // On first sight the source gets a new plain object, stored with the depth it was reached
        // at.
        if (cachedObject == null) {
            standaloneObject = new LastUpdated();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Example: cached at depth 2, reached again at depth 3; 3 >= 2, so the cached copy
                // is returned without refilling.
                return (LastUpdated) cachedObject.object;
            }
            // Reached at a shallower depth than before (e.g. depth 1 after depth 2), so the same
            // object is reused, its recorded depth lowered, and its fields refilled below.
            standaloneObject = (LastUpdated) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // All eight values are read from the source's getters; for a managed source these read the
        // row.
        standaloneObject.realmSet$homeLast(realmObject.realmGet$homeLast());
        standaloneObject.realmSet$movieLast(realmObject.realmGet$movieLast());
        standaloneObject.realmSet$songLast(realmObject.realmGet$songLast());
        standaloneObject.realmSet$musicVideoLast(realmObject.realmGet$musicVideoLast());
        standaloneObject.realmSet$updateHome(realmObject.realmGet$updateHome());
        standaloneObject.realmSet$updateMovie(realmObject.realmGet$updateMovie());
        standaloneObject.realmSet$updateSong(realmObject.realmGet$updateSong());
        standaloneObject.realmSet$updateVideos(realmObject.realmGet$updateVideos());
        return standaloneObject;
    }

    /**
     * Formats as LastUpdated = proxy[{homeLast:1.5},{movieLast:0.0},...,{updateVideos:false}],
     * with the fields in schema order.
     */
    @Override
    public String toString() {
        // Checked first so the getters below are not called on an object RealmObject.isValid
        // rejects.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LastUpdated = proxy[");
        stringBuilder.append("{homeLast:");
        stringBuilder.append(realmGet$homeLast());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{movieLast:");
        stringBuilder.append(realmGet$movieLast());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{songLast:");
        stringBuilder.append(realmGet$songLast());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{musicVideoLast:");
        stringBuilder.append(realmGet$musicVideoLast());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateHome:");
        stringBuilder.append(realmGet$updateHome());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateMovie:");
        stringBuilder.append(realmGet$updateMovie());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateSong:");
        stringBuilder.append(realmGet$updateSong());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateVideos:");
        stringBuilder.append(realmGet$updateVideos());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns null until realm$injectObjectContext has run; static helpers read realm and row
     * through this method.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the same three values equals compares (realm path, table name, row index), so proxies
     * that are equal hash alike; plain field values play no part.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // The usual 17/31 mix: result = 31*(31*(31*17 + pathHash) + tableHash) + foldedIndex, with
        // 0 used for a null path or table name.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR-ing its upper and lower halves: row 5 gives 5,
        // and row 4294967297 gives 4294967297 ^ 1 = 4294967296, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: same realm path, same table name and
     * same row index, even if read at different times.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Exact class match, so a plain LastUpdated is never equal to a proxy, even with identical
        // values.
        if (getClass() != o.getClass()) return false;

        com_vellania_geet_entity_LastUpdatedRealmProxy aLastUpdated = (com_vellania_geet_entity_LastUpdatedRealmProxy) o;

        // Nulls are compared safely: two null paths count as equal, and one null path against a
        // non-null one does not.
        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aLastUpdated.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLastUpdated.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
            return false;
        }

        // Checked last, after path and table name have matched; a row index alone means nothing
        // across different tables or files.
        if (proxyState.getRow$realm().getIndex() != aLastUpdated.proxyState.getRow$realm().getIndex()) {
            return false;
        }

        return true;
    }
}
