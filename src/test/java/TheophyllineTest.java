/*
 * Runs the three theophylline regimens and checks each Bayesian fit by its defining property
 * rather than by stored numbers: the shown Final SS equals a criterion rebuilt here from the
 * inputs, population priors and a level model, and small moves of Cl or V do not lower it. Prior
 * clearance comes from ideal body weight and age times a covariate factor, and prior volume from
 * ideal body weight. ir and iv give the model levels, against which the shown predictions are also
 * checked at the fitted values. Prediction screens, Back keeping form values and a refused zero
 * loading dose are checked too.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.DoubleBinaryOperator;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Theophylline PO-IR, PO-CR and IV infusion by Bayesian fit, through MainGui. */
public class TheophyllineTest {

    private static Phone regimen(String name) throws Exception {
        Phone p = Phone.trialMenu();
        p.select("Theophylline");
        p.select(name);
        return p;
    }

    /** The leading number of a shown value. */
    /** Ideal body weight from height (cm). */
    private static double ibw(boolean male, double ht) {
        // 2.3 kg per inch over 60 inches; 175 cm is 68.9 in, giving 70.47 kg for a male.
        return (male ? 50 : 45.5) + 2.3 * (ht / 2.54 - 60);
    }

    /** 0.5 (obs - pred)^2 + 0.5 sum((p - prior)^2 / var), with Cl prior sd 36% and V prior sd 23%. */
    private static double crit(double obs, double pred, double cl, double cl0, double v, double v0) {
        // s and t are deviations in prior standard deviations; v0 of 0 drops the V term for models
        // whose level does not depend on V.
        double s = (cl - cl0) / (0.36 * cl0), t = v0 == 0 ? 0 : (v - v0) / (0.23 * v0);
        return 0.5 * (obs - pred) * (obs - pred) + 0.5 * (s * s + t * t);
    }

    /** Final SS is the criterion at the shown Cl, V, and no small move of either lowers it. */
    private static void assertFit(Phone p, DoubleBinaryOperator c, double cl, double v) {
        double at = c.applyAsDouble(cl, v);
        assertEquals(at, p.number(" (Final SS"), 1e-3);
        // Steps of 0.05 in Cl and 0.5 in V on each side; this shows a local minimum only at that
        // step size.
        for (int s = -1; s <= 1; s += 2) {
            assertTrue(at <= c.applyAsDouble(cl + 0.05 * s, v));
            assertTrue(at <= c.applyAsDouble(cl, v + 0.5 * s));
        }
    }

    /** IR steady-state level at time t, ka 1.85. */
    private static double ir(double f, double dose, double tau, double cl, double v, double t) {
        // Steady-state oral superposition, each exponential accumulated over tau; it needs ka
        // different from k.
        double k = cl / v, ka = 1.85;
        return f * dose * ka / (v * (ka - k)) * (Math.exp(-k * t) / (1 - Math.exp(-k * tau))
                - Math.exp(-ka * t) / (1 - Math.exp(-ka * tau)));
    }

    @Test
    public void immediateReleaseFitThenDoseForCt() throws Exception {
        Phone p = regimen("[1] Theophylline PO-IR (Bayes)");
        p.choose("Salt", "Aminophylline anhydrous");
        p.choose("Gender", "Male");
        p.choose("CHF", "Yes");
        p.fill(new String[] {"Age", "40", "Ht", "175", "Bw", "70", "Dose", "300", "Tau", "12", "Ts", "2", "Cs", "10"});
        p.press("Calc.");
        // IBW 70.47 gives cl0 = (2.607 - 0.24) × 0.751 ≈ 1.778 L/h and v0 ≈ 29.6 L; 0.751 comes
        // with CHF Yes, and 0.85 is the salt factor for aminophylline anhydrous.
        final double cl0 = (0.037 * ibw(true, 175) - 0.006 * 40) * 0.751, v0 = 0.42 * ibw(true, 175);
        double cl = p.number("Cl/F"), v = p.number("Vd/F");
        assertFit(p, (a, b) -> crit(10, ir(0.85, 300, 12, a, b, 2), a, cl0, b, v0), cl, v);
        assertEquals(ir(0.85, 300, 12, cl, v, 2), p.number("Cs-pr"), 2e-3);
        assertEquals(ir(0.85, 300, 12, cl, v, 12), p.number("Ct-pr"), 2e-3);
        p.press("Pred.");
        p.select("[1] Ct --> Dose");
        p.type("Ct", "8");
        p.press("Calc.");
        assertEquals(" Results, Ct to Dose", p.title());
        // Levels scale linearly with dose, so the dose for Ct 8 is 8 over the trough of a 1 mg
        // dose.
        assertEquals(8 / ir(0.85, 1, 12, cl, v, 12), p.number("Dose(c)"), 0.1);
        assertTrue(p.describe().contains("calc. dose of Aminophylline anhydrous"));
    }

