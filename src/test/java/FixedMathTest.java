/*
 * Tests FixedMath's numbers, where a long holds the value times 2^32: parsing, half-away-from-zero
 * formatting, exact round trips, and multiply and divide exact to the step. Products and quotients
 * are compared with BigInteger results. exp, log, pow and sqrt are compared with double math
 * within relative tolerances. The Random seeds are fixed, so each run draws the same values.
 * Results out of range are expected to stick at ±Long.MAX_VALUE.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Random;
import org.junit.Test;

/** The fixed-point rules every calculation rests on: a long holding the value times 2^32. */
public class FixedMathTest {
    private static final long ONE = 1L << 32;

    private static long p(String s) {
        return FixedMath.parse(s);
    }

    private static double d(long x) {
        return x / (double) ONE;
    }

    /** A random value across the whole range, with a random magnitude from 2^-32 to 2^31. */
    private static long anyValue(Random r) {
        // The unsigned shift of at least 1 keeps v non-negative below 2^63, so -v never overflows.
        long v = r.nextLong() >>> (1 + r.nextInt(62));
        return r.nextBoolean() ? -v : v;
    }

    /** actual within rel x |expected| (or one step) of expected. */
    private static void near(double expected, long actual, double rel) {
        // The tolerance never drops below one step, 2^-32, the finest difference a long can show.
        double tolerance = Math.max(Math.abs(expected) * rel, 1.0 / ONE);
        assertEquals(expected, d(actual), tolerance);
    }

    @Test
    public void parseReadsTextFieldForms() {
        assertEquals(15 * ONE, p("15"));
        assertEquals(15 * ONE, p("15."));
        assertEquals(ONE / 2, p(".5"));
        assertEquals(-ONE / 4 - 3 * ONE, p("-3.25"));
        // Empty text parses to zero.
        assertEquals(0L, p(""));
        // The gap of 1e-7 is about 429 steps, so the two values stay distinct.
        assertTrue(p("2000") > p("1999.9999999"));
        // nearest step: 0.1 x 2^32 = 429496729.6
        assertEquals(429496730L, p("0.1"));
    }

    @Test
    public void formatRoundsHalfAwayFromZero() {
        assertEquals("15", FixedMath.format(p("15"), 0));
        // 14.5 sits exactly halfway and rounds away from zero, to 15 and -15.
        assertEquals("15", FixedMath.format(p("14.5"), 0));
        assertEquals("-15", FixedMath.format(p("-14.5"), 0));
        assertEquals("1.3", FixedMath.format(p("1.25"), 1));
        assertEquals("-1.3", FixedMath.format(p("-1.25"), 1));
        // the step nearest 0.15 lies below it; the typed decimal still rounds up
        assertEquals("0.2", FixedMath.format(p("0.15"), 1));
        assertEquals("1.050", FixedMath.format(p("1.05"), 3));
        // A negative value that rounds to zero prints without a minus sign.
        assertEquals("0.0", FixedMath.format(p("-0.04"), 1));
        // The carry runs through every digit into a new leading digit.
        assertEquals("1000000000.00", FixedMath.format(p("999999999.996"), 2));
        // One step is about 2.33e-10, which shows as 2 in the tenth decimal.
        assertEquals("0.0000000002", FixedMath.format(1L, 10));
    }

    @Test
    public void formatFullReadsBackExactly() {
        assertEquals("0.1", FixedMath.formatFull(p("0.1")));
        assertEquals("-2.5", FixedMath.formatFull(p("-2.5")));
        assertEquals("0", FixedMath.formatFull(0L));
        Random r = new Random(1);
        for (int i = 0; i < 20000; i++) {
            long x = anyValue(r);
            String s = FixedMath.formatFull(x);
            // Each formatted text must parse back to the very same long.
            assertEquals(s, x, p(s));
        }
    }

