/*
 * Turns nullable, image-derived product fields into marketplace text: a title, a description of
 * several paragraphs, a preferred quantity and unit, and a shipping weight in kilograms.
 * listingDescription builds its paragraphs in a fixed order from buildLeadSentence, packaging,
 * buildQuantitySummary, the quality notes, the additional notes and the market reference, and
 * leaves out any that come out blank. The companion helpers are stateless and used by every
 * instance method to clean text, units, grades and numbers. The fields are immutable, so the
 * methods can be called in any order.
 */
package com.dornedor.app.domain.model

data class ProductImageAnalysis(
    val product: String? = null,
    val category: String? = null,
    val grade: String? = null,
    val freshness: String? = null,
    val qualityNotes: String? = null,
    val additionalNotes: String? = null,
    val estimatedQuantity: Double? = null,
    val quantityUnit: String? = null,
    val estimatedWeight: Double? = null,
    val weightUnit: String? = null,
    val pricePerKg: Double? = null,
    val totalValue: Double? = null,
    val currency: String? = null,
    val marketReference: String? = null,
    val packaging: String? = null,
    val authenticityScore: Double? = null,
) {
    /** Short seller-facing copy: additional notes, falling back to quality notes. */
    fun bestDescription(): String {
        // The elvis chain only falls back on null, so an all-whitespace additionalNotes yields ""
        // rather than the quality notes.
        val raw = additionalNotes
            ?: qualityNotes
            ?: ""
        return raw.trim()
    }

    /** Detail-page description assembled from the analysed fields, with hedging phrases removed. */
    fun listingDescription(): String {
        val parts = mutableListOf<String>()

        // The order of these additions is the paragraph order of the final text.
        buildLeadSentence().takeIf { it.isNotBlank() }?.let(parts::add)

        packaging?.trim()?.takeIf { it.isNotBlank() }?.let { pkg ->
            val cleaned = stripHedging(pkg).replaceFirstChar { c ->
                if (c.isLowerCase()) c.titlecase() else c.toString()
            }
            parts += "Packaging: $cleaned"
        }

        buildQuantitySummary().takeIf { it.isNotBlank() }?.let(parts::add)

        val quality = stripHedging(qualityNotes ?: "")
        quality.takeIf { it.isNotBlank() }?.let(parts::add)

        // Additional notes are left out when, after cleaning, they equal the quality notes
        // ignoring case, so the same text does not appear twice.
        val extra = stripHedging(additionalNotes ?: "").takeIf { it.isNotBlank() && !it.equals(quality, ignoreCase = true) }
        if (!extra.isNullOrBlank()) parts += extra

        marketReference?.trim()?.takeIf { it.isNotBlank() }?.let { ref ->
            val cleaned = stripHedging(ref).replaceFirstChar { c ->
                if (c.isLowerCase()) c.titlecase() else c.toString()
            }
            if (cleaned.isNotBlank()) {
                parts += "Market note: $cleaned"
            }
        }

        // Paragraphs are separated by a blank line, and with no parts the result is an empty
        // string.
        return parts.joinToString("\n\n").trim()
    }

    fun listingTitle(): String? {
        val name = product?.trim()?.takeIf { it.isNotBlank() } ?: return null
        val gradeNorm = normalizeGrade(grade) ?: return name
        // The second pattern matches any standalone word "grade", so a name such as "Grade B
        // Mango" is kept as it is even when the grade field normalises to "A".
        val hasGradeInName = name.contains(Regex("(?i)\\bgrade[\\s\\-]*${Regex.escape(gradeNorm)}\\b")) ||
            name.contains(Regex("(?i)\\bgrade\\b"))
        // For example, product "Tomatoes" with grade "grade a" normalises to "A" and gives
        // "Tomatoes · Grade A".
        return if (hasGradeInName) name else "$name · Grade $gradeNorm"
    }

    /**
     * Prefers the count over the weight, and bestUnit picks its unit in the same order, defaulting
     * to kg.
     */
    fun bestQuantity(): Double? = estimatedQuantity ?: estimatedWeight

    fun bestUnit(): String = normalizeUnit(quantityUnit ?: weightUnit ?: "kg")

    /** Weight in kg for shipping calculation. */
    fun weightKgForShipping(): Double? {
        val w = estimatedWeight ?: return null
        if (w <= 0) return null
        // normalizeUnit has already folded "tons" and "metric ton" into "ton". For example, 2500
        // with unit "grams" becomes 2.5, and an unrecognised unit returns the number unchanged.
        return when (normalizeUnit(weightUnit ?: "kg").lowercase()) {
            "kg" -> w
            "g" -> w / 1000.0
            "ton", "tonne", "mt" -> w * 1000.0
            else -> w
        }
    }

    private fun buildLeadSentence(): String {
        val name = product?.trim().orEmpty()
        val gradeNorm = normalizeGrade(grade)
        val freshness = freshness?.trim()?.takeIf { it.isNotBlank() }?.replaceFirstChar { c ->
            if (c.isLowerCase()) c.titlecase() else c.toString()
        }
        // For example, name "Mango", grade "A" and freshness "fresh" give "Mango — Grade A, Fresh
        // condition.", and a blank name gives "".
        return when {
            name.isNotBlank() && gradeNorm != null && freshness != null ->
                "$name — Grade $gradeNorm, $freshness condition."
            name.isNotBlank() && gradeNorm != null ->
                "$name — Grade $gradeNorm quality."
            name.isNotBlank() && freshness != null ->
                "$name — $freshness condition."
            name.isNotBlank() ->
                "$name available for sale."
            else -> ""
        }
    }

    private fun buildQuantitySummary(): String {
        val qty = estimatedQuantity
        val qtyUnit = quantityUnit?.trim()?.takeIf { it.isNotBlank() }
        val weight = estimatedWeight
        // This local shadows the property and always holds a normalised unit, "kg" when none is
        // set.
        val weightUnit = normalizeUnit(weightUnit ?: "kg")

        return when {
            // A quantity without a unit is skipped here, so the summary falls back to the weight
            // alone.
            qty != null && qtyUnit != null && weight != null ->
                "Approx. ${trimNumber(qty)} $qtyUnit (${trimNumber(weight)} $weightUnit)."
            qty != null && qtyUnit != null ->
                "Approx. ${trimNumber(qty)} $qtyUnit."
            weight != null ->
                "Approx. ${trimNumber(weight)} $weightUnit."
            else -> ""
        }
    }

    companion object {
        private val HEDGE_PREFIX = Regex(
            pattern = "(?i)^(it seems like|it seems that|it appears that|it appears to be|this appears to be|this seems to be|this looks like|it looks like|looks like|seems like|appears to be|i think that|i think|i believe|possibly|perhaps|maybe|probably)\\s+",
        )

        private val HEDGE_INLINE = Regex(
            pattern = "(?i)\\b(it seems like|it seems that|it appears that|it appears to be|this appears to be|this seems to be|appears to be|seems to be|looks like|i think that|i think|i believe|possibly|perhaps|maybe)\\b\\s*",
        )

        fun stripHedging(raw: String): String {
            if (raw.isBlank()) return ""
            val line = raw.replace('\n', ' ')
            // The lookbehind splits after ".", "!" or "?" and keeps the punctuation with its
            // sentence.
            val sentences = line.split(Regex("(?<=[.!?])\\s+")).map { sentence ->
                var s = sentence.trim()
                repeat(3) {
                    s = HEDGE_PREFIX.replace(s, "")
                }
                s = HEDGE_INLINE.replace(s, "")
                s = s.replace(Regex("\\s{2,}"), " ").trim()
                // Removing a hedge can leave leading punctuation such as ", fresh", which is
                // trimmed here.
                s = s.trimStart('.', ',', ';', ':', '-', '—', ' ')
                if (s.isNotEmpty()) {
                    s = s.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase() else c.toString() }
                }
                s
            }.filter { it.length > 1 }
            return sentences.joinToString(" ").trim()
        }

        /**
         * Whole values lose the ".0", so 12.0 prints "12" and 12.5 prints "12.5".
         */
        fun trimNumber(value: Double): String =
            if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()

        /** Maps known unit spellings to a short form; unrecognised units are returned trimmed as given. */
        fun normalizeUnit(unit: String): String =
            when (unit.trim().lowercase()) {
                "", "kgs", "kilo", "kilos", "kilogram", "kilograms" -> "kg"
                "gram", "grams" -> "g"
                "tons", "tonnes", "metric ton", "metric tons", "metric tonne" -> "ton"
                "liter", "liters", "litre", "litres" -> "L"
                "milliliter", "millilitre", "mls" -> "mL"
                "pcs", "pc", "piece", "pieces", "each", "unit", "units" -> "pcs"
                "bag", "sack", "sacks" -> "bags"
                "crate" -> "crates"
                "bunch" -> "bunches"
                "head" -> "heads"
                "bulk" -> "kg"
                else -> unit.trim().ifBlank { "kg" }
            }

        fun normalizeGrade(grade: String?): String? {
            if (grade.isNullOrBlank()) return null
            val g = grade.trim().uppercase()
            return when {
                // For example, "grade-a", "Grade A" and "a" all give "A".
                g == "A" || g.contains("GRADE A") || g == "GRADE-A" -> "A"
                g == "B" || g.contains("GRADE B") || g == "GRADE-B" -> "B"
                g == "C" || g.contains("GRADE C") || g == "GRADE-C" -> "C"
                g == "D" || g.contains("GRADE D") || g == "GRADE-D" -> "D"
                else -> grade.trim().take(12)
            }
        }
    }
}
