import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Each show or input method builds a fresh screen, makes it current and then records its own name
 * in currentScreen, so currentScreen always names the last screen built here.
 */
public class MainGui extends MIDlet implements CommandListener {
    
    /**
     * Every screen method and popMessage call display.setCurrent, so display must be set before
     * any of them runs.
     */
    private Display display;
    private Command okCommand;
    private Command backCommand;
    private Command predictCommand;
    private Command helpCommand;
    private List tertiaryList;

    /**
     * Stays empty until the first screen method runs; popMessage never changes it, so it keeps
     * naming the screen behind an alert.
     */
    private String currentScreen = "";
    private String drugName = "";
    /**
     * Not allocated here; showChiouResult writes indices 0 to 6, so it needs at least seven slots
     * before that call.
     */
    private String[] inputValues;

    /**
     * The result screens read these calculators directly, so each one must be set before its
     * screen is shown.
     */
    public BayesianCalculator bayesian;
    public ChiouCalculator chiou;
    public SzCalculator cal;

    public TextField chiouHeightField;
    public TextField chiouBodyWeightField;
    public TextField chiouDoseRateField;
    public TextField chiouFirstTimeField;
    public TextField c1Field;
    public TextField chiouSecondTimeField;
    public TextField c2Field;
    public List firstResultList;
    public List chiouMethodsList;
    public TextField cpField;
    public TextField ctField;
    
    /**
     * All seven Chiou fields must exist before this runs, because their text is copied into
     * inputValues before the result form is built.
     */
    public void showChiouResult() {
        log("showChiouResult");
        // Slot order is height, body weight, dose rate, first time, C1, second time, C2; anything
        // reading inputValues depends on this order.
        inputValues[0] = chiouHeightField.getString();
        inputValues[1] = chiouBodyWeightField.getString();
        inputValues[2] = chiouDoseRateField.getString();
        inputValues[3] = chiouFirstTimeField.getString();
        inputValues[4] = c1Field.getString();
        inputValues[5] = chiouSecondTimeField.getString();
        inputValues[6] = c2Field.getString();
        Form tertiaryForm = new Form(" pt's PK parameters");
        tertiaryForm.append(new StringItem("CL/F: ", chiou.formatClearance(4) + " L/hr"));
        tertiaryForm.append(new StringItem("Vd/F: ", chiou.formatLagTime(4) + " L"));
        tertiaryForm.append(new StringItem("t1/2: ", chiou.formatHalfLife(4) + " hr"));
        tertiaryForm.append(new StringItem("Css-pr: ", chiou.formatVolumeOfDistribution(4) + " mg/L"));
        tertiaryForm.addCommand(backCommand);
        tertiaryForm.addCommand(predictCommand);
        tertiaryForm.addCommand(helpCommand);
        tertiaryForm.setCommandListener(this);
        display.setCurrent(tertiaryForm);
        currentScreen = "showChiouResult";
    }

    public void showSZResult() {
        log("showSZResult");
        Form tertiaryForm = new Form(" pt's PK parameters");
        tertiaryForm.append(new StringItem("True Cp: ", cal.formatCpo(4) + " mg/L"));
        tertiaryForm.append(new StringItem("True Ct: ", cal.formatCto(4) + " mg/L"));
        tertiaryForm.append(new StringItem("kel: ", cal.formatKel(4) + " 1/hr"));
        tertiaryForm.append(new StringItem("T1/2: ", cal.formatHalfLife(4) + " hr"));
        tertiaryForm.append(new StringItem("Vd: ", cal.formatBioVolume(4) + " L/kg"));
        tertiaryForm.append(new StringItem("Cl: ", cal.formatClearanceFraction(4) + " L/hr/kg"));
        tertiaryForm.append(new StringItem("RE: ", cal.formatRelativeError(4) + " %"));
        tertiaryForm.addCommand(backCommand);
        tertiaryForm.addCommand(predictCommand);
        tertiaryForm.addCommand(helpCommand);
        tertiaryForm.setCommandListener(this);
        display.setCurrent(tertiaryForm);
        currentScreen = "showSZResult";
    }

