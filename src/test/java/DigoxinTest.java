/*
 * Checks digoxin's one-level Bayesian CL/F against an independent Gauss-Newton minimisation, then
 * both predictions, the refill on Back, and a refused dose. fit drives the form. expected rebuilds
 * CL/F, its S.D. and Final SS from X, scaled by a sex factor. checkFit compares the shown values
 * within relative tolerances. The strings typed in fit must match X, because expected reads X.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Digoxin CL/F by one-level Bayesian fit, then Css -> Dose and Dose -> Css. */
public class DigoxinTest {

    // age, weight, Scr, dose, tau, Css
    static final double[] X = { 60, 70, 1, 0.25, 24, 1.2 };

    static Phone fit(String sex, String dose) throws Exception {
        Phone p = Phone.trialMenu();
        p.select("Digoxin");
        p.choose("Gender", sex);
        p.fill(new String[] { "Age", "60", "Bw", "70", "Scr", "1", "Dose", dose, "Tau", "24", "Css", "1.2" });
        p.press("Calc.");
        return p;
    }

    static double css(double cl, double dose, double tau) {
        // The factor 1000 turns mg/L into ng/mL. For example, 0.25 mg every 24 hr at CL 12 L/hr
        // gives 250/288 ≈ 0.868.
        return 1000 * dose / (cl * tau);
    }

    /** The CL/F minimising the criterion, from the prior factor x 0.06 x (1.303 CrCl + 40) / 0.7. */
    static double[] expected(double factor) {
        // For X, CrCl = 80 × 70 / 72 ≈ 77.78, so the male prior is 0.06 × (101.35 + 40) / 0.7 ≈
        // 12.11.
        double crcl = (140 - X[0]) * X[1] / (72 * X[2]);
        double prior = factor * 0.06 * (1.303 * crcl + 40) / 0.7, var = Math.pow(0.3 * prior, 2), cl = prior;
        double g = 0, r = 0;
        for (int it = 0; it < 100; it++) { // Gauss-Newton on the residual and the prior
            r = X[5] - css(cl, X[3], X[4]);
            // g = ∂css/∂cl, which is -css/cl because css is proportional to 1/cl.
            g = -css(cl, X[3], X[4]) / cl;
            // Each step solves (g² + 1/var)·Δ = g·r + (prior - cl)/var, the normal equation of the
            // residual and the prior together.
            cl += (g * r + (prior - cl) / var) / (g * g + 1 / var);
        }
        double ss = 0.5 * r * r + 0.5 * Math.pow(cl - prior, 2) / var;
        // CL/F, its S.D. sqrt(Final SS / (0.5 g^2 + 0.5 / var)), Final SS
        return new double[] { cl, Math.sqrt(ss / (0.5 * g * g + 0.5 / var)), ss };
    }

    static void checkFit(Phone p, double factor) {
        double[] e = expected(factor);
        double cl = p.number("Cl/F");
        assertEquals(e[0], cl, 0.0005 * e[0]);
        assertEquals(e[1], p.number(" (S.D."), 0.01 * e[1]);
        // The 0.0001 absolute term keeps the check meaningful when Final SS is near zero.
        assertEquals(e[2], p.number(" (Final SS"), 0.002 * e[2] + 0.0001);
        assertEquals(css(cl, X[3], X[4]), p.number("Cpr-ss"), 0.0002);
        assertTrue(p.value("Cpr-ss").endsWith("(Obs.= 1.20 ng/mL)"));
    }

    @Test
    public void fitThenBothPredictions() throws Exception {
        Phone p = fit("Male", "0.25");
        checkFit(p, 1);
        double cl = p.number("Cl/F");
        p.press("Pred.");
        p.select("[1] Css --> Dose");
        p.fill(new String[] { "Css", "1.5", "Tau", "12" });
        p.press("Calc.");
        // Css → Dose inverts css: Dose = Css·CL·tau / 1000.
        assertEquals(1.5 * cl * 12 / 1000, p.number("Dose(c)"), 0.0006);
        p.press("Back");
        // The first Back leaves the dose result and the second leaves the Css input form, reaching
        // the prediction list again.
        p.press("Back");
        p.select("[2] Dose --> Css");
        p.fill(new String[] { "Dose", "0.125", "Tau", "48" });
        p.press("Calc.");
        assertEquals(css(cl, 0.125, 48), p.number("Css(c)"), 0.006);
    }

    @Test
    public void femaleChoiceScalesThePriorBy088ThenBackRefills() throws Exception {
        Phone p = fit("Female", "0.25");
        checkFit(p, 0.88);
        p.press("Back"); // the form comes back filled from the design
        String[] labels = { "Age", "Bw", "Scr", "Dose", "Tau", "Css" };
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], X[i], Double.parseDouble(p.value(labels[i])), 1e-9);
        }
    }

    @Test
    public void doseOfOneMilligramIsRefused() throws Exception {
        Phone p = fit("Male", "1");
        // Dose must be strictly below 1, so a 1 mg dose is refused.
        assertEquals("Dose should be < 1.", p.alert());
    }
}
