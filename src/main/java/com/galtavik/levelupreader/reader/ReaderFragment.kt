/*
 * Hosts an e-book reader screen: it reads its launch values from the fragment arguments, takes a
 * publication from the view model's flow and loads it into the reading engine as EPUB or PDF.
 * After loading, it opens the reader view at a saved coordinate or at the start, and for EPUB with
 * media overlays it attaches a synced audio player. View model flows decide which layout state is
 * shown, the menu labels and the volume slider. Listeners on the reader view and the player update
 * the buttons and switch between reading and listening records, which are collected in a list and
 * sent in batches. initContent must run before anything touches readerView, and callbacks use
 * _binding? because they can fire after the view is gone.
 */
package com.galtavik.levelupreader.reader

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.telnetro.core.base.Length
import com.telnetro.core.base.LengthUnit
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.locator.SimpleLocatorData
import com.telnetro.core.publication.base.PublicationType
import com.telnetro.readingsystem.base.EpubRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.EpubReaderPublication
import com.telnetro.readingsystem.base.PdfRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.ReaderPublication
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.ReaderViewGestureType
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.ReadingSystemEngine
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import com.telnetro.readingsystem.base.TransformData
import com.telnetro.readingsystem.base.VisiblePageData
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationOptions
import com.telnetro.readingsystem.formatadapter.pdf.PdfReaderPublicationOptions
import com.telnetro.readingsystem.listener.OnActiveTransformChangedListener
import com.telnetro.readingsystem.listener.OnSyncMediaPlayerEventListener
import com.telnetro.readingsystem.listener.OnVisibleContentChangedListener
import com.telnetro.readingsystem.renderer.FlipBookRendererOptions
import com.telnetro.readingsystem.renderer.SinglePageSwipeRendererOptions
import com.telnetro.core.publication.pdf.PdfPublicationOptions
import com.google.android.material.snackbar.Snackbar
import com.galtavik.levelupreader.TelnetroAndroidModule
import com.galtavik.levelupreader.R
import com.galtavik.levelupreader.databinding.FragmentReaderBinding
import com.galtavik.levelupreader.reader.data.ReaderActivityType
import com.galtavik.levelupreader.reader.data.ReaderUserActivity
import com.galtavik.levelupreader.reader.data.SelectFileContract
import java.io.IOException
import java.io.Serializable
import java.net.URL
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Built through newInstance, so every value the getters below read sits in the arguments bundle;
 * each getter reads the bundle again on every access.
 */
class ReaderFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; flows and engine callbacks can outlive the
     * view, which is why they go through the nullable field.
     */
    private var _binding: FragmentReaderBinding? = null
    /**
     * Taken from the layout's reader content view in initContent; lateinit, so any use before that
     * call throws.
     */
    private lateinit var readingEngine: ReadingSystemEngine
    /**
     * The open tracking record, whose endTime is still null; null when nothing is being tracked,
     * for example after syncActivityTime has flushed it.
     */
    private var currentActivity: ReaderUserActivity? = null

    /**
     * Set in initContent from the engine; atBegin and atEnd read it, so they are only valid after
     * that call.
     */
    internal lateinit var readerView: ReaderView
    /**
     * Kept so renderUpdate can detach the old renderer before attaching a new one, leaving only
     * one attached at a time.
     */
    private var renderer: Renderer? = null
    /**
     * True from trackListening until trackReading; becomeActive reads it to pick the type of the
     * record it opens.
     */
    private var listening = false
    /**
     * Toggled by the zoom button and then overwritten by transformChangedListener from the real
     * scale, so it follows what the view actually shows.
     */
    private var zoomLevelHight: Boolean = false
    /**
     * Holds the handler that posts the 60-second callback in trackListening; trackReading removes
     * its pending callbacks.
     */
    private var minuteTimeoutTask: Handler? = null
    /**
     * Set true by the delayed task 60000 ms after a listening session starts; nothing in this
     * class sets it back to false. While it is false, syncActivityTime drops listening records and
     * trackReading drops the record it ends.
     */
    private var allowTrackListening = false
    /**
     * Last range reported by the reader view; closeAction builds the close selector from it.
     */
    private var currentLocation: SimpleLocatorData? = null
    /**
     * Set when a publication finishes loading and consumed by the next visible-range change, which
     * decides whether the progress dialog appears.
     */
    private var loading = false

    /**
     * Created lazily with a factory fed from the arguments; first access needs an attached
     * fragment because of requireContext.
     */
    private val viewModel: ReaderViewModel by viewModels {
        ReaderViewModelFactory(
            requireContext(),
            bookId,
            url,
            bookPhonic,
            isDownloaded,
            inFavorites,
        )
    }

    /**
     * Finished records waiting to be sent; syncActivityTime sends the whole list and empties it.
     */
    private val activities = mutableListOf<ReaderUserActivity>()

    /**
     * Non-null view of _binding; throws outside the view's lifetime.
     */
    private val binding get() = _binding!!

    private val isTablet get() = resources.getBoolean(R.bool.is_tablet)

    /**
     * A missing string argument throws IllegalStateException on each read, not only at creation.
     */
    private val bookId: String
        get() = arguments?.getString("EXTRA_ID")
            ?: throw IllegalStateException("Id should be provided from activity to ReaderFragment!")

    private val url: String
        get() = arguments?.getString("EXTRA_URL")
            ?: throw IllegalStateException("Url should be provided from activity to ReaderFragment!")

    /**
     * Bundle.getBoolean returns false for an absent key, so the elvis branch runs only when
     * arguments itself is null; the same holds for the other Boolean getters.
     */
    private val isDownloaded: Boolean
        get() = arguments?.getBoolean("EXTRA_IS_DOWNLOADED")
            ?: throw IllegalStateException("Param isDownloaded should be provided from activity to ReaderFragment!")

    private val inFavorites: Boolean
        get() = arguments?.getBoolean("EXTRA_IS_FAVORITES")
            ?: throw IllegalStateException("Param inFavorites should be provided from activity to ReaderFragment!")

    private val allowAudio: Boolean
        get() = arguments?.getBoolean("EXTRA_ALLOW_AUDIO")
            ?: throw IllegalStateException("Param allowAudio should be provided from activity to ReaderFragment!")

    private val bookType: String
        get() = arguments?.getString("EXTRA_BOOK_TYPE")
            ?: throw IllegalStateException("Param bookType should be provided from activity to ReaderFragment!")

    private val bookName: String
        get() = arguments?.getString("EXTRA_BOOK_NAME")
            ?: throw IllegalStateException("Param bookName should be provided from activity to ReaderFragment!")


    private val bookImage: String
        get() = arguments?.getString("EXTRA_BOOK_IMAGE")
            ?: throw IllegalStateException("Param bookImage should be provided from activity to ReaderFragment!")

    private val bookPhonic: Boolean
        get() = arguments?.getBoolean("EXTRA_BOOK_PHONIC")
            ?: throw IllegalStateException("Param bookPhonic should be provided from activity to ReaderFragment!")

    /**
     * From API 33 the typed getSerializable overload is used with HashMap as the class; older
     * releases fall back to the untyped one.
     */
    private val translations: Serializable
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(
                "EXTRA_TRANSLATIONS",
                HashMap::class.java
            )
                ?: throw IllegalStateException("Param translations should be provided from activity to ReaderFragment!")
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("EXTRA_TRANSLATIONS")
                ?: throw IllegalStateException("Param translations should be provided from activity to ReaderFragment!")
        }

    /**
     * Casts the map to String keys and values and applies !!, so a key absent from translations,
     * such as a missing "REMOVE_BOOK", throws NullPointerException.
     */
    private fun getTranslation(key: String) = (translations as HashMap<String, String>)[key]!!

    /**
     * Null means no saved position, and onPublicationLoaded then opens the book at the start.
     */
    private val progressCoordinate: String?
        get() = arguments?.getString("EXTRA_PROGRESS_COORDINATE")

    private val progressQuiz: Boolean
        get() = arguments?.getBoolean("EXTRA_PROGRESS_QUIZ", false) ?: false

    private val atBegin: Boolean
        get() = readerView.atStart

    private val atEnd: Boolean
        get() = readerView.atEnd

    /**
     * Registered in onPublicationLoaded; page-level changes are ignored and only the visible range
     * is used.
     */
    private val contentChangedListener = object : OnVisibleContentChangedListener {
        override fun onVisiblePagesChanged(visiblePages: MutableList<VisiblePageData>) {
        }

        // Stores the range, enables prev or next only when the reader is not at that edge, and at
        // the end of the book closes tracking and shows the finish button.
        override fun onVisibleRangeChanged(visibleRange: SimpleLocatorData?) {
            currentLocation = visibleRange
            _binding?.let {
                it.flipPagePrev.isEnabled = !atBegin
                it.flipPageNext.isEnabled = !atEnd
                when (atEnd) {
                    true -> {
                        // Records are flushed before pausing; the pause then fires onPaused, whose
                        // trackReading returns early at the end, so no new record opens.
                        syncActivityTime()
                        syncMediaPlayer?.pause()
                        listening = false
                        it.readFinished.visibility = View.VISIBLE
                    }
                    false -> {
                        // A record is opened here only when none is running and a real range was
                        // reported.
                        if (currentActivity == null && visibleRange != null) {
                            becomeActive()
                        }
                        // INVISIBLE keeps the button's layout space, unlike GONE.
                        it.readFinished.visibility = View.INVISIBLE
                    }
                }
            }
            // Runs on every range change, but only the first change after a load can show the
            // dialog, because it clears loading.
            checkProgressDialogRequired()
        }
    }

    /**
     * A scale above 1, such as 2.0 after zooming in, shows the zoom-out icon; 1.0 or less shows
     * zoom-in.
     */
    private val transformChangedListener = object : OnActiveTransformChangedListener {
        override fun onActiveTransformChanged(transformData: TransformData?) {
            if (transformData == null) {
                return
            }
            if (transformData.scale > 1) {
                _binding?.zoomButton?.setImageResource(R.drawable.ic_zoom_out)
                zoomLevelHight = true
            } else {
                _binding?.zoomButton?.setImageResource(R.drawable.ic_zoom_in)
                zoomLevelHight = false
            }
        }
    }

    private val syncMediaPlayerContentChangedListener = object : OnSyncMediaPlayerEventListener {
        override fun onTimelinePositionChanged(
            timelinePositionData: SyncMediaTimelinePositionData,
            approximateElapsedTimeMs: Int,
        ) {
        }

        override fun onReaderViewSynchronizationStateChanged(
            state: SyncMediaReaderViewSynchronizationStateData,
        ) {
            // Media buttons are enabled only when the visible range spans different segments. For
            // example, a start in segment 3 and an end in segment 5 enable them, while both in
            // segment 4 disables them and also hides the slider.
            if (state.visibleTimelineRange.start.segmentIndex != state.visibleTimelineRange.end.segmentIndex) {
                enableMediaButtons()
            } else {
                disableMediaButtons()
            }
        }

        // Ends the current record and starts a listening record before the icon changes to pause.
        override fun onPlay() {
            trackListening()
            _binding?.playButton?.setImageResource(R.drawable.ic_pause)
        }

        // Switches tracking back to a reading record.
        override fun onPaused() {
            trackReading()
            _binding?.playButton?.setImageResource(R.drawable.ic_play)
        }

        override fun onSeeking(event: SyncMediaEngineEventData) {}

        override fun onSeeked(event: SyncMediaEngineEventData) {}

        override fun onReady() {}

        override fun onError(event: SyncMediaErrorEngineEventData) {}

        override fun onSegmentActive(event: SyncMediaSegmentActiveEngineEventData) {}

        override fun onSegmentDurationChanged(event: SyncMediaSegmentDurationChangedEngineEventData) {}

        override fun onWaiting(event: SyncMediaWaitingEngineEventData) {}

        override fun onEndReached() {}

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment attaches the returned root itself.
        _binding = FragmentReaderBinding.inflate(inflater)
        return binding.root
    }

    /**
     * initContent assigns readerView before any flow collector is launched, since the UI-state
     * handlers call into it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMenu()
        initBottomAppBar()
        initContent()
        initViewModelStates()
        initProgressView()
        // Any tap on the content hides the volume slider; on tablets nothing more happens, while
        // on phones the tap goes on to the view model.
        _binding?.contentView?.setOnClickListener {
            resetVolumeSlider()
            if (isTablet) {
                return@setOnClickListener
            }
            Log.d(TAG, "onViewCreated: on content clicked")
            viewModel.onReaderContentClicked()
        }

        // catch sits below onEach, so it also logs failures inside onEach, and that ends
        // collection of this flow. The same holds for the other flows collected here.
        viewModel.errors
            .onEach { showMessage(it.message ?: it.toString()) }
            .catch { errorsFlowErrorLog(it) }
            .launchIn(lifecycleScope)

        // Each UI state hides the volume slider first, then applies its own layout.
        viewModel.readerUIState
            .onEach {
                Log.d(TAG, "Received ReaderUiState: $it")
                resetVolumeSlider()
                when (it) {
                    ReaderUIState.Fullscreen -> showFullScreen()
                    ReaderUIState.Content -> showContent()
                    ReaderUIState.Phonic -> showContentPhonic()
                    ReaderUIState.Menu -> showMenu()
                }
            }
            .catch { readerUiStateErrorLog(it) }
            .launchIn(lifecycleScope)

        viewModel.isFavoritesState
            .onEach { updateFavoritesItem(it) }
            .catch { favoritesErrorLog(it) }
            .launchIn(lifecycleScope)

        viewModel.isDownloadedState
            .onEach { updateDownloadedItem(it) }
            .catch { downloadedErrorLog(it) }
            .launchIn(lifecycleScope)

        // Called after all collectors are launched, so the states it produces have listeners.
        viewModel.prepareBars()
    }

    override fun onPause() {
        super.onPause()
        // Flushes open and pending records whenever the fragment leaves the foreground.
        syncActivityTime()
    }

    override fun onResume() {
        super.onResume()
        // Opens a new record on each resume; becomeActive does nothing at the end of the book.
        becomeActive()
    }

    /**
     * Both label and icon follow the flag, with the labels taken from the translations map.
     */
    private fun updateDownloadedItem(isDownloaded: Boolean) {
        _binding?.let {
            it.menu.downloadItemTitle.text =
                if (isDownloaded) getTranslation("REMOVE_BOOK")
                else getTranslation("DOWNLOAD_BOOK")
            val icon = if (isDownloaded) R.drawable.ic_remove else R.drawable.ic_download
            it.menu.downloadItemIcon.setImageResource(icon)
        }
    }

    private fun updateFavoritesItem(inFavorites: Boolean) {
        _binding?.let {
            it.menu.favouriteItemTitle.text =
                if (inFavorites) getTranslation("REMOVE_FROM_FAVORITES")
                else getTranslation("ADD_TO_FAVORITES")
            val icon = if (inFavorites) R.drawable.ic_remove_favorite else R.drawable.ic_favorite
            it.menu.favouriteItemIcon.setImageResource(icon)
        }
    }

    private fun updateBookshelfItem() {
        _binding?.let { it.menu.bookshelfItemTitle.text = getTranslation("BACK_TO_BOOKSHELF") }
    }

    /**
     * Builds "sourceUrl#firstSelector". For example, a location with source "ch1.xhtml" and no
     * selectors makes first() throw, so an empty part is used, giving "ch1.xhtml#". Without a
     * location, null is passed instead.
     */
    private fun closeAction() {
        val selector = (currentLocation?.sourceUrl + "#" + (try {
            currentLocation!!.selectors.first()
        } catch (e: Throwable) {
            null
        } ?: "")).let {
            if (currentLocation != null) it else null
        }
        viewModel.onCloseButtonPressed(selector, progressQuiz)
    }

    private fun initMenu() {
        // Labels start from the launch arguments; the view model flows then keep them current.
        updateDownloadedItem(isDownloaded)
        updateFavoritesItem(inFavorites)
        updateBookshelfItem()
        _binding?.let {
            // Records are flushed and the reader torn down before the activity finishes and the
            // close is reported; the close button follows the same sequence.
            it.menu.bookshelfItem.setOnClickListener {
                syncActivityTime()
                cleanUpReader()
                activity?.finish()
                closeAction()
            }
            it.menu.favouriteItem.setOnClickListener {
                viewModel.onFavouriteButtonPressed()
            }
            it.menu.downloadItem.setOnClickListener {
                viewModel.onDownloadButtonPressed()
            }
            it.topAppBar.closeButton.setOnClickListener {
                syncActivityTime()
                cleanUpReader()
                activity?.finish()
                closeAction()
            }
            it.topAppBar.menuButton.setOnClickListener {
                viewModel.onMenuClicked()
            }
        }
    }

    /**
     * Does nothing at the end of the book. The 60-second timer is cancelled, and the record being
     * ended is kept only when allowTrackListening is already true.
     */
    private fun trackReading() {
        if (atEnd) {
            return
        }
        minuteTimeoutTask?.removeCallbacksAndMessages(null)
        val activity = currentActivity
        if (activity != null && allowTrackListening) {
            activities.add(activity.copy(endTime = Date()))
        }
        currentActivity = ReaderUserActivity(
            bookIdNumber = bookId,
            beginTime = Date(),
            endTime = null,
            type = ReaderActivityType.reading,
        )
        listening = false
    }

    /**
     * Unlike trackReading, the previous record is kept unconditionally. A new handler is created
     * on the main looper each time, and its callback sets allowTrackListening after 60000 ms.
     */
    private fun trackListening() {
        if (atEnd) {
            return
        }
        currentActivity?.let { activities.add(it.copy(endTime = Date())) }
        currentActivity = ReaderUserActivity(
            bookIdNumber = bookId,
            beginTime = Date(),
            endTime = null,
            type = ReaderActivityType.listening,
        )
        listening = true
        minuteTimeoutTask = Handler(Looper.getMainLooper())
        minuteTimeoutTask?.postDelayed({
            allowTrackListening = true
        }, 60000)
    }

    /**
     * Stamps the open record with the current time and keeps it unless it is a listening record
     * started before allowTrackListening was set. For example, 30 seconds of listening with the
     * flag still false is discarded. Whatever is collected is sent in one call and the list is
     * cleared.
     */
    private fun syncActivityTime() {
        currentActivity?.let { currentActivity ->
            val endedActivity = currentActivity.copy(endTime = Date())
            if (endedActivity.type != ReaderActivityType.listening || allowTrackListening) {
                activities.add(endedActivity)
            }
            this.currentActivity = null
        }
        if (activities.isNotEmpty()) {
            TelnetroAndroidModule.sendActivitiesEvent(activities)
            activities.clear()
        }
    }

    /**
     * Same teardown as closing, but reports a finished book instead of a close.
     */
    private fun finishBook() {
        syncActivityTime()
        cleanUpReader()
        activity?.finish()
        viewModel.onFinishBookButtonPressed()
    }

    /**
     * Public; replaces any open record without storing it, and picks listening or reading from the
     * listening flag.
     */
    fun becomeActive() {
        if (atEnd) {
            return
        }
        currentActivity = if (listening) {
            ReaderUserActivity(bookIdNumber = bookId, beginTime = Date(), endTime = null, type = ReaderActivityType.listening)
        } else {
            ReaderUserActivity(bookIdNumber = bookId, beginTime = Date(), endTime = null, type = ReaderActivityType.reading)
        }
    }

    private fun initBottomAppBar() {
        _binding?.let { binding ->
            binding.readFinished.setOnClickListener { finishBook() }
            binding.playButton.setOnClickListener {
                // With no player yet, the null branch ignores the tap.
                when (syncMediaPlayer?.playing) {
                    true -> syncMediaPlayer?.pause()
                    false -> syncMediaPlayer?.play()
                    null -> {
                    }
                }
            }
            binding.zoomButton.setOnClickListener {
                onZoomButtonClicked()
            }
            binding.volumeButton.setOnClickListener {
                viewModel.onVolumeButtonClicked()
            }
            // Slider moves go to the view model, whose level flow comes back through
            // initViewModelStates.
            binding.volumeSlider.addOnChangeListener { _, value, _ ->
                viewModel.onVolumeSliderLevelChanged(value)
            }
            // Media and zoom buttons start disabled; publication loading enables zoom, and the
            // segment-state callback enables the others.
            binding.playButton.isEnabled = false
            binding.zoomButton.isEnabled = false
            binding.volumeButton.isEnabled = false
        }
    }

    /**
     * The cover is fetched from the bookImage URL on the IO dispatcher, so the network read stays
     * off the main thread. A cover that cannot be read, or is no image, gives null.
     */
    private suspend fun loadBitmap(): Bitmap? = withContext(Dispatchers.IO) {
        try {
            // A malformed bookImage raises MalformedURLException, which is an IOException, so it
            // ends in the catch below as well.
            val connection = URL(bookImage).openConnection()
            val stream = connection.getInputStream()
            stream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            Log.d(TAG, "Unable to load the cover: $e")
            null
        }
    }


    private fun initProgressView() {
        _binding?.let { binding ->
            lifecycleScope.launch {
                val bitmap = loadBitmap()
                binding.progressView.bookImage.setImageBitmap(bitmap)
            }
            binding.progressView.continueButton.setOnClickListener {
                binding.progressView.root.isGone = true
                // In quiz mode, continuing while already at the end finishes the book straight
                // away; otherwise the dialog is only hidden.
                if (progressQuiz) {
                    if (readerView.atEnd) {
                        finishBook()
                    }
                }
            }
            binding.progressView.backToStartButton.setOnClickListener {
                binding.progressView.root.isGone = true
                lifecycleScope.launch {
                    readerView.goToStart()
                }
            }
            binding.progressView.backToStartButton.text = getTranslation("START_FROM_BEGINNING")
        }
    }

    private fun initViewModelStates() {
        viewModel.isVolumeSliderVisible
            .onEach {
                _binding?.volumeSliderContainer?.isVisible = it
            }
            .catch { volumeVisibilityErrorLog(it) }
            .launchIn(lifecycleScope)
        viewModel.volumeSliderLevelState
            .onEach { level ->
                Log.d(TAG, "Received new slider level value: $level")
                _binding?.let {
                    // Writes only a changed value; setting the same value would fire the slider
                    // listener and send it back to the view model.
                    if (it.volumeSlider.value != level) {
                        it.volumeSlider.value = level
                    }
                    // The player volume is set on every emission, even when the slider already
                    // showed that level.
                    syncMediaPlayer?.setVolume(level.toDouble())
                }
            }
            .catch { volumeSliderErrorLog(it) }
            .launchIn(lifecycleScope)
    }

    private fun initContent() {
        _binding?.let { binding ->
            binding.topAppBar.title.text = bookName
            // Page buttons stay disabled until the first visible-range change sets them from
            // atBegin and atEnd.
            binding.flipPagePrev.isEnabled = false
            binding.flipPageNext.isEnabled = false
            binding.flipPagePrev.setOnClickListener {
                lifecycleScope.launch {
                    readerView.previous()
                }
            }
            binding.flipPageNext.setOnClickListener {
                lifecycleScope.launch {
                    readerView.next()
                }
            }
        }

        // Uses the non-null binding, so this must run after onCreateView.
        readingEngine = binding.readerContent.readingSystemEngine
        readerView = readingEngine.readerView

        viewModel.publication
            .onEach {
                Log.d(TAG, "Received reader publication data: $it")
                // Destructures the emission into session options, publication type and data
                // source; types other than EPUB and PDF only show a message.
                val (readingSessionOptions, type, dataSource) = it
                when (type) {
                    PublicationType.EPUB -> loadEpubPublication(
                        readingSessionOptions,
                        dataSource,
                    )
                    PublicationType.PDF -> loadPdfPublication(
                        readingSessionOptions,
                        dataSource,
                    )
                    else -> showMessage("Unexpected book format")
                }
            }
            .catch { publicationErrorLog(it) }
            .launchIn(lifecycleScope)
    }

    private fun loadEpubPublication(
        readingSessionOptions: ReadingSessionOptions,
        dataSource: RandomAccessDataSource,
    ) {
        Log.d(TAG, "loadEpubPublication: ")
        // Default EPUB options; success and failure come back through onPublicationLoaded and
        // onPublicationLoadError.
        val options = EpubReaderPublicationOptions()
        val config =
            EpubRandomAccessDataSourceLoadConfig(dataSource, readingSessionOptions, options)
        readingEngine.loadEpub(
            config,
            ::onPublicationLoaded,
            ::onPublicationLoadError,
        )
    }

    private fun loadPdfPublication(
        readingSessionOptions: ReadingSessionOptions,
        dataSource: RandomAccessDataSource,
    ) {
        // Default reader and publication options for PDF, with the same callbacks as EPUB.
        val config = PdfRandomAccessDataSourceLoadConfig(
            dataSource = dataSource,
            readingSessionOptions = readingSessionOptions,
            pdfReaderPublicationOptions = PdfReaderPublicationOptions(),
            pdfPublicationOptions = PdfPublicationOptions(),
        )
        Log.d(TAG, "loadPdfPublication: ")
        readingEngine.loadPdf(
            config,
            ::onPublicationLoaded,
            ::onPublicationLoadError,
        )
    }

    /**
     * Portrait, or any phonic book, gets the single-page swipe renderer; a landscape non-phonic
     * book gets the flip-book renderer. The old renderer is removed first.
     */
    private fun renderUpdate() {
        renderer?.let { renderer ->
            readerView.removeRenderer(renderer)
        }
        this.renderer = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT || bookPhonic) {
            Renderer.SinglePageSwipe(SinglePageSwipeRendererOptions())
        } else {
            Renderer.FlipBook(FlipBookRendererOptions())
        }
        readerView.addRenderer(this.renderer!!)
    }

    private fun onPublicationLoaded(publication: ReaderPublication) {
        // Marks a fresh load so the first range change can decide on the progress dialog.
        loading = true
        _binding?.let { binding ->
            binding.zoomButton.isEnabled = true
        }
        readerView.addOnVisibleContentChangedListener(contentChangedListener)
        readerView.addOnActiveTransformChangedListener(transformChangedListener)
        // Listeners and renderer are attached before the documents are set, so the first range
        // change after navigation is seen.
        renderUpdate()
        readerView.setReaderDocuments(publication.spine)
        lifecycleScope.launch {
            var result: TelnetroResult<*>? = null
            // The saved coordinate is used with an empty selector list; goToStart runs only when
            // no coordinate exists or goTo returned null.
            progressCoordinate?.let {
                result = readerView.goTo(SimpleLocatorData(it, listOf()))
            }
            if (result == null) {
                readerView.goToStart()
            }
            // Sync media is set up only after the first navigation has finished.
            initialiseSyncMedia(publication)
        }
    }

    /**
     * Null until initialiseSyncMedia succeeds, and again after cleanUpReader destroys the player.
     */
    private var syncMediaPlayer: SyncMediaPlayer? = null

    /**
     * Returns without a player unless the publication is EPUB and offers media overlays; otherwise
     * it builds a timeline from the spine and wires a player to it.
     */
    private suspend fun initialiseSyncMedia(publication: ReaderPublication) {
        if (publication !is EpubReaderPublication) {
            return
        }
        if (!publication.availableSyncMediaFormats.contains(SyncMediaFormat.EPUB_MEDIA_OVERLAY)) {
            return
        }

        val spine = publication.spine
        when (val result = publication.createMediaOverlaySyncMediaTimeline(spine)) {
            is TelnetroResult.Success -> {
                val timeline = result.data
                Log.d(TAG, "Initialization media")
                val player = readingEngine.createSyncMediaPlayer(timeline)
                player.addOnSyncMediaPlayerEventListener(syncMediaPlayerContentChangedListener)
                readerView.setSyncMediaPlayer(player)
                syncMediaPlayer = player
                // The initial volume comes from the slider, or 0.0 when the view is already gone.
                player.setVolume(_binding?.volumeSlider?.value?.toDouble() ?: 0.0)
                Log.d(TAG, "Initialization media complete")
            }
            is TelnetroResult.Error -> showMessage("Error creating sync media timeline ${result.exception}")
            else -> {
            }
        }
    }

    private fun cleanUpReader() {
        // The player is destroyed before documents are cleared and publications unloaded.
        val currentSyncMediaPlayer = syncMediaPlayer
        if (currentSyncMediaPlayer != null) {
            readingEngine.destroySyncMediaPlayer(currentSyncMediaPlayer)
            syncMediaPlayer = null
        }
        readerView.setReaderDocuments(listOf())
        // Unloads every publication the engine holds, not only the one loaded here.
        readingEngine.readerPublications.forEach(readingEngine::unloadPublication)
    }

    private fun onPublicationLoadError(exception: TelnetroException) {
        Log.d(TAG, "Load publication exception: $exception")
        showMessage("Publication loading failed")
    }

    private fun onZoomButtonClicked() {
        // The flag flips before the coroutine reads it, so a zoomed-out view zooms to 2.0 around
        // the viewport centre at 50% and 50%, and a zoomed-in view returns to 1.0.
        zoomLevelHight = !zoomLevelHight
        lifecycleScope.launch {
            readerView.transformManager.zoomToPublicationViewportPosition(
                Length(50.0, LengthUnit.PERCENT),
                Length(50.0, LengthUnit.PERCENT),
                if (zoomLevelHight) 2.0 else 1.0,
            )
        }
    }

    private fun showContent() {
        // Normal content allows swipe navigation as well as pan and zoom, so the on-screen flip
        // buttons are hidden.
        readerView.allowedGestureTypes =
            listOf(ReaderViewGestureType.PAN_ZOOM, ReaderViewGestureType.SWIPE_NAVIGATION)
        _binding?.let {
            it.flipPagePrev.isVisible = false
            it.flipPageNext.isVisible = false
            it.contentGroup.isVisible = true
            it.appBarsGroup.isVisible = true
            it.menu.root.isGone = true
        }
    }

    private fun showContentPhonic() {
        // Phonic content allows only pan and zoom, so paging goes through the visible flip
        // buttons, and the bottom bar is hidden.
        readerView.allowedGestureTypes = listOf(ReaderViewGestureType.PAN_ZOOM)
        _binding?.let {
            it.flipPagePrev.isVisible = true
            it.flipPageNext.isVisible = true
            it.contentGroup.isVisible = true
            it.topAppBarGroup.isVisible = true
            it.bottomAppBarGroup.isGone = true
            it.menu.root.isGone = true
        }
    }

    private fun showFullScreen() {
        _binding?.let {
            it.contentGroup.isVisible = true
            it.appBarsGroup.isGone = true
        }
    }

    private fun showMenu() {
        _binding?.let {
            it.menu.root.isVisible = true
            it.contentGroup.isGone = true
            // Hiding the bottom bar is posted to the view's queue, so it runs after the current
            // message and later than the other changes here.
            requireView().post {
                it.bottomAppBarGroup.isGone = true
            }
        }
    }

    private fun showProgressDialog(quiz: Boolean) {
        _binding?.let {
            it.progressView.root.isVisible = true
            // The quiz label is used only when the caller passes true; checkProgressDialogRequired
            // does so for a quiz at the end.
            it.progressView.continueButton.setText(if (quiz) getTranslation("COMPLETE_QUIZ") else getTranslation("CONTINUE_READING"))
        }
    }

    /**
     * Only the first range change after a load counts: phonic books and a start position clear the
     * flag without a dialog. For example, a saved coordinate halfway through a non-phonic book
     * shows the continue dialog once.
     */
    private fun checkProgressDialogRequired() {
        if (!loading || bookPhonic) {
            loading = false
            return
        }

        if (readerView.atStart) {
            loading = false
            return
        }

        if (loading) {
            loading = false
            showProgressDialog(progressQuiz && readerView.atEnd)
        }
    }

    private fun resetVolumeSlider() {
        // Hides the container locally and tells the view model, so its visibility flow agrees.
        _binding?.volumeSliderContainer?.isGone = true
        viewModel.onResetVolumeSlider()
    }

    private fun disableMediaButtons() {
        resetVolumeSlider()
        _binding?.let {
            it.volumeButton.isEnabled = false
            it.playButton.isEnabled = false
        }
    }

    private fun enableMediaButtons() {
        // When audio is not allowed, the media buttons never become enabled.
        if (!allowAudio) {
            return
        }
        _binding?.let {
            it.volumeButton.isEnabled = true
            it.playButton.isEnabled = true
        }
    }

    /**
     * With no view to attach a Snackbar to, the message only goes to the log.
     */
    private fun showMessage(message: String = "Not implemented yet") {
        _binding?.let {
            Snackbar.make(it.root, message, Snackbar.LENGTH_SHORT).show()
        } ?: Log.d(TAG, "Unable to show message")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the binding is dropped; collectors launched in lifecycleScope keep running, which
        // is why they use _binding?.
        _binding = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reached only for configuration changes the activity handles itself; it picks the
        // renderer for the new orientation.
        renderUpdate()
    }

    /**
     * Registered while the fragment is constructed, as the result API requires; a null uri,
     * meaning nothing was picked, is ignored.
     */
    private val selectFileLauncher: ActivityResultLauncher<String> = registerForActivityResult(SelectFileContract()) { uri ->
        uri ?: return@registerForActivityResult
        viewModel.onFileReceived(uri, requireContext().contentResolver)
    }

    companion object {
        private const val TAG = "ReaderFragment"
        /**
         * Packs every launch value under the keys the getters read; progressCoordinate may be
         * null.
         */
        fun newInstance(
            id: String,
            url: String,
            translations: HashMap<String, String>,
            bookType: String,
            bookName: String,
            bookImage: String,
            bookPhonic: Boolean,
            inFavorites: Boolean,
            isDownloaded: Boolean,
            allowAudio: Boolean,
            progressCoordinate: String?,
            progressQuiz: Boolean,
        ): ReaderFragment {
            val fragment = ReaderFragment()
            fragment.arguments = bundleOf(
                "EXTRA_ID" to id,
                "EXTRA_URL" to url,
                "EXTRA_IS_DOWNLOADED" to isDownloaded,
                "EXTRA_IS_FAVORITES" to inFavorites,
                "EXTRA_ALLOW_AUDIO" to allowAudio,
                "EXTRA_BOOK_TYPE" to bookType,
                "EXTRA_BOOK_NAME" to bookName,
                "EXTRA_BOOK_IMAGE" to bookImage,
                "EXTRA_BOOK_PHONIC" to bookPhonic,
                "EXTRA_PROGRESS_COORDINATE" to progressCoordinate,
                "EXTRA_PROGRESS_QUIZ" to progressQuiz,
                "EXTRA_TRANSLATIONS" to translations,
            )
            return fragment
        }
    }
}
