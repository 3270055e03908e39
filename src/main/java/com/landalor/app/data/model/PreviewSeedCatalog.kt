/*
 * Holds a fixed, in-memory jewelry catalog as read-only lists on a singleton object, built once
 * when the object is first accessed and shared by every caller. Records refer to each other only
 * through matching values. Products point to categories by string id, reels point to products by
 * numeric id and copy their name, slug, price and cover image, and reviews carry a product id.
 * Nothing checks these links, so editing one record means editing its copies by hand. There are no
 * methods: callers read the lists directly and must filter or join them themselves.
 */
package com.landalor.app.data.model

/**
 * Static preview catalog: categories, products, video reels, editorial guides and default reviews.
 */
object PreviewSeedCatalog {
    /**
     * Five categories whose ids are numeric strings, listed as 16, 15, 17, 18, 19 rather than in
     * id order. Any ordering taken from this list follows that sequence. A product belongs to a
     * category only when its categoryId, or an entry of its categoryIds, equals one of these ids
     * as text. For example, "16" matches, while the number 16 or " 16" would not. The third value
     * is the name lowercased, with spaces turned into hyphens and the ampersand dropped, so
     * "Gemstone & Crystal Necklaces" becomes "gemstone-crystal-necklaces".
     */
    val categories: List<BoutiqueCategory> = listOf(
        BoutiqueCategory("16", "Sterling Silver Bracelets", "sterling-silver-bracelets"),
        BoutiqueCategory("15", "Gemstone & Crystal Necklaces", "gemstone-crystal-necklaces"),
        BoutiqueCategory("17", "Artisan Earrings", "artisan-earrings"),
        BoutiqueCategory("18", "Fine Silver & Gold Rings", "fine-silver-gold-rings"),
        BoutiqueCategory("19", "Jewelry Sets & Timepieces", "jewelry-sets-timepieces")
    )

