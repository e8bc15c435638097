/*
 * Implemented by ProjectViewModel, where each change also triggers a reload of the list.
 */
package app.studio.pixel.repository;

import app.project.ProjectInfo;

/**
 * Stores projects. Each call blocks on the database, so callers run it off the main thread.
 */
public interface ProjectRepository {
    void insert(ProjectInfo project);

    void update(ProjectInfo project);

    void delete(ProjectInfo project);
}
