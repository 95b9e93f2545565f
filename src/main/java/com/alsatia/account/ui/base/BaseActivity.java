/*
 * Base for activities that build their screen from three subclass hooks and show one hosted
 * fragment at a time. onCreate sets the layout from getLayoutId, then calls initView before
 * initData, so data setup can use views that already exist. switchFragment keeps the visible
 * fragment in currentFragment: a new fragment is added and the old one hidden, while one already
 * added is shown again rather than added twice. A result for request code 1000 hands the returned
 * access token to SessionHelper.saveAccessToken.
 */
package com.alsatia.account.ui.base;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import unnamed.R;
import unnamed.SessionHelper;

public abstract class BaseActivity extends AppCompatActivity {

    // 初始化数据
    public abstract void initData();

    // 初始化视图
    public abstract void initView();

    // 得到当前界面的布局文件id
    public abstract int getLayoutId();

    private Fragment currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-pan moves the window up so the focused input stays visible when the soft keyboard
        // opens, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(getLayoutId());
        initView();
        initData();
        // Volume keys change the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Request 1000 is expected to return the token in the "accesstoken" extra.
            case 1000:
                if (resultCode == RESULT_OK) {
                    // 保存accessToken
                    String accessToken = data.getStringExtra("accesstoken");
                    SessionHelper.saveAccessToken(accessToken);
                    break;
                }
                // other results fall through to the default handling
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void switchFragment(int rootId, Fragment fragment) {
        // Uses left_in and left_out as the default animations.
        switchFragment(rootId, fragment, R.anim.left_in, R.anim.left_out);
    }

    /**
     * 切换fragment
     *
     * @param fragment
     */
    public void switchFragment(int rootId, Fragment fragment, int enter, int exit) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();// 开启事务

        // Custom animations are set only when both ids are positive, so switchFragment(id, f, 0,
        // 0) switches without animation.
        if (enter > 0 && exit > 0) {
            transaction.setCustomAnimations(enter, exit);
        }
        if (!fragment.isAdded()) { // 判断当前要添加的fragment是否已经被添加进去了
            if (currentFragment != null) {
                transaction.hide(currentFragment); // 隐藏当前显示的fragment
            }
            // The fragment's class name is used as its tag.
            transaction.add(rootId, fragment, fragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        // Recorded before commit, which runs later, so the next call hides this fragment.
        currentFragment = fragment;

        transaction.commit();// 提交事务
    }
}
