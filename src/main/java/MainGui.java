import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that is also the CommandListener for its own screens, so every command press on those
 * screens comes back to this object.
 */
public class MainGui extends MIDlet implements CommandListener {

    // components needed to produce the GUI
    private Display display;

    // commands in the interface
    private Command exitCommand;
    private Command tryCommand;
    private Command okCommand;
    private Command backCommand;
    private Command nextCommand;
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
    private Command registerCommand;
    private Command exitCommand2;
    private Command cToDSecondCommand;
    private Command calcConcCommand;
    private Command agreeCommand;
    private Command runCommand;
    private Command disagreeCommand;

    // main screen - list layout
    private List mainMenuList;
    private List algorithmList;
    private List tertiaryList;

    // representation of the current state of the GUI
    private String currentScreen = "";
    private int currentIndex;
    private int drawIndex;
    private int dosingInterval;
    private int graphWidth;
    private int genderIndex;
    private int ivSaltFormIndex;
    private int smokingIndex;
    private int chfIndex;
    private int irSaltFormIndex;
    private int phenytoinIndex;
    private int phenobarbitalIndex;
    private int valproateIndex;

    // other globals
    private String drugName = "";
    private String bayesDrugName = "";
    private String methodCode = "";
    private String[] inputValues;
    private String maleFactor;
    private String femaleFactor;
    private String errorText;
    private String noCode;
    private javax.microedition.lcdui.Ticker ticker;
    private LicenseManager registration;

    // objects
    public DesignOptimizer bayesian;
    public AminophyllineDosage chiou;
    public PkDoseCalc cal;
    public GraphCanvas draw;

    private boolean primaryFlag;
    private boolean secondaryFlag;
    // drug names handled by the application
    public String[] drugNames = { "Amikacin",
                                  "Carbamazepine",
                                  "Cyclosporin-A",
                                  "Digoxin",
                                  "Gentamicin",
                                  "Lithium",
                                  "Phenytoin",
                                  "Theophylline",
                                  "Tobramycin",
                                  "Vancomycin",
                                  "Warfarin" };

    // string for choice groups with gender options
    public String[] genderOptions = { "Male", "Female" };
    public String[] aminophyllineFormOptions = { "Aminophylline anhydrous",
                                                 "Aminophylline dihydrous" };
    public String[] smokingOptions = { "Yes", "No" };
    public String[] chfOptions = { "Yes", "No" };
    public String[] irSaltOptions = { "Aminophylline anhydrous",
                                      "Aminophylline dihydrous",
                                      "Oxtriphylline",
                                      "Theophylline" };
    public String[] phenytoinOptions = { "Yes", "No" };
    public String[] phenobarbitalOptions = { "Yes", "No" };
    public String[] valproateOptions = { "Yes", "No" };

    // global declarations for input forms
    public ChoiceGroup genderChoice;
    public ChoiceGroup ivSaltFormChoice;
    public ChoiceGroup smokingChoice;
    public ChoiceGroup chfChoice;
    public ChoiceGroup irSaltFormChoice;
    public ChoiceGroup phenytoinChoice;
    public ChoiceGroup phenobarbitalChoice;
    public ChoiceGroup valproateChoice;
    public TextField ageField;
    public TextField bodyWeightField;
    public TextField dosingIntervalField;
    public TextField doseField2;
    public TextField tauField;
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
    public TextField cpField;
    public TextField ctField;
    public TextField doseField;

    public TextField inputD;

    public TextField inputE;

    /**
     * Writes to standard output with a "***" marker on each side, which keeps trace lines easy to
     * pick out in emulator output.
     */
    private static void log(String message) {
        System.out.println("*** "+message+" ***");
    }

