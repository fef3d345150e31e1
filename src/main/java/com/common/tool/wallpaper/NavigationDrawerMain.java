package com.common.tool.wallpaper;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.common.PermissionBaseActivity;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hub: a drawer and tabs over a pager that hosts the wallpaper, theme, ringtone,
 * notification-sound and edge-icon pages and the settings.
 */
public class NavigationDrawerMain extends PermissionBaseActivity {

    /** One page of the hub. */
    interface Tab {
        Fragment create();
    }

    private final List<String> tabTitles = new ArrayList<>();
    private final List<Tab> tabs = new ArrayList<>();

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    public TabSwitcher tabSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.hub_toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.hub_drawer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        viewPager = (ViewPager) findViewById(R.id.hub_pager);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(1);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.hub_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabSwitcher = new TabSwitcher();

        NavigationView navigationView = (NavigationView) findViewById(R.id.hub_navigation);
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < tabTitles.size(); i++) {
            menu.add(Menu.NONE, i, i, tabTitles.get(i));
        }
        navigationView.setNavigationItemSelectedListener(item -> {
            tabSwitcher.selectTab(item.getItemId());
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        });
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /** Opens the drawer. */
    public void openDrawerPage() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /** Switches the hub's pages. */
    public class TabSwitcher {
        public void selectTab(int index) {
            if (index >= 0 && index < tabs.size()) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    private class TabAdapter extends FragmentPagerAdapter {
        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).create();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
