/*
 * Lists saved projects and lets the user create, open, rename, duplicate or delete them.
 * onActivityCreated observes the view model's projects and asks it to load them. Each update goes
 * to showProjects, which refills the adapter, toggles the empty notice and sets the toolbar count.
 * Creating or opening a project writes the canvas size and the project into PaintFragment's static
 * fields before navigating, and the paint screen reads those fields. Every repository write runs
 * on a new thread, so it may finish after the navigation or the dialog has returned.
 */
package com.galbedex.pixelstudio.fm;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galbedex.pixelstudio.R;

import d.c.b.b.e.n.Projects;
import d.c.b.b.h.a.CallbackMenuItemClickListener;
import d.c.b.b.h.a.Dialogs;
import app.ui.BaseActivity;
import app.studio.base.BaseListFragment;
import app.callback.ResultCallback;
import app.project.list.ProjectAdapter;
import app.project.dialog.InputDialog;
import app.project.ProjectInfo;
import app.util.ImageUtils;
import app.paint.PaintFragment;
import app.studio.pixel.repository.ProjectRepository;
import app.studio.viewmodel.ProjectViewModel;

import java.util.List;
import java.util.Locale;

public class FmProject extends BaseListFragment<ProjectInfo, ProjectAdapter> {
    public TextView noProjectNotice;

    @Override
    public int getLayoutId() {
        return R.layout.layout_project;
    }

    @Override
    public void initView(View view) {
        // Gives the adapter a callback taking a view and a project, which shows the popup menu for
        // that project.
        getAdapter().menuListener = this::showProjectMenu;
        view.findViewById(R.id.fabAdd).setOnClickListener(v -> {
            // The picked index goes to createProject, whose switch has to follow the order of this
            // array.
            Dialogs.choose(requireContext(), this::createProject, "Choose canvas size",
                    new String[] { "8x8", "16x16","24x24", "32x32", "48x48", "64x64", "72x72", "96x96", "114x114", "128x128", "144x144", "256x256", "512x512", "1024x1024" });
        });

        ((TextView) view.findViewById(R.id.tvAppVersion)).setText("pixelstudio.21-11-21.V1.5");
        noProjectNotice = view.findViewById(R.id.tvNoProjectNotice);
    }

