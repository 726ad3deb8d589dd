/*
 * Shows a video-generation task that runs in a service, then its result and the follow-up actions.
 * The service class name comes in as a launch extra and is loaded by reflection. Every command
 * (start, cancel, connect, disconnect) goes through startService and carries a Messenger. Status
 * replies come back to GeneratorHandler on the main looper, and onStatusChanged routes them to the
 * started, progress, done or failed handlers. A status can also arrive inside a notification
 * intent. Shared flags (isServiceDone, isGenerating, isAppVisible) decide which buttons, menu
 * items, ads and dialogs appear. Once isServiceDone is set, no further intents reach the service.
 */
package app.ui2

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.aldalio.community.model.UploadParams
import com.aldalio.community.view.ProgressWheel

import app.fragment.UploadFragment
import app.purchase.ui.PurchaseBottomSheet
import app.ads.BannerAdManager
import app.ads.InterstitialAdManager
import app.ads.PaywallPresenter
import app.audio.VideoInfoDialog
import app.audio.VideoUtils
import app.base.ClassRegistry
import app.base.Prefs
import app.callback.PlaybackCallback
import app.dialog.MessageDialogBuilder
import logging.Logger
import app.login.LoginManager
import app.media2.BitmapSources
import app.media2.EdgeToEdgeHelper
import app.media2.FileUtils
import app.media2.MediaIntentHelper
import app.media2.NavigationHelper
import app.media2.PackageUtils
import premium.PremiumManager
import app.system.SystemBars
import app.video3.VideoPlayerContainer

import crashlog.CrashReporter

import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Abstract, so it is launched through a subclass. It implements PlaybackCallback (hides or shows
 * the playback overlay), LoginManager.LoginManagerProvider (hands out uploadManager) and
 * UploadFragment.UploadHost (upload status and purchase requests).
 */
