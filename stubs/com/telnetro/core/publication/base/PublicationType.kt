// Stand-in for the reading system's PublicationType: the book formats it reads.
package com.telnetro.core.publication.base

enum class PublicationType(val value: String) { EPUB("EPUB"), PDF("PDF") }
