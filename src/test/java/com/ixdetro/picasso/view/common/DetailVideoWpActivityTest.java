/*
 * Robolectric tests that drive DetailVideoWpActivity end to end: opening it, its dialogs, preview
 * playback, downloading and setting the live wallpaper, sharing, ads, and the LwVideoLiveWallpaper
 * engine that plays the saved mp4. setUp prepares permissions, mounted storage and the
 * FileDownloader service binding, then starts a local HTTP server that the bean's URLs point at.
 * tearDown stops the server and clears the system properties some tests set, which override online
 * config values for the run. Most tests go through open(), which keeps the latest
 * ActivityController in a field for later lifecycle calls, and pumpUntil(), which waits on work
 * that other threads post to the main looper.
 */
package com.ixdetro.picasso.view.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;
import com.ixdetro.picasso.util.videowallpaper.DBUtil;
import com.ixdetro.picasso.view.VideoWpLocalSetActivity;
import com.ixdetro.picasso.view.livewallpaper.LwVideoLiveWallpaper;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.qq.e.ads.banner.BannerView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xiaoyong.ltbz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailVideoWpActivityTest {
    /**
     * Button text when the mp4 is already on disk; LABEL_DOWNLOAD is the text when it is not, and
     * LABEL_DOWNLOADING the text while a download runs.
     */
    private static final String LABEL_SET = "设为动态壁纸";
    private static final String LABEL_DOWNLOAD = "下载并设为动态壁纸";
    private static final String LABEL_DOWNLOADING = "下载中";
    /**
     * Message of the dialog that asks for consent before a download when the online count calls
     * for it.
     */
    private static final String TRANSFER = "动态壁纸文件较大，建议在WiFi下下载，是否继续？";
    private static IBinder downloadService;
    private Application app;
    private HttpServer server;
    private VwBean bean;
    /**
     * Replaced by each open() call, so it always controls the most recently opened activity.
     */
    private ActivityController<DetailVideoWpActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // WRITE_EXTERNAL_STORAGE is granted by default because the activity checks it before any
        // download; one test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, "android.permission.SET_WALLPAPER_COMPONENT");
        // Downloads need mounted storage; setWithoutSdCardOnlyToasts switches it to removed after
        // opening.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The host's part: FileDownloader's service, which Robolectric does not bind by itself. It
        // stands for another process, so one instance serves the whole run.
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        if (downloadService == null) {
            downloadService = Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(service);
        }
        // Registers the binder for the service's component, so that a bindService call for it is
        // answered with this instance; this runs before each test because the application object
        // is fresh each time.
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(), downloadService);
        // Robolectric empties the main looper after each test, so FileDownloader's batched posts to
        // it could be lost: it posts each callback at once instead.
        FileDownloader.disableAvoidDropFrame();
        // Serves the cover and the mp4s, all but /missing.mp4, each after 200 ms.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor, the server handles one exchange at a time, so the sleeps of the
        // cover, preview and mp4 requests would add up instead of overlapping.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/missing.mp4")) {
                    // A length of -1 sends a 404 with no body, so a download of /missing.mp4 never
                    // writes an mp4 file.
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                try {
                    // The delay keeps a download in flight for a moment, so that assertions made
                    // straight after a tap still see the progress bar or the downloading label.
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
                // Any path other than a .png gets 30000 zero bytes.
                byte[] body = new byte[30000];
                if (path.endsWith(".png")) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    // A real 8x8 PNG, so the cover can be decoded into a drawable;
                    // opensWithTitle... waits for that drawable.
                    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
                    body = png.toByteArray();
                }
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        bean = bean("/full.mp4");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("open_transfer_videowp_count");
        System.clearProperty("sort.DetailRaw");
    }

    /**
     * Builds a bean whose cover, mp4 and preview URLs use this test's server port, so a bean must
     * be rebuilt after the server starts; the title "Sea" is what the title, share and DB checks
     * compare against.
     */
    private VwBean bean(String mp4) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        return new VwBean("u1", "Sea", base + "/cover.png", base + mp4, base + "/preview.mp4");
    }

    /**
     * Launches through DetailVideoWpActivity.launch from a plain activity, then builds the target
     * from the intent that launch started, so the activity gets exactly the extras launch puts in;
     * setup() takes it through create, start and resume.
     */
    private DetailVideoWpActivity open(VwBean item) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DetailVideoWpActivity.launch(from, item);
        controller = Robolectric.buildActivity(DetailVideoWpActivity.class, shadowOf(from).getNextStartedActivity());
        return controller.setup().get();
    }

    /**
     * Presses a button of the newest dialog and then runs what the click posted to the main
     * looper.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a view and accepts the dialog it raises; when the tap raises none, the newest dialog
     * can still be the rate dialog shown on opening, and it is that dialog's positive button that
     * gets pressed.
     */
    private void tapAccepting(Activity activity, int id) {
        activity.findViewById(id).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
    }

    private String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.set_wp_btn)).getText().toString();
    }

    /**
     * Each round sleeps 20 ms of real time, letting server and download threads progress, then
     * advances the main looper 50 ms so their posted callbacks run; 300 rounds give about 6 s real
     * and 15 s of looper time before the final assertion fails the test.
     */
    private void pumpUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    /**
     * 100 zero bytes are enough for the activity to find the mp4 on disk and show LABEL_SET.
     */
    private void writeMp4(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[100]);
        out.close();
    }

    private MediaPlayer preparedPlayer(String path) throws IOException {
        // ShadowMediaPlayer only accepts a data source with registered media info; this one lasts
        // 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        return player;
    }

    /**
     * Registers the saved mp4 before the engine becomes visible, since the engine's own player is
     * given that path then; the engine's player is read from its private mPlayer field.
     */
    private MediaPlayer wallpaperPlayer(WallpaperService.Engine engine) throws IOException {
        preparedPlayer(bean.getMp4File().getAbsolutePath()).release();
        engine.onVisibilityChanged(true);
        return ReflectionHelpers.getField(engine, "mPlayer");
    }

    @Test
    public void opensWithTitleCoverLabelNoticeAndRateDialog() throws Exception {
        final DetailVideoWpActivity activity = open(bean);
        assertEquals("Sea", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(LABEL_DOWNLOAD, label(activity));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.notice_video_play_and_download)));
        assertEquals(activity.getString(R.string.rate_content), latestMessage());
        pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) activity.findViewById(R.id.videoImg)).getDrawable() != null;
            }
        });
        int notices = ShadowToast.shownToastCount();
        open(bean);
        assertEquals(notices, ShadowToast.shownToastCount());
    }

    @Test
    public void openWithoutBeanOrBundleOnlyToasts() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DetailVideoWpActivity.launch(from, null);
        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals("出错了，请重试", ShadowToast.getTextOfLatestToast());
        DetailVideoWpActivity activity = Robolectric.buildActivity(DetailVideoWpActivity.class,
                new Intent(app, DetailVideoWpActivity.class)).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void tapDownloadsAndPlaysThePreviewThenPauses() throws Exception {
        final DetailVideoWpActivity activity = open(bean);
        tapAccepting(activity, R.id.videoFrameLayout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lw_progress).getVisibility());
        pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.videoView.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(bean.getPreviewMp4File().getAbsolutePath(), shadowOf(activity.videoView).getVideoPath());
        assertEquals(View.GONE, activity.findViewById(R.id.lw_progress).getVisibility());
        activity.findViewById(R.id.videoFrameLayout).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(activity.videoView).getCurrentVideoState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoPauseImg).getVisibility());
    }

    @Test
    public void playbackErrorToastsOnceAndAFinishedVideoLoops() throws Exception {
        DetailVideoWpActivity activity = open(bean);
        MediaPlayer player = preparedPlayer(bean.getPreviewMp4File().getAbsolutePath());
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity.videoView).getOnErrorListener().onError(player, 1, 0);
        shadowOf(activity.videoView).getOnErrorListener().onError(player, 1, 0);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        shadowOf(activity.videoView).getOnCompletionListener().onCompletion(player);
        assertTrue(player.isLooping());
    }

    @Test
    public void clickWithoutStoragePermissionOnlyAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailVideoWpActivity activity = open(bean);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.videoFrameLayout).performClick();
        assertFalse(activity.findViewById(R.id.videoFrameLayout).isSelected());
        assertEquals(rate, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void voiceToggleMutesThePreviewAndIsRemembered() {
        DetailVideoWpActivity activity = open(bean);
        MediaPlayer player = new MediaPlayer();
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        activity.findViewById(R.id.voice_imagev).performClick();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);
        assertTrue(open(bean).findViewById(R.id.voice_imagev).isSelected());
    }

    @Test
    public void favouriteToggles() {
        DetailVideoWpActivity activity = open(bean);
        activity.findViewById(R.id.favorite_imagev).performClick();
        assertTrue(activity.findViewById(R.id.favorite_imagev).isSelected());
        assertEquals("favor == true", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWithTheMp4OnDiskOpensTheChooserThenGoesHome() throws Exception {
        writeMp4(bean.getMp4File());
        DetailVideoWpActivity activity = open(bean);
        assertEquals(LABEL_SET, label(activity));
        tapAccepting(activity, R.id.set_wp_btn);
        assertTrue(DBUtil.hasItem(bean));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        ComponentName wallpaper = new ComponentName(app, LwVideoLiveWallpaper.class);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(wallpaper, chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The chooser's part: the user picks the wallpaper, then comes back.
        WallpaperManager.getInstance(app).setWallpaperComponent(wallpaper);
        // Pausing and resuming stands for the return from the chooser; the 600 ms of looper time
        // lets any delayed posts run, after which home is started, and once the wallpaper is set a
        // further tap goes home directly.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        activity.findViewById(R.id.set_wp_btn).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void setWithoutTheMp4DownloadsItThenSets() throws Exception {
        final DetailVideoWpActivity activity = open(bean);
        tapAccepting(activity, R.id.set_wp_btn);
        assertEquals(LABEL_DOWNLOADING, label(activity));
        activity.findViewById(R.id.set_wp_btn).performClick();
        assertEquals(LABEL_DOWNLOADING, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(activity.getString(R.string.videowp_download_content), latestMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LABEL_SET.equals(label(activity));
            }
        });
        assertTrue(bean.getMp4File().exists());
        assertTrue(DBUtil.hasItem(bean));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.down_progress)).getProgress());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.donwloaded_finished)));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void setWithoutSdCardOnlyToasts() {
        DetailVideoWpActivity activity = open(bean);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tapAccepting(activity, R.id.set_wp_btn);
        assertEquals(activity.getString(R.string.sdcard_no_mount), ShadowToast.getTextOfLatestToast());
        assertEquals(LABEL_DOWNLOAD, label(activity));
    }

    @Test
    public void transferNoticeComesFirstOnlyFromTheOnlineCount() {
        bean = bean("/missing.mp4");
        System.setProperty("open_transfer_videowp_count", "1");
        DetailVideoWpActivity activity = open(bean);
        tapAccepting(activity, R.id.set_wp_btn);
        assertEquals(LABEL_DOWNLOADING, label(activity));
        activity = open(bean);
        activity.findViewById(R.id.set_wp_btn).performClick();
        assertEquals(LABEL_DOWNLOAD, label(activity));
        assertEquals(TRANSFER, latestMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LABEL_DOWNLOADING, label(activity));
        System.setProperty("open_transfer_videowp_count", "x");
        activity = open(bean);
        activity.findViewById(R.id.set_wp_btn).performClick();
        assertEquals(LABEL_DOWNLOADING, label(activity));
    }

    @Test
    public void protocolRejectDoesNothingAndAcceptShares() {
        DetailVideoWpActivity activity = open(bean);
        activity.findViewById(R.id.share_imgv).performClick();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapAccepting(activity, R.id.share_imgv);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Sea", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(DetailVideoWpActivity.createShareDesc() + " " + DetailVideoWpActivity.createShareURL(bean),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adShowsTheGdtBannerFirstOrTheNativeAdPerTheSort() {
        ViewGroup container = (ViewGroup) open(bean).findViewById(R.id.video_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(((ViewGroup) container.getChildAt(0)).getChildAt(0) instanceof BannerView);
        System.setProperty("sort.DetailRaw", "ixdetro,gdt,anzhi");
        container = (ViewGroup) open(bean).findViewById(R.id.video_ad_container);
        TextView title = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertTrue(title.getText().toString().startsWith("ixdetro ix_detail"));
    }

    @Test
    public void liveWallpaperLoopsTheSavedMp4Muted() throws Exception {
        writeMp4(bean.getMp4File());
        tapAccepting(open(bean), R.id.set_wp_btn);
        MediaPlayer player = wallpaperPlayer(Robolectric.setupService(LwVideoLiveWallpaper.class).onCreateEngine());
        assertEquals(DataSource.toDataSource(bean.getMp4File().getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertTrue(LwPrefUtil.isLwpStarted(app));
    }

    @Test
    public void settingsFromTheGearTurnTheWallpaperSoundOn() throws Exception {
        writeMp4(bean.getMp4File());
        DetailVideoWpActivity activity = open(bean);
        tapAccepting(activity, R.id.set_wp_btn);
        activity.findViewById(R.id.setting_imgv).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoWpLocalSetActivity.class.getName(), settings.getComponent().getClassName());
        VideoWpLocalSetActivity set = Robolectric.buildActivity(VideoWpLocalSetActivity.class, settings).setup().get();
        ((Switch) set.findViewById(R.id.lw_voice_switch)).setChecked(true);
        MediaPlayer player = wallpaperPlayer(Robolectric.setupService(LwVideoLiveWallpaper.class).onCreateEngine());
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);
    }
}
