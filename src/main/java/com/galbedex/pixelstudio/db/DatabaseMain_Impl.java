package com.galbedex.pixelstudio.db;

import android.content.Context;

import app.project.db.ProjectDao;
import app.project.db.ProjectDaoImpl;
import c.u.f_2;
import c.u.i;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public final class DatabaseMain_Impl extends DatabaseMain {
    public volatile ProjectDao projectDao;

    @Override
    public c.w.a.c_2 a(c.u.a configuration) {
        // Schema version 1. The identity hash written into room_master_table must equal the first
        // hash passed below.
        i database = new i(
                configuration,
                new i.a(1) {
                    @Override
                    public void a(c.w.a.b_2 supportSQLiteDatabase) {
                        c.w.a.f.a db = (c.w.a.f.a) supportSQLiteDatabase;
                        db.c.execSQL(
                                "CREATE TABLE IF NOT EXISTS `projects` (`id` TEXT NOT NULL, `name` TEXT, `create_at` INTEGER NOT NULL, `icon` TEXT, `image` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                        db.c.execSQL(
                                "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        db.c.execSQL(
                                "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8b3a932bff58552a6135caa71c6b2767\")");
                    }

                    // Drops the projects table, so every stored project is lost.
                    @Override
                    public void b(c.w.a.b_2 supportSQLiteDatabase) {
                        ((c.w.a.f.a) supportSQLiteDatabase).c.execSQL("DROP TABLE IF EXISTS `projects`");
                    }

                    @Override
                    public void c(c.w.a.b_2 supportSQLiteDatabase) {
                        // Throws on any null entry in g before the database is used.
                        if (DatabaseMain_Impl.this.g != null) {
                            int size = DatabaseMain_Impl.this.g.size();
                            for (int index = 0; index < size; index++) {
                                if (DatabaseMain_Impl.this.g.get(index) == null) {
                                    throw new NullPointerException();
                                }
                            }
                        }
                    }

                    @Override
                    public void d(c.w.a.b_2 supportSQLiteDatabase) {
                        // The open database is stored before d_5 and each entry of g are notified,
                        // so they all see it in place.
                        DatabaseMain_Impl.this.a_5 = supportSQLiteDatabase;
                        DatabaseMain_Impl.this.d_5.a(supportSQLiteDatabase);
                        if (DatabaseMain_Impl.this.g != null) {
                            int size = DatabaseMain_Impl.this.g.size();
                            for (int index = 0; index < size; index++) {
                                DatabaseMain_Impl.this.g.get(index).a(supportSQLiteDatabase);
                            }
                        }
                    }

                    @Override
                    public void h(c.w.a.b_2 supportSQLiteDatabase) {
                        // Compares the projects table on disk with the expected columns: name,
                        // type, not-null flag and primary-key position, where id is the only key,
                        // at position 1. Any difference throws IllegalStateException.
                        HashMap<String, c.u.n.c_2.a> hashMap = new HashMap<>(7);
                        hashMap.put("id", new c.u.n.c_2.a("id", "TEXT", true, 1));
                        hashMap.put("name", new c.u.n.c_2.a("name", "TEXT", false, 0));
                        hashMap.put("create_at", new c.u.n.c_2.a("create_at", "INTEGER", true, 0));
                        hashMap.put("icon", new c.u.n.c_2.a("icon", "TEXT", false, 0));
                        hashMap.put("image", new c.u.n.c_2.a("image", "TEXT", false, 0));
                        hashMap.put("width", new c.u.n.c_2.a("width", "INTEGER", true, 0));
                        hashMap.put("height", new c.u.n.c_2.a("height", "INTEGER", true, 0));
                        // Both of these sets are expected to be empty for projects.
                        HashSet<c.u.n.c_2.b_2> hashSet = new HashSet<>(0);
                        c.u.n.c_2 expected = new c.u.n.c_2(
                                "projects",
                                hashMap,
                                hashSet,
                                new HashSet<c.u.n.c_2.d_2>(0)
                        );
                        c.u.n.c_2 read = c.u.n.c_2.a(supportSQLiteDatabase, "projects");
                        if (!expected.equals(read)) {
                            throw new IllegalStateException("Migration didn't properly handle projects(" + "com.galbedex.pixelstudio.model.Project).\n Expected:\n" + expected + "\n Found:\n" + read);
                        }
                    }
                },
                "8b3a932bff58552a6135caa71c6b2767",
                "c2c7a7b273270f676606bd046c68ae74");
        Context context = configuration.b;
        String str = configuration.c;
        // A null context throws instead of opening the database.
        if (context != null) {
            return configuration.a.a(new c.w.a.c_2.b_2(context, str, database, false));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public f_2 d() {
        // Only the projects table is listed here.
        return new f_2(this, new HashMap<String, String>(), Collections.emptyMap(), new String[]{"projects"});
    }

    @Override
    public ProjectDao projectDao() {
        ProjectDao projectDao;
        // The first check skips the lock once the field is set. The second check inside the lock
        // makes sure only one ProjectDaoImpl is ever created, and the volatile field lets other
        // threads see it fully built.
        if (this.projectDao != null) {
            return this.projectDao;
        }
        synchronized (this) {
            if (this.projectDao == null) {
                this.projectDao = new ProjectDaoImpl(this);
            }
            projectDao = this.projectDao;
        }
        return projectDao;
    }
}
