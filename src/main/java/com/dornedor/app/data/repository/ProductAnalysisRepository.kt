/*
 * Sends a base64 image to the "analyze-product-image" edge function and turns the returned
 * "analysis" JSON object into a ProductImageAnalysis. The request body is built first, then nested
 * sub-objects for weight, quantity, value, quality and authenticity are read through small
 * helpers. These helpers give null for missing keys, JSON null, blank text or unparsable numbers.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.data.remote.supabase.EdgeFunctionException
import com.dornedor.app.data.remote.supabase.SupabaseClient
import com.dornedor.app.domain.model.ProductImageAnalysis
import javax.inject.Inject
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class ProductAnalysisRepository @Inject constructor(
    private val supabase: SupabaseClient
) {
    /**
     * Failures from the edge function call propagate as EdgeFunctionException, while a null result
     * means the response held no usable analysis.
     */
    @Throws(EdgeFunctionException::class)
    suspend fun analyzeImage(
        imageBase64: String,
        mimeType: String = "image/jpeg"
    ): ProductImageAnalysis? {
        val body = buildJsonObject {
            put("imageBase64", imageBase64)
            put("mimeType", mimeType)
        }
        val response = supabase.callEdgeFunctionJson("analyze-product-image", body)
        // A missing "analysis" key, or one whose value is an array or primitive, returns null
        // because the cast failure is caught.
        val analysis = response["analysis"]?.jsonObjectOrNull() ?: return null
        // Only a flag that reads as true discards the result; an absent or false flag goes on to
        // mapping.
        if (analysis["parseError"]?.jsonPrimitive?.booleanOrNull == true) return null
        return analysis.toProductImageAnalysis()
    }

    /**
     * Every field is nullable, so partial output still maps; with no "quality" object, grade,
     * freshness and qualityNotes stay null.
     */
    private fun JsonObject.toProductImageAnalysis(): ProductImageAnalysis {
        val weight = this["estimatedWeight"]?.jsonObjectOrNull()
        val quantity = this["estimatedQuantity"]?.jsonObjectOrNull()
        val value = this["estimatedValue"]?.jsonObjectOrNull()
        val quality = this["quality"]?.jsonObjectOrNull()
        val authenticity = this["authenticity"]?.jsonObjectOrNull()

        return ProductImageAnalysis(
            product = this.stringOrNull("product"),
            category = this.stringOrNull("category"),
            grade = quality?.stringOrNull("grade"),
            freshness = quality?.stringOrNull("freshness"),
            qualityNotes = quality?.stringOrNull("notes"),
            additionalNotes = this.stringOrNull("additionalNotes"),
            estimatedQuantity = quantity?.doubleOrNull("count"),
            quantityUnit = quantity?.stringOrNull("unit"),
            estimatedWeight = weight?.doubleOrNull("value"),
            weightUnit = weight?.stringOrNull("unit"),
            pricePerKg = value?.doubleOrNull("pricePerKg"),
            totalValue = value?.doubleOrNull("totalValue"),
            currency = value?.stringOrNull("currency"),
            marketReference = value?.stringOrNull("marketReference"),
            packaging = this.stringOrNull("packaging"),
            authenticityScore = authenticity?.doubleOrNull("score")
        )
    }

    private fun JsonElement.jsonObjectOrNull(): JsonObject? =
        try { jsonObject } catch (e: Exception) { null }

    /**
     * Non-string values are not converted: {"grade": 5} and {"grade": "  "} both give null.
     */
    private fun JsonObject.stringOrNull(key: String): String? =
        this[key]?.jsonPrimitive?.takeIf { it.isString }?.content?.takeIf { it.isNotBlank() }

    /**
     * Parses the primitive's content, so both "2.5" and 2.5 give 2.5.
     */
    private fun JsonObject.doubleOrNull(key: String): Double? =
        this[key]?.jsonPrimitive?.doubleOrNull
}
