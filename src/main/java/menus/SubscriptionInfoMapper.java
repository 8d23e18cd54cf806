/*
 * Converts a billing ProductDetails into ExtractedSkuDetails for the paywalls. The price and
 * billing period come from the most expensive pricing phase across all subscription offers. The
 * trial flag and trial length come from the cheapest phase, which is only considered when there
 * are at least two offers. The period text is built from remote-config strings chosen by the unit
 * letter and the count digit of an ISO-8601 period such as "P1M". getMonthlyPrice normalises the
 * top phase price to a 30-day month, and several public names delegate to the same routines.
 */
package menus;

import android.content.Context;

import app.edit.state.ExtractedSkuDetails;
import app.link.RemoteConfig;

import com.android.billingclient.api.ProductDetails;

import java.time.format.DateTimeParseException;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import java.time.Period;
import java.util.regex.Pattern;

import util.CloseableUtil;

public final class SubscriptionInfoMapper {
    /** An ISO-8601 period ("P3D", "P1W", "P1Y2M"), as java.time.Period reads it. */
    private static final Pattern PERIOD_PATTERN = Pattern.compile(
            "([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?", Pattern.CASE_INSENSITIVE);

    /** One number of the period, with the period's sign; a missing one is 0. */
    private static int parseNumber(String text, String number, int sign) {
        // A null number means its Y, M, W or D group was absent from the text, so it counts as 0.
        if (number == null) {
            return 0;
        }
        try {
            // The group's value is multiplied by the period's leading sign: for "-P2D", the number
            // "2" with sign -1 gives -2. A product that overflows int is rethrown as
            // DateTimeParseException, with the ArithmeticException as its cause.
            return Math.multiplyExact(Integer.parseInt(number), sign);
        } catch (ArithmeticException e) {
            throw (DateTimeParseException) new DateTimeParseException("Text cannot be parsed to a Period", text, 0).initCause(e);
        }
    }

    /** extractSkuDetails under the names the paywalls call it by. */
    public static ExtractedSkuDetails map(Context context, ProductDetails productDetails) {
        return extractSkuDetails(context, productDetails);
    }

    public static ExtractedSkuDetails mapProduct(Context context, ProductDetails productDetails) {
        return extractSkuDetails(context, productDetails);
    }

    public static ExtractedSkuDetails toExtractedSkuDetails(Context context, ProductDetails productDetails) {
        return extractSkuDetails(context, productDetails);
    }

    /** The price per month (getMonthlyPrice), which the clone paywall compares for its saving. */
    public static double priceValue(ProductDetails product) {
        return getMonthlyPrice(product);
    }

