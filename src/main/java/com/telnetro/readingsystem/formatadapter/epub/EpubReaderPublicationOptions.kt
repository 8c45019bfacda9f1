package com.telnetro.readingsystem.formatadapter.epub

import com.telnetro.readingsystem.base.ReaderPublicationClipboardOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Rendition options that will apply to an ReaderPublication instance created with the EPUB format adapter.
 *
 * @param allowDocumentScripting Enables JavaScript in HTML documents, this is required to support features such as media overlays. Note that scripted and non-scripted HTML documents will be handled differently in the reading process.
 * @param customPublicationCss CSS rules that will be injected into the CSS cascade.
 * @param elementWhitelistOptions Options for whitelisting elements in the DOM.
 * @param enableMediaStreaming Enable validated media streaming.
 * @param fixedLayoutStyleOptions Style options for fixed layout documents.
 * @param mediaOverlayOptions Media overlay options.
 * @param pageCountEstimationAlgorithm The algorithm for calculating estimated page count.
 * @param preventDefaultContextMenuOnMediaElements Prevent default context menu, which is usually displayed by holding or right clicking on media elements such audio/video elements.
 * @param reflowOptions Reflow options reflow documents.
 * @param remoteResourcesNonScriptedDocumentsOptions Options on how remote resources (resources loaded over http/https) should be handled for non scripted documents.
 * @param remoteResourcesScriptedDocumentsOptions Options on how remote resources (resources loaded over http/https) should be handled for scripted documents.
 * @param textSplitOptions Options on how the text in HTML documents should be split into TextNodes in the DOM.
 * @param additionalLocatorUrls Array of URLs to documents (or resources) in the EPUB that will be used for constructing ReaderLocator's. Available properties in the resulting ReaderLocator.publicationPositionLocator are index, resourceHref and resourceFragment. By default, the locator URLs will be created from the spine (i.e. documents) and properties index and resourceHref. For the default locator URLs, resourceFragment will be null.
 * @param clipboardOptions Options for copying details from the rendition, to a text string that later can be pasted into or besides the reading system.
 * @param defaultLocatorUrl The default locator URL, overwrites the standard way of how the reflowable ReaderPublication.defaultLocator is created from the spine item with index 0.
 * @param preventDefaultContextMenu Prevent default context menu, which is usually displayed by holding or right clicking on elements.
 */