    /**
     * Branches on an exact, case-sensitive match of drugName; a name matching no branch still
     * shows a form, but with only its commands.
     */
    public void showBayResult() {
        // Unlike the Chiou and SZ results, this screen adds no help command.
        log("showBayResult:"+drugName);

        Form tertiaryForm = new Form(" Pt's PK parameters" );

        if (drugName.equals("Digoxin")) {
            // The second argument picks which estimated parameter to show, and each value line is
            // followed by its S.D. from formatErrorValue with the same index.
            tertiaryForm.append(new StringItem("Cl/F: ", bayesian.formatPredictedValue(4,1) + " L/hr"));
            tertiaryForm.append(new StringItem(" (S.D.: ",bayesian.formatErrorValue(4,1)+")"));
            tertiaryForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            tertiaryForm.append(new StringItem("Cpr-ss: ",bayesian.formatObjective(4)+" ng/mL \n(Obs.= "+bayesian.formatStartCompartment2(2)+" ng/mL)"));
        }
        else if (drugName.equals("Phenytoin")) {
            tertiaryForm.append(new StringItem("Vmax: ", bayesian.formatPredictedValue(4,1) + " mg/day"));
            tertiaryForm.append(new StringItem(" (S.D.: ", bayesian.formatErrorValue(4,1) + ")"));
            tertiaryForm.append(new StringItem("Km: ", bayesian.formatPredictedValue(4,2) + " mg/L"));
            tertiaryForm.append(new StringItem(" (S.D.: ",bayesian.formatErrorValue(4,2) + ")"));
            tertiaryForm.append(new StringItem(" [Final SS: ", bayesian.formatCriterion(4)+"]"));
            tertiaryForm.append(new StringItem("Cpr-ss: ",bayesian.formatObjective(4)+" mg/L \n(Obs.= "+bayesian.formatStartCompartment2(2)+" mg/L)"));
        }
        
        else if (drugName.equals("Carbamazepine")) {
            tertiaryForm.append(new StringItem("Cl/F: ", bayesian.formatPredictedValue(4,1) + " L/hr"));
            tertiaryForm.append(new StringItem(" (S.D.: ",bayesian.formatErrorValue(4,1) + ")"));
            tertiaryForm.append(new StringItem("Vd/F: ", bayesian.formatPredictedValue(4,2) + " L"));
            tertiaryForm.append(new StringItem(" (S.D.: ",bayesian.formatErrorValue(4,2) + ")"));
            tertiaryForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            tertiaryForm.append(new StringItem("Cs-pr: ",bayesian.formatObjective(4)+" mg/L \n(Obs.= "+bayesian.formatStartCompartment2(2)+" mg/L)"));
            tertiaryForm.append(new StringItem("Ct-pr: ", bayesian.formatFirstOrderRate(4)+" mg/L"));
        }
        else if (drugName.equals("Lithium")) {
            tertiaryForm.append(new StringItem("Cl/F: ", bayesian.formatPredictedValue(4,1) + " L/hr"));
            tertiaryForm.append(new StringItem(" (S.D.: ", bayesian.formatErrorValue(4,1) + ")"));
            tertiaryForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            tertiaryForm.append(new StringItem("Css-pr: ",bayesian.formatObjective(4)+" mEq/L \n(Obs.= "+bayesian.formatStartCompartment2(2)+" mEq/L)"));
        }
        else if (drugName.equals("Warfarin")) {
            tertiaryForm.append(new StringItem("m: ", bayesian.formatPredictedValue(4,1) + " %"));
            tertiaryForm.append(new StringItem(" (S.D.: ", bayesian.formatErrorValue(4,1) + ")"));
            tertiaryForm.append(new StringItem("Cmax: ", bayesian.formatPredictedValue(4,2) + " mg/L"));
            tertiaryForm.append(new StringItem(" (S.D.: ",bayesian.formatErrorValue(4,2) + ")"));
            tertiaryForm.append(new StringItem("k: ", bayesian.formatPredictedValue(4,3) + " /day"));
            tertiaryForm.append(new StringItem(" (S.D.: ", bayesian.formatErrorValue(4,3) + ")"));
            tertiaryForm.append(new StringItem("Cl: ", bayesian.formatPredictedValue(4,4) + " L/day"));
            tertiaryForm.append(new StringItem(" (S.D.: ", bayesian.formatErrorValue(4,4) + ")"));
            tertiaryForm.append(new StringItem("V: ", bayesian.formatPredictedValue(4,5) + " L"));
            tertiaryForm.append(new StringItem(" (S.D.: ",bayesian.formatErrorValue(4,5) + ")"));
            tertiaryForm.append(new StringItem(" [Final SS: ",bayesian.formatCriterion(4)+"]"));
            tertiaryForm.append(new StringItem("INR-pr: ",bayesian.formatObjective(4)+"  \n(Obs.= "+ bayesian.formatStartCompartment2(2) + " )"));
        }
        else if (drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 0) {
            tertiaryForm.append(new StringItem("Cl/F: ", bayesian.formatPredictedValue(4,1) + " L/hr"));
            tertiaryForm.append(new StringItem(" (S.D.: ",bayesian.formatErrorValue(4,1) + ")"));
            tertiaryForm.append(new StringItem("Vd/F: ", bayesian.formatPredictedValue(4,2) + " L"));
            tertiaryForm.append(new StringItem(" (S.D.: ", bayesian.formatErrorValue(4,2) + ")"));
            tertiaryForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            tertiaryForm.append(new StringItem("Cs-pr: ",bayesian.formatObjective(4)+" mg/L \n(Obs.= "+bayesian.formatStartCompartment2(2)+" mg/L)"));
            tertiaryForm.append(new StringItem("Ct-pr: ", bayesian.formatFirstOrderRate(4)+" mg/L"));
        }
        else if (drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 1) {
            tertiaryForm.append(new StringItem("Cl/F: ", bayesian.formatPredictedValue(4,1) + " L/hr"));
            tertiaryForm.append(new StringItem(" (S.D.: ",bayesian.formatErrorValue(4,1) + ")"));
            tertiaryForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            tertiaryForm.append(new StringItem("Css-pr: ",bayesian.formatObjective(4)+" mg/L \n(Obs.= "+bayesian.formatStartCompartment2(2)+" mg/L)"));
        }
        else if (drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 2) {
            tertiaryForm.append(new StringItem("Cl/F: ", bayesian.formatPredictedValue(4,1) + " L/hr"));
            tertiaryForm.append(new StringItem(" (S.D.: ",bayesian.formatErrorValue(4,1) + ")"));
            tertiaryForm.append(new StringItem("Vd: ", bayesian.formatPredictedValue(4,2) + " L"));
            tertiaryForm.append(new StringItem(" (S.D.: ", bayesian.formatErrorValue(4,2) + ")"));
            // kel and t1/2 are worked out from the formatted Cl/F and Vd text parsed back into
            // fixed point, so they carry that rounding. For example, Cl 3.0 and Vd 30.0 give kel
            // 0.1 1/hr and t1/2 0.693 / 0.1 = 6.93 hr.
            tertiaryForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            // kel = Cl / Vd
            tertiaryForm.append(new StringItem("kel: ",FixedMath.toText(FixedMath.divide(
            FixedMath.toFixed(bayesian.formatPredictedValue(4,1)),
            FixedMath.toFixed(bayesian.formatPredictedValue(4,2)))) + " 1/hr"));
            // t1/2 = 0.693 / kel
            tertiaryForm.append(new StringItem("t1/2: ",FixedMath.toText(FixedMath.divide(
            FixedMath.toFixed("0.693"),
            FixedMath.divide(FixedMath.toFixed(bayesian.formatPredictedValue(4,1)),FixedMath.toFixed(bayesian.formatPredictedValue(4,2))))) + " hr"));
            tertiaryForm.append(new StringItem("Cs-pr: ",bayesian.formatObjective(4)+" mg/L \n(Obs.= "+bayesian.formatStartCompartment2(2)+" mg/L)"));
            tertiaryForm.append(new StringItem("Css-pr: ",bayesian.formatOutputValue(4)+" mg/L"));
        }
        else if (drugName.equals("Aminoglycoside")) {
            // Cl, Vd and both of their S.D.s are each divided by the value of bayesian.getAge(4),
            // which gives the per-kg units on these lines. For example, 6.0 divided by 60 shows
            // 0.1.
            tertiaryForm.append(new StringItem("Cl: ",FixedMath.toText(FixedMath.divide(
            FixedMath.toFixed(bayesian.formatPredictedValue(4,1)),
            FixedMath.toFixed(bayesian.getAge(4)))) + " L/hr/kg"));
            tertiaryForm.append(new StringItem(" (S.D.: ",FixedMath.toText(FixedMath.divide(
            FixedMath.toFixed(bayesian.formatErrorValue(4,1)),
            FixedMath.toFixed(bayesian.getAge(4)))) + ")"));
            tertiaryForm.append(new StringItem("Vd: ", FixedMath.toText(FixedMath.divide(
            FixedMath.toFixed(bayesian.formatPredictedValue(4,2)),
            FixedMath.toFixed(bayesian.getAge(4)))) + " L/kg"));
            tertiaryForm.append(new StringItem(" (S.D.: ",FixedMath.toText(FixedMath.divide(
            FixedMath.toFixed(bayesian.formatErrorValue(4,2)),
            FixedMath.toFixed(bayesian.getAge(4)))) + ")"));
            tertiaryForm.append(new StringItem(" [Final SS: ", bayesian.formatCriterion(4)+"]"));
            tertiaryForm.append(new StringItem("Cs-pr: ",bayesian.formatConcentration(4)+" mg/L \n(Obs.= "+bayesian.formatStartCompartment2(2)+" mg/L)"));
            tertiaryForm.append(new StringItem("Cmax-ss: ", bayesian.formatHalfLife(4)+" mg/L"));
            tertiaryForm.append(new StringItem("Cmin-ss: ", bayesian.formatFirstOrderRate(4)+" mg/L"));
            // cal.loadFrom(bayesian) is called only in this branch and after the form has been
            // filled. showSZResult reads cal.
            cal.loadFrom(bayesian);
        }
        else if (drugName.equals("Cyclosporin-A")) {
            // Cl/F and its S.D. are both divided by bayesian.getScaleFactor(4) before display.
            tertiaryForm.append(new StringItem("Cl/F: ", FixedMath.toText(FixedMath.divide(
            FixedMath.toFixed(bayesian.formatPredictedValue(4,1)),
            FixedMath.toFixed(bayesian.getScaleFactor(4)))) + " L/hr"));
            tertiaryForm.append(new StringItem(" (S.D.:",FixedMath.toText(FixedMath.divide(
            FixedMath.toFixed(bayesian.formatErrorValue(4,1)),
            FixedMath.toFixed(bayesian.getScaleFactor(4)))) + ")"));
            tertiaryForm.append(new StringItem(" [Final SS: ", bayesian.formatCriterion(4)+"]"));
            tertiaryForm.append(new StringItem("Ct-pr: ",bayesian.formatObjective(4)+" mcg/L \n(Obs.= "+bayesian.formatStartCompartment2(2)+" mcg/L)"));
        }
        tertiaryForm.addCommand(backCommand);
        tertiaryForm.addCommand(predictCommand);
        tertiaryForm.setCommandListener(this);
        display.setCurrent(tertiaryForm);
        currentScreen = "showBayResult";
    }

