/*
 * Bridges a React Native host to a reading-system view that opens EPUB and PDF books. initialize
 * builds the view and engine, and later prop setters feed shared state (url, phonic, isLandscape,
 * lastPageCoordinate). A url opens the file through the ContentResolver and picks the EPUB or PDF
 * loader. The load callback attaches the visible-content listener, chooses a renderer, shows the
 * spine, navigates and sets up sync media. Results go back to JavaScript as PlayerEvent events on
 * this view's React tag, so initialize must run before any other call.
 */
package com.galtavik.levelupreader

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.locator.SimpleLocatorData
import com.telnetro.core.publication.base.PublicationType
import com.telnetro.core.publication.pdf.PdfPublicationOptions
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import com.telnetro.readingsystem.base.EpubRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.EpubReaderPublication
import com.telnetro.readingsystem.base.PdfRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.ReaderPublication
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.ReaderViewGestureType
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.ReadingSystemEngine
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.VisiblePageData
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationOptions
import com.telnetro.readingsystem.formatadapter.pdf.PdfReaderPublicationOptions
import com.telnetro.readingsystem.listener.OnVisibleContentChangedListener
import com.telnetro.readingsystem.renderer.FlipBookRendererOptions
import com.telnetro.readingsystem.renderer.SinglePageSwipeRendererOptions
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.bridge.WritableNativeMap
import com.galtavik.levelupreader.reader.data.FileChannelRandomAccessDataSource
import com.galtavik.levelupreader.reader.data.PublicationReaderData
import com.galtavik.levelupreader.reader.data.getPublicationType
import java.io.FileNotFoundException
import java.util.UUID
import kotlinx.coroutines.launch

class TelnetroReaderView {
  private var telnetroReaderView: TelnetroReadingSystemView? = null
  private var readerView: ReaderView? = null
  private var readingEngine: ReadingSystemEngine? = null
  private var syncMediaPlayer: SyncMediaPlayer? = null
  private var dataSource: FileChannelRandomAccessDataSource? = null
  private var context: Context? = null
  private var lifecycleScope: LifecycleCoroutineScope? = null
  private var renderer: Renderer? = null
  private var url: String? = null
  /**
   * Holds a sourceUrl#selector string like the ones contentChangedListener sends; it is read only
   * when a publication finishes loading.
   */
  private var lastPageCoordinate: String? = null
  /**
   * Only ever compared with true, so null acts like false.
   */
  private var phonic: Boolean? = false
  /**
   * Null makes renderUpdate do nothing; false selects the single-page swipe renderer.
   */
  private var isLandscape: Boolean? = false

  fun initialize(reactContext: ThemedReactContext): View {
    Log.d(TAG, "Create new telnetro")
    // Detached from the current readerView before that field is replaced, and set to null so
    // renderUpdate never tries to remove it from the new view.
    renderer?.let { readerView?.removeRenderer(it) }
    renderer = null

    // Runs against the previous engine and view, before the fields below are overwritten.
    cleanUpReader()

    context = reactContext
    telnetroReaderView = TelnetroReadingSystemView(reactContext)
    // Null when the activity is not an AppCompatActivity; page turns and the navigation after
    // loading then never run.
    lifecycleScope = (reactContext.currentActivity as? AppCompatActivity)?.lifecycleScope

    readingEngine = telnetroReaderView?.readingSystemEngine
    readerView = readingEngine?.readerView

    return telnetroReaderView!!
  }

  private fun cleanUpReader() {
    // Cleanup order: destroy the player, clear the documents, unload publications, then close
    // the book file. isLandscape is kept on purpose, so the next renderUpdate uses the last
    // orientation.
    syncMediaPlayer?.let { player -> readingEngine?.destroySyncMediaPlayer(player) }
    syncMediaPlayer = null

    readerView?.setReaderDocuments(emptyList())

    // Unloads every publication the old engine still holds.
    readingEngine
      ?.readerPublications?.forEach { publication -> readingEngine?.unloadPublication(publication) }
    // Closes the descriptor-backed source stored by onFileReceived.
    dataSource?.close()
    dataSource = null

    url = null
    lastPageCoordinate = null
    phonic = false
  }

