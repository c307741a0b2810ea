/*
 * Starts the program as a new user, pressing Next and Agree and then choosing to register later,
 * and checks that this reaches a trial main menu of eleven drugs whose ticker contains "30".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void newUserReachesTheTrialMainMenu() throws Exception {
        Phone phone = new Phone();
        // The first screen is a picture screen, and Next has to be pressed on it.
        assertTrue(phone.screen() instanceof ImageScreen);
        phone.press("Next");
        phone.press("Agree");
        assertEquals("Register", phone.title());
        phone.select("-2- Register latter");
        List menu = (List) phone.screen();
        assertEquals(11, menu.size());
        assertEquals("Amikacin", menu.getString(0));
        assertEquals("Warfarin", menu.getString(10));
        assertTrue(menu.getTicker().getString().indexOf("30") > -1);
    }
}
