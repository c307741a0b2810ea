/*
 * Checks the Sawchuk-Zaske two-point fit for aminoglycosides against formulas recomputed here: the
 * fitted patient parameters, Cp to Dose, Dose to Cp and the drawn graph. fitted walks the menus
 * and types the eight inputs in LABELS order, so every input array must keep that order, and fit
 * recomputes kel, Vd and true peak and trough from the same array. graph reads GraphCanvas's
 * private fields, and axisHeight paints the canvas off-screen to measure its level axis in pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Aminoglycosides by Sawchuk-Zaske: the fit, Cp -> Dose, Dose -> Cp and the graph. */
public class SawchukZaskeTest {

    // Bw, Dose, Tau, Tin, Tp, Cp, Tt, Ct
    private static final String[] LABELS = { "Bw", "Dose", "Tau", "Tin", "Tp", "Cp", "Tt", "Ct" };
    /**
     * For GENT, fit gives kel = ln(6 / 1.2) / (7 - 1) ≈ 0.2682 /h, true peak ≈ 7.846, true trough
     * ≈ 1.050 and Vd ≈ 16.21 L; the same array is used for Tobramycin.
     */
    private static final double[] GENT = { 70, 120, 8, 0.5, 1, 6, 7, 1.2 };
    private static final double[] AMIK = { 60, 500, 12, 1, 1, 30, 7, 6 };

    private static Phone fitted(String drug, double[] in) throws Exception {
        Phone p = Phone.trialMenu();
        p.select(drug);
        p.select("[1] Sawchuk-Zaske (2-point)");
        p.item(drug + " Sawchuk-Zaske:");
        for (int i = 0; i < in.length; i++) {
            p.type(LABELS[i], String.valueOf(in[i]));
        }
        p.press("Calc.");
        return p;
    }

    /** kel, Vd (L), true peak, true trough, from the two levels. */
    private static double[] fit(double[] in) {
        // kel from the log-linear decline between the two levels; the true peak extrapolates Cp
        // back Tp hours, the true trough decays it over Tau - Tin, and Vd comes from the infusion
        // equation at steady state.
        double k = Math.log(in[5] / in[7]) / (in[6] - in[4]);
        double cpo = in[5] * Math.exp(k * in[4]);
        double cto = cpo * Math.exp(-k * (in[2] - in[3]));
        double e = Math.exp(-k * in[3]);
        double vd = in[1] / in[3] * (1 - e) / (k * (cpo - cto * e));
        return new double[] { k, vd, cpo, cto };
    }

    /**
     * Returns the field boxed, so zoomLevel compares through assertEquals(Object, Object) and must
     * be an int field to equal an Integer such as 10.
     */
    private static Object graph(Phone p, String field) throws Exception {
        Field f = GraphCanvas.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(p.midlet.draw);
    }

    /** The height in pixels of the level axis that the graph paints on the phone's screen. */
    private static int axisHeight(Phone p) throws Exception {
        GraphCanvas g = p.midlet.draw;
        // An image of the canvas's own size, so pixel rows match what the phone would show.
        Image screen = Image.createImage(g.getWidth(), g.getHeight());
        Method paint = GraphCanvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(g, screen.getGraphics());
        // the first painted pixel from the top, down the axis's column
        int[] pixel = { 0xFFFFFF };
        int y = -1;
        // Only the low 24 bits are compared, so alpha is ignored; the column must hold a non-white
        // pixel, or getRGB throws once y leaves the image.
        while ((pixel[0] & 0xFFFFFF) == 0xFFFFFF) {
            screen.getRGB(pixel, 0, 1, g.offset, ++y, 1, 1);
        }
        // Height minus the offset and the first painted row, which treats offset as the bottom
        // margin as well as the axis's column.
        return g.getHeight() - g.offset - y;
    }

    @Test
    public void fitShowsThePatientsParameters() throws Exception {
        Phone p = fitted("Gentamicin", GENT);
        assertEquals(" pt's PK parameters", p.title());
        double[] f = fit(GENT);
        // n counts half-lives per infusion time; RE is computed from it as a percentage.
        double t12 = Math.log(2) / f[0], n = t12 / GENT[3];
        assertEquals(f[2], p.number("True Cp"), 1e-4);
        assertEquals(f[3], p.number("True Ct"), 1e-4);
        assertEquals(f[0], p.number("kel"), 1e-4);
        assertEquals(t12, p.number("T1/2"), 1e-4);
        // Vd and Cl are shown per kg, hence the division by Bw.
        assertEquals(f[1] / GENT[0], p.number("Vd"), 1e-4);
        assertEquals(f[0] * f[1] / GENT[0], p.number("Cl"), 1e-4);
        assertEquals(100 * (Math.log(2) / (n * (1 - Math.exp(-Math.log(2) / n))) - 1), p.number("RE"), 1e-4);
    }