    public void popMessage(String t, String s) {
        log("popMessage");
        Alert messageBox = new Alert(t,s, null, AlertType.INFO);
        // With FOREVER the alert stays until the user dismisses it. Under MIDP, display then
        // returns to the screen that was current before the alert.
        messageBox.setTimeout(Alert.FOREVER);
        display.setCurrent(messageBox);
    }
    
    public void showMethods() {
        log("showMethods");
        // IMPLICIT lists report a selection to the listener as List.SELECT_COMMAND. Item 0 maps
        // the target level to a dose and item 1 maps a dose to a level.
        firstResultList = new List("Select a method", List.IMPLICIT);
        firstResultList.append("[1] Cp --> Dose", null);
        firstResultList.append("[2] Dose --> Cp", null);
        ((Displayable)firstResultList).addCommand(backCommand);
        ((Displayable)firstResultList).setCommandListener(this);
        display.setCurrent(firstResultList);
        currentScreen = "showMethods";
    }
    
    public void showChiouMethods() {
        log("showChiouMethods");
        chiouMethodsList = new List("Select a method", List.IMPLICIT);
        chiouMethodsList.append("[1] Css --> Ro", null);
        chiouMethodsList.append("[2] Ro --> Css", null);
        ((Displayable)chiouMethodsList).addCommand(backCommand);
        ((Displayable)chiouMethodsList).setCommandListener(this);
        display.setCurrent(chiouMethodsList);
        currentScreen = "showChiouMethods";
    }
    