abstract class VideoGeneratorActivity : AppCompatActivity(),
    PlaybackCallback,
    LoginManager.LoginManagerProvider,
    UploadFragment.UploadHost {

    private var altControlsContainer: View?                = null
    private var bannerHelper: BannerAdManager?        = null
    /**
     * Begins with TAG and gathers diagnostic text. It is passed to VideoUtils.parseVideoInfo and
     * VideoInfoDialog, and showInterstitialAd appends the visibility flag to it.
     */
    private var logBuilder: StringBuilder?         = null
    /**
     * Created lazily by showUploadSheet and returned by getLoginManager. While it is still null, a
     * RC_SIGN_IN result is consumed in onActivityResult with no effect.
     */
    private var uploadManager: LoginManager?     = null
    /**
     * Built once in requestAuth and reused on later calls, keeping the pageLocation from the first
     * call.
     */
    private var purchaseSheet: PurchaseBottomSheet? = null
    /**
     * Created only when the user is not premium at onCreate; while it is null, logAction does
     * nothing.
     */
    private var paywallPresenter: PaywallPresenter?    = null
    private var bannerContainer: ViewGroup?          = null

    private var videoPlayer: VideoPlayerContainer?    = null
    private var previewImageView: ImageView?                 = null
    private var playButton: ImageButton?                   = null
    private var progressRing: ProgressWheel?                     = null
    private var cancelButton: Button?                 = null

    private var btnReport: Button?                  = null
    private var btnUpload: Button?                  = null
    private var btnShare: Button?                  = null

    /**
     * Null until onTaskDone parses the service's output path. Play, share, info, path and upload
     * actions all read it.
     */
    private var resultUri: Uri?                      = null

    /**
     * Wraps GeneratorHandler and is put into every service intent so the service has a channel to
     * report status back.
     */
    private var messengerRef: Messenger?              = null

    // ── 상태 플래그 ───────────────────────────────────────────────────
    private var isShownInterstitialAd         = false
    /**
     * Highest numeric progress seen so far; a tick that is not above it changes nothing on screen.
     */
    private var lastProgress                  = 0
    /**
     * Set by a done or failed status, or by a finished status in a notification intent. Once true,
     * callService drops every request and the done and info menu items appear.
     */
    private var isServiceDone                 = false
    /**
     * True between onResume and onPause. It gates the interstitial ad and whether onTaskDone
     * cancels the notification.
     */
    private var isAppVisible                  = false
    /**
     * True from the started status or a rising progress tick until done or failure. While true,
     * leaving the screen first asks to confirm cancellation.
     */
    private var isGenerating                  = false
    /**
     * Persisted in Prefs under PREF_NUM_OF_VIDEO_GENERATED. It is loaded in onCreate and
     * incremented on each done status that carries an output.
     */
    private var totalVideosGenerated          = 0
    /**
     * Null when the extra is missing, empty or names a class that cannot be loaded; every send
     * helper then does nothing.
     */
    private var serviceClass: Class<*>?= null
    /**
     * Taken from the launch intent and only forwarded as UploadParams.draftPath.
     */
    private var incomingDraftPath: String?                     = null

    // ── Lifecycle ────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below, or they would all return null.
        setContentView(LayoutIds.activityVideoGenerator)
        // Kept on while generating; onTaskDone and onTaskFailed clear the flag.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        logBuilder = StringBuilder(TAG)
        Logger.debug(TAG, "onCreate() taskId:$taskId $this")

        // Service 로부터 상태를 전달받는 Messenger
        messengerRef = Messenger(GeneratorHandler(this, Looper.getMainLooper()))

        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(ViewIds2.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        progressRing  = findViewById(ViewIds2.progressWheel)
        playButton    = findViewById(ViewIds2.btnPlay)
        previewImageView  = findViewById(ViewIds2.imagePreview)
        // The player view is created in code and added to this container, starting as GONE. The !!
        // requires the layout to contain the container.
        val editOptionLayout = findViewById<ViewGroup>(ViewIds2.playerContainer)!!
        videoPlayer   = VideoPlayerContainer(this).also {
            editOptionLayout.addView(it)
        }
        videoPlayer?.visibility = View.GONE

        // 시스템 바 및 인셋 설정
        SystemBars.setup(window)
        EdgeToEdgeHelper.applyTopInsets(toolbar)
        EdgeToEdgeHelper.applyBottomInsets(editOptionLayout)


        altControlsContainer = findViewById(ViewIds2.altControls)

        // ── 버튼 초기화 ──────────────────────────────────────────────
        btnReport  = findViewById(ViewIds2.btnReport)
        btnUpload  = findViewById(ViewIds2.btnUpload)
        btnShare  = findViewById(ViewIds2.btnShare)

        // With no launch intent there is no service class or draft to read, so the screen closes
        // at once.
        val intent = getIntent() ?: run { finish(); return }
        incomingDraftPath = intent.getStringExtra(PARAM_INTENT_DRAFT_PATH)
        // Allows one interstitial attempt at the first numeric progress tick of this task.
        isShownInterstitialAd = false

        // ── progressRing 크기를 부모의 짧은 변 기준으로 설정 ───────────────────
        progressRing?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    progressRing ?.let {
                        // Runs once, when layout first gives the parent real dimensions, then
                        // removes itself so later layouts keep the size. Example: a 1080x1500
                        // parent gives 1080 × 0.7 = 756 pixels square. If the parent still
                        // measures 0, the size falls back to 500.
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val w = (it.parent as View).width
                        val h = (it.parent as View).height
                        val targetSize= w.coerceAtMost(h)
                        val size = ((targetSize * 0.7).toInt()).let { s_ -> if (s_ == 0) 500 else s_ }
                        it.layoutParams = it.layoutParams.apply {
                            width = size
                            height = size
                        }
                        Logger.debug(TAG, " width:$w height:$h")
                    }
                }
            }
        )

        // A missing Prefs instance counts as zero videos generated.
        totalVideosGenerated = Prefs.getInstance()?.getInt(PREF_NUM_OF_VIDEO_GENERATED, 0) ?: 0
        Logger.debug(TAG, "numOfGenerated:$totalVideosGenerated")

        cancelButton = findViewById(ViewIds2.btnCancel)
        bannerContainer = findViewById(ViewIds2.bannerContainer)

        // ── Service 클래스 초기화 & 알림 인텐트 확인 ──────────────
        serviceClass = intent.getStringExtra(PARAM_INTENT_SERVICE_CLASS_NAME)
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                // A failed load is logged and yields null, which closes the screen below unless a
                // notification already reported a finished task.
                try { Class.forName(it) }
                catch (e: Exception) {
                    Logger.error(TAG, "Error loading service class: ${e.message}")
                    CrashReporter.logException(e); null
                }
            }

        // May dispatch a status right away, before the connect request is sent. A finished status
        // also sets isServiceDone, which suppresses the connect and later requests.
        checkNotiIntent(intent)
        CrashReporter.log("serviceClass:$serviceClass")

        // This check must follow checkNotiIntent, which may already have set isServiceDone from a
        // notification. A finished task can still be shown without a service class; a running one
        // cannot.
        if (serviceClass == null && !isServiceDone) {
            Logger.debug(TAG, "serviceClass = null")
            CrashReporter.log(intent.toString())
            CrashReporter.logException(RuntimeException("serviceClass is null"))
            finish()
            return
        }

        // ── Service 에 연결 & 배너 광고 ─────────────────────────────
        sendConnectAction()
        // The banner manager is created for every user; for premium users the branch below only
        // hides its container.
        setupBanner()
        // The interstitial shown at the first progress tick; getInstance starts its loading.
        InterstitialAdManager.getInstance(this)

        // Premium users keep the banner slot as INVISIBLE with weight 0.5, so it still takes space
        // in the parent LinearLayout; the cast requires that parent. Other users get the paywall
        // presenter used by logAction.
        if (PremiumManager.isPremium()) {
            bannerContainer?.let { container ->
                container.visibility = View.INVISIBLE
                (container.layoutParams as LinearLayout.LayoutParams).apply {
                    weight = 0.5f
                    container.layoutParams = this
                }
            }
        } else {
            paywallPresenter = PaywallPresenter(this, TAG)
        }
    }

    override fun onStart()   { super.onStart();   Logger.debug(TAG, "onStart()") }
    override fun onResume()  {
        super.onResume()
        // Hides the playback overlay each time the screen comes back, as at the end of playback.
        onComplete()
        isAppVisible = true
        Logger.debug(TAG, "onResume()")
    }
    override fun onPause()   { super.onPause();   isAppVisible = false; Logger.debug(TAG, "onPause()") }
    /**
     * Playback is reset whenever the screen is no longer visible.
     */
    override fun onStop()    { super.onStop();    Logger.debug(TAG, "onStop()");   videoPlayer?.reset() }

    override fun onDestroy() {
        Logger.debug(TAG, "onDestroy()")
        // Goes through callService, so the disconnect is not sent once the task has finished or
        // failed.
        sendDisconnectAction()
        // Nulling the button makes the upload-work observer in onUploadStatus ignore results that
        // arrive afterwards.
        btnUpload = null
        bannerContainer?.removeAllViews()
        bannerHelper?.destroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.debug(TAG, "onSaveInstanceState()")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Logger.debug(TAG, "onRestoreInstanceState()")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        CrashReporter.log("onNewIntent()")
        Logger.debug(TAG, "onNewIntent()")
        // A notification tap while this screen exists goes through the same check. An already
        // finished task ignores it.
        checkNotiIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Sign-in results are handed to uploadManager and never reach the superclass.
        if (requestCode == RC_SIGN_IN) {
            uploadManager?.handleSignInResult(intent)
            return
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onBackPressed() {
        // While a video plays, back only stops playback; otherwise leaving may need a cancel
        // confirmation.
        if (videoPlayer?.isPlaying == true) videoPlayer?.reset() else exitWithConfirm()
    }

    // ── 옵션 메뉴 ─────────────────────────────────────────────────────

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(StringIds.LABEL_ID, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Runs again after invalidateOptionsMenu in onTaskDone, so the menu follows isServiceDone.
        // Upload starts hidden and is shown only for a finished task in the own-package build.
        if (PremiumManager.isPremium())
            menu.findItem(ViewIds2.menuRemoveAds)?.isVisible = false
        menu.findItem(ViewIds2.menuUpload)?.isVisible = false

        if (isServiceDone) {
            menu.findItem(ViewIds2.menuDone)?.isVisible = true
            menu.findItem(ViewIds2.menuInfo)?.isVisible = true
            // 소유 패키지 빌드에서만 upload 메뉴 표시
            if (isOwnPackage())
                menu.findItem(ViewIds2.menuUpload)?.isVisible = true
        } else {
            menu.findItem(ViewIds2.menuDone)?.isVisible = false
            menu.findItem(ViewIds2.menuInfo)?.isVisible = false
            menu.findItem(ViewIds2.menuShare)?.isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu items and layout buttons share one dispatcher. Every item is reported as handled,
        // including ids the dispatcher ignores.
        handleMenuAction(item.itemId)
        return true
    }

    private fun showUploadSheet(isFeedbackMode: Boolean) {
        if (uploadManager == null) uploadManager = LoginManager(this)
        // Describes the finished video for the upload fragment: the draft path, the result URI as
        // text, feedback mode, dimensions, duration and file size.
        val params = UploadParams().apply {
            draftPath      = this@VideoGeneratorActivity.incomingDraftPath
            videoPath      = resultUri.toString()
            this.isFeedbackMode = isFeedbackMode
            VideoUtils.parseVideoInfo(this@VideoGeneratorActivity, resultUri, logBuilder).let { info ->
                val size = FileUtils.getFileSize(resultUri)
                // The parsed dimensions are converted to Int for UploadParams.
                videoWidth = info.width.toInt()
                videoHeight = info.height.toInt()
                videoDuration = info.durationMs
                this.videoSize  = size
            }
        }
        UploadFragment.newInstance(params).show(supportFragmentManager, "UploadFragment")
    }

    // ── onTaskDone() 결과 처리 ──────────────────────────────────────────────────

    private fun onTaskDone(output: Any?) {
        // Set before anything else so that service calls made later, such as the disconnect in
        // onDestroy, are suppressed.
        isServiceDone = true

        // When the screen is hidden, the notification stays so the user can come back through it.
        if (isAppVisible) cancelNotification()

        playButton?.visibility = View.VISIBLE
        progressRing?.visibility    = View.GONE
        cancelButton?.visibility = View.GONE

        // A done status without output only switches the controls. There is no preview, count,
        // player binding or menu refresh.
        output?.let { path ->
            resultUri = Uri.parse(path.toString())
            Logger.debug(TAG, "onTaskDone() isVisible:$isAppVisible pOutputPath:$resultUri")

            // ── 프리뷰 이미지 표시 ──────────────────────────────────
            try {
                // Thumbnail errors are only printed, and a recycled bitmap is skipped, so the
                // result still counts without a preview.
                val frame = BitmapSources.loadThumbnail(resultUri!!, true)
                frame?.takeIf { !it.isRecycled }?.let { showPreview(it) }
            } catch (e: Exception) { e.printStackTrace() }

            // ── 생성 횟수 증가 & 저장 ──────────────────────────────
            totalVideosGenerated++
            Prefs.getInstance()?.setInt(PREF_NUM_OF_VIDEO_GENERATED, totalVideosGenerated)

            // ── 비디오 정보 바인딩 ────────────────────────────────
            val info = VideoUtils.parseVideoInfo(this, resultUri, logBuilder)

            // A result with zero width or height stops here: no player binding, rating, buttons or
            // menu refresh. It clears the same state as the normal end.
            if (info.width.toInt() == 0 || info.height.toInt() == 0) { isGenerating = false; window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); return }

            // Hands the parsed info and URI to the player so the play button can start it.
            videoPlayer?.bindVideoModel(info, resultUri)

            // The count has already been incremented, so the 1st, 11th, 21st and later results in
            // that cycle open the paywall with the label Generated.
            if (isShowPremium2()) {
                Logger.debug(TAG, "showPremium()")
                logAction("Generated")
            }

            val adContainer = findViewById<View>(ViewIds2.promoContainer)!!
            // Either the rating prompt replaces the promo area, or the share and upload buttons
            // are set up. The rating branch leaves the buttons as they were. The !! requires the
            // promo container in the layout.
            if (NavigationHelper.shouldShowRating(info.hasVideo, totalVideosGenerated)) {
                NavigationHelper.setupRatingBar(this, findViewById(ViewIds2.promptStub))
                adContainer.visibility = View.INVISIBLE
            } else {
                if (!PremiumManager.isPremium()) adContainer.visibility = View.VISIBLE
                btnReport?.visibility = View.GONE
                btnShare?.visibility = View.VISIBLE
                // Upload is offered only when isOwnPackage holds; otherwise the button stays
                // hidden.
                if (isOwnPackage()) btnUpload?.visibility = View.VISIBLE
                else                   btnUpload?.visibility = View.GONE
            }

            // Rebuilds the menu so onPrepareOptionsMenu sees isServiceDone and shows done, info
            // and possibly upload.
            invalidateOptionsMenu()
        }

        isGenerating = false
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun onTaskFailed(status: Int, output: Any?) {
        // A failure also ends the task for this screen: service calls stop and the menu shows the
        // finished items after its next rebuild.
        isServiceDone = true

        playButton?.visibility = View.GONE
        progressRing?.visibility    = View.GONE
        cancelButton?.visibility = View.GONE

        // ── 버튼 전환: 실패 상태 ──────────────────────────────────
        btnReport?.visibility  = View.VISIBLE
        btnShare?.visibility  = View.GONE
        btnUpload?.visibility = View.GONE

        isGenerating = false

        // Joins status and text with no separator. For example, status 3 with output "oom" gives
        // "code:3oom".
        val msg = buildString {
            append("code:").append(status)
            if (output is String) append(output)
        }

        // No dialog while finishing. Errors from show() are printed and swallowed. Only a reply
        // whose arg1 is BUTTON_POSITIVE sends feedback with msg.
        if (!isFinishing) {
            MessageDialogBuilder(this, StringIds2.dialogTitle, StringIds2.msgGenerateFailed, android.R.string.cancel, StringIds2.actionReport,
                Message.obtain(object : Handler() {
                    override fun handleMessage(m: Message) {
                        if (m.arg1 == DialogInterface.BUTTON_POSITIVE)
                            NavigationHelper.sendFeedback(this@VideoGeneratorActivity, msg)
                    }
                })).apply {
                try { show() } catch (e: Exception) { e.printStackTrace() }
            }
        }
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    // ── 진행 상태 처리 ───────────────────────────

    private fun onTaskProgress(progress: Int, status: Any?) {
        // A non-null status switches the ring to indeterminate spinning with the status as its
        // text, without touching lastProgress.
        if (status != null) {
            if (progressRing?.isSpinning() != true) progressRing?.spin()
            progressRing?.setText(status.toString())
        } else {
            // A null status means a numeric tick. The interstitial is tried once per task; the
            // flag is cleared in onCreate and startTask. If the screen is hidden at that first
            // tick, the ad is skipped for the whole task.
            if (!isShownInterstitialAd) {
                isShownInterstitialAd = true
                showInterstitialAd()
                Logger.debug(TAG, "onTaskProcess() showInterstitialAd() ")
            }

            // Progress only moves forward: after 40, a tick of 35 is ignored. The first rising
            // tick stops the preparing spinner and shows the cancel button.
            if (progress > lastProgress) {
                if (progressRing?.isSpinning() == true) progressRing?.stopSpinning()
                lastProgress = progress

                progressRing?.visibility  = View.VISIBLE
                playButton?.visibility  = View.GONE
                cancelButton?.visibility = View.VISIBLE
                // The ring takes degrees: 50 percent gives 1 × 50 / 100 × 360 = 180.
                progressRing?.setProgress((1f * progress / 100 * 360).toInt())
                progressRing?.setText("$progress%")
                isGenerating = true
            }
        }
    }

    /**
     * The attempt counts even when the screen is hidden, because the caller has already set the
     * flag.
     */
    private fun showInterstitialAd() {
        logBuilder?.append(" showInterstitialAd()" + isAppVisible)
        if (isAppVisible)
            InterstitialAdManager.showInterstitialAd(this)
    }

    // ── onTaskStarted() 결과 처리 ────────────────────────────────────────────────

    private fun onTaskStarted() {
        // The service has accepted the task. The ring spins with the preparing text until numeric
        // progress arrives.
        progressRing?.spin()
        progressRing?.setText(getString(StringIds2.msgPreparing))
        progressRing?.visibility  = View.VISIBLE
        playButton?.visibility  = View.GONE
        cancelButton?.visibility = View.VISIBLE
        isGenerating = true
    }

    // ── onDoneRequested() ────────────────────────────────────────

    override fun onDoneRequested() {
        // Brings the home activity to the front and clears the activities above it. The
        // SplashScreen extra carries the community activity class.
        val intent = Intent(this, ClassRegistry.homeActivityClass).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("SplashScreen", ClassRegistry.communityActivityClass)
        }
        startActivity(intent)
    }

    // ── Upload Callbacks ────────────────────────────────────────

    override fun onUploadStatus(status: Int, workId: UUID) {
        // Status 0 disables the button until the WorkManager job finishes. Status 1 turns it
        // straight into a done button. Any other value re-enables it.
        Logger.debug(TAG, "onUpload() status:$status workId:$workId")
        when (status) {
            0 -> {
                btnUpload?.isEnabled = false
                // 업로드 작업이 끝날 때까지 버튼을 비활성화한다
                WorkManager.getInstance(this).getWorkInfoByIdLiveData(workId)
                    .observe(this) { workInfo ->
                        workInfo?.takeIf { btnUpload != null }?.state
                            ?.takeIf { it.isFinished }
                            ?.let { s ->
                                Logger.debug(TAG, "onUpload() state:$s")
                                // Success turns the button into a done action that goes home. Any
                                // other finished state (failed or cancelled) only re-enables it.
                                // The observer is bound to this activity's lifecycle.
                                if (s == WorkInfo.State.SUCCEEDED) {
                                    btnUpload?.isEnabled = true
                                    btnUpload?.setText(StringIds2.actionDone)
                                    btnUpload?.setOnClickListener { onDoneRequested() }
                                } else {
                                    btnUpload?.isEnabled = true
                                }
                            }
                    }
            }
            1 -> {
                btnUpload?.isEnabled    = true
                btnUpload?.visibility   = View.VISIBLE
                btnUpload?.setText(StringIds2.actionDone)
                btnUpload?.setOnClickListener { onDoneRequested() }
            }
            else -> btnUpload?.isEnabled = true
        }
    }

    // ── 알림에서 진입한 인텐트 확인 ───────────────────────────────────────────────
    private fun checkNotiIntent(intent: Intent) {
        // Both extras default to "not from a notification" and STATUS_NONE, so an ordinary launch
        // changes nothing here.
        val isFromNoti = intent.getBooleanExtra(PARAM_INTENT_FROM_NOTI, false)
        val notiStatus = intent.getIntExtra(PARAM_INTENT_SERVICE_STATUS, STATUS_NONE)

        Logger.debug(TAG, "checkNotiIntent() isFromNoti:$isFromNoti notiStatus:$notiStatus")
        CrashReporter.log(" isFromNoti:$isFromNoti")
        CrashReporter.log(" notiStatus:$notiStatus")

        // Acts only for a notification intent that carries a status, while the task is not yet
        // finished for this screen.
        if (isFromNoti && notiStatus != STATUS_NONE && !isServiceDone) {
            // Every status except STATUS_PROGRESS counts as finished, failure codes included. From
            // then on callService sends no intent to the service.
            isServiceDone = notiStatus != STATUS_PROGRESS
            // The progress is always passed as 0, and the output path comes from
            // PARAM_INTENT_OUT_PATH.
            onStatusChanged(notiStatus, 0, intent.getStringExtra(PARAM_INTENT_OUT_PATH))
        }
    }

    // ── 유틸리티 메서드 ──────────────────────────────────────────────

    private fun setupBanner() {
        // Looks up the same container as bannerContainer; the third argument is passed as false.
        bannerHelper = BannerAdManager(this,
            findViewById(ViewIds2.bannerContainer), false)
    }
    /** 프리미엄이 아니고 전면 광고가 표시 중이 아닐 때, 생성 횟수가 10회 주기의 첫 번째이면 true */
    private fun isShowPremium2(): Boolean {
        Logger.debug(TAG, "isShowPremium() isInterstitialAdShown:$isShownInterstitialAd, " +
                "isShowingFullScreen:${InterstitialAdManager.isShowingFullScreen()} " +
                "numOfGenerated:$totalVideosGenerated")
        // The interstitial must not be on screen at that moment, so a paywall never opens over a
        // full-screen ad.
        return !PremiumManager.isPremium()
                && !InterstitialAdManager.isShowingFullScreen()
                && (totalVideosGenerated % 10 == 1)
    }

    private fun logAction(label: String) {
        // Does nothing when paywallPresenter is null, which is the case when the user was premium
        // at onCreate.
        paywallPresenter?.showPaywall(label)
    }

    /**
     * Requires both the collage service class and a fixed application package name.
     */
    private fun isOwnPackage(): Boolean =
        serviceClass == ClassRegistry.collageVideoServiceClass && "com.brivovia.videocollage" == PackageUtils.getPackageInfo(this).packageName

    /**
     * The default grants read access to the intent's URI. startTask adds the same flag before
     * calling this, so an override that skips super still grants read access.
     */
    protected open fun addIntentFlags(intent: Intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    private fun abortToHome() {
        Logger.debug(TAG, "abortToHome()")
        // While generating, leaving needs a positive confirmation. The cancel request is sent
        // before the result is set and the screen finishes.
        if (isGenerating) {
            val msg = Message.obtain(object : Handler() {
                override fun handleMessage(m: Message) {
                    if (m.arg1 != DialogInterface.BUTTON_POSITIVE) return
                    sendCancelAction()
                    val doneIntent = Intent().apply { putExtra(INTENT_DONE_TO_FINISH, true) }
                    setResult(RESULT_OK, doneIntent)
                    finish()
                }
            })
            MessageDialogBuilder(this, StringIds2.dialogTitle, StringIds2.msgCancelConfirm,
                android.R.string.cancel, android.R.string.ok, msg).show()
        } else {
            // Returns RESULT_OK with INTENT_DONE_TO_FINISH set to true to the caller that started
            // this activity for a result.
            val doneIntent = Intent().apply { putExtra(INTENT_DONE_TO_FINISH, true) }
            setResult(RESULT_OK, doneIntent)
            finish()
        }
    }

    /** 생성 중이면 취소 확인 후 종료, 아니면 기본 뒤로가기 */
    private fun exitWithConfirm() {
        // Unlike abortToHome, this path sets no result when it finishes.
        if (isGenerating) {
            val msg = Message.obtain(object : Handler() {
                override fun handleMessage(m: Message) {
                    if (m.arg1 == DialogInterface.BUTTON_POSITIVE) {
                        sendCancelAction()
                        finish()
                    }
                }
            })
            MessageDialogBuilder(this, StringIds2.dialogTitle, StringIds2.msgCancelConfirm,
                android.R.string.cancel, android.R.string.ok, msg).show()
        } else {
            // Not generating, so plain back handling applies.
            super.onBackPressed()
        }
    }

    /**
     * Opened by the cancel button. Its "go home" choice sends the app to the launcher without
     * cancelling the task, and the positive button only dismisses the dialog.
     */
    private fun showExitDialog() {
        MaterialAlertDialogBuilder(this, ColorIds.DIALOG_THEME).apply {
            setTitle(StringIds2.dialogTitle)
            setMessage(StringIds2.msgExitConfirm)
            setNegativeButton(StringIds2.actionGoHome) { _, _ ->
                try { startActivity(Intent(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_HOME)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }) } catch (e: Exception) {
                    e.printStackTrace(); CrashReporter.logException(e)
                }
            }
            setPositiveButton(android.R.string.cancel) { d, _ -> d.dismiss() }
            show()
        }
    }

    /** 레이아웃 버튼 클릭 — 메뉴와 같은 동작으로 처리 */
    fun onBtnClick(v: View) {
        // Public so the layout can bind it as a click handler; the view id selects the action.
        handleMenuAction(v.id)
    }

    /**
     * Ids not listed below are ignored.
     */
    private fun handleMenuAction(actionId: Int) {
        when (actionId) {
            // The notification is cleared first, because the result is now being viewed here.
            ViewIds2.btnPlay -> { cancelNotification(); videoPlayer?.playVideo(resultUri) }
            ViewIds2.btnCancel   -> showExitDialog()
            ViewIds2.menuDone   -> abortToHome()
            android.R.id.home        -> exitWithConfirm()
            // Shows the saved path of the result, centred on screen.
            ViewIds2.actionShowPath   -> Toast.makeText(this, getString(StringIds2.msgSavedPath, resultUri), Toast.LENGTH_SHORT)
                .also { it.setGravity(Gravity.CENTER, 0, 0); it.show() }
            ViewIds2.menuInfo      -> VideoInfoDialog.showVideoInfo(this, resultUri, logBuilder)
            ViewIds2.btnUpload,
            ViewIds2.menuUpload   -> showUploadSheet(isFeedbackMode = false)
            ViewIds2.btnReport        -> showUploadSheet(isFeedbackMode = true)
            ViewIds2.menuShare,
            ViewIds2.btnShare          -> MediaIntentHelper.sharePhoto(this, resultUri!!, "video/*")
            ViewIds2.menuRemoveAds,
            ViewIds2.btnRemoveAds          -> logAction("Button")
        }
    }

    /**
     * Like the other senders, it does nothing without a service class, and nothing reaches the
     * service once isServiceDone is set.
     */
    private fun sendCancelAction() {
        serviceClass?.let { cls ->
            callService(Intent(this, cls).apply {
                putExtra(INTENT_MESSENGER, messengerRef)
                action = ACTION_CANCEL
            })
        }
    }

    private fun sendConnectAction() {
        serviceClass?.let { cls ->
            callService(Intent(this, cls).apply {
                putExtra(INTENT_MESSENGER, messengerRef)
                action = ACTION_CONNECT
            })
        }
    }

    private fun sendDisconnectAction() {
        serviceClass?.let { cls ->
            callService(Intent(this, cls).apply {
                putExtra(INTENT_MESSENGER, messengerRef)
                action = ACTION_DISCONNECT
            })
        }
    }

    /**
     * The start intent takes the launch intent's data URI, with read permission and any flags a
     * subclass adds. The interstitial flag is reset so the new task may show one ad.
     */
    private fun startTask() {
        Logger.debug(TAG, "startTask()")
        serviceClass?.let { cls ->
            isShownInterstitialAd = false
            val intent = Intent(this, cls).apply {
                fillIn(getIntent(), Intent.FILL_IN_DATA)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addIntentFlags(this)
                action = ACTION_START
            }
            callService(intent)
        }
    }

    /**
     * The single gate for service intents. startService failures are printed and reported rather
     * than thrown.
     */
    private fun callService(intent: Intent) {
        Logger.debug(TAG, "callService() isServiceDone:$isServiceDone")
        if (!isServiceDone) {
            try { startService(intent) }
            catch (e: Exception) { e.printStackTrace(); CrashReporter.logException(e) }
        }
    }

    /**
     * Removes the notification posted under NOTIFICATION_ID.
     */
    private fun cancelNotification() {
        (getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager).cancel(NOTIFICATION_ID)
    }

    /**
     * Waits for the parent FrameLayout to be laid out, then fits the preview inside 95% of it
     * while keeping the aspect ratio. Example: a 1000x800 frame and a 1920x1080 bitmap give a
     * ratio of 1.78; 950 / 1.78 = 534 fits under 760, so the preview is 950x534.
     */
    private fun showPreview(bitmap: Bitmap) {
        previewImageView?.apply {
            val ratio = bitmap.width.toFloat() / bitmap.height
            val frame = parent as FrameLayout
            if (frame.width == 0 || frame.height == 0) {
                frame.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            frame.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            showPreview(bitmap)
                        }
                    }
                )
                return
            }
            val maxW = (frame.width * 0.95).toInt()
            val maxH = (frame.height * 0.95).toInt()
            val lp = layoutParams
            if (maxW / ratio <= maxH) { lp.width = maxW; lp.height = (maxW / ratio).toInt() }
            else { lp.height = maxH; lp.width = (maxH * ratio).toInt() }
            layoutParams = lp
            visibility = View.VISIBLE
            setImageBitmap(bitmap)
        }
    }

    // ── UploadFragment.UploadHost ────────────────────────────────────────────────

    /**
     * 결제 시트(PurchaseBottomSheet)를 표시한다.
     * - force=true  : 노출 가능 여부 확인 없이 표시
     * - force=false : 현재 화면이 노출 대상일 때만 표시
     */
    override fun requestAuth(force: Boolean, pageLocation: String) {
        // Premium users never see the purchase sheet.
        if (PremiumManager.isPremium()) return

        if (purchaseSheet == null) {
            purchaseSheet =
                PurchaseBottomSheet.Factory.newInstance(pageLocation, getString(StringIds2.purchaseTitle))
        }

        val shouldShowPurchase = if (force) {
            true
        } else {
            // Eligibility is checked by the simple name of the concrete subclass running this
            // screen.
            PurchaseBottomSheet.Factory.isEligibleForShow(this::class.java.simpleName)
        }

        // Skips showing when the sheet is already added, so repeated requests do not stack sheets.
        if (shouldShowPurchase &&
            purchaseSheet?.isAdded == false) {
            purchaseSheet?.show(supportFragmentManager, "purchaseSheet")
        }
    }

    // ── PlaybackCallback ────────────────────────────────────────────

    override fun onComplete()  { findViewById<View>(ViewIds2.playbackOverlay)?.visibility = View.GONE }
    /**
     * Shows the overlay again; onComplete hides it, and onResume also calls onComplete.
     */
    override fun onRelease()   { findViewById<View>(ViewIds2.playbackOverlay)?.visibility = View.VISIBLE }

    // ── LoginManager.LoginManagerProvider ─────────────────────────

    override fun getLoginManager(): LoginManager? = uploadManager

    // ── 상태 변경 디스패처 ────────────────────────────────────────────

    fun onStatusChanged(status: Int, progress: Int, output: Any?) {
        // Progress ticks are not logged, so the logs stay free of per-tick entries.
        if (status != STATUS_PROGRESS) {
            Logger.debug(TAG, "onStatusChanged() status:$status progress:$progress")
            CrashReporter.log("onStatusChanged:$status")
        }

        when (status) {
            // A START status makes this activity send ACTION_START with its launch data to the
            // service.
            STATUS_START    -> onStartRequested()
            STATUS_STARTED  -> onTaskStarted()
            STATUS_PROGRESS -> onTaskProgress(progress, output)
            STATUS_DONE     -> onTaskDone(output)
            else            -> onTaskFailed(status, output)
        }
    }

    /**
     * Kept separate so the start reaction has its own entry point in the dispatcher.
     */
    private fun onStartRequested() {
        startTask()
    }

    // ── Messenger 핸들러 ──────────────────────────────────────────────

    private class GeneratorHandler(activity: VideoGeneratorActivity, looper: Looper)
        : Handler(looper) {
        /**
         * Holds the activity weakly, so messages that arrive after it is gone are dropped rather
         * than keeping it alive.
         */
        private val ref = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            // Reads what as the status, arg1 as the progress and obj as the output.
            ref.get()?.onStatusChanged(msg.what, msg.arg1, msg.obj)
        }
    }

    companion object {
        private const val TAG                          = "VideoGenerator"
        /**
         * Result extra set by abortToHome when the screen closes after a task.
         */
        private const val INTENT_DONE_TO_FINISH        = "INTENT_DONE_TO_FINISH"
        private const val INTENT_MESSENGER             = "INTENT_MESSENGER"
        /**
         * Launch-intent extras read in onCreate and checkNotiIntent.
         */
        private const val PARAM_INTENT_DRAFT_PATH      = "INTENT_DRAFT_PATH"
        private const val PARAM_INTENT_SERVICE_CLASS_NAME = "INTENT_SERVICE_CLASS_NAME"
        private const val PARAM_INTENT_FROM_NOTI       = "INTENT_FROM_NOTI"
        private const val PARAM_INTENT_SERVICE_STATUS  = "INTENT_SERVICE_STATUS"
        private const val PARAM_INTENT_OUT_PATH        = "INTENT_OUT_PATH"
        /**
         * Prefs key for the persisted count of generated videos.
         */
        private const val PREF_NUM_OF_VIDEO_GENERATED  = "PREF_NUM_OF_VIDEO_GENERATED"

        /**
         * Actions set on the intents sent to the service class.
         */
        private const val ACTION_START                 = "ACTION_START"
        private const val ACTION_CANCEL                = "ACTION_CANCEL"
        private const val ACTION_CONNECT               = "ACTION_CONNECT"
        private const val ACTION_DISCONNECT            = "ACTION_DISCONNECT"

        // Service 가 Messenger 로 보내는 상태 코드
        private const val STATUS_START                 = 0
        private const val STATUS_STARTED               = 1
        private const val STATUS_PROGRESS              = 2
        /**
         * Codes 3 and 4, and any other code not listed here, reach onTaskFailed in
         * onStatusChanged.
         */
        private const val STATUS_DONE                  = 5
        /**
         * This is only the default for a missing status extra. checkNotiIntent ignores the intent
         * when it sees this value.
         */
        private const val STATUS_NONE                  = 100

        /**
         * Fixed id passed to NotificationManager.cancel.
         */
        private const val NOTIFICATION_ID              = 123
        /**
         * Request code matched in onActivityResult to hand sign-in results to uploadManager.
         */
        private const val RC_SIGN_IN                   = 1231
    }
}
