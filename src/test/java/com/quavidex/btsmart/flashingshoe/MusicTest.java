/*
 * Robolectric tests of music playback and how it drives the lights, run with one connected shoe
 * and three tracks served by MediaStoreStandIn. They cover the playlist's storage prompt, its rows
 * and tap to play, pause or resume. They cover the transport buttons, seeking and moving on to the
 * next track, and reading cover art and closing its files. They also cover lights that follow the
 * visualizer's FFT data and the microphone screen, plus the playback service's foreground
 * notification and audio focus handling.
 */
package com.quavidex.btsmart.flashingshoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavidex.btsmart.flashingshoe.activities.AudioRecordActivity;
import com.quavidex.btsmart.flashingshoe.activities.MainHomeActivity;
import com.quavidex.btsmart.flashingshoe.activities.MusicPlaylistActivity;
import com.quavidex.btsmart.flashingshoe.activities.SpeedActivity;
import com.quavidex.btsmart.flashingshoe.fragment.MusicFragment;
import com.quavidex.btsmart.flashingshoe.music.MediaManager;
import com.quavidex.btsmart.flashingshoe.service.PlayService;
import com.quavidex.btsmart.flashingshoe.utils.recording.WaveformView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import robohost.StandInShoe;

public class MusicTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final StandInShoe shoe = StandInShoe.inRange("SHOE", "00:00:00:00:00:0A");
    private String[] urls = new String[3];

    @Before
    public void music() throws Exception {
        // The provider's static collections outlive a test, so they are emptied before the new
        // tracks are added.
        MediaStoreStandIn.TRACKS.clear();
        MediaStoreStandIn.ART.clear();
        MediaStoreStandIn.OPENED.clear();
        urls[0] = MediaStoreStandIn.addTrack(folder.getRoot(), 11, "Alpha", "Ann", 3000);
        urls[1] = MediaStoreStandIn.addTrack(folder.getRoot(), 12, "Bravo", "Bob", 3000);
        urls[2] = MediaStoreStandIn.addTrack(folder.getRoot(), 13, "Charlie", "Cid", 3000);
        // Registers the provider under MediaStore's authority, media, so the app's music queries
        // reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Every media source reports a duration of 3000 ms, with a 10 ms preparation delay, so the
        // player and the end-time label show 00:03.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 10));
    }

    private MainHomeActivity home() {
        return homeWith(shoe);
    }

    private MusicPlaylistActivity playlist() {
        return host.click(R.id.img_playlist).front(MusicPlaylistActivity.class);
    }

    private void tapTrack(MusicPlaylistActivity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_playList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.settle(300);
    }

    private static TextView row(MusicPlaylistActivity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_playList);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name_artist);
    }

    @Test
    public void thePlaylistAsksForStorageListsTheMusicAndATapPlaysPausesResumes() {
        home();
        // Storage is denied after home() granted it, so opening the playlist has to ask.
        // answerPermissions(true) grants it, and then the list loads all three tracks.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MusicPlaylistActivity screen = playlist();
        host.answerPermissions(true);
        assertEquals(screen.getString(R.string.music_play_list, "3"), ((TextView) screen.findViewById(R.id.tv_playlist)).getText().toString());
        // Rows read artist-title.
        assertEquals("Bob-Bravo", row(screen, 1).getText().toString());

        tapTrack(screen, 1);
        assertTrue(MediaManager.getInstance().isPlaying());
        assertEquals(urls[1], MediaManager.getInstance().getCurMusicUrl());
        assertEquals(screen.getColor(R.color.music_purple), row(screen, 1).getCurrentTextColor());
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.img_popu_delete) == null ? View.GONE
                : ((View) row(screen, 0).getParent()).findViewById(R.id.img_popu_delete).getVisibility());
        // Tapping the playing track pauses it and tapping again resumes it. Tapping another track
        // plays that one and turns the old row back to black.
        tapTrack(screen, 1);
        assertFalse(MediaManager.getInstance().isPlaying());
        tapTrack(screen, 1);
        assertTrue(MediaManager.getInstance().isPlaying());
        tapTrack(screen, 2);
        assertEquals(urls[2], MediaManager.getInstance().getCurMusicUrl());
        assertEquals(screen.getColor(R.color.black), row(screen, 1).getCurrentTextColor());
    }

    @Test
    public void playbackButtonsSeekAndAutoAdvanceShowTheTrack() {
        MainHomeActivity home = home();
        host.click(R.id.img_play);
        // With no track chosen yet, play only shows the no-music toast.
        assertEquals(app.getString(R.string.toast_no_music), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tapTrack(playlist(), 0);
        host.click(R.id.LL_back).front(MainHomeActivity.class);
        // The home title shows the track title and the artist on two lines.
        assertEquals("Alpha\nAnn", title(home.getTopTitleBar()));
        assertEquals("00:03", ((TextView) home.findViewById(R.id.tv_endtime)).getText().toString());

        host.click(R.id.img_next).settle(300);
        assertEquals(urls[1], MediaManager.getInstance().getCurMusicUrl());
        assertEquals("Bravo\nBob", title(home.getTopTitleBar()));
        host.click(R.id.img_pre).settle(300);
        assertEquals(urls[0], MediaManager.getInstance().getCurMusicUrl());

        SeekBar bar = home.findViewById(R.id.music_seekbar);
        bar.setProgress(2);
        // The seek happens through the listener's stop-tracking callback, so that callback is
        // invoked here the way a finished drag would invoke it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.settle(50);
        assertEquals(2, MediaManager.getInstance().getCurPosition());
        // 1500 ms of settled time lets Alpha finish, and playback moves on to Bravo by itself.
        host.settle(1500);
        assertEquals(urls[1], MediaManager.getInstance().getCurMusicUrl());

        shoe.clearWrites();
        host.click(R.id.img_play).settle(100);
        assertFalse(MediaManager.getInstance().isPlaying());
        assertEquals("[fff1 ff ff ff 00]", shoe.writes().toString());
        host.click(R.id.img_play);
        assertTrue(MediaManager.getInstance().isPlaying());
    }

    @Test
    public void coverArtIsReadForTheAlbumOrElseTheSongAndItsFilesAreClosed() throws Exception {
        File art = folder.newFile("art.png");
        Files.write(art.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Art is found by URI path. Tracks with an album use album 1's path, while Bravo (id 12)
        // uses its own per-song path because its album id, element 5 of the row, is -1.
        MediaStoreStandIn.ART.put("/external/audio/albumart/1", art);
        MediaStoreStandIn.ART.put("/external/audio/media/12/albumart", art);
        MediaStoreStandIn.TRACKS.get(1)[5] = -1L; // Bravo has no album
        home();
        tapTrack(playlist(), 0);
        host.click(R.id.LL_back).click(R.id.img_next).settle(300);
        assertEquals(urls[1], MediaManager.getInstance().getCurMusicUrl());
        // Three descriptors are opened across the two tracks shown, and every one must be closed;
        // getFd throws IllegalStateException on a closed descriptor.
        assertEquals(3, MediaStoreStandIn.OPENED.size());
        for (ParcelFileDescriptor pfd : MediaStoreStandIn.OPENED) {
            try {
                pfd.getFd();
                throw new AssertionError("a cover art file was left open");
            } catch (IllegalStateException closed) {
            }
        }
    }

    private Visualizer visualizer(MainHomeActivity home) throws Exception {
        // The fragment's Visualizer is private, so it is read by reflection from the fragment
        // found under its class-name tag.
        Field f = MusicFragment.class.getDeclaredField("mVisualizer");
        f.setAccessible(true);
        return (Visualizer) f.get(home.getSupportFragmentManager().findFragmentByTag(MusicFragment.class.getName()));
    }

    @Test
    @Config(shadows = PhoneVisualizer.class)
    public void lightsFollowTheMusicUnlessSwitchedOff() throws Exception {
        MainHomeActivity home = home();
        tapTrack(playlist(), 0);
        host.click(R.id.LL_back);
        Visualizer visualizer = visualizer(home);
        // Every FFT byte is set to 120. The last write must then end in a byte from 01 to 6f,
        // because the pattern rules out 00 and anything from 70 up.
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 120);
                return Visualizer.SUCCESS;
            }
        });
        shoe.clearWrites();
        shadowOf(visualizer).triggerDataCapture();
        host.settle(100);
        assertTrue(shoe.writes().toString(), shoe.lastWrite().matches("fff1 ff ff ff (0[^0]|[1-6].)"));

        // Clicking cb_open on SpeedActivity stops captures from writing to the shoe. Clicking it
        // again restores them, and then one capture gives exactly one write.
        host.click(R.id.img_more).front(SpeedActivity.class);
        host.click(R.id.cb_open).click(R.id.LL_back);
        shoe.clearWrites();
        shadowOf(visualizer).triggerDataCapture();
        host.settle(100);
        assertEquals(0, shoe.writes().size());
        host.click(R.id.img_more).click(R.id.cb_open).click(R.id.LL_back);
        shadowOf(visualizer).triggerDataCapture();
        host.settle(100);
        assertEquals(1, shoe.writes().size());
    }

    @Test
    public void theMicrophoneScreenLightsTheShoesAndPausesTheMusic() throws Exception {
        MainHomeActivity home = home();
        tapTrack(playlist(), 0);
        host.click(R.id.LL_back);
        // Each read fills the buffer with alternating +12000 and -12000 and then sleeps 5 ms, so
        // the recording thread gets loud data at a steady pace.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? 12000 : -12000);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // The microphone is the first view in the action row, which is child 2 of TitleBar.
        View mic = ((android.view.ViewGroup) home.getTopTitleBar().getChildAt(2)).getChildAt(0);
        mic.performClick();
        AudioRecordActivity screen = host.settle(0).front(AudioRecordActivity.class);
        shoe.clearWrites();
        host.click(R.id.img_star_record);
        assertFalse(MediaManager.getInstance().isPlaying());
        WaveformView wave = screen.findViewById(R.id.main_wv_waveform);
        assertEquals(View.VISIBLE, wave.getVisibility());
        // getAudioLength rounds down, so it becomes positive only once an array holds at least
        // SAMPLE_RATE/1000 samples.
        host.settleUntil(() -> shoe.writes().size() >= 2 && wave.getAudioLength() > 0);
        assertTrue(shoe.writes().toString(), shoe.lastWrite().matches("fff1 ff ff ff .."));

        // The second click stops recording. Writes made while stopping are cleared, and the last
        // write in the next 200 ms must be "fff1 ff ff ff 01".
        host.click(R.id.img_star_record);
        host.settle(50);
        shoe.clearWrites();
        host.settle(200);
        assertEquals("fff1 ff ff ff 01", shoe.lastWrite());

        // Leaving the microphone screen writes "fff1 00 00 00 64" and resumes the music that was
        // paused.
        host.click(R.id.home).settle(100);
        assertEquals("fff1 00 00 00 64", shoe.lastWrite());
        assertTrue(MediaManager.getInstance().isPlaying());
    }

    @Test
    public void playbackGoesOnInTheForegroundAndFollowsAudioFocus() {
        home();
        // The PlayService is picked out of host.services, and its foreground notification must
        // carry id 423.
        PlayService service = (PlayService) host.services.stream().filter(s -> s instanceof PlayService).findFirst().get();
        ShadowService shadow = shadowOf(service);
        assertEquals(423, shadow.getLastForegroundNotificationId());
        tapTrack(playlist(), 0);
        // The listener from the last focus request is called directly, standing in for the system.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(MediaManager.getInstance().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MediaManager.getInstance().isPlaying());
        // After the user pauses, regaining focus must not restart playback; only a pause caused by
        // losing focus is resumed.
        MediaManager.getInstance().pauseMusicUser();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(MediaManager.getInstance().isPlaying());
    }
}
