/*
 * Gives subclasses a toolbar and a navigation drawer. A subclass calls setContentViewWithDrawer
 * with a layout holding the three bound views. That call binds them, wires the drawer toggle,
 * fills the drawer list and creates the presenter. The presenter then follows resume and pause.
 * The IBaseView methods below show a pushed message, restart at the login screen, or explain a
 * refused logout.
 */
package weldadex.swiftninja.views.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import weldadex.swiftninja.R;
import weldadex.swiftninja.models.Message;
import weldadex.swiftninja.presenters.impl.DrawerPresenterImpl;
import weldadex.swiftninja.utils.ViewUtil;
import weldadex.swiftninja.views.interfaces.IBaseView;

/** A screen with a toolbar and the navigation drawer that shows pushed messages and the logout. */
public abstract class DrawerActivity extends AppCompatActivity implements IBaseView {

    @Bind(R.id.app_bar) Toolbar mToolbar;
    @Bind(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @Bind(R.id.recycler_view_drawer) RecyclerView mRecyclerViewDrawer;

    /**
     * Null until setContentViewWithDrawer runs. onResume and onPause use it, so a subclass must
     * make that call before it is first resumed.
     */
    private DrawerPresenterImpl mPresenter;

    /** Sets the layout, which holds app_bar, drawer_layout and recycler_view_drawer, and the drawer. */
    protected void setContentViewWithDrawer(int layoutId) {
        setContentView(layoutId);
        // Must follow setContentView, because binding finds the views in the layout that was just
        // set.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                mToolbar, R.string.open_drawer_string, R.string.close_drawer_string);
        // Making the toggle the listener keeps the toolbar's drawer icon in step as the drawer
        // slides. syncState sets the icon to the drawer's current state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        mRecyclerViewDrawer.setAdapter(ViewUtil.newInstanceDrawerAdapter(this));
        // Tells the list that adapter changes never change its own size.
        mRecyclerViewDrawer.setHasFixedSize(true);
        mRecyclerViewDrawer.setLayoutManager(new LinearLayoutManager(this));
        mPresenter = new DrawerPresenterImpl(this);
    }

    @Override
    public void onResume() {
        mPresenter.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    public void showMessageConfirmation(Message message) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.gcm_message_title) + " " + message.getFromName())
                .setMessage(message.getMessage())
                .setPositiveButton(R.string.positive_text, null)
                .show();
    }

    @Override
    public void navigateToLogout() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task removes every screen behind the login screen, so Back there cannot
        // return to a drawer screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showLogoutPreventionDialog() {
        // Builds a new dialog on every call.
        ViewUtil.getLogoutPreventionDialog(this).show();
    }
}
