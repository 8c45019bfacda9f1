/*
 * Declares four named modes with no fields or behavior of their own.
 */
package com.solsavia

enum class MODE {
    SILENT, VIBRATE, NORMAL, MUTED
}
