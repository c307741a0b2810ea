/*
 * Drives MainGui through Phone to check the licence path: registering now with a key from
 * LicenseManager's own validKeys, refusing a wrong serial or a blank name, registering later into
 * the trial menu, an expired trial, and the two commands that end the MIDlet. Private state is
 * reached by reflection: MainGui's registration field, Displayable's getCommands and MIDlet's
 * destroyed flag. restart reuses a running Phone by calling startApp again, so anything
 * LicenseManager stored in the record store during the first start is still there for the second.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class RegistrationTest {

    /**
     * Gives tests the MIDlet's own LicenseManager, so they can take valid keys from it, read its
     * registered flag and write its record store directly.
     */
    private static LicenseManager license(Phone phone) throws Exception {
        Field f = MainGui.class.getDeclaredField("registration");
        f.setAccessible(true);
        return (LicenseManager) f.get(phone.midlet);
    }

    /** A later start: the MIDlet starts again, then copyright -> Next -> Agree. */
    private static void restart(Phone phone) throws Exception {
        phone.midlet.startApp();
        phone.settle();
        phone.press("Next");
        phone.press("Agree");
    }

    /** Presses Exit or Disagree; the ended MIDlet has no display left to settle on, so Phone.press cannot. */
    private static boolean exit(Phone phone, String label) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        // The screen is read before the command runs; the same screen is passed to commandAction,
        // since nothing changes it in between.
        Vector commands = (Vector) m.invoke(phone.screen());
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                phone.midlet.commandAction(c, phone.screen());
                break;
            }
        }
        // If no command carries the label, nothing is pressed and the flag is read unchanged, so
        // the caller's assertTrue fails instead of passing silently.
        Field f = MIDlet.class.getDeclaredField("destroyed");
        f.setAccessible(true);
        return f.getBoolean(phone.midlet);
    }

    /**
     * The title check makes a test fail here, at the cause, if the disclaimer path ever leads
     * somewhere other than the Register form.
     */
    private static Phone registerForm() throws Exception {
        Phone phone = new Phone();
        phone.press("Next");
        phone.press("Agree");
        phone.select("-1- Register now");
        assertEquals("Register", phone.title());
        return phone;
    }

    @Test
    public void registerLaterOpensTheTrialMenu() throws Exception {
        Phone phone = Phone.trialMenu();
        // The trial and registered menus both hold eleven drugs, so only the ticker text tells
        // them apart.
        assertEquals(11, ((List) phone.screen()).size());
        assertTrue(((List) phone.screen()).getTicker().getString().indexOf("30-day TRIAL") > -1);
    }

    @Test
    public void registerNowWithAListedSerialOpensTheRegisteredMenuNowAndLater() throws Exception {
        Phone phone = registerForm();
        phone.type("User Name", "Dr Lee");
        // Taking the key from LicenseManager's list means the test holds no serial of its own.
        phone.type("Reg. Code", license(phone).validKeys[3]);
        phone.press("Accept");
        List menu = (List) phone.screen();
        assertEquals(11, menu.size());
        assertTrue(menu.getTicker().getString().startsWith("Registered to Dr Lee"));
        // Right after Agree the registered menu must appear again, not the Register list, which
        // shows the name and key were stored and read back on a later start.
        restart(phone);
        menu = (List) phone.screen();
        assertEquals(11, menu.size());
        assertTrue(menu.getTicker().getString().startsWith("Registered to Dr Lee"));
    }

    @Test
    public void wrongSerialOrBlankNameIsRefusedAndBackGoesToTheTrialMenu() throws Exception {
        Phone phone = registerForm();
        phone.type("User Name", "Dr Lee");
        // A serial the test expects to be refused; the alert text must match exactly and
        // registered must stay false.
        phone.type("Reg. Code", "PLACEHOLDERKEY99");
        phone.press("Accept");
        assertEquals("Serial# is Not correct! Please try again.", phone.alert());
        assertFalse(license(phone).registered);

        // Each refusal case starts a new Phone, because the previous one is left showing an alert.
        phone = registerForm();
        phone.type("User Name", "");
        // The key is valid here, so the "Name?" alert can only come from the blank name.
        phone.type("Reg. Code", license(phone).validKeys[0]);
        phone.press("Accept");
        assertEquals("Name?", phone.alert());

        phone = registerForm();
        phone.press("Back");
        assertTrue(((List) phone.screen()).getTicker().getString().indexOf("30-day TRIAL") > -1);
    }

    @Test
    public void expiredTrialStopsAtItsScreenWhoseRegisterAndBackAndExitWork() throws Exception {
        Phone phone = new Phone();
        LicenseManager lm = license(phone);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // 31 days before now, one day past the 30-day trial; the 31L keeps the product in long,
        // since 31 * 24 * 3600 * 1000 = 2,678,400,000 would overflow an int.
        out.writeLong(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
        out.writeUTF("");
        out.writeUTF("");
        byte[] b = bytes.toByteArray();
        // Record 1 must already exist from the first start; RMS setRecord throws on an unknown
        // record id.
        lm.recordStore.setRecord(1, b, 0, b.length);
        lm.closeStore();
        restart(phone);
        // After Agree an expired trial shows an ImageScreen instead of the menu; Register leads to
        // the form and Back returns to an ImageScreen.
        assertTrue(phone.screen() instanceof ImageScreen);
        phone.press("Register");
        assertEquals("Register", phone.title());
        phone.press("Back");
        assertTrue(phone.screen() instanceof ImageScreen);
        assertTrue(exit(phone, "Exit"));
    }

    @Test
    public void exitOnTheMainMenuEndsTheMidlet() throws Exception {
        Phone phone = Phone.trialMenu();
        assertTrue(exit(phone, "Exit"));
    }

    @Test
    public void disagreeOnTheDisclaimerEndsTheMidlet() throws Exception {
        Phone phone = new Phone();
        phone.press("Next");
        assertTrue(exit(phone, "Disagree"));
    }
}