    /**
     * Twelve products in descending price order, from 219.38 down to 10.40, so the list order
     * doubles as a price ranking unless a caller sorts it again. Each price sits below its
     * retailPrice; for the first entry, 265.0 - 219.38 = 45.62, which is about 17.2% off. In
     * every entry, categoryId equals the single element of categoryIds, and galleryUrls holds only
     * the primaryImageUrl. The sku is "ASFB-" plus the id, so 807 gives "ASFB-807". Five entries (807,
     * 867, 830, 861 and 801) are featured. Ids are Ints, unlike category ids, and no product uses
     * 0.
     */
    val products: List<BoutiqueProduct> = listOf(
        BoutiqueProduct(
            productID = 807,
            name = "Champagne Bracelet",
            slug = "champagne-bracelet",
            description = "925 Sterling Silver bracelet set with precision-cut cubic zirconias and warm champagne citrine stones. Substantial 27-gram atelier clasp silhouette.",
            price = 219.38,
            retailPrice = 265.0,
            categoryId = "16",
            categoryIds = listOf("16"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/champagne-bracelet-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/champagne-bracelet-cover.png"
            ),
            featured = true,
            sku = "ASFB-807"
        ),
        BoutiqueProduct(
            productID = 867,
            name = "Sterling Silver and Yellow Gold Oval Ring",
            slug = "sterling-silver-and-yellow-gold-oval-ring",
            description = "Sculpted oval statement ring crafted in 925 Sterling Silver and 14K Yellow Gold accents. 17.00 grams, ring size 7, 1.5-inch elongated silhouette.",
            price = 117.00,
            retailPrice = 145.0,
            categoryId = "18",
            categoryIds = listOf("18"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/sterling-silver-and-yellow-gold-oval-ring-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/sterling-silver-and-yellow-gold-oval-ring-cover.png"
            ),
            featured = true,
            sku = "ASFB-867"
        ),
        BoutiqueProduct(
            productID = 830,
            name = "Natural Red Garnet Silver Earrings",
            slug = "natural-red-garnet-silver-earrings",
            description = "925 Sterling Silver and 14K gold-plated drop earrings set with natural deep-crimson garnet gemstones and simulated diamond accents. 8 grams, 2.5 inches long.",
            price = 105.30,
            retailPrice = 129.0,
            categoryId = "17",
            categoryIds = listOf("17"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/natural-red-garnet-silver-earrings-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/natural-red-garnet-silver-earrings-cover.png"
            ),
            featured = true,
            sku = "ASFB-830"
        ),
        BoutiqueProduct(
            productID = 861,
            name = "Sterling Silver Pendant with Black CZs",
            slug = "sterling-silver-pendant-with-black-czs",
            description = "925 Sterling Silver pendant with faceted black cubic zirconias on a matching sterling chain (11 grams), dispersing high-contrast fire across every angle.",
            price = 104.00,
            retailPrice = 128.0,
            categoryId = "15",
            categoryIds = listOf("15"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/sterling-silver-pendant-with-black-czs-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/sterling-silver-pendant-with-black-czs-cover.png"
            ),
            featured = true,
            sku = "ASFB-861"
        ),
        BoutiqueProduct(
            productID = 779,
            name = "Shell Necklace",
            slug = "shell-necklace",
            description = "Blush-rose natural shell collar necklace paired with matching artisan drop earrings, designed to rest gracefully along the collarbone.",
            price = 49.40,
            retailPrice = 62.0,
            categoryId = "15",
            categoryIds = listOf("15"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/shell-necklace-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/shell-necklace-cover.png"
            ),
            featured = false,
            sku = "ASFB-779"
        ),
        BoutiqueProduct(
            productID = 689,
            name = "Golden Heart Swarovski Bracelet",
            slug = "golden-heart-swarovski-bracelet",
            description = "Warm gold-toned heart link bracelet handset with precision Swarovski crystals and an adjustable boutique lobster clasp.",
            price = 48.10,
            retailPrice = 59.0,
            categoryId = "16",
            categoryIds = listOf("16"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/golden-heart-swarovski-bracelet-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/golden-heart-swarovski-bracelet-cover.png"
            ),
            featured = false,
            sku = "ASFB-689"
        ),
        BoutiqueProduct(
            productID = 1129,
            name = "Stainless Steel Men's Bracelet",
            slug = "stainless-steel-mens-bracelet",
            description = "High-polish architectural stainless steel and matte black rubber link bracelet with engravable center plaque. Length 9 in (23 cm), width 1.5 cm.",
            price = 45.50,
            retailPrice = 58.0,
            categoryId = "16",
            categoryIds = listOf("16"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/stainless-steel-mens-bracelet-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/stainless-steel-mens-bracelet-cover.png"
            ),
            featured = false,
            sku = "ASFB-1129"
        ),
        BoutiqueProduct(
            productID = 801,
            name = "Cross Pendant with Swarovski Crystals",
            slug = "cross-pendant-with-swarovski-crystals",
            description = "Three-tier golden layered chain necklace featuring graduated Swarovski crystal cross charms and an adjustable clasp.",
            price = 39.00,
            retailPrice = 49.0,
            categoryId = "15",
            categoryIds = listOf("15"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/cross-pendant-with-swarovski-crystals-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/cross-pendant-with-swarovski-crystals-cover.png"
            ),
            featured = true,
            sku = "ASFB-801"
        ),
        BoutiqueProduct(
            productID = 695,
            name = "Green Marble Verdi Antique",
            slug = "green-marble-verdi-antique",
            description = "Hand-knotted dark and sage Verde Antique natural marble stone necklace accompanied by matching drop earrings.",
            price = 36.40,
            retailPrice = 46.0,
            categoryId = "15",
            categoryIds = listOf("15"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/green-marble-verdi-antique-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/green-marble-verdi-antique-cover.png"
            ),
            featured = false,
            sku = "ASFB-695"
        ),
        BoutiqueProduct(
            productID = 1074,
            name = "Green Agate Bracelet, Ring & Necklace Set",
            slug = "green-agate-bracelet-ring-necklace-set",
            description = "Three-piece artisan parure featuring natural translucent green agate cabochons set in silver-toned " +
                "adjustable bracelet, ring, and 10-inch pendant chain.",
            price = 32.50,
            retailPrice = 42.0,
            categoryId = "19",
            categoryIds = listOf("19"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/green-agate-bracelet-ring-necklace-set-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/green-agate-bracelet-ring-necklace-set-cover.png"
            ),
            featured = false,
            sku = "ASFB-1074"
        ),
        BoutiqueProduct(
            productID = 1071,
            name = "Sea Shell Flower Watch",
            slug = "sea-shell-flower-watch",
            description = "Iridescent mother-of-pearl sea shell floral bezel watch on a comfortable stretch wrist band.",
            price = 27.30,
            retailPrice = 35.0,
            categoryId = "19",
            categoryIds = listOf("19"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/sea-shell-flower-watch-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/sea-shell-flower-watch-cover.png"
            ),
            featured = false,
            sku = "ASFB-1071"
        ),
        BoutiqueProduct(
            productID = 753,
            name = "Multi-Color Shell Bracelet",
            slug = "multi-color-shell-bracelet",
            description = "Organic ocean-hued natural sea shell stretch bracelet blending cobalt, coral, ivory, and sunset tones.",
            price = 10.40,
            retailPrice = 16.0,
            categoryId = "16",
            categoryIds = listOf("16"),
            primaryImageUrl = "https://gemboutique.example/videos/reels/gemboutique.example/multi-color-shell-bracelet-cover.png",
            galleryUrls = listOf(
                "https://gemboutique.example/videos/reels/gemboutique.example/multi-color-shell-bracelet-cover.png"
            ),
            featured = false,
            sku = "ASFB-753"
        )
    )

