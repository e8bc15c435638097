package app.project.db;

import app.project.ProjectInfo;

import c.u.c_2;
import c.u.h;
import c.u.l;
import c.w.a.f.f_2;

public final class ProjectDaoImpl implements ProjectDao {

  public final h database;

  public ProjectDaoImpl(h database) {
    this.database = database;
    this.insertionAdapter = new c_2<ProjectInfo>(database) {
      @Override
      public String b() {
        // Placeholders 1 to 7 follow this column list, so the binder below must bind in the same
        // order.
        return "INSERT OR ABORT INTO `projects`(`id`,`name`,`create_at`,`icon`,`image`,`width`,`height`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void a(f_2 statement, ProjectInfo project) {

        ProjectInfo project_ = project;

        // Nullable strings are bound as SQL NULL; createAt, width and height are always bound as
        // longs.
        if (project_.id == null) {
          statement.c.bindNull(1);
        } else {
          statement.c.bindString(1, project_.id);
        }
        if (project_.name == null) {
          statement.c.bindNull(2);
        } else {
          statement.c.bindString(2, project_.name);
        }
        statement.c.bindLong(3, project_.createAt);
        if (project_.path == null) {
          statement.c.bindNull(4);
        } else {
          statement.c.bindString(4, project_.path);
        }
        if (project_.image == null) {
          statement.c.bindNull(5);
        } else {
          statement.c.bindString(5, project_.image);
        }
        statement.c.bindLong(6, project_.width);
        statement.c.bindLong(7, project_.height);

      }
    };

    this.updateAdapter = new c.u.b_2<ProjectInfo>(database) {
      @Override
      public void a(f_2 statement, ProjectInfo project_) {

        ProjectInfo project = project_;

        if (project.id == null) {
          statement.c.bindNull(1);
        } else {
          statement.c.bindString(1, project.id);
        }
        if (project.name == null) {
          statement.c.bindNull(2);
        } else {
          statement.c.bindString(2, project.name);
        }
        statement.c.bindLong(3, project.createAt);
        if (project.path == null) {
          statement.c.bindNull(4);
        } else {
          statement.c.bindString(4, project.path);
        }
        if (project.image == null) {
          statement.c.bindNull(5);
        } else {
          statement.c.bindString(5, project.image);
        }
        statement.c.bindLong(6, project.width);
        statement.c.bindLong(7, project.height);
        // Parameter 8 is the WHERE id and comes from the same field as parameter 1, so a row's id
        // is written back unchanged.
        if (project.id == null) {
          statement.c.bindNull(8);
        } else {
          statement.c.bindString(8, project.id);
        }

      }

      @Override
      public String b() {
        // OR ABORT makes a constraint conflict fail this statement and undo its changes.
        return "UPDATE OR ABORT `projects` SET `id` = ?,`name` = ?,`create_at` = ?,`icon` = ?,`image` = ?,`width` = ?,`height` = ? WHERE `id` = ?";
      }
    };

    this.deleteStatement = new l(database) {
      @Override
      public String b() {
        return "delete from projects where id = ?";
      }
    };

    // Delete-all statement, created but not kept
    new l(database) {
      @Override
      public String b() {
        return "delete from projects";
      }
    };

  }

  public final c_2<ProjectInfo> insertionAdapter;
  public final c.u.b_2<ProjectInfo> updateAdapter;
  public final l deleteStatement;


  /**
   * On any error while binding or running, adapter.a(statement) runs before the error is rethrown;
   * database.h() runs only after success, and database.e() always runs.
   */
  public void update(ProjectInfo project) {
    this.database.c();
    try {
      c.u.b_2<ProjectInfo> adapter = this.updateAdapter;
      f_2 statement = adapter.a();
      try {
        adapter.a(statement, project);
        statement.a();
      } catch (Throwable e) {
        adapter.a(statement);
        throw e;
      }
      // Release the shared statement
      if (statement == adapter.c_4) {
        adapter.a.set(false);
      }
      // Reached only when the statement ran without throwing.
      this.database.h();
    } finally {
      this.database.e();
    }
  }


}
