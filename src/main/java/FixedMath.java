/**
 * Fixed-point arithmetic for every dose calculation, in integers only (CLDC 1.0 has no float).
 *
 * A number is a long holding the value times 2^32: the high 32 bits are the signed whole part and
 * the low 32 bits the fraction. So 0L is zero, 1L << 32 is one, and the raw <, > and == on two
 * longs compare the numbers they hold. The resolution is 2^-32 (about 2.3e-10) and the range is
 * +-2^31 (about +-2.1e9).
 *
 * add, subtract, multiply and divide round to the nearest step (half away from zero). A result
 * beyond the range does not wrap: it sticks at Long.MAX_VALUE or -Long.MAX_VALUE, which format as
 * 2147483648 and -2147483648, so a range check such as x >= parse("2000") still holds. Division by
 * zero sticks the same way (0 / 0 gives 0).
 */
public final class FixedMath {
    /** Bits after the binary point. */
    private static final int FRACTION_BITS = 32;

    /** The value 1. */
    private static final long ONE = 1L << FRACTION_BITS;

    /** The low 32 bits. */
    private static final long LOW_MASK = 0xFFFFFFFFL;

    /** The most negative value; Long.MIN_VALUE is not used, so every value has an absolute value. */
    private static final long MIN = -Long.MAX_VALUE;

    /** exp and log work inside on 2^56 (arguments up to +-128) and 2^60 (series terms). */
    private static final int WIDE_BITS = 56;
    private static final int SERIES_BITS = 60;
    private static final long SERIES_ONE = 1L << SERIES_BITS;

    /** ln 2 times 2^56, and the square root of 2 times 2^60, both rounded. */
    private static final long LN2_WIDE = 49946518145322874L;
    private static final long SQRT2_SERIES = 1630477228166597777L;

    /** The most decimals parse reads; further digits are below 1e-18 and are dropped. */
    private static final int MAX_DECIMALS = 18;

    /** format rounds the value to this many decimals first: the nearest 9-decimal text is what was typed. */
    private static final int TYPED_DECIMALS = 9;
    private static final long TYPED_SCALE = 1000000000L;

    private FixedMath() {
    }

    /**
     * Reads what a DECIMAL TextField holds: an optional '-', digits, an optional '.' and digits
     * ("15", "-0.25", "15.", ".5"). The value is the nearest step to the decimal. An empty field,
     * "-", "." and "-." give 0. Beyond +-2^31 the value sticks at the range end; decimals past the
     * 18th are dropped. Any other character throws NumberFormatException.
     */
    public static long parse(String text) {
        String s = text.trim();
        int length = s.length();
        int i = 0;
        boolean negative = false;
        if (i < length && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
            negative = s.charAt(i) == '-';
            i++;
        }
        long whole = 0L;
        boolean tooLarge = false;
        while (i < length && s.charAt(i) != '.') {
            whole = whole * 10 + digit(s, i);
            if (whole >= (1L << 31)) {
                tooLarge = true;
                whole = 1L << 31;
            }
            i++;
        }
        long numerator = 0L;
        long denominator = 1L;
        if (i < length) {
            // s.charAt(i) is the '.'
            i++;
            for (int decimals = 0; i < length; i++, decimals++) {
                int d = digit(s, i);
                if (decimals < MAX_DECIMALS) {
                    numerator = numerator * 10 + d;
                    denominator *= 10;
                }
            }
        }
        long raw;
        if (tooLarge) {
            raw = Long.MAX_VALUE;
        } else {
            raw = (whole << FRACTION_BITS) + divideShifted(numerator, denominator, FRACTION_BITS);
            if (raw < 0) {
                // the fraction rounded up to one past 2^31 - 1
                raw = Long.MAX_VALUE;
            }
        }
        return negative ? -raw : raw;
    }

