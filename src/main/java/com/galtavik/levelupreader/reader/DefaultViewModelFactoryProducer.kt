/*
 * Supplies a ViewModelProvider.Factory as a zero-argument function, so it can be passed where a
 * factory producer lambda is expected.
 */
package com.galtavik.levelupreader.reader

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class DefaultViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>) : (() -> ViewModelProvider.Factory) {

    // Uses the owner's default factory if it has one, otherwise the fragment's.
    override fun invoke(): ViewModelProvider.Factory {
        // Reading value forces the lazy owner only when a factory is first requested, not when
        // this producer is built.
        val owner = ownerDelegate.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
