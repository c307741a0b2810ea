import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class MainGui extends MIDlet implements CommandListener
{

    /**
     * Builds the input form for the selected drug. The dose and interval fields are prefilled from
     * bayesian at index 4, so the form reopens with the last stored values.
     */
    public void inputCss()
    {
        log((new StringBuffer()).append("inputCss:").append(drugName).toString());
        Form form = new Form(" Enter desired");
        // If drugName matches no branch, or is Theophylline with tertiaryList outside 0–2, no
        // field is added: the form shows only Back and OK, and doseField and tauField keep
        // whatever the last built form left in them.
        if(drugName.equals("Digoxin"))
        {
            // The constraint 5 is TextField.DECIMAL, so every dose and interval field accepts only
            // decimal numbers; the max size (8 here, 10 for some drugs) limits how many characters
            // fit.
            doseField = new TextField("Dose(mg):", null, 8, 5);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, 5);
            tauField.setString(bayesian.getRateConstant(4));
            form.append(tauField);
        } else
        if(drugName.equals("Phenytoin"))
        {
            doseField = new TextField("Dose(mg):", null, 10, 5);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, 5);
            tauField.setString(bayesian.getRateConstant(4));
            form.append(tauField);
        } else
        if(drugName.equals("Carbamazepine"))
        {
            doseField = new TextField("Dose(mg):", null, 10, 5);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, 5);
            tauField.setString(bayesian.getRateConstant(4));
            form.append(tauField);
        } else
        if(drugName.equals("Lithium"))
        {
            doseField = new TextField("Dose(mg):", null, 10, 5);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, 5);
            tauField.setString(bayesian.getRateConstant(4));
            form.append(tauField);
        } else
        if(drugName.equals("Warfarin"))
        {
            doseField = new TextField("Dose(mg):", null, 8, 5);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(day):", null, 8, 5);
            tauField.setString(bayesian.getRateConstant(4));
            form.append(tauField);
        } else
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 0)
        {
            doseField = new TextField("Dose(mg):", null, 8, 5);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, 5);
            tauField.setString(bayesian.getRateConstant(4));
            form.append(tauField);
            String s1 = "";
            // Indexes 0, 1 and 2 name explicit salts; any other index, including -1, falls through
            // to Oxtriphylline. The same mapping is repeated in each Theophylline branch of all
            // three screens, so a change to saltFormGroup's order must be made in each copy.
            if(saltFormGroup.getSelectedIndex() == 0)
                s1 = "Theophylline";
            else
            if(saltFormGroup.getSelectedIndex() == 1)
                s1 = "Aminophylline anhydrous";
            else
            if(saltFormGroup.getSelectedIndex() == 2)
                s1 = "Aminophylline dihydrous";
            else
                s1 = "Oxtriphylline";
            form.append(new StringItem("\nDose:", (new StringBuffer()).append("\nDose of ").append(s1).toString()));
        } else
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 1)
        {
            doseField = new TextField("Dose(mg):", null, 8, 5);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, 5);
            tauField.setString(bayesian.getRateConstant(4));
            form.append(tauField);
            String s2 = "";
            if(saltFormGroup.getSelectedIndex() == 0)
                s2 = "Theophylline";
            else
            if(saltFormGroup.getSelectedIndex() == 1)
                s2 = "Aminophylline anhydrous";
            else
            if(saltFormGroup.getSelectedIndex() == 2)
                s2 = "Aminophylline dihydrous";
            else
                s2 = "Oxtriphylline";
            form.append(new StringItem("\nDose:", (new StringBuffer()).append("\nDose of ").append(s2).toString()));
        } else
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 2)
        {
            doseField = new TextField("Ro(mg/hr):", null, 8, 5);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            String s3 = "";
            // administrationGroup has only two outcomes here: index 0 gives the anhydrous form,
            // and any other index gives the dihydrous form.
            if(administrationGroup.getSelectedIndex() == 0)
                s3 = "Aminophylline anhydrous";
            else
                s3 = "Aminophylline dihydrous";
            form.append(new StringItem("\nRo:", (new StringBuffer()).append("\nRo of ").append(s3).toString()));
            // Theophylline mode 2 has no dosing interval, yet tauField is still created, prefilled
            // and appended like every other branch; this run of newlines and the lone "1" pushes
            // that unlabeled field far below the Ro legend.
            form.append(new StringItem("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n1", ""));
            tauField = new TextField("", null, 8, 5);
            tauField.setString(bayesian.getRateConstant(4));
            form.append(tauField);
        } else
        if(drugName.equals("Cyclosporin-A"))
        {
            doseField = new TextField("Dose(mg):", null, 10, 5);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, 5);
            tauField.setString(bayesian.getRateConstant(4));
            form.append(tauField);
        }
        // Back and OK are handled by this MIDlet's commandAction through setCommandListener(this),
        // and currentScreen is set last so the handler can tell which form sent the command.
        form.addCommand(backCommand);
        form.addCommand(okCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
        currentScreen = "inputCss";
    }

    /**
     * Shows the dose calculated from a desired concentration, along with the interval used and a
     * legend. It reads values from bayesian and does not compute anything itself.
     */
    public void outputDose()
    {
        log((new StringBuffer()).append("outputDose:").append(drugName).toString());
        String s1;
        // Picks the concentration term for the title: INR for Warfarin, Ct for Carbamazepine,
        // Cyclosporin-A and Theophylline mode 0, Css for everything else. This logic is copied in
        // outputCss and must stay in step with it.
        if(drugName.equals("Warfarin"))
            s1 = "INR";
        else
        if(drugName.equals("Carbamazepine") || drugName.equals("Cyclosporin-A"))
            s1 = "Ct";
        else
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 0)
            s1 = "Ct";
        else
            s1 = "Css";
        String s2;
        // Only Theophylline mode 2 works with a rate (Ro, mg/hr) instead of a dose.
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 2)
            s2 = "Ro";
        else
            s2 = "Dose";
        // Concentration comes first because this screen goes from a desired level to a dose. For
        // Warfarin the title is " Results, INR to Dose"; for Theophylline mode 2 it is " Results,
        // Css to Ro".
        Form form = new Form((new StringBuffer()).append(" Results, ").append(s1).append(" to ").append(s2).toString());
        if(drugName.equals("Digoxin"))
        {
            // Units differ by drug: Digoxin uses ng/mL, Phenytoin, Carbamazepine and Theophylline
            // use mg/L, Lithium uses mEq/L, Cyclosporin-A uses mcg/L, and Warfarin's INR has no
            // unit.
            form.append(new StringItem("Css(d):", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" ng/mL").toString()));
            form.append(new StringItem("Tau:", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            // Digoxin reads the dose from getCompartment1(3) on both result screens, while every
            // other drug reads index 2.
            form.append(new StringItem("Dose(c):", (new StringBuffer()).append(bayesian.getCompartment1(3)).append(" mg").toString()));
            // A label starting with "\n" begins a legend block below the values, spelling out each
            // abbreviation shown above it.
            form.append(new StringItem("\nCss(d):", "\ndesired Css"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        } else
        if(drugName.equals("Phenytoin"))
        {
            form.append(new StringItem("Css(d):", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mg/L").toString()));
            form.append(new StringItem("Tau:", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Dose(c):", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("\nCss(d):", "\ndesired Css"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        } else
        if(drugName.equals("Carbamazepine"))
        {
            form.append(new StringItem("Ct(d):", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mg/L").toString()));
            form.append(new StringItem("Tau:", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Dose(c):", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("\nCt(d):", "\ndesired Ct"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        } else
        if(drugName.equals("Lithium"))
        {
            form.append(new StringItem("Css(d):", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mEq/L").toString()));
            form.append(new StringItem("Tau:", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Dose(c):", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("\nCss(d):", "\ndesired Css"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        } else
        if(drugName.equals("Warfarin"))
        {
            // The appended space stands in for a unit, so INR lines up with the other value rows.
            form.append(new StringItem("INR(d):", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" ").toString()));
            // Warfarin's interval is in days, matching the "Tau(day):" input label, while every
            // other drug uses hours.
            form.append(new StringItem("Tau:", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" day").toString()));
            form.append(new StringItem("Dose(c):", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("\nINR(d):", "\ndesired INR"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        } else
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 0)
        {
            form.append(new StringItem("Ct(d):", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mg/L").toString()));
            form.append(new StringItem("Tau:", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Dose(c):", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            String s3 = "";
            if(saltFormGroup.getSelectedIndex() == 0)
                s3 = "Theophylline";
            else
            if(saltFormGroup.getSelectedIndex() == 1)
                s3 = "Aminophylline anhydrous";
            else
            if(saltFormGroup.getSelectedIndex() == 2)
                s3 = "Aminophylline dihydrous";
            else
                s3 = "Oxtriphylline";
            form.append(new StringItem("\nCt(d):", "desired Ct"));
            form.append(new StringItem("Tau:", "dosing interval"));
            // For Theophylline the legend names the salt the calculated dose refers to, taken from
            // saltFormGroup at display time, not from when the values were computed.
            form.append(new StringItem("Dose(c):", (new StringBuffer()).append("\ncalc. dose of ").append(s3).toString()));
        } else
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 1)
        {
            form.append(new StringItem("Css(d):", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mg/L").toString()));
            form.append(new StringItem("Tau:", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Dose(c):", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            String s4 = "";
            if(saltFormGroup.getSelectedIndex() == 0)
                s4 = "Theophylline";
            else
            if(saltFormGroup.getSelectedIndex() == 1)
                s4 = "Aminophylline anhydrous";
            else
            if(saltFormGroup.getSelectedIndex() == 2)
                s4 = "Aminophylline dihydrous";
            else
                s4 = "Oxtriphylline";
            form.append(new StringItem("\nCss(d):", "desired Css"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", (new StringBuffer()).append("\ncalc. dose of ").append(s4).toString()));
        } else
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 2)
        {
            // Mode 2 shows no Tau row because a rate in mg/hr has no dosing interval.
            form.append(new StringItem("Css(d):", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mg/L").toString()));
            form.append(new StringItem("Ro(c):", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg/hr").toString()));
            String s5 = "";
            if(administrationGroup.getSelectedIndex() == 0)
                s5 = "Aminophylline anhydrous";
            else
                s5 = "Aminophylline dihydrous";
            form.append(new StringItem("\nCss(d):", "desired Css"));
            form.append(new StringItem("Ro(c):", (new StringBuffer()).append("\ncalc. Ro of ").append(s5).toString()));
        } else
        if(drugName.equals("Cyclosporin-A"))
        {
            form.append(new StringItem("Ct(d):", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mcg/L").toString()));
            form.append(new StringItem("Tau:", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Dose(c):", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("\nCt(d):", "\ndesired Ct"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        }
        form.addCommand(backCommand);
        // This screen offers dToCAltCommand, and outputCss offers cToDAltCommand, so each result
        // screen links to the opposite calculation.
        form.addCommand(dToCAltCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
        currentScreen = "outputDose";
    }

    /**
     * Shows the concentration calculated from a desired dose. Its branches mirror outputDose with
     * the value rows in reverse order.
     */
    public void outputCss()
    {
        // This logs under the "outputDose:" tag, so this screen and outputDose share one tag in
        // the log.
        log((new StringBuffer()).append("outputDose:").append(drugName).toString());
        String s1;
        if(drugName.equals("Warfarin"))
            s1 = "INR";
        else
        if(drugName.equals("Carbamazepine") || drugName.equals("Cyclosporin-A"))
            s1 = "Ct";
        else
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 0)
            s1 = "Ct";
        else
            s1 = "Css";
        String s2;
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 2)
            s2 = "Ro";
        else
            s2 = "Dose";
        // The order is the reverse of outputDose because this screen goes from a desired dose to a
        // level. For Carbamazepine the title is " Results, Dose to Ct".
        Form form = new Form((new StringBuffer()).append(" Results, ").append(s2).append(" to ").append(s1).toString());
        if(drugName.equals("Digoxin"))
        {
            form.append(new StringItem("Dose(d): ", (new StringBuffer()).append(bayesian.getCompartment1(3)).append(" mg").toString()));
            form.append(new StringItem("Tau: ", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Css(c): ", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" ng/mL").toString()));
            form.append(new StringItem("\nDose(d):", "\ndesired dose"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Css(c):", "calc. Css"));
        } else
        if(drugName.equals("Phenytoin"))
        {
            form.append(new StringItem("Dose(d): ", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("Tau: ", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Css(c): ", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mg/L").toString()));
            form.append(new StringItem("\nDose(d): ", "\ndesired dose"));
            form.append(new StringItem("Tau: ", "dosing interval"));
            form.append(new StringItem("Css(c): ", "calc. Css"));
        } else
        if(drugName.equals("Carbamazepine"))
        {
            form.append(new StringItem("Dose(d): ", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("Tau: ", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Ct(c): ", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mg/L").toString()));
            form.append(new StringItem("\nDose(d):", "\ndesired dose"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Ct(c):", "calc. Ct"));
        } else
        if(drugName.equals("Lithium"))
        {
            form.append(new StringItem("Dose(d): ", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("Tau: ", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Css(c): ", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mEq/L").toString()));
            form.append(new StringItem("\nDose(d):", "\ndesired dose"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Css(c):", "calc. Css"));
        } else
        if(drugName.equals("Warfarin"))
        {
            form.append(new StringItem("Dose(d): ", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("Tau: ", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" day").toString()));
            form.append(new StringItem("INR(c): ", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" ").toString()));
            form.append(new StringItem("\nDose(d): ", "\ndesired dose"));
            form.append(new StringItem("Tau: ", "dosing interval"));
            form.append(new StringItem("INR(c): ", "calc. INR"));
        } else
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 0)
        {
            form.append(new StringItem("Dose(d): ", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("Tau: ", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Ct(c): ", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mg/L").toString()));
            String s3 = "";
            if(saltFormGroup.getSelectedIndex() == 0)
                s3 = "Theophylline";
            else
            if(saltFormGroup.getSelectedIndex() == 1)
                s3 = "Aminophylline anhydrous";
            else
            if(saltFormGroup.getSelectedIndex() == 2)
                s3 = "Aminophylline dihydrous";
            else
                s3 = "Oxtriphylline";
            form.append(new StringItem("\nDose(d):", (new StringBuffer()).append("\ndesired dose of ").append(s3).toString()));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Ct(c):", "calc. Ct"));
        } else
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 1)
        {
            form.append(new StringItem("Dose(d): ", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("Tau: ", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Css(c): ", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mg/L").toString()));
            String s4 = "";
            if(saltFormGroup.getSelectedIndex() == 0)
                s4 = "Theophylline";
            else
            if(saltFormGroup.getSelectedIndex() == 1)
                s4 = "Aminophylline anhydrous";
            else
            if(saltFormGroup.getSelectedIndex() == 2)
                s4 = "Aminophylline dihydrous";
            else
                s4 = "Oxtriphylline";
            form.append(new StringItem("\nDose(d):", (new StringBuffer()).append("\ndesired dose of ").append(s4).toString()));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Css(c):", "calc. Css"));
        } else
        if(drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 2)
        {
            form.append(new StringItem("Ro(d): ", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg/hr").toString()));
            form.append(new StringItem("Css(c): ", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mg/L").toString()));
            String s5 = "";
            if(administrationGroup.getSelectedIndex() == 0)
                s5 = "Aminophylline anhydrous";
            else
                s5 = "Aminophylline dihydrous";
            form.append(new StringItem("\nRo(d):", (new StringBuffer()).append("\ndesired Ro of ").append(s5).toString()));
            form.append(new StringItem("Css(c):", "calc. Css"));
        } else
        if(drugName.equals("Cyclosporin-A"))
        {
            form.append(new StringItem("Dose(d): ", (new StringBuffer()).append(bayesian.getCompartment1(2)).append(" mg").toString()));
            form.append(new StringItem("Tau: ", (new StringBuffer()).append(bayesian.getRateConstant(2)).append(" hr").toString()));
            form.append(new StringItem("Ct(c): ", (new StringBuffer()).append(bayesian.getCompartment2(2)).append(" mcg/L").toString()));
            form.append(new StringItem("\nDose(d):", "\ndesired dose"));
            form.append(new StringItem("Tau:", "dosing interval"));
            // Cyclosporin-A's legend spells out the trough level instead of using the Ct
            // abbreviation.
            form.append(new StringItem("Ct(c):", "calc. trough conc."));
        }
        form.addCommand(backCommand);
        form.addCommand(cToDAltCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
        currentScreen = "outputCss";
    }

    private Display display;
    private Command okCommand;
    private Command backCommand;
    private Command cToDAltCommand;
    private Command dToCAltCommand;
    private Command exitCommand2;
    private List tertiaryList;
    /**
     * Holds the name of the form last shown; each screen method sets it to its own name after
     * display.setCurrent.
     */
    private String currentScreen = "";
    /**
     * Empty until a drug is chosen; with "" every drug branch is skipped.
     */
    private String drugName = "";
    public DesignOptimizer bayesian;
    public ChoiceGroup administrationGroup;
    // Selected theophylline salt form for oral dosing
    public ChoiceGroup saltFormGroup;
    /**
     * Both fields are replaced on each inputCss call, so they always refer to the fields of the
     * most recently built input form.
     */
    public TextField doseField;
    public TextField tauField;
}
