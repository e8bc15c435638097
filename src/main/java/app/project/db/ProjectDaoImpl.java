/*
 * Implements the project store over the projects table of a Room database. The constructor builds
 * one statement helper each for insert, update and delete. insert, update and delete run those
 * helpers inside a database transaction, while getAll runs a plain query. Each ProjectInfo field
 * maps to one column, in the order id, name, create_at, icon, image, width, height, and getAll
 * reads them back by column name into new ProjectInfo objects.
 */
package app.project.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.project.ProjectInfo;

import java.util.ArrayList;
import java.util.List;

public final class ProjectDaoImpl implements ProjectDao {

  /**
   * Also passed to each statement helper, so every statement and every transaction here runs on
   * this one database.
   */
  public final RoomDatabase database;

  public ProjectDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ProjectInfo>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes any constraint conflict fail the statement with an exception, which skips
        // setTransactionSuccessful in insert so the transaction rolls back.
        return "INSERT OR ABORT INTO `projects`(`id`,`name`,`create_at`,`icon`,`image`,`width`,`height`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProjectInfo project) {

        // Nullable strings are bound as SQL NULL; createdAt, width and height are always bound as
        // longs.
        if (project.uuid == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, project.uuid);
        }
        if (project.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, project.name);
        }
        statement.bindLong(3, project.createdAt);
        if (project.iconPath == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, project.iconPath);
        }
        if (project.imagePath == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, project.imagePath);
        }
        statement.bindLong(6, project.width);
        statement.bindLong(7, project.height);

      }
    };

    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ProjectInfo>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, ProjectInfo project) {

        if (project.uuid == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, project.uuid);
        }
        if (project.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, project.name);
        }
        statement.bindLong(3, project.createdAt);
        if (project.iconPath == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, project.iconPath);
        }
        if (project.imagePath == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, project.imagePath);
        }
        statement.bindLong(6, project.width);
        statement.bindLong(7, project.height);
        // Placeholder 8 is the WHERE id, bound from the same uuid as placeholder 1, so a row is
        // found by its current id and SET id rewrites the same value; a project whose id is not
        // stored changes no row.
        if (project.uuid == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, project.uuid);
        }

      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `projects` SET `id` = ?,`name` = ?,`create_at` = ?,`icon` = ?,`image` = ?,`width` = ?,`height` = ? WHERE `id` = ?";
      }
    };

    // One compiled statement reused across calls: acquire hands it out and release must give it
    // back, which delete does in its finally block.
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "delete from projects where id = ?";
      }
    };

  }

  /**
   * Assigned once in the constructor above, all against the same database.
   */
  public final EntityInsertionAdapter<ProjectInfo> insertionAdapter;
  public final EntityDeletionOrUpdateAdapter<ProjectInfo> updateAdapter;
  public final SharedSQLiteStatement deleteStatement;


  @Override
  public void insert(ProjectInfo project) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back, while the exception still reaches the caller.
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(project);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * handle binds and runs the statement and releases it, on an error too, before the error is
   * rethrown; setTransactionSuccessful() runs only after success, and endTransaction() always runs.
   */
  @Override
  public void update(ProjectInfo project) {
    this.database.beginTransaction();
    try {
      this.updateAdapter.handle(project);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(ProjectInfo project) {
    // Bound before the transaction starts; a null uuid binds NULL, and because id = NULL is never
    // true in SQL, no row is deleted.
    SupportSQLiteStatement statement = this.deleteStatement.acquire();
    if (project.uuid == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, project.uuid);
    }
    this.database.beginTransaction();
    try {
      statement.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Released after endTransaction and inside finally, so the shared statement is handed back
      // even when the delete throws.
      this.deleteStatement.release(statement);
    }
  }

  @Override
  public List<ProjectInfo> getAll() {
    // No bind arguments and no filter, so every row is read; an empty table yields an empty list.
    Cursor cursor = this.database.query("SELECT * FROM projects", null);
    try {
      // getCount sizes the list up front, e.g. 12 rows gives an initial capacity of 12.
      List<ProjectInfo> projects = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        ProjectInfo project = new ProjectInfo();
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from the
        // result.
        project.uuid = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        project.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        project.createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("create_at"));
        project.iconPath = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
        project.imagePath = cursor.getString(cursor.getColumnIndexOrThrow("image"));
        // bind stores width and height as longs, but they are read back here as ints.
        project.width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
        project.height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
        projects.add(project);
      }
      return projects;
    } finally {
      // Closed in finally so the cursor is freed on both the normal return and an exception.
      cursor.close();
    }
  }


}
