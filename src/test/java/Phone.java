import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts MainGui in MicroEmulator's headless mode, with a new in-memory record store,
 * and works its screens as a person would: presses commands by their label, picks list entries,
 * types into fields and reads what the screen shows.
 */
public class Phone {

    public final MainGui midlet;

    public Phone() throws Exception {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "MainGui" });
        midlet = (MainGui) MIDletBridge.getCurrentMIDlet();
        for (int i = 0; i < 100 && screen() == null; i++) {
            Thread.sleep(20);
        }
        settle();
    }

    /** A new user's start: copyright, Next, disclaimer, Agree, "Register latter", trial main menu. */
    public static Phone trialMenu() throws Exception {
        Phone phone = new Phone();
        phone.press("Next");
        phone.press("Agree");
        phone.select("-2- Register latter");
        return phone;
    }

    /** Waits until the display has carried out the screen changes queued so far. */
    public void settle() {
        final Object done = new Object();
        synchronized (done) {
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            try {
                done.wait(2000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public Displayable screen() {
        return Display.getDisplay(midlet).getCurrent();
    }

    public String title() {
        return screen().getTitle();
    }

    /** Presses the command with this label on the current screen (the first, where several share it). */
    public void press(String label) throws Exception {
        Displayable d = screen();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector list = (Vector) commands.invoke(d);
        for (int i = 0; i < list.size(); i++) {
            Command c = (Command) list.elementAt(i);
            if (c.getLabel().equals(label)) {
                midlet.commandAction(c, d);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + describe());
    }

    /** Picks an entry of the current List, as the select key does. */
    public void select(String entry) throws Exception {
        List list = (List) screen();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                midlet.commandAction(List.SELECT_COMMAND, list);
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry + " on " + describe());
    }

    /** The first item of the current form whose label starts with this text. */
    public Item item(String label) {
        Form form = (Form) screen();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i).getLabel() != null && form.get(i).getLabel().startsWith(label)) {
                return form.get(i);
            }
        }
        throw new AssertionError("no item " + label + " on " + describe());
    }

    public void type(String label, String text) {
        ((TextField) item(label)).setString(text);
    }

    public void choose(String label, String option) {
        ChoiceGroup group = (ChoiceGroup) item(label);
        for (int i = 0; i < group.size(); i++) {
            if (group.getString(i).equals(option)) {
                group.setSelectedIndex(i, true);
                return;
            }
        }
        throw new AssertionError("no option " + option + " in " + label);
    }

    /** Fills a form's fields in order from label/text pairs. */
    public void fill(String[] pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            type(pairs[i], pairs[i + 1]);
        }
    }

    /** The text of a field or of a StringItem. */
    public String value(String label) {
        Item item = item(label);
        return item instanceof TextField ? ((TextField) item).getString() : ((StringItem) item).getText();
    }

    /** The number at the start of a StringItem's or field's text, before its unit or bracket. */
    public double number(String label) {
        return lead(value(label));
    }

    /** The number at the start of a text such as "7.8460 mg/L" or "0.0567)". */
    public static double lead(String text) {
        return Double.parseDouble(text.trim().split("[\\s)\\]]")[0]);
    }

    /** The message of the alert on the screen. */
    public String alert() {
        return ((Alert) screen()).getString();
    }

    public String describe() {
        Displayable d = screen();
        StringBuffer b = new StringBuffer(d.getClass().getName() + " '" + d.getTitle() + "'");
        if (d instanceof Form) {
            for (int i = 0; i < ((Form) d).size(); i++) {
                Item item = ((Form) d).get(i);
                b.append(" [").append(item.getLabel()).append(" ");
                b.append(item instanceof StringItem ? ((StringItem) item).getText()
                        : item instanceof TextField ? ((TextField) item).getString() : "").append("]");
            }
        } else if (d instanceof List) {
            for (int i = 0; i < ((List) d).size(); i++) {
                b.append(" [").append(((List) d).getString(i)).append("]");
            }
        } else if (d instanceof Alert) {
            b.append(" ").append(((Alert) d).getString());
        }
        return b.toString();
    }
}