    @Test
    public void multiplyAndDivideAreExactToTheStep() {
        Random r = new Random(2);
        BigInteger one = BigInteger.valueOf(ONE);
        for (int i = 0; i < 50000; i++) {
            long a = anyValue(r);
            long b = anyValue(r);
            BigInteger product = BigInteger.valueOf(a).multiply(BigInteger.valueOf(b));
            // A product is only compared when the exact value divided by 2^32 fits in a long.
            if (product.abs().compareTo(BigInteger.valueOf(Long.MAX_VALUE).multiply(one)) < 0) {
                assertEquals(a + " * " + b, roundedQuotient(product, one), FixedMath.multiply(a, b));
            }
            BigInteger scaled = BigInteger.valueOf(a).multiply(one);
            // A quotient is only compared when its magnitude needs fewer than 63 bits.
            if (b != 0 && scaled.abs().divide(BigInteger.valueOf(b).abs()).bitLength() < 63) {
                assertEquals(a + " / " + b, roundedQuotient(scaled, BigInteger.valueOf(b)), FixedMath.divide(a, b));
            }
        }
        assertEquals(p("-3"), FixedMath.multiply(p("-1.5"), p("2")));
        assertEquals(p("2000000000"), FixedMath.divide(p("-1000000000"), p("-0.5")));
        assertEquals(p("-500000000"), FixedMath.multiply(p("1000000000"), p("-0.5")));
        // out of range sticks at the end instead of wrapping
        assertEquals(Long.MAX_VALUE, FixedMath.multiply(p("100000"), p("100000")));
        assertEquals(-Long.MAX_VALUE, FixedMath.divide(p("-1"), 0L));
    }

    /** n / m rounded half away from zero. */
    private static long roundedQuotient(BigInteger n, BigInteger m) {
        BigInteger[] qr = n.abs().divideAndRemainder(m.abs());
        BigInteger q = qr[0];
        // The magnitude is rounded up when twice the remainder is at least the divisor, meaning
        // halves go away from zero before the sign is applied.
        if (qr[1].shiftLeft(1).compareTo(m.abs()) >= 0) {
            q = q.add(BigInteger.ONE);
        }
        return n.signum() * m.signum() < 0 ? -q.longValue() : q.longValue();
    }

    @Test
    public void expAndLog() {
        assertEquals(ONE, FixedMath.exp(0L));
        assertEquals(0L, FixedMath.log(ONE));
        String[] args = {"-22", "-15.5", "-1", "0.0003", "2.3", "20"};
        for (String a : args) {
            near(Math.exp(d(p(a))), FixedMath.exp(p(a)), 1e-9);
        }
        // e^-40 ≈ 4.2e-18 is below half a step, so it rounds to zero.
        assertEquals(0L, FixedMath.exp(p("-40")));
        // e^22 ≈ 3.58e9 exceeds the range of about 2.15e9, so the result sticks at Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, FixedMath.exp(p("22")));
        String[] xs = {"0.000000001", "0.0734", "0.999", "1.5", "70", "1000000000"};
        for (String x : xs) {
            near(Math.log(d(p(x))), FixedMath.log(p(x)), 1e-9);
        }
    }

    @Test
    public void powAndSqrt() {
        assertEquals(ONE, FixedMath.pow(p("1.284"), 0L));
        assertEquals(ONE, FixedMath.pow(0L, 0L));
        assertEquals(p("1.284"), FixedMath.pow(p("1.284"), p("1")));
        // A negative base with an integer exponent is accepted: (-2)^3 = -8 and (-2)^-2 = 0.25.
        assertEquals(p("-8"), FixedMath.pow(p("-2"), p("3")));
        assertEquals(p("0.25"), FixedMath.pow(p("-2"), p("-2")));
        near(1e-6, FixedMath.pow(p("1000"), p("-2")), 1e-9);
        near(Math.pow(d(p("70")), d(p("0.694"))), FixedMath.pow(p("70"), p("0.694")), 1e-9);
        long y = FixedMath.divide(ONE, p("0.383"));
        near(Math.pow(d(p("12.5")), d(y)), FixedMath.pow(p("12.5"), y), 1e-9);
        assertEquals(p("1.5"), FixedMath.sqrt(p("2.25")));
        near(Math.sqrt(2), FixedMath.sqrt(p("2")), 1e-10);
        near(Math.sqrt(d(p("1000000000"))), FixedMath.sqrt(p("1000000000")), 1e-12);
        // A negative argument gives zero.
        assertEquals(0L, FixedMath.sqrt(p("-4")));
    }
}
