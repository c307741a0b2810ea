/*
 * Runs the one-level Bayesian fits for carbamazepine, cyclosporin, lithium, phenytoin and warfarin
 * through the simulated phone, then one prediction from each fit, and two input checks that must
 * raise alerts. Each test opens a drug with open, fills the form, presses Calc. and reads the
 * shown parameters with Phone.number. It then recomputes the expected levels with local model
 * functions (oral, warfarin) evaluated at those shown parameters. assertFitted does not repeat the
 * app's iteration. It only checks that the shown parameters sit where the slope of the penalised
 * least-squares criterion is zero.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.ToDoubleFunction;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Bayesian fit, then one prediction, per drug. */
public class BayesianDrugsTest {

    private static Phone open(String drug, String[] fields) throws Exception {
        Phone p = Phone.trialMenu();
        p.select(drug);
        // fields alternates labels and values, as every caller builds it, for example { "Bw",
        // "70", "Dose", "300" }.
        p.fill(fields);
        return p;
    }

    /** A StringItem's value without its unit. */
    /** Pred., entry 0 (level --> Dose) or 1 (Dose --> level), fill, Calc. */
    private static void predict(Phone p, int entry, String first, String a, String tau) throws Exception {
        p.press("Pred.");
        // The entry is picked by reading its text at the given index from the List on screen.
        p.select(((List) p.screen()).getString(entry));
        // first names the target field (a level or Dose), a is its value and tau the new dosing
        // interval.
        p.fill(new String[] { first, a, "Tau", tau });
        p.press("Calc.");
    }

    /** The fit minimises 0.5(obs - f)^2 + 0.5 sum (p - prior)^2 / var: its slope is ~0 at the shown p. */
    private static void assertFitted(ToDoubleFunction<double[]> f, double obs, double[] p, double[] prior, double[] var) {
        for (int i = 0; i < p.length; i++) {
            // The step is relative to the parameter, so each p[i] must be nonzero; fp and fm
            // bracket p[i] by ±h for a central difference.
            double h = 1e-4 * p[i], fp, fm;
            p[i] += h; fp = f.applyAsDouble(p);
            p[i] -= 2 * h; fm = f.applyAsDouble(p);
            // Restores p[i] before f is evaluated at the centre, so later parameters see the
            // fitted values and the caller's array ends unchanged.
            p[i] += h;
            // Setting the criterion's derivative in p_i to zero gives (obs - f)·∂f/∂p_i = (p_i -
            // prior_i)/var_i; data is the left side and pull the right.
            double data = (obs - f.applyAsDouble(p)) * (fp - fm) / (2 * h), pull = (p[i] - prior[i]) / var[i];
            // The tolerance is 3% of the larger side, plus 1e-6 so that two sides near zero still
            // pass.
            assertEquals("slope " + i, data, pull, 0.03 * Math.max(Math.abs(data), Math.abs(pull)) + 1e-6);
        }
    }

    /** Oral, absorption rate ka, steady state, t hr after a dose. */
    private static double oral(double ka, double cl, double v, double dose, double tau, double t) {
        // One-compartment oral model at steady state: each exponential is divided by 1 -
        // e^(-rate·tau), the sum of the series over all earlier doses; ka must differ from k.
        double k = cl / v;
        return ka * dose / (v * (ka - k)) * (Math.exp(-k * t) / (1 - Math.exp(-k * tau)) - Math.exp(-ka * t) / (1 - Math.exp(-ka * tau)));
    }

    @Test
    public void carbamazepineFitsWithComedicationsThenDoseForCt() throws Exception {
        Phone p = open("Carbamazepine", new String[] { "Age", "70", "Bw", "60", "Dose", "400", "Tau", "12", "Ts", "10", "Cs", "6" });
        p.choose("also use Phenytoin", "Yes");
        p.choose("also use Valproate", "Yes");
        p.press("Calc.");
        double cl = p.number("Cl/F"), v = p.number("Vd/F");
        // Cs-pr is the level at Ts = 10 hr; Ct-pr at t = tau = 12 hr is the trough.
        assertEquals(oral(1.2, cl, v, 400, 12, 10), p.number("Cs-pr"), 2e-4);
        assertEquals(oral(1.2, cl, v, 400, 12, 12), p.number("Ct-pr"), 2e-4);
        // 400 / 60 / 12 * 24 is the dose in mg/kg/day: 800 mg/day over 60 kg ≈ 13.33. The prior
        // variances are the squares of 15.9% of the prior CL and 10% of the prior V.
        double cl0 = 0.0734 * Math.pow(400 / 60.0 / 12 * 24, 0.406) * Math.pow(60, 0.694) * 1.45 * 1.21 * 0.854, v0 = 1.91 * 60;
        assertFitted(q -> oral(1.2, q[0], q[1], 400, 12, 10), 6, new double[] { cl, v }, new double[] { cl0, v0 },
                new double[] { Math.pow(0.159 * cl0, 2), Math.pow(0.1 * v0, 2) });
        predict(p, 0, "Ct", "8", "12");
        // The level is linear in dose, so the dose for Ct = 8 is 8 divided by the trough from a
        // unit dose.
        assertEquals(8 / oral(1.2, cl, v, 1, 12, 12), p.number("Dose(c)"), 0.02);
    }

