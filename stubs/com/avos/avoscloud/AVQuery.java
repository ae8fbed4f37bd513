// Stand-in for the cloud SDK's AVQuery: evaluates queries on the in-process store (stubs/, see README).
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final List<Predicate<Map<String, Object>>> conditions = new ArrayList<>();
    private final List<String> includes = new ArrayList<>();
    private String descending;
    private int skip;
    private int limit = 100;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.add(row -> equal(row.get(key), value));
        return this;
    }

    public AVQuery<T> whereContains(String key, String substring) {
        conditions.add(row -> row.get(key) instanceof String && ((String) row.get(key)).contains(substring));
        return this;
    }

    public AVQuery<T> whereDoesNotExist(String key) {
        conditions.add(row -> row.get(key) == null);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        descending = key;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findInBackground(final FindCallback<T> cb) {
        final List<T> result = new ArrayList<>();
        synchronized (Store.LOCK) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : Store.rows(className)) {
                if (matches(row)) {
                    rows.add(row);
                }
            }
            if (descending != null) {
                rows.sort(Comparator.comparing((Map<String, Object> row) -> sortKey(row.get(descending)),
                        Comparator.nullsLast(Comparator.reverseOrder())));
            }
            for (int i = skip; i < rows.size() && i < skip + limit; i++) {
                result.add((T) Store.toObject(className, rows.get(i), includes));
            }
        }
        Store.post(() -> cb.done(result, null));
    }

    /** Whether a stored row passes every condition; the search query replaces this test. */
    protected boolean matches(Map<String, Object> row) {
        for (Predicate<Map<String, Object>> condition : conditions) {
            if (!condition.test(row)) {
                return false;
            }
        }
        return true;
    }

    private static boolean equal(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
        }
        if (stored instanceof AVObject && value instanceof AVObject) {
            AVObject a = (AVObject) stored;
            AVObject b = (AVObject) value;
            return a.getClassName().equals(b.getClassName()) && Objects.equals(a.getObjectId(), b.getObjectId());
        }
        return Objects.equals(stored, value);
    }

    /**
     * Only numbers and dates give an ordering key here. Strings and other values give null and
     * sort last, whereas the cloud service also orders strings.
     */
    private static Double sortKey(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value instanceof Date ? (double) ((Date) value).getTime() : null;
    }
}
