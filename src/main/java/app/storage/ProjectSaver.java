/*
 * Implemented by ProjectViewModel, which writes the PNG files and then updates the stored project.
 */
package app.storage;

import android.graphics.Bitmap;

import app.project.ProjectInfo;

/**
 * Keeps a project's drawing and its list icon as files and stores their paths in the project.
 */
public interface ProjectSaver {
    void save(ProjectInfo project, Bitmap bitmap);
}
