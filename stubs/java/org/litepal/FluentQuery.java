/*
 * Stand-in for the LitePal library: chained query built by LitePal.select/where/order.
 */
package org.litepal;

import java.util.List;

/**
 * Collects the parts of a query; find() or findFirst() runs it against the class's table.
 */
public class FluentQuery {

    private String[] columns;
    private String[] conditions;
    private String orderBy;

    FluentQuery() {
    }

    /**
     * Limits the columns read. The row id is always read as well.
     */
    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    /**
     * A WHERE clause with ? placeholders, then one value per placeholder.
     */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /**
     * An ORDER BY clause, e.g. "houseModelId asc".
     */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.dataHandler().find(modelClass, columns, conditions, orderBy, null);
    }

    /**
     * The first matching row, or null when none matches.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = LitePal.dataHandler().find(modelClass, columns, conditions, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
