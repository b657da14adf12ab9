/*
 * Activity that builds the view factories and the channel table during construction and
 * initializes the SDK on create. It forwards each platform lifecycle callback into its own
 * LifecycleRegistry. Startup events are dispatched after the matching super call and teardown
 * events before it, so observers see the activity fully started and not yet torn down.
 */
package com.gamesfor.you

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import emulator.EmulatorApi
import emulator.retro.RetroViewFactory
import webview.InstanceManager
import sdk.Sdk

/**
 * The app's start: the views and channels the Flutter engine asks for, and the SDK.
 */
class MainActivity : Activity(), LifecycleOwner, EmulatorApi {
    /**
     * Having its own registry is what makes this activity a LifecycleOwner, and observers on this
     * lifecycle depend on these forwarded events.
     */
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry

    val webViews = InstanceManager()
    val gameViewFactory = RetroViewFactory(this)
    /**
     * webViews is declared above, so it is initialized before this factory receives it.
     */
    val webViewFactory = RetroViewFactory(webViews)
    /**
     * Built during construction, so the channel handlers exist before onCreate runs.
     */
    val channels = EmulatorApi.channels(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before ON_CREATE is dispatched, so observers reacting to it find the SDK context
        // set.
        Sdk.initialize(this)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        // Dispatched after super.onStart, so the activity is already started when observers
        // deliver waiting results.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        // Teardown events reach observers before the super call, which is the reverse of the
        // startup order.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        // Observers watching this lifecycle react to ON_DESTROY, so a RegistrationObserver here
        // would unregister its key.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }
}
