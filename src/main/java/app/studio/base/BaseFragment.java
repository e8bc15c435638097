/*
 * onCreateView inflates the subclass layout, then onViewCreated calls initView before it reads the
 * title, so initView always works on a fully inflated view. Navigation goes through the
 * NavController of the enclosing NavHostFragment, and showMessage shows a short toast.
 */
package app.studio.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.BaseActivity;

/**
 * A screen of the navigation graph: it inflates getLayoutId(), binds it in initView and shows
 * getTitle(), when it has one, in the activity's toolbar.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public String getTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached, because the fragment framework adds the
        // returned view to container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        String title = getTitle();
        // The title is skipped when it is null or when the host is not a BaseActivity, so such
        // screens leave the toolbar untouched.
        if (title != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setToolbarTitle(title);
        }
    }

    public NavController getNavController() {
        return NavHostFragment.findNavController(this);
    }

    public void navigateTo(int actionId) {
        getNavController().navigate(actionId);
    }

    public void showMessage(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }
}