  fun setupUrl(urlProps: String?) {
    Log.d(TAG, "setupUrl $urlProps")
    url = urlProps
    if (urlProps != null && !urlProps.startsWith("file:///")) {
      url = "file:///${url}"
    }

    // A cleared url prop loads nothing.
    val uri = Uri.parse(url ?: return)

    // Comes from the view's context, so without initialize nothing is opened and only a log line
    // is written.
    val contentResolver = telnetroReaderView?.context?.contentResolver
    if (contentResolver != null) {
      onFileReceived(uri, contentResolver)
    } else {
      Log.d(TAG, "ContentResolver is null")
    }
  }

  fun setupPhonic(phonicProp: Boolean?) {
    phonic = phonicProp

    // Pan-zoom only, so swipes no longer turn pages; renderUpdate then picks the single-page
    // renderer.
    if (phonic == true) {
      readerView?.setAllowedGestureTypes(listOf(ReaderViewGestureType.PAN_ZOOM))
    }

    renderUpdate()
  }

  fun setupLastPageCoordinate(lastPageCoordinateProps: String) {
    Log.d(TAG, "setupLastPageCoordinate $lastPageCoordinateProps")
    // Stored only; it takes effect at the next onPublicationLoaded.
    lastPageCoordinate = lastPageCoordinateProps
  }

  fun cleanLastPageCoordinate() {
    Log.d(TAG, "cleanLastPageCoordinate")
    lastPageCoordinate = null
  }

  fun setupLandscape(isLandscape: Boolean?) {
    this.isLandscape = isLandscape
    renderUpdate()
  }

  /**
   * Event names other than the four below are ignored.
   */
  fun triggerNativeEvent(event: String) {
    when (event) {
      "close" -> cleanUpReader()
      "nextPage" -> nextPageAction()
      "prevPage" -> prevPageAction()
      "media" -> playPauseBtnTapped()
    }
  }

  // Telnetro

  private fun nextPageAction() {
    // Launched in the activity's lifecycle scope; nothing happens when no scope was found.
    lifecycleScope?.launch {
      readerView?.next()
    }
  }

  private fun prevPageAction() {
    lifecycleScope?.launch {
      readerView?.previous()
    }
  }

  private fun playPauseBtnTapped() {
    // Without a player (PDF, or EPUB without media overlay) the tap does nothing.
    syncMediaPlayer?.let { player ->
      if (player.playing) {
        dispatchEvent("onPause")
        player.pause()
      } else {
        dispatchEvent("onPlay")
        player.play()
      }
    }
  }

  fun onFileReceived(uri: Uri, contentResolver: ContentResolver) {
    try {
      val (readingSessionOptions, publicationType, dataSource) = createPublicationData(
        uri, contentResolver
      )
      // Kept so cleanUpReader can close it, even if the type turns out to be unsupported.
      this.dataSource = dataSource

      when (publicationType) {
        PublicationType.EPUB -> loadEpubPublication(readingSessionOptions, dataSource)
        PublicationType.PDF -> loadPdfPublication(readingSessionOptions, dataSource)
        else -> {
          Log.d(TAG, "Unsupported publication type: $publicationType")
        }
      }
    } catch (e: Exception) {
      // Any failure, including FileNotFoundException from createPublicationData, reaches
      // JavaScript only as onTelnetroError.
      Log.e(TAG, "Error processing file: $uri", e)
      dispatchEvent("onTelnetroError")
    }
  }

