/*
 * Fixed lists of ten Zambian province names and 32 crop names, plus two labels for choosing all
 * regions or any crop.
 */
package com.dornedor.app.domain.model

object PredictiveAnalyticsCatalog {
    /**
     * Neither label appears in its list, so code that filters by region or crop must check for
     * these labels separately.
     */
    const val ALL_REGIONS_LABEL: String = "All Zambia"
    const val ALL_CROPS_LABEL: String = "Any crop"

    /**
     * The names are plain strings, so comparisons against them must match spelling and case
     * exactly.
     */
    val PROVINCES =
        listOf(
            "Central Province",
            "Copperbelt Province",
            "Eastern Province",
            "Luapula Province",
            "Lusaka Province",
            "Muchinga Province",
            "Northern Province",
            "North-Western Province",
            "Southern Province",
            "Western Province",
        )

    /**
     * Coffee has two entries, one per variety, and Honey is listed with the crops.
     */
    val CROPS =
        listOf(
            "Maize",
            "Coffee (Arabica)",
            "Coffee (Robusta)",
            "Tobacco",
            "Cotton",
            "Soybeans",
            "Groundnuts",
            "Sunflower",
            "Wheat",
            "Rice",
            "Tomatoes",
            "Onions",
            "Cabbage",
            "Irish Potatoes",
            "Sweet Potatoes",
            "Cassava",
            "Mangoes",
            "Bananas",
            "Citrus",
            "Paprika",
            "Sorghum",
            "Millet",
            "Beans",
            "Cowpeas",
            "Avocado",
            "Papaya",
            "Pineapples",
            "Grapes",
            "Watermelon",
            "Sugarcane",
            "Sesame",
            "Honey",
        )
}