    /**
     * The value rounded half away from zero to the given number of decimals, as plain digits with
     * '-' in front when negative and no point when decimals is 0: "15", "1.3", "-1.3". A value that
     * rounds to zero has no sign ("0.0", not "-0.0").
     *
     * Up to 9 decimals the value is first taken to the nearest 9-decimal number, which is the
     * decimal it was parsed from, so parse("0.15") shows as "0.2" even though the nearest step
     * lies a little below 0.15.
     */
    public static String format(long x, int decimals) {
        if (decimals < 0) {
            decimals = 0;
        }
        boolean negative = x < 0;
        long magnitude = negative ? -clamp(x) : x;
        long whole = magnitude >>> FRACTION_BITS;
        long fraction = magnitude & LOW_MASK;
        StringBuffer digits = new StringBuffer();
        if (decimals <= TYPED_DECIMALS) {
            // fraction * 10^9 < 2^62, and the total < 2^31 * 10^9 + 10^9 < 2^62
            long typed = whole * TYPED_SCALE
                    + ((fraction * TYPED_SCALE + (1L << (FRACTION_BITS - 1))) >>> FRACTION_BITS);
            long unit = powerOfTen(TYPED_DECIMALS - decimals);
            long steps = (typed + unit / 2) / unit;
            long scale = powerOfTen(decimals);
            digits.append(steps / scale);
            if (decimals > 0) {
                String tail = Long.toString(steps % scale + scale);
                digits.append('.').append(tail.substring(1));
            }
        } else {
            // the exact binary fraction, digit by digit, then rounded on what is left
            char[] tail = new char[decimals];
            for (int i = 0; i < decimals; i++) {
                fraction *= 10;
                tail[i] = (char) ('0' + (fraction >>> FRACTION_BITS));
                fraction &= LOW_MASK;
            }
            if (fraction >= (1L << (FRACTION_BITS - 1))) {
                int i = decimals - 1;
                while (i >= 0 && tail[i] == '9') {
                    tail[i] = '0';
                    i--;
                }
                if (i >= 0) {
                    tail[i]++;
                } else {
                    whole++;
                }
            }
            digits.append(whole).append('.').append(tail);
        }
        String text = digits.toString();
        if (negative && !isZero(text)) {
            return "-" + text;
        }
        return text;
    }

    /**
     * The shortest text with at most 10 decimals that parse reads back as exactly x, so values
     * can pass between classes as text: formatFull(parse("0.1")) is "0.1".
     */
    public static String formatFull(long x) {
        for (int decimals = 0; decimals <= TYPED_DECIMALS; decimals++) {
            String text = format(x, decimals);
            if (parse(text) == x) {
                return text;
            }
        }
        // 10 exact decimals are within 0.5e-10 of x, under half a step, so they always read back
        return format(x, TYPED_DECIMALS + 1);
    }

    /**
     * a + b.
     */
    public static long add(long a, long b) {
        long sum = a + b;
        if (((a ^ sum) & (b ^ sum)) < 0) {
            return a < 0 ? MIN : Long.MAX_VALUE;
        }
        return clamp(sum);
    }

    /**
     * a - b.
     */
    public static long subtract(long a, long b) {
        long difference = a - b;
        if (((a ^ b) & (a ^ difference)) < 0) {
            return a < 0 ? MIN : Long.MAX_VALUE;
        }
        return clamp(difference);
    }

    /**
     * a x b, through the full 128-bit product, rounded to the nearest step.
     */
    public static long multiply(long a, long b) {
        return multiplyShifted(a, b, FRACTION_BITS);
    }

    /**
     * a / b, by long division of the 96-bit a x 2^32, rounded to the nearest step.
     */
    public static long divide(long a, long b) {
        return divideShifted(a, b, FRACTION_BITS);
    }

    /**
     * |x|.
     */
    public static long abs(long x) {
        return x < 0 ? -clamp(x) : x;
    }

    /**
     * The whole part, truncated toward zero: 2.7 gives 2 and -2.7 gives -2.
     */
    public static long integerValue(long x) {
        return clamp(x) / ONE;
    }

    /**
     * The square root, correctly rounded. Zero and negative x give 0.
     */
    public static long sqrt(long x) {
        if (x <= 0) {
            return 0L;
        }
        // the integer root of the 96-bit x x 2^32, two bits at a time; the root is below 2^48
        long root = 0L;
        long remainder = 0L;
        for (int pair = 47; pair >= 0; pair--) {
            long bits = pair >= 16 ? (x >>> (2 * pair - 32)) & 3 : 0L;
            remainder = (remainder << 2) | bits;
            long trial = (root << 2) | 1;
            if (remainder >= trial) {
                remainder -= trial;
                root = (root << 1) | 1;
            } else {
                root <<= 1;
            }
        }
        // the exact root is at least root + 1/2 when remainder > root
        return remainder > root ? root + 1 : root;
    }

    /**
     * e^x. Below about -22.9 the result is under half a step and gives 0; above about 21.49 it is
     * out of range and sticks at Long.MAX_VALUE.
     */
    public static long exp(long x) {
        if (x > 24 * ONE) {
            return Long.MAX_VALUE;
        }
        if (x < -24 * ONE) {
            return 0L;
        }
        return expWide(x << (WIDE_BITS - FRACTION_BITS));
    }

