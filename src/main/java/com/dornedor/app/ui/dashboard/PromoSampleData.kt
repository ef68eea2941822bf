/*
 * Holds fixed marketing copy as in-memory lists: three hero text triples and four featured promos,
 * each promo pairing text with a brush from MarketingBrushes. Nothing is loaded or computed, and
 * the values are built once, when the object is first accessed.
 */
package com.dornedor.app.ui.dashboard

import com.dornedor.app.ui.common.MarketingBrushes
import com.dornedor.app.ui.common.MarketingPromo

internal object PromoSampleData {
    /**
     * The arguments are positional (eyebrow, headline, subtitle), so reordering them changes which
     * field holds which text.
     */
    val heroHeadlines = listOf(
        HeroCopy("WELCOME BACK", "Trade smarter. Grow faster.", "Africa's marketplace, in your pocket."),
        HeroCopy("TODAY'S DEALS", "New deals drop every morning.", "Local sellers. MoMo-ready. Zero hassle."),
        HeroCopy("POWERED BY MOMO", "Pay how you want, ship anywhere.", "From Lusaka to Livingstone — delivery options near each order."),
    )

    /**
     * The four ids are all distinct, and named arguments mean field order doesn't matter here,
     * unlike in HeroCopy.
     */
    val featured = listOf(
        MarketingPromo(
            id = "promo-momo-zero-fee",
            eyebrow = "MoMo-ready",
            headline = "Pay with mobile money",
            subtitle = "Keep orders, seller details, and payment steps in one place.",
            ctaLabel = "Learn more",
            brush = MarketingBrushes.magentaOrange,
        ),
        MarketingPromo(
            id = "promo-agri-30",
            eyebrow = "Agri suppliers",
            headline = "Find agri inputs faster",
            subtitle = "Browse fertilizer, seed, tools, and bulk supply listings.",
            ctaLabel = "Browse listings",
            brush = MarketingBrushes.emerald,
        ),
        MarketingPromo(
            id = "promo-storefront-launch",
            eyebrow = "New on DorneDor",
            headline = "Launch your storefront in minutes",
            subtitle = "ZRA-ready and MoMo-enabled.",
            ctaLabel = "Get started",
            brush = MarketingBrushes.amberCopper,
        ),
        MarketingPromo(
            id = "promo-logistics-same-day",
            eyebrow = "Logistics",
            headline = "Plan delivery with confidence",
            subtitle = "Keep shipment details close to every order.",
            ctaLabel = "See options",
            brush = MarketingBrushes.skyEmerald,
        ),
    )

    /**
     * As a data class, two HeroCopy values with the same three strings compare equal and share a
     * hash code.
     */
    data class HeroCopy(val eyebrow: String, val headline: String, val subtitle: String)
}
