/*
 * Holds a fixed table of countries, each with a display name, a dialing code, a flag and a
 * two-letter id, plus a default entry looked up by id and a function that turns typed phone text
 * into an E.164 string. The table is built and sorted once, and the default is then taken from the
 * sorted list, so it depends on the table being filled first. buildE164 reads only the dialing
 * code of the country it is given and keeps no state between calls. Neither top-level value is
 * changed after it is set up.
 */
package com.dornedor.app.ui.auth

/**
 * The order of entries in the source does not matter, because sortedBy re-sorts by name using
 * plain String comparison of UTF-16 code units, not a locale collation. For example, "São Tomé and
 * Príncipe" compares 'ã' (U+00E3) against lowercase ASCII letters and so lands after "Syria" and
 * before "Taiwan". Dialing codes are not unique: "+1" appears for Canada and the United States,
 * and "+7" for Kazakhstan and Russia. Some codes also carry a hyphenated area part such as
 * "+1-242", so only the two-letter value can identify a single entry.
 */
val COUNTRY_CODES: List<CountryCode> = listOf(
    CountryCode("Afghanistan", "+93", "🇦🇫", "AF"),
    CountryCode("Albania", "+355", "🇦🇱", "AL"),
    CountryCode("Algeria", "+213", "🇩🇿", "DZ"),
    CountryCode("Andorra", "+376", "🇦🇩", "AD"),
    CountryCode("Angola", "+244", "🇦🇴", "AO"),
    CountryCode("Argentina", "+54", "🇦🇷", "AR"),
    CountryCode("Armenia", "+374", "🇦🇲", "AM"),
    CountryCode("Australia", "+61", "🇦🇺", "AU"),
    CountryCode("Austria", "+43", "🇦🇹", "AT"),
    CountryCode("Azerbaijan", "+994", "🇦🇿", "AZ"),
    CountryCode("Bahamas", "+1-242", "🇧🇸", "BS"),
    CountryCode("Bahrain", "+973", "🇧🇭", "BH"),
    CountryCode("Bangladesh", "+880", "🇧🇩", "BD"),
    CountryCode("Barbados", "+1-246", "🇧🇧", "BB"),
    CountryCode("Belarus", "+375", "🇧🇾", "BY"),
    CountryCode("Belgium", "+32", "🇧🇪", "BE"),
    CountryCode("Belize", "+501", "🇧🇿", "BZ"),
    CountryCode("Benin", "+229", "🇧🇯", "BJ"),
    CountryCode("Bhutan", "+975", "🇧🇹", "BT"),
    CountryCode("Bolivia", "+591", "🇧🇴", "BO"),
    CountryCode("Bosnia and Herzegovina", "+387", "🇧🇦", "BA"),
    CountryCode("Botswana", "+267", "🇧🇼", "BW"),
    CountryCode("Brazil", "+55", "🇧🇷", "BR"),
    CountryCode("Brunei", "+673", "🇧🇳", "BN"),
    CountryCode("Bulgaria", "+359", "🇧🇬", "BG"),
    CountryCode("Burkina Faso", "+226", "🇧🇫", "BF"),
    CountryCode("Burundi", "+257", "🇧🇮", "BI"),
    CountryCode("Cambodia", "+855", "🇰🇭", "KH"),
    CountryCode("Cameroon", "+237", "🇨🇲", "CM"),
    CountryCode("Canada", "+1", "🇨🇦", "CA"),
    CountryCode("Cape Verde", "+238", "🇨🇻", "CV"),
    CountryCode("Central African Republic", "+236", "🇨🇫", "CF"),
    CountryCode("Chad", "+235", "🇹🇩", "TD"),
    CountryCode("Chile", "+56", "🇨🇱", "CL"),
    CountryCode("China", "+86", "🇨🇳", "CN"),
    CountryCode("Colombia", "+57", "🇨🇴", "CO"),
    CountryCode("Comoros", "+269", "🇰🇲", "KM"),
    CountryCode("Congo", "+242", "🇨🇬", "CG"),
    CountryCode("Congo (DRC)", "+243", "🇨🇩", "CD"),
    CountryCode("Costa Rica", "+506", "🇨🇷", "CR"),
    CountryCode("Croatia", "+385", "🇭🇷", "HR"),
    CountryCode("Cuba", "+53", "🇨🇺", "CU"),
    CountryCode("Cyprus", "+357", "🇨🇾", "CY"),
    CountryCode("Czech Republic", "+420", "🇨🇿", "CZ"),
    CountryCode("Denmark", "+45", "🇩🇰", "DK"),
    CountryCode("Djibouti", "+253", "🇩🇯", "DJ"),
    CountryCode("Dominican Republic", "+1-809", "🇩🇴", "DO"),
    CountryCode("Ecuador", "+593", "🇪🇨", "EC"),
    CountryCode("Egypt", "+20", "🇪🇬", "EG"),
    CountryCode("El Salvador", "+503", "🇸🇻", "SV"),
    CountryCode("Equatorial Guinea", "+240", "🇬🇶", "GQ"),
    CountryCode("Eritrea", "+291", "🇪🇷", "ER"),
    CountryCode("Estonia", "+372", "🇪🇪", "EE"),
    CountryCode("Eswatini", "+268", "🇸🇿", "SZ"),
    CountryCode("Ethiopia", "+251", "🇪🇹", "ET"),
    CountryCode("Fiji", "+679", "🇫🇯", "FJ"),
    CountryCode("Finland", "+358", "🇫🇮", "FI"),
    CountryCode("France", "+33", "🇫🇷", "FR"),
    CountryCode("Gabon", "+241", "🇬🇦", "GA"),
    CountryCode("Gambia", "+220", "🇬🇲", "GM"),
    CountryCode("Georgia", "+995", "🇬🇪", "GE"),
    CountryCode("Germany", "+49", "🇩🇪", "DE"),
    CountryCode("Ghana", "+233", "🇬🇭", "GH"),
    CountryCode("Greece", "+30", "🇬🇷", "GR"),
    CountryCode("Guatemala", "+502", "🇬🇹", "GT"),
    CountryCode("Guinea", "+224", "🇬🇳", "GN"),
    CountryCode("Guinea-Bissau", "+245", "🇬🇼", "GW"),
    CountryCode("Guyana", "+592", "🇬🇾", "GY"),
    CountryCode("Haiti", "+509", "🇭🇹", "HT"),
    CountryCode("Honduras", "+504", "🇭🇳", "HN"),
    CountryCode("Hungary", "+36", "🇭🇺", "HU"),
    CountryCode("Iceland", "+354", "🇮🇸", "IS"),
    CountryCode("India", "+91", "🇮🇳", "IN"),
    CountryCode("Indonesia", "+62", "🇮🇩", "ID"),
    CountryCode("Iran", "+98", "🇮🇷", "IR"),
    CountryCode("Iraq", "+964", "🇮🇶", "IQ"),
    CountryCode("Ireland", "+353", "🇮🇪", "IE"),
    CountryCode("Israel", "+972", "🇮🇱", "IL"),
    CountryCode("Italy", "+39", "🇮🇹", "IT"),
    CountryCode("Ivory Coast", "+225", "🇨🇮", "CI"),
    CountryCode("Jamaica", "+1-876", "🇯🇲", "JM"),
    CountryCode("Japan", "+81", "🇯🇵", "JP"),
    CountryCode("Jordan", "+962", "🇯🇴", "JO"),
    CountryCode("Kazakhstan", "+7", "🇰🇿", "KZ"),
    CountryCode("Kenya", "+254", "🇰🇪", "KE"),
    CountryCode("Kuwait", "+965", "🇰🇼", "KW"),
    CountryCode("Kyrgyzstan", "+996", "🇰🇬", "KG"),
    CountryCode("Laos", "+856", "🇱🇦", "LA"),
    CountryCode("Latvia", "+371", "🇱🇻", "LV"),
    CountryCode("Lebanon", "+961", "🇱🇧", "LB"),
    CountryCode("Lesotho", "+266", "🇱🇸", "LS"),
    CountryCode("Liberia", "+231", "🇱🇷", "LR"),
    CountryCode("Libya", "+218", "🇱🇾", "LY"),
    CountryCode("Liechtenstein", "+423", "🇱🇮", "LI"),
    CountryCode("Lithuania", "+370", "🇱🇹", "LT"),
    CountryCode("Luxembourg", "+352", "🇱🇺", "LU"),
    CountryCode("Madagascar", "+261", "🇲🇬", "MG"),
    CountryCode("Malawi", "+265", "🇲🇼", "MW"),
    CountryCode("Malaysia", "+60", "🇲🇾", "MY"),
    CountryCode("Maldives", "+960", "🇲🇻", "MV"),
    CountryCode("Mali", "+223", "🇲🇱", "ML"),
    CountryCode("Malta", "+356", "🇲🇹", "MT"),
    CountryCode("Mauritania", "+222", "🇲🇷", "MR"),
    CountryCode("Mauritius", "+230", "🇲🇺", "MU"),
    CountryCode("Mexico", "+52", "🇲🇽", "MX"),
    CountryCode("Moldova", "+373", "🇲🇩", "MD"),
    CountryCode("Monaco", "+377", "🇲🇨", "MC"),
    CountryCode("Mongolia", "+976", "🇲🇳", "MN"),
    CountryCode("Montenegro", "+382", "🇲🇪", "ME"),
    CountryCode("Morocco", "+212", "🇲🇦", "MA"),
    CountryCode("Mozambique", "+258", "🇲🇿", "MZ"),
    CountryCode("Myanmar", "+95", "🇲🇲", "MM"),
    CountryCode("Namibia", "+264", "🇳🇦", "NA"),
    CountryCode("Nepal", "+977", "🇳🇵", "NP"),
    CountryCode("Netherlands", "+31", "🇳🇱", "NL"),
    CountryCode("New Zealand", "+64", "🇳🇿", "NZ"),
    CountryCode("Nicaragua", "+505", "🇳🇮", "NI"),
    CountryCode("Niger", "+227", "🇳🇪", "NE"),
    CountryCode("Nigeria", "+234", "🇳🇬", "NG"),
    CountryCode("North Korea", "+850", "🇰🇵", "KP"),
    CountryCode("North Macedonia", "+389", "🇲🇰", "MK"),
    CountryCode("Norway", "+47", "🇳🇴", "NO"),
    CountryCode("Oman", "+968", "🇴🇲", "OM"),
    CountryCode("Pakistan", "+92", "🇵🇰", "PK"),
    CountryCode("Panama", "+507", "🇵🇦", "PA"),
    CountryCode("Papua New Guinea", "+675", "🇵🇬", "PG"),
    CountryCode("Paraguay", "+595", "🇵🇾", "PY"),
    CountryCode("Peru", "+51", "🇵🇪", "PE"),
    CountryCode("Philippines", "+63", "🇵🇭", "PH"),
    CountryCode("Poland", "+48", "🇵🇱", "PL"),
    CountryCode("Portugal", "+351", "🇵🇹", "PT"),
    CountryCode("Qatar", "+974", "🇶🇦", "QA"),
    CountryCode("Romania", "+40", "🇷🇴", "RO"),
    CountryCode("Russia", "+7", "🇷🇺", "RU"),
    CountryCode("Rwanda", "+250", "🇷🇼", "RW"),
    CountryCode("São Tomé and Príncipe", "+239", "🇸🇹", "ST"),
    CountryCode("Saudi Arabia", "+966", "🇸🇦", "SA"),
    CountryCode("Senegal", "+221", "🇸🇳", "SN"),
    CountryCode("Serbia", "+381", "🇷🇸", "RS"),
    CountryCode("Seychelles", "+248", "🇸🇨", "SC"),
    CountryCode("Sierra Leone", "+232", "🇸🇱", "SL"),
    CountryCode("Singapore", "+65", "🇸🇬", "SG"),
    CountryCode("Slovakia", "+421", "🇸🇰", "SK"),
    CountryCode("Slovenia", "+386", "🇸🇮", "SI"),
    CountryCode("Somalia", "+252", "🇸🇴", "SO"),
    CountryCode("South Africa", "+27", "🇿🇦", "ZA"),
    CountryCode("South Korea", "+82", "🇰🇷", "KR"),
    CountryCode("South Sudan", "+211", "🇸🇸", "SS"),
    CountryCode("Spain", "+34", "🇪🇸", "ES"),
    CountryCode("Sri Lanka", "+94", "🇱🇰", "LK"),
    CountryCode("Sudan", "+249", "🇸🇩", "SD"),
    CountryCode("Suriname", "+597", "🇸🇷", "SR"),
    CountryCode("Sweden", "+46", "🇸🇪", "SE"),
    CountryCode("Switzerland", "+41", "🇨🇭", "CH"),
    CountryCode("Syria", "+963", "🇸🇾", "SY"),
    CountryCode("Taiwan", "+886", "🇹🇼", "TW"),
    CountryCode("Tajikistan", "+992", "🇹🇯", "TJ"),
    CountryCode("Tanzania", "+255", "🇹🇿", "TZ"),
    CountryCode("Thailand", "+66", "🇹🇭", "TH"),
    CountryCode("Togo", "+228", "🇹🇬", "TG"),
    CountryCode("Trinidad and Tobago", "+1-868", "🇹🇹", "TT"),
    CountryCode("Tunisia", "+216", "🇹🇳", "TN"),
    CountryCode("Turkey", "+90", "🇹🇷", "TR"),
    CountryCode("Turkmenistan", "+993", "🇹🇲", "TM"),
    CountryCode("Uganda", "+256", "🇺🇬", "UG"),
    CountryCode("Ukraine", "+380", "🇺🇦", "UA"),
    CountryCode("United Arab Emirates", "+971", "🇦🇪", "AE"),
    CountryCode("United Kingdom", "+44", "🇬🇧", "GB"),
    CountryCode("United States", "+1", "🇺🇸", "US"),
    CountryCode("Uruguay", "+598", "🇺🇾", "UY"),
    CountryCode("Uzbekistan", "+998", "🇺🇿", "UZ"),
    CountryCode("Venezuela", "+58", "🇻🇪", "VE"),
    CountryCode("Vietnam", "+84", "🇻🇳", "VN"),
    CountryCode("Yemen", "+967", "🇾🇪", "YE"),
    CountryCode("Zambia", "+260", "🇿🇲", "ZM"),
    CountryCode("Zimbabwe", "+263", "🇿🇼", "ZW"),
).sortedBy { it.name }

