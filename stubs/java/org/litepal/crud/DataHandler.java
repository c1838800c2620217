/*
 * Stand-in for the LitePal library: maps model classes to SQLite tables and runs the queries.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One database file. Tables are created on first use of a class and get missing columns added,
 * so a class may gain fields between runs.
 */
public class DataHandler {

    private static final String TAG = "LitePal";
    private static final String ID = "id";

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> createdTables = new HashSet<>();

    public DataHandler(Context context, String databaseName) {
        helper = new SQLiteOpenHelper(context, databaseName, null, 1) {
            // Empty in this stub, so creating the database file makes no table; each class gets
            // its table on first use through ensureTable. LitePal instead creates here the tables
            // of the classes listed in its litepal.xml mapping.
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created lazily, per class
            }

            // Empty, and the version is fixed at 1. LitePal takes the version from litepal.xml
            // and, when it rises, adds, drops or changes columns. This stub only ever adds missing
            // columns, in ensureTable.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Reads rows of the class's table. columns null means all columns; the id column is always
     * read. conditions are a WHERE clause with ? placeholders followed by their values.
     */
    public <T> List<T> find(Class<T> modelClass, String[] columns, String[] conditions, String orderBy, String limit) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureTable(db, modelClass);
        String[] projection = null;
        if (columns != null && columns.length > 0) {
            Set<String> names = new LinkedHashSet<>(Arrays.asList(columns));
            names.add(ID);
            projection = names.toArray(new String[0]);
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(tableName(modelClass), projection, selection(conditions), selectionArgs(conditions),
                null, null, orderBy, limit);
        try {
            Map<String, Integer> indexes = new HashMap<>();
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                indexes.put(names[i].toLowerCase(Locale.ROOT), i);
            }
            List<Field> fields = columnFields(modelClass);
            while (cursor.moveToNext()) {
                result.add(read(modelClass, fields, cursor, indexes));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes the rows matching conditions, or every row when there are none.
     */
    public int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureTable(db, modelClass);
        String where = selection(conditions);
        // with no condition, "1" deletes every row and still returns how many were deleted
        return db.delete(tableName(modelClass), where == null ? "1" : where, selectionArgs(conditions));
    }

    /**
     * Saves every model in one transaction: new models are inserted, saved ones updated.
     *
     * @return false if any save failed; nothing of the batch is then kept.
     */
    public boolean saveAll(Collection<? extends LitePalSupport> models) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (LitePalSupport model : models) {
            ensureTable(db, model.getClass());
        }
        db.beginTransaction();
        try {
            for (LitePalSupport model : models) {
                save(db, model);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "saveAll failed", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private void save(SQLiteDatabase db, LitePalSupport model) throws IllegalAccessException {
        Class<?> modelClass = model.getClass();
        String table = tableName(modelClass);
        ContentValues values = new ContentValues();
        Field idField = null;
        for (Field field : columnFields(modelClass)) {
            if (isId(field)) {
                idField = field;
            } else {
                put(values, field.getName(), field.get(model));
            }
        }
        for (Map.Entry<String, Long> entry : model.associatedIds().entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        if (model.baseObjId > 0) {
            db.update(table, values, ID + " = ?", new String[]{String.valueOf(model.baseObjId)});
        } else {
            model.baseObjId = db.insertOrThrow(table, ID, values);
        }
        if (idField != null) {
            setId(idField, model, model.baseObjId);
        }
        for (Field field : associationFields(modelClass)) {
            Collection<?> children = (Collection<?>) field.get(model);
            if (children == null) {
                continue;
            }
            String foreignKey = foreignKey(modelClass);
            for (Object child : children) {
                if (child == null) {
                    continue;
                }
                LitePalSupport linked = (LitePalSupport) child;
                linked.associatedIds().put(foreignKey, model.baseObjId);
                if (linked.baseObjId > 0) {
                    ContentValues link = new ContentValues();
                    link.put(foreignKey, model.baseObjId);
                    db.update(tableName(child.getClass()), link, ID + " = ?", new String[]{String.valueOf(linked.baseObjId)});
                }
            }
        }
    }

    private <T> T read(Class<T> modelClass, List<Field> fields, Cursor cursor, Map<String, Integer> indexes) {
        try {
            // Only a constructor without parameters is used here, so a model without one ends in
            // IllegalStateException. LitePal can also build models through other constructors by
            // passing them default values.
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : fields) {
                Integer index = indexes.get(field.getName().toLowerCase(Locale.ROOT));
                if (index == null || cursor.isNull(index)) {
                    continue;
                }
                field.set(model, value(cursor, index, field.getType()));
            }
            Integer idIndex = indexes.get(ID);
            if (model instanceof LitePalSupport && idIndex != null) {
                ((LitePalSupport) model).baseObjId = cursor.getLong(idIndex);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName() + " from a row", e);
        }
    }

    private synchronized void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        if (createdTables.contains(modelClass)) {
            return;
        }
        String table = tableName(modelClass);
        Map<String, String> columns = new LinkedHashMap<>();
        for (Field field : columnFields(modelClass)) {
            if (!isId(field)) {
                columns.put(field.getName(), sqlType(field.getType()));
            }
        }
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, String> column : columns.entrySet()) {
            create.append(", ").append(quote(column.getKey())).append(' ').append(column.getValue());
        }
        db.execSQL(create.append(')').toString());
        Set<String> existing = existingColumns(db, table);
        for (Map.Entry<String, String> column : columns.entrySet()) {
            addColumnIfMissing(db, table, existing, column.getKey(), column.getValue());
        }
        createdTables.add(modelClass);
        for (Field field : associationFields(modelClass)) {
            Class<?> childClass = elementClass(field);
            ensureTable(db, childClass);
            String childTable = tableName(childClass);
            addColumnIfMissing(db, childTable, existingColumns(db, childTable), foreignKey(modelClass), "INTEGER");
        }
    }

    private static Set<String> existingColumns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static void addColumnIfMissing(SQLiteDatabase db, String table, Set<String> existing, String column, String type) {
        if (!existing.contains(column.toLowerCase(Locale.ROOT))) {
            db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column) + " " + type);
        }
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    private static String foreignKey(Class<?> ownerClass) {
        return tableName(ownerClass).toLowerCase(Locale.ROOT) + "_" + ID;
    }

    private static String quote(String identifier) {
        return '"' + identifier + '"';
    }

    private static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] selectionArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static boolean isId(Field field) {
        return ID.equalsIgnoreCase(field.getName());
    }

    private static void setId(Field idField, Object model, long id) throws IllegalAccessException {
        Class<?> type = idField.getType();
        if (type == long.class || type == Long.class) {
            idField.set(model, id);
        } else if (type == int.class || type == Integer.class) {
            idField.set(model, (int) id);
        }
    }

    /**
     * Stored fields of the class and its superclasses below LitePalSupport.
     */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Field field : declaredFields(modelClass)) {
            if (sqlType(field.getType()) != null && names.add(field.getName().toLowerCase(Locale.ROOT))) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * List fields holding other models: the one-to-many links of the class.
     */
    private static List<Field> associationFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : declaredFields(modelClass)) {
            if (Collection.class.isAssignableFrom(field.getType()) && elementClass(field) != null) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static List<Field> declaredFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Class<?> elementClass(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (arguments.length == 1 && arguments[0] instanceof Class
                    && LitePalSupport.class.isAssignableFrom((Class<?>) arguments[0])) {
                return (Class<?>) arguments[0];
            }
        }
        return null;
    }

    /**
     * A field of any type not listed here gets no column in this stub and is neither saved nor
     * read. LitePal also stores short and char fields.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        }
    }

    private static Object value(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return new Date(cursor.getLong(index));
    }
}
