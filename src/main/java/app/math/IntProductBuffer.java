/*
 * Holds a shape array, the product of its entries and a float array with that many elements,
 * allocated up front. The constructor gets the product from the companion's static helper, so an
 * empty shape throws before any storage is allocated.
 */
package app.math;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntProductBuffer {
    public static final Companion companion = new Companion(null);
    public int[] dims;
    public int product;
    public float[] state;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Multiplies entries left to right in int arithmetic, so a large product wraps around. For
         * example, {2,3,4} gives 24 and a single-entry array returns that entry. A zero entry
         * yields 0 and an empty state array, and a negative product makes the array allocation
         * throw.
         */
        public static final int product(Companion companion, int[] values) {
            if (values.length == 0) {
                throw new UnsupportedOperationException("Empty array can't be reduced.");
            }
            int result = values[0];
            int lastIndex = values.length - 1;
            if (1 <= lastIndex) {
                int index = 1;
                while (true) {
                    result *= values[index];
                    if (index == lastIndex) {
                        break;
                    }
                    index++;
                }
            }
            return result;
        }
    }

    public IntProductBuffer(int[] values) {
        this.dims = values;
        this.product = Companion.product(companion, values);
        this.state = new float[this.product];
    }
}
