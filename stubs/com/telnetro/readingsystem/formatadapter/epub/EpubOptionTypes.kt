// Stand-in for the EPUB option classes EpubReaderPublicationOptions holds: none carries a setting here (see
// EmptyOptions); the page count algorithm writes only its "type".
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.EmptyOptions

class EpubReaderPublicationCustomCssOptions : EmptyOptions() {
    companion object {
        fun parse(node: ObjectNode) = EpubReaderPublicationCustomCssOptions()
    }
}

class EpubElementWhitelistOptions : EmptyOptions() {
    companion object {
        fun parse(node: ObjectNode) = EpubElementWhitelistOptions()
    }
}

class EpubFixedLayoutStyleOptions : EmptyOptions() {
    companion object {
        fun parse(node: ObjectNode) = EpubFixedLayoutStyleOptions()
    }
}

class EpubMediaOverlayOptions : EmptyOptions() {
    companion object {
        fun parse(node: ObjectNode) = EpubMediaOverlayOptions()
    }
}

class EpubReflowOptions : EmptyOptions() {
    companion object {
        fun parse(node: ObjectNode) = EpubReflowOptions()
    }
}

class EpubRemoteResourceOptions : EmptyOptions() {
    companion object {
        fun parse(node: ObjectNode) = EpubRemoteResourceOptions()
    }
}

class EpubTextNodeSplitOptions : EmptyOptions() {
    companion object {
        fun parse(node: ObjectNode) = EpubTextNodeSplitOptions()
    }
}

sealed class EpubPageCountEstimationAlgorithm(private val type: String) : EmptyOptions() {
    override fun serialize(generator: JsonGenerator) = generator.writeStringField("type", type)

    class Character : EpubPageCountEstimationAlgorithm("CHARACTERS") {
        companion object {
            fun parse(node: ObjectNode) = Character()
        }
    }

    class FileSize : EpubPageCountEstimationAlgorithm("FILE_SIZE") {
        companion object {
            fun parse(node: ObjectNode) = FileSize()
        }
    }
}
