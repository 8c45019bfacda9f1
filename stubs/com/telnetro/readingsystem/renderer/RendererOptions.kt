// Stand-in for the reading system's renderer options.
package com.telnetro.readingsystem.renderer

data class FlipBookRendererOptions(val ignoreAspectRatio: Boolean = false)

data class SinglePageSwipeRendererOptions(val ignoreAspectRatio: Boolean = false)
