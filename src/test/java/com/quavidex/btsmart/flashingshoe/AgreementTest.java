/*
 * Robolectric tests of the agreement screen that the first start shows. Both of its links open
 * SkillsActivity on a bundled page, and back steps through web history before leaving. Disagreeing
 * closes everything without storing consent. Agreeing stores consent, asks for permissions and
 * moves on to Connect2DeviceActivity.
 */
package com.quavidex.btsmart.flashingshoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavidex.btsmart.flashingshoe.activities.Connect2DeviceActivity;
import com.quavidex.btsmart.flashingshoe.activities.PermissionsActivity;
import com.quavidex.btsmart.flashingshoe.activities.SkillsActivity;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;

import org.junit.Test;

public class AgreementTest extends AppTestBase {

    /**
     * Finds the link whose text starts where the given string first appears in the tip, and calls
     * that span's onClick directly instead of tapping the text. If the string is missing, at is
     * -1, no span is found and the count assertion fails.
     */
    private void tapLink(int textRes) {
        TextView tip = host.front().findViewById(R.id.user_agreement);
        Spanned text = (Spanned) tip.getText();
        int at = text.toString().indexOf(app.getString(textRes));
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(tip);
        host.settle(0);
    }

    @Test
    public void linksOpenTheirPagesWithBackThroughHistory() throws Exception {
        host.launch().settle(2100);
        tapLink(R.string.user_agreement);
        SkillsActivity page = host.front(SkillsActivity.class);
        assertEquals(app.getString(R.string.user_agree), title(page.getTopTitleBar()));
        WebView web = page.findViewById(R.id.wv_skills);
        assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(app.getAssets().open("agreement.html").read() > 0);

        // Puts the agreement page into the WebView's history by hand, so the later home presses
        // have an entry to step back to.
        shadowOf(web).pushEntryToHistory("file:///android_asset/agreement.html");
        // Drives the screen's WebViewClient directly, to see lay_loading shown on page start and
        // hidden on page finish.
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lay_loading).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        assertEquals(View.GONE, page.findViewById(R.id.lay_loading).getVisibility());

        // A link inside the page leads to privacy.html. With both pages in history, the first home
        // press returns to the agreement page on the same screen, and the second leaves for
        // PermissionsActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/privacy.html");
        shadowOf(web).pushEntryToHistory("file:///android_asset/privacy.html");
        host.click(R.id.home);
        host.front(SkillsActivity.class);
        assertEquals("file:///android_asset/agreement.html", web.getUrl());
        host.click(R.id.home);
        host.front(PermissionsActivity.class);

        tapLink(R.string.user_privacies);
        page = host.front(SkillsActivity.class);
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) page.findViewById(R.id.wv_skills)).getLastLoadedUrl());
        // No history was pushed for the privacy page, so a system back goes straight to
        // PermissionsActivity.
        host.back();
        host.front(PermissionsActivity.class);
    }

    @Test
    public void disagreeCloses() {
        host.launch().settle(2100).click(R.id.btn_unconfirm);
        assertEquals(null, host.front());
        assertEquals(false, SharePreferecnceUtil.getPermissionConfirm());
    }

    @Test
    public void agreeStoresTheChoiceAsksAndRoutesOn() {
        host.launch().settle(2100).click(R.id.btn_confirm);
        assertTrue(SharePreferecnceUtil.getPermissionConfirm());
        host.answerPermissions(false);
        host.front(Connect2DeviceActivity.class);
    }
}
