// Stand-in for the reading system's option classes that carry no setting here: they write no fields, parse back to
// a new instance, and all instances of one class are equal.
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

abstract class EmptyOptions {
    open fun serialize(generator: JsonGenerator) {}

    override fun equals(other: Any?) = other?.javaClass == javaClass

    override fun hashCode() = javaClass.hashCode()
}

class ReaderPublicationClipboardOptions : EmptyOptions() {
    companion object {
        fun parse(node: ObjectNode) = ReaderPublicationClipboardOptions()
    }
}