    @Test
    public void cyclosporinFitsWithDiltiazemThenCtForDose() throws Exception {
        Phone p = open("Cyclosporin-A", new String[] { "Bw", "70", "Dose", "300", "Tau", "12", "PTD", "30", "Ct", "200" });
        p.choose("also use diltiazem", "Yes");
        p.press("Calc.");
        // V = 4 x Bw, dose x F x 1000 for mcg/L; Cl/F is shown divided by F rounded to 4 decimals
        double f = 0.2 + 10 * 23 / (40 * 60.0), cl = p.number("Cl/F") * Math.round(f * 1e4) / 1e4, cl0 = 0.281 * 70 * 0.629;
        assertEquals(oral(0.3, cl, 280, f * 300000, 12, 12), p.number("Ct-pr"), 2e-3);
        assertFitted(q -> oral(0.3, q[0], 280, f * 300000, 12, 12), 200, new double[] { cl }, new double[] { cl0 },
                new double[] { Math.pow(0.204 * cl0, 2) });
        predict(p, 1, "Dose", "450", "8");
        // Entry 1 with Dose 450 every 8 hr; Ct(c) is the level at t = 8, the end of the new
        // interval.
        assertEquals(oral(0.3, cl, 280, f * 450000, 8, 8), p.number("Ct(c)"), 0.01);
    }

    @Test
    public void lithiumFitsBackKeepsInputsThenCssForDose() throws Exception {
        String[] in = { "Age", "40", "Bw", "70", "Scr", "1.2", "Dose", "600", "Tau", "12", "Css", "0.8" };
        Phone p = open("Lithium", in);
        p.press("Calc.");
        double cl = p.number("Cl/F");
        // 300 mg lithium carbonate = 8.12 mEq
        assertEquals(600 * 8.12 / 300 / (cl * 12), p.number("Css-pr"), 2e-4);
        p.press("Back");
        // in holds label/value pairs, so i steps by 2, and each field must read back the number
        // that was typed.
        for (int i = 0; i < in.length; i += 2) {
            assertEquals(in[i], Double.parseDouble(in[i + 1]), Double.parseDouble(p.value(in[i])), 1e-9);
        }
        // Calc. is pressed again to get a result screen, because Pred. is offered from the result
        // screen.
        p.press("Calc.");
        predict(p, 1, "Dose", "900", "8");
        // 900 mg every 8 hr is 24.36 mEq per 8 hr.
        assertEquals(900 * 8.12 / 300 / (cl * 8), p.number("Css(c)"), 0.006);
    }

    private static Phone phenytoin() throws Exception {
        // 100 mg every 8 hr is a rate of 300 mg/day, the R used in the assertions below.
        Phone p = open("Phenytoin", new String[] { "Bw", "70", "Dose", "100", "Tau", "8", "Css", "12" });
        p.press("Calc.");
        return p;
    }

    @Test
    public void phenytoinFitsThenDoseForCss() throws Exception {
        Phone p = phenytoin();
        double vmax = p.number("Vmax"), km = p.number("Km"), vmax0 = 7.22 * 70;
        // Michaelis-Menten steady state: Css = R·Km / (Vmax - R) with R = 300 mg/day.
        assertEquals(300 * km / (vmax - 300), p.number("Cpr-ss"), 2e-4);
        // The prior Vmax is 7.22 × 70 = 505.4 mg/day with SD 23.8% of it; Km has prior 4.44 and
        // variance 1000.
        assertFitted(q -> 300 * q[1] / (q[0] - 300), 12, new double[] { vmax, km }, new double[] { vmax0, 4.44 },
                new double[] { Math.pow(0.238 * vmax0, 2), 1000 });
        predict(p, 0, "Css", "15", "12");
        // The rate that gives Css 15 is Vmax·15/(Km + 15) mg/day, and 12/24 turns it into a dose
        // every 12 hr.
        assertEquals(vmax * 15 / (km + 15) * 12 / 24, p.number("Dose(c)"), 0.006);
    }

    @Test
    public void phenytoinRefusesADailyRateAboveVmax() throws Exception {
        Phone p = phenytoin();
        // 200 mg every 8 hr is 600 mg/day
        predict(p, 1, "Dose", "200", "8");
        // The alert text is passed as the failure message, so a mismatch shows what was actually
        // raised.
        assertTrue(p.alert(), p.alert().startsWith("*** The Dosing Rate (600 mg/day) has been greater than Vmax ("));
    }