data class EpubReaderPublicationOptions(
    val allowDocumentScripting : Boolean = true,
    val customPublicationCss : EpubReaderPublicationCustomCssOptions = EpubReaderPublicationCustomCssOptions(),
    val elementWhitelistOptions : EpubElementWhitelistOptions = EpubElementWhitelistOptions(),
    val enableMediaStreaming : Boolean = false,
    val fixedLayoutStyleOptions : EpubFixedLayoutStyleOptions = EpubFixedLayoutStyleOptions(),
    val mediaOverlayOptions : EpubMediaOverlayOptions = EpubMediaOverlayOptions(),
    val pageCountEstimationAlgorithm : EpubPageCountEstimationAlgorithm = EpubPageCountEstimationAlgorithm.FileSize(),
    val preventDefaultContextMenuOnMediaElements : Boolean = false,
    val reflowOptions : EpubReflowOptions = EpubReflowOptions(),
    val remoteResourcesNonScriptedDocumentsOptions : EpubRemoteResourceOptions = EpubRemoteResourceOptions(),
    val remoteResourcesScriptedDocumentsOptions : EpubRemoteResourceOptions = EpubRemoteResourceOptions(),
    val textSplitOptions : EpubTextNodeSplitOptions = EpubTextNodeSplitOptions(),
    val additionalLocatorUrls : List<String> = listOf(),
    val clipboardOptions : ReaderPublicationClipboardOptions = ReaderPublicationClipboardOptions(),
    val defaultLocatorUrl : String? = null,
    val preventDefaultContextMenu : Boolean = false
) {

    // <editor-fold desc="Serializers">

    fun serialize(generator: JsonGenerator) {
        // Writes only the fields, never the enclosing braces, so the caller must call
        // writeStartObject before this and writeEndObject after it. Each nested option below gets
        // its own start and end object here because its own serialize writes fields only too.
        generator.writeFieldName("allowDocumentScripting") // 1
        generator.writeBoolean(allowDocumentScripting)
        generator.writeFieldName("customPublicationCss") // 2
        generator.writeStartObject()
        customPublicationCss.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("elementWhitelistOptions") // 3
        generator.writeStartObject()
        elementWhitelistOptions.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("enableMediaStreaming") // 4
        generator.writeBoolean(enableMediaStreaming)
        generator.writeFieldName("fixedLayoutStyleOptions") // 5
        generator.writeStartObject()
        fixedLayoutStyleOptions.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("mediaOverlayOptions") // 6
        generator.writeStartObject()
        mediaOverlayOptions.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("pageCountEstimationAlgorithm") // 7
        generator.writeStartObject()
        pageCountEstimationAlgorithm.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("preventDefaultContextMenuOnMediaElements") // 8
        generator.writeBoolean(preventDefaultContextMenuOnMediaElements)
        generator.writeFieldName("reflowOptions") // 9
        generator.writeStartObject()
        reflowOptions.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("remoteResourcesNonScriptedDocumentsOptions") // 10
        generator.writeStartObject()
        remoteResourcesNonScriptedDocumentsOptions.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("remoteResourcesScriptedDocumentsOptions") // 11
        generator.writeStartObject()
        remoteResourcesScriptedDocumentsOptions.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("textSplitOptions") // 12
        generator.writeStartObject()
        textSplitOptions.serialize(generator)
        generator.writeEndObject()
        // Written even when empty, as [], so the key is always present in the output.
        generator.writeFieldName("additionalLocatorUrls") // 13
        generator.writeStartArray()
        // Strings are written in list order, and parse rebuilds the list in the same order.
        additionalLocatorUrls.forEach { value ->
            generator.writeString(value)
        }
        generator.writeEndArray()
        generator.writeFieldName("clipboardOptions") // 14
        generator.writeStartObject()
        clipboardOptions.serialize(generator)
        generator.writeEndObject()
        // A null URL leaves the key out entirely, and parse reads an absent key back as null, so
        // null survives a round trip.
        if (defaultLocatorUrl != null) {
            generator.writeFieldName("defaultLocatorUrl") // 15
            generator.writeString(defaultLocatorUrl)
        }
        generator.writeFieldName("preventDefaultContextMenu") // 16
        generator.writeBoolean(preventDefaultContextMenu)
    }

    // </editor-fold>

    // <editor-fold desc="Deserializers">

    companion object {
        /**
         * Any nested value that is present but not an object throws IOException, so a partly valid
         * input never produces a partly defaulted result.
         */
        fun parse(node: ObjectNode) : EpubReaderPublicationOptions {
            // The default applies only when the key is absent. A JSON null or other non-boolean
            // value goes through Jackson's asBoolean and gives false, so
            // {"allowDocumentScripting": null} turns scripting off.
            val allowDocumentScripting = node.get("allowDocumentScripting")?.asBoolean() ?: true
            val customPublicationCssNode = node.get("customPublicationCss")
            val customPublicationCss : EpubReaderPublicationCustomCssOptions
            // An absent key falls back to the same default the constructor uses. A JSON null is a
            // node, not a Kotlin null, so it fails the ObjectNode check and throws.
            if (customPublicationCssNode == null) {
                customPublicationCss = EpubReaderPublicationCustomCssOptions()
            } else {
                if (customPublicationCssNode is ObjectNode) {
                    customPublicationCss = EpubReaderPublicationCustomCssOptions.parse(customPublicationCssNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing EpubReaderPublicationCustomCssOptions. Actual: $customPublicationCssNode")
                }
            }
            val elementWhitelistOptionsNode = node.get("elementWhitelistOptions")
            val elementWhitelistOptions : EpubElementWhitelistOptions
            if (elementWhitelistOptionsNode == null) {
                elementWhitelistOptions = EpubElementWhitelistOptions()
            } else {
                if (elementWhitelistOptionsNode is ObjectNode) {
                    elementWhitelistOptions = EpubElementWhitelistOptions.parse(elementWhitelistOptionsNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing EpubElementWhitelistOptions. Actual: $elementWhitelistOptionsNode")
                }
            }
            // Both this and the two context-menu flags default to false when absent, matching the
            // constructor defaults.
            val enableMediaStreaming = node.get("enableMediaStreaming")?.asBoolean() ?: false
            val fixedLayoutStyleOptionsNode = node.get("fixedLayoutStyleOptions")
            val fixedLayoutStyleOptions : EpubFixedLayoutStyleOptions
            if (fixedLayoutStyleOptionsNode == null) {
                fixedLayoutStyleOptions = EpubFixedLayoutStyleOptions()
            } else {
                if (fixedLayoutStyleOptionsNode is ObjectNode) {
                    fixedLayoutStyleOptions = EpubFixedLayoutStyleOptions.parse(fixedLayoutStyleOptionsNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing EpubFixedLayoutStyleOptions. Actual: $fixedLayoutStyleOptionsNode")
                }
            }
            val mediaOverlayOptionsNode = node.get("mediaOverlayOptions")
            val mediaOverlayOptions : EpubMediaOverlayOptions
            if (mediaOverlayOptionsNode == null) {
                mediaOverlayOptions = EpubMediaOverlayOptions()
            } else {
                if (mediaOverlayOptionsNode is ObjectNode) {
                    mediaOverlayOptions = EpubMediaOverlayOptions.parse(mediaOverlayOptionsNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing EpubMediaOverlayOptions. Actual: $mediaOverlayOptionsNode")
                }
            }
            // Unlike the other nested options, this one is polymorphic: the concrete subclass is
            // chosen by the "type" field inside the object before it is parsed.
            val pageCountEstimationAlgorithmNode = node.get("pageCountEstimationAlgorithm")
            val pageCountEstimationAlgorithm : EpubPageCountEstimationAlgorithm
            if (pageCountEstimationAlgorithmNode == null) {
                // Matches the constructor default, so an absent key and an omitted argument give
                // the same algorithm.
                pageCountEstimationAlgorithm = EpubPageCountEstimationAlgorithm.FileSize()
            } else {
                if (pageCountEstimationAlgorithmNode is ObjectNode) {
                    // The object must carry a "type" discriminator. If the key is absent, get
                    // returns null and asText throws a NullPointerException rather than the
                    // IOException used elsewhere.
                    val type = pageCountEstimationAlgorithmNode.get("type").asText()
                    // Only "CHARACTERS" and "FILE_SIZE" are accepted, and the match is
                    // case-sensitive. Any other text, including an empty string, is rejected
                    // below.
                    when(type) {
                        "CHARACTERS" -> {
                            pageCountEstimationAlgorithm = EpubPageCountEstimationAlgorithm.Character.parse(pageCountEstimationAlgorithmNode)

                        }
                        "FILE_SIZE" -> {
                            pageCountEstimationAlgorithm = EpubPageCountEstimationAlgorithm.FileSize.parse(pageCountEstimationAlgorithmNode)

                        }
                        else -> {
                            throw IOException("JsonParser: Unknown subtype value when parsing EpubPageCountEstimationAlgorithm: '$type'")
                        }
                    }
                } else {
                    throw IOException("JsonParser: Expected an object when parsing EpubPageCountEstimationAlgorithm. Actual: $pageCountEstimationAlgorithmNode")
                }
            }
            val preventDefaultContextMenuOnMediaElements = node.get("preventDefaultContextMenuOnMediaElements")?.asBoolean() ?: false
            val reflowOptionsNode = node.get("reflowOptions")
            val reflowOptions : EpubReflowOptions
            if (reflowOptionsNode == null) {
                reflowOptions = EpubReflowOptions()
            } else {
                if (reflowOptionsNode is ObjectNode) {
                    reflowOptions = EpubReflowOptions.parse(reflowOptionsNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing EpubReflowOptions. Actual: $reflowOptionsNode")
                }
            }
            // The non-scripted and scripted remote-resource settings share one class and differ
            // only by key. Each has its own default, so supplying one never fills in the other.
            val remoteResourcesNonScriptedDocumentsOptionsNode = node.get("remoteResourcesNonScriptedDocumentsOptions")
            val remoteResourcesNonScriptedDocumentsOptions : EpubRemoteResourceOptions
            if (remoteResourcesNonScriptedDocumentsOptionsNode == null) {
                remoteResourcesNonScriptedDocumentsOptions = EpubRemoteResourceOptions()
            } else {
                if (remoteResourcesNonScriptedDocumentsOptionsNode is ObjectNode) {
                    remoteResourcesNonScriptedDocumentsOptions = EpubRemoteResourceOptions.parse(remoteResourcesNonScriptedDocumentsOptionsNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing EpubRemoteResourceOptions. Actual: $remoteResourcesNonScriptedDocumentsOptionsNode")
                }
            }
            val remoteResourcesScriptedDocumentsOptionsNode = node.get("remoteResourcesScriptedDocumentsOptions")
            val remoteResourcesScriptedDocumentsOptions : EpubRemoteResourceOptions
            if (remoteResourcesScriptedDocumentsOptionsNode == null) {
                remoteResourcesScriptedDocumentsOptions = EpubRemoteResourceOptions()
            } else {
                if (remoteResourcesScriptedDocumentsOptionsNode is ObjectNode) {
                    remoteResourcesScriptedDocumentsOptions = EpubRemoteResourceOptions.parse(remoteResourcesScriptedDocumentsOptionsNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing EpubRemoteResourceOptions. Actual: $remoteResourcesScriptedDocumentsOptionsNode")
                }
            }
            val textSplitOptionsNode = node.get("textSplitOptions")
            val textSplitOptions : EpubTextNodeSplitOptions
            if (textSplitOptionsNode == null) {
                textSplitOptions = EpubTextNodeSplitOptions()
            } else {
                if (textSplitOptionsNode is ObjectNode) {
                    textSplitOptions = EpubTextNodeSplitOptions.parse(textSplitOptionsNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing EpubTextNodeSplitOptions. Actual: $textSplitOptionsNode")
                }
            }
            val additionalLocatorUrlsNodes = node.get("additionalLocatorUrls")
            // Iterating a JsonNode yields array elements, or the values of an object, and nothing
            // for a scalar or JSON null, which then gives an empty list. Non-string elements
            // become their text form, e.g. [5, true] becomes ["5", "true"].
            val additionalLocatorUrls = additionalLocatorUrlsNodes?.map { item ->
                item.asText()
            } ?: listOf<String>()
            val clipboardOptionsNode = node.get("clipboardOptions")
            val clipboardOptions : ReaderPublicationClipboardOptions
            if (clipboardOptionsNode == null) {
                clipboardOptions = ReaderPublicationClipboardOptions()
            } else {
                if (clipboardOptionsNode is ObjectNode) {
                    clipboardOptions = ReaderPublicationClipboardOptions.parse(clipboardOptionsNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationClipboardOptions. Actual: $clipboardOptionsNode")
                }
            }
            // Unlike the Boolean fields there is no fallback, so a missing key gives null. Any
            // present value, even a number, is converted to its text form.
            val defaultLocatorUrl = node.get("defaultLocatorUrl")?.asText()
            val preventDefaultContextMenu = node.get("preventDefaultContextMenu")?.asBoolean() ?: false
            // Arguments are positional and must follow the constructor order. Several neighbours
            // share a type (four Booleans, two EpubRemoteResourceOptions), so a swapped pair would
            // still compile but exchange values silently.
            return EpubReaderPublicationOptions(
                allowDocumentScripting,
                customPublicationCss,
                elementWhitelistOptions,
                enableMediaStreaming,
                fixedLayoutStyleOptions,
                mediaOverlayOptions,
                pageCountEstimationAlgorithm,
                preventDefaultContextMenuOnMediaElements,
                reflowOptions,
                remoteResourcesNonScriptedDocumentsOptions,
                remoteResourcesScriptedDocumentsOptions,
                textSplitOptions,
                additionalLocatorUrls,
                clipboardOptions,
                defaultLocatorUrl,
                preventDefaultContextMenu
            )
        }
    }

    // </editor-fold>


}
