/*
 * Base activity that sets up each screen in a fixed order. The subclass sets its layout, then the
 * toolbar from that layout becomes the action bar, and the Up arrow shows only when a parent class
 * can be loaded. Pressing Up resolves the parent again through ParentChecker and returns to it.
 */
package com.sylator.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the screen's layout, makes its toolbar the action bar and leads
 * Up to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isDetailActivity();

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Fully qualified class names of the possible parent screens, tried in order by ParentChecker.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the toolbar lookup below finds R.id.toolbar in it.
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            if (isParentReachable()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    protected void setToolbarTitle(int titleId) {
        final ActionBar actionBar = getSupportActionBar();
        // This is null when the subclass turned the toolbar off, and the title is then dropped.
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            final Class<?> parentClass = ParentChecker.findParentClass(this);
            if (parentClass != null) {
                final Intent intent = new Intent(this, parentClass);
                // CLEAR_TOP closes every screen above an existing parent in the task rather than
                // piling a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        // Up with no loadable parent, and every other item, falls to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
