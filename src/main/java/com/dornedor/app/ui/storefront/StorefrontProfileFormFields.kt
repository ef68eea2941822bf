/*
 * Builds the storefront profile editor as a stateless form. It reads every value from the
 * passed-in StorefrontSettingsUiState and never changes it directly: each edit sends a reducer
 * lambda to onUpdate, and the caller applies it with copy. Images are not picked here. The banner
 * and logo buttons only call the caller's pick callbacks, and the uploadingBanner and
 * uploadingLogo flags decide whether a spinner shows and whether the buttons are enabled. Two
 * booleans switch the contact fields and the payout note on or off, so callers can show the same
 * form with or without those sections.
 */
package com.dornedor.app.ui.storefront

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dornedor.app.R

/**
 * The storefront profile form shared by Settings and the first-listing setup: banner and logo
 * (picked by the caller, uploaded by the ViewModel), name, URL, description and address, plus
 * phone and social links when [showSocialsAndPhone], and a note on how payouts reach the seller
 * when [payoutSection]. Every edit goes through [onUpdate] as a copy of [uiState].
 */
@Composable
fun StorefrontProfileFormFields(
    uiState: StorefrontSettingsUiState,
    onUpdate: (StorefrontSettingsUiState.() -> StorefrontSettingsUiState) -> Unit,
    showSocialsAndPhone: Boolean,
    payoutSection: Boolean,
    onPickBanner: () -> Unit,
    onPickLogo: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // spacedBy(12.dp) adds the gap between every child, including section titles and the rows, so
    // no field sets its own vertical padding.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        FormSectionTitle("Banner and logo")
        // The 140dp rounded box stays the same height whether it shows the remote banner, the
        // bundled default or nothing yet, so the form below doesn't jump while an image loads.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(140.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            // A blank bannerUrl, including one that is only whitespace, counts as no banner and
            // falls back to the bundled default drawable.
            if (uiState.bannerUrl.isNotBlank()) {
                AsyncImage(
                    model = uiState.bannerUrl,
                    contentDescription = "Storefront banner",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.default_storefront_banner),
                    contentDescription = "Storefront banner",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // The Box's center alignment places the spinner on top of whichever image is showing,
            // so the banner stays visible during an upload.
            if (uiState.uploadingBanner) CircularProgressIndicator()
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The logo is a fixed 64dp circle; the two buttons beside it share what is left of the
            // row's width.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.secondaryContainer),
                contentAlignment = Alignment.Center,
            ) {
                if (uiState.logoUrl.isNotBlank()) {
                    AsyncImage(
                        model = uiState.logoUrl,
                        contentDescription = "Storefront logo",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize(),
                    )
                } else {
                    // With no logo, this shows the first letter of the trimmed store name in upper
                    // case, so "  acme" gives "A". An empty or all-space name trims to "", and
                    // ifBlank turns that into "?".
                    Text(
                        text = uiState.storeName.trim().take(1).uppercase().ifBlank { "?" },
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                    )
                }
                // The 32dp spinner fits inside the 64dp circle and is drawn over the logo or the
                // initial.
                if (uiState.uploadingLogo) CircularProgressIndicator(modifier = Modifier.size(32.dp))
            }
            // Each button is disabled while its own upload is running, so a second pick can't be
            // started for the same image; the other image can still be changed.
            OutlinedButton(
                onClick = onPickBanner,
                enabled = !uiState.uploadingBanner,
                modifier = Modifier.weight(1f),
            ) { Text("Change banner") }
            OutlinedButton(
                onClick = onPickLogo,
                enabled = !uiState.uploadingLogo,
                modifier = Modifier.weight(1f),
            ) { Text("Change logo") }
        }

        FormSectionTitle("Store details")
        // Every text field follows this pattern. The new text goes into a copy of the state
        // through onUpdate, and nothing is trimmed or checked at this point.
        OutlinedTextField(
            value = uiState.storeName,
            onValueChange = { v -> onUpdate { copy(storeName = v) } },
            label = { Text("Store name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The URL is lower-cased on save; only the characters the save check accepts are flagged.
        val slug = uiState.username.trim().lowercase()
        // A URL that is still empty is not flagged. Only non-empty text that fails UsernamePattern
        // after trimming and lower-casing sets the error, so " Shop_1 " is checked as "shop_1".
        val slugInvalid = slug.isNotEmpty() && !UsernamePattern.matches(slug)
        // When usernameLocked is true the field is disabled, but isError still follows
        // slugInvalid.
        OutlinedTextField(
            value = uiState.username,
            onValueChange = { v -> onUpdate { copy(username = v) } },
            label = { Text("Storefront URL") },
            singleLine = true,
            enabled = !uiState.usernameLocked,
            isError = slugInvalid,
            supportingText = {
                Text(
                    when {
                        // The locked message comes first, so a locked URL never shows the
                        // invalid-characters hint even when slugInvalid is true.
                        uiState.usernameLocked -> "Your storefront URL can't be changed once it is set."
                        slugInvalid -> "Use only letters, numbers, hyphens, and underscores."
                        else -> "3–30 characters: letters, numbers, hyphens, and underscores."
                    },
                )
            },
            modifier = Modifier.fillMaxWidth(),
        )
        // The description grows from 3 to 6 visible lines and then scrolls inside the field; its
        // length is not limited here.
        OutlinedTextField(
            value = uiState.description,
            onValueChange = { v -> onUpdate { copy(description = v) } },
            label = { Text("Description") },
            minLines = 3,
            maxLines = 6,
            modifier = Modifier.fillMaxWidth(),
        )

        FormSectionTitle("Address")
        OutlinedTextField(
            value = uiState.addressStreet,
            onValueChange = { v -> onUpdate { copy(addressStreet = v) } },
            label = { Text("Street") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // weight(1f) on both fields splits the row evenly after the 8dp gap; the postal code and
        // country row below uses the same split.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = uiState.addressCity,
                onValueChange = { v -> onUpdate { copy(addressCity = v) } },
                label = { Text("City") },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            OutlinedTextField(
                value = uiState.addressState,
                onValueChange = { v -> onUpdate { copy(addressState = v) } },
                label = { Text("Province") },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = uiState.addressPostalCode,
                onValueChange = { v -> onUpdate { copy(addressPostalCode = v) } },
                label = { Text("Postal code") },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            OutlinedTextField(
                value = uiState.addressCountry,
                onValueChange = { v -> onUpdate { copy(addressCountry = v) } },
                label = { Text("Country") },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
        }

        // When this is false the phone, website and Facebook fields are not composed at all, but
        // their values in uiState are kept as they are.
        if (showSocialsAndPhone) {
            FormSectionTitle("Contact and social links")
            OutlinedTextField(
                value = uiState.phone,
                onValueChange = { v -> onUpdate { copy(phone = v) } },
                label = { Text("Phone") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = uiState.website,
                onValueChange = { v -> onUpdate { copy(website = v) } },
                label = { Text("Website") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = uiState.facebook,
                onValueChange = { v -> onUpdate { copy(facebook = v) } },
                label = { Text("Facebook") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // This section shows text only; it has no field, and payouts read the phone number from
        // the profile rather than the phone field above.
        if (payoutSection) {
            FormSectionTitle("Payouts")
            Text(
                text = "Buyers pay you by mobile money to the phone number on your profile. " +
                    "Keep it current in Profile so payments reach you.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // This adds 4dp of bottom space after the last item, on top of the column's own 12dp gap
        // before it.
        Spacer(Modifier.height(4.dp))
    }
}

/**
 * The 4dp top padding adds to the column's 12dp spacing, leaving 16dp above each section heading
 * and less between fields inside a section.
 */
@Composable
private fun FormSectionTitle(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(top = 4.dp),
    )
}
