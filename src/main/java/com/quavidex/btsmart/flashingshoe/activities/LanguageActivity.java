/*
 * Language picker screen. Tapping an entry moves the check mark and records a pending code (1 for
 * tv_china, 3 for tv_english), but nothing is applied until the screen is destroyed. Then a
 * pending code that differs from the saved one is saved, music is paused, MainHomeActivity.reStart
 * is called and the process is killed.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.music.MediaManager;
import com.quavidex.btsmart.flashingshoe.utils.LocalManageUtil;
import com.quavidex.btsmart.flashingshoe.utils.SPUtil;

public class LanguageActivity extends BaseHomeActivity {

    @BindView(R.id.img_china)
    ImageView img_china;
    @BindView(R.id.img_english)
    ImageView img_english;

    /**
     * Pending choice; 0 means neither entry was tapped, which onDestroy treats as no change.
     */
    private int selectLanguage;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initUI();
    }

    private void initUI() {
        getTopTitleBar().setTitle(getString(R.string.language));
        getTopTitleBar().setDisplayShowHomeEnabled(true);

        // A saved value of 0 shows the Chinese mark, the same as 1; any value other than 0, 1 or 3
        // leaves both marks hidden.
        if (SPUtil.getInstance(LanguageActivity.this).getSelectLanguage() == 1
                || SPUtil.getInstance(LanguageActivity.this).getSelectLanguage() == 0) {
            img_china.setVisibility(View.VISIBLE);
        } else if (SPUtil.getInstance(LanguageActivity.this).getSelectLanguage() == 3) {
            img_english.setVisibility(View.VISIBLE);
        }
    }


    @OnClick(
            {R.id.home, R.id.tv_china, R.id.tv_english}
    )
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.tv_china:
                img_china.setVisibility(View.VISIBLE);
                img_english.setVisibility(View.INVISIBLE);
                selectLanguage = 1;
                break;
            case R.id.tv_english:
                img_china.setVisibility(View.INVISIBLE);
                img_english.setVisibility(View.VISIBLE);
                selectLanguage = 3;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Example: with a saved value of 1, the user taps English and leaves, so selectLanguage is
        // 3 and the switch runs; tapping Chinese instead would match the saved 1 and skip it.
        if (selectLanguage != 0 && SPUtil.getInstance(LanguageActivity.this).getSelectLanguage() != selectLanguage) {
            selectLanguage(selectLanguage);
        }
    }

    private void selectLanguage(int selectLanguage) {
        MediaManager.getInstance().pauseMusic();
        LocalManageUtil.saveSelectLanguage(LanguageActivity.this, selectLanguage);
        MainHomeActivity.reStart(LanguageActivity.this);
        // Saving comes before the restart call and the process kill, so the new choice is
        // persisted before this process ends.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_language;
    }
}
