/*
 * Exposes a native reader view to React Native. One TelnetroReaderView per manager creates the
 * view, takes the url, phonic, lastPageCoordinate and isLandscape props, and runs the
 * triggerNativeEvent command. The bubbling-event table maps each name in Events to a registration
 * under that same name. A JS handler prop with that name, such as onLoaded, can therefore receive
 * the native event of the same name. JS sends a command by name, getCommandsMap turns that name
 * into an id, and receiveCommand matches on the id.
 */
package com.galtavik.levelupreader

import android.view.View
import android.widget.FrameLayout
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * Every view instance this manager creates is backed by the single telnetroReaderView below.
 */
class TelnetroReaderViewManager : SimpleViewManager<View>() {

    companion object {
        /**
         * Exported under "triggerNativeEvent" by getCommandsMap and matched in receiveCommand; the
         * two must stay equal.
         */
        const val COMMAND_TRIGGER_NATIVE_EVENT = 1
    }

    // Names of the events sent from the view to JS
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class Events {
        /**
         * Source-only retention means the annotation is not kept after compilation; only these
         * string constants are used, as event names.
         */
        companion object {
            const val ON_PAUSE = "onPause"
            const val ON_PLAY = "onPlay"
            const val ON_ENABLE_MEDIA = "onEnableMedia"

            const val ON_SHOW_NEXT = "onShowNext"
            const val ON_HIDE_NEXT = "onHideNext"
            const val ON_SHOW_PREV = "onShowPrev"
            const val ON_HIDE_PREV = "onHidePrev"

            const val ON_UPDATE = "onUpdate"

            const val ON_SHOW_FINISH = "onShowFinish"
            const val ON_HIDE_FINISH= "onHideFinish"

            const val ON_LOADED = "onLoaded"

            const val ON_TELNETRO_ERROR = "onTelnetroError"
        }
    }

    /**
     * Created together with the manager, before any React context exists; createViewInstance
     * supplies the context through initialize.
     */
    private val telnetroReaderView = TelnetroReaderView()

    override fun getName() = "TelnetroReaderView"

    /**
     * The returned view comes from the shared telnetroReaderView. The setters forward to it and
     * ignore their view argument.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): View =
        telnetroReaderView.initialize(reactContext)

    @ReactProp(name = "url")
    fun setUrl(view: TelnetroReadingSystemView, newBookUrl: String?) {
        telnetroReaderView.setupUrl(newBookUrl)
    }

    @ReactProp(name = "phonic")
    fun setPhonic(view: TelnetroReadingSystemView, phonic: Boolean?) {
        telnetroReaderView.setupPhonic(phonic)
    }

    @ReactProp(name = "lastPageCoordinate")
    fun setLastPageCoordinate(view: TelnetroReadingSystemView, lastPageCoordinate: String?) {
        // A null value, which is what a removed prop sends, clears the stored coordinate instead
        // of forwarding null.
        when (lastPageCoordinate != null) {
            true -> telnetroReaderView.setupLastPageCoordinate(lastPageCoordinate)
            false -> telnetroReaderView.cleanLastPageCoordinate()
        }
    }

    @ReactProp(name = "isLandscape")
    fun setIsLandscape(view: TelnetroReadingSystemView, isLandscape: Boolean?) {
        telnetroReaderView.setupLandscape(isLandscape)
    }

    /**
     * Each entry registers one name under "bubbled" with the same name. A new event needs both a
     * constant in Events and an entry here before JS handlers can be attached to it.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any>? {
        return MapBuilder.builder<String, Any>()
            // Associate them to actual RN event name
            .put(Events.ON_PAUSE,
                MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", Events.ON_PAUSE)))
            .put(Events.ON_PLAY,
                MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", Events.ON_PLAY)))
            .put(Events.ON_ENABLE_MEDIA,
                MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", Events.ON_ENABLE_MEDIA)))

            .put(Events.ON_SHOW_NEXT,
                MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", Events.ON_SHOW_NEXT)))
            .put(Events.ON_HIDE_NEXT,
                MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", Events.ON_HIDE_NEXT)))
            .put(Events.ON_SHOW_PREV,
                MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", Events.ON_SHOW_PREV)))
            .put(Events.ON_HIDE_PREV,
                MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", Events.ON_HIDE_PREV)))

            .put(Events.ON_UPDATE,
                MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", Events.ON_UPDATE)))

            .put(Events.ON_SHOW_FINISH,
                MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", Events.ON_SHOW_FINISH)))
            .put(Events.ON_HIDE_FINISH,
                MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", Events.ON_HIDE_FINISH)))

            .put(Events.ON_LOADED,
                MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", Events.ON_LOADED)))
            .put(Events.ON_TELNETRO_ERROR,
                MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", Events.ON_TELNETRO_ERROR)))
            .build()
    }

    /**
     * JS looks up "triggerNativeEvent" here to get id 1, which receiveCommand then dispatches on.
     */
    override fun getCommandsMap(): MutableMap<String, Int> =
        MapBuilder.of("triggerNativeEvent", COMMAND_TRIGGER_NATIVE_EVENT)

    /**
     * Returns without doing anything when root is not a FrameLayout. Unknown command ids are
     * ignored. Only the first argument is read, and null args or a null first string also do
     * nothing.
     */
    @Deprecated("Deprecated in Java")
    override fun receiveCommand(root: View, commandId: Int, args: ReadableArray?) {
        (root as? FrameLayout) ?: return

        when (commandId) {
            COMMAND_TRIGGER_NATIVE_EVENT -> args?.getString(0)?.let {
                telnetroReaderView.triggerNativeEvent(it)
            }
        }
    }
}
