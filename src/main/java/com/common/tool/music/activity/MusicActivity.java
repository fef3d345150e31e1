/*
 * A music screen with two tabs that swap a fragment into the pages container: the local song list
 * or the online list. onCreate sets the layout, which fills the tab fields and binds their clicks,
 * and returns early if the play service is not yet there. It shows the page named by the extra
 * "which" only on a fresh start.
 */
package com.common.tool.music.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.common.tool.music.list.LocalMusicFragment;
import com.common.tool.music.list.MusicListFragment;
import com.common.tool.music.utils.binding.ViewId;
import com.fenvilin.control_center.R;

/** Music: the device's songs (extra which = 0) or the online categories (which = 1), with a tab for each. */
public class MusicActivity extends BaseMusicActivity implements View.OnClickListener {

    @ViewId(id = R.id.music_tab_local)
    private TextView localTab;
    @ViewId(id = R.id.music_tab_online)
    private TextView onlineTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);
        // checkReady has already started SplashActivity and finished this screen, so nothing more
        // runs.
        if (!checkReady()) return;
        // After recreation the fragment manager restores the page itself; adding one again would
        // replace it.
        if (savedInstanceState == null) {
            showPage(getIntent().getIntExtra("which", 1));
        }
    }

    @Override
    protected void bindListeners() {
        localTab.setOnClickListener(this);
        onlineTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the local tab, here the online tab, shows page 1.
        showPage(v == localTab ? 0 : 1);
    }

    /**
     * A which of 0 selects the local tab and fragment; any other value, such as 5, gives the
     * online page.
     */
    private void showPage(int which) {
        localTab.setSelected(which == 0);
        onlineTab.setSelected(which != 0);
        Fragment page = which == 0 ? new LocalMusicFragment() : new MusicListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.music_pages, page).commit();
    }
}