    public static final ExtractedSkuDetails extractSkuDetails(Context context, ProductDetails productDetails) {
        Intrinsics.checkNotNullParameter(productDetails, "productDetails");
        ProductDetails.PricingPhase highestPhase = getHighestPricingPhase(productDetails);
        // Micros are divided by 10^6, so 4990000 becomes 4.99. When there are no offers, the price
        // is 0.
        double price = (highestPhase != null ? highestPhase.getPriceAmountMicros() : 0L) / Math.pow(10.0, 6);
        ProductDetails.PricingPhase currentPhase = getHighestPricingPhase(productDetails);
        Integer trialDays = null;
        String phaseValue;
        if (currentPhase != null) {
            phaseValue = currentPhase.getFormattedPrice();
        } else {
            phaseValue = null;
        }
        String trialPeriod = "";
        // With no pricing phase, the formatted label falls back to an empty string.
        String priceLabel = phaseValue == null ? "" : phaseValue;
        String billingPeriod = getBillingPeriod(productDetails);
        int sign = 1;
        // billingPeriod looks like "P1M": the count at index 1, the unit at index 2
        boolean plural = !Intrinsics.areEqual(String.valueOf(billingPeriod.charAt(1)), "1");
        String unit = String.valueOf(billingPeriod.charAt(2));
        String periodText;
        switch (unit) {
            case "D":
                periodText = RemoteConfig.getString(plural ? "subscriptions_days" : "subscriptions_day");
                break;
            case "M":
                periodText = RemoteConfig.getString(plural ? "subscriptions_months" : "subscriptions_month");
                break;
            case "W":
                periodText = RemoteConfig.getString(plural ? "subscriptions_weeks" : "subscriptions_week");
                break;
            case "Y":
                periodText = RemoteConfig.getString(plural ? "subscriptions_years" : "subscriptions_year");
                break;
            // Any unit letter other than D, M, W or Y gives empty period text.
            default:
                periodText = "";
        }
        if (plural) {
            periodText = billingPeriod.charAt(1) + " " + periodText;
        }
        boolean hasTrial = hasFreeTrial(productDetails);
        ProductDetails.PricingPhase cheapestPhase = getCheapestPricingPhase(productDetails);
        String cheapestPeriod;
        if (cheapestPhase != null) {
            cheapestPeriod = cheapestPhase.getBillingPeriod();
        } else {
            cheapestPeriod = null;
        }
        // The trial period is taken from the cheapest phase whether or not that phase is free.
        // hasTrial alone says whether it costs nothing.
        if (cheapestPeriod != null) {
            trialPeriod = cheapestPeriod;
        }
        if (trialPeriod.length() != 0) {
            // parses the ISO-8601 period of the cheapest phase; weeks are folded into its days
            Matcher matcher = PERIOD_PATTERN.matcher(trialPeriod);
            if (!matcher.matches()) {
                throw new DateTimeParseException("Text cannot be parsed to a Period", trialPeriod, 0);
            }
            if ("-".equals(matcher.group(1))) {
                sign = -1;
            }
            String yearsText = matcher.group(2);
            String monthsText = matcher.group(3);
            String weeksText = matcher.group(4);
            String daysText = matcher.group(5);
            // The pattern lets every group be optional, so a bare "P" would match; this check
            // rejects it.
            if (yearsText == null && monthsText == null && weeksText == null && daysText == null) {
                throw new DateTimeParseException("Text cannot be parsed to a Period", trialPeriod, 0);
            }
            Period period;
            try {
                int years = parseNumber(trialPeriod, yearsText, sign);
                int months = parseNumber(trialPeriod, monthsText, sign);
                int weeks = parseNumber(trialPeriod, weeksText, sign);
                int days = parseNumber(trialPeriod, daysText, sign);
                // Weeks are converted to days and added to the days count. For "P1W", days is 0
                // and weekDays is 7, so totalDays is 7.
                int weekDays = CloseableUtil.safeMultiply(weeks, 7);
                int totalDays = days + weekDays;
                // An overflow happened if days and weekDays share a sign but the sum does not. For
                // example, Integer.MAX_VALUE days plus 7 wraps negative and throws here.
                if ((days ^ totalDays) < 0 && (days ^ weekDays) >= 0) {
                    throw new ArithmeticException("Addition overflows an int: " + days + " + " + weekDays);
                }
                period = Period.of(years, months, totalDays);
            } catch (NumberFormatException e) {
                throw (DateTimeParseException) new DateTimeParseException("Text cannot be parsed to a Period", trialPeriod, 0).initCause(e);
            }
            // Only the days field is kept, so months and years are not converted into days. "P1M"
            // gives 0 trial days, while "P3D" gives 3.
            trialDays = period.getDays();
        }
        // When no trial period was found, trialDays is still null, and String.valueOf(Object)
        // passes the text "null".
        return new ExtractedSkuDetails(price, priceLabel, periodText, hasTrial, String.valueOf(trialDays));
    }

    public static final String getBillingPeriod(ProductDetails productDetails) {
        String str;
        ProductDetails.PricingPhase subscriptionOffersDetails = getHighestPricingPhase(productDetails);
        if (subscriptionOffersDetails != null) {
            str = subscriptionOffersDetails.getBillingPeriod();
        } else {
            str = null;
        }
        // Returns "" when there is no pricing phase, which callers then index into.
        return str == null ? "" : str;
    }
    
    /**
     * Scans every phase of every offer and keeps the first one with the largest price in micros,
     * since ties do not replace the current pick. Returns null for a null or empty offer list, or
     * when no offer has any phase.
     */
    public static final ProductDetails.PricingPhase getHighestPricingPhase(ProductDetails product) {
        ProductDetails.PricingPhase subscriptionOffersDetails = null;
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOffersDetailsList = product.getSubscriptionOfferDetails();
        if (subscriptionOffersDetailsList == null || subscriptionOffersDetailsList.isEmpty())
            return null;
        long highestPricingPhasePrice = Long.MIN_VALUE;
        Iterator<ProductDetails.SubscriptionOfferDetails> offerIterator = subscriptionOffersDetailsList.iterator();
        while (offerIterator.hasNext()) {
            for (ProductDetails.PricingPhase pricingPhase : offerIterator.next().getPricingPhases().getPricingPhaseList()) {
                if (pricingPhase.getPriceAmountMicros() > highestPricingPhasePrice) {
                    highestPricingPhasePrice = pricingPhase.getPriceAmountMicros();
                    subscriptionOffersDetails = pricingPhase;
                }
            }
        }

        return subscriptionOffersDetails;
    }