    /**
     * The natural logarithm. Zero and negative x give -Long.MAX_VALUE (minus infinity).
     */
    public static long log(long x) {
        if (x <= 0) {
            return MIN;
        }
        return roundShift(logWide(x), WIDE_BITS - FRACTION_BITS);
    }

    /**
     * x^y. A whole y works for any x, by repeated squaring: pow(x, 0) is 1 (also for x = 0), a
     * negative x gives a negative result for an odd y, and a negative y gives 1 / x^|y|. Any other
     * y needs x > 0 and is e^(y ln x); then x = 0 gives 0 (or Long.MAX_VALUE for y < 0) and a
     * negative x, which has no real power, gives 0.
     */
    public static long pow(long x, long y) {
        if ((y & LOW_MASK) == 0) {
            long n = y >> FRACTION_BITS;
            if (n == 0) {
                return ONE;
            }
            long count = n < 0 ? -n : n;
            // For n < 0, invert a base below 1 before the powers, and a base of 1 or more after
            // them, so the small quantity is never the one rounded.
            boolean invertFirst = n < 0 && abs(x) < ONE;
            long base = invertFirst ? divide(ONE, x) : x;
            long result = ONE;
            while (true) {
                if ((count & 1) != 0) {
                    result = multiply(result, base);
                }
                count >>= 1;
                if (count == 0) {
                    break;
                }
                base = multiply(base, base);
            }
            if (n < 0 && !invertFirst) {
                result = divide(ONE, result);
            }
            return result;
        }
        if (x > 0) {
            return expWide(multiplyShifted(y, logWide(x), FRACTION_BITS));
        }
        if (x == 0) {
            return y > 0 ? 0L : Long.MAX_VALUE;
        }
        return 0L;
    }

    /**
     * ln x times 2^56, for x > 0: x = m x 2^k with m between sqrt(1/2) and sqrt(2), and
     * ln m = 2 atanh(s) = 2 (s + s^3/3 + s^5/5 + ...) with s = (m - 1) / (m + 1), |s| < 0.172.
     */
    private static long logWide(long x) {
        int top = 63 - leadingZeros(x);
        long m = scaleTo(x, top);
        if (m > SQRT2_SERIES) {
            top++;
            m = scaleTo(x, top);
        }
        long s = divideShifted(m - SERIES_ONE, m + SERIES_ONE, SERIES_BITS);
        long s2 = multiplyShifted(s, s, SERIES_BITS);
        long sum = s;
        long term = s;
        for (long odd = 3; ; odd += 2) {
            term = multiplyShifted(term, s2, SERIES_BITS);
            if (term == 0) {
                break;
            }
            sum += term / odd;
        }
        return (top - FRACTION_BITS) * LN2_WIDE + roundShift(2 * sum, SERIES_BITS - WIDE_BITS);
    }

    /**
     * x / 2^top as a number times 2^60, for the top bit of x at top (or top - 1).
     */
    private static long scaleTo(long x, int top) {
        return top <= SERIES_BITS ? x << (SERIES_BITS - top) : x >> (top - SERIES_BITS);
    }

    /**
     * e^z for z times 2^56, as a value: z = k ln 2 + r with |r| <= ln 2 / 2, e^r by its Taylor
     * series, then shifted by k.
     */
    private static long expWide(long z) {
        if (z >= 31 * LN2_WIDE) {
            return Long.MAX_VALUE;
        }
        if (z < -33 * LN2_WIDE) {
            return 0L;
        }
        long shifted = z + LN2_WIDE / 2;
        long k = shifted >= 0 ? shifted / LN2_WIDE : -((LN2_WIDE - 1 - shifted) / LN2_WIDE);
        long r = (z - k * LN2_WIDE) << (SERIES_BITS - WIDE_BITS);
        long sum = SERIES_ONE;
        long term = SERIES_ONE;
        for (long j = 1; ; j++) {
            term = multiplyShifted(term, r, SERIES_BITS) / j;
            if (term == 0) {
                break;
            }
            sum += term;
        }
        int shift = SERIES_BITS - FRACTION_BITS - (int) k;
        if (shift > 0) {
            return roundShift(sum, shift);
        }
        if (sum > (Long.MAX_VALUE >> -shift)) {
            return Long.MAX_VALUE;
        }
        return sum << -shift;
    }