    /** 
     * Creates a new instance of MainGui 
     */
    public MainGui() {
        // drug groupings and optimization methods
        String[] aminoglycosideDrugs = { "Amikacin", "Gentamicin", "Tobramycin", "Vancomycin" };
        String[] phenytoinDrugs = { "Phenytoin" };
        String[] digoxinDrugs = { "Digoxin" };
        String[] carbamazepineDrugs = { "Carbamazepine" };
        String[] cyclosporinDrugs = { "Cyclosporin-A" };
        String[] lithiumDrugs = { "Lithium" };
        String[] warfarinDrugs = { "Warfarin" };
        String[] theophyllineDrugs = { "Theophylline" };
        String[] methodOptions = { "Sawchuk-Zaske method",
                                   "Bayesian method" };

        // show output trace information containing "MainGui" string
        log("MainGui");
        // Display.getDisplay returns the single Display tied to this MIDlet, so it can be fetched
        // once here and kept for every later screen change.
        display = Display.getDisplay(this);

        currentIndex = 0;

        // build all commands and actions used in the interface
        // commands used in the form field lists
        exitCommand = new Command("Exit", Command.STOP, 1);
        // Every command has priority 1, so the command type (STOP, BACK or SCREEN) and the device
        // decide where each one appears.
        nextCommand = new Command("Next", Command.SCREEN, 1);
        okCommand = new Command("Calc.", Command.SCREEN, 1);
        // okCommand and calcAltCommand share the label "Calc." but are separate objects, so a
        // listener comparing by reference can tell them apart. The same applies to the three
        // "C->D" and the three "D->C" commands.
        calcAltCommand = new Command("Calc.", Command.SCREEN, 1);
        predictCommand = new Command("Pred.", Command.SCREEN, 1);
        helpCommand = new Command("Help", Command.SCREEN, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        concDrawCommand = new Command("Graph", Command.SCREEN, 1);
        dToCCommand = new Command("D->C", Command.SCREEN, 1);
        cToDCommand = new Command("C->D", Command.SCREEN, 1);
        aboutCommand = new Command("About", Command.SCREEN, 1);
        zoomInCommand = new Command("ZmIn", Command.SCREEN, 1);
        zoomOutCommand = new Command("ZmOt", Command.SCREEN, 1);
        cToDAltCommand = new Command("C->D", Command.SCREEN, 1);
        dToCAltCommand = new Command("D->C", Command.SCREEN, 1);
        cToDSecondCommand = new Command("C->D", Command.SCREEN, 1);
        calcConcCommand = new Command("D->C", Command.SCREEN, 1);
        // The BACK type lets the device place this on its back key even though the label reads
        // "Next". Changing the type can move it to another soft key or menu.
        closeCommand = new Command("Next", Command.BACK, 1);
        // used on the license management screens
        registerCommand = new Command("Register", Command.SCREEN, 1);
        exitCommand2 = new Command("Register", Command.BACK, 1);
        runCommand = new Command("Run", Command.SCREEN, 1);
        new Command("Accept", Command.SCREEN, 1);
        tryCommand = new Command("Try", Command.BACK, 1);
        agreeCommand = new Command("Agree", Command.BACK, 1);
        disagreeCommand = new Command("Disagree", Command.STOP, 1);

        // start with empty input values
        inputValues = new String[10];
        for (int i = 0; i < inputValues.length; i++) {
            inputValues[i] = "";
        }// end for

        // load global values for use in calculation objects
        drawIndex = 1;
        // Each index selects an entry in the matching options array, with 0 as the first entry.
        // For example, genderIndex 0 is "Male", smokingIndex 0 is "Yes" and irSaltFormIndex 0 is
        // "Aminophylline anhydrous". Reordering an options array changes what these defaults mean.
        genderIndex = 0;
        ivSaltFormIndex = 0;
        ivSaltFormIndex = 0;
        smokingIndex = 0;
        chfIndex = 0;
        irSaltFormIndex = 0;
        phenytoinIndex = 0;
        phenobarbitalIndex = 0;
        valproateIndex = 0;

        // build computational objects
        // object to perform pharmacokinetic dose calculations
        cal = new PkDoseCalc();
        // object to perform theophylline dose calculations according to Chiou method
        chiou = new AminophyllineDosage();
    }

    // ************************* set the application screen to display *************************
    public void showMainMenu() {
        // show the main menu to the user
        log("showMainMenu");
        display.setCurrent(mainMenuList);
        // Set after setCurrent so the recorded name matches the screen that was requested.
        currentScreen = "MainMenu";
    }

}
