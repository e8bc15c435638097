/*
 * A single static ProjectViewModel is created when the class loads and shared by every caller, so
 * all callers observe one projects LiveData.
 */
package d.c.b.b.e.n;

import app.studio.viewmodel.ProjectViewModel;

/**
 * Hands out the app's one ProjectViewModel, which is also its ProjectRepository and ProjectSaver.
 */
public final class Projects {
    private static final ProjectViewModel projects = new ProjectViewModel();

    public static ProjectViewModel viewModel() {
        return projects;
    }
}
