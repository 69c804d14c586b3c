// Stand-in for LiteOrm (com.litesuits.orm.db.assit.QueryBuilder), written from the app's callers:
// a query on one stored class. Every where* call adds a condition joined with AND (so two where()
// calls both apply); values are bound as parameters. Order-by columns are applied in the order added.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {

    private final Class<T> mQueryClass;
    private final WhereBuilder mWhereBuilder;
    private final StringBuilder mOrderBy = new StringBuilder();
    private boolean mDistinct;

    public QueryBuilder(Class<T> queryClass) {
        mQueryClass = queryClass;
        mWhereBuilder = new WhereBuilder(queryClass);
    }

    public QueryBuilder<T> where(String where, Object... args) {
        mWhereBuilder.and(where, args);
        return this;
    }

    public QueryBuilder<T> whereAnd(String where, Object... args) {
        mWhereBuilder.and(where, args);
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        mWhereBuilder.andEquals(column, value);
        return this;
    }

    public QueryBuilder<T> whereIn(String column, Object... values) {
        mWhereBuilder.in(column, values);
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column + " DESC");
    }

    private QueryBuilder<T> appendOrder(String term) {
        if (mOrderBy.length() > 0) {
            mOrderBy.append(", ");
        }
        mOrderBy.append(term);
        return this;
    }

    public QueryBuilder<T> distinct(boolean distinct) {
        mDistinct = distinct;
        return this;
    }

    public Class<T> getQueryClass() {
        return mQueryClass;
    }

    public WhereBuilder getWhereBuilder() {
        return mWhereBuilder;
    }

    /** The SELECT statement for the given table; its parameters are getWhereBuilder().getArgs(). */
    public String createSql(String tableName) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (mDistinct) {
            sql.append("DISTINCT ");
        }
        sql.append("* FROM \"").append(tableName).append('"');
        String where = mWhereBuilder.getWhere();
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (mOrderBy.length() > 0) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        return sql.toString();
    }
}
