import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Theophylline "[4] Aminophylline IV inf. using Chiou method": fit, Css -> Ro, Ro -> Css. */
public class ChiouTest {
    static final String DIHYD = "Aminophylline dihydrous", ANHYD = "Aminophylline anhydrous";

    /** Opens the Chiou form, fills it (T1, C1, T2, C2 as given) and presses Calc. */
    private static Phone fit(String salt, String sex, String ht, String bw, String ro,
            String t1, String c1, String t2, String c2) throws Exception {
        Phone p = Phone.trialMenu();
        p.select("Theophylline");
        p.select("[4] Aminophylline IV inf. using Chiou method");
        p.choose("Salt", salt);
        p.choose("Gender", sex);
        p.fill(new String[] {"Ht", ht, "Bw", bw, "Ro", ro, "T1", t1, "C1", c1, "T2", t2, "C2", c2});
        p.press("Calc.");
        return p;
    }

    /** The number at the start of a StringItem such as " 1.8485 L/hr". */
    /** CL = 2 S Ro / (C1 + C2) + 2 Vd (C1 - C2) / ((C1 + C2)(T2 - T1)). */
    private static double cl(double s, double ro, double vd, double t1, double c1, double t2, double c2) {
        return 2 * s * ro / (c1 + c2) + 2 * vd * (c1 - c2) / ((c1 + c2) * (t2 - t1));
    }

    private static void checkFit(Phone p, double s, double ro, double vd, double cl) {
        assertEquals(" pt's PK parameters", p.title());
        assertEquals(cl, p.number("CL/F"), 2e-4);
        assertEquals(vd, p.number("Vd/F"), 2e-4);
        assertEquals(0.693 * vd / cl, p.number("t1/2"), 5e-4);
        assertEquals(s * ro / cl, p.number("Css-pr"), 5e-4);
    }

    @Test
    public void fitsFromTwoLevels() throws Exception {
        // dihydrous S = 0.8, male, Vd = 0.5 x 70; T2 - T1 = 4 is allowed
        Phone p = fit(DIHYD, "Male", "175", "70", "40", "2", "10", "6", "12");
        checkFit(p, 0.8, 40, 35, cl(0.8, 40, 35, 2, 10, 6, 12));
    }

    @Test
    public void anhydrousSaltAndFemaleIdealWeightCap() throws Exception {
        // S = 0.85; 90 kg > 1.3 x female IBW, so Vd = 0.5 x IBW (a male IBW would differ)
        Phone p = fit(ANHYD, "Female", "160", "90", "40", "0", "15", "6", "12");
        double vd = 0.5 * (45.5 + 2.3 * (160 / 2.54 - 60));
        checkFit(p, 0.85, 40, vd, cl(0.85, 40, vd, 0, 15, 6, 12));
    }

    @Test
    public void cssToRoThenLinkToRoEntry() throws Exception {
        Phone p = fit(DIHYD, "Male", "175", "70", "40", "2", "10", "8", "12");
        double cl = cl(0.8, 40, 35, 2, 10, 8, 12);
        p.press("Pred.");
        p.select("[1] Css --> Ro");
        assertEquals(0.8 * 40 / cl, Double.parseDouble(p.value("Css")), 5e-4); // prefilled Css-pr
        p.type("Css", "15");
        p.press("Calc.");
        assertEquals(" Results, Css--> Ro", p.title());
        assertEquals(15, p.number("Css(d)"), 0.006);
        assertEquals(15 * cl / 0.8, p.number("Ro(c): "), 0.006);
        assertTrue(p.describe().indexOf("calc. Ro of " + DIHYD) > -1);
        p.press("C->D");
        assertEquals(15 * cl / 0.8, Double.parseDouble(p.value("Ro")), 5e-4);
        assertTrue(p.describe().indexOf("desired Ro of " + DIHYD) > -1);
    }

    @Test
    public void roToCssThenLinkToCssEntry() throws Exception {
        Phone p = fit(ANHYD, "Male", "175", "70", "40", "2", "10", "8", "12");
        double cl = cl(0.85, 40, 35, 2, 10, 8, 12);
        p.press("Pred.");
        p.select("[2] Ro --> Css");
        assertEquals(40, Double.parseDouble(p.value("Ro")), 1e-9); // prefilled current Ro
        p.type("Ro", "50");
        p.press("Calc.");
        assertEquals(" Results, Ro--> Css", p.title());
        assertEquals(50, p.number("Ro(d)"), 0.006);
        assertEquals(0.85 * 50 / cl, p.number("Css(c): "), 0.006);
        assertTrue(p.describe().indexOf("desired Ro of " + ANHYD) > -1);
        p.press("D->C");
        assertEquals(0.85 * 50 / cl, Double.parseDouble(p.value("Css")), 5e-4);
    }

    @Test
    public void refusesLevelsLessThanFourHoursApart() throws Exception {
        Phone p = fit(DIHYD, "Male", "175", "70", "40", "2", "10", "5.9", "12");
        assertEquals("(T2-T1) should be = or > 4.", p.alert());
    }
}