/**
 * first throws NoSuchElementException if no entry has id "ZM". That would break initialization of
 * this file's top-level values, so removing the Zambia row or changing its id breaks every access
 * to them.
 */
val DEFAULT_COUNTRY: CountryCode =
    COUNTRY_CODES.first { it.id == "ZM" }

/** Joins the country's dialing digits and the local number's digits into an E.164 number, or null if too short. */
fun buildE164(country: CountryCode, localNumber: String): String? {
    // Keeps only the digits, so "+260" becomes "260" and "+1-242" becomes "1242". The same string
    // is used both to detect a typed prefix and to build the result.
    val dialing = country.code.filter { it.isDigit() }
    // Drops spaces, dashes, brackets and any leading zeros, so "0977 123-456" becomes "977123456".
    // A number typed with an international "00" prefix, such as "00260977123456", becomes
    // "260977123456" and then reaches the prefix check below. It is declared as var because that
    // check may shorten it.
    var digits = localNumber.filter { it.isDigit() }.trimStart('0')

    // The dialing digits are removed only when the text seems to already include them, which means
    // it starts with them and 7 to 12 digits are left afterwards. For Zambia, "260977123456"
    // leaves "977123456" (9 digits), so the prefix is removed. By contrast, "2601234" would leave
    // only 4 digits, so the whole string is kept as the local number. For "+1", "12025550123"
    // leaves 10 digits and is stripped, while "2025550123" does not start with "1" and is left as
    // it is. An empty dialing string skips this step.
    if (dialing.isNotEmpty() &&
        digits.startsWith(dialing) &&
        digits.length > dialing.length &&
        digits.removePrefix(dialing).length in 7..12
    ) {
        // After this line, digits holds only the national part, so the dialing code is not written
        // twice in the result.
        digits = digits.removePrefix(dialing)
    }

    // The 7-digit minimum is checked after any stripping, and no upper limit is applied here. For
    // example, "0123" becomes "123" and returns null, while "977123456" with Zambia returns
    // "+260977123456". Callers must treat null as input that is too short.
    return if (digits.length >= 7) "+$dialing$digits" else null
}
