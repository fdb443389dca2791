// Stand-in for the LitePal 1.x library (org.litepal), which is not served by Maven Central: the DataSupport ORM over
// Android's SQLite, with the members the app uses. As in LitePal 1.x: one table per model class, named after the
// class; one column per non-static field of a supported type (int, long, boolean, float, double, their boxes, String),
// named after the field; an "id" integer primary key that LitePal fills into a model's own "id" field. Tables are
// created from the classes on first use. Values always go to SQLite as bound arguments.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DataSupport {

    private static final String TAG = "LitePal";

    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static final Set<String> CREATED = new HashSet<>();
    private static SQLiteDatabase openDb;

    /** The row id once this object was saved or read from the database; 0 before. */
    private long baseObjId;

    // ------------------------------------------------------------------ instance operations

    /** Inserts the object (every column), or rewrites its row when it was saved or read before. */
    public synchronized boolean save() {
        try {
            Class<?> modelClass = getClass();
            SQLiteDatabase db = db(modelClass);
            ContentValues values = values(this, false);
            if (baseObjId > 0 && db.update(table(modelClass), values, "id = ?", idArg(baseObjId)) > 0) {
                return true;
            }
            assignId(this, db.insertOrThrow(table(modelClass), null, values));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
            return false;
        }
    }

    /**
     * Writes this object's fields into row {@code id}. As in LitePal 1.x, a field still holding its default value (the
     * value a new instance has) is left out, so it keeps what the row holds. Returns the rows changed.
     */
    public synchronized int update(long id) {
        Class<?> modelClass = getClass();
        ContentValues values = values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return db(modelClass).update(table(modelClass), values, "id = ?", idArg(id));
    }

    /** Deletes this object's row when it was saved or read before. Returns the rows deleted. */
    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = db(getClass()).delete(table(getClass()), "id = ?", idArg(baseObjId));
        baseObjId = 0;
        return rows;
    }

    // ------------------------------------------------------------------ static operations

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    /** {@code conditions[0]} is the WHERE clause with ? placeholders, the rest are its arguments. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static int count(Class<?> modelClass) {
        Cursor c = db(modelClass).rawQuery("SELECT count(1) FROM " + table(modelClass), null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return first(query(modelClass, null, "id = ?", idArg(id), null, null));
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return first(query(modelClass, null, null, null, "id asc", "1"));
    }

    public static <T> T findLast(Class<T> modelClass) {
        return first(query(modelClass, null, null, null, "id desc", "1"));
    }

    /** Every row, or the rows with the given ids, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null, null, "id asc", null);
        }
        StringBuilder where = new StringBuilder("id in (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(ids[i]);
        }
        return query(modelClass, null, where.append(')').toString(), args, "id asc", null);
    }

    public static int delete(Class<?> modelClass, long id) {
        return db(modelClass).delete(table(modelClass), "id = ?", idArg(id));
    }

    /** Deletes the rows matching {@code conditions} (as in {@link #where}), or every row when there are none. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), whereOf(conditions), argsOf(conditions));
    }

    // ------------------------------------------------------------------ helpers for this package

    static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] argsOf(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The database, with the model's table created on first use. */
    static synchronized SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        if (db != openDb) {
            openDb = db;
            CREATED.clear();
        }
        String table = table(modelClass);
        if (CREATED.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) {
                if (!isId(f)) {
                    sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    static <T> List<T> query(Class<T> modelClass, String[] columns, String where, String[] args, String orderBy,
                             String limit) {
        Cursor c = db(modelClass).query(table(modelClass), withId(columns), where, args, null, null, orderBy, limit);
        List<T> list = new ArrayList<>();
        try {
            Map<String, Field> byColumn = new HashMap<>();
            for (Field f : fields(modelClass)) {
                byColumn.put(f.getName().toLowerCase(Locale.ROOT), f);
            }
            String[] names = c.getColumnNames();
            while (c.moveToNext()) {
                T model = newInstance(modelClass);
                for (int i = 0; i < names.length; i++) {
                    Field f = byColumn.get(names[i].toLowerCase(Locale.ROOT));
                    if ("id".equalsIgnoreCase(names[i])) {
                        assignId((DataSupport) model, c.getLong(i));
                    } else if (f != null && !c.isNull(i)) {
                        f.set(model, read(c, i, f.getType()));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    static Object read(Cursor c, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
        if (type == float.class || type == Float.class) return c.getFloat(i);
        if (type == double.class || type == Double.class) return c.getDouble(i);
        return c.getString(i);
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == String.class) return "TEXT";
        return null;
    }

    private static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> list = FIELDS.get(modelClass);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> k = modelClass; k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            FIELDS.put(modelClass, list);
        }
        return list;
    }

    private static boolean isId(Field f) {
        return "id".equalsIgnoreCase(f.getName());
    }

    private static ContentValues values(DataSupport model, boolean skipDefaults) {
        try {
            Object blank = skipDefaults ? newInstance(model.getClass()) : null;
            ContentValues values = new ContentValues();
            for (Field f : fields(model.getClass())) {
                Object value = f.get(model);
                if (isId(f) || (skipDefaults && Objects.equals(value, f.get(blank)))) {
                    continue;
                }
                String key = f.getName();
                if (value == null) values.putNull(key);
                else if (value instanceof Boolean) values.put(key, (Boolean) value ? 1 : 0);
                else if (value instanceof Integer) values.put(key, (Integer) value);
                else if (value instanceof Long) values.put(key, (Long) value);
                else if (value instanceof Float) values.put(key, (Float) value);
                else if (value instanceof Double) values.put(key, (Double) value);
                else values.put(key, value.toString());
            }
            return values;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void assignId(DataSupport model, long id) {
        model.baseObjId = id;
        try {
            for (Field f : fields(model.getClass())) {
                if (isId(f)) {
                    Class<?> type = f.getType();
                    f.set(model, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static String[] withId(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        for (String column : columns) {
            if ("id".equalsIgnoreCase(column)) {
                return columns;
            }
        }
        String[] all = Arrays.copyOf(columns, columns.length + 1);
        all[columns.length] = "id";
        return all;
    }

    private static String[] idArg(long id) {
        return new String[]{String.valueOf(id)};
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
