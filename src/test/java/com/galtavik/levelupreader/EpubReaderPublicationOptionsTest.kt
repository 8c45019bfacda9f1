/*
 * Checks that EpubReaderPublicationOptions parses back equal after being written as JSON fields,
 * that missing fields parse to the defaults, and that malformed nested options raise IOException.
 */
package com.galtavik.levelupreader

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.formatadapter.epub.EpubPageCountEstimationAlgorithm
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.io.StringWriter

@RunWith(RobolectricTestRunner::class)
class EpubReaderPublicationOptionsTest {
    /**
     * serialize writes only fields, so the object braces are written around it here; use closes
     * the generator, which flushes it into the writer before toString.
     */
    private fun json(options: EpubReaderPublicationOptions) = StringWriter().also { out ->
        JsonFactory().createGenerator(out).use {
            it.writeStartObject()
            options.serialize(it)
            it.writeEndObject()
        }
    }.toString()

    /**
     * parse takes a Jackson tree, so the text is read into a tree and cast to an object node.
     */
    private fun parse(json: String) = EpubReaderPublicationOptions.parse(ObjectMapper().readTree(json) as ObjectNode)

    @Test
    fun roundTripsAndDefaults() {
        val options = EpubReaderPublicationOptions(allowDocumentScripting = false, enableMediaStreaming = true,
            pageCountEstimationAlgorithm = EpubPageCountEstimationAlgorithm.Character(),
            preventDefaultContextMenuOnMediaElements = true, additionalLocatorUrls = listOf("p2.xhtml", "p1.xhtml#w1"),
            defaultLocatorUrl = "p2.xhtml")
        // Non-default values, including the Character algorithm and an unsorted URL list, must
        // come back equal after the round trip.
        assertEquals(options, parse(json(options)))
        assertEquals(EpubReaderPublicationOptions(), parse(json(EpubReaderPublicationOptions())))
        assertEquals(EpubReaderPublicationOptions(), parse("{}"))
    }

    @Test
    fun badNestedOptionsThrow() {
        // Each nested option gets an array where an object is expected; the key is the assertion
        // message, so a failure names it.
        listOf("customPublicationCss", "elementWhitelistOptions", "fixedLayoutStyleOptions", "mediaOverlayOptions",
            "pageCountEstimationAlgorithm", "reflowOptions", "remoteResourcesNonScriptedDocumentsOptions",
            "remoteResourcesScriptedDocumentsOptions", "textSplitOptions", "clipboardOptions").forEach {
            assertThrows(it, IOException::class.java) { parse("""{"$it":[]}""") }
        }
        // An object of the right shape still throws when its type value is not a known algorithm.
        assertThrows(IOException::class.java) { parse("""{"pageCountEstimationAlgorithm":{"type":"WORDS"}}""") }
    }
}
