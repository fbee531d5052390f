/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by the registry: a small object store on
 * android.database.sqlite. Each entity class maps to a table (@Table name, else the class name with '.' -> '_');
 * every non-static field whose type has a column converter is a column (@Transient ones skipped), read and
 * written through getX/isX/setX methods when the class has them. The key is the @Id field (else "id"/"_id");
 * an int/long key without @NoAutoIncrement is AUTOINCREMENT and is set back on the object after an insert. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    /** Told when the file's stored version differs from the requested one (not for a new file). */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> OPENED = new HashMap<>();
    private static final Map<Class<?>, Entity> ENTITIES = new HashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> checkedTables = new HashSet<>();
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (once per file) the database; a name starting with '/' is a file path, else an app database. */
    public static DbUtils create(Context context, String dbName) {
        return create(context, dbName, 1, null);
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        File file = dbName.startsWith(File.separator) ? new File(dbName) : context.getDatabasePath(dbName);
        DbUtils db = OPENED.get(file.getPath());
        if (db == null || !db.database.isOpen()) {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
            OPENED.put(file.getPath(), db);
        }
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener and a nonzero stored version, this stub keeps the existing tables
            // unchanged, unlike xUtils 2, which drops the tables when no upgrade listener is
            // given.
            if (oldVersion != 0 && listener != null) listener.onUpgrade(db, oldVersion, dbVersion);
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    /** When on, the list operations run in one transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public static String getTableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        return table != null && table.name().length() > 0 ? table.name() : entityType.getName().replace('.', '_');
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // ---- writing

    public void save(Object entity) throws DbException {
        insert(entity, false);
    }

    public void saveAll(final List<?> entities) throws DbException {
        inTransaction(() -> {
            for (Object entity : entities) insert(entity, false);
        });
    }

    /** Replaces the row with the same key; an auto-increment key still 0/null is inserted as new. */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    public void saveOrUpdateAll(final List<?> entities) throws DbException {
        inTransaction(() -> {
            for (Object entity : entities) insert(entity, true);
        });
    }

    public void delete(Object entity) throws DbException {
        Entity info = prepare(entity.getClass());
        delete(entity.getClass(), WhereBuilder.b(info.requireId().name, "=", info.id.get(entity)));
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        String table = q(prepare(entityType).table);
        execNonQuery("DELETE FROM " + table + (where != null ? " WHERE " + where : ""));
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void deleteAll(final List<?> entities) throws DbException {
        inTransaction(() -> {
            for (Object entity : entities) delete(entity);
        });
    }

    // ---- reading

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        Entity info = prepare(type);
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toString(), null);
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Column column : info.columns) {
                    int index = cursor.getColumnIndex(column.name);
                    if (index < 0) continue;
                    Object value = cursor.isNull(index) ? null : column.converter.getFieldValue(cursor, index);
                    if (value != null || !column.field.getType().isPrimitive()) column.set(entity, value);
                }
                result.add((T) entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> found = findAll(selector.limit(1));
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Entity info = prepare(entityType);
        return findFirst(Selector.from(entityType).where(info.requireId().name, "=", idValue));
    }

    // ---- internals

    private interface Work {
        void run() throws DbException;
    }

    private void inTransaction(Work work) throws DbException {
        if (!allowTransaction) {
            work.run();
            return;
        }
        database.beginTransaction();
        try {
            work.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void insert(Object entity, boolean replace) throws DbException {
        Entity info = prepare(entity.getClass());
        Object idValue = info.id != null ? info.id.get(entity) : null;
        boolean newAutoId = info.autoId
                && (!replace || idValue == null || ((Number) idValue).longValue() == 0);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (Column column : info.columns) {
            if (column == info.id && newAutoId) continue;
            names.append(names.length() > 0 ? "," : "").append(q(column.name));
            marks.append(marks.length() > 0 ? ",?" : "?");
            values.add(column.toColumnValue(column.get(entity)));
        }
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + q(info.table)
                + (values.isEmpty() ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
        long rowId;
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            try {
                for (int i = 0; i < values.size(); i++) bind(statement, i + 1, values.get(i));
                rowId = statement.executeInsert();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        if (rowId == -1) throw new DbException("insert into " + info.table + " failed");
        if (newAutoId) {
            Class<?> idType = info.id.field.getType();
            info.id.set(entity, idType == int.class || idType == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            statement.bindString(index, value.toString());
        }
    }

    /** Entity mapping, plus CREATE TABLE IF NOT EXISTS the first time this file sees the class. */
    private Entity prepare(Class<?> entityType) throws DbException {
        // Any call that reaches prepare creates a missing table, including finds and deletes, so
        // findAll on a new table gives an empty list and deleting does nothing; xUtils 2 instead
        // checks whether the table exists, returning null from finds and skipping the delete when
        // it does not.
        Entity info = entity(entityType);
        synchronized (checkedTables) {
            if (checkedTables.contains(info.table)) return info;
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(q(info.table)).append(" (");
            for (int i = 0; i < info.columns.size(); i++) {
                Column column = info.columns.get(i);
                sql.append(i > 0 ? ", " : "").append(q(column.name)).append(' ')
                        .append(column.converter.getColumnDbType().name());
                if (column == info.id) sql.append(info.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            execNonQuery(sql.append(")").toString());
            checkedTables.add(info.table);
        }
        return info;
    }

    private static synchronized Entity entity(Class<?> entityType) {
        Entity info = ENTITIES.get(entityType);
        if (info == null) {
            info = new Entity(entityType);
            ENTITIES.put(entityType, info);
        }
        return info;
    }

    private static final class Entity {
        final String table;
        final List<Column> columns = new ArrayList<>();
        Column id;
        boolean autoId;

        Entity(Class<?> type) {
            table = getTableName(type);
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class)) continue;
                    ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(field.getType());
                    if (converter == null) continue;
                    Column column = new Column(c, field, converter);
                    columns.add(column);
                    if (field.isAnnotationPresent(Id.class)) id = column;
                }
            }
            if (id == null) {
                for (Column column : columns) {
                    if ("id".equals(column.name) || "_id".equals(column.name)) {
                        id = column;
                        break;
                    }
                }
            }
            if (id != null) {
                Class<?> idType = id.field.getType();
                autoId = (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class)
                        && !id.field.isAnnotationPresent(NoAutoIncrement.class);
            }
        }

        Column requireId() throws DbException {
            if (id == null) throw new DbException("no @Id field in table " + table);
            return id;
        }
    }

    private static final class Column {
        final String name;
        final Field field;
        final ColumnConverter<?> converter;
        final Method getter;
        final Method setter;

        Column(Class<?> owner, Field field, ColumnConverter<?> converter) {
            this.name = field.getName();
            this.field = field;
            this.converter = converter;
            field.setAccessible(true);
            String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            Method get = method(owner, "get" + suffix);
            if (get == null && field.getType() == boolean.class) get = method(owner, "is" + suffix);
            this.getter = get != null && get.getReturnType() == field.getType() ? get : null;
            this.setter = method(owner, "set" + suffix, field.getType());
        }

        private static Method method(Class<?> owner, String name, Class<?>... params) {
            try {
                Method method = owner.getDeclaredMethod(name, params);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        Object get(Object entity) throws DbException {
            try {
                return getter != null ? getter.invoke(entity) : field.get(entity);
            } catch (Exception e) {
                throw new DbException(e);
            }
        }

        void set(Object entity, Object value) throws DbException {
            try {
                if (setter != null) setter.invoke(entity, value);
                else field.set(entity, value);
            } catch (Exception e) {
                throw new DbException(e);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        Object toColumnValue(Object fieldValue) {
            return fieldValue == null ? null : ((ColumnConverter) converter).fieldValue2ColumnValue(fieldValue);
        }
    }

    private static String q(String name) {
        return "\"" + name + "\"";
    }
}
