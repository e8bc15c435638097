package app.project.db;

import app.project.ProjectInfo;

import java.util.List;

/**
 * The stored projects: ProjectDaoImpl runs each of these against the projects table.
 */
public interface ProjectDao {
    void insert(ProjectInfo project);

    void update(ProjectInfo project);

    void delete(ProjectInfo project);

    List<ProjectInfo> getAll();
}
