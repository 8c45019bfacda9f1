// Stand-in for the reading system's view: a FrameLayout owning its engine. It shows the visible document's name as
// plain text and turns the page on a horizontal swipe while SWIPE_NAVIGATION is allowed; taps reach its children.
package com.telnetro.readingsystem.base

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.math.abs

class TelnetroReadingSystemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    val readingSystemEngine = ReadingSystemEngine()

    private val pageName = TextView(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f

    init {
        addView(pageName)
        readingSystemEngine.readerView.onVisibleDocument = { pageName.text = it?.name ?: "" }
    }

    private val swipeAllowed
        get() = ReaderViewGestureType.SWIPE_NAVIGATION in readingSystemEngine.readerView.allowedGestureTypes

    private fun swiped(event: MotionEvent) = swipeAllowed && abs(event.x - downX) > touchSlop

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) downX = event.x
        return event.actionMasked == MotionEvent.ACTION_MOVE && swiped(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP -> if (swiped(event)) readingSystemEngine.readerView.turn(if (event.x < downX) 1 else -1)
        }
        return true
    }
}