    @Test
    public void cpToDoseGivesDoseAndIntervalThatDoseToCpGivesBack() throws Exception {
        Phone p = fitted("Tobramycin", GENT);
        double[] f = fit(GENT);
        p.press("Pred.");
        p.select("[1] Cp --> Dose");
        // The Cp field opens holding the fitted true peak.
        assertEquals(f[2], p.number("Cp"), 1e-4);
        p.type("Cp", "8");
        p.type("Ct", "1");
        p.press("Calc.");
        double e = Math.exp(-f[0] * GENT[3]);
        // For Cp 8 and Ct 1 this gives Tau ≈ 0.5 + ln 8 / 0.2682 ≈ 8.25 h and a dose ≈ 123 mg.
        assertEquals(f[0] * f[1] * (8 - 1 * e) / (1 - e) * GENT[3], p.number("Dose(c)"), 0.006);
        assertEquals(GENT[3] + Math.log(8.0 / 1) / f[0], p.number("Tau(c)"), 0.006);
        // D->C feeds the calculated dose and interval back; getting 8 and 1 again shows the two
        // predictions invert each other.
        p.press("D->C");
        p.press("Calc.");
        assertEquals(8, p.number("Cp(c)"), 0.02);
        assertEquals(1, p.number("Ct(c)"), 0.02);
    }

    @Test
    public void doseToCpGivesPeakAndTroughAndItsGraph() throws Exception {
        Phone p = fitted("Gentamicin", GENT);
        double[] f = fit(GENT);
        p.press("Pred.");
        p.select("[2] Dose --> Cp");
        p.fill(new String[] { "Dose", "150", "Tau", "12", "Tin", "1" });
        p.press("Calc.");
        // With Tau 12, kel × 12 = 2 ln 5, so the accumulation factor is 1 - 1/25 = 0.96 and Cp ≈
        // 8.46, Ct = Cp × e^(-11 kel) ≈ 0.44.
        double cp = 150 / 1.0 * (1 - Math.exp(-f[0])) / (f[0] * f[1] * (1 - Math.exp(-f[0] * 12)));
        assertEquals(cp, p.number("Cp(c)"), 0.006);
        assertEquals(cp * Math.exp(-f[0] * 11), p.number("Ct(c)"), 0.006);
        p.press("Graph");
        // Index 1 is the first dose's peak, stored as a whole number.
        assertEquals(Math.round(cp), ((int[]) graph(p, "ys"))[1]);
        // 12 mg/L at 10 pixels each
        assertEquals(120, axisHeight(p));
        // ZmIn still leaves zoomLevel at 10, the level that 12 units at 10 pixels already gives
        // before it.
        p.press("ZmIn");
        assertEquals(10, graph(p, "zoomLevel"));
        p.press("Back");
        p.press("C->D");
        // C->D opens Cp --> Dose with the Dose --> Cp peak in its Cp field.
        assertEquals(cp, p.number("Cp"), 1e-4);
    }

    @Test
    public void graphDrawsEightDosesOfTheDesiredLevelsAndZooms() throws Exception {
        Phone p = fitted("Amikacin", AMIK);
        double k = fit(AMIK)[0];
        p.press("Pred.");
        p.select("[1] Cp --> Dose");
        p.type("Cp", "20");
        p.type("Ct", "2");
        p.press("Calc.");
        p.press("Graph");
        int[] xs = (int[]) graph(p, "xs");
        int[] ys = (int[]) graph(p, "ys");
        // One starting point plus a peak and a trough for each of eight doses.
        assertEquals(17, xs.length);
        // Amikacin gives the same kel, so Tau ≈ 1 + ln 10 / 0.2682 ≈ 9.58 h; xs are half-hours, so
        // tau2 = 19 and tin2 = 2, rounded once so later doses don't drift.
        long tau2 = Math.round(2 * (AMIK[3] + Math.log(20.0 / 2) / k)), tin2 = Math.round(2 * AMIK[3]);
        for (int d = 0; d < 8; d++) {
            assertEquals(d * tau2 + tin2, xs[2 * d + 1]);
            assertEquals(20, ys[2 * d + 1], 0.6);
            assertEquals((d + 1) * tau2, xs[2 * d + 2]);
            assertEquals(2, ys[2 * d + 2], 0.6);
        }
        // Zoom starts at 3 and the axis is 33 units times the zoom in pixels; each ZmIn or ZmOt
        // moves it by one, so 4 then two ZmOt gives 2.
        assertEquals(3, graph(p, "zoomLevel"));
        assertEquals(33 * 3, axisHeight(p));
        p.press("ZmIn");
        assertEquals(4, graph(p, "zoomLevel"));
        assertEquals(33 * 4, axisHeight(p));
        p.press("ZmOt");
        p.press("ZmOt");
        assertEquals(2, graph(p, "zoomLevel"));
        p.press("Back");
        assertEquals(" Results, Conc.--> Dose", p.title());
    }

    @Test
    public void peakNotAboveTroughIsRefused() throws Exception {
        // A copy, so GENT stays unchanged for the other tests; equal Cp and Ct make ln(Cp/Ct)
        // zero.
        double[] in = GENT.clone();
        in[7] = in[5];
        Phone p = fitted("Vancomycin", in);
        assertTrue(p.screen() instanceof Alert);
        assertEquals("Cp should be > Ct.", p.alert());
        // The refusal comes before any kel is stored.
        assertEquals(0L, p.midlet.cal.kel);
    }
}
