import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet whose whole flow is driven by commandAction. The string currentScreen names the visible
 * screen, and each command is routed by comparing against it, so screen names used by the show
 * methods and the strings tested here have to match exactly.
 */
public class MainGui extends MIDlet implements CommandListener {

    private Display display;

    private Command exitCommand;

    private Command nextCommand;

    private Command okCommand;

    private Command backCommand;

    private Command methodsCommand;

    private Command aboutCommand;

    private Command calcAltCommand;

    private Command concDrawCommand;

    private Command dToCCommand;

    private Command cToDCommand;

    private Command predictCommand;

    private Command helpCommand;

    private Command zoomInCommand;

    private Command zoomOutCommand;

    private Command cToDAltCommand;

    private Command dToCAltCommand;

    private Command closeCommand;

    private Command confirmCommand;

    private Command registerCommand;

    private Command cToDSecondCommand;

    private Command calcConcCommand;

    private Command agreeCommand;

    private Command exitCommand2;

    private List mainMenuList;

    private List algorithmList;

    /**
     * The regimen index is read again long after this list has been left, by the OK, Help and Back
     * handlers. Its selection therefore has to stay unchanged while a Theophylline regimen is in
     * use.
     */
    private List tertiaryList;

    /**
     * Name of the screen currently shown.
     */
    private String currentScreen = "";

    /**
     * Incremented after each successful calculation and reset to 0 whenever the main menu is
     * shown.
     */
    private int currentIndex;

    /**
     * Zoom level passed to draw. The zoom commands keep it within 1..10, and each drug sets its
     * starting value from the main menu.
     */
    private int drawIndex;

    private int dosingInterval;

    private int graphWidth;

    /**
     * Four main-menu entries share the value Aminoglycoside. Branches keyed on drugName treat them
     * alike, and bayDrugName tells them apart.
     */
    private String drugName = "";

    private String bayDrugName = "";

    /**
     * Holds "sz" or "bayesian" for the aminoglycosides, or the Theophylline regimen index as text
     * "0" to "3". Back from showMethods compares only against the first two values.
     */
    private String methodCode = "";

    private String maleFactor;

    private String femaleFactor;

    /**
     * Set to "1" for Carbamazepine and sent as the comedication value when the answer is Yes.
     */
    private String errorText;

    /**
     * Set to "0" for Carbamazepine and sent as the comedication value for any other answer.
     */
    private String noCode;

    private Registration registration;

    /**
     * Replaced per drug from the main menu. For the aminoglycosides and the Theophylline regimens
     * it is replaced again on each OK, just before the inputs are set.
     */
    public DesignOptimizer bayesian;

    /**
     * <code>AminophyllineDosage</code> 对象，氨茶碱计算
     */
    public AminophyllineDosage chiou;

    public SzCalculator cal;

    public ConcentrationCanvas draw;

    /**
     * Result of the last registerKey call.
     */
    private boolean flagA;

    /**
     * Decides where Back leads from the registration entry screen.
     */
    private boolean flagB;

    public ChoiceGroup choiceGroup1;

    public ChoiceGroup choiceGroup2;

    public ChoiceGroup choiceGroup3;

    public ChoiceGroup choiceGroup4;

    /**
     * Shared between the Chiou screen (copied to chiou.drugForm) and Theophylline regimen index 2
     * (passed to setDrugForm).
     */
    public ChoiceGroup drugFormGroup;

    public ChoiceGroup choiceGroup6;

    public ChoiceGroup chfChoice;

    public ChoiceGroup administrationGroup;

    /**
     * Holds age for most drugs, but the Cyclosporin-A branch validates and passes it as PTD, with
     * an upper bound of 3650 instead of 120.
     */
    public TextField ageField;

    public TextField bodyWeightField;

    /**
     * Validated and passed as Scr (serum creatinine) by every branch that reads it.
     */
    public TextField dosingIntervalField;

    /**
     * Holds the dose for most drugs. Theophylline regimen index 2 validates it as Ro.
     */
    public TextField doseField2;

    public TextField tauField;

    /**
     * Holds Css, Cs or Ct depending on the drug, and INR for Warfarin. The upper bound differs per
     * branch.
     */
    public TextField concField;

    public TextField heightField;

    public TextField sampleTimeField;

    public TextField loadingDoseField;

    public TextField chiouHeightField;

    public TextField chiouBodyWeightField;

    public TextField chiouDoseRateField;

    public TextField chiouFirstTimeField;

    public TextField c1Field;

    public TextField chiouSecondTimeField;

    public TextField c2Field;

    public TextField doseField3;

    public TextField infusionTimeSzField;

    public TextField peakConcField;

    public TextField szTtField;

    public TextField bodyWeightField2;

    public TextField tinField;

    public TextField cpField2;

    public TextField ctField2;

    public List firstResultList;

    public List chiouMethodsList;

    public TextField cssDayField;

    public TextField roField;

    /**
     * On showConc this holds Cp. On inputDose it is the target level, and on inputCss it is the
     * dose (or Ro), so the error label is chosen per drug before validation.
     */
    public TextField cpField;

    /**
     * On showConc this holds Ct. On inputDose and inputCss it is read as Tau.
     */
    public TextField ctField;

    /**
     * The same TextField is the name entry on the registration screen and the dose entry on the
     * showDose screen, so its text carries over between those two uses.
     */
    public TextField doseField;

    /**
     * Read as the serial number on the registration screen and as Tau on the showDose screen.
     */
    public TextField inputD;

    public TextField inputE;

