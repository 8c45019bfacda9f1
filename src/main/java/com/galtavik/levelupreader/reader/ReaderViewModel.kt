/*
 * Holds the reader screen's state as flows. When constructed it opens the publication at a URL
 * through the content resolver, then publishes either the publication or an error. It also tracks
 * the UI mode, the volume slider, and the downloaded and favorite flags. Button handlers flip
 * these flags and report each change through TelnetroAndroidModule events keyed by the book id.
 * The descriptor opened at load stays with the publication's data source until onCleared closes
 * it.
 */
package com.galtavik.levelupreader.reader

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.galtavik.levelupreader.TelnetroAndroidModule
import com.galtavik.levelupreader.ReadingProgress
import com.galtavik.levelupreader.reader.data.FileChannelRandomAccessDataSource
import com.galtavik.levelupreader.reader.data.PublicationReaderData
import com.galtavik.levelupreader.reader.data.getPublicationType
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * context is used only in init to get a content resolver and is not kept as a field.
 */
class ReaderViewModel (
    context: Context,
    private val id: String,
    url: String,
    private val phonic: Boolean,
    isDownloaded: Boolean,
    inFavorites: Boolean,
    ) : ViewModel() {

    /**
     * Replays the last error, so one emitted while loading in the constructor, before any
     * collector subscribes, is still delivered. The extra buffer of one lets tryEmit keep one
     * more error for a slow collector.
     */
    private val _errors = MutableSharedFlow<Throwable>(replay = 1, extraBufferCapacity = 1)

    val errors: Flow<Throwable> = _errors

    private val _publication: MutableStateFlow<PublicationReaderData?> = MutableStateFlow(null)

    /**
     * Emits only after a load succeeds; while the value is null, including after a failed first
     * load, collectors receive nothing.
     */
    val publication = _publication.filterNotNull()

    /**
     * Starts in Phonic; prepareBars switches non-phonic books to Content.
     */
    private val _readerUIState: MutableStateFlow<ReaderUIState> = MutableStateFlow(ReaderUIState.Phonic)

    val readerUIState: Flow<ReaderUIState> = _readerUIState

    private val _volumeSliderVisibleState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val isVolumeSliderVisible: Flow<Boolean> = _volumeSliderVisibleState

    /**
     * Starts at 0.7; levels from onVolumeSliderLevelChanged are stored exactly as given.
     */
    private val _volumeSliderLevelState: MutableStateFlow<Float> = MutableStateFlow(0.7f)

    val volumeSliderLevelState: Flow<Float> = _volumeSliderLevelState

    private val _isDownloadedState: MutableStateFlow<Boolean> = MutableStateFlow(isDownloaded)

    val isDownloadedState: Flow<Boolean> = _isDownloadedState

    private val _isFavoritesState: MutableStateFlow<Boolean> = MutableStateFlow(inFavorites)

    val isFavoritesState: Flow<Boolean> = _isFavoritesState

    /**
     * Loading runs synchronously here, on whichever thread constructs the view model.
     */
    init {
        val uri: Uri = Uri.parse(url)
        val contentResolver = context.contentResolver
        onFileReceived(uri, contentResolver)
    }

    /**
     * Any exception from opening or typing the file goes to errors, and _publication keeps its
     * previous value (null on the first load).
     */
    fun onFileReceived(uri: Uri, contentResolver: ContentResolver) {
        try {
            _publication.value = createPublicationData(uri, contentResolver)
        } catch (e: Exception) {
            _errors.tryEmit(e)
        }
    }

    private fun createPublicationData(file: Uri, contentResolver: ContentResolver): PublicationReaderData {

        // openFileDescriptor may return null; "r" opens read-only. The descriptor is handed to the
        // source, which onCleared closes; it is closed here only when the type is unknown.
        val fd = contentResolver.openFileDescriptor(file, "r")
            ?: throw IllegalArgumentException("file channel does not exist")

        val source = FileChannelRandomAccessDataSource(fd)
        val publicationType = file.getPublicationType(contentResolver)
            ?: throw IllegalArgumentException("publication type is null").also { source.close() }

        // Each successful load gets a fresh random session id.
        return PublicationReaderData(
            sessionOptions = ReadingSessionOptions(sessionId = UUID.randomUUID().toString()),
            publicationType = publicationType,
            fileDataSource = source
        )
    }

    /**
     * Does nothing if no publication was ever loaded.
     */
    override fun onCleared() {
        _publication.value?.fileDataSource?.close()
    }

    /**
     * In phonic mode the value is set to Menu and then Phonic. Because StateFlow conflates,
     * collectors may see only Phonic, and a value equal to the current one is not re-emitted.
     */
    fun prepareBars() {
        if (phonic) {
            _readerUIState.value = ReaderUIState.Menu
            _readerUIState.value = ReaderUIState.Phonic
        } else {
            _readerUIState.value = ReaderUIState.Content
        }
    }

    /**
     * From any mode other than Menu, including Fullscreen, this opens Menu; from Menu it returns
     * to Phonic or Content depending on phonic.
     */
    fun onMenuClicked() {
        if (_readerUIState.value !is ReaderUIState.Menu) {
            _readerUIState.value = ReaderUIState.Menu
        } else if (phonic) {
            _readerUIState.value = ReaderUIState.Phonic
        } else {
            _readerUIState.value = ReaderUIState.Content
        }
    }

    fun onVolumeButtonClicked() {
        _volumeSliderVisibleState.value = !_volumeSliderVisibleState.value
    }

    fun onResetVolumeSlider() {
        _volumeSliderVisibleState.value = false
    }

    fun onVolumeSliderLevelChanged(level: Float) {
        _volumeSliderLevelState.value = level
    }

    /**
     * Taps are ignored in Phonic; otherwise they toggle Fullscreen and Content, so a tap while in
     * Menu goes to Fullscreen.
     */
    fun onReaderContentClicked() {
        if (_readerUIState.value is ReaderUIState.Phonic) { return }
        if (_readerUIState.value is ReaderUIState.Fullscreen) {
            _readerUIState.value = ReaderUIState.Content
        } else {
            _readerUIState.value = ReaderUIState.Fullscreen
        }
    }

    /**
     * A null location sends a close event without progress; otherwise the progress carries the
     * book id, the location and the quiz flag.
     */
    fun onCloseButtonPressed(location: String?, quiz: Boolean) {
        if (location != null) {
            val readingProgress = ReadingProgress(id, location, quiz)
            TelnetroAndroidModule.sendCloseEvent(readingProgress)
        } else {
            TelnetroAndroidModule.sendCloseEvent(null)
        }

        Log.d(TAG, "on close button pressed")
    }

    fun onFinishBookButtonPressed() {
        TelnetroAndroidModule.sendBookFinishedEvent(id)

        Log.d(TAG, "on finish book button pressed")
    }

    /**
     * The flag is flipped first and the event is chosen from the new value. For example, false
     * becomes true and sends the add-to-favorite event.
     */
    fun onFavouriteButtonPressed() {
        _isFavoritesState.value = !_isFavoritesState.value

        if (_isFavoritesState.value) {
            TelnetroAndroidModule.sendAddToFavoriteEvent(id)
            Log.d(TAG, "on add to favourite button pressed")
        } else {
            TelnetroAndroidModule.sendRemoveFromFavoritesEvent(id)
            Log.d(TAG, "on remove from favourite button pressed")

        }
    }

    /**
     * The starting value comes from isDownloaded, so the first press on an already downloaded book
     * flips it to false and sends the remove event.
     */
    fun onDownloadButtonPressed() {
        _isDownloadedState.value = !_isDownloadedState.value

        if (_isDownloadedState.value) {
            TelnetroAndroidModule.sendDownloadEvent(id)
            Log.d(TAG, "on download button pressed")

        } else {
            TelnetroAndroidModule.sendRemoveEvent(id)
            Log.d(TAG, "on remove button pressed")

        }
    }

    companion object {
        private const val TAG = "ReaderViewModel"
    }
}
