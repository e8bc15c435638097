/*
 * Concrete Room database behind DatabaseMain. It builds the SQLite open helper whose delegate
 * creates, drops and checks the single projects table, and sets up an invalidation tracker for
 * that table. It also creates the project DAO on first use. The open helper checks the hash stored
 * in room_master_table against the hashes passed here to decide whether the schema matches. It
 * calls the delegate's hooks as the database is created and opened.
 */
package com.galbedex.pixelstudio.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.project.db.ProjectDao;
import app.project.db.ProjectDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public final class DatabaseMain_Impl extends DatabaseMain {
    /**
     * Volatile, so the unlocked read in projectDao sees an instance that is fully built inside the
     * synchronized block.
     */
    public volatile ProjectDao projectDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate carries schema version 1. Room takes the first hash as the identity hash
        // and also accepts the second, older-format hash as a match.
        RoomOpenHelper callback = new RoomOpenHelper(
                configuration,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase db) {
                        // The text id is the primary key. create_at, width and height may not be
                        // null, while name, icon and image may be.
                        db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `projects` (`id` TEXT NOT NULL, `name` TEXT, `create_at` INTEGER NOT NULL, `icon` TEXT, `image` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                        db.execSQL(
                                "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // Stores the identity hash in a single fixed row, so later opens can
                        // compare it with the hash the helper expects.
                        db.execSQL(
                                "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8b3a932bff58552a6135caa71c6b2767\")");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                        // Only projects is dropped, so room_master_table survives and
                        // createAllTables overwrites its row when the schema is rebuilt.
                        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `projects`");
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                        // Throws on any null entry in mCallbacks before the database is used.
                        if (DatabaseMain_Impl.this.mCallbacks != null) {
                            int size = DatabaseMain_Impl.this.mCallbacks.size();
                            for (int index = 0; index < size; index++) {
                                if (DatabaseMain_Impl.this.mCallbacks.get(index) == null) {
                                    throw new NullPointerException();
                                }
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                        // The open database is stored before the invalidation tracker and each
                        // callback are notified, so they all see it in place.
                        DatabaseMain_Impl.this.mDatabase = supportSQLiteDatabase;
                        DatabaseMain_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                        if (DatabaseMain_Impl.this.mCallbacks != null) {
                            int size = DatabaseMain_Impl.this.mCallbacks.size();
                            for (int index = 0; index < size; index++) {
                                // Any null entry here throws, because the null check in onCreate
                                // runs only when the database is first created.
                                DatabaseMain_Impl.this.mCallbacks.get(index).onOpen(supportSQLiteDatabase);
                            }
                        }
                    }

                    @Override
                    public void validateMigration(SupportSQLiteDatabase supportSQLiteDatabase) {
                        HashMap<String, TableInfo.Column> columns = new HashMap<>(7);
                        // Each column is given as name, type, not-null flag and primary key
                        // position. Only id has position 1, and 0 marks the rest as outside the
                        // key.
                        columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                        columns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                        columns.put("create_at", new TableInfo.Column("create_at", "INTEGER", true, 0));
                        columns.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
                        columns.put("image", new TableInfo.Column("image", "TEXT", false, 0));
                        columns.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
                        columns.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
                        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                        TableInfo expected = new TableInfo(
                                "projects",
                                columns,
                                foreignKeys,
                                new HashSet<TableInfo.Index>(0)
                        );
                        // Reads the real table definition from the open database. equals compares
                        // columns, foreign keys and indices, and all of them must match the
                        // expected schema built above.
                        TableInfo read = TableInfo.read(supportSQLiteDatabase, "projects");
                        if (!expected.equals(read)) {
                            // A mismatch aborts the open with both schemas in the message, so a
                            // migration that leaves projects different from createAllTables cannot
                            // go unnoticed.
                            throw new IllegalStateException("Migration didn't properly handle projects(" + "com.galbedex.pixelstudio.model.Project).\n Expected:\n" + expected + "\n Found:\n" + read);
                        }
                    }
                },
                "8b3a932bff58552a6135caa71c6b2767",
                "c2c7a7b273270f676606bd046c68ae74");
        Context context = configuration.context;
        String name = configuration.name;
        // With a non-null context, the configured factory creates the helper for the configured
        // database name. A null context throws instead.
        if (context != null) {
            return configuration.sqliteOpenHelperFactory.create(
                    SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).build());
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only projects is tracked, with no table name mappings or view tables, so change
        // observers are notified only for that table.
        return new InvalidationTracker(this, new HashMap<String, String>(), Collections.emptyMap(), new String[]{"projects"});
    }

    @Override
    public void clearAllTables() {
        // Deletes every row but keeps the table and room_master_table.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `projects`");
    }

    @Override
    public ProjectDao projectDao() {
        ProjectDao projectDao;
        // Fast path without a lock once the DAO exists.
        if (this.projectDao != null) {
            return this.projectDao;
        }
        synchronized (this) {
            // Checks again under the lock, so two threads racing past the first check still create
            // only one ProjectDaoImpl.
            if (this.projectDao == null) {
                this.projectDao = new ProjectDaoImpl(this);
            }
            // Copies the field to a local inside the lock and returns that local.
            projectDao = this.projectDao;
        }
        return projectDao;
    }
}
