package app.project.db;

/**
 * This interface declares no methods; ProjectDaoImpl keeps its statements as its own public
 * fields.
 */
public interface ProjectDao {

}
