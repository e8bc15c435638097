package app.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity whose toolbar, once set as its action bar, shows the title its screens give.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Without an action bar this does nothing, so a title sent before the toolbar is installed is
     * lost.
     */
    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
