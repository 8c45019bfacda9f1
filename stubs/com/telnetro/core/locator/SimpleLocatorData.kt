// Stand-in for the reading system's SimpleLocatorData: a document URL and selectors inside it.
package com.telnetro.core.locator

data class SimpleLocatorData(val sourceUrl: String, val selectors: List<String>)
