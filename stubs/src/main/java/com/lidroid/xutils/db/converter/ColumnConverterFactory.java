/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by the registry: finds the converter for a field type
 * (built-in for numbers, boolean, String and byte[]; others registered by the app, e.g. an enum). */
package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {

    private static final Map<Class<?>, ColumnConverter<?>> CONVERTERS = new ConcurrentHashMap<>();

    static {
        // Date, java.sql.Date and char/Character get no built-in converter in this stub, unlike
        // xUtils 2, which has converters for them, so fields of those types are skipped as columns
        // unless a converter is registered.
        Class<?>[] integers = {int.class, Integer.class, long.class, Long.class, short.class, Short.class,
                byte.class, Byte.class, boolean.class, Boolean.class};
        for (Class<?> type : integers) {
            CONVERTERS.put(type, new Builtin(type, ColumnDbType.INTEGER));
        }
        Class<?>[] reals = {float.class, Float.class, double.class, Double.class};
        for (Class<?> type : reals) {
            CONVERTERS.put(type, new Builtin(type, ColumnDbType.REAL));
        }
        CONVERTERS.put(String.class, new Builtin(String.class, ColumnDbType.TEXT));
        CONVERTERS.put(byte[].class, new Builtin(byte[].class, ColumnDbType.BLOB));
    }

    private ColumnConverterFactory() {
    }

    /** The converter for a field type, or null when fields of that type are not stored. */
    public static ColumnConverter<?> getColumnConverter(Class<?> columnType) {
        return CONVERTERS.get(columnType);
    }

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
        CONVERTERS.put(columnType, converter);
    }

    /** Reads and writes the primitive types, their boxes, String and byte[]. */
    private static final class Builtin implements ColumnConverter<Object> {
        private final Class<?> type;
        private final ColumnDbType dbType;

        Builtin(Class<?> type, ColumnDbType dbType) {
            this.type = type;
            this.dbType = dbType;
        }

        private boolean is(Class<?> primitive, Class<?> boxed) {
            return type == primitive || type == boxed;
        }

        @Override
        public Object getFieldValue(Cursor cursor, int index) {
            if (cursor.isNull(index)) return null;
            if (is(int.class, Integer.class)) return cursor.getInt(index);
            if (is(long.class, Long.class)) return cursor.getLong(index);
            if (is(short.class, Short.class)) return cursor.getShort(index);
            if (is(byte.class, Byte.class)) return (byte) cursor.getInt(index);
            if (is(boolean.class, Boolean.class)) return cursor.getInt(index) != 0;
            if (is(float.class, Float.class)) return cursor.getFloat(index);
            if (is(double.class, Double.class)) return cursor.getDouble(index);
            if (type == byte[].class) return cursor.getBlob(index);
            return cursor.getString(index);
        }

        @Override
        public Object getFieldValue(String value) {
            if (value == null) return null;
            if (is(int.class, Integer.class)) return Integer.valueOf(value);
            if (is(long.class, Long.class)) return Long.valueOf(value);
            if (is(short.class, Short.class)) return Short.valueOf(value);
            if (is(byte.class, Byte.class)) return Byte.valueOf(value);
            if (is(boolean.class, Boolean.class)) return "1".equals(value) || Boolean.parseBoolean(value);
            if (is(float.class, Float.class)) return Float.valueOf(value);
            if (is(double.class, Double.class)) return Double.valueOf(value);
            if (type == byte[].class) return value.getBytes();
            return value;
        }

        @Override
        public Object fieldValue2ColumnValue(Object fieldValue) {
            if (fieldValue instanceof Boolean) return ((Boolean) fieldValue) ? 1 : 0;
            return fieldValue;
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return dbType;
        }
    }
}
