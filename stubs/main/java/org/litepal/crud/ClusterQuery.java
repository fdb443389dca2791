// Stand-in for the LitePal 1.x library (org.litepal): the query chain of DataSupport.select(...)/where(...), with the
// members the app uses.
package org.litepal.crud;

import android.database.Cursor;

import java.util.List;

public class ClusterQuery {

    private String[] columns;
    private String[] conditions;
    private String orderBy;

    ClusterQuery() {
    }

    public ClusterQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    /** {@code conditions[0]} is the WHERE clause with ? placeholders, the rest are its arguments. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** An ORDER BY clause, such as "timeInMillis desc". */
    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /** The matching rows; columns left out by select() keep the model's default values. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, columns, DataSupport.whereOf(conditions), DataSupport.argsOf(conditions),
                orderBy, null);
    }

    /** The largest value of the column over the matching rows, as columnType; 0 when no row matches. */
    @SuppressWarnings("unchecked")
    public <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        Cursor c = DataSupport.db(modelClass).query(DataSupport.table(modelClass),
                new String[]{"max(" + columnName + ")"}, DataSupport.whereOf(conditions),
                DataSupport.argsOf(conditions), null, null, null);
        try {
            c.moveToFirst();
            return (T) DataSupport.read(c, 0, columnType);
        } finally {
            c.close();
        }
    }
}