    // maps the chosen size option to the canvas dimensions
    public final void createProject(int whichCanvas) {
        // 16 is the default, so index 1 (16x16) and any index the switch doesn't list give 16x16;
        // index 5, for example, gives 64x64.
        int w = 16, h = 16;

        switch (whichCanvas) {
            case 0:
                w = h = 8;
                break;
            case 2:
                w = h = 24;
                break;
            case 3:
                w = h = 32;
                break;
            case 4:
                w = h = 48;
                break;
            case 5:
                w = h = 64;
                break;
            case 6:
                w = h = 72;
                break;
            case 7:
                w = h = 96;
                break;
            case 8:
                w = h = 114;
                break;
            case 9:
                w = h = 128;
                break;
            case 10:
                w = h = 144;
                break;
            case 11:
                w = h = 256;
                break;
            case 12:
                w = h = 512;
                break;
            case 13:
                w = h = 1024;
                break;
        }

        ProjectInfo project = new ProjectInfo();
        project.name              = "Untitle";
        project.width             = w;
        project.height            = h;
        project.createdAt   = System.currentTimeMillis();
        ProjectRepository repository = Projects.viewModel();
        // The insert runs on its own thread while the statics are set at once, so the paint screen
        // can open before the row is stored.
        new Thread(() -> repository.insert(project)).start();
        PaintFragment.canvasWidth       = w;
        PaintFragment.canvasHeight      = h;
        PaintFragment.currentProject    = project;

        // The statics above must be set before this call, because the paint screen reads them when
        // it opens.
        navigateTo(R.id.action_fmProject_to_fmPaintNew);
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        ProjectViewModel viewModel = Projects.viewModel();
        Observer<List<ProjectInfo>> observer = this::showProjects;
        // Throws while the view's owner is null, so this must run only after the view exists.
        LifecycleOwner owner = getViewLifecycleOwner();
        if (owner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        // The observer is registered before the load is requested, so the loaded list reaches
        // showProjects.
        viewModel.projects.observe(owner, observer);
        Projects.viewModel().loadProjects();
    }

    public final void showProjects(List<ProjectInfo> projects) {
        // INVISIBLE hides the notice but keeps its layout space.
        if (projects.isEmpty()) noProjectNotice.setVisibility(View.VISIBLE);
        else                    noProjectNotice.setVisibility(View.INVISIBLE);

        getAdapter().items = projects;
        getAdapter().notifyDataSetChanged();

        // Locale.US makes the grouping separator a comma, so 1234 projects read "Projects
        // (1,234/∞)".
        String title = String.format(Locale.US, "Projects (%,d/∞)", projects.size());
        BaseActivity activity = null;
        // If the cast fails or there is no activity, the toolbar title stays as it was.
        try {
            activity = (BaseActivity) getActivity();
        } catch (Exception ignored) {
        }
        if (activity != null) {
            activity.setToolbarTitle(title);
        }
    }

    public final void showProjectMenu(View v, ProjectInfo p) {
        ResultCallback<MenuItem> onMenuItemClickCallback = (item) -> {
            switch (item.getItemId()) {
                case R.id.itmn_project_open:
                    // As in createProject, the statics are set before navigating so the edit
                    // screen opens with this project's size.
                    PaintFragment.currentProject = p;
                    PaintFragment.canvasWidth    = p.width;
                    PaintFragment.canvasHeight   = p.height;
                    navigateTo(R.id.action_fmProject_to_fmPaintEdit);
                    break;
                case R.id.itmn_project_rename:
                    InputDialog dialog = new InputDialog(requireContext());
                    dialog.name = p.name;
                    // p is changed in place first, and the database update is then queued on its
                    // own thread.
                    dialog.listener = newName -> {
                        p.name  = newName;
                        ProjectRepository repository = Projects.viewModel();
                        new Thread(() -> repository.update(p)).start();
                    };
                    dialog.show();
                    break;
                case R.id.itmn_project_duplicate: {
                    // The copy gets its own uuid from ProjectInfo; the shown p keeps its own.
                    ProjectInfo copy = new ProjectInfo();
                    copy.name = p.name;
                    copy.width = p.width;
                    copy.height = p.height;
                    // The copy keeps the original's creation time and its icon and image paths;
                    // only the image is saved again below, and only when a path exists.
                    copy.createdAt = p.createdAt;
                    copy.iconPath = p.iconPath;
                    copy.imagePath = p.imagePath;
                    ProjectRepository repository = Projects.viewModel();
                    new Thread(() -> {
                        // Insert and save run on the same thread, so the row exists before its
                        // image is saved.
                        repository.insert(copy);
                        // The copy's image is saved under its own uuid, so a later save of either
                        // project leaves the other's files alone.
                        if (copy.imagePath != null) Projects.viewModel().save(copy, ImageUtils.decodeBitmap(copy.imagePath));
                    }).start();
                    break;
                }
                case R.id.itmn_project_delete:
                    // The delete runs only after the user confirms, and then on its own thread.
                    Dialogs.confirm(requireContext(),
                            "You will lost this project!", String.format(Locale.US, "Confirm delete %s?", p.name),
                            () -> {
                                ProjectRepository repository = Projects.viewModel();
                                new Thread(() -> repository.delete(p)).start();
                            });
                    break;
            }
        };

        PopupMenu menu = new PopupMenu(requireContext(), v);
        menu.getMenuInflater().inflate(R.menu.menu_project, menu.getMenu());
        // The click listener is attached before show(), so the first click on an item is already
        // handled.
        menu.setOnMenuItemClickListener(new CallbackMenuItemClickListener(onMenuItemClickCallback));
        menu.show();
    }
}
