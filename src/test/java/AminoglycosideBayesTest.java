import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** One-level Bayesian fit of CL and V for the aminoglycosides and vancomycin. */
public class AminoglycosideBayesTest {

    // age, weight, height, Scr, dose, tau, Tin, Ts, Cs
    static final double[] GENTA = { 60, 70, 170, 1, 120, 8, 0.5, 0.5, 6 };
    static final String[] LABELS = { "Age", "Bw", "Ht", "Scr", "Dose", "Tau", "Tin", "Ts", "Cs" };

    static Phone fit(String drug, String sex, double[] x) throws Exception {
        Phone p = Phone.trialMenu();
        p.select(drug);
        p.select("[2] Bayesian method (1-point)");
        p.choose("Gender", sex);
        for (int i = 0; i < LABELS.length; i++) {
            p.type(LABELS[i], "" + x[i]);
        }
        p.press("Calc.");
        return p;
    }

    /** The leading number of each item on the current form, in order. */
    static double[] shown(Phone p) {
        Form f = (Form) p.screen();
        double[] r = new double[f.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = Phone.lead(((StringItem) f.get(i)).getText());
        }
        return r;
    }

    /** Steady-state level t hr after the end of a Tin-hr infusion of d every tau hr. */
    static double level(double cl, double v, double[] x, double t) {
        double k = cl / v;
        return x[4] / x[6] * (1 - Math.exp(-k * x[6])) * Math.exp(-k * t) / (cl * (1 - Math.exp(-k * x[5])));
    }

    static double[] prior, var;

    static double criterion(double[] x, double cl, double v) {
        double r = x[8] - level(cl, v, x, x[7]);
        return 0.5 * r * r + 0.5 * Math.pow(cl - prior[0], 2) / var[0] + 0.5 * Math.pow(v - prior[1], 2) / var[1];
    }

    /** Checks the result screen against the population priors and the minimum of the criterion. */
    static void check(Phone p, double[] x, boolean female, double slope, double icpt, double vPerKg) {
        double ibw = (female ? 45.5 : 50) + 2.3 * (x[2] / 2.54 - 60);
        double crcl = (140 - x[0]) * Math.min(x[1], ibw) / (72 * x[3]) * (female ? 0.85 : 1);
        double v0 = vPerKg * x[1], cl0 = (slope * crcl + icpt) * v0;
        prior = new double[] { cl0, v0 };
        var = new double[] { Math.pow(0.3 * cl0, 2), Math.pow(0.2 * v0, 2) };
        double[] e = { cl0, v0 };
        for (int it = 0; it < 3000; it++) {
            for (int i = 0; i < 2; i++) { // a Newton step along each axis in turn
                double h = 1e-4 * e[i], f0 = criterion(x, e[0], e[1]);
                e[i] += h; double fp = criterion(x, e[0], e[1]);
                e[i] -= 2 * h; double fm = criterion(x, e[0], e[1]);
                e[i] += h - (fp - fm) / (2 * h) / ((fp - 2 * f0 + fm) / (h * h));
            }
        }
        // shown: Cl/kg, S.D., Vd/kg, S.D., Final SS, Cs-pr, Cmax-ss, Cmin-ss
        double[] r = shown(p);
        assertEquals(e[0] / x[1], r[0], 0.003 * r[0]);
        assertEquals(e[1] / x[1], r[2], 0.003 * r[2]);
        double ss = criterion(x, e[0], e[1]);
        assertEquals(ss, r[4], 0.002 * ss + 0.0001);
        // S.D. = sqrt(diagonal of the inverse normal matrix x Final SS), divided by the weight
        double h = 1e-5, gc = (level(e[0] + h, e[1], x, x[7]) - level(e[0] - h, e[1], x, x[7])) / (2 * h);
        double gv = (level(e[0], e[1] + h, x, x[7]) - level(e[0], e[1] - h, x, x[7])) / (2 * h);
        double a = 0.5 * gc * gc + 0.5 / var[0], b = 0.5 * gc * gv, d = 0.5 * gv * gv + 0.5 / var[1];
        assertEquals(Math.sqrt(d / (a * d - b * b) * ss) / x[1], r[1], 0.01 * r[1]);
        assertEquals(Math.sqrt(a / (a * d - b * b) * ss) / x[1], r[3], 0.01 * r[3]);
        // the levels follow the model at the shown CL and V
        double cl = r[0] * x[1], v = r[2] * x[1], peak = level(cl, v, x, 0);
        assertEquals(level(cl, v, x, x[7]), r[5], 0.002);
        assertTrue(p.value("Cs-pr").endsWith("(Obs.= " + String.format("%.2f", x[8]) + " mg/L)"));
        assertEquals(peak, r[6], 0.002);
        assertEquals(peak * Math.exp(-cl / v * (x[5] - x[6])), r[7], 0.002);
    }

    @Test
    public void gentamicinFit() throws Exception {
        check(fit("Gentamicin", "Male", GENTA), GENTA, false, 0.00293, 0.014, 0.26);
    }

    @Test
    public void vancomycinFitUsesItsPopulationTheFemaleRuleAndTheIdealWeightThenBackRefills() throws Exception {
        double[] x = { 50, 80, 160, 1.2, 1000, 12, 1, 0, 30 };
        Phone p = fit("Vancomycin", "Female", x);
        check(p, x, true, 0.00083, 0.0044, 0.7);
        p.press("Back"); // the form comes back filled from the design
        for (int i = 0; i < LABELS.length; i++) {
            assertEquals(LABELS[i], x[i], Double.parseDouble(p.value(LABELS[i])), 1e-9);
        }
    }

    @Test
    public void doseToLevelPredictionUsesTheFittedKAndV() throws Exception {
        Phone p = fit("Gentamicin", "Male", GENTA);
        double[] r = shown(p);
        p.press("Pred.");
        p.select("[2] Dose --> Cp");
        p.fill(new String[] { "Dose", "160", "Tau", "12", "Tin", "1" });
        p.press("Calc.");
        double[] x = { 0, 0, 0, 0, 160, 12, 1 };
        double cl = r[0] * 70, v = r[2] * 70, peak = level(cl, v, x, 0);
        assertEquals(peak, p.number("Cp(c)"), 0.01);
        assertEquals(peak * Math.exp(-cl / v * 11), p.number("Ct(c)"), 0.01);
    }

    @Test
    public void sampleTimeBeyondTheIntervalIsRefused() throws Exception {
        double[] x = GENTA.clone();
        x[7] = 7.6; // Tau - Tin = 7.5
        Phone p = fit("Gentamicin", "Male", x);
        assertEquals("Ts should be = or < (Tau - Tin).", p.alert());
    }
}
