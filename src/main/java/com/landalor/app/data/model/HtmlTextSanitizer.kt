/*
 * Turns the HTML that guide articles and product descriptions carry into plain text and editorial
 * sections, and turns raw image values into absolute URLs. Plain regex work, no HTML parser.
 */
package com.landalor.app.data.model

object HtmlTextSanitizer {
    private val droppedBlocks = Regex("(?is)<!--.*?-->|<(head|script|style|noscript|nav|footer)\\b[^>]*>.*?</\\1\\s*>")
    private val contentBlocks = Regex("(?is)<(h[1-4]|p|li)\\b[^>]*>(.*?)</\\1\\s*>")
    private val blockTags = Regex("(?i)</?(br|p|div|li|ul|ol|h[1-6]|tr|td|th|table|section|article|blockquote)\\b[^>]*>")
    private val tags = Regex("<[^>]*>")
    private val whitespace = Regex("\\s+")
    private val entities = Regex("&(#[xX][0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);")
    private val namedEntities = mapOf(
        "amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to " ",
        "mdash" to "—", "ndash" to "–", "lsquo" to "‘", "rsquo" to "’", "ldquo" to "“", "rdquo" to "”",
        "hellip" to "…", "bull" to "•", "middot" to "·", "copy" to "©", "reg" to "®", "trade" to "™"
    )

    /**
     * Each h1-h4 opens a section, <p> adds a paragraph and <li> a bullet to the open section; text
     * before the first heading has no heading, and a heading with no text after it is dropped. A
     * page with none of these blocks becomes one section headed fallbackTitle holding its text.
     */
    fun parseHtmlIntoSections(fallbackTitle: String, html: String): List<EditorialSection> {
        val sections = mutableListOf<EditorialSection>()
        var heading: String? = null
        val paragraphs = mutableListOf<String>()
        val bullets = mutableListOf<String>()
        fun closeSection() {
            if (paragraphs.isNotEmpty() || bullets.isNotEmpty()) {
                sections += EditorialSection(heading, paragraphs.toList(), bullets.toList())
            }
            paragraphs.clear()
            bullets.clear()
        }
        contentBlocks.findAll(html.replace(droppedBlocks, " ")).forEach { match ->
            val text = stripHtmlToPlainText(match.groupValues[2])
            if (text.isEmpty()) return@forEach
            when (match.groupValues[1].lowercase()) {
                "p" -> paragraphs += text
                "li" -> bullets += text
                else -> {
                    closeSection()
                    heading = text
                }
            }
        }
        closeSection()
        if (sections.isEmpty()) {
            stripHtmlToPlainText(html).takeIf { it.isNotEmpty() }
                ?.let { sections += EditorialSection(fallbackTitle, listOf(it)) }
        }
        return sections
    }

    /** Drops scripts, styles and tags, decodes entities and collapses whitespace. */
    fun stripHtmlToPlainText(text: String): String =
        decodeEntities(text.replace(droppedBlocks, " ").replace(blockTags, " ").replace(tags, ""))
            .replace('\u00A0', ' ')
            .replace(whitespace, " ")
            .trim()

    /**
     * Splits a raw image value (one URL, several separated by commas or whitespace, or a JSON-like
     * list) and makes each entry absolute: "/a.jpg" on "https://x.example" gives
     * "https://x.example/a.jpg", "//cdn/a.jpg" gives "https://cdn/a.jpg".
     */
    fun normalizeImageUrls(rawImage: String, baseUrl: String): List<String> {
        val root = baseUrl.trimEnd('/')
        return rawImage.replace("\\/", "/")
            .split(Regex("[\\s,\\[\\]\"']+"))
            .filter { it.isNotBlank() }
            .map { url ->
                when {
                    url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true) -> url
                    url.startsWith("//") -> "https:$url"
                    url.startsWith("/") -> "$root$url"
                    else -> "$root/$url"
                }
            }
            .distinct()
    }

    private fun decodeEntities(text: String): String = entities.replace(text) { match ->
        val name = match.groupValues[1]
        val codePoint = when {
            name.startsWith("#x") || name.startsWith("#X") -> name.substring(2).toIntOrNull(16)
            name.startsWith("#") -> name.substring(1).toIntOrNull()
            else -> null
        }
        when {
            codePoint != null && Character.isValidCodePoint(codePoint) -> String(Character.toChars(codePoint))
            else -> namedEntities[name.lowercase()] ?: match.value
        }
    }
}