    /** INR at m, Cmax, k, Cl, V; tau in days. */
    private static double warfarin(double[] q, double dose, double tau) {
        double m = q[0], cmax = q[1], k = q[2], cl = q[3], v = q[4];
        // q holds the parameters in the order m, Cmax, k, Cl, V, the same order the tests read
        // them from the screen.
        double level1 = -(m * cl / v) / (k * k), k45 = 1 - k * tau / (1 - Math.exp(-k * tau));
        // The log needs dose / V > Cmax·(1 - e^(-Cl/V·tau)), or the result is NaN.
        double sum = level1 * k45 - m / k * Math.log(dose / v / (cmax * (1 - Math.exp(-cl / v * tau))));
        // The last step maps sum to INR as ((1/sum + 3.36) / 4.368)^(1/0.383).
        return Math.pow((1 / sum + 3.36) / 4.368, 1 / 0.383);
    }

    @Test
    public void warfarinFitsThenDoseForInr() throws Exception {
        Phone p = open("Warfarin", new String[] { "INR", "3.0", "Dose", "5", "Tau", "1" });
        p.press("Calc.");
        double[] q = { p.number("m"), p.number("Cmax"), p.number("k"), p.number("Cl"), p.number("V") };
        // the criterion's minimum, worked out outside the app
        assertEquals(0.3704, q[0], 0.005 * 0.3704);
        assertEquals(1.8675, q[3], 0.005 * 1.8675);
        assertEquals(7.5241, q[4], 0.005 * 7.5241);
        assertEquals(warfarin(q, 5, 1), p.number("INR-pr"), 2e-3);
        predict(p, 0, "INR", "3", "2");
        // This is a round trip: the computed Dose(c), put back into the model at tau = 2 days,
        // must give INR 3.
        assertEquals(3, warfarin(q, p.number("Dose(c)"), 2), 0.01);
    }

    /**
     * The test fails if the fit at INR 1.5 takes longer than 10 seconds.
     */
    @Test(timeout = 10000)
    public void warfarinFitsALowInr() throws Exception {
        Phone p = open("Warfarin", new String[] { "INR", "1.5", "Dose", "5", "Tau", "1" });
        p.press("Calc.");
        double[] q = { p.number("m"), p.number("Cmax"), p.number("k"), p.number("Cl"), p.number("V") };
        assertEquals(warfarin(q, 5, 1), p.number("INR-pr"), 2e-3);
    }

    @Test
    public void warfarinStandardErrorsAreThoseOfTheFitsInverse() throws Exception {
        // at INR 6 the inversion's pivot for Cmax lies off the diagonal, in the Cl column
        Phone p = open("Warfarin", new String[] { "INR", "6", "Dose", "5", "Tau", "1" });
        p.press("Calc.");
        double[] q = { p.number("m"), p.number("Cmax"), p.number("k"), p.number("Cl"), p.number("V") }, g = new double[5];
        // These are the prior variances in q's order, the diagonal behind the Sherman-Morrison
        // step below.
        double[] var = { 0.16, 4, 0.0289, 4, 49 };
        double vg = 0;
        for (int i = 0; i < 5; i++) {
            double h = 1e-4 * q[i], fp, fm;
            q[i] += h; fp = warfarin(q, 5, 1);
            q[i] -= 2 * h; fm = warfarin(q, 5, 1);
            q[i] += h;
            g[i] = (fp - fm) / (2 * h);
            // vg accumulates g' diag(var) g, the scalar in the rank-one correction.
            vg += var[i] * g[i] * g[i];
        }
        // S.D. = sqrt(H^-1 x final SS), H = diag(0.5 / var) + 0.5 g g', inverted by Sherman-Morrison
        Form f = (Form) p.screen();
        for (int i = 0; i < 5; i++) {
            // With D = diag(0.5/var), D⁻¹ = diag(2var). The ith diagonal entry of (D + 0.5gg')⁻¹
            // is then 2var_i - 2var_i²g_i²/(1 + vg), and it is scaled by Final SS.
            double sd = Math.sqrt((2 * var[i] - 2 * var[i] * var[i] * g[i] * g[i] / (1 + vg)) * p.number(" [Final SS"));
            // The form lists each parameter followed by its S.D., so the S.D. of parameter i is
            // item 2i + 1.
            assertEquals("S.D. " + i, sd, Phone.lead(((StringItem) f.get(2 * i + 1)).getText()), 0.005 * sd);
        }
    }

    @Test
    public void cyclosporinRefusesAPtdOfTenYears() throws Exception {
        Phone p = open("Cyclosporin-A", new String[] { "Bw", "70", "Dose", "300", "Tau", "12", "PTD", "3650", "Ct", "200" });
        p.press("Calc.");
        // PTD must be strictly below 3650, so 3650 itself is refused.
        assertEquals("PTD should be < 3650.", p.alert());
    }
}
