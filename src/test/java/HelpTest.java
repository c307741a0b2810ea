/*
 * Checks that each Help screen returns, on Back, to the screen it was opened from with that
 * screen's state intact. It covers the Bayesian input form, the Sawchuk-Zaske result and the
 * theophylline method list. Each test starts from the trial menu and drives Phone by labels and
 * titles.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

    @Test
    public void bayesianHelpBackShowsEachTypedValueInItsOwnField() throws Exception {
        Phone phone = Phone.trialMenu();
        phone.select("Gentamicin");
        phone.select("[2] Bayesian method (1-point)");
        // Tin, Ts and Cs differ, so a value saved in another's slot shows up.
        String[] typed = {"Age", "65", "Bw", "70", "Ht", "170", "Scr", "1.2", "Dose", "120",
            "Tau", "8", "Tin", "0.5", "Ts", "1.5", "Cs", "6.2"};
        phone.fill(typed);
        phone.press("Help");
        assertEquals("Gentamicin Help for Bayesian Method", phone.title());
        phone.press("Back");
        assertEquals("Input data", phone.title());
        for (int i = 0; i < typed.length; i += 2) {
            // The comparison is on text, so each field must hold exactly the string typed into it.
            assertEquals(typed[i], typed[i + 1], phone.value(typed[i]));
        }
    }

    @Test
    public void helpFromTheSawchukZaskeResultReturnsToThatResult() throws Exception {
        Phone phone = Phone.trialMenu();
        phone.select("Amikacin");
        phone.select("[1] Sawchuk-Zaske (2-point)");
        phone.fill(new String[] {"Bw", "70", "Dose", "500", "Tau", "12", "Tin", "0.5",
            "Tp", "0.5", "Cp", "25", "Tt", "10", "Ct", "4"});
        phone.press("Calc.");
        String cp = phone.value("True Cp");
        // These values are read before Help so the screen after Back can be compared with them.
        String re = phone.value("RE");
        phone.press("Help");
        assertEquals("Help", phone.title());
        assertEquals("elimination rate const.", phone.value("kel"));
        phone.press("Back");
        assertEquals(" pt's PK parameters", phone.title());
        assertEquals(cp, phone.value("True Cp"));
        assertEquals(re, phone.value("RE"));
        // The result screen behind the help still leads on to the dose methods.
        phone.press("Pred.");
        // The first entry of the Pred. list shows that the result screen still leads on to the
        // dose methods.
        assertEquals("[1] Cp --> Dose", ((javax.microedition.lcdui.List) phone.screen()).getString(0));
    }

    @Test
    public void helpFromTheTheophyllineRegimenListReturnsToTheList() throws Exception {
        Phone phone = Phone.trialMenu();
        phone.select("Theophylline");
        phone.press("Help");
        assertEquals("intermittent release", phone.value("IR"));
        phone.press("Back");
        assertEquals("Select a method", phone.title());
        // The method list must come back with all four methods.
        assertEquals(4, ((javax.microedition.lcdui.List) phone.screen()).size());
    }
}
