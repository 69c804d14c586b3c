// Stand-in for LiteOrm (com.litesuits.orm.LiteOrm), written from the app's callers: stores objects
// of annotated classes in SQLite through SQLiteOpenHelper, mapping them by reflection.
// - A class is stored in the table named by @Table; each field (not static, not transient) in the
//   column named by @Column, else by the field name. Numbers and booleans are INTEGER/REAL, strings
//   TEXT, byte[] BLOB; any other field type is stored as JSON text (Gson) and read back the same way.
// - The key is the @PrimaryKey field, else a field named "id" or "_id" (set by the app). An
//   AUTO_INCREMENT key of 0 means "not stored yet": insert lets SQLite assign it and writes it back.
// - Tables are created when a class is first used; columns missing from an existing table are added.
// - A @Mapping field is stored in its parent's row as the related object's key (OneToOne) or a JSON
//   list of keys (OneToMany); a related class without a key is embedded there as JSON instead.
// - The instance from newCascadeInstance works in cascade mode: saving, updating, querying and
//   deleting an object does the same to its related objects. single() gives the same database
//   without that: only the object's own row is written or read, and its mapping columns are left
//   as they are (a new row gets none).
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LiteOrm {

    private static final String TAG = "LiteOrm";

    private final Shared mShared;
    private final boolean mCascade;
    private LiteOrm mTwin;

    /** What the cascade and the single instance share. */
    private static final class Shared {
        final SQLiteHelper helper;
        final boolean debugged;
        final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());
        final Map<Class<?>, EntityTable> tables = new ConcurrentHashMap<>();
        final Gson gson = new Gson();

        Shared(DataBaseConfig config) {
            helper = new SQLiteHelper(config.context, config.dbName, config.dbVersion, config.onUpdateListener);
            debugged = config.debugged;
        }
    }

    private static final class Property {
        final Field field;
        final String column;
        final Relation relation;

        Property(Field field, String column, Relation relation) {
            this.field = field;
            this.column = column;
            this.relation = relation;
        }
    }

    private static final class EntityTable {
        final Class<?> claxx;
        final String name;
        Property key;
        boolean autoIncrement;
        final List<Property> columns = new ArrayList<>();
        final List<Property> mappings = new ArrayList<>();

        EntityTable(Class<?> claxx) {
            this.claxx = claxx;
            Table table = claxx.getAnnotation(Table.class);
            name = table != null ? table.value() : claxx.getName().replace('.', '_');
            Property defaultKey = null;
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Column column = field.getAnnotation(Column.class);
                    Mapping mapping = field.getAnnotation(Mapping.class);
                    PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                    Property property = new Property(field, column != null ? column.value() : field.getName(),
                            mapping != null ? mapping.value() : null);
                    if (primaryKey != null && key == null) {
                        key = property;
                        autoIncrement = primaryKey.value() == AssignType.AUTO_INCREMENT;
                    } else if (mapping != null) {
                        mappings.add(property);
                    } else {
                        columns.add(property);
                        if (defaultKey == null && ("id".equals(property.column) || "_id".equals(property.column))) {
                            defaultKey = property;
                        }
                    }
                }
            }
            if (key == null && defaultKey != null) {
                key = defaultKey;
                columns.remove(defaultKey);
            }
        }
    }

    private LiteOrm(Shared shared, boolean cascade) {
        mShared = shared;
        mCascade = cascade;
    }

    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        Shared shared = new Shared(config);
        LiteOrm cascade = new LiteOrm(shared, true);
        LiteOrm single = new LiteOrm(shared, false);
        cascade.mTwin = single;
        single.mTwin = cascade;
        return cascade;
    }

    public LiteOrm cascade() {
        return mCascade ? this : mTwin;
    }

    public LiteOrm single() {
        return mCascade ? mTwin : this;
    }

    // ---------------------------------------------------------------- public API

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<>(claxx));
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        SQLiteDatabase db = database();
        EntityTable table = table(builder.getQueryClass());
        return (ArrayList<T>) queryEntities(db, table, builder.createSql(table.name), builder.getWhereBuilder().getArgs());
    }

    public <T> T queryById(long id, Class<T> claxx) {
        return queryById(String.valueOf(id), claxx);
    }

    @SuppressWarnings("unchecked")
    public <T> T queryById(String id, Class<T> claxx) {
        EntityTable table = table(claxx);
        if (table.key == null) {
            throw new IllegalArgumentException(claxx.getName() + " has no primary key");
        }
        List<Object> found = queryEntities(database(), table,
                "SELECT * FROM " + quote(table.name) + " WHERE " + quote(table.key.column) + " = ?", new String[]{id});
        return found.isEmpty() ? null : (T) found.get(0);
    }

    /** Inserts the object, or updates its row when one with its key exists. */
    public long save(Object entity) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            long result = saveEntity(db, entity);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Saves each object; returns how many were stored. */
    public int save(Collection<?> collection) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            int count = 0;
            for (Object entity : collection) {
                if (saveEntity(db, entity) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts each object as a new row; rows whose key is already stored are not inserted. */
    public int insert(Collection<?> collection) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            int count = 0;
            for (Object entity : collection) {
                EntityTable table = table(entity.getClass());
                ensureTable(db, table);
                ContentValues values = toValues(table, entity);
                if (mCascade) {
                    putMappings(db, table, entity, values);
                }
                if (insertEntity(db, table, entity, values) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    /** Updates the stored row with the object's key; returns the number of rows updated. */
    public int update(Object entity) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            EntityTable table = table(entity.getClass());
            ensureTable(db, table);
            Object key = keyOf(table, entity);
            int count = 0;
            if (key != null) {
                ContentValues values = toValues(table, entity);
                if (mCascade) {
                    putMappings(db, table, entity, values);
                }
                count = db.update(table.name, values, quote(table.key.column) + " = ?", new String[]{String.valueOf(key)});
            }
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    public int delete(Object entity) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            int count = deleteEntity(db, entity);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    public int delete(Collection<?> collection) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            int count = 0;
            for (Object entity : collection) {
                count += deleteEntity(db, entity);
            }
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the rows matching the conditions; returns how many were deleted. */
    public int delete(WhereBuilder where) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            EntityTable table = table(where.getTableClass());
            ensureTable(db, table);
            int count = 0;
            if (mCascade && table.key != null && !table.mappings.isEmpty()) {
                List<String> keys = new ArrayList<>();
                String sql = "SELECT " + quote(table.key.column) + " FROM " + quote(table.name)
                        + (where.getWhere() != null ? " WHERE " + where.getWhere() : "");
                log(sql);
                Cursor cursor = db.rawQuery(sql, where.getArgs());
                try {
                    while (cursor.moveToNext()) {
                        keys.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                for (String key : keys) {
                    count += deleteByKey(db, table, key);
                }
            } else {
                count = db.delete(table.name, where.getWhere(), where.getArgs());
            }
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- tables

    private SQLiteDatabase database() {
        return mShared.helper.getWritableDatabase();
    }

    private EntityTable table(Class<?> claxx) {
        EntityTable table = mShared.tables.get(claxx);
        if (table == null) {
            table = new EntityTable(claxx);
            mShared.tables.put(claxx, table);
        }
        return table;
    }

    private void ensureTable(SQLiteDatabase db, EntityTable table) {
        if (mShared.checkedTables.contains(table.name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        boolean first = true;
        if (table.key != null) {
            sql.append(quote(table.key.column)).append(table.autoIncrement
                    ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(table.key.field.getType()) + " PRIMARY KEY");
            first = false;
        }
        List<Property> others = new ArrayList<>(table.columns);
        // Mapping fields get their own TEXT column in the parent's table in this stub, unlike
        // LiteOrm, which adds no such column and instead keeps each @Mapping relation in a
        // separate mapping table joining the two tables' keys.
        others.addAll(table.mappings);
        for (Property property : others) {
            sql.append(first ? "" : ", ").append(quote(property.column)).append(' ').append(columnType(property));
            first = false;
        }
        sql.append(')');
        log(sql.toString());
        db.execSQL(sql.toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (Property property : others) {
            if (!existing.contains(property.column)) {
                String alter = "ALTER TABLE " + quote(table.name) + " ADD COLUMN " + quote(property.column) + " " + columnType(property);
                log(alter);
                db.execSQL(alter);
            }
        }
        mShared.checkedTables.add(table.name);
    }

    private static String columnType(Property property) {
        return property.relation != null ? "TEXT" : sqlType(property.field.getType());
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // Any other field type gets a TEXT column in this stub because its value is written as
        // Gson JSON, unlike LiteOrm, which gives a Serializable field a BLOB column.
        return "TEXT";
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private void log(String sql) {
        if (mShared.debugged) {
            Log.d(TAG, sql);
        }
    }

    // ---------------------------------------------------------------- writing

    private long saveEntity(SQLiteDatabase db, Object entity) {
        EntityTable table = table(entity.getClass());
        ensureTable(db, table);
        ContentValues values = toValues(table, entity);
        if (mCascade) {
            putMappings(db, table, entity, values);
        }
        Object key = keyOf(table, entity);
        if (key != null && exists(db, table, String.valueOf(key))) {
            return db.update(table.name, values, quote(table.key.column) + " = ?", new String[]{String.valueOf(key)});
        }
        return insertEntity(db, table, entity, values);
    }

    private long insertEntity(SQLiteDatabase db, EntityTable table, Object entity, ContentValues values) {
        boolean assignKey = table.key != null && table.autoIncrement && keyOf(table, entity) == null;
        if (assignKey) {
            values.remove(table.key.column);
        }
        long rowId = db.insert(table.name, null, values);
        if (assignKey && rowId != -1) {
            Class<?> type = table.key.field.getType();
            Object key = type == int.class || type == Integer.class ? (Object) (int) rowId
                    : type == String.class ? (Object) String.valueOf(rowId) : (Object) rowId;
            set(entity, table.key, key);
        }
        return rowId;
    }

    private boolean exists(SQLiteDatabase db, EntityTable table, String key) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + quote(table.name) + " WHERE " + quote(table.key.column) + " = ? LIMIT 1",
                new String[]{key});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** The stored key, or null when the object has none yet (no key field, or an unset auto key). */
    private Object keyOf(EntityTable table, Object entity) {
        if (table.key == null) {
            return null;
        }
        Object key = get(entity, table.key);
        if (table.autoIncrement && key instanceof Number && ((Number) key).longValue() <= 0) {
            return null;
        }
        return key;
    }

    private ContentValues toValues(EntityTable table, Object entity) {
        ContentValues values = new ContentValues();
        if (table.key != null) {
            put(values, table.key, get(entity, table.key));
        }
        for (Property property : table.columns) {
            put(values, property, get(entity, property));
        }
        return values;
    }

    private void put(ContentValues values, Property property, Object value) {
        String column = property.column;
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(column, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Character) {
            values.put(column, value.toString());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            // A field of any other type is written here as Gson JSON of its declared generic type,
            // unlike LiteOrm, which stores a Serializable value as the bytes of its Java
            // serialization in a BLOB column, so rows written by one cannot be read by the other.
            values.put(column, mShared.gson.toJson(value, property.field.getGenericType()));
        }
    }

    /** Saves the related objects first, then records their keys in the parent's mapping columns. */
    private void putMappings(SQLiteDatabase db, EntityTable table, Object entity, ContentValues values) {
        // The keys of related objects are written into the parent's own row in this stub, as one
        // key or a JSON list of keys; related objects with no key are embedded as JSON instead.
        // LiteOrm instead inserts rows into a mapping table for the two classes.
        for (Property property : table.mappings) {
            Object value = get(entity, property);
            if (value == null) {
                values.putNull(property.column);
            } else if (property.relation == Relation.OneToMany) {
                List<String> refs = new ArrayList<>();
                for (Object child : (Collection<?>) value) {
                    if (child != null) {
                        refs.add(saveRelated(db, child));
                    }
                }
                values.put(property.column, mShared.gson.toJson(refs));
            } else {
                values.put(property.column, saveRelated(db, value));
            }
        }
    }

    private String saveRelated(SQLiteDatabase db, Object child) {
        EntityTable childTable = table(child.getClass());
        if (childTable.key == null) {
            return mShared.gson.toJson(child);
        }
        saveEntity(db, child);
        return String.valueOf(keyOf(childTable, child));
    }

    private int deleteEntity(SQLiteDatabase db, Object entity) {
        EntityTable table = table(entity.getClass());
        ensureTable(db, table);
        Object key = keyOf(table, entity);
        return key == null ? 0 : deleteByKey(db, table, String.valueOf(key));
    }

    private int deleteByKey(SQLiteDatabase db, EntityTable table, String key) {
        if (mCascade && !table.mappings.isEmpty()) {
            List<Property> relatedBy = new ArrayList<>();
            List<String> relatedRefs = new ArrayList<>();
            Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table.name) + " WHERE " + quote(table.key.column) + " = ?",
                    new String[]{key});
            try {
                if (cursor.moveToFirst()) {
                    for (Property property : table.mappings) {
                        int index = cursor.getColumnIndex(property.column);
                        if (index < 0 || cursor.isNull(index)) {
                            continue;
                        }
                        // Related rows are found from the parent's stored mapping column here,
                        // unlike LiteOrm, which reads them from the mapping table. Entries
                        // beginning with "{" are embedded JSON with no row of their own, so they
                        // are skipped.
                        for (String ref : refsOf(property, cursor.getString(index))) {
                            relatedBy.add(property);
                            relatedRefs.add(ref);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
            for (int i = 0; i < relatedRefs.size(); i++) {
                EntityTable childTable = table(relatedClass(relatedBy.get(i)));
                if (childTable.key != null && !relatedRefs.get(i).startsWith("{")) {
                    ensureTable(db, childTable);
                    deleteByKey(db, childTable, relatedRefs.get(i));
                }
            }
        }
        log("DELETE FROM " + table.name + " WHERE " + table.key.column + " = " + key);
        return db.delete(table.name, quote(table.key.column) + " = ?", new String[]{key});
    }

    // ---------------------------------------------------------------- reading

    private List<Object> queryEntities(SQLiteDatabase db, EntityTable table, String sql, String[] args) {
        ensureTable(db, table);
        log(sql);
        List<Object> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Object entity = newInstance(table.claxx);
                if (table.key != null) {
                    read(cursor, table.key, entity);
                }
                for (Property property : table.columns) {
                    read(cursor, property, entity);
                }
                if (mCascade) {
                    loadMappings(db, table, cursor, entity);
                }
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private void read(Cursor cursor, Property property, Object entity) {
        int index = cursor.getColumnIndex(property.column);
        if (index < 0) {
            return;
        }
        Class<?> type = property.field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                set(entity, property, null);
            }
            return;
        }
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            if (text.isEmpty()) {
                return;
            }
            value = text.charAt(0);
        } else if (type == byte[].class) {
            value = cursor.getBlob(index);
        } else {
            value = mShared.gson.fromJson(cursor.getString(index), property.field.getGenericType());
        }
        set(entity, property, value);
    }

    @SuppressWarnings("unchecked")
    private void loadMappings(SQLiteDatabase db, EntityTable table, Cursor cursor, Object entity) {
        for (Property property : table.mappings) {
            int index = cursor.getColumnIndex(property.column);
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> childClass = relatedClass(property);
            // In this stub, related objects are read back from the parent row's mapping column,
            // through refsOf, not from a separate mapping table as in LiteOrm.
            List<String> refs = refsOf(property, cursor.getString(index));
            if (property.relation == Relation.OneToMany) {
                Collection<Object> children = (Collection<Object>) newCollection(property.field.getType());
                for (String ref : refs) {
                    Object child = loadRelated(db, childClass, ref);
                    if (child != null) {
                        children.add(child);
                    }
                }
                set(entity, property, children);
            } else if (!refs.isEmpty()) {
                set(entity, property, loadRelated(db, childClass, refs.get(0)));
            }
        }
    }

    private Object loadRelated(SQLiteDatabase db, Class<?> childClass, String ref) {
        if (ref.startsWith("{")) {
            return mShared.gson.fromJson(ref, childClass);
        }
        EntityTable childTable = table(childClass);
        if (childTable.key == null) {
            return null;
        }
        List<Object> found = queryEntities(db, childTable,
                "SELECT * FROM " + quote(childTable.name) + " WHERE " + quote(childTable.key.column) + " = ?", new String[]{ref});
        return found.isEmpty() ? null : found.get(0);
    }

    /** The stored references of a mapping column: one key (or JSON object), or a JSON list of them. */
    private List<String> refsOf(Property property, String stored) {
        if (property.relation == Relation.OneToMany) {
            List<String> refs = mShared.gson.fromJson(stored, new TypeToken<List<String>>() {
            }.getType());
            return refs != null ? refs : new ArrayList<String>();
        }
        return Collections.singletonList(stored);
    }

    /** The related class: the field's type, or for OneToMany the list's element type. */
    private static Class<?> relatedClass(Property property) {
        if (property.relation != Relation.OneToMany) {
            return property.field.getType();
        }
        Type type = property.field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (element instanceof ParameterizedType) {
                element = ((ParameterizedType) element).getRawType();
            }
            if (element instanceof Class) {
                return (Class<?>) element;
            }
        }
        throw new IllegalStateException("cannot tell the element class of " + property.field);
    }

    private Collection<?> newCollection(Class<?> type) {
        if (type.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<>();
        }
        if (type.isAssignableFrom(HashSet.class)) {
            return new HashSet<>();
        }
        return (Collection<?>) newInstance(type);
    }

    private Object newInstance(Class<?> claxx) {
        try {
            Constructor<?> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            // No no-argument constructor: Gson builds the object without one.
            return mShared.gson.fromJson("{}", claxx);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + claxx.getName(), e);
        }
    }

    private static Object get(Object entity, Property property) {
        try {
            return property.field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object entity, Property property, Object value) {
        try {
            property.field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