    public void commandAction(Command c, Displayable d) {

        log("commandAction");

        // Exit, Back, Close, Next and Agree share one navigation table. What they do depends only
        // on currentScreen, so every screen a show method sets needs an entry here, or the final
        // else sends it to the main menu.
        if ((c == exitCommand) || (c == backCommand) || (c == closeCommand)
                || (c == nextCommand) || (c == agreeCommand)) {
            // Only on the main menu or the expired screen do these commands end the app.
            // Everywhere else they step back or forward.
            if (currentScreen.equals("MainMenu") || currentScreen.equals("displayExpired")) {
                log("Exit APP");
                // The record store is closed before destroyApp and notifyDestroyed, so it is
                // released while the MIDlet is still running.
                registration.closeStore();
                destroyApp(false);
                notifyDestroyed();
            } else if (currentScreen.equals("copyright")) {
                // 免责声明
                disclaimer();
            } else if (currentScreen.equals("disclaimer")) {
                // Check Register
                checkRegister();
            } else if (currentScreen.equals("inputReg")) {
                // 注册
                if (flagB) {
                    // Leaving the registration entry goes to the trial main menu only when flagB
                    // is set. Otherwise it goes to the expired screen.
                    tempMainTrial();
                } else {
                    displayExpired();
                }
            } else if (currentScreen.equals("displayTrial")) {
                // 主目录
                tempMainTrial();
            } else if (currentScreen.equals("showConchelp")) {
                // Output (Css->Dose)-帮助
                showConc();
            } else if (currentScreen.equals("showDosehelp")) {
                // Output (C0->Dose)-帮助
                showDose();
            } else if (currentScreen.equals("showConcResult")) {
                // Output (Css->Dose)
                showConc();
            } else if (currentScreen.equals("showDoseResult")) {
                // Output (C0->Dose)
                showDose();
            } else if (currentScreen.equals("showDoseResultDraw")) {
                // Simulation
                showDoseResult();
            } else if (currentScreen.equals("showConcResultDraw")) {
                // Simulation
                showConcResult();
            } else if (currentScreen.equals("help")) {
                // Input SZ Data-帮助
                inputSZData();
            } else if (currentScreen.equals("showSZResult")) {
                // Back from SZ results returns to the input screen so the same data can be edited.
                inputSZData();
            } else if (currentScreen.equals("InputSZData")) {
                // SZ,Bayesian共同
                clearInputValues();
                // Back from SZ input returns to the method list, and entered values are cleared
                // first so they are not carried into the other method.
                showAlogList();
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Aminoglycoside")) {
                // Back from Bayesian input for the four aminoglycosides also returns to the method
                // list, matching the SZ path.
                clearInputValues();
                showAlogList();
            } else if (currentScreen.equals("showMethods") && methodCode.equals("sz")) {
                // Methods
                showSZResult();
            } else if (currentScreen.equals("showMethods") && methodCode.equals("bayesian")) {
                // Methods
                showBayResult();
            } else if (currentScreen.equals("SZHelp")) {
                // SZ-帮助
                inputSZData();
            } else if (currentScreen.equals("SZRHelp")) {
                // SZ-result-帮助
                showSZResult();
            } else if (currentScreen.equals("concHelp")) {
                // (Css->Dose)-result-帮助
                showConcResult();
            } else if (currentScreen.equals("doseHelp")) {
                // (C0->Dose)-result-帮助
                showDoseResult();
            } else if (currentScreen.equals("readme")) {
                // Input SZ Data_ReadMe
                inputSZData();

            } else if (currentScreen.equals("showConc")
                    || currentScreen.equals("showDose")) {
                // back to the list of all dosing methods
                display.setCurrent(firstResultList);
                // display.setCurrent bypasses the show methods, so the screen name is set by hand.
                // Without it, the next command would still be matched as showConc or showDose.
                currentScreen = "showMethods";
            } else if (currentScreen.equals("inputDose")
                    || currentScreen.equals("inputCss")) {
                // 选择Dose or Css
                selectedCD();
            } else if (currentScreen.equals("outputDose")) {
                // Result of Output Dose
                inputDose();
            } else if (currentScreen.equals("outputCss")) {
                // Result of Output Css
                inputCss();
            } else if (currentScreen.equals("selectedCD")) {
                // Result-Bayesian
                showBayResult();
            } else if (currentScreen.equals("showBayResult")) {
                // Input Bayesian Data
                inputBayesian();
            } else if (currentScreen.equals("digoxinHelp")) {
                // Input Bayesian Data-帮助
                inputBayesian();
            } else if (currentScreen.equals("cycHelp")) {
                // Input Bayesian Data-帮助
                inputBayesian();
            } else if (currentScreen.equals("phenytoinHelp")) {
                // Input Bayesian Data-帮助
                inputBayesian();
            } else if (currentScreen.equals("CarbamazepineHelp")) {
                // Input Bayesian Data-帮助
                inputBayesian();
            } else if (currentScreen.equals("LithiumHelp")) {
                // Input Bayesian Data-帮助
                inputBayesian();
            } else if (currentScreen.equals("warfarinHelp")) {
                // Input Bayesian Data-帮助
                inputBayesian();
            } else if (currentScreen.equals("aminoglycosideHelp")) {
                // Input Bayesian Data-帮助
                inputBayesian();
            } else if (currentScreen.equals("theophyllineIRHelp")) {
                inputBayesian();
            } else if (currentScreen.equals("inputBayesian") && drugName.equals("Theophylline")
                    && tertiaryList.getSelectedIndex() == 0) {
                // list of Theophylline regimen
                showtheoList();
            } else if (currentScreen.equals("theophyllineCRHelp")) {
                // Input Bayesian Data-帮助
                inputBayesian();
            } else if (currentScreen.equals("inputBayesian") && drugName.equals("Theophylline")
                    && tertiaryList.getSelectedIndex() == 1) {
                // list of Theophylline regimen
                showtheoList();
            } else if (currentScreen.equals("theophyllineIVHelp")) {
                // Input Bayesian Data-帮助
                inputBayesian();
            } else if (currentScreen.equals("inputBayesian") && drugName.equals("Theophylline")
                    && tertiaryList.getSelectedIndex() == 2) {
                // list of Theophylline regimen
                showtheoList();
            } else if (currentScreen.equals("theoListHelp")) {
                // Regimen帮助
                showtheoList();
            } else if (currentScreen.equals("inputChiou")) {
                // Regimen
                showtheoList();
            } else if (currentScreen.equals("showChiouResult")) {
                inputChiou();
            } else if (currentScreen.equals("chiouHelp")) {
                inputChiou();
            } else if (currentScreen.equals("chiouResultHelp")) {
                // result帮助
                showChiouResult();
            } else if (currentScreen.equals("showChiouMethods")) {
                showChiouResult();
            } else if (currentScreen.equals("showChiouConc")) {
                // 列表返回
                showChiouMethods();
            } else if (currentScreen.equals("showChiouDose")) {
                // 列表返回
                showChiouMethods();
            } else if (currentScreen.equals("chiouConcHelp")) {
                // Output (Css->Dose)-帮助
                showChiouConc();
            } else if (currentScreen.equals("chiouDoseHelp")) {
                // Output (C0->Dose)-帮助
                showChiouDose();
            } else if (currentScreen.equals("showChiouConcResult")) {
                // Output (Css->Dose)
                showChiouConc();
            } else if (currentScreen.equals("showChiouDoseResult")) {
                // Output (C0->Dose)
                showChiouDose();
            } else {
                // Every screen without its own entry above lands here. That includes Back from
                // inputBayesian for Digoxin, Phenytoin, Carbamazepine, Lithium, Warfarin and
                // Cyclosporin-A, because only Aminoglycoside and Theophylline have their own
                // inputBayesian entry. Those go straight back to the main menu, and the
                // calculation counter is reset.
                clearInputValues();
                display.setCurrent(mainMenuList);
                currentIndex = 0;
                currentScreen = "MainMenu";
            }
        }
        // This test is separate from the else-chain above. A command handled there that is also of
        // type SCREEN is dispatched again here, matched against the screen name that handler just
        // set.
        if (c.getCommandType() == Command.SCREEN) {
            if (currentScreen.equals("MainMenu")) {
                // Each case index is tied to one drug name in its comment, so the order of entries
                // in mainMenuList has to follow the same order.
                switch (mainMenuList.getSelectedIndex()) {
                    case 0: // Amikacin
                        bayDrugName = "Amikacin";
                        drugName = "Aminoglycoside";
                        // graphWidth, dosingInterval and drawIndex are set only for the four
                        // aminoglycosides, which have a drawing path. The other drugs leave the
                        // previous values in place.
                        graphWidth = 33;
                        dosingInterval = 5;
                        // Starting zoom level. It stays inside the 1..10 range that the zoom
                        // commands enforce.
                        drawIndex = 3;
                        showAlogList();
                        break;
                    case 1: // Carbamazepine
                        drugName = "Carbamazepine";
                        errorText = "1";
                        noCode = "0";
                        // bayesian is set here for every drug except the aminoglycosides and
                        // Theophylline, which create theirs when OK is pressed.
                        bayesian = new TheophyllineDoseCalc();
                        inputBayesian();
                        break;
                    case 2: // Cyclosporin-A
                        drugName = "Cyclosporin-A";
                        bayDrugName = "Cyclosporin-A";
                        maleFactor = "1";
                        femaleFactor = "0";
                        bayesian = new CyclosporinDesign();
                        inputBayesian();
                        break;
                    case 3: // Digoxin
                        drugName = "Digoxin";
                        maleFactor = "1";
                        // Passed to setPatientFactor when the Digoxin sex choice is not Male.
                        femaleFactor = "0.88";
                        bayesian = new DigoxinDesign();
                        inputBayesian();
                        break;
                    case 4: // Gentamicin
                        bayDrugName = "Gentamicin";
                        drugName = "Aminoglycoside";
                        graphWidth = 12;
                        dosingInterval = 1;
                        drawIndex = 10;
                        showAlogList();
                        break;
                    case 5: // Lithium
                        drugName = "Lithium";
                        bayesian = new FormulaCalculator();
                        inputBayesian();
                        break;
                    case 6: // Phenytoin
                        drugName = "Phenytoin";
                        bayesian = new ConcentrationCalculator();
                        inputBayesian();
                        break;
                    case 7: // Theophylline
                        drugName = "Theophylline";
                        // Theophylline gets a fresh chiou here. Its bayesian object is created per
                        // regimen when OK is pressed.
                        chiou = new AminophyllineDosage();
                        showtheoList();
                        break;
                    case 8: // Tobramycin
                        bayDrugName = "Tobramycin";
                        drugName = "Aminoglycoside";
                        graphWidth = 12;
                        dosingInterval = 1;
                        drawIndex = 10;
                        showAlogList();
                        break;
                    case 9: // Vancomycin
                        bayDrugName = "Vancomycin";
                        drugName = "Aminoglycoside";
                        graphWidth = 80;
                        dosingInterval = 5;
                        drawIndex = 3;
                        showAlogList();
                        break;
                    case 10: // Warfarin
                        drugName = "Warfarin";
                        bayesian = new PharmacokineticCalculator();
                        inputBayesian();
                        break;
                }
            } else if (currentScreen.equals("showAlogList")) {
                // List
                switch (algorithmList.getSelectedIndex()) {
                    case 0: // Sawchuk-Zaske Method
                        methodCode = "sz";
                        inputSZData();
                        break;
                    case 1: // Bayesian Method
                        methodCode = "bayesian";
                        inputBayesian();
                        break;
                }
            } else if (currentScreen.equals("showtheoList")) {
                // Theophylline list
                switch (tertiaryList.getSelectedIndex()) {
                    case 0: // Theophylline regimen
                        // methodCode holds the regimen index as text. The input handlers read
                        // tertiaryList directly instead.
                        methodCode = "0";
                        inputBayesian();
                        break;
                    case 1: // Theophylline regimen2
                        methodCode = "1";
                        inputBayesian();
                        break;
                    case 2: // Theophylline regimen3
                        methodCode = "2";
                        inputBayesian();
                        break;
                    case 3: // Aminophylline Dosage
                        methodCode = "3";
                        inputChiou();
                        break;
                }
            } else if (currentScreen.equals("queryRegister")) {
                // Register List
                switch (algorithmList.getSelectedIndex()) {
                    // The registration query reuses algorithmList, so index 0 means Register and 1
                    // means Trial here, not SZ and Bayesian.
                    case 0: // Register
                        inputReg();
                        break;
                    case 1: // Trial
                        tempMainTrial();
                        break;
                }
            } else if (currentScreen.equals("selectedCD")) {
                // List
                switch (firstResultList.getSelectedIndex()) {
                    // firstResultList backs two screens. On selectedCD its entries mean Dose and
                    // Css input; on showMethods they mean the Css->Dose and C0->Dose output.
                    case 0: // From Cp(Css) to Dose
                        inputDose();
                        break;
                    case 1:	// From Cp(Dose) to Css
                        inputCss();
                        break;
                }
            } else if (currentScreen.equals("showMethods")) {
                // List
                switch (firstResultList.getSelectedIndex()) {
                    case 0: // Output (Css->Dose)
                        showConc();
                        break;
                    case 1: // Output (C0->Dose)
                        showDose();
                        break;

                }
            } else if (currentScreen.equals("showChiouMethods")) {
                // List
                switch (chiouMethodsList.getSelectedIndex()) {
                    case 0: // Output (Css->Dose)
                        showChiouConc();
                        break;
                    case 1: // Output (C0->Dose)
                        showChiouDose();
                        break;

                }
            }
        }
        // Help works only on the screens listed here. On any other screen the command does
        // nothing.
        if (c == helpCommand) {
            // 帮助
            if (currentScreen.equals("InputSZData")) {
                SZHelp();
            } else if (currentScreen.equals("showSZResult")) {
                SZRHelp();
            } else if (currentScreen.equals("showConc")) {
                showConchelp();
            } else if (currentScreen.equals("showDose")) {
                showDosehelp();
            } else if (currentScreen.equals("showConcResult")) {
                concHelp();
            } else if (currentScreen.equals("showDoseResult")) {
                doseHelp();
            } else if (currentScreen.equals("inputBayesian") && drugName == "Digoxin") {
                digoxinHelp();
            } else if (currentScreen.equals("inputBayesian") && drugName == "Phenytoin") {
                phenytoinHelp();
            } else if (currentScreen.equals("inputBayesian") && drugName == "Aminoglycoside") {
                aminoglycosideHelp();
            } else if (currentScreen.equals("inputBayesian") && drugName == "Cyclosporin-A") {
                cycHelp();
            } else if (currentScreen.equals("inputBayesian") && drugName == "Carbamazepine") {
                CarbamazepineHelp();
            } else if (currentScreen.equals("inputBayesian") && drugName == "Lithium") {
                LithiumHelp();
            } else if (currentScreen.equals("inputBayesian") && drugName == "Warfarin") {
                warfarinHelp();
            } else if (currentScreen.equals("inputBayesian") && tertiaryList.getSelectedIndex() == 0) {
                // The three Theophylline help entries test only the regimen index. They rely on
                // every other drug name being caught by the drugName checks above, so their place
                // at the end of this chain matters.
                theophyllineIRHelp();
            } else if (currentScreen.equals("inputBayesian") && tertiaryList.getSelectedIndex() == 1) {
                theophyllineCRHelp();
            } else if (currentScreen.equals("inputBayesian") && tertiaryList.getSelectedIndex() == 2) {
                theophyllineIVHelp();
            } else if (currentScreen.equals("showtheoList")) {
                theoListHelp();
            } else if (currentScreen.equals("inputChiou")) {
                chiouHelp();
            } else if (currentScreen.equals("showChiouResult")) {
                chiouResultHelp();
            } else if (currentScreen.equals("showChiouConc")) {
                chiouConcHelp();
            } else if (currentScreen.equals("showChiouDose")) {
                chiouDoseHelp();
            }
        }
        // Back from the ReadMe screen always leads to SZ data input, whichever screen About was
        // pressed on.
        if (c == aboutCommand) {
            // ReadMe
            readme();
        }
        // This second exit command ends the app from any screen, closing the record store first.
        if (c == exitCommand2) {
            registration.closeStore();
            destroyApp(false);
            notifyDestroyed();
        }
        // The commands from here to zoom act regardless of currentScreen; each one opens its
        // target screen directly.
        if (c == concDrawCommand) {
            drawConc();  // Simulation
        }
        if (c == dToCCommand) {
            showDose();
        }
        if (c == cToDAltCommand) {
            inputDose();
        }
        if (c == cToDSecondCommand) {
            showChiouDose();
        }
        if (c == cToDCommand) {
            showConc();
        }
        if (c == dToCAltCommand) {
            inputCss();
        }
        if (c == calcConcCommand) {
            showChiouConc();
        }
        // Clamped at 10. For example, at level 10 Zoom In leaves it at 10 and only repaints.
        if (c == zoomInCommand) {
            drawIndex++;
            if (drawIndex > 10) {
                drawIndex = 10;
            }
            draw.setZoomLevel(drawIndex);
            draw.repaint();
        }
        // Clamped at 1, so Zoom Out at level 1 has no effect beyond the repaint.
        if (c == zoomOutCommand) {
            drawIndex--;
            if (drawIndex < 1) {
                drawIndex = 1;
            }
            draw.setZoomLevel(drawIndex);
            draw.repaint();
        }
        // Aminoglycoside Bayesian results lead to the same method list as SZ results. The other
        // drugs go to the Dose/Css choice instead.
        if ((c == methodsCommand) || (c == predictCommand)) {
            // list
            if (currentScreen.equals("showSZResult")) {
                showMethods();
            } else if (currentScreen.equals("showBayResult")
                    && drugName.equals("Aminoglycoside")) {
                showMethods();
            } else if (currentScreen.equals("showBayResult")
                    && !drugName.equals("Aminoglycoside")) {
                selectedCD();
            } else if (currentScreen.equals("showChiouResult")) {
                showChiouMethods();
            }
        }
        if (c == registerCommand) {
            // 注册键
            inputReg();
        }
        if (c == confirmCommand
                && currentScreen.equals("inputReg")) {
            //注册键
            boolean check = false;
            // check marks a blank name. It is evaluated before the key test but reported only if
            // the key is accepted.
            if (doseField.getString().equals("")) {
                check = true;
            }
            // The entered name is stored whether or not the key is accepted, and registerKey runs
            // even when the name is blank.
            registration.storedProduct = doseField.getString();
            flagA = registration.registerKey(inputD.getString());
            // A wrong serial is reported before a missing name. Only a valid key with a non-blank
            // name continues.
            if (flagA && !check) {
                checkRegister();
            } else if (!flagA) {
                popMessage("Error: ", "Serial# is Not correct! Please try again.");
            } else {
                popMessage("Error: ", "Name?");
            }
        }
        // From the expired screen, Confirm leads to registration entry.
        if (c == confirmCommand && currentScreen.equals("displayExpired")) {
            //注册键
            inputReg();
        }
        // Calc acts only on the Chiou input screen.
        if (c == calcAltCommand && currentScreen.equals("inputChiou")) {
            boolean check = true;
            // Each field is checked in turn, and only the first failing rule shows a message. A
            // field fails when it is blank or contains '-', then on its own zero or range test.
            if (chiouHeightField.getString().equals("")) {
                popMessage("Error Message", "No Ht?");
                check = false;
            } else if (chiouHeightField.getString().indexOf("-") > -1
                    || FixedMath.parse(chiouHeightField.getString()) <= FixedMath.parse("40")) {
                popMessage("Error Message", "Ht should be > 40.");
                check = false;
            } else if (FixedMath.parse(chiouHeightField.getString()) >= FixedMath.parse("210")) {
                popMessage("Error Message", "Ht should be < 210.");
                check = false;
            } else if (chiouBodyWeightField.getString().equals("")) {
                popMessage("Error Message", "No Bw?");
                check = false;
            } else if (chiouBodyWeightField.getString().indexOf("-") > -1
                    || chiouBodyWeightField.getString().equals("0")) {
                popMessage("Error Message", "Bw should be > 0.");
                check = false;
            } else if (FixedMath.parse(chiouBodyWeightField.getString()) >= FixedMath.parse("200")) {
                popMessage("Error Message", "Bw should be < 200.");
                check = false;
            } else if (chiouDoseRateField.getString().equals("")) {
                popMessage("Error Message", "No Ro?");
                check = false;
            } else if (chiouDoseRateField.getString().indexOf("-") > -1
                    || chiouDoseRateField.getString().equals("0")) {
                popMessage("Error Message", "Ro should be > 0.");
                check = false;
            } else if (chiouFirstTimeField.getString().equals("")) {
                popMessage("Error Message", "No T1?");
                check = false;
            } else if (chiouFirstTimeField.getString().indexOf("-") > -1
                    || FixedMath.parse(chiouFirstTimeField.getString()) < FixedMath.parse("0")) {
                popMessage("Error Message", "T1 should be = or > 0.");
                check = false;
            } else if (c1Field.getString().equals("")) {
                popMessage("Error Message", "No C1?");
                check = false;
            } else if (c1Field.getString().indexOf("-") > -1
                    || c1Field.getString().equals("0")) {
                popMessage("Error Message", "C1 should be > 0.");
                check = false;
            } else if (chiouSecondTimeField.getString().equals("")) {
                popMessage("Error Message", "No T2?");
                check = false;
            } else if (chiouSecondTimeField.getString().indexOf("-") > -1
                    || chiouSecondTimeField.getString().equals("0")) {
                popMessage("Error Message", "T2 should be > 0.");
                check = false;
            } else if (c2Field.getString().equals("")) {
                popMessage("Error Message", "No C2?");
                check = false;
            } else if (c2Field.getString().indexOf("-") > -1
                    || c2Field.getString().equals("0")) {
                popMessage("Error Message", "C2 should be > 0.");
                check = false;
            } else if (FixedMath.subtract(FixedMath.parse(chiouSecondTimeField.getString()),
                    FixedMath.parse(chiouFirstTimeField.getString())) < FixedMath.parse("4")) {
                popMessage("Error Message", "(T2-T1) should be = or > 4.");
                check = false;
            }
            if (check) {
                // All nine inputs are copied before computeParameters, which works from the values
                // set here.
                chiou.drugForm = drugFormGroup.getString(drugFormGroup.getSelectedIndex());
                chiou.sex = choiceGroup1.getString(choiceGroup1.getSelectedIndex());
                chiou.setHeight(chiouHeightField.getString());
                chiou.setWeight(chiouBodyWeightField.getString());
                chiou.setBaseRate(chiouDoseRateField.getString());
                chiou.setRateFactor(chiouFirstTimeField.getString());
                chiou.setSerumCreatinine(c1Field.getString());
                chiou.setProteinLevel(chiouSecondTimeField.getString());
                chiou.setSecondaryLevel(c2Field.getString());
                // calculate all parameters
                chiou.computeParameters();
                showChiouResult();
            }
        }
        if (c == okCommand) {
            log("calculate");

            if (currentScreen.equals("showConc")) {
                // Check Values for Cp(Css) to Dose
                boolean check = true;
                // One popup per attempt. The first failing rule wins, and nothing is sent to cal
                // until every rule passes.
                if (cpField.getString().equals("")) {
                    popMessage("Error Message", "No Cp?");
                    check = false;
                } else if (cpField.getString().indexOf("-") > -1
                        || cpField.getString().equals("0")) {
                    popMessage("Error Message", "Cp should be > 0.");
                    check = false;
                } else if (ctField.getString().equals("")) {
                    popMessage("Error Message", "No Ct?");
                    check = false;
                } else if (ctField.getString().indexOf("-") > -1
                        || ctField.getString().equals("0")) {
                    popMessage("Error Message", "Ct should be > 0.");
                    check = false;
                } else if (FixedMath.parse(cpField.getString())
                        <= FixedMath.parse(ctField.getString())) {
                    popMessage("Error Message", "Cp should be > Ct.");
                    check = false;
                }
                if (check) {
                    cal.setCdp(cpField.getString());
                    cal.setCdt(ctField.getString());
                    // calculate D given C
                    cal.computeDosing();
                    showConcResult();
                }
            } else if (currentScreen.equals("showDose")) {
                // Check Values for Cp(Dose) to Css
                boolean check = true;
                if (doseField.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (doseField.getString().indexOf("-") > -1
                        || doseField.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(doseField.getString()) >= FixedMath.parse("2000")) {
                    popMessage("Error Message", "Dose should be < 2000.");
                    check = false;
                } else if (inputD.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (inputD.getString().indexOf("-") > -1
                        || inputD.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (inputE.getString().equals("")) {
                    popMessage("Error Message", "No Tin?");
                    check = false;
                } else if (inputE.getString().indexOf("-") > -1
                        || inputE.getString().equals("0")) {
                    popMessage("Error Message", "Tin should > 0");
                    check = false;
                } else if (FixedMath.parse(inputE.getString()) > FixedMath.parse("2")) {
                    popMessage("Error Message", "Tin should be = or < 2.");
                    check = false;
                } else if (FixedMath.parse(inputD.getString())
                        <= FixedMath.parse(inputE.getString())) {
                    popMessage("Error Message", "Tau should be > Tin.");
                    check = false;
                }
                if (check) {
                    cal.setKo(doseField.getString());
                    cal.setCpBeta(inputD.getString());
                    cal.setInfusionTimeRaw(inputE.getString());
                    // calculate C given D
                    cal.computeCnp();
                    showDoseResult();
                }
            } else if (currentScreen.equals("showChiouConc")) {
                // Check Values for Cp(Css) to Dose
                boolean check = true;
                if (cssDayField.getString().equals("")) {
                    popMessage("Error Message", "No Css(d)?");
                    check = false;
                } else if (cssDayField.getString().indexOf("-") > -1
                        || FixedMath.parse(cssDayField.getString()) <= FixedMath.parse("0")) {
                    popMessage("Error Message", "Css(d) should be > 0.");
                    check = false;
                }
                if (check) {
                    chiou.setMaintenanceRate(cssDayField.getString());
                    // calculate loading dose
                    chiou.computeLoadingDose();
                    showChiouConcResult();
                }
            } else if (currentScreen.equals("showChiouDose")) {
                // Check Values for Cp(Dose) to Css
                boolean check = true;
                if (roField.getString().equals("")) {
                    popMessage("Error Message", "No Ro?");
                    check = false;
                } else if (roField.getString().indexOf("-") > -1
                        || FixedMath.parse(roField.getString()) <= FixedMath.parse("0")) {
                    popMessage("Error Message", "Ro should be > 0.");
                    check = false;
                }
                if (check) {
                    chiou.setSecondaryRate(roField.getString());
                    // calculate target dose rate
                    chiou.computeTargetDose();
                    showChiouDoseResult();
                }
            } else if (currentScreen.equals("InputSZData")) {
                // SZ Data
                log("2c");
                boolean check = true;
                // Input values are cleared before validation, so this happens even when a check
                // below fails.
                clearInputValues();
                if (bodyWeightField2.getString().equals("")) {
                    popMessage("Error Message", "No Bw?");
                    check = false;
                } else if (bodyWeightField2.getString().indexOf("-") > -1
                        || bodyWeightField2.getString().equals("0")) {
                    popMessage("Error Message", "Bw should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bodyWeightField2.getString()) >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Bw should be < 200.");
                    check = false;
                } else if (doseField3.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (doseField3.getString().indexOf("-") > -1
                        || doseField3.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(doseField3.getString()) >= FixedMath.parse("2000")) {
                    popMessage("Error Message", "Dose should be < 2000.");
                    check = false;
                } else if (infusionTimeSzField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (infusionTimeSzField.getString().indexOf("-") > -1
                        || infusionTimeSzField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (tinField.getString().equals("")) {
                    popMessage("Error Message", "No Tin?");
                    check = false;
                } else if (tinField.getString().indexOf("-") > -1
                        || tinField.getString().equals("0")) {
                    popMessage("Error Message", "Tin should be > 0.");
                    check = false;
                } else if (FixedMath.parse(tinField.getString()) > FixedMath.parse("2")) {
                    popMessage("Error Message", "Tin should be = or < 2.");
                    check = false;
                } else if (peakConcField.getString().equals("")) {
                    popMessage("Error Message", "No Tp?");
                    check = false;
                } else if (peakConcField.getString().indexOf("-") > -1) {
                    popMessage("Error Message", "Tp should be = or > 0.");
                    check = false;
                } else if (cpField2.getString().equals("")) {
                    popMessage("Error Message", "No Cp?");
                    check = false;
                } else if (cpField2.getString().indexOf("-") > -1
                        || cpField2.getString().equals("0")) {
                    popMessage("Error Message", "Cp should be > 0.");
                    check = false;
                } else if (szTtField.getString().equals("")) {
                    popMessage("Error Message", "No Tt?");
                    check = false;
                } else if (szTtField.getString().indexOf("-") > -1
                        || szTtField.getString().equals("0")) {
                    popMessage("Error Message", "Tt should be > 0.");
                    check = false;
                } else if (ctField2.getString().equals("")) {
                    popMessage("Error Message", "No Ct?");
                    check = false;
                } else if (ctField2.getString().indexOf("-") > -1
                        || ctField2.getString().equals("0")) {
                    popMessage("Error Message", "Ct should be > 0.");
                    check = false;
                } else if (FixedMath.parse(cpField2.getString())
                        <= FixedMath.parse(ctField2.getString())) {
                    popMessage("Error Message", "Cp should be > Ct.");
                    check = false;
                } else if (FixedMath.parse(szTtField.getString())
                        <= FixedMath.parse(peakConcField.getString())) {
                    popMessage("Error Message", "Tt should be > Tp.");
                    check = false;
                } else if (FixedMath.parse(infusionTimeSzField.getString())
                        <= FixedMath.parse(tinField.getString())) {
                    popMessage("Error Message", "Tau should be > Tin.");
                    check = false;
                } else if (FixedMath.parse(szTtField.getString())
                        > FixedMath.subtract(FixedMath.parse(infusionTimeSzField.getString()),
                        FixedMath.parse(tinField.getString()))) {
                    popMessage("Error Message", "Tt should be = or < (Tau-Tin).");
                    check = false;
                }
                if (check) {
                    log("SZ-else");
                    // set parameters
                    cal.setKo(doseField3.getString());
                    cal.setFraction(bodyWeightField2.getString());
                    cal.setTau(infusionTimeSzField.getString());
                    cal.setInfusionTime(tinField.getString());
                    cal.setVolumeAndClearance(peakConcField.getString(),
                            szTtField.getString());
                    cal.setDosingRate(cpField2.getString());
                    cal.setIntervalTime(ctField2.getString());
                    // calculate K(Kel)
                    cal.computeKel();
                    // currentIndex counts successful calculations since the last return to the
                    // main menu, where it is reset to 0.
                    currentIndex += 1;
                    System.out.println("visble=" + currentIndex);
                    showSZResult();
                    // The index-4 peak and trough are copied into cal only after showSZResult has
                    // run. Moving these two lines above that call changes what cal holds while the
                    // result screen is being built.
                    cal.setCnp(cal.getCpo(4));
                    cal.setCnpSecond(cal.getCto(4));
                }
                log("SZ-end");
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Digoxin")) {
                // Bayesian Method - Digoxin
                boolean check = true;
                clearInputValues();
                if (ageField.getString().equals("")) {
                    popMessage("Error Message", "No Age?");
                    check = false;
                } else if (ageField.getString().indexOf("-") > -1
                        || ageField.getString().equals("0")) {
                    popMessage("Error Message", "Age should be > 0.");
                    check = false;
                } else if (FixedMath.parse(ageField.getString()) >= FixedMath.parse("120")) {
                    popMessage("Error Message", "Age should be < 120.");
                    check = false;
                } else if (bodyWeightField.getString().equals("")) {
                    popMessage("Error Message", "No Bw?");
                    check = false;
                } else if (bodyWeightField.getString().indexOf("-") > -1
                        || bodyWeightField.getString().equals("0")) {
                    popMessage("Error Message", "Bw should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bodyWeightField.getString())
                        >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Bw should br < 200.");
                    check = false;
                } else if (dosingIntervalField.getString().equals("")) {
                    popMessage("Error Message", "No Scr?");
                    check = false;
                } else if (dosingIntervalField.getString().indexOf("-") > -1
                        || dosingIntervalField.getString().equals("0")) {
                    popMessage("Error Message", "Scr should be > 0.");
                    check = false;
                } else if (FixedMath.parse(dosingIntervalField.getString()) >= FixedMath.parse("30")) {
                    popMessage("Error Message", "Scr should be < 30.");
                    check = false;
                } else if (doseField2.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (doseField2.getString().indexOf("-") > -1
                        || doseField2.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(doseField2.getString()) >= FixedMath.parse("1")) {
                    popMessage("Error Message", "Dose should be < 1.");
                    check = false;
                } else if (tauField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (tauField.getString().indexOf("-") > -1
                        || tauField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (concField.getString().equals("")) {
                    popMessage("Error Message", "No Css?");
                    check = false;
                } else if (concField.getString().indexOf("-") > -1 ||
                        concField.getString().equals("0")) {
                    popMessage("Error Message", "Css should be > 0.");
                    check = false;
                } else if (FixedMath.parse(concField.getString())
                        >= FixedMath.parse("5")) {
                    popMessage("Error Message", "Css should be < 5 mEq/L.");
                    check = false;
                }
                if (check) {
                    log("Bay-input");
                    bayesian.setAge(ageField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setSerumCreatinine(dosingIntervalField.getString());
                    bayesian.setDose(doseField2.getString());
                    bayesian.setRateConstant(tauField.getString());
                    bayesian.setConcentration(concField.getString());
                    // The sex choice selects maleFactor for Male and femaleFactor for anything
                    // else. For Digoxin these are "1" and "0.88".
                    bayesian.setPatientFactor(choiceGroup1.getString(
                            choiceGroup1.getSelectedIndex()) == "Male"
                            ? maleFactor : femaleFactor);
                    // prepare runs only after every input is set. The result screen is shown after
                    // it.
                    bayesian.prepare();
                    currentIndex += 1;
                    System.out.println("visble=" + currentIndex);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Phenytoin")) {
                // Bayesian Method - Phenytoin
                boolean check = true;
                clearInputValues();
                if (bodyWeightField.getString().equals("")) {
                    popMessage("Error Message", "No Bw?");
                    check = false;
                } else if (bodyWeightField.getString().indexOf("-") > -1
                        || bodyWeightField.getString().equals("0")) {
                    popMessage("Error Message", "Bw should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bodyWeightField.getString()) >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Bw should be < 200.");
                    check = false;
                } else if (doseField2.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (doseField2.getString().indexOf("-") > -1
                        || doseField2.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(doseField2.getString()) >= FixedMath.parse("600")) {
                    // Phenytoin dose must be above 0 and below 600.
                    popMessage("Error Message", "Dose should be < 600.");
                    check = false;
                } else if (tauField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (tauField.getString().indexOf("-") > -1
                        || tauField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (concField.getString().equals("")) {
                    popMessage("Error Message", "No Css?");
                    check = false;
                } else if (concField.getString().indexOf("-") > -1 ||
                        concField.getString().equals("0")) {
                    popMessage("Error Message", "Css should be > 0.");
                    check = false;
                } else if (FixedMath.parse(concField.getString())
                        >= FixedMath.parse("100")) {
                    popMessage("Error Message", "Css should be < 100.");
                    check = false;
                }
                if (check) {
                    log("Bay-input");
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setDose(doseField2.getString());
                    bayesian.setRateConstant(tauField.getString());
                    bayesian.setConcentration(concField.getString());
                    bayesian.prepare();
                    currentIndex += 1;
                    System.out.println("visble=" + currentIndex);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Carbamazepine")) {
                // Bayesian Method - Carbamazepine
                boolean check = true;
                clearInputValues();
                if (ageField.getString().equals("")) {
                    popMessage("Error Message", "No Age?");
                    check = false;
                } else if (ageField.getString().indexOf("-") > -1
                        || ageField.getString().equals("0")) {
                    popMessage("Error Message", "Age should be > 0.");
                    check = false;
                } else if (FixedMath.parse(ageField.getString()) >= FixedMath.parse("120")) {
                    popMessage("Error Message", "Age should be < 120.");
                    check = false;
                } else if (bodyWeightField.getString().equals("")) {
                    popMessage("Error Message", "No Bw?");
                    check = false;
                } else if (bodyWeightField.getString().indexOf("-") > -1
                        || bodyWeightField.getString().equals("0")) {
                    popMessage("Error Message", "Bw should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bodyWeightField.getString())
                        >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Bw should be < 200.");
                    check = false;
                } else if (doseField2.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (doseField2.getString().indexOf("-") > -1
                        || doseField2.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(doseField2.getString()) >= FixedMath.parse("800")) {
                    popMessage("Error Message", "Dose should be < 800.");
                    check = false;
                } else if (tauField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (tauField.getString().indexOf("-") > -1
                        || tauField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (sampleTimeField.getString().equals("")) {
                    popMessage("Error Message", "No Ts?");
                    check = false;
                } else if (sampleTimeField.getString().indexOf("-") > -1
                        || sampleTimeField.getString().equals("0")) {
                    popMessage("Error Message", "Ts should be > 0.");
                    check = false;
                } else if (FixedMath.parse(sampleTimeField.getString()) >= FixedMath.parse("30")) {
                    popMessage("Error Message", "Ts should be < 30.");
                    check = false;
                } else if (concField.getString().equals("")) {
                    popMessage("Error Message", "No Cs?");
                    check = false;
                } else if (concField.getString().indexOf("-") > -1 ||
                        concField.getString().equals("0")) {
                    popMessage("Error Message", "Cs should be > 0.");
                    check = false;
                } else if (FixedMath.parse(concField.getString())
                        >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Cs should be < 200.");
                    check = false;
                }
                if (check) {
                    log("Bay-input");
                    bayesian.setAge(ageField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setDose(doseField2.getString());
                    bayesian.setRateConstant(tauField.getString());
                    bayesian.setSampleTime(sampleTimeField.getString());
                    bayesian.setConcentration(concField.getString());
                    // A Yes answer sends errorText ("1") and any other answer sends noCode ("0"),
                    // for each of the three comedication groups.
                    bayesian.setFirstComedication(choiceGroup2.getString(choiceGroup2.getSelectedIndex()) == "Yes" ?
                            errorText : noCode);
                    bayesian.setSecondComedication(choiceGroup3.getString(choiceGroup3.getSelectedIndex()) == "Yes" ?
                            errorText : noCode);
                    bayesian.setThirdComedication(choiceGroup4.getString(choiceGroup4.getSelectedIndex()) == "Yes" ?
                            errorText : noCode);
                    bayesian.prepare();
                    currentIndex += 1;
                    System.out.println("visble=" + currentIndex);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Lithium")) {
                // Bayesian Method - Lithium
                boolean check = true;
                clearInputValues();
                if (ageField.getString().equals("")) {
                    popMessage("Error Message", "No Age?");
                    check = false;
                } else if (ageField.getString().indexOf("-") > -1 ||
                        ageField.getString().equals("0")) {
                    popMessage("Error Message", "Age should be > 0.");
                    check = false;
                } else if (FixedMath.parse(ageField.getString()) >= FixedMath.parse("120")) {
                    popMessage("Error Message", "Age should be < 120.");
                    check = false;
                } else if (bodyWeightField.getString().equals("")) {
                    popMessage("Error Message", "No Bw?");
                    check = false;
                } else if (bodyWeightField.getString().indexOf("-") > -1 ||
                        bodyWeightField.getString().equals("0")) {
                    popMessage("Error Message", "Bw should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bodyWeightField.getString())
                        >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Bw should be < 200.");
                    check = false;
                } else if (dosingIntervalField.getString().equals("")) {
                    popMessage("Error Message", "No Scr?");
                    check = false;
                } else if (dosingIntervalField.getString().indexOf("-") > -1
                        || dosingIntervalField.getString().equals("0")) {
                    popMessage("Error Message", "Scr should be > 0.");
                    check = false;
                } else if (FixedMath.parse(dosingIntervalField.getString()) >= FixedMath.parse("30")) {
                    popMessage("Error Message", "Scr should be < 30.");
                    check = false;
                } else if (doseField2.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (doseField2.getString().indexOf("-") > -1
                        || doseField2.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(doseField2.getString()) >= FixedMath.parse("1000")) {
                    popMessage("Error Message", "Dose should be < 1000.");
                    check = false;
                } else if (tauField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (tauField.getString().indexOf("-") > -1
                        || tauField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (concField.getString().equals("")) {
                    popMessage("Error Message", "No Css?");
                    check = false;
                } else if (concField.getString().indexOf("-") > -1 ||
                        concField.getString().equals("0")) {
                    popMessage("Error Message", "Css should be > 0.");
                    check = false;
                } else if (FixedMath.parse(concField.getString())
                        >= FixedMath.parse("5")) {
                    popMessage("Error Message", "Css should be < 5.");
                    check = false;
                }
                if (check) {
                    log("Bay-input");
                    bayesian.setAge(ageField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setSerumCreatinine(dosingIntervalField.getString());
                    bayesian.setDose(doseField2.getString());
                    bayesian.setRateConstant(tauField.getString());
                    bayesian.setConcentration(concField.getString());
                    bayesian.prepare();
                    currentIndex += 1;
                    System.out.println("visble=" + currentIndex);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Warfarin")) {
                // Bayesian Method - Warfarin
                boolean check = true;
                clearInputValues();
                // For Warfarin, INR is checked before dose and tau, and no age, weight or
                // creatinine is read.
                if (concField.getString().equals("")) {
                    popMessage("Error Message", "No INR?");
                    check = false;
                } else if (concField.getString().indexOf("-") > -1 ||
                        concField.getString().equals("0")) {
                    popMessage("Error Message", "INR should be > 0.");
                    check = false;
                } else if (FixedMath.parse(concField.getString())
                        >= FixedMath.parse("10")) {
                    popMessage("Error Message", "INR should be < 10.");
                    check = false;
                } else if (doseField2.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (doseField2.getString().indexOf("-") > -1
                        || FixedMath.parse(doseField2.getString())
                        < FixedMath.parse("1")) {
                    popMessage("Error Message", "Dose should be = or > 1.");
                    check = false;
                } else if (FixedMath.parse(doseField2.getString())
                        >= FixedMath.parse("10")) {
                    popMessage("Error Message", "Dose should be < 10.");
                    check = false;
                } else if (tauField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (tauField.getString().indexOf("-") > -1
                        || tauField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                }
                if (check) {
                    log("Bay-input");
                    // there is no age data
                    bayesian.setDose(doseField2.getString());
                    bayesian.setRateConstant(tauField.getString());
                    bayesian.setConcentration(concField.getString());
                    bayesian.prepare();
                    currentIndex += 1;
                    System.out.println("visble=" + currentIndex);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Aminoglycoside")) {
                // Bayesian Method - Aminoglycoside
                boolean check = true;
                clearInputValues();
                if (ageField.getString().equals("")) {
                    popMessage("Error Message", "No Age?");
                    check = false;
                } else if (ageField.getString().indexOf("-") > -1
                        || ageField.getString().equals("0")) {
                    popMessage("Error Message", "Age should be > 0.");
                    check = false;
                } else if (FixedMath.parse(ageField.getString()) >= FixedMath.parse("120")) {
                    popMessage("Error Message", "Age should be < 120.");
                    check = false;
                } else if (bodyWeightField.getString().equals("")) {
                    popMessage("Error Message", "No Bw?");
                    check = false;
                } else if (bodyWeightField.getString().indexOf("-") > -1
                        || bodyWeightField.getString().equals("0")) {
                    popMessage("Error Message", "Bw should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bodyWeightField.getString())
                        >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Bw should be < 200.");
                    check = false;
                } else if (heightField.getString().equals("")) {
                    popMessage("Error Message", "No Ht?");
                    check = false;
                } else if (heightField.getString().indexOf("-") > -1
                        || FixedMath.parse(heightField.getString())
                        <= FixedMath.parse("40")) {
                    popMessage("Error Message", "Ht should be > 40.");
                    check = false;
                } else if (FixedMath.parse(heightField.getString())
                        >= FixedMath.parse("210")) {
                    popMessage("Error Message", "Ht should be < 210.");
                    check = false;
                } else if (dosingIntervalField.getString().equals("")) {
                    popMessage("Error Message", "No Scr?");
                    check = false;
                } else if (dosingIntervalField.getString().indexOf("-") > -1
                        || dosingIntervalField.getString().equals("0")) {
                    popMessage("Error Message", "Scr should be > 0.");
                    check = false;
                } else if (FixedMath.parse(dosingIntervalField.getString()) >= FixedMath.parse("30")) {
                    popMessage("Error Message", "Scr should be < 30.");
                    check = false;
                } else if (doseField2.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (doseField2.getString().indexOf("-") > -1
                        || doseField2.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(doseField2.getString()) >= FixedMath.parse("2000")) {
                    popMessage("Error Message", "Dose should be < 2000.");
                    check = false;
                } else if (tauField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (tauField.getString().indexOf("-") > -1
                        || tauField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (tinField.getString().equals("")) {
                    popMessage("Error Message", "No Tin?");
                    check = false;
                } else if (tinField.getString().indexOf("-") > -1
                        || tinField.getString().equals("0")) {
                    popMessage("Error Message", "Tin should be > 0.");
                    check = false;
                } else if (FixedMath.parse(tinField.getString()) > FixedMath.parse("2")) {
                    popMessage("Error Message", "Tin should be = or < 2.");
                    check = false;
                } else if (sampleTimeField.getString().equals("")) {
                    popMessage("Error Message", "No Ts?");
                    check = false;
                } else if (sampleTimeField.getString().indexOf("-") > -1) {
                    popMessage("Error Message", "Ts should be = or > 0.");
                    check = false;
                } else if (FixedMath.parse(sampleTimeField.getString())
                        > FixedMath.subtract(FixedMath.parse(tauField.getString()),
                        FixedMath.parse(tinField.getString()))) {
                    popMessage("Error Message", "Ts should be = or < (Tau - Tin).");
                    check = false;
                } else if (concField.getString().equals("")) {
                    popMessage("Error Message", "No Cs?");
                    check = false;
                } else if (concField.getString().indexOf("-") > -1 ||
                        concField.getString().equals("0")) {
                    popMessage("Error Message", "Cs should be > 0.");
                    check = false;
                } else if (FixedMath.parse(concField.getString())
                        >= FixedMath.parse("100")) {
                    popMessage("Error Message", "Cs should be < 100.");
                    check = false;
                }
                if (check) {
                    log("Bay-input");
                    // A new design object is built on every submit, so each run starts from a
                    // fresh instance. Vancomycin gets its own class. Amikacin, Gentamicin and
                    // Tobramycin share AminoglycosideDesign and differ only in bayDrugName.
                    if (bayDrugName.equals("Vancomycin")) {
                        bayesian = new VancomycinDesign();
                    } else {
                        bayesian = new AminoglycosideDesign();
                    }
                    bayesian.setAge(ageField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    // Body weight is also handed to cal, not only to bayesian, so cal holds the
                    // weight from the last Bayesian submit.
                    cal.setFraction(bodyWeightField.getString());
                    bayesian.setHeight(heightField.getString());
                    bayesian.setSerumCreatinine(dosingIntervalField.getString());
                    bayesian.setDose(doseField2.getString());
                    bayesian.setRateConstant(tauField.getString());
                    bayesian.setConcentration(concField.getString());
                    // The raw sex choice string is passed here, not a numeric factor.
                    bayesian.setPatientFactor(choiceGroup1.getString(
                            choiceGroup1.getSelectedIndex()));
                    bayesian.setSampleTime(sampleTimeField.getString());
                    bayesian.setInfusionTime(tinField.getString());
                    bayesian.prepare();
                    currentIndex += 1;
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Cyclosporin-A")) {
                // Bayesian Method - Cyclosporin-A
                boolean check = true;
                clearInputValues();
                if (bodyWeightField.getString().equals("")) {
                    popMessage("Error Message", "No Bw?");
                    check = false;
                } else if (bodyWeightField.getString().indexOf("-") > -1
                        || bodyWeightField.getString().equals("0")) {
                    popMessage("Error Message", "Bw should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bodyWeightField.getString())
                        >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Bw should be < 200.");
                    check = false;
                } else if (doseField2.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (doseField2.getString().indexOf("-") > -1
                        || doseField2.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(doseField2.getString()) >= FixedMath.parse("2400")) {
                    popMessage("Error Message", "Dose should be < 2400.");
                    check = false;
                } else if (tauField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (tauField.getString().indexOf("-") > -1
                        || tauField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (ageField.getString().equals("")) {
                    popMessage("Error Message", "No PTD?");
                    check = false;
                } else if (ageField.getString().indexOf("-") > -1 ||
                        ageField.getString().equals("0")) {
                    popMessage("Error Message", "PTD should be > 0.");
                    check = false;
                } else if (FixedMath.parse(ageField.getString())
                        >= FixedMath.parse("3650")) {
                    popMessage("Error Message", "PTD should be < 3650.");
                    check = false;
                } else if (concField.getString().equals("")) {
                    popMessage("Error Message", "No Ct?");
                    check = false;
                } else if (concField.getString().indexOf("-") > -1 ||
                        concField.getString().equals("0")) {
                    popMessage("Error Message", "Ct should be > 0.");
                    check = false;
                } else if (FixedMath.parse(concField.getString())
                        >= FixedMath.parse("2000")) {
                    popMessage("Error Message", "Ct should be < 2000.");
                    check = false;
                }
                if (check) {
                    log("Bay-input");
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setDose(doseField2.getString());
                    bayesian.setRateConstant(tauField.getString());
                    bayesian.setAge(ageField.getString());
                    bayesian.setConcentration(concField.getString());
                    // Yes sends "0.629" and any other answer sends "1".
                    bayesian.setPatientFactor(choiceGroup1.getString(
                            choiceGroup1.getSelectedIndex()) == "Yes" ? "0.629" : "1");
                    bayesian.prepare();
                    currentIndex += 1;
                    System.out.println("visble=" + currentIndex);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && tertiaryList.getSelectedIndex() == 0) {
                // Bayesian Method - Theophylline regimen
                boolean check = true;
                // This branch and the two after it test only the regimen index in tertiaryList,
                // not drugName. They are reached for Theophylline only because every other drug
                // name is matched by an earlier branch, so a new drug branch has to go above them.
                clearInputValues();
                if (ageField.getString().equals("")) {
                    popMessage("Error Message", "No Age?");
                    check = false;
                } else if (ageField.getString().indexOf("-") > -1
                        || ageField.getString().equals("0")) {
                    popMessage("Error Message", "Age should be > 0.");
                    check = false;
                } else if (FixedMath.parse(ageField.getString()) >= FixedMath.parse("120")) {
                    popMessage("Error Message", "Age should be < 120.");
                    check = false;
                } else if (heightField.getString().equals("")) {
                    popMessage("Error Message", "No Ht?");
                    check = false;
                } else if (heightField.getString().indexOf("-") > -1
                        || FixedMath.parse(heightField.getString()) <= FixedMath.parse("40")) {
                    popMessage("Error Message", "Ht should be > 40.");
                    check = false;
                } else if (FixedMath.parse(heightField.getString()) >= FixedMath.parse("210")) {
                    popMessage("Error Message", "Ht should be < 210.");
                    check = false;
                } else if (bodyWeightField.getString().equals("")) {
                    popMessage("Error Message", "No Bw?");
                    check = false;
                } else if (bodyWeightField.getString().indexOf("-") > -1
                        || bodyWeightField.getString().equals("0")) {
                    popMessage("Error Message", "Bw should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bodyWeightField.getString())
                        >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Bw should be < 200.");
                    check = false;
                } else if (doseField2.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (doseField2.getString().indexOf("-") > -1
                        || doseField2.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (tauField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (tauField.getString().indexOf("-") > -1
                        || tauField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (sampleTimeField.getString().equals("")) {
                    popMessage("Error Message", "No Ts?");
                    check = false;
                } else if (sampleTimeField.getString().indexOf("-") > -1) {
                    popMessage("Error Message", "Ts should be = or > 0.");
                    check = false;
                } else if (concField.getString().equals("")) {
                    popMessage("Error Message", "No Cs?");
                    check = false;
                } else if (concField.getString().indexOf("-") > -1 ||
                        concField.getString().equals("0")) {
                    popMessage("Error Message", "Cs should be > 0.");
                    check = false;
                }
                if (check) {
                    log("Bay-input");
                    // Regimen index 0 builds a new AminophyllineDesign, using sample time and
                    // concentration.
                    bayesian = new AminophyllineDesign();
                    bayesian.setAdministration(administrationGroup.getString(administrationGroup.getSelectedIndex()));
                    bayesian.setPatientFactor(choiceGroup1.getString(
                            choiceGroup1.getSelectedIndex()));
                    bayesian.setAge(ageField.getString());
                    bayesian.setHeight(heightField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setDose(doseField2.getString());
                    bayesian.setRateConstant(tauField.getString());
                    bayesian.setSampleTime(sampleTimeField.getString());
                    bayesian.setConcentration(concField.getString());
                    bayesian.setCovariate(choiceGroup6.getString(
                            choiceGroup6.getSelectedIndex()));
                    bayesian.setChfStatus(chfChoice.getString(
                            chfChoice.getSelectedIndex()));
                    bayesian.prepare();
                    currentIndex += 1;
                    System.out.println("visble=" + currentIndex);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && tertiaryList.getSelectedIndex() == 1) {
                // Bayesian Method - Theophylline Regimen2
                boolean check = true;
                // Regimen index 1 has no sample time. Its concentration is validated as Css.
                clearInputValues();
                if (ageField.getString().equals("")) {
                    popMessage("Error Message", "No Age?");
                    check = false;
                } else if (ageField.getString().indexOf("-") > -1 ||
                        ageField.getString().equals("0")) {
                    popMessage("Error Message", "Age should be > 0.");
                    check = false;
                } else if (FixedMath.parse(ageField.getString()) >= FixedMath.parse("120")) {
                    popMessage("Error Message", "Age should be < 120.");
                    check = false;
                } else if (heightField.getString().equals("")) {
                    popMessage("Error Message", "No Ht?");
                    check = false;
                } else if (heightField.getString().indexOf("-") > -1
                        || FixedMath.parse(heightField.getString()) <= FixedMath.parse("40")) {
                    popMessage("Error Message", "Ht should be > 40.");
                    check = false;
                } else if (FixedMath.parse(heightField.getString()) >= FixedMath.parse("210")) {
                    popMessage("Error Message", "Ht should be < 210.");
                    check = false;
                } else if (bodyWeightField.getString().equals("")) {
                    popMessage("Error Message", "No Bw?");
                    check = false;
                } else if (bodyWeightField.getString().indexOf("-") > -1
                        || bodyWeightField.getString().equals("0")) {
                    popMessage("Error Message", "Bw should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bodyWeightField.getString())
                        >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Bw should be < 200.");
                    check = false;
                } else if (doseField2.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (doseField2.getString().indexOf("-") > -1
                        || doseField2.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (tauField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (tauField.getString().indexOf("-") > -1
                        || tauField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (concField.getString().equals("")) {
                    popMessage("Error Message", "No Css?");
                    check = false;
                } else if (concField.getString().indexOf("-") > -1 ||
                        concField.getString().equals("0")) {
                    popMessage("Error Message", "Css should be > 0.");
                    check = false;
                }
                if (check) {
                    log("Bay-input");
                    // Regimen index 1 builds a new AminophyllineDoseCalc, with no sample time set.
                    bayesian = new AminophyllineDoseCalc();
                    bayesian.setAdministration(administrationGroup.getString(administrationGroup.getSelectedIndex()));
                    bayesian.setPatientFactor(choiceGroup1.getString(
                            choiceGroup1.getSelectedIndex()));
                    bayesian.setAge(ageField.getString());
                    bayesian.setHeight(heightField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setDose(doseField2.getString());
                    bayesian.setRateConstant(tauField.getString());
                    bayesian.setConcentration(concField.getString());
                    bayesian.setCovariate(choiceGroup6.getString(
                            choiceGroup6.getSelectedIndex()));
                    bayesian.setChfStatus(chfChoice.getString(
                            chfChoice.getSelectedIndex()));
                    bayesian.prepare();
                    currentIndex += 1;
                    System.out.println("visble=" + currentIndex);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && tertiaryList.getSelectedIndex() == 2) {
                // Bayesian Method - Theophylline Regimen3
                boolean check = true;
                // Regimen index 2 uses a loading dose and infusion time instead of tau, and reads
                // the dose field as Ro. Tin has only the > 0 check here.
                clearInputValues();
                if (ageField.getString().equals("")) {
                    popMessage("Error Message", "No Age?");
                    check = false;
                } else if (ageField.getString().indexOf("-") > -1 ||
                        ageField.getString().equals("0")) {
                    popMessage("Error Message", "Age should be > 0.");
                    check = false;
                } else if (FixedMath.parse(ageField.getString()) >= FixedMath.parse("120")) {
                    popMessage("Error Message", "Age should be < 120.");
                    check = false;
                } else if (heightField.getString().equals("")) {
                    popMessage("Error Message", "No Ht?");
                    check = false;
                } else if (heightField.getString().indexOf("-") > -1
                        || FixedMath.parse(heightField.getString()) <= FixedMath.parse("40")) {
                    popMessage("Error Message", "Ht should be > 40.");
                    check = false;
                } else if (FixedMath.parse(heightField.getString()) >= FixedMath.parse("210")) {
                    popMessage("Error Message", "Ht should be < 210.");
                    check = false;
                } else if (bodyWeightField.getString().equals("")) {
                    popMessage("Error Message", "No Bw?");
                    check = false;
                } else if (bodyWeightField.getString().indexOf("-") > -1
                        || bodyWeightField.getString().equals("0")) {
                    popMessage("Error Message", "Bw should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bodyWeightField.getString())
                        >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Bw should be < 200.");
                    check = false;
                } else if (loadingDoseField.getString().equals("")) {
                    popMessage("Error Message", "No LD?");
                    check = false;
                } else if (loadingDoseField.getString().indexOf("-") > -1
                        || loadingDoseField.getString().equals("0")) {
                    popMessage("Error Message", "LD should be > 0.");
                    check = false;
                } else if (tinField.getString().equals("")) {
                    popMessage("Error Message", "No Tin?");
                    check = false;
                } else if (tinField.getString().indexOf("-") > -1
                        || tinField.getString().equals("0")) {
                    popMessage("Error Message", "Tin should be > 0.");
                    check = false;
                } else if (doseField2.getString().equals("")) {
                    popMessage("Error Message", "No Ro?");
                    check = false;
                } else if (doseField2.getString().indexOf("-") > -1
                        || doseField2.getString().equals("0")) {
                    popMessage("Error Message", "Ro should be > 0.");
                    check = false;
                } else if (sampleTimeField.getString().equals("")) {
                    popMessage("Error Message", "No Ts?");
                    check = false;
                } else if (sampleTimeField.getString().indexOf("-") > -1) {
                    popMessage("Error Message", "Ts should be = or > 0.");
                    check = false;
                } else if (concField.getString().equals("")) {
                    popMessage("Error Message", "No Cs?");
                    check = false;
                } else if (concField.getString().indexOf("-") > -1 ||
                        concField.getString().equals("0")) {
                    popMessage("Error Message", "Cs should be > 0.");
                    check = false;
                }
                if (check) {
                    log("Bay-input");
                    // Regimen index 2 builds a new FosphenytoinDesign. Its drug form comes from
                    // drugFormGroup, which is shared with the Chiou screen.
                    bayesian = new FosphenytoinDesign();
                    bayesian.setDrugForm(drugFormGroup.getString(drugFormGroup.getSelectedIndex()));
                    bayesian.setPatientFactor(choiceGroup1.getString(
                            choiceGroup1.getSelectedIndex()));
                    bayesian.setAge(ageField.getString());
                    bayesian.setHeight(heightField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setLoadingDose(loadingDoseField.getString());
                    bayesian.setInfusionTime(tinField.getString());
                    bayesian.setDose(doseField2.getString());
                    bayesian.setSampleTime(sampleTimeField.getString());
                    bayesian.setConcentration(concField.getString());
                    bayesian.setCovariate(choiceGroup6.getString(
                            choiceGroup6.getSelectedIndex()));
                    bayesian.setChfStatus(chfChoice.getString(
                            chfChoice.getSelectedIndex()));
                    bayesian.prepare();
                    currentIndex += 1;
                    System.out.println("visble=" + currentIndex);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputDose")
                    && (drugName.equals("Digoxin")
                    || drugName.equals("Cyclosporin-A")
                    || drugName.equals("Carbamazepine")
                    || drugName.equals("Lithium")
                    || drugName.equals("Warfarin")
                    || drugName.equals("Theophylline")
                    || drugName.equals("Phenytoin"))) {
                // Output Dose
                String label = "Css";
                // The label only changes the wording of the error messages below. Css is the
                // default, and Ct, INR or Ct for Theophylline regimen 0 replace it.
                if (drugName.equals("Cyclosporin-A")
                        || drugName.equals("Carbamazepine")) {
                    label = "Ct";
                }
                if (drugName.equals("Theophylline")
                        && tertiaryList.getSelectedIndex() == 0) {
                    label = "Ct";
                }
                if (drugName.equals("Warfarin")) {
                    label = "INR";
                }
                boolean check = true;
                if (cpField.getString().equals("")) {
                    popMessage("Error Message", "No " + label + "?");
                    check = false;
                } else if (cpField.getString().indexOf("-") > -1
                        || cpField.getString().equals("0")) {
                    popMessage("Error Message", label + " should be > 0.");
                    check = false;
                } else if (ctField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (ctField.getString().indexOf("-") > -1
                        || ctField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                }
                if (check) {
                    // Target level and tau are set before stepForward, which computes from them.
                    bayesian.setTargetLevel(cpField.getString());
                    bayesian.setRateConstant(ctField.getString());
                    bayesian.stepForward();
                    outputDose();
                }
            } else if (currentScreen.equals("inputCss")
                    && (drugName.equals("Digoxin")
                    || drugName.equals("Cyclosporin-A")
                    || drugName.equals("Carbamazepine")
                    || drugName.equals("Lithium")
                    || drugName.equals("Warfarin")
                    || drugName.equals("Theophylline")
                    || drugName.equals("Phenytoin"))) {
                // Output Css
                String label = "Dose";
                // Only Theophylline regimen index 2 labels this field Ro. All other drugs call it
                // Dose.
                if (drugName.equals("Theophylline")
                        && tertiaryList.getSelectedIndex() == 2) {
                    label = "Ro";
                }
                boolean check = true;
                if (cpField.getString().equals("")) {
                    popMessage("Error Message", "No " + label + "?");
                    check = false;
                } else if (cpField.getString().indexOf("-") > -1
                        || cpField.getString().equals("0")) {
                    popMessage("Error Message", label + " should be > 0.");
                    check = false;
                } else if (ctField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (ctField.getString().indexOf("-") > -1
                        || ctField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (drugName.equals("Phenytoin")
                        && FixedMath.divide(
                        FixedMath.multiply(FixedMath.parse(cpField.getString()),
                        FixedMath.parse(ctField.getString())),
                        FixedMath.parse("24"))
                        >= FixedMath.parse(bayesian.getPredictedValue(4, 1))) {
                    // The daily rate is Cp × Ct / 24 in fixed point. For example, 300 and 24 give
                    // 300 × 24 / 24 = 300, formatted with 0 decimals. The entry is rejected once
                    // this reaches the predicted value at (4, 1).
                    popMessage("Error Message",
                            "*** The Dosing Rate ("
                            + FixedMath.format(
                            FixedMath.divide(FixedMath.multiply(
                            FixedMath.parse(cpField.getString()),
                            FixedMath.parse(ctField.getString())),
                            FixedMath.parse("24")), 0)
                            + " mg/day) has been greater than Vmax (" + bayesian.getPredictedValue(0, 1)
                            + " mg/day). You have to reduce the daily dose!");
                    check = false;
                }
                if (check) {
                    // The entered dose and tau are set before stepBackward, which computes from
                    // them.
                    bayesian.setCompartment1(cpField.getString());
                    bayesian.setRateConstant(ctField.getString());
                    bayesian.stepBackward();
                    outputCss();
                }
            }
        }
    }
}