    /**
     * Six reels covering products 807, 830, 867, 801, 861 and 689, in an order that differs from
     * the product list. Each reel repeats its product's name, slug and price as plain values
     * instead of looking them up. Changing a product's price, such as 219.38, therefore leaves the
     * reel showing the old figure until the reel is edited too. Each coverUrl equals the
     * product's primaryImageUrl, and the video and link paths are built from the same slug.
     */
    val reels: List<VideoReel> = listOf(
        VideoReel(
            productID = 807,
            name = "Champagne Bracelet",
            slug = "champagne-bracelet",
            price = 219.38,
            productUrl = "https://gemboutique.example/product/champagne-bracelet",
            videoUrl = "https://gemboutique.example/videos/reels/gemboutique.example/champagne-bracelet.mp4",
            coverUrl = "https://gemboutique.example/videos/reels/gemboutique.example/champagne-bracelet-cover.png",
            caption = "925 Sterling Silver Bracelet handset with champagne citrine & precision cubic zirconias (27g)."
        ),
        VideoReel(
            productID = 830,
            name = "Natural Red Garnet Silver Earrings",
            slug = "natural-red-garnet-silver-earrings",
            price = 105.30,
            productUrl = "https://gemboutique.example/product/natural-red-garnet-silver-earrings",
            videoUrl = "https://gemboutique.example/videos/reels/gemboutique.example/natural-red-garnet-silver-earrings.mp4",
            coverUrl = "https://gemboutique.example/videos/reels/gemboutique.example/natural-red-garnet-silver-earrings-cover.png",
            caption = "Vibrant natural red garnet gemstones suspended in 925 Sterling Silver with 14K gold plating."
        ),
        VideoReel(
            productID = 867,
            name = "Sterling Silver and Yellow Gold Oval Ring",
            slug = "sterling-silver-and-yellow-gold-oval-ring",
            price = 117.00,
            productUrl = "https://gemboutique.example/product/sterling-silver-and-yellow-gold-oval-ring",
            videoUrl = "https://gemboutique.example/videos/reels/gemboutique.example/sterling-silver-and-yellow-gold-oval-ring.mp4",
            coverUrl = "https://gemboutique.example/videos/reels/gemboutique.example/sterling-silver-and-yellow-gold-oval-ring-cover.png",
            caption = "Two-tone 925 Sterling Silver and 14K Yellow Gold statement oval ring (17g, size 7)."
        ),
        VideoReel(
            productID = 801,
            name = "Cross Pendant with Swarovski Crystals",
            slug = "cross-pendant-with-swarovski-crystals",
            price = 39.00,
            productUrl = "https://gemboutique.example/product/cross-pendant-with-swarovski-crystals",
            videoUrl = "https://gemboutique.example/videos/reels/gemboutique.example/cross-pendant-with-swarovski-crystals.mp4",
            coverUrl = "https://gemboutique.example/videos/reels/gemboutique.example/cross-pendant-with-swarovski-crystals-cover.png",
            caption = "Three-layer golden chain necklace with graduated Swarovski crystal cross pendants."
        ),
        VideoReel(
            productID = 861,
            name = "Sterling Silver Pendant with Black CZs",
            slug = "sterling-silver-pendant-with-black-czs",
            price = 104.00,
            productUrl = "https://gemboutique.example/product/sterling-silver-pendant-with-black-czs",
            videoUrl = "https://gemboutique.example/videos/reels/gemboutique.example/sterling-silver-pendant-with-black-czs.mp4",
            coverUrl = "https://gemboutique.example/videos/reels/gemboutique.example/sterling-silver-pendant-with-black-czs-cover.png",
            caption = "925 Sterling Silver collar pendant illuminated by precision-cut black cubic zirconias."
        ),
        VideoReel(
            productID = 689,
            name = "Golden Heart Swarovski Bracelet",
            slug = "golden-heart-swarovski-bracelet",
            price = 48.10,
            productUrl = "https://gemboutique.example/product/golden-heart-swarovski-bracelet",
            videoUrl = "https://gemboutique.example/videos/reels/gemboutique.example/golden-heart-swarovski-bracelet.mp4",
            coverUrl = "https://gemboutique.example/videos/reels/gemboutique.example/golden-heart-swarovski-bracelet-cover.png",
            caption = "Golden heart-link Swarovski crystal bracelet with an adjustable wrist clasp."
        )
    )

