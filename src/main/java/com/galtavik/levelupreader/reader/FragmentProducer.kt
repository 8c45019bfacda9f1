/*
 * Wraps a fragment as a producer returning that same instance each call.
 */
package com.galtavik.levelupreader.reader

import androidx.fragment.app.Fragment

class FragmentProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
