package app.onboarding;

import app.edit.state.ExtractedSkuDetails;

/** Text pieces of the onboarding offer. */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    /** Appends the trial length ("7") and the separator, before the caller appends the unit ("days"). */
    public static StringBuilder appendPrice(ExtractedSkuDetails info, StringBuilder sb, char separator) {
        // Only the number goes in: 7 and ' ' give "7 ", ready for the unit.
        sb.append(info.getFreeTrialDays());
        sb.append(separator);
        return sb;
    }
}