    /**
     * Builds the same two-item firstResultList as showMethods, so selection handling can share it;
     * only the labels change with the drug.
     */
    public void selectedCD() {
        log("selectedCD");
        // The defaults give "[1] Css --> Dose"; the checks below only replace the labels.
        String csS = "Css";
        String doseS = "Dose";
        if ((drugName.equals("Cyclosporin-A"))||(drugName.equals("Carbamazepine"))
        
        ||(drugName.equals("Theophylline")&&tertiaryList.getSelectedIndex()==0)
        
        ) csS = "Ct";
        // For the third Theophylline layout, index 2 gives "[1] Css --> Ro" and "[2] Ro --> Css".
        if (drugName.equals("Theophylline")&&tertiaryList.getSelectedIndex()==2) doseS = "Ro";
        // Warfarin is checked last and sets the level label to INR.
        if (drugName.equals("Warfarin")) csS = "INR";
        
        firstResultList = new List("Select a method", List.IMPLICIT);
        firstResultList.append("[1] " + csS + " --> " + doseS, null);
        firstResultList.append("[2] " + doseS + " --> " + csS, null);
        ((Displayable)firstResultList).addCommand(backCommand);
        ((Displayable)firstResultList).setCommandListener(this);
        display.setCurrent(firstResultList);
        currentScreen = "selectedCD";
    }
    