    /**
     * Three editorial guides, each with a distinct slug, a free-text category label and an Int
     * readMinutes between 4 and 6. Some EditorialSection calls omit bullets and callout, which
     * compiles only because those parameters have default values. A section may therefore arrive
     * without either, and whatever reads it has to cope. Long texts are split across lines with +
     * and joined as written, so any space between pieces must sit inside one of the literals. The
     * "$5.95" text stays literal, because a Kotlin string template needs a name or a brace after
     * $, and a digit is neither.
     */
    val guides: List<EditorialGuide> = listOf(
        EditorialGuide(
            slug = "sterling-silver-care-and-botanical-radiance-guide",
            title = "Caring for 925 Sterling Silver & Natural Gemstones Alongside Botanical Skincare",
            category = "Fine Jewelry Care",
            readMinutes = 5,
            excerpt = "How to layer botanical facial serums, perfumes, and artisanal 925 sterling silver bracelets without dulling gemstone refraction or rhodium luster.",
            sections = listOf(
                EditorialSection(
                    heading = "The Two-Minute Absorption Rule Before Clasping Fine Silver",
                    paragraphs = listOf(
                        "Botanical oils, hyaluronic serums, and natural citrus extracts nourish skin barrier luminosity, yet direct wet contact with 925 sterling silver accelerates surface sulfidation and leaves a microscopic film behind faceted stones.",
                        "Apply skincare treatments, body lotions, and eau de parfum first, allowing two full minutes for absorption before clasping bracelets, collar necklaces, or garnet drop earrings."
                    ),
                    bullets = listOf(
                        "Put fine jewelry on last when dressing and unfasten it first before evening cleansing.",
                        "Wipe sterling links and clasps gently with a lint-free microfiber cloth after warm-weather wear.",
                        "Store individual pieces in anti-tarnish velvet pouches away from bathroom humidity."
                    ),
                    callout = "Atelier Tip: Natural porous stones—including mother-of-pearl shell, Verde Antique marble, and banded green agate—should never be submerged in ultrasonic cleaners or harsh chemical dips."
                ),
                EditorialSection(
                    heading = "Pairing Warm Gold Tones with Cool Sterling Architecture",
                    paragraphs = listOf(
                        "Two-tone compositions—such as pairing a 925 sterling silver cuff with 14K yellow gold ring accents—" +
                            "bridge warm and cool undertones effortlessly from daylight tailoring to evening silk."
                    )
                )
            )
        ),
        EditorialGuide(
            slug = "gemstone-color-harmony-garnet-citrine-agate",
            title = "Gemstone Color Harmony: Styling Red Garnet, Champagne Citrine & Verde Agate",
            category = "Styling & Gemology",
            readMinutes = 6,
            excerpt = "An atelier guide to matching natural garnet fire, warm champagne citrine, and translucent green agate" +
                " against neutral and jewel-toned wardrobes.",
            sections = listOf(
                EditorialSection(
                    heading = "Warm Champagne Citrine & Swarovski Refraction",
                    paragraphs = listOf(
                        "Champagne citrine and precision-faceted Swarovski crystals scatter warm golden dispersion under " +
                            "indoor candlelight and evening spotlights, making a 27-gram cuff the focal point of " +
                            "minimalist black or ivory ensembles."
                    ),
                    bullets = listOf(
                        "Champagne Citrine: Elevates espresso, camel, ivory, and deep amethyst palettes.",
                        "Natural Red Garnet: Adds saturated crimson warmth to monochrome black and winter cashmere.",
                        "Green Agate & Verde Marble: Grounds linen, cream silk, and botanical print silhouettes."
                    )
                )
            )
        ),
        EditorialGuide(
            slug = "wrist-sizing-and-clasp-architecture-guide",
            title = "Bracelet Sizing, Clasp Security & Layering Proportions",
            category = "Boutique Fit Guide",
            readMinutes = 4,
            excerpt = "Measure your exact wrist drape for box-clasp tennis bracelets, adjustable Swarovski heart links, and stretch sea-shell cuffs.",
            sections = listOf(
                EditorialSection(
                    heading = "Measuring True Wrist Circumference",
                    paragraphs = listOf(
                        "Wrap a flexible tailor's ribbon just above the wrist bone without pulling taut, then add 0.5 inches (1.3 cm) for a tailored cuff fit or 0.75 inches (1.9 cm) for a relaxed bracelet drape.",
                        "Every order from Gem Boutique ships from California via $5.95 Flat-Rate Insured Shipping with full tracking and 30-day return protection."
                    )
                )
            )
        )
    )