    @Test
    public void controlledReleaseFitThenCssForDose() throws Exception {
        Phone p = regimen("[2] Theophylline PO-CR (Bayes)");
        p.choose("Salt", "Oxtriphylline");
        p.choose("Smoking", "Yes");
        // once daily 1200 mg: the Dose --> Css form opens prefilled with "1200.0000"
        p.fill(new String[] {"Age", "40", "Ht", "165", "Bw", "60", "Dose", "1200", "Tau", "24", "Css", "12"});
        p.press("Calc.");
        // Female IBW at 165 cm is ≈ 56.9 kg, so cl0 ≈ (2.106 - 0.24) × 1.284 ≈ 2.40 L/h; 1.284 is
        // the smoking factor.
        final double cl0 = (0.037 * ibw(false, 165) - 0.006 * 40) * 1.284;
        double cl = p.number("Cl/F");
        // The average Css is 0.65 × Dose / (Cl × Tau) with no V, so V is held at 0 and only
        // clearance is fitted.
        assertFit(p, (a, b) -> crit(12, 0.65 * 1200 / (a * 24), a, cl0, 0, 0), cl, 0);
        assertEquals(0.65 * 1200 / (cl * 24), p.number("Css-pr"), 2e-3);
        p.press("Pred.");
        p.select("[2] Dose --> Css");
        assertEquals(1200, p.number("Dose"), 0);
        p.type("Dose", "1500");
        p.press("Calc.");
        assertEquals(" Results, Dose to Css", p.title());
        assertEquals(0.65 * 1500 / (cl * 24), p.number("Css(c)"), 0.01);
        assertTrue(p.describe().contains("desired dose of Oxtriphylline"));
    }

    private static final String[] IV = {"Age", "40", "Ht", "175", "Bw", "70", "LD", "400", "Tin", "0.5",
        "Ro", "40", "Ts", "10", "Cs", "10"};

    /** Level Ts after a loading infusion LD 400 over Tin 0.5, with Ro 40 running. */
    private static double iv(double s, double cl, double v) {
        double k = cl / v;
        // The loading infusion's rate LD / Tin builds up over 0.5 h and then decays with e^(-10k),
        // while the Ro infusion runs up towards S × Ro / Cl over the 10 h.
        return s * 400 / 0.5 / cl * (1 - Math.exp(-k * 0.5)) * Math.exp(-k * 10) + s * 40 / cl * (1 - Math.exp(-k * 10));
    }

    @Test
    public void infusionFitThenRoForCss() throws Exception {
        Phone p = regimen("[3] Aminophylline IV inf. (Bayes)");
        p.choose("Salt", "Aminophylline dihydrous");
        p.choose("Gender", "Male");
        p.fill(IV);
        p.press("Calc.");
        final double cl0 = 0.037 * ibw(true, 175) - 0.006 * 40, v0 = 0.42 * ibw(true, 175);
        double cl = p.number("Cl/F"), v = p.number("Vd");
        assertFit(p, (a, b) -> crit(10, iv(0.8, a, b), a, cl0, b, v0), cl, v);
        assertEquals(iv(0.8, cl, v), p.number("Cs-pr"), 2e-3);
        // Css is S × Ro / Cl, and t1/2 uses 0.693 rather than ln 2.
        assertEquals(0.8 * 40 / cl, p.number("Css-pr"), 2e-3);
        assertEquals(cl / v, p.number("kel"), 1e-5);
        assertEquals(0.693 * v / cl, p.number("t1/2"), 1e-3);
        p.press("Pred.");
        p.select("[1] Css --> Ro");
        p.type("Css", "15");
        p.press("Calc.");
        assertEquals(" Results, Css to Ro", p.title());
        // Ro inverts Css, so 15 × Cl / 0.8.
        assertEquals(15 * cl / 0.8, p.number("Ro(c)"), 0.01);
        assertTrue(p.describe().contains("calc. Ro of Aminophylline dihydrous"));
    }

    @Test
    public void smokingRaisesTheFittedClearanceAndBackKeepsTheForm() throws Exception {
        Phone p = regimen("[3] Aminophylline IV inf. (Bayes)");
        p.fill(IV);
        p.press("Calc.");
        double no = p.number("Cl/F");
        // Back returns to the same form with its typed values kept, so only Smoking has to change.
        p.press("Back");
        assertEquals(40, p.number("Age"), 0);
        assertEquals(70, p.number("Bw"), 0);
        assertEquals(400, p.number("LD"), 0);
        assertEquals(0.5, p.number("Tin"), 0);
        assertEquals(10, p.number("Ts"), 0);
        p.choose("Smoking", "Yes");
        p.press("Calc.");
        // With default choices the test uses female IBW and a salt factor of 0.85.
        final double cl0 = (0.037 * ibw(false, 175) - 0.006 * 40) * 1.284, v0 = 0.42 * ibw(false, 175);
        double yes = p.number("Cl/F");
        // The 1.284 prior factor must raise the fitted clearance by more than 0.1 L/h.
        assertTrue(yes > no + 0.1);
        assertFit(p, (a, b) -> crit(10, iv(0.85, a, b), a, cl0, b, v0), yes, p.number("Vd"));
        p.press("Back");
        // Two Backs go from results to the form to the theophylline regimen list.
        p.press("Back");
        assertEquals("[1] Theophylline PO-IR (Bayes)", ((List) p.screen()).getString(0));
    }

    @Test
    public void zeroLoadingDoseIsRefused() throws Exception {
        Phone p = regimen("[3] Aminophylline IV inf. (Bayes)");
        p.fill(IV);
        p.type("LD", "0");
        p.press("Calc.");
        // A zero loading dose is refused by an alert before any fit.
        assertEquals("LD should be > 0.", p.alert());
    }
}
