/*
 * Wraps an owner lambda, calling it afresh on every invocation without caching.
 */
package com.galtavik.levelupreader.reader

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
