// Stand-in for the reading system's engine and publications: it reads the whole book from its data source. An
// EPUB's spine documents (sourceUrl: path in the zip) and a PDF's pages (sourceUrl: "pageN") become the documents
// that ReaderView shows, one page each.
package com.telnetro.readingsystem.base

import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.publication.pdf.PdfPublicationOptions
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationOptions
import com.telnetro.readingsystem.formatadapter.pdf.PdfReaderPublicationOptions
import java.io.StringReader
import java.net.URI
import java.util.zip.ZipInputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

class ReadingSessionOptions(val sessionId: String)

class EpubRandomAccessDataSourceLoadConfig(
    val dataSource: RandomAccessDataSource,
    val readingSessionOptions: ReadingSessionOptions,
    val options: EpubReaderPublicationOptions,
)

class PdfRandomAccessDataSourceLoadConfig(
    val dataSource: RandomAccessDataSource,
    val readingSessionOptions: ReadingSessionOptions,
    val pdfReaderPublicationOptions: PdfReaderPublicationOptions,
    val pdfPublicationOptions: PdfPublicationOptions,
)

data class ReaderDocument(val sourceUrl: String, val name: String)

open class ReaderPublication internal constructor(val spine: List<ReaderDocument>)

/** [overlays]: the media overlay SMIL files the spine refers to, as (path, content), in spine order. */
class EpubReaderPublication internal constructor(
    spine: List<ReaderDocument>,
    private val overlays: List<Pair<String, ByteArray>>,
) : ReaderPublication(spine) {
    val availableSyncMediaFormats = if (overlays.isEmpty()) listOf() else listOf(SyncMediaFormat.EPUB_MEDIA_OVERLAY)

    /** One segment for each <par> with text and audio whose text is in [readerDocuments]. */
    fun createMediaOverlaySyncMediaTimeline(readerDocuments: List<ReaderDocument>): TelnetroResult<SyncMediaTimeline> {
        val segments = try {
            overlays.flatMap { (path, content) ->
                xml(content).all("par").mapNotNull { par ->
                    val text = par.all("text").firstOrNull()?.getAttribute("src") ?: return@mapNotNull null
                    val audio = par.all("audio").firstOrNull() ?: return@mapNotNull null
                    val document = readerDocuments.find { it.sourceUrl == resolve(path, text) } ?: return@mapNotNull null
                    SyncMediaSegment(
                        document,
                        text.substringAfter('#', ""),
                        resolve(path, audio.getAttribute("src")),
                        clock(audio.getAttribute("clipBegin")),
                        clock(audio.getAttribute("clipEnd")),
                    )
                }
            }
        } catch (e: Exception) {
            return TelnetroResult.Error(TelnetroException("Media overlay could not be read: $e", e))
        }
        if (segments.isEmpty()) return TelnetroResult.Error(TelnetroException("Media overlays have no segments"))
        return TelnetroResult.Success(SyncMediaTimeline(segments))
    }
}

class ReadingSystemEngine internal constructor() {
    private val publications = mutableListOf<ReaderPublication>()

    val readerView = ReaderView()

    val readerPublications: List<ReaderPublication> get() = publications.toList()

    fun loadEpub(
        configuration: EpubRandomAccessDataSourceLoadConfig,
        loadSuccessListener: (ReaderPublication) -> Unit,
        loadErrorListener: (TelnetroException) -> Unit,
    ) = load(configuration.dataSource, loadSuccessListener, loadErrorListener, ::readEpub)

    fun loadPdf(
        configuration: PdfRandomAccessDataSourceLoadConfig,
        loadSuccessListener: (ReaderPublication) -> Unit,
        loadErrorListener: (TelnetroException) -> Unit,
    ) = load(configuration.dataSource, loadSuccessListener, loadErrorListener, ::readPdf)

    fun unloadPublication(publication: ReaderPublication) {
        publications -= publication
    }

    fun createSyncMediaPlayer(timeline: SyncMediaTimeline) = SyncMediaPlayer(timeline)

    fun destroySyncMediaPlayer(player: SyncMediaPlayer) {
        readerView.dropSyncMediaPlayer(player)
        player.destroy()
    }

    private fun load(
        source: RandomAccessDataSource,
        success: (ReaderPublication) -> Unit,
        error: (TelnetroException) -> Unit,
        read: (ByteArray) -> ReaderPublication,
    ) {
        val publication = try {
            read(source.fetchChunk(0, source.getSize()))
        } catch (e: Exception) {
            return error(e as? TelnetroException ?: TelnetroException("Publication could not be read: $e", e))
        }
        publications += publication
        success(publication)
    }
}

private fun readEpub(bytes: ByteArray): ReaderPublication {
    val files = HashMap<String, ByteArray>()
    ZipInputStream(bytes.inputStream()).use { zip ->
        while (true) files[(zip.nextEntry ?: break).name] = zip.readBytes()
    }
    fun file(path: String) = files[path] ?: throw TelnetroException("EPUB has no $path")
    val opfPath = xml(file("META-INF/container.xml")).all("rootfile").firstOrNull()?.getAttribute("full-path")
        ?: throw TelnetroException("container.xml names no rootfile")
    val opf = xml(file(opfPath))
    val items = opf.all("item").associateBy { it.getAttribute("id") }
    val spine = opf.all("itemref").map {
        items[it.getAttribute("idref")] ?: throw TelnetroException("Spine names a missing item ${it.getAttribute("idref")}")
    }
    if (spine.isEmpty()) throw TelnetroException("EPUB spine is empty")
    val overlays = spine.mapNotNull { items[it.getAttribute("media-overlay")] }
        .filter { it.getAttribute("media-type") == "application/smil+xml" }
        .map { resolve(opfPath, it.getAttribute("href")) }
        .distinct()
        .map { it to file(it) }
    val documents = spine.map { it.getAttribute("href").let { href -> ReaderDocument(resolve(opfPath, href), href.substringAfterLast('/')) } }
    return EpubReaderPublication(documents, overlays)
}

/** One page for each page object (/Type /Page, not /Pages). */
private fun readPdf(bytes: ByteArray): ReaderPublication {
    val text = String(bytes, Charsets.ISO_8859_1)
    if (!text.startsWith("%PDF")) throw TelnetroException("Not a PDF file")
    val pages = Regex("""/Type\s*/Page\b""").findAll(text).count()
    if (pages == 0) throw TelnetroException("PDF has no pages")
    return ReaderPublication((1..pages).map { ReaderDocument("page$it", "Page $it") })
}

private fun xml(content: ByteArray): Element {
    val builder = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder()
    builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
    return builder.parse(content.inputStream()).documentElement
}

private fun Element.all(tag: String) = getElementsByTagNameNS("*", tag).let { list ->
    (0 until list.length).map { list.item(it) as Element }
}

/** [href] relative to the file at [base], both paths in the zip; without a fragment. */
private fun resolve(base: String, href: String): String = URI(base).resolve(href).path

/** SMIL clock value in milliseconds: "1:02.5", "02.5", "2.5s", "500ms", "1min", "1h"; empty is 0. */
private fun clock(value: String): Long {
    val v = value.trim()
    val ms = when {
        v.isEmpty() -> 0.0
        v.endsWith("ms") -> v.dropLast(2).toDouble()
        v.endsWith("min") -> v.dropLast(3).toDouble() * 60000
        v.endsWith("h") -> v.dropLast(1).toDouble() * 3600000
        v.endsWith("s") -> v.dropLast(1).toDouble() * 1000
        else -> v.split(':').fold(0.0) { total, part -> total * 60 + part.toDouble() } * 1000
    }
    return ms.toLong()
}
