package com.aldaren.mytransitmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.navigation.NavigationView;
import com.aldaren.mytransitmanager.fragment.AlertHistoryFragment;
import com.aldaren.mytransitmanager.fragment.ConversationList;
import com.aldaren.mytransitmanager.fragment.MyAlertFragment;
import com.aldaren.mytransitmanager.fragment.NewsFragment;
import com.aldaren.mytransitmanager.fragment.ProfileFragment;
import com.aldaren.mytransitmanager.fragment.ScheduleTripHistory2;
import com.aldaren.mytransitmanager.fragment.ScheduledTripSelectionFragment;
import com.aldaren.mytransitmanager.fragment.SheduledTripFragment;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.viewModel.NavHomeVM;

/**
 * Main screen after login: a toolbar with the title, option icon and save button, a drawer with the
 * app's pages, and one fragment container (R.id.main_container) that every page is shown in. The
 * first page comes from NavHomeVM.init.
 */
public class NavActivity extends BaseActivity implements DrawerLock.ImplementsDrawerLockInterface, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Tag of the log-out chain run by NavHomeVM.
     */
    public static String REMOVE_REGISTER_TOKEN_TAG = "removeRegisterToken";

    public ActionBarDrawerToggle toggle;
    /**
     * Set from the "isCreateNotificationPref" extra: the alerts screen opens first and offers to
     * create a notification preference.
     */
    public boolean isCreateNotificationPref;
    private boolean isUserIntracting = false;

    DrawerLayout drawerLayout;
    Toolbar toolbar;
    NavigationView navigationView;
    TextView txtTitle;
    ImageView optionMenu;
    Button savButton;
    ImageView logoImage;
    NavHomeVM navHomeVM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);

        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.nav_view);
        txtTitle = findViewById(R.id.title_txt);
        optionMenu = findViewById(R.id.menu_img);
        savButton = findViewById(R.id.save_button);
        logoImage = navigationView.getHeaderView(0).findViewById(R.id.nav_logo_img);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close);
        // The arrow shown instead of the drawer icon while showBackButton(true) is in effect.
        DrawerArrowDrawable backArrow = new DrawerArrowDrawable(toolbar.getContext());
        backArrow.setProgress(1f);
        toggle.setHomeAsUpIndicator(backArrow);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        optionMenu.setVisibility(View.INVISIBLE);
        savButton.setVisibility(View.GONE);

        // Back on a root page always shows the drawer icon, whichever sub-page showed the arrow.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    showBackButton(false);
                }
            }
        });

        // Read before init, which opens the alerts screen instead of the dashboard when it is set.
        // After a recreation the value in effect before is kept.
        if (savedInstanceState != null) {
            isCreateNotificationPref = savedInstanceState.getBoolean("isCreateNotificationPref", false);
        } else {
            isCreateNotificationPref = getIntent().getBooleanExtra("isCreateNotificationPref", false);
        }
        navHomeVM = ViewModelProviders.of(this).get(NavHomeVM.class);
        livedataObservers();
        // After a recreation the restored fragment stays, so the page from the intent is applied
        // only on the first start.
        String page = savedInstanceState == null ? getIntent().getStringExtra("notification_type") : null;
        navHomeVM.init(this, logoImage, page);
    }

    private void livedataObservers() {
        navHomeVM.isNetworkAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvailable) {
                // Only the log-out chain checks the connection, so Try Again repeats it.
                if (!isAvailable) {
                    showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            navHomeVM.resetError();
                            navHomeVM.processToRegisterDeviceTokenRemove();
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            navHomeVM.resetError();
                            finish();
                        }
                    });
                }
            }
        });

        navHomeVM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    showLoader();
                } else {
                    hideLoader();
                }
            }
        });

        navHomeVM.isErrorShows().observe(this, new Observer<Error>() {
            @Override
            public void onChanged(final Error error) {
                if (error.isShow()) {
                    String title = error.getTitle();
                    // Exit confirmation asked by Back on the dashboard. The view model reuses one
                    // error object and a failed server-time call keeps the old tag, so the text is
                    // checked too.
                    if (NavHomeVM.EXIT_APP_TAG.equalsIgnoreCase(error.getTag())
                            && getString(R.string.nav_exit_app_message).equals(error.getMessage())) {
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                navHomeVM.resetError();
                                finish();
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                navHomeVM.resetError();
                            }
                        }, title, error.getMessage(), getString(R.string.Yes), getString(R.string.No));
                    } else if (error.isAlert()) {
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                navHomeVM.resetError();
                            }
                        }, title, error.getMessage(), getString(R.string.ok));
                    } else {
                        // The only request of this screen is the log-out chain, so Try Again
                        // repeats it.
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                navHomeVM.resetError();
                                navHomeVM.processToRegisterDeviceTokenRemove();
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                navHomeVM.resetError();
                                finish();
                            }
                        }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                    }
                }
            }
        });
    }

    /**
     * Root pages replace the container without a back-stack entry. Sub-pages left on the back
     * stack are dropped first, so Back never brings one of them over the new page.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.nav_profile:
                fragment = new ProfileFragment();
                break;
            case R.id.nav_my_trips:
                fragment = new ScheduledTripSelectionFragment();
                break;
            case R.id.nav_notifications:
                fragment = new MyAlertFragment();
                break;
            case R.id.nav_history:
                fragment = new ScheduleTripHistory2();
                break;
            case R.id.nav_alert_history:
                fragment = new AlertHistoryFragment();
                break;
            case R.id.nav_news:
                fragment = new NewsFragment();
                break;
            case R.id.nav_messages:
                fragment = new ConversationList();
                break;
            case R.id.nav_logout:
                navHomeVM.processToRegisterDeviceTokenRemove();
                return false;
            default:
                return false;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        replaceFragment(R.id.main_container, fragment, false);
        return true;
    }

    /**
     * Acts as if the drawer item with this id had been chosen.
     */
    public void selectMenu(int id) {
        MenuItem item = navigationView.getMenu().findItem(id);
        if (item != null && onNavigationItemSelected(item)) {
            navigationView.setCheckedItem(id);
        }
    }

    public void visibleMenu(int id) {
        navigationView.getMenu().findItem(id).setVisible(true);
    }

    public void hideMenu(int id) {
        navigationView.getMenu().findItem(id).setVisible(false);
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    public void setTxtTitle(CharSequence title) {
        txtTitle.setText(title);
    }

    public ImageView getOptionMenu() {
        return optionMenu;
    }

    public Button getSavButton() {
        return savButton;
    }

    /**
     * True shows the back arrow in place of the drawer icon. Its click goes to the listener the
     * fragment gives toggle.setToolbarNavigationClickListener.
     */
    public void showBackButton(boolean isShow) {
        toggle.setDrawerIndicatorEnabled(!isShow);
        if (!isShow) {
            toggle.syncState();
        }
    }

    @Override
    public void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public boolean isUserIntracting() {
        return isUserIntracting;
    }

    public void setUserIntracting(boolean userIntracting) {
        isUserIntracting = userIntracting;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        isUserIntracting = true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isCreateNotificationPref", isCreateNotificationPref);
    }

    public boolean isCreateNotificationPref() {
        return isCreateNotificationPref;
    }

    public void setCreateNotificationPref(boolean createNotificationPref) {
        isCreateNotificationPref = createNotificationPref;
    }

    /**
     * Back closes the drawer first, then leaves a sub-page. On the dashboard it asks whether to
     * leave the app; any other root page goes back to the dashboard.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_container);
            // With a single cost center the trips list itself is the dashboard.
            if (f instanceof ScheduledTripSelectionFragment || f instanceof SheduledTripFragment) {
                navHomeVM.showExitAlert(getString(R.string.nav_exit_app_message), getString(R.string.Exit), NavHomeVM.EXIT_APP_TAG);
            } else {
                selectMenu(R.id.nav_my_trips);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fragments ask for permissions through the activity, so the result goes to the page on
        // screen.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (f != null) {
            f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens such as the rating are started on the activity; their results go to the page on
        // screen.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }
}
