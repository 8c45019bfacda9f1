// Stand-in for the reading system's listener interfaces.
package com.telnetro.readingsystem.listener

import com.telnetro.core.locator.SimpleLocatorData
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import com.telnetro.readingsystem.base.TransformData
import com.telnetro.readingsystem.base.VisiblePageData

interface OnVisibleContentChangedListener {
    fun onVisiblePagesChanged(visiblePages: MutableList<VisiblePageData>)

    fun onVisibleRangeChanged(visibleRange: SimpleLocatorData?)
}

interface OnActiveTransformChangedListener {
    fun onActiveTransformChanged(transformData: TransformData?)
}

interface OnSyncMediaPlayerEventListener {
    fun onTimelinePositionChanged(timelinePositionData: SyncMediaTimelinePositionData, approximateElapsedTimeMs: Int)

    fun onReaderViewSynchronizationStateChanged(state: SyncMediaReaderViewSynchronizationStateData)

    fun onPlay()

    fun onPaused()

    fun onSeeking(event: SyncMediaEngineEventData)

    fun onSeeked(event: SyncMediaEngineEventData)

    fun onReady()

    fun onError(event: SyncMediaErrorEngineEventData)

    fun onSegmentActive(event: SyncMediaSegmentActiveEngineEventData)

    fun onSegmentDurationChanged(event: SyncMediaSegmentDurationChangedEngineEventData)

    fun onWaiting(event: SyncMediaWaitingEngineEventData)

    fun onEndReached()
}