    /**
     * Returns null unless there are at least two offers. Otherwise it scans all phases and keeps
     * the first one with the lowest price in micros. For example, with one phase at 0 and another
     * at 9990000, the 0 phase is picked.
     */
    public static final ProductDetails.PricingPhase getCheapestPricingPhase(ProductDetails product) {
        ProductDetails.PricingPhase subscriptionOffersDetails = null;
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOffersDetailsList = product.getSubscriptionOfferDetails();
        if (subscriptionOffersDetailsList == null || subscriptionOffersDetailsList.isEmpty()) {
            return null;
        } else if (subscriptionOffersDetailsList.size() <= 1) {
            return null;
        } else {
            long lowestPricingPhasePrice = Long.MAX_VALUE;
            Iterator<ProductDetails.SubscriptionOfferDetails> offerIterator = subscriptionOffersDetailsList.iterator();
            while (offerIterator.hasNext())  {
                for (ProductDetails.PricingPhase pricingPhase : offerIterator.next().getPricingPhases().getPricingPhaseList()) {
                    if (pricingPhase.getPriceAmountMicros() < lowestPricingPhasePrice) {
                        lowestPricingPhasePrice = pricingPhase.getPriceAmountMicros();
                        subscriptionOffersDetails = pricingPhase;
                    }
                }
            }
            return subscriptionOffersDetails;
        }
    }

    /**
     * Returns 0 when there is no pricing phase.
     */
    public static final long getPriceAmountMicros(ProductDetails product) {
        ProductDetails.PricingPhase highestPricingPhase = getHighestPricingPhase(product);
        return highestPricingPhase != null ? highestPricingPhase.getPriceAmountMicros() : 0L;
    }

    public static final double getMonthlyPrice(ProductDetails product) {
        Intrinsics.checkNotNullParameter(product, "product");
        // The count digit is parsed to an int, so a non-digit character there throws
        // NumberFormatException.
        int count = Integer.parseInt(String.valueOf(getBillingPeriod(product).charAt(1)));
        boolean countIsNotOne = !Intrinsics.areEqual(String.valueOf(getBillingPeriod(product).charAt(1)), "1");
        String durationChar1;
        durationChar1 = String.valueOf(getBillingPeriod(product).charAt(2));
        double monthlyPrice;
        // Each case value equals the hash of the one-letter string it checks, which is that
        // letter's character code. The equals call then confirms the match.
        switch (durationChar1.hashCode()) {
            case 68:
                if (durationChar1.equals("D"))
                    return getPriceAmountMicros(product) / Math.pow(10.0, 6) * (30.0F / count);
                monthlyPrice = 0.0;
                break;
            case 77:
                if (durationChar1.equals("M")) {
                    int days = 30;
                    if (countIsNotOne) {
                        // Months are counted as 30 days each: 29.99 over "P3M" gives 29.99 × 30 /
                        // 90 ≈ 10.00.
                        days = count * 30;
                    }
                    return getPriceAmountMicros(product) / Math.pow(10.0D, 6.0D) * (double)(30.0F / (float)days);
                }
                monthlyPrice = 0.0;
                break;
            case 87:
                if (durationChar1.equals("W")) {
                    int days = 7;
                    if (countIsNotOne) {
                        // A 2.99 price over "P1W" gives 2.99 × 30 / 7 ≈ 12.81.
                        days = 7 * count;
                    }
                    return getPriceAmountMicros(product) / Math.pow(10.0D, 6.0D) * (double)(30.0F / (float)days);
                }
                monthlyPrice = 0.0;
                break;
            case 89:
                if (durationChar1.equals("Y"))
                    return getPriceAmountMicros(product) / Math.pow(10.0D, 6.0D) / (double)12;
                monthlyPrice = 0.0;
                break;
            default:
                monthlyPrice = 0.0;
        }

        return monthlyPrice;
    }

    public static final boolean hasFreeTrial(ProductDetails product) {
        Intrinsics.checkNotNullParameter(product, "<this>");
        ProductDetails.PricingPhase cheapestPricingPhase = getCheapestPricingPhase(product);
        // True only when a cheapest phase exists, which needs at least two offers, and that phase
        // costs exactly 0 micros.
        return cheapestPricingPhase != null && cheapestPricingPhase.getPriceAmountMicros() == 0L;
    }
}
