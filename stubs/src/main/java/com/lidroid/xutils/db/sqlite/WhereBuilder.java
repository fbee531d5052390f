/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by the registry: builds the WHERE clause of a query or
 * delete; values are written as SQL literals after their column conversion (boolean -> 1/0, registered types). */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;

public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (clause.length() > 0) clause.append(" AND ");
        append(columnName, op, value);
        return this;
    }

    private void append(String columnName, String op, Object value) {
        clause.append(quote(columnName));
        String trimmed = op.trim();
        if (value == null && ("=".equals(trimmed) || "==".equals(trimmed))) {
            clause.append(" IS NULL");
        } else if (value == null && ("!=".equals(trimmed) || "<>".equals(trimmed))) {
            clause.append(" IS NOT NULL");
        } else {
            // An "in" or "between" operator with a collection or array value becomes a single
            // quoted string of its toString in this stub, unlike xUtils 2, which writes out the
            // elements.
            clause.append(' ').append(trimmed).append(' ').append(literal(value));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String literal(Object value) {
        if (value == null) return "NULL";
        Class<?> type = value instanceof Enum ? ((Enum<?>) value).getDeclaringClass() : value.getClass();
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(type);
        Object columnValue = converter != null ? converter.fieldValue2ColumnValue(value) : value;
        if (columnValue == null) return "NULL";
        if (columnValue instanceof Number) return columnValue.toString();
        return "'" + columnValue.toString().replace("'", "''") + "'";
    }

    static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** The clause without the WHERE keyword. */
    @Override
    public String toString() {
        return clause.toString();
    }
}
