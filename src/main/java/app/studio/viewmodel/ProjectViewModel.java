/*
 * insert, update and delete call the DAO on the caller's thread, then loadProjects fetches every
 * row on a new thread and posts the result. save writes both PNG files first and only then records
 * their paths through update, which reloads the list as well.
 */
package app.studio.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galbedex.pixelstudio.ApplicationMain;

import app.config.AppConfig;
import app.project.ProjectInfo;
import app.project.db.ProjectDao;
import app.storage.ProjectSaver;
import app.studio.pixel.repository.ProjectRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The stored projects as the list shows them. Every change through the repository reloads the
 * list, so observers of projects follow it.
 */
public class ProjectViewModel extends ViewModel implements ProjectRepository, ProjectSaver {
    public final MutableLiveData<List<ProjectInfo>> projects = new MutableLiveData<>();

    /** Loads off the main thread and posts the result to projects. */
    public void loadProjects() {
        // postValue is needed because this runs on a worker thread; observers receive the list on
        // the main thread.
        new Thread(() -> projects.postValue(dao().getAll())).start();
    }

    @Override
    public void insert(ProjectInfo project) {
        dao().insert(project);
        loadProjects();
    }

    @Override
    public void update(ProjectInfo project) {
        dao().update(project);
        loadProjects();
    }

    @Override
    public void delete(ProjectInfo project) {
        dao().delete(project);
        loadProjects();
    }

    /**
     * Writes the drawing as <uuid>.png and its icon, scaled to iconSizePx without filtering so the
     * pixels stay sharp, as <uuid>_icon.png; the paths are set once both files are complete.
     */
    @Override
    public void save(ProjectInfo project, Bitmap bitmap) {
        // The files go in the app's internal files folder and are named by uuid, so saving the
        // same project again overwrites the same two files.
        File dir = AppConfig.context.getFilesDir();
        File image = new File(dir, project.uuid + ".png");
        File icon = new File(dir, project.uuid + "_icon.png");
        int iconSize = (int) ApplicationMain.iconSizePx;
        try {
            writePng(bitmap, image);
            // Example: with filter false, a 16-pixel drawing scaled to 64 turns each drawing pixel
            // into a 4-by-4 block.
            writePng(Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false), icon);
        } catch (IOException e) {
            e.printStackTrace();
            // When a write fails, nothing is recorded: the project's paths and its stored row stay
            // as they were.
            return;
        }
        project.imagePath = image.getAbsolutePath();
        project.iconPath = icon.getAbsolutePath();
        // update calls the DAO on the calling thread, so save must also be called off the main
        // thread.
        update(project);
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static ProjectDao dao() {
        // The database comes from a static on ApplicationMain, which must be set before any
        // repository call.
        return ApplicationMain.database.projectDao();
    }
}