  @Throws(FileNotFoundException::class)
  private fun createPublicationData(
    uri: Uri, contentResolver: ContentResolver
  ): PublicationReaderData {
    try {
      Log.d(TAG, "fileChannelDataSource:")
      // A null descriptor becomes an IllegalArgumentException; otherwise the data source owns the
      // descriptor.
      val fileChannelDataSource = contentResolver.openFileDescriptor(uri, "r")?.let {
        FileChannelRandomAccessDataSource(it)
      } ?: throw IllegalArgumentException("File channel does not exist for URI: $uri")

      Log.d(TAG, "publicationType:")
      // When no type can be found, the also block closes the data source before the exception is
      // thrown.
      val publicationType = uri.getPublicationType(contentResolver)
        ?: throw IllegalArgumentException("Publication type is null for URI: $uri")
          .also { fileChannelDataSource.close() }

      Log.d(TAG, "createPublicationData:")
      // A fresh random session id for every file opened.
      val readingSessionOptions = ReadingSessionOptions(sessionId = UUID.randomUUID().toString())
      return PublicationReaderData(
        readingSessionOptions, publicationType, fileChannelDataSource
      )
    } catch (e: Exception) {
      Log.e(TAG, "Error creating publication data for URI: $uri", e)
      // Rethrown after logging so onFileReceived reports it.
      throw e
    }
  }

  private fun loadEpubPublication(
    readingSessionOptions: ReadingSessionOptions,
    dataSource: RandomAccessDataSource,
  ) {
    val options = EpubReaderPublicationOptions()
    val configuration = EpubRandomAccessDataSourceLoadConfig(
      dataSource = dataSource, readingSessionOptions = readingSessionOptions, options = options
    )

    // With no engine nothing loads and no event is sent; otherwise one of the two listeners below
    // is called.
    readingEngine?.loadEpub(
      configuration = configuration,
      loadSuccessListener = { publication -> onPublicationLoaded(publication) },
      loadErrorListener = { exception -> onPublicationLoadError(exception) }
    )
  }

  private fun loadPdfPublication(
    readingSessionOptions: ReadingSessionOptions,
    dataSource: RandomAccessDataSource,
  ) {
    val configuration = PdfRandomAccessDataSourceLoadConfig(
      dataSource = dataSource,
      readingSessionOptions = readingSessionOptions,
      pdfReaderPublicationOptions = PdfReaderPublicationOptions(),
      pdfPublicationOptions = PdfPublicationOptions()
    )

    readingEngine?.loadPdf(
      configuration = configuration,
      loadSuccessListener = { publication -> onPublicationLoaded(publication) },
      loadErrorListener = { exception -> onPublicationLoadError(exception) }
    )
  }

  private fun renderUpdate() {
    // Waits for the first landscape prop before any renderer is attached.
    if (isLandscape == null) {
      return
    }

    // Removing the old renderer first keeps exactly one renderer on the view.
    renderer?.let { readerView?.removeRenderer(it) }

    var newRenderer: Renderer
    // isLandscape is non-null here. Landscape true with phonic false or null gives FlipBook.
    // Landscape false, or phonic true, gives SinglePageSwipe.
    if (isLandscape != false && phonic != true) {
      val rendererOptions = FlipBookRendererOptions(ignoreAspectRatio = true)
      newRenderer = Renderer.FlipBook(rendererOptions)
    } else {
      val rendererOptions = SinglePageSwipeRendererOptions(ignoreAspectRatio = true)
      newRenderer = Renderer.SinglePageSwipe(rendererOptions)
    }

    readerView?.addRenderer(newRenderer)

    renderer = newRenderer
  }

  private fun onPublicationLoaded(publication: ReaderPublication) {
    // Start listening for changes to the visible range in the reader view.
    readerView?.addOnVisibleContentChangedListener(contentChangedListener)

    // Chooses the renderer from the current props; does nothing while isLandscape is still null.
    renderUpdate()

    dispatchEvent("onLoaded")

    // Open the publication and navigate to the saved or start location.
    lifecycleScope?.launch {
      // Documents are set before navigation, so goTo and goToStart have a spine to move through.
      readerView?.setReaderDocuments(publication.spine)


      // Snapshot taken inside the coroutine, so a coordinate set before the coroutine runs is
      // still used.
      val lastPage = lastPageCoordinate

      if (lastPage == null) {
        // Navigate to the start of the publication.
        readerView?.goToStart()
      } else {
        // The whole stored string is passed as the locator's source, with no selectors.
        readerView?.goTo(SimpleLocatorData(lastPage, listOf()))
      }

      // Runs after navigation, in the same coroutine.
      initialiseSyncMedia(publication)
    }
  }