    /**
     * Three seed reviews, all rated 5 and marked verified, with string ids "rev-seed-1" to
     * "rev-seed-3". Every one has productID 0, which matches no product above, so filtering
     * reviews by a real product id from this catalog returns none of them. The finishTag is free text,
     * so "5/5 Radiant Finish" is not derived from the rating field and would not change if the
     * rating did. As in the guides, "$5.95" in a body is literal text rather than a template,
     * since a digit follows the dollar sign.
     */
    val defaultReviews: List<ProductReview> = listOf(
        ProductReview(
            id = "rev-seed-1",
            productID = 0,
            author = "Maren K.",
            dateLabel = "Verified Client • Beverly Hills, CA",
            verified = true,
            rating = 5,
            headline = "Exceptional luxury weight and radiant stone clarity",
            content = "The clasp feels substantial and secure, and the facets catch evening light beautifully. Arrived in pristine boutique packaging with tracked California delivery.",
            finishTag = "5/5 Radiant Finish"
        ),
        ProductReview(
            id = "rev-seed-2",
            productID = 0,
            author = "Ines T.",
            dateLabel = "Verified Client • Pasadena, CA",
            verified = true,
            rating = 5,
            headline = "Artisanal craftsmanship — my signature piece",
            content = "Paired the bracelet with the Artisanal Radiance Finishing Serum bundle and saved 15%. Both exceeded expectations.",
            finishTag = "Artisanal Quality"
        ),
        ProductReview(
            id = "rev-seed-3",
            productID = 0,
            author = "Noor B.",
            dateLabel = "Verified Client • Santa Monica, CA",
            verified = true,
            rating = 5,
            headline = "Gorgeous presentation and effortless gift",
            content = "Bought as an anniversary gift and she wears it daily. True to photos and fast $5.95 insured shipping.",
            finishTag = "Gift-Ready Luxury"
        )
    )
}
