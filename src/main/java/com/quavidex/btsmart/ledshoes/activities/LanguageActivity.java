/*
 * Lets the user choose between two interface languages, and marks the current choice with a check
 * image based on the value read from SPUtil at start-up. Tapping a language swaps which check is
 * visible, stores its code through LocalManageUtil and restarts MainHomeActivity. The home button
 * just closes the screen.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.utils.LocalManageUtil;
import com.quavidex.btsmart.ledshoes.utils.SPUtil;

public class LanguageActivity extends BaseHomeActivity {
    @Bind(R.id.img_china)
    ImageView img_china;
    @Bind(R.id.img_english)
    ImageView img_english;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_language;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initUI();
    }

    private void initUI() {
        getTopTitleBar().setTitle(getString(R.string.language));
        getTopTitleBar().setDisplayShowHomeEnabled(true);

        // 1 = Chinese, 3 = English
        if (SPUtil.getInstance(this).getSelectLanguage() == 1) {
            img_china.setVisibility(View.VISIBLE);
        } else if (SPUtil.getInstance(this).getSelectLanguage() == 3) {
            img_english.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.home, R.id.tv_english, R.id.tv_china})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.tv_china:
                // The other check is hidden, so only one language appears selected after a tap.
                img_china.setVisibility(View.VISIBLE);
                img_english.setVisibility(View.INVISIBLE);
                selectLanguage(1);
                break;
            case R.id.tv_english:
                img_china.setVisibility(View.INVISIBLE);
                img_english.setVisibility(View.VISIBLE);
                selectLanguage(3);
                break;
            default:
                break;
        }
    }

    private void selectLanguage(int select) {
        // The choice is stored before MainHomeActivity.reStart is called.
        LocalManageUtil.saveSelectLanguage(this, select);
        MainHomeActivity.reStart(this);
    }

}
