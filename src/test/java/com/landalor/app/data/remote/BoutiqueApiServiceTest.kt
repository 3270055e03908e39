/*
 * The feed parsers (mobile catalog, fallback product feed, reels manifest) and an article's sections,
 * on the stand-in server's files and on inline edge cases. Keys read under an empty name are absent.
 */
package com.landalor.app.data.remote

import com.landalor.app.data.model.EditorialSection
import com.landalor.app.data.model.HtmlTextSanitizer
import com.landalor.app.data.model.PreviewSeedCatalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BoutiqueApiServiceTest {
    private val base = "http://shop.test"
    private val api = BoutiqueApiService(base)
    /**
     * Reads a stub file from test resources and swaps its {{base}} placeholder for the base, so
     * the expected absolute URLs can be written against base.
     */
    private fun stub(name: String) = javaClass.getResource("/stubshop/$name")!!.readText().replace("{{base}}", base)

    @Test
    fun mobileCatalogReadsProductsAndAppendsNewArticles() {
        // Products keep the file's order; the first one's relative image path is made absolute on
        // base and its category id is kept as a string.
        val payload = api.parseStorefrontConfigJson(stub("mobile-catalog.json"))
        assertEquals(listOf(5101, 5102, 5103, 5104), payload.products.map { it.productID })
        with(payload.products[0]) {
            assertEquals(listOf(88.0, 110.0), listOf(price, retailPrice))
            assertEquals(listOf("15"), categoryIds)
            assertEquals("$base/images/pearl.png", primaryImageUrl)
            assertTrue(featured)
        }
        // Categories are the seed's; the guides are the seed's guides first, then the feed's new
        // articles appended, with no sections until fetched.
        assertEquals(PreviewSeedCatalog.categories, payload.categories)
        val added = payload.guides.drop(PreviewSeedCatalog.guides.size)
        assertEquals(PreviewSeedCatalog.guides, payload.guides.take(PreviewSeedCatalog.guides.size))
        assertEquals(listOf("layering-freshwater-pearls", "labradorite-and-moonstone-care"), added.map { it.slug })
        assertEquals("$base/labradorite-and-moonstone-care", added[1].url)
        assertTrue(added.all { it.sections.isEmpty() })

        // Odd entries: a padded string id is trimmed to 7, a "$12.50" price parses to 12.5, the
        // slug is cut at '@', tags are stripped and entities decoded, and the comma list is split
        // into absolute URLs, with protocol-relative ones given https. The zero-priced and
        // blank-named products are dropped, and the "index" article adds no guide.
        val odd = api.parseStorefrontConfigJson(
            """{"Products":[
              {"productID":" 7 ","name":" Opal Ring ","price":"$12.50","slug":"opal-ring@v2",
               "description":"<p>Fire &amp; ice</p>","small":"/img/a.jpg, //cdn.test/b.jpg"},
              {"productID":8,"name":"Free","price":0},{"productID":9,"name":" ","price":5}],
              "articles":[{"slug":"index","title":"Home"}]}"""
        )
        with(odd.products.single()) {
            assertEquals(listOf<Any>(7, "Opal Ring", 12.5, "opal-ring", "Fire & ice"), listOf(productID, name, price, slug, description))
            assertEquals(listOf("$base/img/a.jpg", "https://cdn.test/b.jpg"), galleryUrls)
        }
        assertEquals(PreviewSeedCatalog.guides, odd.guides)
        // An object with no products gives the seed's products.
        assertEquals(PreviewSeedCatalog.products, api.parseStorefrontConfigJson("{}").products)
    }

    @Test
    fun fallbackFeedDropsProductsWithoutAnIdAndGivesTheSeed() {
        // None of the file's products is kept, so products, categories and guides all come from
        // the seed.
        val payload = api.parseOpenAiProductFeedJson(stub("openai-products.json"))
        assertEquals(PreviewSeedCatalog.products, payload.products)
        assertEquals(PreviewSeedCatalog.categories, payload.categories)
        assertEquals(PreviewSeedCatalog.guides, payload.guides)
    }

    @Test
    fun reelsManifestFillsDefaultsAndAbsoluteUrls() {
        // The three reels keep file order; a product URL is built from the slug, the file's 9.5
        // duration is kept, and the cover path is made absolute.
        val reels = api.parseReelsManifestJson(stub("reels-manifest.json"))
        assertEquals(listOf(5101, 5103, 5199), reels.map { it.productID })
        assertEquals("$base/product/freshwater-pearl-drop-necklace", reels[0].productUrl)
        assertEquals(9.5, reels[1].durationSeconds, 0.0)
        assertEquals("$base/images/moonstone.png", reels[2].coverUrl)

        // The reels with an empty name and without an id are dropped, so single() proves one reel
        // remains.
        val odd = api.parseReelsManifestJson(
            """{"reels":[{"productID":3,"name":"Ring","slug":"ring","videoUrl":"/v/ring.mp4","caption":"<b>Shine</b> &amp; stack"},
               {"productID":4,"name":"","videoUrl":"/v/x.mp4"},{"name":"No id","videoUrl":"/v/y.mp4"}]}"""
        ).single()
        assertEquals("$base/v/ring.mp4", odd.videoUrl)
        // With no cover given, one is built from the slug under the videos/reels path; the caption
        // loses its tags and decodes its entity, and a missing duration becomes 10.
        assertEquals("$base/videos/reels/maplelane.example/ring-cover.png", odd.coverUrl)
        assertEquals("Shine & stack", odd.caption)
        assertEquals(10.0, odd.durationSeconds, 0.0)
        // An empty reels list and a missing reels key both fall back to the seed's reels.
        assertEquals(PreviewSeedCatalog.reels, api.parseReelsManifestJson("""{"reels":[]}"""))
        assertEquals(PreviewSeedCatalog.reels, api.parseReelsManifestJson("{}"))
    }

    @Test
    fun articleHeadingsOpenSectionsWithParagraphsAndBullets() {
        // Text before the first heading forms a section with a null heading, each later heading
        // opens a section, and list items become bullets.
        val sections = HtmlTextSanitizer.parseHtmlIntoSections("Pearls", stub("articles/layering-freshwater-pearls.html"))
        assertEquals(listOf(null, "Start with One Pearl", "Balance with a Cuff"), sections.map { it.heading })
        assertTrue(sections[0].paragraphs.single().startsWith("A single freshwater pearl is"))
        assertEquals(listOf(2, 1), sections.drop(1).map { it.paragraphs.size })
        assertEquals(listOf("Put pearls on after perfume and lotion.", "Wipe them with a soft dry cloth after wearing."), sections[2].bullets)

        // The empty h3 leaves no section; the h2's attribute and inline tag are dropped; the
        // non-breaking space, the numeric entity and the newline with spaces become plain text;
        // the script's content is ignored.
        val odd = HtmlTextSanitizer.parseHtmlIntoSections(
            "Care",
            "<h3>Empty</h3><h2 class=\"t\">Care &amp; <em>Storage</em></h2><p>Rinse&nbsp;gently &#8212; then\n dry.</p><script>x='<p>no</p>'</script>"
        )
        assertEquals(listOf(EditorialSection("Care & Storage", listOf("Rinse gently — then dry."))), odd)
        // With no heading in the HTML the title passed in heads the one section, and the line
        // break becomes a space.
        assertEquals(listOf(EditorialSection("Care", listOf("Plain text"))), HtmlTextSanitizer.parseHtmlIntoSections("Care", "<div>Plain<br>text</div>"))
    }
}
