/*
 * Returns the block's result, or null when it throws any Throwable.
 */
package com.galtavik.levelupreader

fun <T> tryOptional(expression: () -> T): T? {
    return try {
        expression.invoke()
    } catch (e: Throwable) {
        null
    }
}
