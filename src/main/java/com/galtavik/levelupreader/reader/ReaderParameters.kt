/*
 * Collects string constants in a companion object so callers refer to them by name rather than by
 * literal. Each EXTRA_ constant's value equals its own name; each TRANSLATION_ constant's value is
 * its name without that prefix.
 */
package com.galtavik.levelupreader.reader

class ReaderParameters {
    companion object {
        /**
         * Changing one of these values breaks the match between any code that writes a key and
         * code that reads it.
         */
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_URL = "EXTRA_URL"
        const val EXTRA_ALLOW_AUDIO = "EXTRA_ALLOW_AUDIO"
        const val EXTRA_IS_FAVORITES = "EXTRA_IS_FAVORITES"
        const val EXTRA_IS_DOWNLOADED = "EXTRA_IS_DOWNLOADED"
        const val EXTRA_BOOK_IMAGE = "EXTRA_BOOK_IMAGE"
        const val EXTRA_BOOK_NAME = "EXTRA_BOOK_NAME"
        const val EXTRA_TRANSLATIONS = "EXTRA_TRANSLATIONS"
        const val EXTRA_BOOK_TYPE = "EXTRA_BOOK_TYPE"
        const val EXTRA_PROGRESS_QUIZ = "EXTRA_PROGRESS_QUIZ"
        const val EXTRA_PROGRESS_COORDINATE = "EXTRA_PROGRESS_COORDINATE"
        const val EXTRA_BOOK_PHONIC = "EXTRA_BOOK_PHONIC"

        /**
         * The value drops the prefix: TRANSLATION_DOWNLOAD_BOOK is "DOWNLOAD_BOOK", not its own
         * name.
         */
        const val TRANSLATION_DOWNLOAD_BOOK = "DOWNLOAD_BOOK"
        const val TRANSLATION_REMOVE_BOOK = "REMOVE_BOOK"
        const val TRANSLATION_CONTINUE_READING = "CONTINUE_READING"
        const val TRANSLATION_ADD_TO_FAVORITES = "ADD_TO_FAVORITES"
        const val TRANSLATION_REMOVE_FROM_FAVORITES = "REMOVE_FROM_FAVORITES"
        const val TRANSLATION_BACK_TO_BOOKSHELF = "BACK_TO_BOOKSHELF"
        const val TRANSLATION_START_FROM_BEGINNING = "START_FROM_BEGINNING"
        const val TRANSLATION_COMPLETE_QUIZ = "COMPLETE_QUIZ"
    }
}
