// Stand-in for the reading system's Length: a value in a unit.
package com.telnetro.core.base

data class Length(val value: Double, val unit: LengthUnit)

enum class LengthUnit { PERCENT }