    /**
     * a x b / 2^shift (1 <= shift <= 63), rounded half away from zero, from the 128-bit product
     * of the magnitudes built from 32-bit halves.
     */
    private static long multiplyShifted(long a, long b, int shift) {
        boolean negative = (a < 0) != (b < 0);
        long x = a < 0 ? -clamp(a) : a;
        long y = b < 0 ? -clamp(b) : b;
        long x1 = x >>> 32;
        long x0 = x & LOW_MASK;
        long y1 = y >>> 32;
        long y0 = y & LOW_MASK;
        // each partial product is below 2^64, read as unsigned
        long p00 = x0 * y0;
        long p01 = x0 * y1;
        long p10 = x1 * y0;
        long p11 = x1 * y1;
        long middle = (p00 >>> 32) + (p01 & LOW_MASK) + (p10 & LOW_MASK);
        long low = (middle << 32) | (p00 & LOW_MASK);
        long high = p11 + (p01 >>> 32) + (p10 >>> 32) + (middle >>> 32);
        long half = 1L << (shift - 1);
        long rounded = low + half;
        if (unsignedLess(rounded, low)) {
            high++;
        }
        low = rounded;
        if ((high >>> shift) != 0) {
            return negative ? MIN : Long.MAX_VALUE;
        }
        long result = (high << (64 - shift)) | (low >>> shift);
        if (result < 0) {
            // 2^63 or more
            return negative ? MIN : Long.MAX_VALUE;
        }
        return negative ? -result : result;
    }

    /**
     * a x 2^shift / b, rounded half away from zero, by long division of the magnitudes: as many
     * bits at a time as the remainder has room for, one at a time when it has none.
     */
    private static long divideShifted(long a, long b, int shift) {
        boolean negative = (a < 0) != (b < 0);
        long x = a < 0 ? -clamp(a) : a;
        long y = b < 0 ? -clamp(b) : b;
        if (y == 0) {
            if (x == 0) {
                return 0L;
            }
            return negative ? MIN : Long.MAX_VALUE;
        }
        long quotient = x / y;
        long remainder = x % y;
        if (quotient > (Long.MAX_VALUE >> shift)) {
            return negative ? MIN : Long.MAX_VALUE;
        }
        // remainder < y, so remainder << room stays below 2^63
        int room = leadingZeros(y) - 1;
        int left = shift;
        while (left > 0) {
            int step = room < left ? room : left;
            if (step > 0) {
                long dividend = remainder << step;
                quotient = (quotient << step) | (dividend / y);
                remainder = dividend % y;
                left -= step;
            } else {
                quotient <<= 1;
                if (remainder >= y - remainder) {
                    remainder -= y - remainder;
                    quotient |= 1;
                } else {
                    remainder <<= 1;
                }
                left--;
            }
        }
        if (remainder >= y - remainder) {
            quotient++;
            if (quotient < 0) {
                return negative ? MIN : Long.MAX_VALUE;
            }
        }
        return negative ? -quotient : quotient;
    }

    /**
     * x / 2^shift rounded to nearest (1 <= shift <= 62).
     */
    private static long roundShift(long x, int shift) {
        return (x + (1L << (shift - 1))) >> shift;
    }

    /**
     * The number of zero bits above the highest one bit of x (64 for 0).
     */
    private static int leadingZeros(long x) {
        if (x == 0) {
            return 64;
        }
        int n = 0;
        for (int width = 32; width > 0; width >>= 1) {
            if ((x >>> (64 - width)) == 0) {
                n += width;
                x <<= width;
            }
        }
        return n;
    }

    /**
     * a < b with both read as unsigned 64-bit numbers.
     */
    private static boolean unsignedLess(long a, long b) {
        return (a ^ Long.MIN_VALUE) < (b ^ Long.MIN_VALUE);
    }

    /**
     * Long.MIN_VALUE moved to -Long.MAX_VALUE, so its magnitude fits.
     */
    private static long clamp(long x) {
        return x == Long.MIN_VALUE ? MIN : x;
    }

    /**
     * 10^n for 0 <= n <= 18.
     */
    private static long powerOfTen(int n) {
        long p = 1L;
        for (int i = 0; i < n; i++) {
            p *= 10;
        }
        return p;
    }

    /**
     * The digit at s[i]; anything else is a NumberFormatException.
     */
    private static int digit(String s, int i) {
        char c = s.charAt(i);
        if (c < '0' || c > '9') {
            throw new NumberFormatException(s);
        }
        return c - '0';
    }

    /**
     * Whether formatted text holds only zeros.
     */
    private static boolean isZero(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '0' && c != '.') {
                return false;
            }
        }
        return true;
    }
}