    /**
     * cpField and ctField are replaced on each call and prefilled from bayesian. If drugName
     * matches no branch, the form has no fields and both keep whatever they held before.
     */
    public void inputDose() {
        log("inputDose");
        Form tertiaryFrom = new Form(" Enter desired");
        if (drugName.equals("Digoxin")) {          
            // Under MIDP, setString throws IllegalArgumentException if the text is longer than 8
            // characters or is not a valid DECIMAL string. getTargetValue and getRateConstant must
            // therefore return text within those limits.
            cpField = new TextField("Css(ng/mL):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getTargetValue(4));
            tertiaryFrom.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getRateConstant(4));
            tertiaryFrom.append(ctField);
        } else if (drugName.equals("Phenytoin")) {        
            cpField = new TextField("Css(mg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getTargetValue(4));
            tertiaryFrom.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getRateConstant(4));
            tertiaryFrom.append(ctField);
        } else if (drugName.equals("Carbamazepine")) {          
            cpField = new TextField("Ct(mg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getTargetValue(4));
            tertiaryFrom.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getRateConstant(4));
            tertiaryFrom.append(ctField);
        } else if (drugName.equals("Lithium")) {  
            cpField = new TextField("Css(mEq/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getTargetValue(4));
            tertiaryFrom.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getRateConstant(4));
            tertiaryFrom.append(ctField);
        } else if (drugName.equals("Warfarin")) {
            cpField = new TextField("INR:", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getTargetValue(4));
            tertiaryFrom.append(cpField);
            ctField = new TextField("Tau(day):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getRateConstant(4));
            tertiaryFrom.append(ctField);
        } else if (drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 0) { 
            cpField = new TextField("Ct(mg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getTargetValue(4));
            tertiaryFrom.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getRateConstant(4));
            tertiaryFrom.append(ctField);
        } else if (drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 1) {
            cpField = new TextField("Css(mg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getTargetValue(4));
            tertiaryFrom.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getRateConstant(4));
            tertiaryFrom.append(ctField);
        }
        else if (drugName.equals("Theophylline") && tertiaryList.getSelectedIndex() == 2) {
            cpField = new TextField("Css(mg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getTargetValue(4));
            tertiaryFrom.append(cpField);
            tertiaryFrom.append(new StringItem("\n\n\n\n\n\n" +
                "\n\n\n\n\n\n" +
                "\n\n\n\n\n\n" +
                "\n\n\n\n\n\n" +
                "\n\n\n\n\n\n" +
                "1", ""));
            // ctField is still created and filled from getRateConstant(4), here with an empty
            // label. Code that reads both cpField and ctField therefore finds them set in this
            // branch too.
            ctField = new TextField("", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getRateConstant(4));
            tertiaryFrom.append(ctField);
        }
        else if (drugName.equals("Cyclosporin-A")) {
            cpField = new TextField("Ct(mcg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getTargetValue(4));
            tertiaryFrom.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getRateConstant(4));
            tertiaryFrom.append(ctField);
        }
        tertiaryFrom.addCommand(backCommand);
        tertiaryFrom.addCommand(okCommand);
        tertiaryFrom.setCommandListener(this);
        display.setCurrent(tertiaryFrom);
        currentScreen = "inputDose";
    }

}
