/*
 * Shows one video wallpaper item passed in through the launching Intent: a blurred cover
 * background, a tap-to-play video area, sound, favorite, settings and share buttons, and a button
 * that downloads the full MP4 and hands it to the system live wallpaper chooser. A tap on the
 * video area plays the full MP4 if it is on disk, else the preview MP4, else it starts a
 * FileDownloader task that writes to a temp file and renames it to the final file when complete.
 * The set button goes through setLw, which may first download the full MP4, and that download's
 * completion callback re-enters onClick to set the wallpaper. The flags mStartDownloadPreviewMp4,
 * mStartDownloadLiveMp4, activityResume and mWillSetLw link the download callbacks to the
 * lifecycle methods, so onResume and the callbacks must keep them consistent.
 */
package com.ixdetro.picasso.view.common;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.PermissionUtil;
import com.ixdetro.picasso.util.UmengAnaUtil;
import com.ixdetro.picasso.util.UmengOnlineUtil;
import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;
import com.ixdetro.picasso.util.videowallpaper.AnaUtil;
import com.ixdetro.picasso.util.videowallpaper.DBUtil;
import com.ixdetro.picasso.util.videowallpaper.VideoWpTransferUtil;
import com.ixdetro.picasso.view.BaseActivity;
import com.ixdetro.picasso.view.VideoWpLocalSetActivity;
import com.ixdetro.picasso.view.livewallpaper.LwVideoLiveWallpaper;
import com.ixdetro.util.AcceptUserProtocol;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.GlideUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.RateTLUtils;
import com.ixdetro.util.ShareUtil;
import com.ixdetro.util.ToastUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.xiaoyong.ltbz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.blurry.Blurry;

/**
 * All clickable views in the layout share this activity as their listener, so onClick's switch on
 * the view id handles every tap. Download callbacks and onResume also call onClick directly to
 * replay a tap.
 */
