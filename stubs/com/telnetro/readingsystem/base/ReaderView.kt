// Stand-in for the reading system's ReaderView: pages through the documents it is given, one page each, and
// tells its listeners what is visible.
package com.telnetro.readingsystem.base

import com.telnetro.core.base.Length
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.locator.SimpleLocatorData
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.listener.OnActiveTransformChangedListener
import com.telnetro.readingsystem.listener.OnVisibleContentChangedListener
import com.telnetro.readingsystem.renderer.FlipBookRendererOptions
import com.telnetro.readingsystem.renderer.SinglePageSwipeRendererOptions

enum class ReaderViewGestureType { PAN_ZOOM, SWIPE_NAVIGATION }

sealed class Renderer {
    class FlipBook(val options: FlipBookRendererOptions) : Renderer()

    class SinglePageSwipe(val options: SinglePageSwipeRendererOptions) : Renderer()
}

data class VisiblePageData(val readerDocument: ReaderDocument)

data class TransformData(val scale: Double)

class TransformManager internal constructor(private val listeners: List<OnActiveTransformChangedListener>) {
    suspend fun zoomToPublicationViewportPosition(x: Length, y: Length, scale: Double) {
        listeners.toList().forEach { it.onActiveTransformChanged(TransformData(scale)) }
    }
}

class ReaderView internal constructor() {
    private var documents = listOf<ReaderDocument>()
    private var index = -1
    private var player: SyncMediaPlayer? = null
    private val renderers = mutableListOf<Renderer>()
    private val contentListeners = mutableListOf<OnVisibleContentChangedListener>()
    private val transformListeners = mutableListOf<OnActiveTransformChangedListener>()

    /** Lets TelnetroReadingSystemView show the visible document, or none. */
    internal var onVisibleDocument: (ReaderDocument?) -> Unit = {}

    val transformManager = TransformManager(transformListeners)

    @set:JvmName("assignAllowedGestureTypes")
    var allowedGestureTypes = listOf(ReaderViewGestureType.PAN_ZOOM, ReaderViewGestureType.SWIPE_NAVIGATION)

    val atStart get() = index <= 0

    val atEnd get() = index >= documents.size - 1

    fun setAllowedGestureTypes(types: List<ReaderViewGestureType>) {
        allowedGestureTypes = types
    }

    /** Nothing is visible until the first move. */
    fun setReaderDocuments(readerDocuments: List<ReaderDocument>) {
        documents = readerDocuments.toList()
        index = -1
        onVisibleDocument(null)
    }

    suspend fun next() {
        move(index + 1)
    }

    suspend fun previous() {
        move(index - 1)
    }

    suspend fun goToStart() {
        move(0)
    }

    /** Accepts "sourceUrl" or "sourceUrl#selector"; each document is one page, so the selector does not matter. */
    suspend fun goTo(locator: SimpleLocatorData): TelnetroResult<Unit> {
        val url = locator.sourceUrl.substringBefore('#')
        return if (move(documents.indexOfFirst { it.sourceUrl == url })) {
            TelnetroResult.Success(Unit)
        } else {
            TelnetroResult.Error(TelnetroException("No document matches $url"))
        }
    }

    fun addOnVisibleContentChangedListener(listener: OnVisibleContentChangedListener) {
        if (listener !in contentListeners) contentListeners += listener
    }

    fun addOnActiveTransformChangedListener(listener: OnActiveTransformChangedListener) {
        if (listener !in transformListeners) transformListeners += listener
    }

    fun addRenderer(renderer: Renderer) {
        renderers += renderer
    }

    fun removeRenderer(renderer: Renderer) {
        renderers -= renderer
    }

    fun setSyncMediaPlayer(syncMediaPlayer: SyncMediaPlayer?) {
        player = syncMediaPlayer
        synchronize()
    }

    internal fun dropSyncMediaPlayer(syncMediaPlayer: SyncMediaPlayer) {
        if (player === syncMediaPlayer) player = null
    }

    /** Shows document [target]; false, and no change, when there is none. */
    internal fun move(target: Int): Boolean {
        val document = documents.getOrNull(target) ?: return false
        index = target
        onVisibleDocument(document)
        contentListeners.toList().forEach {
            it.onVisiblePagesChanged(mutableListOf(VisiblePageData(document)))
            it.onVisibleRangeChanged(SimpleLocatorData(document.sourceUrl, listOf("page=1")))
        }
        synchronize()
        return true
    }

    internal fun turn(step: Int) = move(index + step)

    private fun synchronize() {
        val document = documents.getOrNull(index) ?: return
        val segments = player?.timeline?.segments ?: return
        val visible = segments.indices.filter { segments[it].document == document }
        val start = visible.firstOrNull() ?: 0
        player?.synchronize(start, visible.lastOrNull() ?: start)
    }
}
