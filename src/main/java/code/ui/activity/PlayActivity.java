/*
 * Plays a video full screen from a title and URL given by the caller. onCreate keeps the screen
 * on, takes the two strings from the intent on a fresh start or from saved state after recreation,
 * then builds the player and starts it. Pause, resume and destroy are passed on to the player.
 * Back presses go to the player first, and the player's back listener closes the screen.
 */
package code.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import code.base.BaseActivity;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityPlayBinding;
import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.widget.PlayerView;

/**
 * 跳转播放界面
 */
public class PlayActivity extends BaseActivity<ActivityPlayBinding> {

    /**
     * Key used both for the launching intent extra and for saved state, so the title survives
     * recreation.
     */
    public static final String PLAY_TITLE = "PlayTitle";

    /**
     * Key for the video address, used both in the intent and in saved state.
     */
    public static final String PLAY_URL = "PlayUrl";

    private String playTitle;

    private String playUrl;

    private PlayerView player;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // savedInstanceState is null only on a fresh launch. After recreation, the values written
        // by onSaveInstanceState replace those from the intent.
        if(savedInstanceState == null){
            playTitle = getIntent().getStringExtra(PLAY_TITLE);
            playUrl = getIntent().getStringExtra(PLAY_URL);
        }else{
            playTitle = savedInstanceState.getString(PLAY_TITLE);
            playUrl = savedInstanceState.getString(PLAY_URL);
        }
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(PLAY_TITLE, playTitle);
        outState.putString(PLAY_URL, playUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to handle back, and the activity closes normally only
        // when the player reports that it did not handle it.
        if (player != null && player.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private void init() {
        // The player is attached to the binding's root view, locked to full screen with its menu
        // hidden, and starts playing as soon as it is built. playTitle and playUrl must therefore
        // be set before init runs.
        player = new PlayerView(this,getBinding().getRoot())
                .setTitle(playTitle)
                .setScaleType(0)
                .forbidTouch(false)
                .hideMenu(true)
                .setOnlyFullScreen(true)
                .setPlaySource(playUrl)
                .setPlayerBackListener(new OnPlayerBackListener() {
                    @Override
                    public void onPlayerBack() {
                        PlayActivity.this.finish();
                    }
                })
                .startPlay();
    }

}
