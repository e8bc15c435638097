package com.galbedex.pixelstudio.db;

import android.content.Context;

import app.project.db.ProjectDao;
import c.b.k.m;
import c.u.h;

public abstract class DatabaseMain extends h {
    public static DatabaseMain instance;

    /**
     * Built once from the application context, so the instance holds no activity. Later calls
     * return the same object.
     */
    public static DatabaseMain getDatabase(Context context) {
        if (instance == null) {
            h.a builder = m.e_2.a(
                    context.getApplicationContext(),
                    DatabaseMain.class,
                    "com.galbedex.pixelstudio"
            );
            builder.i = h.c_2.TRUNCATE;
            instance = (DatabaseMain) builder.a();
        }
        return instance;
    }

    public abstract ProjectDao projectDao();
}
