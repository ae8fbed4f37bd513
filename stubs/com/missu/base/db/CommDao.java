// Stand-in for the maker's base library (not served by any registry): the app's one ORMLite
// SQLite database, with each model's table created on first use.
package com.missu.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.missu.base.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommDao {

    private static final String DATABASE_NAME = "missu.db";
    private static final int DATABASE_VERSION = 1;

    private static Helper helper;
    private static Context helperContext;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private static class Helper extends OrmLiteSqliteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            // Tables are created on first use of each model.
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }

    /** The DAO of the model's table, creating the table on first use. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static synchronized Dao<BaseOrmModel, Integer> dao(Class cls) throws SQLException {
        // A new application context (e.g. a new test's Application) gets a new helper.
        if (helper == null || helperContext != BaseApplication.applicationContext) {
            if (helper != null) {
                helper.close();
            }
            helperContext = BaseApplication.applicationContext;
            helper = new Helper(helperContext);
            createdTables.clear();
        }
        if (createdTables.add(cls)) {
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), cls);
        }
        return (Dao<BaseOrmModel, Integer>) helper.getDao(cls);
    }

    @SuppressWarnings("rawtypes")
    public static List queryAll(Class cls) {
        try {
            return dao(cls).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    /** Rows whose columns equal all the given values. */
    @SuppressWarnings("rawtypes")
    public static List query(Map<String, Object> keys, Class cls) {
        try {
            return dao(cls).queryForFieldValuesArgs(keys);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    /** Updates the row matching all the keys (taking over its id), or creates one. */
    public static void createOrUpdateByKeys(BaseOrmModel model, Map<String, Object> keys) {
        try {
            Dao<BaseOrmModel, Integer> dao = dao(model.getClass());
            List<BaseOrmModel> rows = dao.queryForFieldValuesArgs(keys);
            if (rows.isEmpty()) {
                dao.create(model);
            } else {
                model._id = rows.get(0)._id;
                dao.update(model);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Deletes all rows of the model's table. */
    @SuppressWarnings("rawtypes")
    public static void deleteClass(Class cls) {
        try {
            dao(cls).deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("rawtypes")
    public static DeleteBuilder<BaseOrmModel, Integer> deleteBuilder(Class cls) {
        try {
            return dao(cls).deleteBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
