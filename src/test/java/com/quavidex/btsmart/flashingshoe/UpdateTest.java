/*
 * Tests the update check and download against an UpdateServer serving a temporary folder. serve
 * writes an updates.json with two projects, only FlashShoe taking the given version code, plus a
 * 300 KiB APK. signedWith sets the installed app's signature and the one reported for the saved
 * download. Version 24 opens the dialog, while 23 or no server opens nothing. A download shows
 * progress, keeps the bytes and asks to install through the file provider; a missing file or
 * another key ends in the failure toast.
 */
package com.quavidex.btsmart.flashingshoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavidex.btsmart.flashingshoe.activities.AboutActivity;
import com.quavidex.btsmart.flashingshoe.activities.MainHomeActivity;
import com.quavidex.btsmart.flashingshoe.activities.UpdateDialogAboutActivity;
import com.quavidex.btsmart.flashingshoe.activities.UpdateDialogActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import robohost.StandInShoe;
import robohost.UpdateServer;

public class UpdateTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateServer server;
    /**
     * 300 KiB filled with i cast to a byte, so the bytes cycle through all 256 values and a
     * truncated or shifted download fails the comparison.
     */
    private final byte[] apk = new byte[300 * 1024];

    private void serve(String versionCode) throws Exception {
        // The Other entry with version 99 shows that the app picks its own project's entry, not
        // the highest version.
        Files.write(new File(folder.getRoot(), "updates.json").toPath(), ("{\"updates\":[{\"project\":\"Other\",\"versionCode\":\"99\","
                + "\"file\":\"/x.apk\"},{\"project\":\"FlashShoe\",\"versionCode\":\"" + versionCode
                + "\",\"file\":\"/apk/FlashShoe.apk\"}]}").getBytes(StandardCharsets.UTF_8));
        new File(folder.getRoot(), "apk").mkdir();
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        Files.write(new File(folder.getRoot(), "apk/FlashShoe.apk").toPath(), apk);
        server = new UpdateServer(folder.getRoot());
        // Every serve starts with matching keys; a test that needs a mismatch calls signedWith
        // again afterwards.
        signedWith("0a0b");
    }

    /** The app is signed with key 0a0b; the phone reads the downloaded APK as signed with this key. */
    private void signedWith(String key) {
        // The installed package always keeps 0a0b; only the key reported for the downloaded
        // archive varies.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        PackageInfo downloaded = new PackageInfo();
        downloaded.packageName = app.getPackageName();
        downloaded.signatures = new Signature[]{new Signature(key)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(saved().getPath(), downloaded);
    }

    /**
     * Where the assertions read the download: external storage if mounted, otherwise the cache
     * dir, in both cases under FlashShoeAutoUpdatecache.
     */
    private File saved() {
        return new File(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory() : app.getCacheDir(), "FlashShoeAutoUpdatecache/FlashShoe.apk");
    }

    @After
    public void stop() {
        // server is set only by serve, so tests that never served skip the close.
        if (server != null) server.close();
    }

    private final StandInShoe shoe = StandInShoe.inRange("SHOE", "00:00:00:00:00:0A");

    private MainHomeActivity home() {
        return homeWith(shoe);
    }

    /** Starts the app as home() does, and waits for the update check to open its dialog. */
    private MainHomeActivity homeWithUpdate() throws InterruptedException {
        grantAll();
        pairedBefore(shoe);
        // Settles until the update dialog is in front, then returns the MainHomeActivity still
        // alive behind it.
        host.launch().settleUntil(() -> host.front() instanceof UpdateDialogActivity);
        return (MainHomeActivity) host.alive().stream().filter(a -> a instanceof MainHomeActivity).findFirst().get();
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialog() throws Exception {
        serve("24");
        homeWithUpdate();
        // The dialog receives the file path without its leading slash.
        assertEquals("apk/FlashShoe.apk", host.front().getIntent().getStringExtra("update_quavidex_info"));
    }

    @Test
    public void theSameOrNoServerOpensNothing() throws Exception {
        MainHomeActivity home = home();
        // The wall-clock sleep gives the update request time to answer or fail before settling.
        Thread.sleep(300);
        host.settle(500);
        assertEquals(home, host.front());
        assertFalse(CorApp.getInstance().isAPKUpdate());
        // Version 23 is the code the app already has, so no dialog opens and the settings row
        // keeps showing 3.2.
        serve("23");
        tab(home, 3);
        Thread.sleep(300);
        host.settle(500);
        assertEquals(home, host.front());
        assertEquals("3.2", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void settingsShowsTheNewVersionTextOnceKnown() throws Exception {
        MainHomeActivity home = home();
        host.settle(500);
        serve("24");
        tab(home, 3);
        TextView version = home.findViewById(R.id.tv_version);
        // The row's text changes to update_new only once the check has answered, so the test waits
        // for it.
        host.settleUntil(() -> version.getText().toString().equals(app.getString(R.string.update_new)));
    }

    private void download() throws Exception {
        // Clicks the dialog's download button and settles until an intent has gone to the system,
        // the install request checked afterwards.
        host.click(R.id.tv_done).settleUntil(() -> !host.systemIntents.isEmpty());
    }

    @Test
    public void theDialogDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        serve("24");
        homeWithUpdate();
        UpdateDialogActivity dialog = (UpdateDialogActivity) host.front();
        download();
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_update)).getProgress());
        assertEquals("Downloaded: 100%", ((TextView) dialog.findViewById(R.id.tv_percent)).getText().toString());
        // 300 KiB is 307200 bytes, 307200 / 1048576 ≈ 0.29 MB, shown with no leading zero.
        assertEquals(".29MB", ((TextView) dialog.findViewById(R.id.tv_size)).getText().toString());
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(saved().toPath())));
        Intent install = host.systemIntents.get(host.systemIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("com.quavidex.btsmart.flashingshoe.fileprovider", uri.getAuthority());
        // Reading the content URI through the app's resolver must give back exactly the served
        // bytes.
        assertTrue(java.util.Arrays.equals(apk, app.getContentResolver().openInputStream(uri).readAllBytes()));
    }

    @Test
    public void aFailedDownloadShowsItsToastAndCloses() throws Exception {
        serve("24");
        MainHomeActivity home = homeWithUpdate();
        // Deleting the served file after the dialog is open makes the download fail, so the dialog
        // closes back to home with the failure toast.
        new File(folder.getRoot(), "apk/FlashShoe.apk").delete();
        host.click(R.id.tv_done).settleUntil(() -> host.front() == home);
        assertEquals(app.getString(R.string.update_load_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anApkSignedWithAnotherKeyIsNotOfferedForInstall() throws Exception {
        serve("24");
        MainHomeActivity home = homeWithUpdate();
        // The saved archive now reports key 0c0d, unlike the app's 0a0b; this ends in the same
        // failure toast, and no intent reaches the system.
        signedWith("0c0d");
        host.click(R.id.tv_done).settleUntil(() -> host.front() == home);
        assertEquals(app.getString(R.string.update_load_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(host.systemIntents.isEmpty());
    }

    @Test
    public void aboutShowsTheVersionAndItsUpdateChoiceStartsTheDownload() throws Exception {
        serve("24");
        MainHomeActivity home = homeWithUpdate();
        host.click(R.id.tv_cancel);
        tab(home, 3);
        AboutActivity about = host.click(R.id.tv_about).front(AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith("3.2"));
        TextView update = about.findViewById(R.id.tv_update);
        // The update row is shown only once the check has answered, so the test waits for it
        // before clicking.
        host.settleUntil(() -> update.isShown());
        host.click(R.id.tv_update);
        UpdateDialogAboutActivity ask = host.front(UpdateDialogAboutActivity.class);
        // The About dialog puts version 24 in its subtitle, and its download button opens
        // UpdateDialogActivity with the same path.
        assertEquals(app.getString(R.string.update_dialog_subtitle, "24"), ((TextView) ask.findViewById(R.id.subtitle)).getText().toString());
        host.click(R.id.btn_download);
        UpdateDialogActivity dialog = host.front(UpdateDialogActivity.class);
        assertEquals("apk/FlashShoe.apk", dialog.getIntent().getStringExtra("update_quavidex_info"));
        download();
    }
}
