// Stand-in for LiteOrm (com.litesuits.orm.db.assit.WhereBuilder), written from the app's callers:
// conditions on one stored class, joined with AND. Column names go into the SQL as written by the
// caller; values are always bound as parameters.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final Class<?> mTableClass;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        mTableClass = tableClass;
    }

    public WhereBuilder andEquals(String column, Object value) {
        return and(column + " = ?", value);
    }

    public WhereBuilder in(String column, Object... values) {
        StringBuilder clause = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            clause.append(i == 0 ? "?" : ",?");
        }
        return and(clause.append(')').toString(), values);
    }

    /** Adds a raw condition with '?' placeholders for args. */
    WhereBuilder and(String where, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(where).append(')');
        if (args != null) {
            for (Object arg : args) {
                mArgs.add(arg);
            }
        }
        return this;
    }

    public Class<?> getTableClass() {
        return mTableClass;
    }

    /** The condition, or null when none was added. */
    public String getWhere() {
        return mWhere.length() == 0 ? null : mWhere.toString();
    }

    /** The bound values as SQLite text parameters (booleans as 1/0). */
    public String[] getArgs() {
        String[] args = new String[mArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object arg = mArgs.get(i);
            args[i] = arg instanceof Boolean ? (((Boolean) arg) ? "1" : "0") : String.valueOf(arg);
        }
        return args;
    }
}