  private suspend fun initialiseSyncMedia(publication: ReaderPublication) {
    // Turn on EPUB Media Overlay sync-media for the publication
    if (publication !is EpubReaderPublication) {
      // Only EPUB publications get sync-media.
      return
    }

    // Sync media is built only when the publication reports the EPUB media overlay format.
    val hasEpubMediaOverlay =
      publication.availableSyncMediaFormats.contains(SyncMediaFormat.EPUB_MEDIA_OVERLAY)
    if (!hasEpubMediaOverlay) {
      return
    }

    val mediaTimelineResult = publication.createMediaOverlaySyncMediaTimeline(
      readerDocuments = publication.spine
    )
    // The player is stored for playPauseBtnTapped and cleanUpReader, attached to the view, and the
    // host is told it can show media controls.
    if (mediaTimelineResult is TelnetroResult.Success) {
      val syncMediaPlayer = readingEngine?.createSyncMediaPlayer(
        mediaTimelineResult.data
      )

      this.syncMediaPlayer = syncMediaPlayer

      readerView?.setSyncMediaPlayer(syncMediaPlayer)

      dispatchEvent("onEnableMedia")
    }

    // Result kinds other than Success and Error send no event.
    if (mediaTimelineResult is TelnetroResult.Error) {
      dispatchEvent("onTelnetroError")
    }
  }

  private fun onPublicationLoadError(exception: TelnetroException) {
    // The exception is not logged; the host gets only the error event.
    dispatchEvent("onTelnetroError")
  }

  private val contentChangedListener = object : OnVisibleContentChangedListener {
    override fun onVisiblePagesChanged(visiblePages: MutableList<VisiblePageData>) { }
    override fun onVisibleRangeChanged(visibleRange: SimpleLocatorData?) {
      // A range with sourceUrl chapter1.xhtml and first selector s gives chapter1.xhtml#s.
      val coordinate = "${visibleRange?.sourceUrl}#${visibleRange?.selectors?.first()}"
      dispatchUpdateEvent(coordinate)
      // At the end, Next is hidden and Finish shown; otherwise the reverse. At the start, Prev is
      // hidden below.
      if (readerView!!.atEnd) {
        dispatchEvent("onHideNext")
        dispatchEvent("onShowFinish")
      } else {
        dispatchEvent("onShowNext")
        dispatchEvent("onHideFinish")
      }
      if (readerView!!.atStart) {
        dispatchEvent("onHidePrev")
      } else {
        dispatchEvent("onShowPrev")
      }
    }
  }

  private fun dispatchUpdateEvent(lastPageCoordinate: String) {
    // Sends onUpdate with the coordinate under the key lastPageCoordinate; the host can pass it
    // back through setupLastPageCoordinate to resume.
    val reactContext = telnetroReaderView?.context as ThemedReactContext
    val viewId = telnetroReaderView?.id ?: 0
    val params = WritableNativeMap()
    params.putString("lastPageCoordinate", lastPageCoordinate)
    val event = PlayerEvent(viewId, "onUpdate", params)
    val eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewId)
    eventDispatcher?.dispatchEvent(event)
  }

  private fun dispatchEvent(eventName: String) {
    val reactContext = telnetroReaderView?.context as ThemedReactContext
    val viewId = telnetroReaderView?.id ?: 0
    val event = PlayerEvent(viewId, eventName)
    // With no dispatcher for the view's tag, the event is dropped.
    val eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewId)
    eventDispatcher?.dispatchEvent(event)
  }

  companion object {
    const val TAG = "TelnetroReaderView"
  }
}
