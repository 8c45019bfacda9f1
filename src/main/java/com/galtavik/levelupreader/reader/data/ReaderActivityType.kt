/*
 * The two kinds of time a ReaderUserActivity record can log.
 */
package com.galtavik.levelupreader.reader.data

enum class ReaderActivityType { reading, listening }
