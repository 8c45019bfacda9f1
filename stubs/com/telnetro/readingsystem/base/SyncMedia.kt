// Stand-in for the reading system's sync media (read aloud) types. The player stands for an audio engine: it keeps
// its state and tells its listeners, but plays no sound.
package com.telnetro.readingsystem.base

import com.telnetro.readingsystem.listener.OnSyncMediaPlayerEventListener

enum class SyncMediaFormat { EPUB_MEDIA_OVERLAY }

/** One media overlay <par>: a document's text fragment and the audio clip read for it. */
data class SyncMediaSegment(
    val document: ReaderDocument,
    val textFragment: String,
    val audioSrc: String,
    val clipBeginMs: Long,
    val clipEndMs: Long,
)

class SyncMediaTimeline(val segments: List<SyncMediaSegment>)

data class SyncMediaTimelinePositionData(val segmentIndex: Int)

data class SyncMediaTimelineRange(val start: SyncMediaTimelinePositionData, val end: SyncMediaTimelinePositionData)

data class SyncMediaReaderViewSynchronizationStateData(val visibleTimelineRange: SyncMediaTimelineRange)

class SyncMediaEngineEventData

class SyncMediaErrorEngineEventData

class SyncMediaSegmentActiveEngineEventData

class SyncMediaSegmentDurationChangedEngineEventData

class SyncMediaWaitingEngineEventData

class SyncMediaPlayer internal constructor(val timeline: SyncMediaTimeline) {
    private val listeners = mutableListOf<OnSyncMediaPlayerEventListener>()

    var playing = false
        private set

    var volume = 1.0
        private set

    fun play() {
        if (!playing) {
            playing = true
            listeners.toList().forEach { it.onPlay() }
        }
    }

    fun pause() {
        if (playing) {
            playing = false
            listeners.toList().forEach { it.onPaused() }
        }
    }

    fun setVolume(volume: Double) {
        this.volume = volume
    }

    fun addOnSyncMediaPlayerEventListener(listener: OnSyncMediaPlayerEventListener) {
        listeners += listener
    }

    /** Reports the visible page's first and last segment index. */
    internal fun synchronize(start: Int, end: Int) {
        val range = SyncMediaTimelineRange(SyncMediaTimelinePositionData(start), SyncMediaTimelinePositionData(end))
        listeners.toList().forEach {
            it.onReaderViewSynchronizationStateChanged(SyncMediaReaderViewSynchronizationStateData(range))
        }
    }

    internal fun destroy() {
        playing = false
        listeners.clear()
    }
}