public class DetailVideoWpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the Intent in onCreate. Every other method assumes it is non-null, because
     * onCreate finishes the activity before initView when it is null.
     */
    private VwBean mItem;
    /**
     * Sentinel meaning no download task has been created yet. The pause methods compare the stored
     * ids against it before calling FileDownloader.
     */
    private int DefaultDownloadID = -1000;
    private ProgressBar mProgressBar;
    private View mVideoProgress;
    private TextView mVideoProgressTv;
    /**
     * True from onResume until onPause. Download completion callbacks check it so they only start
     * playback or set the wallpaper while the screen is in front.
     */
    private boolean activityResume = true;

    /**
     * Once the error listener sets this it stays true, so the cannot-play toast and the stop call
     * happen at most once per activity instance.
     */
    private boolean isToast = false;
    private TextView mTitleView;
    private ImageView bgImgV;
    private View mBackView;
    private ImageView videoCoverImgV;
    private View mVoiceView;
    private View mFavoriteView;
    private View mSetView;
    private View mShareView;
    private RelativeLayout mVideoRelativeLayout;
    private ImageView videoPauseImg;
    public VideoView videoView;
    private Button mSetBtn;
    private DetailAdView mNativeAdView;
    private BannerView mBannerView;
    /**
     * Captured in onPrepared and null until the first video is prepared. This is why the voice
     * toggle checks it before changing the volume.
     */
    private MediaPlayer mPlayer;
    private static final String tag = DetailVideoWpActivity.class.getSimpleName();
    /**
     * Task ids returned by FileDownloader start(). They keep the sentinel value until the matching
     * download is first started.
     */
    private int mLiveMp4DownloadId = DefaultDownloadID;
    private int mPreviewdownloadId = DefaultDownloadID;
    /**
     * Stops a second task for the same file from being created. The completed and error callbacks
     * clear it, and so do the pause methods, so a later request can start again.
     */
    private boolean mStartDownloadLiveMp4 = false;
    private boolean mStartDownloadPreviewMp4 = false;
    /**
     * Preference key for the first-open notice. The default true is read when the key is absent,
     * which shows the notice once.
     */
    private static final String Detail_res_key_IS_FIRST_OPEN = "Detail_res_key_is_first_open";
    /**
     * Set in onCreate when a rate prompt was shown. onPause turns it into isPauseForRate, so only
     * the pause that follows the prompt leads to RateTLUtils.checkSuccess in the next onResume.
     */
    private boolean isShowRateDialog;
    private boolean isPauseForRate;
    /**
     * Used twice: as the Intent extra key holding the Bundle, and as the key of the serialized
     * bean inside that Bundle.
     */
    private static final String Detail_res_key = "Detail_res_key";
    /**
     * Set just before the live wallpaper chooser opens. The delayed check in onResume consumes it
     * and always clears it, so a single request triggers at most one jump home.
     */
    private boolean mWillSetLw = false;

    /**
     * 启动
     *
     * @param context
     */
    public static void launch(Context context, VwBean bean) {
        // A null context returns silently. A null bean shows an error toast instead of opening an
        // empty screen.
        if (context == null) {
            return;
        }
        if (bean == null) {
            ToastUtil.showToast(context, "出错了，请重试");
            return;
        }
        Intent intent = new Intent(context, DetailVideoWpActivity.class);
        Bundle bundle = new Bundle();
        // The bean is wrapped in a nested Bundle. onCreate must read it back with getBundleExtra
        // and then getSerializable, using the same key both times.
        bundle.putSerializable(Detail_res_key, bean);
        intent.putExtra(Detail_res_key, bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Exception or Error from inflating the layout, reading the extras or building the
        // views ends the activity with a failure toast. For example, a missing Bundle makes
        // getBundleExtra return null, and the chained getSerializable call then throws into this
        // handler.
        try {
            setContentView(R.layout.detail_video_activity);
            mItem = (VwBean) getIntent().getBundleExtra(Detail_res_key).getSerializable(Detail_res_key);
            if (mItem == null) {
                ToastUtil.showToast(this, R.string.op_failed);
                finish();
                return;
            }
            // Must run after mItem is assigned, because initView reads the item's name, MP4 file
            // and cover URL.
            initView();
            AnaUtil.anaClick(this, mItem);
            UmengAnaUtil.anaGeneralEventOp(this, "live_online_detail_show");
            showNotice();
            // Only a true result is recorded. onPause and onResume use it to decide whether to
            // check the rating result.
            if (RateTLUtils.showRateDialog(this)) {
                isShowRateDialog = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, R.string.op_failed);
            finish();
        } catch (Error e) {
            e.printStackTrace();
            ToastUtil.showToast(this, R.string.op_failed);
            finish();
        }
    }

    private void showNotice() {
        // Defaults to true, so the centered long toast appears only on the very first open. The
        // flag is then written false on every call, whether or not the toast was shown.
        boolean open = PrefUtil.getBoolean(this, Detail_res_key_IS_FIRST_OPEN, true);
        if (open) {
            Toast toast = Toast.makeText(this, R.string.notice_video_play_and_download, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        PrefUtil.putBoolean(this, Detail_res_key_IS_FIRST_OPEN, false);
    }

    /**
     * Binds the views, sets the starting visibility and wires the media listeners. play() later
     * relies on videoView starting out GONE to tell that no video path has been set yet.
     */
    public void initView() {
        mTitleView = findViewById(R.id.title_tv);
        mBackView = findViewById(R.id.back_imgv);
        mBackView.setOnClickListener(this);
        bgImgV = findViewById(R.id.background_imgv);
        mVideoRelativeLayout = findViewById(R.id.videoFrameLayout);
        mVideoRelativeLayout.setOnClickListener(this);
        videoCoverImgV = findViewById(R.id.videoImg);
        videoCoverImgV.setVisibility(View.VISIBLE);
        mProgressBar = findViewById(R.id.down_progress);
        mVideoProgress = findViewById(R.id.lw_progress);
        mVideoProgressTv = findViewById(R.id.lw_progress_tv);
        mVideoProgress.setVisibility(View.GONE);
        videoPauseImg = findViewById(R.id.videoPauseImg);
        videoView = findViewById(R.id.detail_videoview);
        videoView.setVisibility(View.GONE);
        mSetBtn = findViewById(R.id.set_wp_btn);
        mSetBtn.setOnClickListener(this);
        mTitleView.setText(mItem.getName());
        mVoiceView = findViewById(R.id.voice_imagev);
        mVoiceView.setOnClickListener(this);
        // The sound state is persisted by LwPrefUtil, so each new instance starts with the last
        // choice.
        mVoiceView.setSelected(LwPrefUtil.getPreviewVoice(this));
        mFavoriteView = findViewById(R.id.favorite_imagev);
        mFavoriteView.setOnClickListener(this);
        mSetView = findViewById(R.id.setting_imgv);
        mSetView.setOnClickListener(this);
        mShareView = findViewById(R.id.share_imgv);
        mShareView.setOnClickListener(this);
        // The button label depends only on whether the full MP4 is already on disk.
        // downloadLiveMp4 and its callbacks change the label afterwards.
        if (mItem.getMp4File().exists()) {
            mSetBtn.setText(R.string.set_live_wp);
        } else {
            mSetBtn.setText(R.string.set_live_wp_download);
        }
        // One Glide load gives a single bitmap that serves both as the sharp cover over the video
        // area and, blurred, as the page background.
        GlideUtil.loadImageViewTarget(this, mItem.getCoverURL(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, final GlideAnimation<? super Bitmap> glideAnimation) {
                videoCoverImgV.setImageBitmap(bitmap);
                Blurry.with(DetailVideoWpActivity.this)
                        .from(bitmap)
                        .into(bgImgV);
            }
        });
        // Volume is applied when the player is prepared, using the current voice selection: 1 for
        // on, 0 for muted. mPlayer is kept so later toggles can change the volume without
        // preparing again.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer = mp;
                if (mVoiceView.isSelected()) {
                    mp.setVolume(1, 1);
                } else {
                    mp.setVolume(0, 0);
                }
            }
        });
        videoView.setOnErrorListener(new MyOnErrorListener());
        videoView.setOnCompletionListener(new MyOnCompletionListener());

        // The ad container is filled only when the build flag is on. initNativeAdView adds its own
        // permission checks.
        if (Const.PARAMS.HAS_AD) {
            initNativeAdView();
        }
    }

    /**
     * Puts the video area back into its paused, unselected state with the cover showing. The next
     * tap on it then toggles to selected and starts playback again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseMp4();
        mVideoRelativeLayout.setSelected(false);
        videoPauseImg.setVisibility(View.VISIBLE);
        videoCoverImgV.setVisibility(View.VISIBLE);
        activityResume = false;
        LogUtil.i(tag, "onPause isShowRateDialog = " + isShowRateDialog);
        // Pausing right after the rate prompt is taken as leaving to rate. The next onResume
        // consumes isPauseForRate.
        if (isShowRateDialog) {
            isPauseForRate = true;
        }
        isShowRateDialog = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResume = true;
        LogUtil.i(tag, "lw service is run will set lw = " + mWillSetLw);
        LogUtil.i(tag, "lw service is run = " + CtxUtil.isVideoWpServiceRun(this));
        LogUtil.i(tag, "lw service is run started = " + LwPrefUtil.isLwpStarted(this));
        // After 500 ms on the main thread, the user is sent to the home screen only if a wallpaper
        // set was requested, the video wallpaper service is running and the activity is still
        // resumed. mWillSetLw is cleared either way.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Context ctx = DetailVideoWpActivity.this;
                LogUtil.i(tag, "--------------------------------------------------------------");
                LogUtil.i(tag, "lw service is run will set lw = " + mWillSetLw);
                LogUtil.i(tag, "lw service is run = " + CtxUtil.isVideoWpServiceRun(ctx));
                LogUtil.i(tag, "lw service is run started = " + LwPrefUtil.isLwpStarted(ctx));
                if (mWillSetLw && CtxUtil.isVideoWpServiceRun(ctx) && activityResume) {
                    CtxUtil.launchHome(ctx);
                }
                mWillSetLw = false;
            }
        }, 500);
        // Replays a tap on the video area while a preview download is still flagged. Because
        // onPause cleared the selection, the tap re-selects the area, and playMp4 either plays a
        // finished file or reaches downloadPreviewMp4, which returns because the flag is set.
        if (mStartDownloadPreviewMp4) {
            onClick(mVideoRelativeLayout);
        }
        LogUtil.i(tag, "onResume isPauseForRate = " + isPauseForRate);

        // isPauseForRate is used once and then reset, so a later ordinary pause and resume does
        // not check the rating again.
        if (isPauseForRate) {
            RateTLUtils.checkSuccess(this);
        }
        isPauseForRate = false;
    }

    @Override
    public void onClick(final View v) {
        // Every click, including back and voice, first requires the storage permission. When
        // requestWriteExternalStorage returns false the click is dropped.
        if (!PermissionUtil.requestWriteExternalStorage(v.getContext())) return;
        // Play, set and share are gated by the user protocol. On accept the same view is passed to
        // onClick again, and it only gets past this check once needShowUserProtocol reports false.
        if ((v.getId() == R.id.videoFrameLayout || v.getId() == R.id.set_wp_btn || v.getId() == R.id.share_imgv)
                && AcceptUserProtocol.needShowUserProtocol(v.getContext())) {
            AcceptUserProtocol.showUserProtocol(v.getContext(), new AcceptUserProtocol.OperationListener() {
                @Override
                public void accept() {
                    LogUtil.i(tag, "accept ");
                    onClick(v);
                }

                @Override
                public void reject() {
                    LogUtil.i(tag, "rejected");
                }
            });
            return;
        }
        LogUtil.i(tag, "view selected = " + v.isSelected());
        switch (v.getId()) {
            case R.id.back_imgv:
                finish();
                break;
            case R.id.videoFrameLayout:
                // The selection state of the video area is the play or pause toggle: selected
                // means playing or waiting for the preview download.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    AnaUtil.anaPlay(this, mItem);
                    videoPauseImg.setVisibility(View.GONE);
                    playMp4();
                } else {
                    videoPauseImg.setVisibility(View.VISIBLE);
                    pauseMp4();
                    // Pausing also pauses an in-flight preview download and clears its flag. The
                    // next tap creates a new task for the same URL and temp path.
                    pausePreviewMp4Download();
                }
                break;
            case R.id.voice_imagev:
                mVoiceView.setSelected(!mVoiceView.isSelected());
                // Saved right away, so the next player preparation, even in a new instance, uses
                // the same volume.
                LwPrefUtil.setPreviewVoice(v.getContext(), mVoiceView.isSelected());
                if (mVoiceView.isSelected()) {
                    if (mPlayer != null) {
                        mPlayer.setVolume(1, 1);
                    }
                } else {
                    if (mPlayer != null) {
                        mPlayer.setVolume(0, 0);
                    }
                }
                break;
            case R.id.favorite_imagev:
                // The view's selection state after toggling is the value passed to favoriteItem.
                v.setSelected(!v.isSelected());
                favoriteItem(v.isSelected());
                break;
            case R.id.set_wp_btn:
                setLw();
                break;
            case R.id.setting_imgv:
                VideoWpLocalSetActivity.launch(DetailVideoWpActivity.this);
                break;
            case R.id.share_imgv:
                ShareUtil.initShareWeb(this, mItem.getCoverURL(),
                        mItem.getName(), createShareDesc(), createShareURL(mItem));
                AnaUtil.anaShare(this, mItem);
                break;
        }
    }

    private void favoriteItem(boolean favor) {
        ToastUtil.showToast(this, "favor == " + favor);
    }

    private void setLw() {
        // Stops before any download or wallpaper work when external storage is not mounted.
        if (!DeviceUtil.isSDCardMounted()) {
            ToastUtil.showToast(this, R.string.sdcard_no_mount);
            return;
        }
        // If the full MP4 exists, the item is saved to the database once (DBUtil.hasItem prevents
        // a duplicate save) and the wallpaper is set right away.
        if (mItem.getMp4File().exists()) {
            if (!DBUtil.hasItem(mItem)) {
                mItem.save();
            }
            setVideoWp();
        } else {
            String openVideoWpTransferCount = UmengOnlineUtil.getConfigParam(this, "open_transfer_videowp_count");
            LogUtil.i(tag, "get umeng online chonfig == " + UmengOnlineUtil.getConfigParam(this, "detail_op_ad_online_cfg")
            );

            LogUtil.i(tag, "openVideoWpTransferCount === " + openVideoWpTransferCount);
            // If the online value is missing or not all digits, the download starts directly and
            // the click counter is neither read nor changed.
            if (TextUtils.isEmpty(openVideoWpTransferCount) || !TextUtils.isDigitsOnly(openVideoWpTransferCount)) {
                downloadLiveMp4();
                return;
            }
            // The counter is incremented before the comparison, which uses the old value. With a
            // config of "3", stored counts 0, 1 and 2 download directly. The fourth click, with
            // count 3, shows the transfer dialog, and every later click does too because the
            // counter keeps growing.
            int count = PrefUtil.getInt(this, "click_set_count", 0);
            PrefUtil.putInt(this, "click_set_count", count + 1);
            LogUtil.i(tag, "setCount === " + count);
            if (count >= Integer.parseInt(openVideoWpTransferCount)) {
                // The download starts only if the user chooses to continue. The position argument
                // of the callback is not used.
                VideoWpTransferUtil.showTransferDialog(this, 0, new VideoWpTransferUtil.OnContinueListener() {
                    @Override
                    public void onContinue(int position) {
                        downloadLiveMp4();
                    }
                });
            } else {
                downloadLiveMp4();
            }
        }
    }

    /**
     * 设置动态壁纸
     */
    private void setVideoWp() {
        UmengAnaUtil.anaGeneralEventOp(this, "set_live");
        String mp4Path = mItem.getMp4File().getAbsolutePath();
        LogUtil.i(tag, "mp4 file path = " + mp4Path);
        // The full MP4 path is stored under the live_mp4_key preference before either branch below
        // runs.
        PrefUtil.putString(this, "live_mp4_key", mp4Path);
        final Context ctx = DetailVideoWpActivity.this;
        // When the service is not running, the started flag is reset to false. The branch that
        // runs the service again is chosen by the second check below.
        if (CtxUtil.isVideoWpServiceRun(ctx)) {
            LogUtil.i(tag, "lw service is run");
        } else {
            LogUtil.i(tag, "lw service is not run");
            LwPrefUtil.setLwpStarted(this, false);
        }
        // If the video wallpaper service is already running, no chooser is needed. The user gets a
        // success toast and is sent straight to the home screen.
        if (CtxUtil.isVideoWpServiceRun(ctx)) {
            UmengAnaUtil.anaGeneralEventOp(this, "set_live_exists");
            ToastUtil.showToast(ctx, "设置成功，回桌面看效果");
            CtxUtil.launchHome(ctx);
            AnaUtil.anaSet(this, mItem);
            return;
        }
        UmengAnaUtil.anaGeneralEventOp(this, "set_live_notexists");
        // Set before the chooser opens so the delayed check in onResume can send the user home
        // after returning from it.
        mWillSetLw = true;
        setToWallPaper(ctx);
        AnaUtil.anaSet(this, mItem);
    }

    /**
     * Opens the system live wallpaper chooser with LwVideoLiveWallpaper preselected. Any Error or
     * Exception, for example no activity handling the action, becomes a failure toast instead of a
     * crash.
     */
    public static void setToWallPaper(Context ctx) {
        LogUtil.i(tag, "setToWallPaper context == " + ctx);
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(ctx, LwVideoLiveWallpaper.class));
            ctx.startActivity(intent);
        } catch (Error e) {
            e.printStackTrace();
            ToastUtil.showToast(ctx, R.string.op_failed);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(ctx, R.string.op_failed);
        }
    }

    /**
     * The preview progress overlay is shown only while the preview MP4 is missing. Once the file
     * exists, the overlay is hidden.
     */
    private void showProgress() {
        if (mVideoProgress != null) {
            File mp4file = mItem.getPreviewMp4File();
            if (mp4file != null && mp4file.exists()) {
                LogUtil.e(this, "mp4 file exit");
                mVideoProgress.setVisibility(View.GONE);
            } else {
                LogUtil.e(this, "mp4 file not exit");
                mVideoProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the progress overlay along with pausing the video. A running preview download keeps
     * going unless pausePreviewMp4Download is also called.
     */
    private void pauseMp4() {
        if (videoView != null) {
            videoView.pause();
            mVideoProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The order of preference is the full MP4, then the preview MP4, and only if neither exists, a
     * preview download.
     */
    private void playMp4() {
        File file = mItem.getMp4File();
        if (file.exists()) {
            play(file);
            return;
        }
        file = mItem.getPreviewMp4File();
        if (file.exists()) {
            LogUtil.i(this, "playMp4", "playMp4 file exist url");
            play(file);
        } else {
            LogUtil.i(this, "downloadPreviewMp4", "playMp4 file not exist url=" + mItem.getPreviewMp4());
            downloadPreviewMp4();
        }
    }

    /**
     * 暂停预览动态壁纸下载
     */
    private void pausePreviewMp4Download() {
        // Acts only if a preview task was ever created. Clearing the flag lets a later
        // downloadPreviewMp4 start a fresh task.
        if (mPreviewdownloadId != DefaultDownloadID) {
            mStartDownloadPreviewMp4 = false;
            FileDownloader.getImpl().pause(mPreviewdownloadId);
        }
    }

    /**
     * 下载预览mp4
     */
    private void downloadPreviewMp4() {
        // If the preview file is already present, the overlay is hidden and playMp4 plays it. This
        // cannot loop, because playMp4 finds the file and never comes back here.
        if (mItem.getPreviewMp4File().exists()) {
            showProgress();
            playMp4();
            return;
        }
        // A second tap while the preview is downloading is ignored.
        if (mStartDownloadPreviewMp4) {
            LogUtil.i(tag, "preview mp4 is downloading");
            return;
        }
        mStartDownloadPreviewMp4 = true;
        showProgress();
        final String url = mItem.getPreviewMp4();
        final File destFile = mItem.getPreviewMp4File();
        // The download writes to the temp path and is renamed only on completion. In this code,
        // the final file therefore exists only after a complete download, which the existence
        // checks rely on.
        final File tempFile = mItem.getPreviewMp4TempFile();
        mPreviewdownloadId = FileDownloader.getImpl().create(url).setPath(
                tempFile.getAbsolutePath()).setListener(
                new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes,
                                           int totalBytes) {
                        LogUtil.i(tag, "pending  = " + soFarBytes + "/" + totalBytes);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag,
                                             boolean isContinue, int soFarBytes, int totalBytes) {
                        LogUtil.i(tag, "connected isContinue = " + isContinue + " etag = " + etag +
                                soFarBytes + "/" + totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes,
                                            int totalBytes) {

                        mVideoProgress.setVisibility(View.VISIBLE);
                        LogUtil.i(tag, "progress  = " + soFarBytes + "/" + totalBytes);
                        // Percentage of bytes received. For example, 1,500,000 of 6,000,000 bytes
                        // gives 0.25 times 100, shown as "25%".
                        mVideoProgressTv.setText((int) ((float) soFarBytes / totalBytes * 100) + "%");
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        LogUtil.i(tag, "blockComplete");
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task,
                                         final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        LogUtil.i(tag, "retry retryingTimes = " + retryingTimes + " soFarBytes = " + soFarBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        LogUtil.i(tag, "completed");
                        mStartDownloadPreviewMp4 = false;
                        // The renamed file is played only if the activity is resumed. showProgress
                        // then hides the overlay because the final file now exists.
                        if (tempFile.exists()) {
                            tempFile.renameTo(destFile);
                            if (activityResume) {
                                play(destFile);
                            }
                            showProgress();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes,
                                          int totalBytes) {
                        LogUtil.i(tag, "paused  = " + soFarBytes + "/" + totalBytes);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // Clearing the flag on error lets the next tap on the video area retry the
                        // download.
                        mStartDownloadPreviewMp4 = false;
                        LogUtil.i(tag, "error  = " + (e == null ? "null" : e.getMessage()));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        LogUtil.i(tag, "warn");
                    }
                }
        ).start();
    }

    /**
     * 暂停动态壁纸下载
     */
    private void pauseLiveMp4Download() {
        // Same pattern as the preview pause: the download only stops if a task was created, and
        // the cleared flag lets a later request start again.
        if (mLiveMp4DownloadId != DefaultDownloadID) {
            mStartDownloadLiveMp4 = false;
            FileDownloader.getImpl().pause(mLiveMp4DownloadId);
        }
    }

    /**
     * 下载mp4
     */
    private void downloadLiveMp4() {
        // The label switches to the downloading text before the exists check, so it changes even
        // when the file is already present.
        mSetBtn.setText(R.string.set_live_wp_downloading);
        UmengAnaUtil.anaActionDownload(this);
        UmengAnaUtil.anaGeneralEventOp(this, "set_download");
        if (!mItem.getMp4File().exists()) {
            // A second set click while downloading only shows a toast. This flag also makes the
            // back key ask for confirmation.
            if (mStartDownloadLiveMp4) {
                ToastUtil.showToast(this, "下载中");
                return;
            }
            mStartDownloadLiveMp4 = true;
            AnaUtil.anaDownload(this, mItem);
            final String url = mItem.getLinkMp4();
            final File destFile = mItem.getMp4File();
            final File tempFile = mItem.getMp4TempFile();

            FileDownloadListener downloadListner = new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes,
                                       int totalBytes) {
                    LogUtil.i(tag, "pending  = " + soFarBytes + "/" + totalBytes);
                }

                @Override
                protected void connected(BaseDownloadTask task, String etag,
                                         boolean isContinue, int soFarBytes, int totalBytes) {
                    LogUtil.i(tag, "connected isContinue = " + isContinue + " etag = " + etag +
                            soFarBytes + "/" + totalBytes);
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes,
                                        int totalBytes) {
                    LogUtil.i(tag, "progress  = " + soFarBytes + "/" + totalBytes);
                    // For example, 3,000,000 of 12,000,000 bytes gives p = 25, shown after the
                    // downloading label and on the progress bar.
                    int p = (int) ((float) soFarBytes / totalBytes * 100);
                    mSetBtn.setText(getString(R.string.set_live_wp_downloading) + p + "%");
                    mProgressBar.setProgress(p);
                }

                @Override
                protected void blockComplete(BaseDownloadTask task) {
                    LogUtil.i(tag, "blockComplete");
                }

                @Override
                protected void retry(final BaseDownloadTask task,
                                     final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    LogUtil.i(tag, "retry retryingTimes = " + retryingTimes + " soFarBytes = " + soFarBytes);
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    LogUtil.i(tag, "completed");
                    mStartDownloadLiveMp4 = false;
                    mProgressBar.setProgress(100);
                    // If the temp file is missing, the label goes back to the download text and
                    // nothing is renamed or saved.
                    if (tempFile == null || !tempFile.exists()) {
                        mSetBtn.setText(R.string.set_live_wp_download);
                        return;
                    }
                    if (tempFile.exists()) {
                        tempFile.renameTo(destFile);
                    }
                    mSetBtn.setText(R.string.set_live_wp);
                    LogUtil.i(tag, "onCompleted = " + destFile.getAbsolutePath());
                    if (destFile.exists()) {
                        // The item is saved only when the final file exists after the rename.
                        LogUtil.i(tag, "download mp4 result = " + mItem.save());
                    }
                    ToastUtil.showToast(DetailVideoWpActivity.this, R.string.donwloaded_finished);
                    // Continues automatically by replaying a set click. That click goes through
                    // the permission and protocol checks again, then reaches setLw, which now
                    // finds the file and calls setVideoWp. This only happens while the activity is
                    // resumed and the wallpaper service is not running.
                    if (activityResume && !CtxUtil.isVideoWpServiceRun(DetailVideoWpActivity.this)) {
                        onClick(mSetBtn);
                    }
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes,
                                      int totalBytes) {
                    LogUtil.i(tag, "paused  = " + soFarBytes + "/" + totalBytes);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    // Clearing the flag lets the next set click start the download again, and the
                    // back key no longer asks for confirmation.
                    mStartDownloadLiveMp4 = false;
                    LogUtil.i(tag, "error  = " + (e == null ? "null" : e.getMessage()));

                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    LogUtil.i(tag, "warn");
                }
            };
            LogUtil.e(tag, tempFile.getAbsolutePath());
            // The returned id is kept so pauseLiveMp4Download can find this task. The listener
            // runs the progress and completion steps above.
            mLiveMp4DownloadId = FileDownloader.getImpl().create(url).setPath(
                    tempFile.getAbsolutePath()).setListener(downloadListner).start();
        }
    }

    /**
     * Plays in one of two ways. If videoView is already visible, a path was set earlier, so it
     * just resumes and ignores the file argument. Otherwise it makes the view visible, sets the
     * path and starts playback.
     */
    private void play(File file) {
        UmengAnaUtil.anaActionPlay(this);
        LogUtil.i(tag, "play");
        try {
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                videoView.start();
                mVideoProgress.setVisibility(View.GONE);
                videoCoverImgV.setVisibility(View.GONE);
            } else {
                // The first play happens only if the file exists and nothing is playing. The cover
                // is hidden 200 ms later through a main-thread Handler, not at once.
                if (file.exists() && !videoView.isPlaying()) {
                    LogUtil.i(this, "play mp4");
                    mVideoProgress.setVisibility(View.GONE);

                    Handler handler = new Handler(getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoCoverImgV.setVisibility(View.GONE);
                        }
                    }, 200);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoPath(file.getAbsolutePath());
                    videoView.requestFocus();
                    videoView.start();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pauseAll pauses every task the FileDownloader instance is running, not only this
        // activity's preview and full MP4 downloads.
        FileDownloader.getImpl().pauseAll();
        // The banner refreshes itself until it is destroyed.
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a full MP4 download in progress makes the back key ask for confirmation. A preview
        // download never blocks leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mStartDownloadLiveMp4) {
                exitConfirm();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The positive slot carries the cancel label and only dismisses the dialog. The negative slot
     * carries the ok label and finishes the activity, and onDestroy then pauses the downloads.
     */
    private void exitConfirm() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.videowp_download_content);
        builder.setPositiveButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );

        builder.setNegativeButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DetailVideoWpActivity.this.finish();
                    }
                }
        );
        builder.show();

    }

    /**
     * Builds the shared link by appending the item's uuid as the id query parameter. It is used as
     * the web target in onClick's share case.
     */
    public static String createShareURL(VwBean item) {
        return "http://share.example/web/videowallpaper?id=" + item.getUuid();
    }

    /**
     * Returning true tells the media framework the error was handled, so the completion listener
     * is not called for it. The cover image is shown again over the stopped video.
     */
    class MyOnErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.e(this, "MyOnErrorListener", "what=" + what + ", extra=" + extra);

            if (videoView != null && !isToast) {
                isToast = true;
                ToastUtil.showToast(DetailVideoWpActivity.this, R.string.video_not_play);
                if (mp != null) {
                    mp.stop();
                }
                videoCoverImgV.setVisibility(View.VISIBLE);
            }

            return true;
        }
    }

    /**
     * Restarts the video when it first finishes and turns on looping. From then on the player
     * repeats by itself without calling this listener again.
     */
    class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != null) {
                mp.start();
                mp.setLooping(true);
            }
        }
    }

    private void initNativeAdView() {
        // No ad is shown unless both the phone-state and storage permissions are already granted.
        // This method never requests them.
        boolean hasDeviceId = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean hasSdPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasDeviceId || !hasSdPermission) {
            return;
        }
        // The first entry of the online sort order decides which ad source is tried first. When
        // the list is missing or empty, "gdt" is used.
        ArrayList<String> sort = IxdetroOnlineConfig.getSort(IxdetroOnlineConfig.PosType.DetailRaw);
        String firstSort = "gdt";
        if (sort != null && !sort.isEmpty()) {
            firstSort = sort.get(0);
        }

        final boolean isGdtFirst = ("gdt".equalsIgnoreCase(firstSort));
        BannerView bannerView = null;
        AdParseBean adParseBean = null;
        // The other source is tried only when the first one gives null. At most one of bannerView
        // and adParseBean ends up used.
        if (isGdtFirst) {
            bannerView = createBannerView(this);
            if (bannerView == null) {
                adParseBean = AdManager.getDetailNativeAd(this);
            }
        } else {
            adParseBean = AdManager.getDetailNativeAd(this);
            if (adParseBean == null) {
                bannerView = createBannerView(this);
            }
        }

        if (bannerView != null || adParseBean != null) {
            // The ad view is created once and reused. If AdUtil cannot create it, nothing is added
            // to the layout.
            if (mNativeAdView == null) {
                mNativeAdView = AdUtil.createDetailAdView(this);
            }
            if (mNativeAdView != null) {
                LogUtil.i(tag, "initNativeAdView mNativeAdView = " + mNativeAdView + " bannerView = " + bannerView);
                View line_bottom = new View(this);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(DeviceUtil.getDisplayW(this), DeviceUtil.dip2px(this, 7));
                line_bottom.setLayoutParams(layoutParams);
                line_bottom.setBackgroundResource(R.color.bg_content);
                if (bannerView != null) {
                    mNativeAdView.setBannerView(bannerView);
                    // Kept in a field so onDestroy can destroy the banner.
                    mBannerView = bannerView;
                } else if (adParseBean != null) {
                    mNativeAdView.setAdParseBean(adParseBean);
                }
                // The container is made visible only once an ad view is actually added.
                // onExposured is called right after adding it.
                RelativeLayout videoAdContainer = findViewById(R.id.video_ad_container);
                videoAdContainer.setVisibility(View.VISIBLE);
                videoAdContainer.addView(mNativeAdView);
                mNativeAdView.onExposured();
            }
        }
    }

    /**
     * The context must be an Activity because it is cast for the BannerView constructor. The app
     * key comes from the online config, and the position id from the "gdt" entry of the DetailRaw
     * map.
     */
    public static BannerView createBannerView(final Context ctx) {
        String gdtAppKey = IxdetroOnlineConfig.getAppkey(IxdetroOnlineConfig.AppKeyType.AppKey_GDT);
        String gdtBannerKey = "";
        final HashMap<String, String> keyMap = IxdetroOnlineConfig.getPosIdMap(IxdetroOnlineConfig.PosType.DetailRaw);
        if (keyMap != null) {
            gdtBannerKey = keyMap.get("gdt");
        }
        // An empty app key or position id is replaced with a fixed string, so the BannerView
        // constructor never receives an empty key.
        if (TextUtils.isEmpty(gdtAppKey)) {
            gdtAppKey = "YOUR_GDT_APP_ID";
        }
        if (TextUtils.isEmpty(gdtBannerKey)) {
            gdtBannerKey = "YOUR_GDT_BANNER_POS_ID";
        }
        final BannerView bv = new BannerView((Activity) ctx, ADSize.BANNER, gdtAppKey, gdtBannerKey);
        // The refresh interval is set to 30. Every listener callback only logs, and loadAD is
        // called before returning, so the caller gets a banner that is already loading.
        bv.setRefresh(30);
        bv.setADListener(new BannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtil.i(tag, "onNoAD adError = " + adError + " this = " + this);
                if (adError != null) {
                    LogUtil.i(tag, "onNoAd eCode = " + adError.getErrorCode() + " msg = " + adError.getErrorMsg());
                }
            }

            @Override
            public void onADReceiv() {
                LogUtil.i(tag, "onADReceiv = " + this);
            }

            @Override
            public void onADExposure() {
                LogUtil.i(tag, "onADExposure = " + this);
            }

            @Override
            public void onADClosed() {
                LogUtil.i(tag, "onADClosed = " + this);
            }

            @Override
            public void onADClicked() {
                LogUtil.i(tag, "onADClicked = " + this);
            }

            @Override
            public void onADLeftApplication() {
                LogUtil.i(tag, "onADLeftApplication = " + this);
            }

            @Override
            public void onADOpenOverlay() {
                LogUtil.i(tag, "onADOpenOverlay = " + this);
            }

            @Override
            public void onADCloseOverlay() {
                LogUtil.i(tag, "onADCloseOverlay = " + this);
            }
        });
        bv.loadAD();
        return bv;
    }

    /**
     * Fixed text used as the description in onClick's share call, together with the item's cover,
     * name and share URL.
     */
    public static String createShareDesc() {
        return "来自蓝星最美壁纸App\"图库宝典\"的分享";
    }
}
