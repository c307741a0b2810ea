/*
 * Runs a handheld dosing calculator for eleven drugs. After a splash screen, a disclaimer and a
 * license check, it shows a drug menu, builds per-drug input forms, validates the typed text,
 * passes it to calculator objects and shows their results, prediction screens and a simulated
 * concentration graph. Every screen is a freshly built Form, List or Canvas, and all their
 * commands arrive at commandAction, which routes them by the string currentScreen that each
 * builder sets last. drugName, bayesDrugName and the theophyllineList selection choose the branch
 * in builders, validators and result screens alike. inputValues carries typed text across help
 * screens, and calculationCount decides whether a rebuilt form refills from a calculator.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that is also the CommandListener for its own screens, so every command press on those
 * screens comes back to this object.
 * <p>
 * A MIDlet that builds its own forms and handles their commands as the CommandListener. The public
 * item fields below point at the items of the most recently built form only. A branch that does
 * not build a field leaves it pointing at an item from an earlier form.
 * <p>
 * A MIDlet whose whole flow is driven by commandAction. The string currentScreen names the visible
 * screen, and each command is routed by comparing against it, so screen names used by the show
 * methods and the strings tested here have to match exactly.
 * <p>
 * Each show or input method builds a fresh screen, makes it current and then records its own name
 * in currentScreen, so currentScreen always names the last screen built here.
 * <p>
 * MIDlet that shows one help form per calculator screen and handles their commands through its own
 * commandAction.
 */
public class MainGui extends MIDlet implements CommandListener {

    // components needed to produce the GUI
    private Display display;

    // commands in the interface
    private Command exitCommand;
    private Command tryCommand;
    /**
     * Labelled "Calc." and of type SCREEN, so a press first passes through the SCREEN dispatch
     * block of commandAction and only then reaches its own block. The SCREEN block acts only on
     * list screen names, and none of the forms carrying this command uses one, so the press is
     * handled once. The okCommand block then picks its calculation purely from currentScreen and
     * the drug state.
     */
    private Command okCommand;
    /**
     * Shared by the screens built here. Its meaning comes only from the value of currentScreen
     * when it is pressed, looked up in the navigation chain at the top of commandAction, never
     * from the form it sits on. A new screen therefore needs a matching entry there, or Back lands
     * in the final branch and returns to the main menu with the inputs cleared.
     */
    private Command backCommand;
    private Command nextCommand;
    private Command methodsCommand;
    private Command aboutCommand;
    /**
     * Only the Chiou input form carries this command, and commandAction acts on it only while
     * currentScreen is inputChiou, so the Chiou validation never runs against fields from another
     * form.
     */
    private Command chiouCalcCommand;
    /**
     * Added to showConcResult and showDoseResult only. Its handler calls drawConc, which reads
     * currentScreen to choose the starting peak, so it must be pressed while one of those two
     * names is current.
     */
    private Command concDrawCommand;
    /**
     * Offered on showConcResult; it opens showDose, whose fields refill from cal, so the user can
     * move from the level-to-dose result straight into the opposite prediction.
     */
    private Command dToCCommand;
    /**
     * Offered on showDoseResult; it reopens showConc with the peak and trough defaults taken from
     * cal.
     */
    private Command cToDCommand;
    /**
     * Labelled "Pred." and added to the three result forms. commandAction reads currentScreen and
     * drugName to decide which prediction list it opens.
     */
    private Command predictCommand;
    /**
     * Added to the input and several result forms. The help block of commandAction maps the
     * current screen to one help form, and each help form's Back returns through the navigation
     * chain to the screen it covered.
     */
    private Command helpCommand;
    /**
     * Added only to the graph canvas together with zoomOutCommand. Each press moves zoomLevel by
     * one inside 1 to 10 and passes it to draw before repainting.
     */
    private Command zoomInCommand;
    private Command zoomOutCommand;
    /**
     * Placed on outputCss. Its handler reopens inputDose, which refills its two fields from
     * bayesian, so no new calculation happens until OK is pressed there.
     */
    private Command bayesCToDCommand;
    /**
     * Placed on outputDose. It reopens inputCss with the dose and tau read back from bayesian.
     */
    private Command bayesDToCCommand;
    private Command closeCommand;
    /**
     * Labelled "Accept" and added to the registration form. There, commandAction reads the name
     * from doseField and the code from inputD and passes them to registration.
     */
    private Command confirmCommand;
    /**
     * Placed on the expired screen, where its handler opens the registration form.
     */
    private Command registerCommand;
    /**
     * Labelled "Register" and of type BACK. It is added only to the trial main menu, and
     * commandAction handles it by closing the license store and ending the MIDlet.
     */
    private Command exitCommand2;
    private Command chiouCToDCommand;
    private Command chiouDToCCommand;
    /**
     * Of type BACK and added to the disclaimer. In the navigation chain it leads from "disclaimer"
     * to checkRegister.
     */
    private Command agreeCommand;
    /**
     * Of type SCREEN and added to both main menus. It goes through the same SCREEN dispatch as
     * selecting an entry, so it opens whichever drug is highlighted.
     */
    private Command runCommand;
    /**
     * Of type STOP and added to the disclaimer. The navigation chain ends the application for this
     * command whatever screen is current.
     */
    private Command disagreeCommand;

    // main screen - list layout
    private List mainMenuList;
    /**
     * Holds two different lists over time: the method choice built by showAlgorithmList and the
     * register-or-trial choice built by queryRegister. commandAction reads its selection under
     * either screen name, so the one last built is the one the current screen shows.
     */
    private List algorithmList;
    /**
     * Built only by showTheoList. Its selected index keeps steering the Theophylline input,
     * validation, result and prediction screens after the list itself is gone from view. A new
     * list selects index 0, so these screens take the IR branches until the user picks another
     * regimen.
     */
    private List theophyllineList;

    // representation of the current state of the GUI
    /**
     * Name of the screen currently shown.
     * <p>
     * Stays empty until the first screen method runs; popMessage never changes it, so it keeps
     * naming the screen behind an alert.
     * <p>
     * Holds the name of the form last shown; each screen method sets it to its own name after
     * display.setCurrent.
     * <p>
     * Name of the screen on display, set by every show method. drawConc branches on it and appends
     * "Draw" to it.
     */
    private String currentScreen = "";
    /**
     * When this is 0, each input field shows its text from inputValues. Any other value makes the
     * fields show the values returned by bayesian instead.
     * <p>
     * Incremented after each successful calculation and reset to 0 whenever the main menu is
     * shown.
     */
    private int calculationCount;
    /**
     * Graph zoom handed to each new GraphCanvas. The constructor sets 1, the aminoglycoside menu
     * entries set 3 or 10, and the zoom commands keep it between 1 and 10.
     */
    private int zoomLevel;
    /**
     * Tick step passed to GraphCanvas by drawConc. It is set only by the four aminoglycoside menu
     * entries: 5 for Amikacin and Vancomycin, and 1 for Gentamicin and Tobramycin.
     */
    private int levelTickStep;
    /**
     * Top of the level axis passed to GraphCanvas: 33 for Amikacin, 80 for Vancomycin and 12 for
     * Gentamicin and Tobramycin. Until one of those entries has run it is 0, the int default.
     */
    private int levelAxisTop;
    /**
     * This field and the seven index fields after it are each read right after their choice group
     * is built, before the user can pick, so they hold the first option's index. The calculation
     * handlers read the groups themselves.
     */
    private int genderIndex;
    private int ivSaltFormIndex;
    private int smokingIndex;
    private int chfIndex;
    private int irSaltFormIndex;
    private int phenytoinIndex;
    private int phenobarbitalIndex;
    private int valproateIndex;

    // other globals
    //For bayesian
    /**
     * Four main-menu entries share the value Aminoglycoside. Branches keyed on drugName treat them
     * alike, and bayesDrugName tells them apart.
     * <p>
     * Empty until a drug is chosen; with "" every drug branch is skipped.
     */
    private String drugName = "";
    /**
     * Set only by the four aminoglycoside entries and Cyclosporin-A. It titles the Sawchuk-Zaske
     * form and the aminoglycoside help, and on OK it decides between VancomycinDesign and
     * AminoglycosideDesign. Other drugs leave whatever value was set before.
     */
    private String bayesDrugName = "";
    /**
     * "sz" or "bayesian" from the method list, or "0" to "3" from the regimen list. Only Back from
     * the showMethods list reads it, to choose between the Sawchuk-Zaske and Bayesian result
     * screens.
     */
    private String methodCode = "";
    /**
     * Not allocated here; showChiouResult writes indices 0 to 6, so it needs at least seven slots
     * before that call.
     * <p>
     * Holds the text of the screen a help form is about to cover. It must be allocated before any
     * help method runs, and it must be long enough for the largest snapshot, which is nine slots
     * in aminoglycosideHelp. Otherwise the copy throws before the form appears.
     */
    private String[] inputValues;
    /**
     * Set with femaleFactor by the Digoxin and Cyclosporin-A menu entries. In commandAction only
     * the Digoxin OK handler passes one of them to setPatientFactor; the Cyclosporin-A handler
     * passes its own literals.
     */
    private String maleFactor;
    private String femaleFactor;
    /**
     * Set to "1" by the Carbamazepine entry, with noCode set to "0". The Carbamazepine handler is
     * the only reader.
     */
    private String yesCode;
    private String noCode;
    /**
     * Replaced by each main-menu builder and by inputReg. The List or Form it is attached to keeps
     * showing the text it was given.
     */
    private javax.microedition.lcdui.Ticker ticker;
    /**
     * Created and opened in startApp. The license screens, the confirm handler and every exit path
     * use it, so they all depend on startApp having run first.
     */
    private LicenseManager registration;

    // objects
    /**
     * The result screens read these calculators directly, so each one must be set before its
     * screen is shown.
     * <p>
     * This must be non-null before a form is built with a non-zero calculationCount, because every
     * field then reads its text from it.
     * <p>
     * Replaced per drug from the main menu. For the aminoglycosides and the Theophylline regimens
     * it is replaced again on each OK, just before the inputs are set.
     */
    public DesignOptimizer bayesian;
    /**
     * <code>AminophyllineDosage</code> 对象，氨茶碱计算
     */
    public AminophyllineDosage chiou;
    /**
     * Built once in the constructor and kept for the whole run. The Sawchuk-Zaske OK fills it,
     * showBayResult reloads it from an aminoglycoside Bayesian result, and the cal-based
     * prediction, result and graph screens all read it.
     */
    public PkDoseCalc cal;
    /**
     * Replaced by every drawConc call. The zoom commands update it and repaint it, and they are
     * added only to this canvas.
     */
    public GraphCanvas draw;

    /**
     * Result of the last registerKey call. Only the confirm handler on the registration form reads
     * it.
     */
    private boolean flagA;
    /**
     * Set true by queryRegister and tempMainTrial and false by displayExpired. Back from the
     * registration form reads it to return either to the trial menu or to the expired screen.
     */
    private boolean flagB;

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
    /**
     * inputBayesian and inputChiou write both entries before building a choice group from them, so
     * the anhydrous form is always index 0 when the group is built.
     */
    public String[] aminophyllineFormOptions = { "Aminophylline anhydrous",
                                                 "Aminophylline dihydrous" };
    /**
     * inputBayesian rewrites this to No, Yes before building its choice groups, so index 0 means
     * No on every input form. The initializer order is never shown to the user.
     */
    public String[] smokingOptions = { "Yes", "No" };
    public String[] chfOptions = { "Yes", "No" };
    /**
     * inputBayesian reorders these to Theophylline, anhydrous, dihydrous, Oxtriphylline before
     * building irSaltFormChoice. The salt names that inputCss, outputDose and outputCss print from
     * the selected index follow that rewritten order, not the order written here.
     */
    public String[] irSaltOptions = { "Aminophylline anhydrous",
                                      "Aminophylline dihydrous",
                                      "Oxtriphylline",
                                      "Theophylline" };
    /**
     * This array and the two after it are reset to No, Yes by inputBayesian before the
     * Carbamazepine branch builds its three comedication groups.
     */
    public String[] phenytoinOptions = { "Yes", "No" };
    public String[] phenobarbitalOptions = { "Yes", "No" };
    public String[] valproateOptions = { "Yes", "No" };

    // global declarations for input forms
    /* input forms */
    //ChoiceGroup
    public ChoiceGroup genderChoice;
    /**
     * Built by both inputChiou and the IV regimen of inputBayesian. The Chiou result screens and
     * the IV Bayesian screens read whichever of the two was built most recently.
     */
    public ChoiceGroup ivSaltFormChoice;
    /**
     * Built by each Theophylline regimen of inputBayesian. Its labels come from smokingOptions
     * after they are rewritten to No, Yes.
     */
    public ChoiceGroup smokingChoice;
    public ChoiceGroup chfChoice;
    // Selected theophylline salt form for oral dosing
    public ChoiceGroup irSaltFormChoice;
    /**
     * Built only by the Carbamazepine branch, with phenobarbitalChoice and valproateChoice next to
     * it.
     */
    public ChoiceGroup phenytoinChoice;
    public ChoiceGroup phenobarbitalChoice;
    public ChoiceGroup valproateChoice;
    //TextField
    // Items on screens
    public TextField ageField;
    /**
     * Rebuilt by every inputBayesian branch except Warfarin. The validators read it without
     * checking which branch built it, so it must be read only while that branch's form is current.
     */
    public TextField bodyWeightField;
    public TextField scrField;
    /**
     * The dose in most branches and the infusion rate Ro in the Theophylline IV branch, where the
     * alerts call it Ro.
     */
    public TextField bayesDoseField;
    public TextField tauField;
    /**
     * The measured level under whichever label the branch gives it: Css, Cs, Ct or INR. The
     * handlers and help methods read it the same way in every case.
     */
    public TextField concField;
    public TextField heightField;
    public TextField sampleTimeField;
    /**
     * Built only by the Theophylline IV branch, for the loading dose. It is checked and passed to
     * setLoadingDose only by the IV handler.
     */
    public TextField loadingDoseField;
    public TextField chiouHeightField;
    public TextField chiouBodyWeightField;
    public TextField chiouDoseRateField;
    public TextField chiouFirstTimeField;
    public TextField c1Field;
    public TextField chiouSecondTimeField;
    public TextField c2Field;
    public TextField szDoseField;
    public TextField szTauField;
    public TextField szTpField;
    public TextField szTtField;
    public TextField szBodyWeightField;
    /**
     * Shared by the Sawchuk-Zaske form and the aminoglycoside and IV Bayesian forms, so its text
     * belongs to whichever of them was built last.
     */
    public TextField tinField;
    public TextField szCpField;
    public TextField szCtField;
    /**
     * Rebuilt by showMethods and by selectedCD. Back from showConc or showDose redisplays whatever
     * list was built last, with its old selection, instead of building a new one.
     */
    public List predictionList;
    /**
     * Rebuilt by showChiouMethods. Its index picks the desired-Css or desired-Ro entry screen.
     */
    public List chiouMethodsList;
    /**
     * Entry for the desired Css on the Chiou prediction screen. It is checked and passed to
     * setDesiredCss.
     */
    public TextField desiredCssField;
    /**
     * Entry for the desired rate on the Chiou prediction screen. It is checked and passed to
     * setDesiredRo.
     */
    public TextField roField;
    /**
     * On showConc this holds Cp. On inputDose it is the target level.
     */
    public TextField cpField;
    /**
     * On showConc this holds Ct.
     */
    public TextField ctField;
    /**
     * The same TextField is the name entry on the registration screen and the dose entry on the
     * showDose screen, so its text carries over between those two uses.
     * <p>
     * On inputCss it is the dose (or Ro), so the error label is chosen per drug before validation.
     */
    public TextField doseField;

    /**
     * Tau on showDose and the registration code on inputReg. Each builder makes a new field, so
     * the text is not shared between the two uses.
     */
    public TextField inputD;

    /**
     * Built only by showDose. It carries the infusion time that the showDose validation caps at 2.
     */
    public TextField doseTinField;

    /**
     * Called at the start of most builders and handlers, so the console gives a readable trace of
     * the flow, for example "*** showMainMenu ***".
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
        // Display.getDisplay needs this MIDlet instance. Every screen change below goes through
        // this one Display object.
        display = Display.getDisplay(this);

        // Starting at 0 makes the first input form of each flow fill only from inputValues and
        // skip the calculator getters, which have nothing to report yet.
        calculationCount = 0;

        // build all commands and actions used in the interface
        // commands used in the form field lists
        exitCommand = new Command("Exit", Command.STOP, 1);
        nextCommand = new Command("Next", Command.SCREEN, 1);
        okCommand = new Command("Calc.", Command.SCREEN, 1);
        // okCommand and chiouCalcCommand share the label "Calc." but are separate objects, so a
        // listener comparing by reference can tell them apart. The same applies to the three
        // "C->D" and the three "D->C" commands.
        chiouCalcCommand = new Command("Calc.", Command.SCREEN, 1);
        // "Pred." on the result screens. The prediction block of commandAction decides which list
        // to open from currentScreen and drugName.
        predictCommand = new Command("Pred.", Command.SCREEN, 1);
        helpCommand = new Command("Help", Command.SCREEN, 1);
        // Back is of type BACK, so it never enters the SCREEN dispatch block. Only the navigation
        // chain acts on it.
        backCommand = new Command("Back", Command.BACK, 1);
        concDrawCommand = new Command("Graph", Command.SCREEN, 1);
        dToCCommand = new Command("D->C", Command.SCREEN, 1);
        cToDCommand = new Command("C->D", Command.SCREEN, 1);
        aboutCommand = new Command("About", Command.SCREEN, 1);
        // The zoom commands are of type SCREEN, but the SCREEN dispatch ignores them because the
        // graph's screen name always ends in "Draw", which none of its tests match.
        zoomInCommand = new Command("ZmIn", Command.SCREEN, 1);
        zoomOutCommand = new Command("ZmOt", Command.SCREEN, 1);
        bayesCToDCommand = new Command("C->D", Command.SCREEN, 1);
        bayesDToCCommand = new Command("D->C", Command.SCREEN, 1);
        chiouCToDCommand = new Command("C->D", Command.SCREEN, 1);
        chiouDToCCommand = new Command("D->C", Command.SCREEN, 1);
        closeCommand = new Command("Next", Command.BACK, 1);
        // used on the license management screens
        registerCommand = new Command("Register", Command.SCREEN, 1);
        // Same label as registerCommand but a different object and type, so commandAction tells
        // them apart by reference and runs a different handler for each.
        exitCommand2 = new Command("Register", Command.BACK, 1);
        runCommand = new Command("Run", Command.SCREEN, 1);
        // Type SCREEN, so a press passes through the SCREEN dispatch first. No dispatch branch
        // matches inputReg there, so only the confirm handler acts on it.
        confirmCommand = new Command("Accept", Command.SCREEN, 1);
        tryCommand = new Command("Try", Command.BACK, 1);
        agreeCommand = new Command("Agree", Command.BACK, 1);
        // Type STOP. It sits in the navigation set, and the test there ends the application for it
        // on any screen.
        disagreeCommand = new Command("Disagree", Command.STOP, 1);

        // start with empty input values
        inputValues = new String[10];
        for (int i = 0; i < inputValues.length; i++) {
            inputValues[i] = "";
        }// end for

        // load global values for use in calculation objects
        zoomLevel = 1;
        // The choice indices start at 0, which is also what each is set to when its group is
        // built.
        genderIndex = 0;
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
        // mainMenuList must already exist, built by tempMain or tempMainTrial. This only
        // redisplays it and does not reset calculationCount or inputValues, unlike the final
        // branch of the navigation chain.
        display.setCurrent(mainMenuList);
        currentScreen = "MainMenu";
    }


	/**
	 * Builds the data-entry form for the current drug. drugName picks the branch, and for
	 * Theophylline the theophyllineList selection picks IR, CR or IV. Each text field is filled
	 * from a fixed inputValues slot and, once a calculation has succeeded, overwritten from a
	 * bayesian getter. The OK handler later reads the same fields by name. Fields a branch does
	 * not build keep their old objects.
	 */
	public void inputBayesian(){
		log("inputBayesian:"+drugName);

        // A new Form on every call, so returning from help or a result rebuilds every item and
        // resets every choice group to its first option.
        Form f = new Form("Input data");
    	
    	// The option arrays are rewritten on every call because inputChiou and the Cyclosporin-A
    	// branch change genderOptions. This gives the groups built below a fixed order, with No or
    	// the first salt at index 0.
    	aminophyllineFormOptions[0] = "Aminophylline anhydrous";
        aminophyllineFormOptions[1] = "Aminophylline dihydrous";
        smokingOptions[0] = "No";
        smokingOptions[1] = "Yes";
        chfOptions[0] = "No";
        chfOptions[1] = "Yes";
        irSaltOptions[0] = "Theophylline";
        irSaltOptions[1] = "Aminophylline anhydrous";
        irSaltOptions[2] = "Aminophylline dihydrous";
        irSaltOptions[3] = "Oxtriphylline";
        
        phenytoinOptions[0] = "No";
        phenytoinOptions[1] = "Yes";
        phenobarbitalOptions[0] = "No";
        phenobarbitalOptions[1] = "Yes";
        valproateOptions[0] = "No";
        valproateOptions[1] = "Yes";
        
        // Cyclosporin-A reuses these options for the diltiazem question
        if(drugName.equals("Cyclosporin-A")){
            genderOptions[0] = "No";
	  		genderOptions[1] = "Yes";
        }else{
            // Every other drug gets Female at index 0 and Male at index 1, which undoes the No,
            // Yes labels left by an earlier Cyclosporin-A form.
            genderOptions[0] = "Female";
            genderOptions[1] = "Male";
            
        }
	   // Only the first branch whose drugName matches runs. A drugName of "" or "Aminoglycoside"
	   // set without bayesDrugName still builds a form, but the aminoglycoside heading then shows
	   // whatever bayesDrugName held before.
	   if(drugName.equals("Digoxin")){
		// Digoxin reads slots 0 to 5: age, weight, SCr, dose, tau and Css. SCr is held in
		// scrField here and in every other branch that asks for it.
		f.append(new StringItem("Digoxin Estimation:",""));    
	  	
	  	//Gender
	  	genderChoice = new ChoiceGroup("Gender:", ChoiceGroup.EXCLUSIVE, genderOptions, null);
       	// Read straight after construction, before the user can choose, so genderIndex becomes 0,
       	// and the setSelectedIndex call keeps the first option selected.
       	genderIndex = genderChoice.getSelectedIndex();
        genderChoice.setSelectedIndex(genderIndex, true);
        f.append(genderChoice);
        
        //Age
        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
		
	        f.append(ageField);
	        // The field is filled from inputValues first and then overwritten when calculationCount is
	        // non-zero, so the slot is read either way. TextField.setString throws
	        // IllegalArgumentException for text longer than the maximum size of 6 or not valid
	        // under DECIMAL. Every stored value and getter result must fit those limits: "72.5"
	        // fits, but "1234.56" is 7 characters and does not.
	        ageField.setString(inputValues[0]);
	        if(calculationCount!=0){
				ageField.setString(bayesian.getAge(1));		
			}

		
          // Digoxin reads the weight from slot 1. After a successful calculation the getter
          // replaces it, so the slot matters only while calculationCount is 0.
          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
		
	        f.append(bodyWeightField);
	        bodyWeightField.setString(inputValues[1]);
	        if(calculationCount!=0){
				bodyWeightField.setString(bayesian.getBodyWeight(1));		
			}	       
       //SCr
        scrField = new TextField("Scr(mg/dl):", null, 6, TextField.DECIMAL);
		
	        f.append(scrField);
	        scrField.setString(inputValues[2]);
	        if(calculationCount!=0){
				scrField.setString(bayesian.getSerumCreatinine(1));
	         }
        //Dose
        bayesDoseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
			       
	        f.append(bayesDoseField);
	        // Digoxin prefills the dose with getStartCompartment1 called with 4, while the other
	        // branches pass 1. The text returned must still fit the six-character DECIMAL limit.
	        bayesDoseField.setString(inputValues[3]);
	        if(calculationCount!=0){
				bayesDoseField.setString(bayesian.getStartCompartment1(4));
			}
            //tau
        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
		
	       
	        f.append(tauField);
	        tauField.setString(inputValues[4]);
	        if(calculationCount!=0){
				tauField.setString(bayesian.getTau(1));
			}
       
	   // Css here is labelled in ng/mL. The Digoxin validator rejects a value of 5 or more.
	   concField = new TextField("Css(ng/mL):", null, 6, TextField.DECIMAL);
			
		       
		        f.append(concField);
		        concField.setString(inputValues[5]);
		        if(calculationCount!=0){
					concField.setString(bayesian.getStartCompartment2(1));
				}

		}
		
		else if(drugName.equals("Phenytoin")){
		// Phenytoin uses four slots, 0 to 3, starting with weight, so the slot numbers differ from
		// Digoxin's. phenytoinHelp stores them in this same order.
		f.append(new StringItem("Phenytoin Estimation:",""));    

		        bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
					
				       
				        f.append(bodyWeightField);
				        bodyWeightField.setString(inputValues[0]);
				        if(calculationCount!=0){
							bodyWeightField.setString(bayesian.getBodyWeight(1));		
						}	       
				        //Dose
				        bayesDoseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
						      
					        f.append(bayesDoseField);
					        bayesDoseField.setString(inputValues[1]);
					        if(calculationCount!=0){
								bayesDoseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
						
				       
					        f.append(tauField);
					        tauField.setString(inputValues[2]);
					        if(calculationCount!=0){
								tauField.setString(bayesian.getTau(1));
							}
				       
					   // The Phenytoin level is in mg/L, and its validator rejects 100 or more.
					   concField = new TextField("Css(mg/L):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(concField);
						        concField.setString(inputValues[3]);
						        if(calculationCount!=0){
									concField.setString(bayesian.getStartCompartment2(1));
								}
		}
		else if(drugName.equals("Warfarin")){
			// Warfarin asks for the INR first, in slot 0, then dose and tau. No weight or age is
			// collected, and warfarinHelp saves these three slots in the same order.
			f.append(new StringItem("Warfarin Estimation:",""));    
			
					 		   concField = new TextField("INR:", null, 6, TextField.DECIMAL);
									
								       
								        f.append(concField);
								        concField.setString(inputValues[0]);
								        if(calculationCount!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}

					        //Dose
					        bayesDoseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
							        
						        f.append(bayesDoseField);
						        bayesDoseField.setString(inputValues[1]);
						        if(calculationCount!=0){
									bayesDoseField.setString(bayesian.getStartCompartment1(1));
								}
					            //tau
					        tauField = new TextField("Tau(day):", null, 6, TextField.DECIMAL);
							
					       
						        f.append(tauField);
						        tauField.setString(inputValues[2]);
						        if(calculationCount!=0){
									tauField.setString(bayesian.getTau(1));
								}
					}
			else if(drugName.equals("Carbamazepine")){
				// Carbamazepine uses six slots, 0 to 5, followed by three Yes/No comedication
				// groups. The groups start at No because their option arrays were reset to No, Yes
				// at the top of this method.
				f.append(new StringItem("Carbamazepine Estimation:",""));    
				
				        //Age
				        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
					        f.append(ageField);
					        ageField.setString(inputValues[0]);
					        if(calculationCount!=0){
								ageField.setString(bayesian.getAge(1));		
							}
						
				          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(bodyWeightField);
						        bodyWeightField.setString(inputValues[1]);
						        if(calculationCount!=0){
									bodyWeightField.setString(bayesian.getBodyWeight(1));		
								}	       
						               
				        //Dose
				        bayesDoseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
						        
					        f.append(bayesDoseField);
					        bayesDoseField.setString(inputValues[2]);
					        if(calculationCount!=0){
								bayesDoseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
						       
					        f.append(tauField);
					        tauField.setString(inputValues[3]);
					        if(calculationCount!=0){
								tauField.setString(bayesian.getTau(1));
							}
					        sampleTimeField = new TextField("Ts(hr):", null, 6, TextField.DECIMAL);
							        f.append(sampleTimeField);
							        sampleTimeField.setString(inputValues[4]);
							        if(calculationCount!=0){
										sampleTimeField.setString(bayesian.getSampleTime(1));
									}
				       
							   concField = new TextField("Cs(mg/L):", null, 6, TextField.DECIMAL);
									
								       
								        f.append(concField);
								        concField.setString(inputValues[5]);
								        if(calculationCount!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}
								        // The three comedication groups are not saved by
								        // carbamazepineHelp. Returning from help rebuilds them
								        // with No selected, whatever the user had picked.
								        phenytoinChoice = new ChoiceGroup("also use Phenytoin?", ChoiceGroup.EXCLUSIVE, phenytoinOptions, null);
								        phenytoinIndex = phenytoinChoice.getSelectedIndex();
								        phenytoinChoice.setSelectedIndex(phenytoinIndex, true);
								        f.append(phenytoinChoice);

								        phenobarbitalChoice = new ChoiceGroup("also use Phenobarbital?", ChoiceGroup.EXCLUSIVE, phenobarbitalOptions, null);
								        phenobarbitalIndex = phenobarbitalChoice.getSelectedIndex();
								        phenobarbitalChoice.setSelectedIndex(phenobarbitalIndex, true);
								        f.append(phenobarbitalChoice);

								        valproateChoice = new ChoiceGroup("also use Valproate?", ChoiceGroup.EXCLUSIVE, valproateOptions, null);
								        valproateIndex = valproateChoice.getSelectedIndex();
								        valproateChoice.setSelectedIndex(valproateIndex, true);
								        f.append(valproateChoice);

							}
			else if(drugName.equals("Lithium")){
				// Lithium uses the same six slots as Digoxin but no gender choice. lithiumHelp
				// saves slot 2 from scrField.
				f.append(new StringItem("Lithium Estimation:",""));    
				
				        //Age
				        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
					        f.append(ageField);
					        ageField.setString(inputValues[0]);
					        if(calculationCount!=0){
								ageField.setString(bayesian.getAge(1));		
							}
						
				          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(bodyWeightField);
						        bodyWeightField.setString(inputValues[1]);
						        if(calculationCount!=0){
									bodyWeightField.setString(bayesian.getBodyWeight(1));		
								}	       
						
						    //SCr
						     scrField = new TextField("Scr(mg/dL):", null, 6, TextField.DECIMAL);
									
						        f.append(scrField);
						        scrField.setString(inputValues[2]);
						        if(calculationCount!=0){
									scrField.setString(bayesian.getSerumCreatinine(1));
						         }
						        
						        //Dose
				        bayesDoseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
						      
					        f.append(bayesDoseField);
					        bayesDoseField.setString(inputValues[3]);
					        if(calculationCount!=0){
								bayesDoseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
						       
					        f.append(tauField);
					        tauField.setString(inputValues[4]);
					        if(calculationCount!=0){
								tauField.setString(bayesian.getTau(1));
							}
				       
							   concField = new TextField("Css(mEq/L):", null, 6, TextField.DECIMAL);
									
								       
								        f.append(concField);
								        concField.setString(inputValues[5]);
								        if(calculationCount!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}

							}
			else if(drugName.equals("Aminoglycoside")){
					// Shared by Amikacin, Gentamicin, Tobramycin and Vancomycin, which all set
					// drugName to Aminoglycoside. The heading and help title come from
					// bayesDrugName instead.
					log("Aminolycoside");
					
				f.append(new StringItem(bayesDrugName+" Estimation:",""));    
							
					//Gender
					genderChoice = new ChoiceGroup("Gender?", ChoiceGroup.EXCLUSIVE, genderOptions, null);
				    // Unlike the other branches there is no setSelectedIndex call here. A new
				    // exclusive group already has index 0 selected.
				    genderIndex = genderChoice.getSelectedIndex();
				    f.append(genderChoice);
				    
				        //Age
				        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
					        f.append(ageField);
					        ageField.setString(inputValues[0]);
					        if(calculationCount!=0){
								ageField.setString(bayesian.getAge(1));		
							}
						
				          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(bodyWeightField);
						        bodyWeightField.setString(inputValues[1]);
						        if(calculationCount!=0){
									bodyWeightField.setString(bayesian.getBodyWeight(1));		
								}	       
				        //HT
				          heightField = new TextField("Ht(cm):", null, 6, TextField.DECIMAL);
							        f.append(heightField);
							        heightField.setString(inputValues[2]);
							        if(calculationCount!=0){
										heightField.setString(bayesian.getHeight(1));		
									}
				       //SCr
				        scrField = new TextField("Scr(mg/dl):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(scrField);
						        scrField.setString(inputValues[3]);
						        if(calculationCount!=0){
									scrField.setString(bayesian.getSerumCreatinine(1));
						         }
						        
						        //Dose
				        bayesDoseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
						        
					        f.append(bayesDoseField);
					        bayesDoseField.setString(inputValues[4]);
					        if(calculationCount!=0){
								bayesDoseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
						     	       
					        f.append(tauField);
					        tauField.setString(inputValues[5]);
					        if(calculationCount!=0){
								tauField.setString(bayesian.getTau(1));
							}
							//Tin
				          tinField = new TextField("Tin(hr):", null, 6, TextField.DECIMAL);
							    	       
							        f.append(tinField);
							        tinField.setString(inputValues[6]);
							        if(calculationCount!=0){
										tinField.setString(bayesian.getInfusionTime(1));
									}
				      //Ts
				        sampleTimeField = new TextField("Ts(hr):", null, 6, TextField.DECIMAL);
				       
					        f.append(sampleTimeField);
					        // Ts reads slot 8 and Cs slot 7, the reverse of their order on the
					        // form. aminoglycosideHelp stores them the same way, so the pair stays
					        // consistent.
					        sampleTimeField.setString(inputValues[8]);
					        if(calculationCount!=0){
								sampleTimeField.setString(bayesian.getSampleTime(1));
							}
					       
					    //Cs
						   concField = new TextField("Cs(mg/L):", null, 6, TextField.DECIMAL);
								        f.append(concField);
								        concField.setString(inputValues[7]);
								        if(calculationCount!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}

							}
			else if(drugName.equals("Cyclosporin-A")){
					// Cyclosporin-A reuses ageField for the post-transplant day and genderChoice
					// for the diltiazem question. The handler reading those fields therefore gets
					// PTD and the Yes/No answer here.
					f.append(new StringItem("Cyclosporin-A Estimation:",""));    
						
				          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(bodyWeightField);
						        bodyWeightField.setString(inputValues[0]);
						        if(calculationCount!=0){
									bodyWeightField.setString(bayesian.getBodyWeight(1));		
								}	       
						        
						        //Dose
				        bayesDoseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
								        
					        f.append(bayesDoseField);
					        bayesDoseField.setString(inputValues[1]);
					        if(calculationCount!=0){
								bayesDoseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
							     	       
					        f.append(tauField);
					        tauField.setString(inputValues[2]);
					        if(calculationCount!=0){
								tauField.setString(bayesian.getTau(1));
							}
						//PTD
				          ageField = new TextField("PTD(day):", null, 6, TextField.DECIMAL);
							    	       
							        f.append(ageField);
							        ageField.setString(inputValues[3]);
							        if(calculationCount!=0){
										ageField.setString(bayesian.getAge(1));
									}
					    //Ct
						   concField = new TextField("Ct(mcg/L):", null, 6, TextField.DECIMAL);
								        f.append(concField);
								        concField.setString(inputValues[4]);
								        if(calculationCount!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}
						// genderOptions holds No, Yes at this point, so the default answer to the
						// diltiazem question is No. The Help snapshot does not save it, so it
						// returns to No after help.
						genderChoice = new ChoiceGroup("also use diltiazem?", ChoiceGroup.EXCLUSIVE, genderOptions, null);
						f.append(genderChoice);
							}
			
			
			else if(drugName.equals("Theophylline")){
			        // theophyllineList must already exist when Theophylline is chosen, because its
			        // selection picks the form: 0 for IR, 1 for CR, 2 for IV. Any other index
			        // appends nothing, leaving a form with only the commands.
			        if(theophyllineList.getSelectedIndex()==0)//IR Theophylline
			        {
			        // IR collects seven numeric fields in slots 0 to 6, in the order age, height,
			        // weight, dose, tau, Ts, Cs, after salt and gender choices.
			        f.append(new StringItem("Theophylline IR Estimation:",""));    
			        
			        // irSaltOptions now starts with Theophylline, so index 0 on this group is
			        // plain theophylline. The salt names printed later by inputCss and the output
			        // screens follow the same index order.
			        irSaltFormChoice = new ChoiceGroup("Salt Form?", ChoiceGroup.EXCLUSIVE, irSaltOptions, null);
			        irSaltFormIndex = irSaltFormChoice.getSelectedIndex();
			        irSaltFormChoice.setSelectedIndex(irSaltFormIndex, true);
			        f.append(irSaltFormChoice);	
			        //Gender
			        genderChoice = new ChoiceGroup("Gender?", ChoiceGroup.EXCLUSIVE, genderOptions, null);
			    	    
				        genderIndex = genderChoice.getSelectedIndex();
				        genderChoice.setSelectedIndex(genderIndex, true);
				        f.append(genderChoice);
				        
				        //Age
				        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
				      	        f.append(ageField);
				        ageField.setString(inputValues[0]);
				        if(calculationCount!=0){
							ageField.setString(bayesian.getAge(1));		
						}
						
				          heightField = new TextField("Ht(cm):", null, 6, TextField.DECIMAL);
				        f.append(heightField);
				        heightField.setString(inputValues[1]);
				        if(calculationCount!=0){
							heightField.setString(bayesian.getHeight(1));		
						}
						
				          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
						       f.append(bodyWeightField);
						        bodyWeightField.setString(inputValues[2]);
						        if(calculationCount!=0){
									bodyWeightField.setString(bayesian.getBodyWeight(1));		
								}	       
				        bayesDoseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
						        
					        f.append(bayesDoseField);
					        bayesDoseField.setString(inputValues[3]);
					        if(calculationCount!=0){
								bayesDoseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
						       
					        f.append(tauField);
					        tauField.setString(inputValues[4]);
					        if(calculationCount!=0){
								tauField.setString(bayesian.getTau(1));
							}
					        sampleTimeField = new TextField("Ts(hr):", null, 6, TextField.DECIMAL);
									        f.append(sampleTimeField);
									        sampleTimeField.setString(inputValues[5]);
									        if(calculationCount!=0){
												sampleTimeField.setString(bayesian.getSampleTime(1));
											}
						       
									   concField = new TextField("Cs(mg/L):", null, 6, TextField.DECIMAL);
								        f.append(concField);
								        concField.setString(inputValues[6]);
								        if(calculationCount!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}
					        smokingChoice = new ChoiceGroup("Smoking?", ChoiceGroup.EXCLUSIVE, smokingOptions, null);
									        smokingIndex = smokingChoice.getSelectedIndex();
									       smokingChoice.setSelectedIndex(smokingIndex, true);
									        f.append(smokingChoice);

									        chfChoice = new ChoiceGroup("CHF?", ChoiceGroup.EXCLUSIVE, chfOptions, null);
									        chfIndex = chfChoice.getSelectedIndex();
									        chfChoice.setSelectedIndex(chfIndex, true);
									        f.append(chfChoice);
			        }
			        else if(theophyllineList.getSelectedIndex()==1)
			        {
			        	// CR has no sampling-time field: six slots, 0 to 5, with the level in slot
			        	// 5 labelled Css. theophyllineCRHelp saves these six slots.
			        	f.append(new StringItem("Theophylline CR Estimation:",""));    
				        
				        irSaltFormChoice = new ChoiceGroup("Salt Form?", ChoiceGroup.EXCLUSIVE, irSaltOptions, null);
				        irSaltFormIndex = irSaltFormChoice.getSelectedIndex();
				        irSaltFormChoice.setSelectedIndex(irSaltFormIndex, true);
				        f.append(irSaltFormChoice);
				        							        
				        							        genderChoice = new ChoiceGroup("Gender?", ChoiceGroup.EXCLUSIVE, genderOptions, null);
				        							    	    
				        								        genderIndex = genderChoice.getSelectedIndex();
				        								        genderChoice.setSelectedIndex(genderIndex, true);
				        								        f.append(genderChoice);
				        								        
				        								        //Age
				        								        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
				        								        f.append(ageField);
				        								        ageField.setString(inputValues[0]);
				        								        if(calculationCount!=0){
				        															ageField.setString(bayesian.getAge(1));		
				        														}
				        										
				        										          heightField = new TextField("Ht(cm):", null, 6, TextField.DECIMAL);
				        										        f.append(heightField);
				        										        heightField.setString(inputValues[1]);
				        										        if(calculationCount!=0){
				        																	heightField.setString(bayesian.getHeight(1));		
				        																}
				        												
				        												          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
				        												       f.append(bodyWeightField);
				        												        bodyWeightField.setString(inputValues[2]);
				        												        if(calculationCount!=0){
				        																			bodyWeightField.setString(bayesian.getBodyWeight(1));		
				        																		}	       
				        										    
				        										        bayesDoseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
				        										        	f.append(bayesDoseField);
				        										        bayesDoseField.setString(inputValues[3]);
				        										        if(calculationCount!=0){
				        															bayesDoseField.setString(bayesian.getStartCompartment1(1));
				        														}
				        											            //tau
				        											        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
				        													       f.append(tauField);
				        													        tauField.setString(inputValues[4]);
				        													        if(calculationCount!=0){
				        																		tauField.setString(bayesian.getTau(1));
				        																	}
				        										       
				        										   concField = new TextField("Css(mg/L):", null, 6, TextField.DECIMAL);
				        												       f.append(concField);
				        												        concField.setString(inputValues[5]);
				        												        if(calculationCount!=0){
				        																	concField.setString(bayesian.getStartCompartment2(1));
				        																}

				        											      smokingChoice = new ChoiceGroup("Smoking?", ChoiceGroup.EXCLUSIVE, smokingOptions, null);
				        										        smokingIndex = smokingChoice.getSelectedIndex();
				        										       smokingChoice.setSelectedIndex(smokingIndex, true);
				        										        f.append(smokingChoice);

				        										        chfChoice = new ChoiceGroup("CHF?", ChoiceGroup.EXCLUSIVE, chfOptions, null);
				        										        chfIndex = chfChoice.getSelectedIndex();
				        										        chfChoice.setSelectedIndex(chfIndex, true);
				        										        f.append(chfChoice);
			        }
			        else if(theophyllineList.getSelectedIndex()==2)
			        {
				        // IV reads slots 0 to 7: age, height, weight, LD, Tin, Ro, Ts and Cs. The
				        // salt choice here is stored in ivSaltFormChoice and ivSaltFormIndex,
				        // not in irSaltFormChoice.
				        f.append(new StringItem("Theophylline IV Infusion Estimation:",""));
				        
				        // aminophyllineFormOptions has just two entries, anhydrous first. That is
				        // why the IV output screens test only index 0 and treat every other index
				        // as dihydrous.
				        ivSaltFormChoice = new ChoiceGroup("Salt Form?", ChoiceGroup.EXCLUSIVE, aminophyllineFormOptions, null);
				        ivSaltFormIndex = ivSaltFormChoice.getSelectedIndex();
				        ivSaltFormChoice.setSelectedIndex(ivSaltFormIndex, true);
				        f.append(ivSaltFormChoice);	
						        
						        	genderChoice = new ChoiceGroup("Gender?", ChoiceGroup.EXCLUSIVE, genderOptions, null);
						    	    
							        genderIndex = genderChoice.getSelectedIndex();
							        genderChoice.setSelectedIndex(genderIndex, true);
							        f.append(genderChoice);
								        
								        //Age
								        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
												        f.append(ageField);
								        ageField.setString(inputValues[0]);
										        if(calculationCount!=0){
															ageField.setString(bayesian.getAge(1));		
														}
										
										          heightField = new TextField("Ht(cm):", null, 6, TextField.DECIMAL);
										        f.append(heightField);
										        heightField.setString(inputValues[1]);
										        if(calculationCount!=0){
													heightField.setString(bayesian.getHeight(1));		
												}
												
									          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
									        f.append(bodyWeightField);
									        bodyWeightField.setString(inputValues[2]);
									        if(calculationCount!=0){
												bodyWeightField.setString(bayesian.getBodyWeight(1));		
											}	       
									        
									      //Ld
									        loadingDoseField = new TextField("LD(mg):", null, 6, TextField.DECIMAL);
																    f.append(loadingDoseField);
									        loadingDoseField.setString(inputValues[3]);
											        if(calculationCount!=0){
																loadingDoseField.setString(bayesian.getLoadingDose(1));		
															}
							              		//Tin       
									tinField = new TextField("Tin(hr):", null, 6, TextField.DECIMAL);
												        f.append(tinField);
									        tinField.setString(inputValues[4]);
											        if(calculationCount!=0){
																tinField.setString(bayesian.getInfusionTime(1));		
															}
																	        
									       //Ro       
									bayesDoseField = new TextField("Ro(mg/hr):", null, 6, TextField.DECIMAL);
												        f.append(bayesDoseField);
									        bayesDoseField.setString(inputValues[5]);
											if(calculationCount!=0){
																bayesDoseField.setString(bayesian.getStartCompartment1(1));		
															}
									
											        //Ts
									  sampleTimeField = new TextField("Ts(hr):", null, 6, TextField.DECIMAL);
												        f.append(sampleTimeField);
									        sampleTimeField.setString(inputValues[6]);
											        if(calculationCount!=0){
					
																sampleTimeField.setString(bayesian.getSampleTime(1));		
					
															}
												        
									               
											//Cs
									   concField = new TextField("Cs(mg/L):", null, 6, TextField.DECIMAL);
												        f.append(concField);
									        concField.setString(inputValues[7]);
											        if(calculationCount!=0){
		
																concField.setString(bayesian.getStartCompartment2(1));		
		
															}
									        smokingChoice = new ChoiceGroup("Smoking?", ChoiceGroup.EXCLUSIVE, smokingOptions, null);
												        smokingIndex = smokingChoice.getSelectedIndex();
								       smokingChoice.setSelectedIndex(smokingIndex, true);
												        f.append(smokingChoice);
		
												        chfChoice = new ChoiceGroup("CHF?", ChoiceGroup.EXCLUSIVE, chfOptions, null);
												        chfIndex = chfChoice.getSelectedIndex();
								        chfChoice.setSelectedIndex(chfIndex, true);
												        f.append(chfChoice);
			        }
			}
	        
	        // Every branch gets the same three commands, including a branch that appended nothing.
	        // Back leads to the algorithm list for aminoglycosides, to the regimen list for
	        // Theophylline and to the main menu for the other drugs.
	        f.addCommand(backCommand);
	        f.addCommand(okCommand);
	        f.addCommand(helpCommand);
	        f.setCommandListener(this);
	        display.setCurrent(f);
	        // Set after setCurrent. Both the OK routing and the Help routing test this name
	        // together with drugName or the regimen index.
	        currentScreen = "inputBayesian";
	        
		}


  /**
   * Builds the two-sample input form: salt form, gender and seven numeric fields whose slots 0 to
   * 6 match what showChiouResult and chiouHelp save. It also rewrites genderOptions to Female,
   * Male so that labels left by the Cyclosporin-A form do not appear here.
   */
  public void inputChiou()
  {
    log("inputChiou");

    Form inputChiouForm = new Form("Input data");
    aminophyllineFormOptions[0] = "Aminophylline anhydrous"; //init menu data
    aminophyllineFormOptions[1] = "Aminophylline dihydrous";
    genderOptions[0] = "Female";
    genderOptions[1] = "Male";
    inputChiouForm.append(new StringItem("Chiou method:", ""));
    ivSaltFormChoice = new ChoiceGroup("Salt Form:", Choice.EXCLUSIVE, aminophyllineFormOptions, null);
    // Read right after construction, so it is 0. The Chiou handler reads the selected label from
    // the group itself.
    ivSaltFormIndex = ivSaltFormChoice.getSelectedIndex();
    inputChiouForm.append(ivSaltFormChoice);
    genderChoice = new ChoiceGroup("Gender:", Choice.EXCLUSIVE, genderOptions, null);
    genderIndex = genderChoice.getSelectedIndex();
    inputChiouForm.append(genderChoice);
    // The maximum size of 6 characters caps each entry, for example "123.45".
    chiouHeightField = new TextField("Ht(cm):", null, 6, TextField.DECIMAL);
    inputChiouForm.append(chiouHeightField);
    // Each field shows the stored text at inputValues first. When calculationCount is non-zero, the
    // value formatted by chiou replaces it, so returning from a result screen shows the last
    // computed inputs again. inputValues needs at least 7 entries here.
    chiouHeightField.setString(inputValues[0]);
    if (calculationCount != 0) {
      chiouHeightField.setString(chiou.formatHeight(1));
    }
    chiouBodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
    inputChiouForm.append(chiouBodyWeightField);
    chiouBodyWeightField.setString(inputValues[1]);
    if (calculationCount != 0) {
      chiouBodyWeightField.setString(chiou.formatWeight(1));
    }
    chiouDoseRateField = new TextField("Ro(mg/hr):", null, 6, TextField.DECIMAL);
    inputChiouForm.append(chiouDoseRateField);
    chiouDoseRateField.setString(inputValues[2]);
    if (calculationCount != 0) {
      chiouDoseRateField.setString(chiou.formatBaseRate(1));
    }
    // Here setString runs before append, unlike the neighbouring fields. Either order works
    // because the field is filled before the form is shown.
    chiouFirstTimeField = new TextField("T1(hr):", null, 6, TextField.DECIMAL);
    chiouFirstTimeField.setString(inputValues[3]);
    inputChiouForm.append(chiouFirstTimeField);
    if (calculationCount != 0) {
      chiouFirstTimeField.setString(chiou.formatFirstTime(1));
    }
    c1Field = new TextField("C1(mg/L):", null, 6, TextField.DECIMAL);
    inputChiouForm.append(c1Field);
    c1Field.setString(inputValues[4]);
    if (calculationCount != 0) {
      c1Field.setString(chiou.formatFirstLevel(1));
    }
    chiouSecondTimeField = new TextField("T2(hr):", null, 6, TextField.DECIMAL);
    inputChiouForm.append(chiouSecondTimeField);
    chiouSecondTimeField.setString(inputValues[5]);
    if (calculationCount != 0) {
      chiouSecondTimeField.setString(chiou.formatSecondTime(1));
    }
    c2Field = new TextField("C2(mg/L):", null, 6, TextField.DECIMAL);
    inputChiouForm.append(c2Field);
    c2Field.setString(inputValues[6]);
    if (calculationCount != 0) {
      c2Field.setString(chiou.formatSecondLevel(1));
    }
    inputChiouForm.addCommand(backCommand);
    // commandAction handles chiouCalcCommand only while currentScreen is inputChiou. The
    // validation then reads these seven fields in the order they appear here.
    inputChiouForm.addCommand(chiouCalcCommand);
    inputChiouForm.addCommand(helpCommand);
    inputChiouForm.setCommandListener(this);
    display.setCurrent(inputChiouForm);
    // Back on this name returns to the regimen list, and Help opens chiouHelp, which saves the
    // fields first.
    currentScreen = "inputChiou";
  }

  /**
   * Picking a method starts from blank inputs: calculationCount is reset to 0 and the values are
   * cleared. Because of this, the next input form skips the prefill from the calculator.
   */
  public void showAlgorithmList()
  {
    log("showAlogList");
    calculationCount = 0;
    clearInputValues();
    // An IMPLICIT list fires the list's select command straight to commandAction when an entry
    // is selected.
    algorithmList = new List("Select a method", List.IMPLICIT);
    // Entry order matters: the SCREEN dispatch maps index 0 to the Sawchuk-Zaske form and index 1
    // to inputBayesian.
    algorithmList.append("[1] Sawchuk-Zaske (2-point)", null);
    algorithmList.append("[2] Bayesian method (1-point)", null);
    // No branch of the navigation chain names this list, so Back reaches the final branch, which
    // returns to the main menu with inputs cleared.
    algorithmList.addCommand(backCommand);
    algorithmList.setCommandListener(this);
    // The SCREEN dispatch compares against this exact string, so a selection here opens the chosen
    // method.
    currentScreen = "showAlogList";
    display.setCurrent(algorithmList);
  }

  /**
   * Resets calculationCount and inputValues like showAlgorithmList, then builds a new
   * theophyllineList whose selection steers every later Theophylline screen. Index 3 leads to the
   * Chiou form and the other indices to inputBayesian.
   */
  public void showTheoList()
  {
    log("showtheoList");
    calculationCount = 0;
    clearInputValues();
    // A new IMPLICIT list selects index 0, so until the user picks, the Theophylline screens would
    // take the IR branches.
    theophyllineList = new List("Select a method", List.IMPLICIT);
    theophyllineList.append("[1] Theophylline PO-IR (Bayes)", null);
    theophyllineList.append("[2] Theophylline PO-CR (Bayes)", null);
    theophyllineList.append("[3] Aminophylline IV inf. (Bayes)", null);
    theophyllineList.append("[4] Aminophylline IV inf. using Chiou method", null);
    theophyllineList.addCommand(backCommand);
    // Help on this list opens theoListHelp, since helpCommand is excluded from the SCREEN
    // dispatch. Back reaches the final navigation branch and returns to the main menu.
    theophyllineList.addCommand(helpCommand);
    theophyllineList.setCommandListener(this);
    currentScreen = "showtheoList";
    display.setCurrent(theophyllineList);
  }
  /** This method shows SawChuk Zaske calculator screen. */
  public void inputSZData()
  {
    // Builds the Sawchuk-Zaske form. It refills from inputValues or, after a successful
    // calculation, from cal, and the okCommand block reads the same fields.
    log("inputSZData");


    Form form = new Form("Input data");

    // The heading uses bayesDrugName, so this form shows the name set by one of the aminoglycoside
    // menu entries, the only entries that lead to the method list.
    form.append(new StringItem(bayesDrugName + " Sawchuk-Zaske:", ""));

    // Slots 0 to 7 run Bw, Dose, Tau, Tin, Tp, Cp, Tt, Ct, the same order SZHelp saves. A change
    // to one must be made to both.
    szBodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
    szBodyWeightField.setString(inputValues[0]);
    if (calculationCount != 0) {
      // After a successful calculation the value comes from cal, which the OK handler filled from
      // these same fields.
      szBodyWeightField.setString(cal.getBodyWeight(1));
    }
    form.append(szBodyWeightField);

    szDoseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL); //Dose
    szDoseField.setString(inputValues[1]);
    if (calculationCount != 0) {
      // The dose prefill comes from getKoText, while the OK handler writes it with setKo. The
      // returned text must fit the six-character DECIMAL field.
      szDoseField.setString(cal.getKoText(1));
    }
    form.append(szDoseField);

    szTauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL); //Dosing interval
    szTauField.setString(inputValues[2]);
    if (calculationCount != 0) {
      szTauField.setString(cal.getTau(1));
    }
    form.append(szTauField);

    tinField = new TextField("Tin(hr):", null, 6, TextField.DECIMAL); //Infusion time
    tinField.setString(inputValues[3]);
    if (calculationCount != 0) {
      tinField.setString(cal.getInfusionTime(1));
    }
    form.append(tinField);

    szTpField = new TextField("Tp(hr):", null, 6, TextField.DECIMAL); //Time to peak
    szTpField.setString(inputValues[4]);
    if (calculationCount != 0) {
      szTpField.setString(cal.getPeakTime(1));
    }
    form.append(szTpField);

    szCpField = new TextField("Cp(mg/L):", null, 6, TextField.DECIMAL); //Peak concentration
    szCpField.setString(inputValues[5]);
    if (calculationCount != 0) {
      szCpField.setString(cal.getCp(1));
    }
    form.append(szCpField);


    // Tt and Ct come last. The validation later checks Tt against Tp and against Tau minus Tin.
    szTtField = new TextField("Tt(hr):", null, 6, TextField.DECIMAL); //Time 2 in inputs(float)

    szTtField.setString(inputValues[6]);

    if (calculationCount != 0) {
      szTtField.setString(cal.getTroughTime(1));
    }
    form.append(szTtField);

    szCtField = new TextField("Ct(mg/L):", null, 6, TextField.DECIMAL); //Concentration 2 in inputs(float)
    szCtField.setString(inputValues[7]);
    if (calculationCount != 0) {
      szCtField.setString(cal.getCt(1));
    }
    form.append(szCtField);

    // Back here clears the inputs and returns to the method list, which also resets
    // calculationCount, so the next form opens empty.
    form.addCommand(backCommand);
    // This form calculates with okCommand, while the Chiou form uses chiouCalcCommand. That lets
    // commandAction tell the two calculators apart.
    form.addCommand(okCommand);
    // Help opens SZHelp, which saves the typed text into inputValues before covering this form.
    form.addCommand(helpCommand);
    form.setCommandListener(this);
    display.setCurrent(form);
    // Capital I, unlike inputBayesian. The okCommand block, the help block and the navigation
    // chain all test this exact string.
    currentScreen = "InputSZData";
  }

  /* MIDlet lifecycle events */

  public void startApp()
  {
    log("startApp");
    registration = new LicenseManager("jpk");
    // The store is opened before any license screen reads registration. tempMain and each exit
    // path close it.
    registration.openStore();
    copyright();
  }

  /**
   * Builds the main menu for the unregistered path, with a trial ticker and an extra exit command,
   * and shows it. It sets flagB, which Back from the registration form reads.
   */
  public void tempMainTrial()
  {
    flagB = true;
    // If the icon cannot be loaded, the exception is swallowed and the array stays null. List
    // accepts a null image array, so the menu still appears without icons.
    Image[] menuIcons = null;
    try {
      Image image = Image.createImage("/capsule.png");
      // Eleven references to one image, one per drugNames entry. List throws
      // IllegalArgumentException when a non-null image array differs in length from the strings,
      // so this count must follow drugNames.
      menuIcons = new Image[]{image, image,
                               image, image, image,
                               image, image, image,
                               image, image, image};
    } catch (Exception e) {}
    // The menu is rebuilt on each call, so its selection returns to the first drug.
    mainMenuList = new
      List(" (c)",
           List.IMPLICIT, drugNames, menuIcons);
    ticker = new Ticker("Thank you for using mobilePK. This is a 30-day TRIAL version.");
    mainMenuList.setTicker(ticker);
    // runCommand is of type SCREEN, so it goes through the same dispatch as selecting an entry and
    // opens the highlighted drug.
    mainMenuList.addCommand(runCommand);
    mainMenuList.addCommand(exitCommand2);
    mainMenuList.addCommand(exitCommand);
    mainMenuList.setCommandListener(this);
    // showMainMenu names the screen MainMenu. In the navigation chain, Exit on that name ends the
    // application.
    showMainMenu();
  }

  /**
   * Registered path. It closes the license store and builds the menu as tempMainTrial does, but
   * with a ticker that names registration.storedProduct and without exitCommand2.
   */
  public void tempMain()
  {
    registration.closeStore();
    Image[] menuIcons = null;
    try {

      Image image = Image.createImage("/capsule.png");
      menuIcons = new Image[]{image, image,
                               image, image, image,
                               image, image, image,
                               image, image, image};

    } catch (Exception e) {}

    mainMenuList = new
      List(" (c)", List.IMPLICIT, drugNames, menuIcons);

    // storedProduct holds the name typed on the registration form, so the ticker greets the
    // registered user by that text.
    ticker = new Ticker("Registered to " + registration.storedProduct +
                        ":- Welcome to mobilePK v5.1 (PalmOS PDA/Smartphone, Java-Supported/MIDP Cell Phone (Symbian OS)/Smartphone" +
                        " and WM2003 & WM5 PocketPC/Smartphone), BlackBerry Mobile Phone (RIM), 2003-2007. Created by Acme Labs, Taiwan. " + "http://www.acmelabs.example");

    mainMenuList.setTicker(ticker);

    // The registered menu has Run and Exit only. Exit on MainMenu ends the application through the
    // navigation chain.
    mainMenuList.addCommand(runCommand);
    mainMenuList.addCommand(exitCommand);
    mainMenuList.setCommandListener(this);
    showMainMenu();
  }


    /**
     * Single listener for every screen. A press passes through a series of independent if blocks:
     * navigation, list selection, help, direct links, zoom, prediction, registration and
     * calculation. A block that changes currentScreen can therefore make a later block match the
     * new name, so each block's tests must take that into account.
     */
    public void commandAction(Command c, Displayable d) {

        log("commandAction");

        // Exit, Back, Close, Next, Agree and Disagree share one navigation table. What they do
        // depends only on currentScreen, so every screen a show method sets needs an entry here,
        // or the final else sends it to the main menu.
        if ((c == exitCommand) || (c == backCommand) || (c == closeCommand)
                || (c == nextCommand) || (c == agreeCommand) || (c == disagreeCommand)) {
            // Disagree, and these commands on the main menu or the expired screen, end the app.
            // Everywhere else they step back or forward.
            if (currentScreen.equals("MainMenu") || currentScreen.equals("displayExpired") || c == disagreeCommand) {
                // Ends the MIDlet. The store is closed before destroyApp and notifyDestroyed so
                // that nothing writes to it afterwards.
                log("Exit APP");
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
                    // flagB is true when this form was reached through queryRegister or the trial
                    // menu, and false after displayExpired, so Back returns to the screen the user
                    // came from.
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
                // Back from the Sawchuk-Zaske result reopens the input form. That form refills
                // from cal because the successful calculation raised calculationCount.
                inputSZData();
            } else if (currentScreen.equals("InputSZData")) {
                // SZ,Bayesian共同
                clearInputValues();
                // showAlgorithmList also resets calculationCount, so the next Sawchuk-Zaske or
                // Bayesian form opens blank instead of showing the last calculation.
                showAlgorithmList();
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Aminoglycoside")) {
                clearInputValues();
                // For aminoglycosides, Back from the Bayesian form returns to the method list,
                // with the same reset as the Sawchuk-Zaske path.
                showAlgorithmList();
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
                display.setCurrent(predictionList);
                // The prediction list is shown again as it was built, with its earlier selection.
                // The name is restored so that selecting from it routes through the showMethods
                // branch.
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
                // Back from each Theophylline help screen rebuilds inputBayesian. Its fields come
                // back from the slots the help method just saved, while the choice groups return
                // to index 0.
                inputBayesian();
            } else if (currentScreen.equals("inputBayesian") && drugName.equals("Theophylline")
                    && theophyllineList.getSelectedIndex() == 0) {
                // list of Theophylline regimen
                showTheoList();
            } else if (currentScreen.equals("theophyllineCRHelp")) {
                // Input Bayesian Data-帮助
                inputBayesian();
            } else if (currentScreen.equals("inputBayesian") && drugName.equals("Theophylline")
                    && theophyllineList.getSelectedIndex() == 1) {
                // list of Theophylline regimen
                showTheoList();
            } else if (currentScreen.equals("theophyllineIVHelp")) {
                // Input Bayesian Data-帮助
                inputBayesian();
            } else if (currentScreen.equals("inputBayesian") && drugName.equals("Theophylline")
                    && theophyllineList.getSelectedIndex() == 2) {
                // list of Theophylline regimen
                showTheoList();
            } else if (currentScreen.equals("theoListHelp")) {
                // Regimen帮助
                showTheoList();
            } else if (currentScreen.equals("inputChiou")) {
                // Regimen
                showTheoList();
            } else if (currentScreen.equals("showChiouResult")) {
                // Back from the Chiou result reopens the input form. showChiouResult filled
                // inputValues, and calculationCount stays 0 on this path because the Chiou handler
                // never raises it, so the form shows the typed values.
                inputChiou();
            } else if (currentScreen.equals("chiouHelp")) {
                inputChiou();
            } else if (currentScreen.equals("chiouResultHelp")) {
                // result帮助
                showChiouResult();
            } else if (currentScreen.equals("showChiouMethods")) {
                // Back from the Chiou prediction list returns to the Chiou result screen, which
                // saves the seven fields again before showing the outputs.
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
                // Any screen name without its own entry ends here: the main menu, with inputs
                // cleared and calculationCount reset, so the next drug starts blank.
                clearInputValues();
                display.setCurrent(mainMenuList);
                calculationCount = 0;
                currentScreen = "MainMenu";
            }
        }
        // This test is separate from the else-chain above. A command handled there that is also of
        // type SCREEN is dispatched again here, matched against the screen name that handler just
        // set. Help is left out, so on the regimen list it opens the list's help, not a regimen.
        if (c.getCommandType() == Command.SCREEN && c != helpCommand) {
            if (currentScreen.equals("MainMenu")) {
                // Reached by selecting a menu entry or by pressing Run. The case numbers follow
                // the drugNames order, so a change to that array must be mirrored here.
                switch (mainMenuList.getSelectedIndex()) {
                    case 0: // Amikacin
                        bayesDrugName = "Amikacin";
                        drugName = "Aminoglycoside";
                        // levelAxisTop, levelTickStep and zoomLevel are set only for the four
                        // aminoglycosides, which have a drawing path. The other drugs leave the
                        // previous values in place.
                        levelAxisTop = 33;
                        levelTickStep = 5;
                        zoomLevel = 3;
                        // Aminoglycosides go to the method list first. bayesian is only assigned
                        // later, by the OK handler for the Bayesian method.
                        showAlgorithmList();
                        break;
                    case 1: // Carbamazepine
                        drugName = "Carbamazepine";
                        yesCode = "1";
                        noCode = "0";
                        // Each drug outside the aminoglycosides and Theophylline gets its
                        // calculator here, before inputBayesian, because the OK handler later
                        // calls its setters and prepare on this same object.
                        bayesian = new TheophyllineDoseCalc();
                        inputBayesian();
                        break;
                    case 2: // Cyclosporin-A
                        drugName = "Cyclosporin-A";
                        bayesDrugName = "Cyclosporin-A";
                        maleFactor = "1";
                        femaleFactor = "0";
                        bayesian = new DilutionDesign();
                        inputBayesian();
                        break;
                    case 3: // Digoxin
                        drugName = "Digoxin";
                        maleFactor = "1";
                        femaleFactor = "0.88";
                        // "1" and "0.88" are the two values the Digoxin OK handler can pass to
                        // setPatientFactor.
                        bayesian = new DigoxinDesign();
                        inputBayesian();
                        break;
                    case 4: // Gentamicin
                        bayesDrugName = "Gentamicin";
                        drugName = "Aminoglycoside";
                        levelAxisTop = 12;
                        levelTickStep = 1;
                        zoomLevel = 10;
                        showAlgorithmList();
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
                        // Theophylline gets a new Chiou calculator but no bayesian object here.
                        // Each Theophylline OK handler builds its own before filling it.
                        chiou = new AminophyllineDosage();
                        showTheoList();
                        break;
                    case 8: // Tobramycin
                        bayesDrugName = "Tobramycin";
                        drugName = "Aminoglycoside";
                        levelAxisTop = 12;
                        levelTickStep = 1;
                        zoomLevel = 10;
                        showAlgorithmList();
                        break;
                    case 9: // Vancomycin
                        bayesDrugName = "Vancomycin";
                        drugName = "Aminoglycoside";
                        levelAxisTop = 80;
                        levelTickStep = 5;
                        zoomLevel = 3;
                        showAlgorithmList();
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
                switch (theophyllineList.getSelectedIndex()) {
                    case 0: // Theophylline regimen
                        // methodCode holds the regimen index as text. The input handlers read
                        // theophyllineList directly instead.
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
                    case 0: // Register
                        inputReg();
                        break;
                    case 1: // Trial
                        // Choosing to register later opens the trial menu directly, without the
                        // expiry test that checkRegister applies.
                        tempMainTrial();
                        break;
                }
            } else if (currentScreen.equals("selectedCD")) {
                // List
                switch (predictionList.getSelectedIndex()) {
                    // predictionList backs two screens. On selectedCD its entries mean Dose and
                    // Css input; on showMethods they mean the Css->Dose and C0->Dose output.
                    case 0: // From Cp(Css) to Dose
                        // Entry 0 opens inputDose, with cpField as the target level and ctField as
                        // Tau.
                        inputDose();
                        break;
                    case 1:	// From Cp(Dose) to Css
                        inputCss();
                        break;
                }
            } else if (currentScreen.equals("showMethods")) {
                // List
                switch (predictionList.getSelectedIndex()) {
                    // Entry 0 leads to showConc, whose OK calculates a dose from desired levels.
                    // Entry 1 leads to showDose, whose OK calculates levels from a dose.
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
                    // Entry 0 opens the desired-Css form and entry 1 the desired-Ro form. Both
                    // read chiou, which must hold a completed calculation.
                    case 0: // Output (Css->Dose)
                        showChiouConc();
                        break;
                    case 1: // Output (C0->Dose)
                        showChiouDose();
                        break;

                }
            }
        }
        // Help picks its target from currentScreen alone, except on inputBayesian, where the drug
        // and then the regimen index decide. Help is not offered on screens without an entry here,
        // such as the Bayesian result.
        if (c == helpCommand) {
            // 帮助
            if (currentScreen.equals("InputSZData")) {
                // SZHelp saves the eight Sawchuk-Zaske fields before covering the form, so Back
                // can restore them.
                SZHelp();
            } else if (currentScreen.equals("showSZResult")) {
                SZRHelp();
            } else if (currentScreen.equals("showConc")) {
                showConcHelp();
            } else if (currentScreen.equals("showDose")) {
                showDoseHelp();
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
                carbamazepineHelp();
            } else if (currentScreen.equals("inputBayesian") && drugName == "Lithium") {
                lithiumHelp();
            } else if (currentScreen.equals("inputBayesian") && drugName == "Warfarin") {
                warfarinHelp();
            } else if (currentScreen.equals("inputBayesian") && theophyllineList.getSelectedIndex() == 0) {
                theophyllineIRHelp();
            } else if (currentScreen.equals("inputBayesian") && theophyllineList.getSelectedIndex() == 1) {
                theophyllineCRHelp();
            } else if (currentScreen.equals("inputBayesian") && theophyllineList.getSelectedIndex() == 2) {
                theophyllineIVHelp();
            } else if (currentScreen.equals("showtheoList")) {
                // The regimen list's help describes the list entries. Back from it rebuilds the
                // list, which resets calculationCount and inputValues.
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
        if (c == aboutCommand) {
            // ReadMe
            readme();
        }
        // exitCommand2 is compared by reference, so registerCommand, which has the same label,
        // never reaches this branch.
        if (c == exitCommand2) {
            registration.closeStore();
            destroyApp(false);
            notifyDestroyed();
        }
        // Offered on showConcResult and showDoseResult. drawConc relies on currentScreen still
        // naming one of those two when it runs.
        if (c == concDrawCommand) {
            drawConc();  // Simulation
        }
        // From the level-to-dose result, D->C opens showDose, prefilled from cal.
        if (c == dToCCommand) {
            showDose();
        }
        // From outputCss, C->D reopens inputDose with values read from bayesian.
        if (c == bayesCToDCommand) {
            inputDose();
        }
        // From the desired-Css result, C->D opens the desired-Ro form, prefilled with chiou's base
        // rate.
        if (c == chiouCToDCommand) {
            showChiouDose();
        }
        if (c == cToDCommand) {
            showConc();
        }
        if (c == bayesDToCCommand) {
            inputCss();
        }
        if (c == chiouDToCCommand) {
            showChiouConc();
        }
        // Example: from 9, two presses of ZmIn give 10 and then 10 again, because the value is
        // capped before draw receives it.
        if (c == zoomInCommand) {
            zoomLevel++;
            if (zoomLevel > 10) {
                zoomLevel = 10;
            }
            draw.setZoomLevel(zoomLevel);
            draw.repaint();
        }
        // Example: from 2, two presses of ZmOt give 1 and then 1 again. The graph never receives a
        // zoom below 1.
        if (c == zoomOutCommand) {
            zoomLevel--;
            if (zoomLevel < 1) {
                zoomLevel = 1;
            }
            draw.setZoomLevel(zoomLevel);
            draw.repaint();
        }
        // The result screens lead to different lists. Sawchuk-Zaske and aminoglycoside Bayesian
        // results use showMethods, which works on cal; other Bayesian results use selectedCD,
        // which works on bayesian; the Chiou result uses showChiouMethods.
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
        // The expired screen's Register command opens the registration form, where flagB is false,
        // so Back returns to the expired screen.
        if (c == registerCommand) {
            // 注册键
            inputReg();
        }
        // This is the registration check. The name comes from doseField and the code from inputD,
        // both built by inputReg.
        if (c == confirmCommand
                && currentScreen.equals("inputReg")) {
            //注册键
            boolean check = false;
            // check becomes true only for an empty name. It matters only after the key has passed.
            if (doseField.getString().equals("")) {
                check = true;
            }
            // The typed name is stored before the key is checked, so it stays in
            // registration.storedProduct even when the key is rejected, and inputReg shows it
            // again next time.
            registration.storedProduct = doseField.getString();
            // registerKey receives the code text, and its boolean alone decides whether to
            // continue to checkRegister or show the serial error.
            flagA = registration.registerKey(inputD.getString());
            // Example: a correct code with an empty name fails the first test, skips the second
            // because flagA is true, and ends at the "Name?" alert.
            if (flagA && !check) {
                checkRegister();
            } else if (!flagA) {
                popMessage("Error: ", "Serial# is Not correct! Please try again.");
            } else {
                popMessage("Error: ", "Name?");
            }
        }
        if (c == confirmCommand && currentScreen.equals("displayExpired")) {
            //注册键
            inputReg();
        }
        // The seven fields are checked in form order and the checks stop at the first failure.
        // That failure shows one alert, and the form stays in place with its text.
        if (c == chiouCalcCommand && currentScreen.equals("inputChiou")) {
            boolean check = true;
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
                // Salt and gender are read as the selected labels, so the strings in
                // aminophyllineFormOptions and genderOptions reach chiou unchanged.
                chiou.drugForm = ivSaltFormChoice.getString(ivSaltFormChoice.getSelectedIndex());
                chiou.sex = genderChoice.getString(genderChoice.getSelectedIndex());
                // All seven setters run before computeParameters, which works from the values they
                // stored.
                chiou.setHeight(chiouHeightField.getString());
                chiou.setWeight(chiouBodyWeightField.getString());
                chiou.setBaseRate(chiouDoseRateField.getString());
                chiou.setFirstTime(chiouFirstTimeField.getString());
                chiou.setFirstLevel(c1Field.getString());
                chiou.setSecondTime(chiouSecondTimeField.getString());
                chiou.setSecondLevel(c2Field.getString());
                // calculate all parameters
                chiou.computeParameters();
                // The result screen reads chiou's formatted outputs, so computeParameters must run
                // before it.
                showChiouResult();
            }
        }
        // Each branch here is chosen by currentScreen, and on the input forms also by drugName or
        // the regimen index, so a single press runs at most one calculation.
        if (c == okCommand) {
            log("calculate");

            if (currentScreen.equals("showConc")) {
                // Check Values for Cp(Css) to Dose
                boolean check = true;
                // The checks on showConc cover only the two desired levels. The dose calculation
                // takes everything else from cal.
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
                    // The desired levels are stored in cal before computeDosing, and
                    // showConcResult then reads the new dose and interval from cal.
                    cal.setCdp(cpField.getString());
                    cal.setCdt(ctField.getString());
                    // calculate D given C
                    cal.computeDosing();
                    showConcResult();
                }
            } else if (currentScreen.equals("showDose")) {
                // Check Values for Cp(Dose) to Css
                boolean check = true;
                // doseField here is the dose entry that showDose built, not the registration name,
                // because showDose builds a new field each time.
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
                } else if (doseTinField.getString().equals("")) {
                    popMessage("Error Message", "No Tin?");
                    check = false;
                } else if (doseTinField.getString().indexOf("-") > -1
                        || doseTinField.getString().equals("0")) {
                    popMessage("Error Message", "Tin should > 0");
                    check = false;
                } else if (FixedMath.parse(doseTinField.getString()) > FixedMath.parse("2")) {
                    popMessage("Error Message", "Tin should be = or < 2.");
                    check = false;
                } else if (FixedMath.parse(inputD.getString())
                        <= FixedMath.parse(doseTinField.getString())) {
                    popMessage("Error Message", "Tau should be > Tin.");
                    check = false;
                }
                if (check) {
                    // The three values go into cal before computeCnp. showDoseResult then reads
                    // the calculated peak and trough.
                    cal.setKo(doseField.getString());
                    cal.setDesiredTau(inputD.getString());
                    cal.setInfusionTimeRaw(doseTinField.getString());
                    // calculate C given D
                    cal.computeCnp();
                    showDoseResult();
                }
            } else if (currentScreen.equals("showChiouConc")) {
                // Check Values for Cp(Css) to Dose
                boolean check = true;
                // Only the desired Css is checked here. Everything else comes from the Chiou
                // calculation already stored in chiou.
                if (desiredCssField.getString().equals("")) {
                    popMessage("Error Message", "No Css(d)?");
                    check = false;
                } else if (desiredCssField.getString().indexOf("-") > -1
                        || FixedMath.parse(desiredCssField.getString()) <= FixedMath.parse("0")) {
                    popMessage("Error Message", "Css(d) should be > 0.");
                    check = false;
                }
                if (check) {
                    // setDesiredCss must run before computeRo, and showChiouConcResult reads both
                    // the desired value and the computed rate.
                    chiou.setDesiredCss(desiredCssField.getString());
                    // calculate Ro
                    chiou.computeRo();
                    showChiouConcResult();
                }
            } else if (currentScreen.equals("showChiouDose")) {
                // Check Values for Cp(Dose) to Css
                boolean check = true;
                // Only the desired rate is checked here, and it must be above 0.
                if (roField.getString().equals("")) {
                    popMessage("Error Message", "No Ro?");
                    check = false;
                } else if (roField.getString().indexOf("-") > -1
                        || FixedMath.parse(roField.getString()) <= FixedMath.parse("0")) {
                    popMessage("Error Message", "Ro should be > 0.");
                    check = false;
                }
                if (check) {
                    // setDesiredRo must run before computeCss, and showChiouDoseResult reads the
                    // result.
                    chiou.setDesiredRo(roField.getString());
                    // calculate Css
                    chiou.computeCss();
                    showChiouDoseResult();
                }
            } else if (currentScreen.equals("InputSZData")) {
                // SZ Data
                log("2c");
                // The Sawchuk-Zaske checks follow the form order, then test the cross-field rules:
                // Cp above Ct, Tt after Tp, Tau above Tin and Tt within Tau minus Tin.
                boolean check = true;
                // The stored inputs are wiped before checking. The typed text is still in the form
                // behind the alert, and after success the refill comes from cal instead.
                clearInputValues();
                if (szBodyWeightField.getString().equals("")) {
                    popMessage("Error Message", "No Bw?");
                    check = false;
                } else if (szBodyWeightField.getString().indexOf("-") > -1
                        || szBodyWeightField.getString().equals("0")) {
                    popMessage("Error Message", "Bw should be > 0.");
                    check = false;
                } else if (FixedMath.parse(szBodyWeightField.getString()) >= FixedMath.parse("200")) {
                    popMessage("Error Message", "Bw should be < 200.");
                    check = false;
                } else if (szDoseField.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (szDoseField.getString().indexOf("-") > -1
                        || szDoseField.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(szDoseField.getString()) >= FixedMath.parse("2000")) {
                    popMessage("Error Message", "Dose should be < 2000.");
                    check = false;
                } else if (szTauField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (szTauField.getString().indexOf("-") > -1
                        || szTauField.getString().equals("0")) {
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
                } else if (szTpField.getString().equals("")) {
                    popMessage("Error Message", "No Tp?");
                    check = false;
                } else if (szTpField.getString().indexOf("-") > -1) {
                    popMessage("Error Message", "Tp should be = or > 0.");
                    check = false;
                } else if (szCpField.getString().equals("")) {
                    popMessage("Error Message", "No Cp?");
                    check = false;
                } else if (szCpField.getString().indexOf("-") > -1
                        || szCpField.getString().equals("0")) {
                    popMessage("Error Message", "Cp should be > 0.");
                    check = false;
                } else if (szTtField.getString().equals("")) {
                    popMessage("Error Message", "No Tt?");
                    check = false;
                } else if (szTtField.getString().indexOf("-") > -1
                        || szTtField.getString().equals("0")) {
                    popMessage("Error Message", "Tt should be > 0.");
                    check = false;
                } else if (szCtField.getString().equals("")) {
                    popMessage("Error Message", "No Ct?");
                    check = false;
                } else if (szCtField.getString().indexOf("-") > -1
                        || szCtField.getString().equals("0")) {
                    popMessage("Error Message", "Ct should be > 0.");
                    check = false;
                } else if (FixedMath.parse(szCpField.getString())
                        <= FixedMath.parse(szCtField.getString())) {
                    popMessage("Error Message", "Cp should be > Ct.");
                    check = false;
                } else if (FixedMath.parse(szTtField.getString())
                        <= FixedMath.parse(szTpField.getString())) {
                    popMessage("Error Message", "Tt should be > Tp.");
                    check = false;
                } else if (FixedMath.parse(szTauField.getString())
                        <= FixedMath.parse(tinField.getString())) {
                    popMessage("Error Message", "Tau should be > Tin.");
                    check = false;
                } else if (FixedMath.parse(szTtField.getString())
                        > FixedMath.subtract(FixedMath.parse(szTauField.getString()),
                        FixedMath.parse(tinField.getString()))) {
                    popMessage("Error Message", "Tt should be = or < (Tau-Tin).");
                    check = false;
                }
                if (check) {
                    log("SZ-else");
                    // set parameters
                    cal.setKo(szDoseField.getString());
                    cal.setBodyWeight(szBodyWeightField.getString());
                    cal.setTau(szTauField.getString());
                    cal.setInfusionTime(tinField.getString());
                    cal.setPeakAndTroughTimes(szTpField.getString(),
                            szTtField.getString());
                    cal.setCp(szCpField.getString());
                    cal.setCt(szCtField.getString());
                    // calculate K(Kel)
                    cal.computeKel();
                    // calculationCount counts successful calculations since the last return to the
                    // main menu, where it is reset to 0.
                    calculationCount += 1;
                    System.out.println("visble=" + calculationCount);
                    // The result screen is shown before setCnp and setCnt run. Those two copy the
                    // true peak and trough into cal as the defaults that showConc offers later.
                    showSZResult();
                    // The getCpo and getCto text read here is the same text showSZResult printed
                    // as True Cp and True Ct.
                    cal.setCnp(cal.getCpo(4));
                    cal.setCnt(cal.getCto(4));
                }
                log("SZ-end");
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Digoxin")) {
                // Bayesian Method - Digoxin
                boolean check = true;
                // Digoxin checks Age, Bw, Scr, Dose, Tau and Css in form order.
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
                } else if (scrField.getString().equals("")) {
                    popMessage("Error Message", "No Scr?");
                    check = false;
                } else if (scrField.getString().indexOf("-") > -1
                        || scrField.getString().equals("0")) {
                    popMessage("Error Message", "Scr should be > 0.");
                    check = false;
                } else if (FixedMath.parse(scrField.getString()) >= FixedMath.parse("30")) {
                    popMessage("Error Message", "Scr should be < 30.");
                    check = false;
                } else if (bayesDoseField.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (bayesDoseField.getString().indexOf("-") > -1
                        || bayesDoseField.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bayesDoseField.getString()) >= FixedMath.parse("1")) {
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
                    // Only the fields on the Digoxin form are passed, and the patient factor comes
                    // from the gender choice.
                    bayesian.setAge(ageField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setSerumCreatinine(scrField.getString());
                    bayesian.setStartCompartment1(bayesDoseField.getString());
                    bayesian.setTau(tauField.getString());
                    bayesian.setStartCompartment2(concField.getString());
                    bayesian.setPatientFactor(genderChoice.getString(
                            genderChoice.getSelectedIndex()) == "Male"
                            ? maleFactor : femaleFactor);
                    // prepare runs after every setter, and showBayResult reads what it produced.
                    bayesian.prepare();
                    // Raising calculationCount makes the next inputBayesian refill its fields from
                    // bayesian rather than from inputValues.
                    calculationCount += 1;
                    System.out.println("visble=" + calculationCount);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Phenytoin")) {
                // Bayesian Method - Phenytoin
                boolean check = true;
                // Phenytoin checks weight, dose, tau and Css. The dose bound here is 600.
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
                } else if (bayesDoseField.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (bayesDoseField.getString().indexOf("-") > -1
                        || bayesDoseField.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bayesDoseField.getString()) >= FixedMath.parse("600")) {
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
                    bayesian.setStartCompartment1(bayesDoseField.getString());
                    bayesian.setTau(tauField.getString());
                    bayesian.setStartCompartment2(concField.getString());
                    // prepare runs after the four setters. The Phenytoin prediction later compares
                    // the daily rate against the predicted value at index 1.
                    bayesian.prepare();
                    calculationCount += 1;
                    System.out.println("visble=" + calculationCount);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Carbamazepine")) {
                // Bayesian Method - Carbamazepine
                boolean check = true;
                // Carbamazepine checks six fields, then maps the three comedication answers to
                // yesCode or noCode.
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
                } else if (bayesDoseField.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (bayesDoseField.getString().indexOf("-") > -1
                        || bayesDoseField.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bayesDoseField.getString()) >= FixedMath.parse("800")) {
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
                    bayesian.setStartCompartment1(bayesDoseField.getString());
                    bayesian.setTau(tauField.getString());
                    // The sampling time is set only for the drugs whose form has a Ts field:
                    // Carbamazepine, the aminoglycosides and Theophylline IR and IV.
                    bayesian.setSampleTime(sampleTimeField.getString());
                    bayesian.setStartCompartment2(concField.getString());
                    // A Yes answer sends yesCode ("1") and any other answer sends noCode ("0"),
                    // for each of the three comedication groups.
                    bayesian.setPhenytoin(phenytoinChoice.getString(phenytoinChoice.getSelectedIndex()) == "Yes" ?
                            yesCode : noCode);
                    bayesian.setPhenobarbital(phenobarbitalChoice.getString(phenobarbitalChoice.getSelectedIndex()) == "Yes" ?
                            yesCode : noCode);
                    bayesian.setValproate(valproateChoice.getString(valproateChoice.getSelectedIndex()) == "Yes" ?
                            yesCode : noCode);
                    // prepare runs after the comedication codes are set, so they are part of the
                    // calculation.
                    bayesian.prepare();
                    calculationCount += 1;
                    System.out.println("visble=" + calculationCount);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Lithium")) {
                // Bayesian Method - Lithium
                boolean check = true;
                // Lithium uses the Digoxin field set without gender, with a dose bound of 1000 and
                // a Css bound of 5.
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
                } else if (scrField.getString().equals("")) {
                    popMessage("Error Message", "No Scr?");
                    check = false;
                } else if (scrField.getString().indexOf("-") > -1
                        || scrField.getString().equals("0")) {
                    popMessage("Error Message", "Scr should be > 0.");
                    check = false;
                } else if (FixedMath.parse(scrField.getString()) >= FixedMath.parse("30")) {
                    popMessage("Error Message", "Scr should be < 30.");
                    check = false;
                } else if (bayesDoseField.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (bayesDoseField.getString().indexOf("-") > -1
                        || bayesDoseField.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bayesDoseField.getString()) >= FixedMath.parse("1000")) {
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
                    bayesian.setSerumCreatinine(scrField.getString());
                    bayesian.setStartCompartment1(bayesDoseField.getString());
                    bayesian.setTau(tauField.getString());
                    bayesian.setStartCompartment2(concField.getString());
                    // Lithium passes no patient factor, since its form has no gender choice.
                    bayesian.prepare();
                    calculationCount += 1;
                    System.out.println("visble=" + calculationCount);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Warfarin")) {
                // Bayesian Method - Warfarin
                boolean check = true;
                // Warfarin checks the INR first, matching the form order.
                clearInputValues();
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
                } else if (bayesDoseField.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (bayesDoseField.getString().indexOf("-") > -1
                        || FixedMath.parse(bayesDoseField.getString())
                        < FixedMath.parse("1")) {
                    // The Warfarin dose must be at least 1 and below 10, so 1 passes while 0.5 and
                    // 10 fail. Zero is caught by this lower bound rather than by a text test.
                    popMessage("Error Message", "Dose should be = or > 1.");
                    check = false;
                } else if (FixedMath.parse(bayesDoseField.getString())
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
                    bayesian.setStartCompartment1(bayesDoseField.getString());
                    // Warfarin passes only dose, tau and INR, the three fields its form builds.
                    bayesian.setTau(tauField.getString());
                    bayesian.setStartCompartment2(concField.getString());
                    bayesian.prepare();
                    calculationCount += 1;
                    System.out.println("visble=" + calculationCount);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Aminoglycoside")) {
                // Bayesian Method - Aminoglycoside
                boolean check = true;
                // The aminoglycoside checks include height, SCr and infusion time, and they relate
                // Ts to Tau minus Tin.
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
                    // Height must be strictly between 40 and 210, the same rule as the Chiou form.
                    popMessage("Error Message", "Ht should be > 40.");
                    check = false;
                } else if (FixedMath.parse(heightField.getString())
                        >= FixedMath.parse("210")) {
                    popMessage("Error Message", "Ht should be < 210.");
                    check = false;
                } else if (scrField.getString().equals("")) {
                    popMessage("Error Message", "No Scr?");
                    check = false;
                } else if (scrField.getString().indexOf("-") > -1
                        || scrField.getString().equals("0")) {
                    popMessage("Error Message", "Scr should be > 0.");
                    check = false;
                } else if (FixedMath.parse(scrField.getString()) >= FixedMath.parse("30")) {
                    popMessage("Error Message", "Scr should be < 30.");
                    check = false;
                } else if (bayesDoseField.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (bayesDoseField.getString().indexOf("-") > -1
                        || bayesDoseField.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bayesDoseField.getString()) >= FixedMath.parse("2000")) {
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
                    // Tobramycin share AminoglycosideDesign and differ only in bayesDrugName.
                    if (bayesDrugName.equals("Vancomycin")) {
                        bayesian = new VancomycinDesign();
                    } else {
                        bayesian = new AminoglycosideDesign();
                    }
                    bayesian.setAge(ageField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    // cal receives the weight directly as well as through loadFrom in
                    // showBayResult, so the cal-based prediction screens have it.
                    cal.setBodyWeight(bodyWeightField.getString());
                    bayesian.setHeight(heightField.getString());
                    bayesian.setSerumCreatinine(scrField.getString());
                    bayesian.setStartCompartment1(bayesDoseField.getString());
                    bayesian.setTau(tauField.getString());
                    bayesian.setStartCompartment2(concField.getString());
                    // The raw gender label, Female or Male, is passed here, not a numeric factor
                    // as in the Digoxin handler.
                    bayesian.setPatientFactor(genderChoice.getString(
                            genderChoice.getSelectedIndex()));
                    bayesian.setSampleTime(sampleTimeField.getString());
                    bayesian.setInfusionTime(tinField.getString());
                    // prepare runs on the new design object after all its inputs are set, and
                    // showBayResult reads it and loads cal from it.
                    bayesian.prepare();
                    calculationCount += 1;
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && drugName.equals("Cyclosporin-A")) {
                // Bayesian Method - Cyclosporin-A
                boolean check = true;
                // Cyclosporin-A checks weight, dose, tau, PTD and Ct. PTD is held in ageField.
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
                } else if (bayesDoseField.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (bayesDoseField.getString().indexOf("-") > -1
                        || bayesDoseField.getString().equals("0")) {
                    popMessage("Error Message", "Dose should be > 0.");
                    check = false;
                } else if (FixedMath.parse(bayesDoseField.getString()) >= FixedMath.parse("2400")) {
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
                    bayesian.setStartCompartment1(bayesDoseField.getString());
                    bayesian.setTau(tauField.getString());
                    bayesian.setAge(ageField.getString());
                    bayesian.setStartCompartment2(concField.getString());
                    bayesian.setPatientFactor(genderChoice.getString(
                            genderChoice.getSelectedIndex()) == "Yes" ? "0.629" : "1");
                    bayesian.prepare();
                    calculationCount += 1;
                    System.out.println("visble=" + calculationCount);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && theophyllineList.getSelectedIndex() == 0) {
                // Bayesian Method - Theophylline regimen
                boolean check = true;
                // This branch and the two after it test only the regimen index in theophyllineList,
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
                } else if (bayesDoseField.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (bayesDoseField.getString().indexOf("-") > -1
                        || bayesDoseField.getString().equals("0")) {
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
                    // A new AminophyllineDesign replaces bayesian on each press, so the calculator
                    // always matches the regimen just validated.
                    bayesian = new AminophyllineDesign();
                    // The salt label comes from irSaltFormChoice, whose order inputBayesian fixed
                    // with Theophylline first.
                    bayesian.setSaltForm(irSaltFormChoice.getString(irSaltFormChoice.getSelectedIndex()));
                    bayesian.setPatientFactor(genderChoice.getString(
                            genderChoice.getSelectedIndex()));
                    bayesian.setAge(ageField.getString());
                    bayesian.setHeight(heightField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setStartCompartment1(bayesDoseField.getString());
                    bayesian.setTau(tauField.getString());
                    bayesian.setSampleTime(sampleTimeField.getString());
                    bayesian.setStartCompartment2(concField.getString());
                    bayesian.setSmokingStatus(smokingChoice.getString(
                            smokingChoice.getSelectedIndex()));
                    bayesian.setChfStatus(chfChoice.getString(
                            chfChoice.getSelectedIndex()));
                    bayesian.prepare();
                    calculationCount += 1;
                    System.out.println("visble=" + calculationCount);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && theophyllineList.getSelectedIndex() == 1) {
                // Bayesian Method - Theophylline Regimen2
                boolean check = true;
                // CR has no Ts field, so none is checked or set.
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
                } else if (bayesDoseField.getString().equals("")) {
                    popMessage("Error Message", "No Dose?");
                    check = false;
                } else if (bayesDoseField.getString().indexOf("-") > -1
                        || bayesDoseField.getString().equals("0")) {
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
                    // CR builds its own calculator type and otherwise passes the same fields as
                    // IR, except the sampling time.
                    bayesian = new AminophyllineDoseCalc();
                    bayesian.setSaltForm(irSaltFormChoice.getString(irSaltFormChoice.getSelectedIndex()));
                    bayesian.setPatientFactor(genderChoice.getString(
                            genderChoice.getSelectedIndex()));
                    bayesian.setAge(ageField.getString());
                    bayesian.setHeight(heightField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setStartCompartment1(bayesDoseField.getString());
                    bayesian.setTau(tauField.getString());
                    bayesian.setStartCompartment2(concField.getString());
                    bayesian.setSmokingStatus(smokingChoice.getString(
                            smokingChoice.getSelectedIndex()));
                    bayesian.setChfStatus(chfChoice.getString(
                            chfChoice.getSelectedIndex()));
                    bayesian.prepare();
                    calculationCount += 1;
                    System.out.println("visble=" + calculationCount);
                    showBayResult();
                }
            } else if (currentScreen.equals("inputBayesian")
                    && theophyllineList.getSelectedIndex() == 2) {
                // Bayesian Method - Theophylline Regimen3
                boolean check = true;
                // IV checks LD, Tin and Ro and has no Tau field, so the calculator receives no tau
                // from this form.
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
                } else if (bayesDoseField.getString().equals("")) {
                    popMessage("Error Message", "No Ro?");
                    check = false;
                } else if (bayesDoseField.getString().indexOf("-") > -1
                        || bayesDoseField.getString().equals("0")) {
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
                    // Regimen index 2 builds a new DosageRiskCalculator. Its drug form comes from
                    // ivSaltFormChoice, which is shared with the Chiou screen.
                    bayesian = new DosageRiskCalculator();
                    bayesian.setDrugForm(ivSaltFormChoice.getString(ivSaltFormChoice.getSelectedIndex()));
                    bayesian.setPatientFactor(genderChoice.getString(
                            genderChoice.getSelectedIndex()));
                    bayesian.setAge(ageField.getString());
                    bayesian.setHeight(heightField.getString());
                    bayesian.setBodyWeight(bodyWeightField.getString());
                    bayesian.setLoadingDose(loadingDoseField.getString());
                    bayesian.setInfusionTime(tinField.getString());
                    bayesian.setStartCompartment1(bayesDoseField.getString());
                    bayesian.setSampleTime(sampleTimeField.getString());
                    bayesian.setStartCompartment2(concField.getString());
                    bayesian.setSmokingStatus(smokingChoice.getString(
                            smokingChoice.getSelectedIndex()));
                    bayesian.setChfStatus(chfChoice.getString(
                            chfChoice.getSelectedIndex()));
                    bayesian.prepare();
                    calculationCount += 1;
                    System.out.println("visble=" + calculationCount);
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
                // The label changes only the alert text. The same two fields are checked for every
                // listed drug.
                if (drugName.equals("Cyclosporin-A")
                        || drugName.equals("Carbamazepine")) {
                    label = "Ct";
                }
                if (drugName.equals("Theophylline")
                        && theophyllineList.getSelectedIndex() == 0) {
                    label = "Ct";
                }
                if (drugName.equals("Warfarin")) {
                    label = "INR";
                }
                boolean check = true;
                // cpField holds the target level on this screen, built by inputDose for the
                // current drug.
                if (cpField.getString().equals("")) {
                    popMessage("Error Message", "No " + label + "?");
                    check = false;
                } else if (cpField.getString().indexOf("-") > -1
                        || cpField.getString().equals("0")) {
                    popMessage("Error Message", label + " should be > 0.");
                    check = false;
                } else if (ctField.getString().equals("")) {
                    // ctField holds Tau on this screen, so its alerts say Tau.
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (ctField.getString().indexOf("-") > -1
                        || ctField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                }
                if (check) {
                    // The target level and tau are set on the same calculator that produced the
                    // result, before stepForward, and outputDose then shows the values it holds.
                    bayesian.setCompartment2(cpField.getString());
                    bayesian.setTau(ctField.getString());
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
                // For the Theophylline IV regimen doseField carries the rate Ro, so the alerts say
                // Ro.
                if (drugName.equals("Theophylline")
                        && theophyllineList.getSelectedIndex() == 2) {
                    label = "Ro";
                }
                boolean check = true;
                // doseField here was built by inputCss, so its maximum size is 8 or 10 depending
                // on the drug.
                if (doseField.getString().equals("")) {
                    popMessage("Error Message", "No " + label + "?");
                    check = false;
                } else if (doseField.getString().indexOf("-") > -1
                        || doseField.getString().equals("0")) {
                    popMessage("Error Message", label + " should be > 0.");
                    check = false;
                } else if (tauField.getString().equals("")) {
                    popMessage("Error Message", "No Tau?");
                    check = false;
                } else if (tauField.getString().indexOf("-") > -1
                        || tauField.getString().equals("0")) {
                    popMessage("Error Message", "Tau should be > 0.");
                    check = false;
                } else if (drugName.equals("Phenytoin")
                        && FixedMath.divide(
                        FixedMath.multiply(FixedMath.parse(doseField.getString()),
                        FixedMath.parse("24")),
                        FixedMath.parse(tauField.getString()))
                        >= FixedMath.parse(bayesian.getPredictedValue(4, 1))) {
                    // The daily rate is Dose × 24 / Tau in fixed point. For example, 100 and 8 give
                    // 100 × 24 / 8 = 300, formatted with 0 decimals. The entry is rejected once
                    // this reaches the predicted value at (4, 1).
                    popMessage("Error Message",
                            "*** The Dosing Rate ("
                            + FixedMath.format(
                            FixedMath.divide(FixedMath.multiply(
                            FixedMath.parse(doseField.getString()),
                            FixedMath.parse("24")),
                            FixedMath.parse(tauField.getString())), 0)
                            + " mg/day) has been greater than Vmax (" + bayesian.getPredictedValue(0, 1)
                            + " mg/day). You have to reduce the daily dose!");
                    check = false;
                }
                if (check) {
                    // Dose and tau are set before stepBackward, and outputCss reads the results
                    // afterwards.
                    bayesian.setCompartment1(doseField.getString());
                    bayesian.setTau(tauField.getString());
                    bayesian.stepBackward();
                    outputCss();
                }
            }
        }
    }
    
    /**
     * Saves the seven Chiou fields into inputValues first, so that Back to inputChiou shows them
     * again, then lists four outputs from chiou.
     */
    public void showChiouResult() {
        log("showChiouResult");
        inputValues[0] = chiouHeightField.getString();
        inputValues[1] = chiouBodyWeightField.getString();
        inputValues[2] = chiouDoseRateField.getString();
        inputValues[3] = chiouFirstTimeField.getString();
        inputValues[4] = c1Field.getString();
        inputValues[5] = chiouSecondTimeField.getString();
        inputValues[6] = c2Field.getString();
        // The result form reads chiou after computeParameters. Opening it without a completed
        // calculation would show whatever chiou held before.
        Form resultForm = new Form(" pt's PK parameters");
        resultForm.append(new StringItem("CL/F: ", chiou.formatClearance(4) + " L/hr"));
        resultForm.append(new StringItem("Vd/F: ", chiou.formatVolumeOfDistribution(4) + " L"));
        resultForm.append(new StringItem("t1/2: ", chiou.formatHalfLife(4) + " hr"));
        resultForm.append(new StringItem("Css-pr: ", chiou.formatCss(4) + " mg/L"));
        resultForm.addCommand(backCommand);
        // Pred. here opens the Chiou prediction list through the prediction block of
        // commandAction.
        resultForm.addCommand(predictCommand);
        resultForm.addCommand(helpCommand);
        resultForm.setCommandListener(this);
        display.setCurrent(resultForm);
        currentScreen = "showChiouResult";
    }

    /**
     * Shows seven outputs from cal. It saves nothing into inputValues, because the input form
     * refills from cal once calculationCount is above 0.
     */
    public void showSZResult() {
        log("showSZResult");
        Form resultForm = new Form(" pt's PK parameters");
        resultForm.append(new StringItem("True Cp: ", cal.getCpo(4) + " mg/L"));
        resultForm.append(new StringItem("True Ct: ", cal.getCto(4) + " mg/L"));
        resultForm.append(new StringItem("kel: ", cal.getKel(4) + " 1/hr"));
        resultForm.append(new StringItem("T1/2: ", cal.getHalfLife(4) + " hr"));
        resultForm.append(new StringItem("Vd: ", cal.getVolumePerKg(4) + " L/kg"));
        resultForm.append(new StringItem("Cl: ", cal.getClearancePerKg(4) + " L/hr/kg"));
        resultForm.append(new StringItem("RE: ", cal.getRelativeError(4) + " %"));
        resultForm.addCommand(backCommand);
        resultForm.addCommand(predictCommand);
        resultForm.addCommand(helpCommand);
        resultForm.setCommandListener(this);
        display.setCurrent(resultForm);
        currentScreen = "showSZResult";
    }

    /**
     * One branch per drug, with the regimen index choosing the Theophylline branch. A drug with no
     * branch gets a form with only the commands.
     */
    public void showBayResult() {
        log("showBayResult:"+drugName);

        Form resultForm = new Form(" Pt's PK parameters" );

        if (drugName.equals("Digoxin")) {
            // The second argument picks which estimated parameter to show, and each value line is
            // followed by its S.D. from getErrorValue with the same index.
            resultForm.append(new StringItem("Cl/F: ", bayesian.getPredictedValue(4,1) + " L/hr"));
            resultForm.append(new StringItem(" (S.D.: ",bayesian.getErrorValue(4,1)+")"));
            resultForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            resultForm.append(new StringItem("Cpr-ss: ",bayesian.formatObjective(4)+" ng/mL \n(Obs.= "+bayesian.getStartCompartment2(2)+" ng/mL)"));
        }
        else if (drugName.equals("Phenytoin")) {
            resultForm.append(new StringItem("Vmax: ", bayesian.getPredictedValue(4,1) + " mg/day"));
            resultForm.append(new StringItem(" (S.D.: ", bayesian.getErrorValue(4,1) + ")"));
            resultForm.append(new StringItem("Km: ", bayesian.getPredictedValue(4,2) + " mg/L"));
            resultForm.append(new StringItem(" (S.D.: ",bayesian.getErrorValue(4,2) + ")"));
            resultForm.append(new StringItem(" [Final SS: ", bayesian.formatCriterion(4)+"]"));
            resultForm.append(new StringItem("Cpr-ss: ",bayesian.formatObjective(4)+" mg/L \n(Obs.= "+bayesian.getStartCompartment2(2)+" mg/L)"));
        }
        
        else if (drugName.equals("Carbamazepine")) {
            resultForm.append(new StringItem("Cl/F: ", bayesian.getPredictedValue(4,1) + " L/hr"));
            resultForm.append(new StringItem(" (S.D.: ",bayesian.getErrorValue(4,1) + ")"));
            resultForm.append(new StringItem("Vd/F: ", bayesian.getPredictedValue(4,2) + " L"));
            resultForm.append(new StringItem(" (S.D.: ",bayesian.getErrorValue(4,2) + ")"));
            resultForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            resultForm.append(new StringItem("Cs-pr: ",bayesian.formatObjective(4)+" mg/L \n(Obs.= "+bayesian.getStartCompartment2(2)+" mg/L)"));
            resultForm.append(new StringItem("Ct-pr: ", bayesian.getTrough(4)+" mg/L"));
        }
        else if (drugName.equals("Lithium")) {
            resultForm.append(new StringItem("Cl/F: ", bayesian.getPredictedValue(4,1) + " L/hr"));
            resultForm.append(new StringItem(" (S.D.: ", bayesian.getErrorValue(4,1) + ")"));
            resultForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            resultForm.append(new StringItem("Css-pr: ",bayesian.formatObjective(4)+" mEq/L \n(Obs.= "+bayesian.getStartCompartment2(2)+" mEq/L)"));
        }
        else if (drugName.equals("Warfarin")) {
            resultForm.append(new StringItem("m: ", bayesian.getPredictedValue(4,1) + " %"));
            resultForm.append(new StringItem(" (S.D.: ", bayesian.getErrorValue(4,1) + ")"));
            resultForm.append(new StringItem("Cmax: ", bayesian.getPredictedValue(4,2) + " mg/L"));
            resultForm.append(new StringItem(" (S.D.: ",bayesian.getErrorValue(4,2) + ")"));
            resultForm.append(new StringItem("k: ", bayesian.getPredictedValue(4,3) + " /day"));
            resultForm.append(new StringItem(" (S.D.: ", bayesian.getErrorValue(4,3) + ")"));
            resultForm.append(new StringItem("Cl: ", bayesian.getPredictedValue(4,4) + " L/day"));
            resultForm.append(new StringItem(" (S.D.: ", bayesian.getErrorValue(4,4) + ")"));
            resultForm.append(new StringItem("V: ", bayesian.getPredictedValue(4,5) + " L"));
            resultForm.append(new StringItem(" (S.D.: ",bayesian.getErrorValue(4,5) + ")"));
            resultForm.append(new StringItem(" [Final SS: ",bayesian.formatCriterion(4)+"]"));
            resultForm.append(new StringItem("INR-pr: ",bayesian.formatObjective(4)+"  \n(Obs.= "+ bayesian.getStartCompartment2(2) + " )"));
        }
        else if (drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 0) {
            resultForm.append(new StringItem("Cl/F: ", bayesian.getPredictedValue(4,1) + " L/hr"));
            resultForm.append(new StringItem(" (S.D.: ",bayesian.getErrorValue(4,1) + ")"));
            resultForm.append(new StringItem("Vd/F: ", bayesian.getPredictedValue(4,2) + " L"));
            resultForm.append(new StringItem(" (S.D.: ", bayesian.getErrorValue(4,2) + ")"));
            resultForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            resultForm.append(new StringItem("Cs-pr: ",bayesian.formatObjective(4)+" mg/L \n(Obs.= "+bayesian.getStartCompartment2(2)+" mg/L)"));
            resultForm.append(new StringItem("Ct-pr: ", bayesian.getTrough(4)+" mg/L"));
        }
        else if (drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 1) {
            resultForm.append(new StringItem("Cl/F: ", bayesian.getPredictedValue(4,1) + " L/hr"));
            resultForm.append(new StringItem(" (S.D.: ",bayesian.getErrorValue(4,1) + ")"));
            resultForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            resultForm.append(new StringItem("Css-pr: ",bayesian.formatObjective(4)+" mg/L \n(Obs.= "+bayesian.getStartCompartment2(2)+" mg/L)"));
        }
        else if (drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 2) {
            // Example: for Cl/F 3 and Vd 30, the kel line works out to 0.1 and the t1/2 line to
            // 0.693 / 0.1 = 6.93.
            resultForm.append(new StringItem("Cl/F: ", bayesian.getPredictedValue(4,1) + " L/hr"));
            resultForm.append(new StringItem(" (S.D.: ",bayesian.getErrorValue(4,1) + ")"));
            resultForm.append(new StringItem("Vd: ", bayesian.getPredictedValue(4,2) + " L"));
            resultForm.append(new StringItem(" (S.D.: ", bayesian.getErrorValue(4,2) + ")"));
            resultForm.append(new StringItem(" (Final SS: ", bayesian.formatCriterion(4)+")"));
            // kel = Cl / Vd
            resultForm.append(new StringItem("kel: ",FixedMath.formatFull(FixedMath.divide(
            FixedMath.parse(bayesian.getPredictedValue(4,1)),
            FixedMath.parse(bayesian.getPredictedValue(4,2)))) + " 1/hr"));
            // t1/2 = 0.693 / kel
            resultForm.append(new StringItem("t1/2: ",FixedMath.formatFull(FixedMath.divide(
            FixedMath.parse("0.693"),
            FixedMath.divide(FixedMath.parse(bayesian.getPredictedValue(4,1)),FixedMath.parse(bayesian.getPredictedValue(4,2))))) + " hr"));
            resultForm.append(new StringItem("Cs-pr: ",bayesian.formatObjective(4)+" mg/L \n(Obs.= "+bayesian.getStartCompartment2(2)+" mg/L)"));
            resultForm.append(new StringItem("Css-pr: ",bayesian.getSteadyStateLevel(4)+" mg/L"));
        }
        else if (drugName.equals("Aminoglycoside")) {
            // Cl, Vd and both of their S.D.s are each divided by the value of bayesian.getBodyWeight(4),
            // which gives the per-kg units on these lines. For example, 6.0 divided by 60 shows
            // 0.1.
            resultForm.append(new StringItem("Cl: ",FixedMath.formatFull(FixedMath.divide(
            FixedMath.parse(bayesian.getPredictedValue(4,1)),
            FixedMath.parse(bayesian.getBodyWeight(4)))) + " L/hr/kg"));
            resultForm.append(new StringItem(" (S.D.: ",FixedMath.formatFull(FixedMath.divide(
            FixedMath.parse(bayesian.getErrorValue(4,1)),
            FixedMath.parse(bayesian.getBodyWeight(4)))) + ")"));
            resultForm.append(new StringItem("Vd: ", FixedMath.formatFull(FixedMath.divide(
            FixedMath.parse(bayesian.getPredictedValue(4,2)),
            FixedMath.parse(bayesian.getBodyWeight(4)))) + " L/kg"));
            resultForm.append(new StringItem(" (S.D.: ",FixedMath.formatFull(FixedMath.divide(
            FixedMath.parse(bayesian.getErrorValue(4,2)),
            FixedMath.parse(bayesian.getBodyWeight(4)))) + ")"));
            resultForm.append(new StringItem(" [Final SS: ", bayesian.formatCriterion(4)+"]"));
            // The aminoglycoside branch shows getConcentration rather than formatObjective, and
            // adds the steady-state peak and trough.
            resultForm.append(new StringItem("Cs-pr: ",bayesian.getConcentration(4)+" mg/L \n(Obs.= "+bayesian.getStartCompartment2(2)+" mg/L)"));
            resultForm.append(new StringItem("Cmax-ss: ", bayesian.getPeak(4)+" mg/L"));
            resultForm.append(new StringItem("Cmin-ss: ", bayesian.getTrough(4)+" mg/L"));
            // cal is loaded from this result so that Pred., which opens showMethods for
            // aminoglycosides, works on the Bayesian estimate.
            cal.loadFrom(bayesian);
        }
        else if (drugName.equals("Cyclosporin-A")) {
            // Cl/F and its S.D. are both divided by bayesian.getBioavailability(4) before display.
            resultForm.append(new StringItem("Cl/F: ", FixedMath.formatFull(FixedMath.divide(
            FixedMath.parse(bayesian.getPredictedValue(4,1)),
            FixedMath.parse(bayesian.getBioavailability(4)))) + " L/hr"));
            resultForm.append(new StringItem(" (S.D.:",FixedMath.formatFull(FixedMath.divide(
            FixedMath.parse(bayesian.getErrorValue(4,1)),
            FixedMath.parse(bayesian.getBioavailability(4)))) + ")"));
            // Cl/F and its S.D. are shown after the division above, while the predicted trough is
            // shown as formatObjective returns it.
            resultForm.append(new StringItem(" [Final SS: ", bayesian.formatCriterion(4)+"]"));
            resultForm.append(new StringItem("Ct-pr: ",bayesian.formatObjective(4)+" mcg/L \n(Obs.= "+bayesian.getStartCompartment2(2)+" mcg/L)"));
        }
        // No helpCommand is added, so the help block has no entry for Bayesian results.
        resultForm.addCommand(backCommand);
        resultForm.addCommand(predictCommand);
        resultForm.setCommandListener(this);
        display.setCurrent(resultForm);
        // Back from this name reopens inputBayesian, which refills from bayesian because
        // calculationCount is above 0.
        currentScreen = "showBayResult";
    }

    /**
     * Shows a modal alert over the current screen. When it is dismissed, MIDP returns to the
     * displayable that was current, and because currentScreen is untouched the routing still
     * matches that screen.
     */
    public void popMessage(String t, String s) {
        log("popMessage");
        Alert messageBox = new Alert(t,s, null, AlertType.INFO);
        // Alert.FOREVER keeps the alert up until the user dismisses it, so a validation message
        // cannot time out unseen.
        messageBox.setTimeout(Alert.FOREVER);
        display.setCurrent(messageBox);
    }
    
    /**
     * Builds the cal-based prediction list. Entry 0 leads to showConc (levels to dose) and entry 1
     * to showDose (dose to levels).
     */
    public void showMethods() {
        log("showMethods");
        predictionList = new List("Select a method", List.IMPLICIT);
        predictionList.append("[1] Cp --> Dose", null);
        predictionList.append("[2] Dose --> Cp", null);
        // Back is routed by methodCode to the Sawchuk-Zaske or Bayesian result.
        predictionList.addCommand(backCommand);
        predictionList.setCommandListener(this);
        display.setCurrent(predictionList);
        currentScreen = "showMethods";
    }
    
    /**
     * Builds the Chiou prediction list. Entry 0 leads to the desired-Css form and entry 1 to the
     * desired-Ro form.
     */
    public void showChiouMethods() {
        log("showChiouMethods");
        chiouMethodsList = new List("Select a method", List.IMPLICIT);
        chiouMethodsList.append("[1] Css --> Ro", null);
        chiouMethodsList.append("[2] Ro --> Css", null);
        // Back here returns to showChiouResult through the navigation chain.
        chiouMethodsList.addCommand(backCommand);
        chiouMethodsList.setCommandListener(this);
        display.setCurrent(chiouMethodsList);
        currentScreen = "showChiouMethods";
    }
    
    /**
     * Builds the same two-item predictionList as showMethods, so selection handling can share it;
     * only the labels change with the drug.
     */
    public void selectedCD() {
        log("selectedCD");
        String levelLabel = "Css";
        String doseLabel = "Dose";
        // Example: Theophylline IR gives the entries "[1] Ct --> Dose" and "[2] Dose --> Ct",
        // while the IV regimen gives "[1] Css --> Ro" and "[2] Ro --> Css".
        if ((drugName.equals("Cyclosporin-A"))||(drugName.equals("Carbamazepine"))
        
        ||(drugName.equals("Theophylline")&&theophyllineList.getSelectedIndex()==0)
        
        ) levelLabel = "Ct";
        if (drugName.equals("Theophylline")&&theophyllineList.getSelectedIndex()==2) doseLabel = "Ro";
        if (drugName.equals("Warfarin")) levelLabel = "INR";
        
        predictionList = new List("Select a method", List.IMPLICIT);
        predictionList.append("[1] " + levelLabel + " --> " + doseLabel, null);
        predictionList.append("[2] " + doseLabel + " --> " + levelLabel, null);
        // Back from selectedCD returns to showBayResult.
        predictionList.addCommand(backCommand);
        predictionList.setCommandListener(this);
        display.setCurrent(predictionList);
        currentScreen = "selectedCD";
    }
    
    /**
     * Builds the level-to-dose entry form, with cpField as the target level and ctField as Tau,
     * both prefilled from bayesian. The okCommand block validates the same two fields for every
     * drug branch.
     */
    public void inputDose() {
        log("inputDose");
        Form form = new Form(" Enter desired");
        if (drugName.equals("Digoxin")) {          
            // Under MIDP, setString throws IllegalArgumentException if the text is longer than 8
            // characters or is not a valid DECIMAL string. getCompartment2 and getTau must
            // therefore return text within those limits.
            cpField = new TextField("Css(ng/mL):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getCompartment2(4));
            form.append(cpField);
            // ctField is labelled Tau here, although showConc uses the same field for Ct. Each
            // builder makes a new object, so their texts do not mix.
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getTau(4));
            form.append(ctField);
        } else if (drugName.equals("Phenytoin")) {        
            cpField = new TextField("Css(mg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getCompartment2(4));
            form.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getTau(4));
            form.append(ctField);
        } else if (drugName.equals("Carbamazepine")) {          
            cpField = new TextField("Ct(mg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getCompartment2(4));
            form.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getTau(4));
            form.append(ctField);
        } else if (drugName.equals("Lithium")) {  
            cpField = new TextField("Css(mEq/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getCompartment2(4));
            form.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getTau(4));
            form.append(ctField);
        } else if (drugName.equals("Warfarin")) {
            cpField = new TextField("INR:", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getCompartment2(4));
            form.append(cpField);
            ctField = new TextField("Tau(day):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getTau(4));
            form.append(ctField);
        } else if (drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 0) { 
            cpField = new TextField("Ct(mg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getCompartment2(4));
            form.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getTau(4));
            form.append(ctField);
        } else if (drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 1) {
            cpField = new TextField("Css(mg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getCompartment2(4));
            form.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getTau(4));
            form.append(ctField);
        }
        else if (drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 2) {
            cpField = new TextField("Css(mg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getCompartment2(4));
            form.append(cpField);
            // Thirty newlines and a "1" are appended before the Tau field, which then has an empty
            // label.
            form.append(new StringItem("\n\n\n\n\n\n" +
                "\n\n\n\n\n\n" +
                "\n\n\n\n\n\n" +
                "\n\n\n\n\n\n" +
                "\n\n\n\n\n\n" +
                "1", ""));
            // ctField is still created and filled from getTau(4), here with an empty
            // label. Code that reads both cpField and ctField therefore finds them set in this
            // branch too.
            ctField = new TextField("", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getTau(4));
            form.append(ctField);
        }
        else if (drugName.equals("Cyclosporin-A")) {
            cpField = new TextField("Ct(mcg/L):", null, 8, TextField.DECIMAL);
            cpField.setString(bayesian.getCompartment2(4));
            form.append(cpField);
            ctField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            ctField.setString(bayesian.getTau(4));
            form.append(ctField);
        }
        // OK is routed by the name inputDose to the level-to-dose calculation. Back returns to the
        // selectedCD list.
        form.addCommand(backCommand);
        form.addCommand(okCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
        currentScreen = "inputDose";
    }


    /**
     * Builds the dose-to-level entry form from bayesian. doseField holds the dose, or the rate Ro
     * for the Theophylline IV regimen, and tauField holds the interval.
     */
    public void inputCss()
    {
        log("inputCss:" + drugName);
        Form form = new Form(" Enter desired");
        // If drugName matches no branch, or is Theophylline with theophyllineList outside 0–2, no
        // field is added: the form shows only Back and OK, and doseField and tauField keep
        // whatever the last built form left in them.
        if(drugName.equals("Digoxin"))
        {
            doseField = new TextField("Dose(mg):", null, 8, TextField.DECIMAL);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            tauField.setString(bayesian.getTau(4));
            form.append(tauField);
        } else
        if(drugName.equals("Phenytoin"))
        {
            // Ten characters here, against eight for Digoxin and Warfarin. The prefill from
            // getCompartment1 must fit that size or setString throws.
            doseField = new TextField("Dose(mg):", null, 10, TextField.DECIMAL);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            tauField.setString(bayesian.getTau(4));
            form.append(tauField);
        } else
        if(drugName.equals("Carbamazepine"))
        {
            doseField = new TextField("Dose(mg):", null, 10, TextField.DECIMAL);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            tauField.setString(bayesian.getTau(4));
            form.append(tauField);
        } else
        if(drugName.equals("Lithium"))
        {
            doseField = new TextField("Dose(mg):", null, 10, TextField.DECIMAL);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            tauField.setString(bayesian.getTau(4));
            form.append(tauField);
        } else
        if(drugName.equals("Warfarin"))
        {
            doseField = new TextField("Dose(mg):", null, 8, TextField.DECIMAL);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(day):", null, 8, TextField.DECIMAL);
            tauField.setString(bayesian.getTau(4));
            form.append(tauField);
        } else
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 0)
        {
            doseField = new TextField("Dose(mg):", null, 10, TextField.DECIMAL);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            tauField.setString(bayesian.getTau(4));
            form.append(tauField);
            // The salt name is shown only as a note under the fields. The calculation itself got
            // its salt from irSaltFormChoice when the regimen was calculated.
            String saltForm = "";
            // Indexes 0, 1 and 2 name explicit salts; any other index, including -1, falls through
            // to Oxtriphylline. The same mapping is repeated in each Theophylline branch of all
            // three screens, so a change to irSaltFormChoice's order must be made in each copy.
            if(irSaltFormChoice.getSelectedIndex() == 0)
                saltForm = "Theophylline";
            else
            if(irSaltFormChoice.getSelectedIndex() == 1)
                saltForm = "Aminophylline anhydrous";
            else
            if(irSaltFormChoice.getSelectedIndex() == 2)
                saltForm = "Aminophylline dihydrous";
            else
                saltForm = "Oxtriphylline";
            form.append(new StringItem("\nDose:", "\nDose of " + saltForm));
        } else
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 1)
        {
            doseField = new TextField("Dose(mg):", null, 10, TextField.DECIMAL);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            tauField.setString(bayesian.getTau(4));
            form.append(tauField);
            String saltForm = "";
            if(irSaltFormChoice.getSelectedIndex() == 0)
                saltForm = "Theophylline";
            else
            if(irSaltFormChoice.getSelectedIndex() == 1)
                saltForm = "Aminophylline anhydrous";
            else
            if(irSaltFormChoice.getSelectedIndex() == 2)
                saltForm = "Aminophylline dihydrous";
            else
                saltForm = "Oxtriphylline";
            form.append(new StringItem("\nDose:", "\nDose of " + saltForm));
        } else
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 2)
        {
            // In the IV branch the dose field is the infusion rate, and the salt note names one of
            // the two aminophylline forms.
            doseField = new TextField("Ro(mg/hr):", null, 8, TextField.DECIMAL);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            String saltForm = "";
            // ivSaltFormChoice has only two outcomes here: index 0 gives the anhydrous form,
            // and any other index gives the dihydrous form.
            if(ivSaltFormChoice.getSelectedIndex() == 0)
                saltForm = "Aminophylline anhydrous";
            else
                saltForm = "Aminophylline dihydrous";
            form.append(new StringItem("\nRo:", "\nRo of " + saltForm));
            form.append(new StringItem("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n1", ""));
            // tauField is still created and filled here, with an empty label below the spacer,
            // because the inputCss validation reads it for every drug.
            tauField = new TextField("", null, 8, TextField.DECIMAL);
            tauField.setString(bayesian.getTau(4));
            form.append(tauField);
        } else
        if(drugName.equals("Cyclosporin-A"))
        {
            doseField = new TextField("Dose(mg):", null, 10, TextField.DECIMAL);
            doseField.setString(bayesian.getCompartment1(4));
            form.append(doseField);
            tauField = new TextField("Tau(hr):", null, 8, TextField.DECIMAL);
            tauField.setString(bayesian.getTau(4));
            form.append(tauField);
        }
        // OK is routed by inputCss to the dose-to-level calculation. Back returns to the
        // selectedCD list.
        form.addCommand(backCommand);
        form.addCommand(okCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
        currentScreen = "inputCss";
    }

    /**
     * Titles the form with the same label rules as selectedCD and lists the values bayesian holds
     * after stepForward, followed by a short legend.
     */
    public void outputDose()
    {
        log("outputDose:" + drugName);
        String levelLabel;
        if(drugName.equals("Warfarin"))
            levelLabel = "INR";
        else
        if(drugName.equals("Carbamazepine") || drugName.equals("Cyclosporin-A"))
            levelLabel = "Ct";
        else
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 0)
            levelLabel = "Ct";
        else
            levelLabel = "Css";
        String doseLabel;
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 2)
            doseLabel = "Ro";
        else
            doseLabel = "Dose";
        Form form = new Form(" Results, " + levelLabel + " to " + doseLabel);
        if(drugName.equals("Digoxin"))
        {
            form.append(new StringItem("Css(d):", bayesian.getCompartment2(2) + " ng/mL"));
            form.append(new StringItem("Tau:", bayesian.getTau(2) + " hr"));
            // Digoxin's calculated dose uses getCompartment1 with 3, while the other drugs pass 2.
            // Both call the same calculator that stepForward just updated.
            form.append(new StringItem("Dose(c):", bayesian.getCompartment1(3) + " mg"));
            form.append(new StringItem("\nCss(d):", "\ndesired Css"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        } else
        if(drugName.equals("Phenytoin"))
        {
            form.append(new StringItem("Css(d):", bayesian.getCompartment2(2) + " mg/L"));
            form.append(new StringItem("Tau:", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Dose(c):", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("\nCss(d):", "\ndesired Css"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        } else
        if(drugName.equals("Carbamazepine"))
        {
            form.append(new StringItem("Ct(d):", bayesian.getCompartment2(2) + " mg/L"));
            form.append(new StringItem("Tau:", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Dose(c):", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("\nCt(d):", "\ndesired Ct"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        } else
        if(drugName.equals("Lithium"))
        {
            form.append(new StringItem("Css(d):", bayesian.getCompartment2(2) + " mEq/L"));
            form.append(new StringItem("Tau:", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Dose(c):", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("\nCss(d):", "\ndesired Css"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        } else
        if(drugName.equals("Warfarin"))
        {
            form.append(new StringItem("INR(d):", bayesian.getCompartment2(2) + " "));
            form.append(new StringItem("Tau:", bayesian.getTau(2) + " day"));
            form.append(new StringItem("Dose(c):", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("\nINR(d):", "\ndesired INR"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        } else
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 0)
        {
            form.append(new StringItem("Ct(d):", bayesian.getCompartment2(2) + " mg/L"));
            form.append(new StringItem("Tau:", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Dose(c):", bayesian.getCompartment1(2) + " mg"));
            String saltForm = "";
            if(irSaltFormChoice.getSelectedIndex() == 0)
                saltForm = "Theophylline";
            else
            if(irSaltFormChoice.getSelectedIndex() == 1)
                saltForm = "Aminophylline anhydrous";
            else
            if(irSaltFormChoice.getSelectedIndex() == 2)
                saltForm = "Aminophylline dihydrous";
            else
                saltForm = "Oxtriphylline";
            // The legend for Theophylline IR uses Ct, matching the Ct label on inputDose for this
            // regimen.
            form.append(new StringItem("\nCt(d):", "desired Ct"));
            form.append(new StringItem("Tau:", "dosing interval"));
            // For Theophylline the legend names the salt the calculated dose refers to, taken from
            // irSaltFormChoice at display time, not from when the values were computed.
            form.append(new StringItem("Dose(c):", "\ncalc. dose of " + saltForm));
        } else
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 1)
        {
            form.append(new StringItem("Css(d):", bayesian.getCompartment2(2) + " mg/L"));
            form.append(new StringItem("Tau:", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Dose(c):", bayesian.getCompartment1(2) + " mg"));
            String saltForm = "";
            if(irSaltFormChoice.getSelectedIndex() == 0)
                saltForm = "Theophylline";
            else
            if(irSaltFormChoice.getSelectedIndex() == 1)
                saltForm = "Aminophylline anhydrous";
            else
            if(irSaltFormChoice.getSelectedIndex() == 2)
                saltForm = "Aminophylline dihydrous";
            else
                saltForm = "Oxtriphylline";
            form.append(new StringItem("\nCss(d):", "desired Css"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "\ncalc. dose of " + saltForm));
        } else
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 2)
        {
            form.append(new StringItem("Css(d):", bayesian.getCompartment2(2) + " mg/L"));
            form.append(new StringItem("Ro(c):", bayesian.getCompartment1(2) + " mg/hr"));
            String saltForm = "";
            if(ivSaltFormChoice.getSelectedIndex() == 0)
                saltForm = "Aminophylline anhydrous";
            else
                saltForm = "Aminophylline dihydrous";
            form.append(new StringItem("\nCss(d):", "desired Css"));
            // The IV result shows no Tau line, since the IV regimen works with a rate rather than
            // a dose per interval.
            form.append(new StringItem("Ro(c):", "\ncalc. Ro of " + saltForm));
        } else
        if(drugName.equals("Cyclosporin-A"))
        {
            form.append(new StringItem("Ct(d):", bayesian.getCompartment2(2) + " mcg/L"));
            form.append(new StringItem("Tau:", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Dose(c):", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("\nCt(d):", "\ndesired Ct"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Dose(c):", "calc. dose"));
        }
        form.addCommand(backCommand);
        // This screen offers bayesDToCCommand, and outputCss offers bayesCToDCommand, so each result
        // screen links to the opposite calculation.
        form.addCommand(bayesDToCCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
        // Back from outputDose reopens inputDose, which reads bayesian again.
        currentScreen = "outputDose";
    }

    public void outputCss()
    {
        log("outputDose:" + drugName);
        String levelLabel;
        if(drugName.equals("Warfarin"))
            levelLabel = "INR";
        else
        if(drugName.equals("Carbamazepine") || drugName.equals("Cyclosporin-A"))
            levelLabel = "Ct";
        else
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 0)
            levelLabel = "Ct";
        else
            levelLabel = "Css";
        String doseLabel;
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 2)
            doseLabel = "Ro";
        else
            doseLabel = "Dose";
        // The title reverses the order used by outputDose: dose first, then level.
        Form form = new Form(" Results, " + doseLabel + " to " + levelLabel);
        if(drugName.equals("Digoxin"))
        {
            // Digoxin again reads getCompartment1 with 3, mirroring outputDose.
            form.append(new StringItem("Dose(d): ", bayesian.getCompartment1(3) + " mg"));
            form.append(new StringItem("Tau: ", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Css(c): ", bayesian.getCompartment2(2) + " ng/mL"));
            form.append(new StringItem("\nDose(d):", "\ndesired dose"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Css(c):", "calc. Css"));
        } else
        if(drugName.equals("Phenytoin"))
        {
            form.append(new StringItem("Dose(d): ", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("Tau: ", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Css(c): ", bayesian.getCompartment2(2) + " mg/L"));
            form.append(new StringItem("\nDose(d): ", "\ndesired dose"));
            form.append(new StringItem("Tau: ", "dosing interval"));
            form.append(new StringItem("Css(c): ", "calc. Css"));
        } else
        if(drugName.equals("Carbamazepine"))
        {
            form.append(new StringItem("Dose(d): ", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("Tau: ", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Ct(c): ", bayesian.getCompartment2(2) + " mg/L"));
            form.append(new StringItem("\nDose(d):", "\ndesired dose"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Ct(c):", "calc. Ct"));
        } else
        if(drugName.equals("Lithium"))
        {
            form.append(new StringItem("Dose(d): ", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("Tau: ", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Css(c): ", bayesian.getCompartment2(2) + " mEq/L"));
            form.append(new StringItem("\nDose(d):", "\ndesired dose"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Css(c):", "calc. Css"));
        } else
        if(drugName.equals("Warfarin"))
        {
            form.append(new StringItem("Dose(d): ", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("Tau: ", bayesian.getTau(2) + " day"));
            form.append(new StringItem("INR(c): ", bayesian.getCompartment2(2) + " "));
            form.append(new StringItem("\nDose(d): ", "\ndesired dose"));
            form.append(new StringItem("Tau: ", "dosing interval"));
            form.append(new StringItem("INR(c): ", "calc. INR"));
        } else
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 0)
        {
            form.append(new StringItem("Dose(d): ", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("Tau: ", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Ct(c): ", bayesian.getCompartment2(2) + " mg/L"));
            String saltForm = "";
            if(irSaltFormChoice.getSelectedIndex() == 0)
                saltForm = "Theophylline";
            else
            if(irSaltFormChoice.getSelectedIndex() == 1)
                saltForm = "Aminophylline anhydrous";
            else
            if(irSaltFormChoice.getSelectedIndex() == 2)
                saltForm = "Aminophylline dihydrous";
            else
                saltForm = "Oxtriphylline";
            form.append(new StringItem("\nDose(d):", "\ndesired dose of " + saltForm));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Ct(c):", "calc. Ct"));
        } else
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 1)
        {
            form.append(new StringItem("Dose(d): ", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("Tau: ", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Css(c): ", bayesian.getCompartment2(2) + " mg/L"));
            String saltForm = "";
            if(irSaltFormChoice.getSelectedIndex() == 0)
                saltForm = "Theophylline";
            else
            if(irSaltFormChoice.getSelectedIndex() == 1)
                saltForm = "Aminophylline anhydrous";
            else
            if(irSaltFormChoice.getSelectedIndex() == 2)
                saltForm = "Aminophylline dihydrous";
            else
                saltForm = "Oxtriphylline";
            form.append(new StringItem("\nDose(d):", "\ndesired dose of " + saltForm));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Css(c):", "calc. Css"));
        } else
        if(drugName.equals("Theophylline") && theophyllineList.getSelectedIndex() == 2)
        {
            form.append(new StringItem("Ro(d): ", bayesian.getCompartment1(2) + " mg/hr"));
            form.append(new StringItem("Css(c): ", bayesian.getCompartment2(2) + " mg/L"));
            String saltForm = "";
            if(ivSaltFormChoice.getSelectedIndex() == 0)
                saltForm = "Aminophylline anhydrous";
            else
                saltForm = "Aminophylline dihydrous";
            form.append(new StringItem("\nRo(d):", "\ndesired Ro of " + saltForm));
            form.append(new StringItem("Css(c):", "calc. Css"));
        } else
        if(drugName.equals("Cyclosporin-A"))
        {
            form.append(new StringItem("Dose(d): ", bayesian.getCompartment1(2) + " mg"));
            form.append(new StringItem("Tau: ", bayesian.getTau(2) + " hr"));
            form.append(new StringItem("Ct(c): ", bayesian.getCompartment2(2) + " mcg/L"));
            form.append(new StringItem("\nDose(d):", "\ndesired dose"));
            form.append(new StringItem("Tau:", "dosing interval"));
            form.append(new StringItem("Ct(c):", "calc. trough conc."));
        }
        form.addCommand(backCommand);
        form.addCommand(bayesCToDCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
        // Back returns to inputCss, and C->D opens inputDose.
        currentScreen = "outputCss";
    }


	/**
	 * show desired Css input screen
	 */
	public void showChiouConc() {
		// Builds the desired-Css entry form. Its OK runs the showChiouConc branch of the okCommand
		// block.
		log("showChiouConc");
		Form form = new Form(" Enter desired");
		desiredCssField = new TextField("Css(mg/L):", null, 8, TextField.DECIMAL);
		// The default target is the Css that computeParameters produced, so the user starts from
		// the current predicted level.
		desiredCssField.setString(chiou.formatCss(4));
		form.append(desiredCssField);
		form.addCommand(backCommand);
		form.addCommand(okCommand);
		form.addCommand(helpCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
		currentScreen = "showChiouConc";
	}

	/**
	 * show desired Ro input screen
	 */
	public void showChiouDose() {
		// Builds the desired-rate entry form. Its OK runs the showChiouDose branch of the
		// okCommand block.
		log("showChiouDose");
		Form form = new Form(" Enter desired");
		roField = new TextField("Ro(mg/hr):", null, 8, TextField.DECIMAL);
		// The default rate is the measured infusion rate the user typed on the Chiou form.
		roField.setString(chiou.formatBaseRate(4));
		form.append(roField);
		String saltForm;
		// Index 0 of ivSaltFormChoice selects the anhydrous name and any other index the
		// dihydrous one.
		if (ivSaltFormChoice.getSelectedIndex() == 0) {
			saltForm = "Aminophylline anhydrous";
		} else {
			saltForm = "Aminophylline dihydrous";
		}
		form.append(new StringItem("\nRo:", "\ndesired Ro of " + saltForm));
		form.addCommand(backCommand);
		form.addCommand(okCommand);
		form.addCommand(helpCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
		currentScreen = "showChiouDose";
	}

	/**
	 * show Css --> Ro results
	 */
	public void showChiouConcResult() {
		log("showChiouConcResult");
		Form form = new Form(" Results, Css--> Ro");
		// Desired and calculated values both come from chiou after computeRo, and the salt name
		// follows ivSaltFormChoice.
		form.append(new StringItem("Css(d): ", chiou.formatDesiredCss(2) + " mg/L"));
		form.append(new StringItem("Ro(c): ", chiou.formatCalculatedRo(2) + " mg/hr"));

		String saltForm;
		if (ivSaltFormChoice.getSelectedIndex() == 0) {
			saltForm = "Aminophylline anhydrous";
		} else {
			saltForm = "Aminophylline dihydrous";
		}

		form.append(new StringItem("\nCss(d):", "desired Css"));
		form.append(new StringItem("Ro(c):", "\ncalc. Ro of " + saltForm));
		form.addCommand(backCommand);
		// C->D here opens the desired-Ro form, and Back returns to the desired-Css form.
		form.addCommand(chiouCToDCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
		currentScreen = "showChiouConcResult";
	}

	/**
	 * show Ro --> Css results
	 */
	public void showChiouDoseResult() {
		log("showChiouDoseResult");
		Form form = new Form(" Results, Ro--> Css");
		form.append(new StringItem("Ro(d): ", chiou.formatDesiredRo(2) + " mg/hr"));
		form.append(new StringItem("Css(c): ", chiou.formatCalculatedCss(2) + " mg/L"));
		String saltForm;
		if (ivSaltFormChoice.getSelectedIndex() == 0) {
			saltForm = "Aminophylline anhydrous";
		} else {
			saltForm = "Aminophylline dihydrous";
		}
		form.append(new StringItem("\nRo(d):", "\ndesired Ro of " + saltForm));
		form.append(new StringItem("Css(c):", "calc. Css"));
		form.addCommand(backCommand);
		// D->C here opens the desired-Css form, and Back returns to the desired-Ro form.
		form.addCommand(chiouDToCCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
		currentScreen = "showChiouDoseResult";
	}

	/**
	 * show initial concentration input screen
	 */
	public void showConc() {
		// Builds the desired-levels entry form. Its OK checks that Cp is above Ct, then calls
		// computeDosing on cal.
		log("showConc");
		Form form = new Form(" Enter desired");
		cpField = new TextField("Cp(mg/L):", null, 8, TextField.DECIMAL);
		// The defaults come from getCnp and getCnt. The Sawchuk-Zaske OK seeded these from the
		// true peak and trough, and showDoseResult shows the same getters as the calculated
		// levels.
		cpField.setString(cal.getCnp(4));
		form.append(cpField);
		ctField = new TextField("Ct(mg/L):", null, 8, TextField.DECIMAL);
		ctField.setString(cal.getCnt(4));
		form.append(ctField);
		form.addCommand(backCommand);
		form.addCommand(okCommand);
		form.addCommand(helpCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
		currentScreen = "showConc";
	}

	/**
	 * show concentration --> dose results
	 */
	public void showConcResult() {
		// Shows the dose and interval that computeDosing left in cal, with a legend. Graph, D->C
		// and Help lead on from here.
		log("showConcResult");
		Form form = new Form(" Results, Conc.--> Dose");
		form.append(new StringItem("Cp(d): ", cal.getCdp(2) + " mg/L"));
		form.append(new StringItem("Ct(d): ", cal.getCdt(2) + " mg/L"));
		form.append(new StringItem("Dose(c): ", cal.getDoseNew(2) + " mg"));
		form.append(new StringItem("Tau(c): ", cal.getTaun(2) + " hr"));
		form.append(new StringItem("Tin: ", cal.getInfusionTime(2) + " hr"));
		form.append(new StringItem("\nCp(d):", "\ndesired peak conc."));
		form.append(new StringItem("Ct(d):", "desired trough conc."));
		form.append(new StringItem("Dose(c):", "calc. dose"));
		form.append(new StringItem("Tau(c):", "calc. interval"));
		form.append(new StringItem("Tin:", "inf. time"));
		form.addCommand(backCommand);
		// Graph on this form makes drawConc start its curve from the desired peak.
		form.addCommand(concDrawCommand);
		form.addCommand(dToCCommand);
		form.addCommand(helpCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
		currentScreen = "showConcResult";
	}

	/**
	 * show dose input screen
	 */
	public void showDose() {
		// Builds the dose entry form, prefilled from cal. Its OK checks the dose below 2000 and a
		// Tin of at most 2 that is below Tau.
		log("showDose");
		Form form = new Form(" Enter desired");
		// Seven-character fields, one wider than the Sawchuk-Zaske form's six.
		doseField = new TextField("Dose(mg):", null, 7, TextField.DECIMAL);
		doseField.setString(cal.getKoText(2));
		form.append(doseField);
		inputD = new TextField("Tau(hr):", null, 7, TextField.DECIMAL);
		inputD.setString(cal.getTau(2));
		form.append(inputD);
		doseTinField = new TextField("Tin(hr):", null, 7, TextField.DECIMAL);
		doseTinField.setString(cal.getInfusionTime(2));
		form.append(doseTinField);
		form.addCommand(backCommand);
		form.addCommand(okCommand);
		form.addCommand(helpCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
		currentScreen = "showDose";
	}

	/**
	 * show dose --> concentration results
	 */
	public void showDoseResult() {
		// Shows the desired dose, interval and infusion time and the peak and trough computeCnp
		// produced, all read from cal.
		log("showDoseResule");
		Form form = new Form(" Results, Dose --> Conc.");
		form.append(new StringItem("Dose(d): ", cal.getKo(2) + " mg"));
		form.append(new StringItem("Tau(d): ", cal.getDesiredTau(2) + " hr"));
		form.append(new StringItem("Tin: ", cal.getInfusionTimeText(2) + " hr"));
		form.append(new StringItem("Cp(c): ", cal.getCnp(2) + " mg/L"));
		form.append(new StringItem("Ct(c): ", cal.getCnt(2) + " mg/L"));

		form.append(new StringItem("\nDose(d):", "\ndesired dose"));
		form.append(new StringItem("Tau(d):", "desired interval"));
		form.append(new StringItem("Tin(d):", "desired inf. time"));
		form.append(new StringItem("Cp(c):", "calc. peak conc."));
		form.append(new StringItem("Ct(c):", "calc. trough conc."));
		form.addCommand(backCommand);
		form.addCommand(concDrawCommand);
		form.addCommand(cToDCommand);
		form.addCommand(helpCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
		currentScreen = "showDoseResult";
	}

	/**
	 * Builds the concentration-time points over successive doses and shows
	 * them as a graph.
	 */
	public void drawConc() {
		// Builds seventeen concentration-time points from a copy of cal and shows them on a new
		// GraphCanvas. The first point is the origin, and the rest alternate between the end of an
		// infusion and the end of an interval.
		log("drawConc");
		// Seventeen points give the origin plus eight infusion-and-decay pairs.
		int npoint = 17;
		int[] xs = new int[npoint];
		int[] ys = new int[npoint];
		xs[0] = 0;
		ys[0] = 0;
		// The decay step passed to updateCmax is half of diffval, using integer division.
		int midpoint = 2;
		// The simulation only calls updateCmax and setCp on simPK and simPKCmax, never on
		// cal, which the result screens keep reading.
		PkDoseCalc simPK = new PkDoseCalc();
		PkDoseCalc simPKCmax = new PkDoseCalc();
		// simPK starts as a copy of cal, so the simulation uses the latest dose, interval and
		// levels without changing cal.
		simPK.copyFrom(cal);
		// Example: if indexOfTau("2") returns 16 and indexOfInfusionTime("2") returns 2, diffval
		// is 14.
		int diffval = simPK.indexOfTau("2") - simPK.indexOfInfusionTime("2");
		System.out.println("***tau=" + simPK.indexOfTau("2"));
		System.out.println("***Cmax=" + simPK.getRelativeError(4));
		System.out.println("***Cnp=" + simPK.getCnp(4));
		System.out.println("***Cdp=" + simPK.getCdp(4));
		System.out.println("diffval =" + diffval);
		xs[1] = simPK.indexOfInfusionTime("2");
		// From showConcResult the first peak is the desired peak, and simPK's cp is set from cdp
		// so that the decay below starts there. Otherwise the calculated peak is used.
		if (currentScreen.equals("showConcResult")) {
			ys[1] = simPK.indexOfCdp("1");
			simPK.cp = simPK.cdp;
		} else {
			ys[1] = simPK.indexOfCnp("1");
		}
		System.out.println("***lineX[1]=" + xs[1] + "  lineY[1]=" + ys[1]);
		xs[2] = xs[1] + diffval;
		// diffval / midpoint is integer division, so 14 gives 7 and 15 also gives 7.
		simPK.updateCmax(diffval / midpoint);
		ys[2] = simPK.indexOfCp("1");
		System.out.println("***lineX[2]=" + xs[2] + "  lineY[2]=" + ys[2]);
		simPKCmax.copyFrom(simPK);
		// Odd indices add the infusion step to x and offset the level from ys[1]; even indices add
		// diffval and offset it from ys[2]. With an infusion step of 2 and diffval of 14, x runs
		// 0, 2, 16, 18, 32 and ends at 128 for index 16.
		for (int i = 3; i < xs.length; i++) {
			if (i % 2 == 1) {
				xs[i] = xs[i - 1] + simPK.indexOfInfusionTime("2");
				simPKCmax.updateCmax(diffval / midpoint + simPKCmax.indexOfInfusionTime("1"));
				ys[i] = ys[1] + simPKCmax.indexOfCp("1");
				System.out.println("***lineX[" + i + "]=" + xs[i] + "  lineY[" + i + "]=" + ys[i]);
				// The new level is written back into simPK as text. That is the only way one
				// step's result reaches the next.
				simPK.setCp(Integer.toString(ys[i]));
				// simPKCmax is reloaded from simPK after every point, so the next updateCmax
				// starts from the level just written to simPK.
				simPKCmax.copyFrom(simPK);
			} else {
				xs[i] = xs[i - 1] + diffval;
				simPKCmax.updateCmax(diffval / midpoint + simPKCmax.indexOfTau("1"));
				ys[i] = ys[2] + simPKCmax.indexOfCp("1");
				System.out.println("Cp:" + simPKCmax.indexOfCp("1"));
				System.out.println("***lineX[" + i + "]=" + xs[i] + "  lineY[" + i + "]=" + ys[i]);
				simPK.setCp(Integer.toString(ys[i]));
				simPKCmax.copyFrom(simPK);
			}

		}
		// levelAxisTop and levelTickStep were set by the aminoglycoside menu entry that started
		// this flow.
		draw = new GraphCanvas(xs, ys, levelAxisTop, levelTickStep);
		draw.offset = 20;
		// The graph starts at the zoom left by the menu entry or the last zoom command.
		draw.setZoomLevel(zoomLevel);
		draw.addCommand(backCommand);
		draw.addCommand(zoomInCommand);
		draw.addCommand(zoomOutCommand);
		draw.setCommandListener(this);
		display.setCurrent(draw);
		currentScreen += "Draw"; // different current screen for concResult and
		// doseResult
		log("currentScreen:" + currentScreen);
	}

	public void readme() {
	}

	/**
	 * check registration
	 */
	public void checkRegister() {
		// A registered store goes straight to the full menu, and a first run asks whether to
		// register. Otherwise expiry decides between the expired screen and the trial menu.
		if (registration.registered) {
			tempMain();
		} else if (registration.firstRun) {
			queryRegister();
		} else if (!registration.firstRun) {
			System.out.println("isOverTime = " + registration.isExpired());
			if (registration.isExpired()) {
				displayExpired();
			} else {
				tempMainTrial();
			}

		}
	}

	/**
	 * show registration input screen
	 */
	public void inputReg() {
		// Builds the registration form. Its Accept is handled by the confirm block in
		// commandAction, and Back is routed by flagB.
		log("inputReg");
		Form page15 = new Form("Register");

		ticker = new Ticker("Unregistered version!");
		page15.setTicker(ticker);

		// doseField is replaced here by an 18-character ANY field. showDose builds a new one the
		// next time it runs.
		doseField = new TextField("User Name:", null, 18, TextField.ANY);
		doseField.setString(registration.storedProduct);
		page15.append(doseField);
		inputD = new TextField("Reg. Code:", null, 18, TextField.ANY);
		// The code field starts with registration.statusMessage.
		inputD.setString(registration.statusMessage);
		page15.append(inputD);

		DateField df = new DateField("First Using Date:", DateField.DATE);
		df.setDate(registration.getTrialStartDate());

		page15.addCommand(backCommand);
		// Accept is checked only while currentScreen is inputReg, which is set just below.
		page15.addCommand(confirmCommand);
		page15.setCommandListener(this);
		currentScreen = "inputReg";
		display.setCurrent(page15);
	}

	/**
	 * Shows the first splash. Its only command, closeCommand, moves on to the disclaimer.
	 */
	public void copyright() {
		Image splash_img = null;
		try {
			splash_img = Image.createImage("/copy_eng.png");

		} catch (Exception e) {
		}
		// If the image fails to load, the exception is swallowed and ImageScreen receives null.
		ImageScreen page18 = new ImageScreen(splash_img);
		page18.addCommand(closeCommand);
		page18.setCommandListener(this);
		currentScreen = "copyright";
		display.setCurrent(page18);
	}

	/**
	 * Shows the disclaimer. Agree leads to checkRegister and Disagree ends the application.
	 */
	public void disclaimer() {
		Image splash_img = null;
		try {
			splash_img = Image.createImage("/dis.png");

		} catch (Exception e) {
		}
		ImageScreen page18 = new ImageScreen(splash_img);
		// Agree and Disagree are both in the navigation set of commandAction. Disagree is tested
		// first there, so it always ends the app.
		page18.addCommand(agreeCommand);
		page18.addCommand(disagreeCommand);
		page18.setCommandListener(this);
		currentScreen = "disclaimer";
		display.setCurrent(page18);
	}

	/**
	 * Shows the expired screen with Register and Exit.
	 */
	public void displayExpired() {
		Image splash_img = null;
		// Clearing flagB makes Back from a later registration form return to this screen rather
		// than to the trial menu.
		flagB = false;
		try {
			splash_img = Image.createImage("/expired.png");
		} catch (Exception e) {
		}
		ImageScreen page17 = new ImageScreen(splash_img);
		page17.addCommand(registerCommand);
		// On this screen the navigation chain treats Exit as on the main menu and ends the
		// application.
		page17.addCommand(exitCommand);
		page17.setCommandListener(this);
		currentScreen = "displayExpired";
		display.setCurrent(page17);
	}

	/**
	 * Builds the first-run register-or-trial list in algorithmList. The SCREEN dispatch reads its
	 * selection under the name queryRegister.
	 */
	public void queryRegister() {
		log("queryRegister");
		flagB = true;

		// No Back command is added, so the only way on is selecting one of the two entries.
		algorithmList = new List("Register", List.IMPLICIT);
		algorithmList.append("-1- Register now", null);
		algorithmList.append("-2- Register latter", null);
		algorithmList.setCommandListener(this);

		currentScreen = "queryRegister";
		display.setCurrent(algorithmList);
	}

	/**
	 * Saves the eight Sawchuk-Zaske fields into inputValues, then shows static help. Back rebuilds
	 * inputSZData, which reads the saved slots while calculationCount is 0.
	 */
	public void SZHelp() {
		Form helpForm = new Form(bayesDrugName + " Help for Sawchuk-Zaske Method");
		inputValues[0] = szBodyWeightField.getString();
		inputValues[1] = szDoseField.getString();
		inputValues[2] = szTauField.getString();
		inputValues[3] = tinField.getString();
		inputValues[4] = szTpField.getString();
		inputValues[5] = szCpField.getString();
		inputValues[6] = szTtField.getString();
		inputValues[7] = szCtField.getString();
		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		helpForm.append(new StringItem("Tin:", "inf. time"));
		helpForm.append(new StringItem("Tp(tin~tau):", "\npeak sampling time since infusion end"));
		helpForm.append(new StringItem("Cp:", "peak conc."));
		helpForm.append(new StringItem("Tt(tin~tau):", "\ntrough sampling time since infusion end"));
		helpForm.append(new StringItem("Ct:", "trough conc."));
		helpForm.append(new StringItem("Reference:",
				"\nSawchuk, R. J. and D. E. Zaske (1976). Pharmacokinetics of dosing regimens which utilize multiple intravenous infusions: gentamicin in burn patients. J Pharmacokinet Biopharm 4(2): 183-95."));
		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);
		display.setCurrent(helpForm);
		currentScreen = "SZHelp";
	}

	/**
	 * A static legend for the Sawchuk-Zaske result. Back returns to showSZResult.
	 */
	public void SZRHelp() {
		Form helpForm = new Form("Help");
		helpForm.append(new StringItem("True CP:", "true peak conc."));
		helpForm.append(new StringItem("True Ct:", "true trough conc."));
		helpForm.append(new StringItem("kel:", "elimination rate const."));
		helpForm.append(new StringItem("T1/2:", "half life"));
		helpForm.append(new StringItem("Vd:", "volume of distribution"));
		helpForm.append(new StringItem("Cl:", "clearance"));
		helpForm.append(new StringItem("RE:", "the percent relative error (%) for the peak conc. during the first infusion phase."));
		helpForm.append(new StringItem("Pre.:", "predict"));
		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);
		display.setCurrent(helpForm);
		currentScreen = "SZRHelp";
	}

	/**
	 * A static legend for the level-to-dose result. Back returns to showConcResult.
	 */
	public void concHelp() {
		Form helpForm = new Form("Help");
		helpForm.append(new StringItem("Cp(d):", "desired peak conc."));
		helpForm.append(new StringItem("Ct(d):", "desired trough conc."));
		helpForm.append(new StringItem("Dose(c):", "calc. dose"));
		helpForm.append(new StringItem("Tau(c):", "calc. interval"));
		helpForm.append(new StringItem("Tin:", "inf. time"));
		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);
		display.setCurrent(helpForm);
		currentScreen = "concHelp";
	}

	/**
	 * A static legend for the dose-to-level result. Back returns to showDoseResult.
	 */
	public void doseHelp() {
		Form helpForm = new Form("Help");
		helpForm.append(new StringItem("Dose(d):", "desired dose"));
		helpForm.append(new StringItem("Tau(d):", "desired interval"));
		helpForm.append(new StringItem("Tin(d):", "desired inf. time"));
		helpForm.append(new StringItem("Cp(c):", "calc. peak conc."));
		helpForm.append(new StringItem("Ct(c):", "calc. trough conc."));
		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);
		display.setCurrent(helpForm);
		currentScreen = "doseHelp";
	}

	/**
	 * Saves the six Digoxin fields into slots 0 to 5 before covering the form. The gender choice
	 * is not saved and comes back as Female.
	 */
	public void digoxinHelp() {

		inputValues[0] = ageField.getString();
		inputValues[1] = bodyWeightField.getString();
		inputValues[2] = scrField.getString();
		inputValues[3] = bayesDoseField.getString();
		inputValues[4] = tauField.getString();
		inputValues[5] = concField.getString();
		// The title uses drugName, which holds the drug's own name for every drug except the
		// aminoglycosides.
		Form helpForm = new Form(drugName + " Help");

		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Scr:", "serum creatinine conc."));
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		helpForm.append(new StringItem("Css:", "steady-state conc."));
		helpForm
				.append(new StringItem(
						"Reference:",
						"\nYukawa, E., H. Mine, et al. (1992). Digoxin population pharmacokinetics from routine clinical data: role of patient characteristics for estimating dosing regimens. J Pharm Pharmacol 44(9): 761-5."));
		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);
		display.setCurrent(helpForm);
		currentScreen = "digoxinHelp";
	}

	/**
	 * Saves the four Phenytoin fields in the order the Phenytoin branch reads them.
	 */
	public void phenytoinHelp() {

		inputValues[0] = bodyWeightField.getString();
		inputValues[1] = bayesDoseField.getString();
		inputValues[2] = tauField.getString();
		inputValues[3] = concField.getString();
		Form helpForm = new Form(drugName + " Help");

		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		helpForm.append(new StringItem("Css:", "steady-state conc."));
		helpForm
				.append(new StringItem(
						"Reference:",
						"\nVozeh, S., K. T. Muir, et al. (1981). Predicting individual phenytoin dosage. J Pharmacokinet Biopharm 9(2): 131-46."));
		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);
		display.setCurrent(helpForm);
		currentScreen = "phenytoinHelp";
	}

	// ---------------------------------------------------------------------------
	
	public void carbamazepineHelp () {
		// Saves six fields in the Carbamazepine branch's order, slots 0 to 5.
		inputValues[0] = ageField.getString();
		inputValues[1] = bodyWeightField.getString();
		inputValues[2] = bayesDoseField.getString();
		inputValues[3] = tauField.getString();
		inputValues[4] = sampleTimeField.getString();
		inputValues[5] = concField.getString();
	
		Form helpForm = new Form(this.drugName + " Help");
		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Dose:", "dose for each dosing interval"));
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		helpForm.append(new StringItem("Ts:", "sampling time"));
		helpForm.append(new StringItem("Cs:", "measured conc."));
		helpForm.append(new StringItem("Ct:", "trough conc."));
		helpForm.append(new StringItem("Reference:", "\nJiao, Z., M. K. Zhong, et al. (2003). Population pharmacokinetics of carbamazepine in Chinese epilepsy patients. Ther Drug Monit 25(3): 279-86."));
		
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);
		
		display.setCurrent(helpForm);
		currentScreen = "CarbamazepineHelp";
		
	} // public void carbamazepineHelp()
	
	// ---------------------------------------------------------------------------
	
	public void lithiumHelp () {
		// Slot 2 holds scrField here, while other drugs put a different field in that
		// slot. Slots mean nothing outside the method that filled them.
		inputValues[0] = ageField.getString();
		inputValues[1] = bodyWeightField.getString();
		inputValues[2] = scrField.getString();
		inputValues[3] = bayesDoseField.getString();
		inputValues[4] = tauField.getString();
		inputValues[5] = concField.getString();

		// Back reaches the LithiumHelp entry in the navigation chain, which rebuilds inputBayesian
		// from these slots.
		Form helpForm = new Form(this.drugName + " Help");
		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Scr:", "serum creatinine conc."));
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		helpForm.append(new StringItem("Dose:", "\ndose for each dosing interval (300mg lithium carbonate equals 8.12mEq lithium)"));
		helpForm.append(new StringItem("Css:", "steady-state conc."));
		helpForm.append(new StringItem("Reference:", "\nYukawa, E., N. Nomiyama, et al. (1993). Lithium population pharmacokinetics from routine clinical data: role of patient characteristics for estimating dosing regimens. Ther Drug Monit 15(2): 75-82."));
	
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);
		
		display.setCurrent(helpForm);
		currentScreen = "LithiumHelp";
		
	} // public void lithiumHelp()


	// ---------------------------------------------------------------------------

	public void warfarinHelp ()
	{
		// The INR goes into slot 0, matching the Warfarin branch of inputBayesian.
		inputValues[0] = concField.getString();
		inputValues[1] = bayesDoseField.getString();
		inputValues[2] = tauField.getString();	
		
		Form helpForm = new Form(this.drugName + " Help");
		helpForm.append(new StringItem("INR:", "international normalized ratios"));
		helpForm.append(new StringItem("Tau:", "dosing interval (day)"));
		helpForm.append(new StringItem("Reference:", "\nDalere, GM, et al., A graphic for Warfarin Dosage Adjustment, Pharmacotherapy. 1999; 19(4):461-467."));
		
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);
		
		display.setCurrent(helpForm);
		currentScreen = "warfarinHelp";
		
	} // public void warfarinHelp()
	
	// --------------------------------------------------------------------------------
	
	public void theophyllineIRHelp ()
	{
		// Seven slots. The salt, gender, smoking and CHF choices are not saved, so they return to
		// their first options after help.
		inputValues[0] = ageField.getString();
		inputValues[1] = heightField.getString();
		inputValues[2] = bodyWeightField.getString();
		inputValues[3] = bayesDoseField.getString();
		inputValues[4] = tauField.getString();
		inputValues[5] = sampleTimeField.getString();
		inputValues[6] = concField.getString();		
		
		Form helpForm = new Form(this.drugName + " Help");
		helpForm.append(new StringItem("Salt Form:", "\nTheophylline: S=1 \nAminophylline anhydrous: S=0.85 \nAminophylline dihydrous: S=0.8 \nOxtriphylline: S=0.65 "));
		helpForm.append(new StringItem("Ht:", "height"));
		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Dose:", "dose for each dosing interval"));
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		helpForm.append(new StringItem("Ts:", "sampling time"));
		helpForm.append(new StringItem("Cs:", "measured conc"));
		helpForm.append(new StringItem("Reference:", "\nOtero, M. J., D. S. Buelga, et al. (1996). Application of population pharmacokinetics to the optimization of theophylline therapy. J Clin Pharm Ther 21(2): 113-25."));
		
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);
		
		display.setCurrent(helpForm);
		currentScreen = "theophyllineIRHelp";
		
	} // public void theophyllineIRHelp()

	// --------------------------------------------------------------------------------
	
	public void theophyllineCRHelp ()
	{
		// Six slots, with the level in slot 5, matching the CR branch.
		inputValues[0] = ageField.getString();
		inputValues[1] = heightField.getString();
		inputValues[2] = bodyWeightField.getString();
		inputValues[3] = bayesDoseField.getString();
		inputValues[4] = tauField.getString();
		inputValues[5] = concField.getString();

		Form helpForm = new Form(this.drugName + " Help");
		helpForm.append(new StringItem("Salt Form:", " \nTheophylline: S=1 \nAminophylline anhydrous: S=0.85 \nAminophylline dihydrous: S=0.8 \nOxtriphylline: S=0.65"));
		helpForm.append(new StringItem("Ht:", "height"));
		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Dose:", "dose for each dosing interval"));
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		helpForm.append(new StringItem("Css:", "measured steady-state conc"));
		helpForm.append(new StringItem("Reference:", "\nOtero, M. J., D. S. Buelga, et al. (1996). Application of population pharmacokinetics to the optimization of theophylline therapy. J Clin Pharm Ther 21(2): 113-25."));

		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);
		
		display.setCurrent(helpForm);
		currentScreen = "theophyllineCRHelp";

	} // public void theophyllineCRHelp()

	// --------------------------------------------------------------------------------

	public void theophyllineIVHelp ()
	{
		inputValues[0] = ageField.getString();
		inputValues[1] = heightField.getString();
		inputValues[2] = bodyWeightField.getString();
		// The IV layout puts loadingDoseField and tinField ahead of the rate in bayesDoseField. It
		// fills eight slots.
		inputValues[3] = loadingDoseField.getString();
		inputValues[4] = tinField.getString();
		inputValues[5] = bayesDoseField.getString();
		inputValues[6] = sampleTimeField.getString();
		inputValues[7] = concField.getString();
		
		// The salt text lists only the two aminophylline forms, the same two entries
		// ivSaltFormChoice offers.
		Form helpForm = new Form(this.drugName + " Help");
		helpForm.append(new StringItem("Salt Form:", " \nAminophylline anhydrous: S=0.85 \nAminophylline dihydrous: S=0.8 "));
		helpForm.append(new StringItem("Ht:", "height"));
		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("LD:", "loading dose before infusion starts"));
		helpForm.append(new StringItem("Tin:", "inf. time to give loading dose before infusion starts"));
		helpForm.append(new StringItem("Ro:", "infusion rate"));
		helpForm.append(new StringItem("Ts:", "sampling time"));
		helpForm.append(new StringItem("Cs:", "measured conc"));
		helpForm.append(new StringItem("Reference:", "\nOtero, M. J., D. S. Buelga, et al. (1996). Application of population pharmacokinetics to the optimization of theophylline therapy. J Clin Pharm Ther 21(2): 113-25."));
		
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);
		
		display.setCurrent(helpForm);
		currentScreen = "theophyllineIVHelp";

	} // public void theophyllineIVHelp()
	
	// --------------------------------------------------------------------------------

	public void theoListHelp ()
	{
		// A static legend for the regimen list. Back rebuilds the list, which resets
		// calculationCount and inputValues.
		Form helpForm = new Form("Help");
		helpForm.append(new StringItem("IR:", "intermittent release"));
		helpForm.append(new StringItem("CR:", "control release"));
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);

		display.setCurrent(helpForm);	
		currentScreen = "theoListHelp";

	} // public void theoListHelp()

	// --------------------------------------------------------------------------------

	public void chiouHelp ()
	{
		// Saves the seven Chiou fields in the same order as showChiouResult, so Back to inputChiou
		// restores them.
		inputValues[0] = chiouHeightField.getString();
		inputValues[1] = chiouBodyWeightField.getString();
		inputValues[2] = chiouDoseRateField.getString();
		inputValues[3] = chiouFirstTimeField.getString();
		inputValues[4] = c1Field.getString();
		inputValues[5] = chiouSecondTimeField.getString();
		inputValues[6] = c2Field.getString();

		Form helpForm = new Form("Help for Chiou method");
		helpForm.append(new StringItem("Salt Form:", " \nAminophylline anhydrous: S=0.85 \nAminophylline dihydrous: S=0.8"));
		helpForm.append(new StringItem("Ht:", "height"));
		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Ro:", "dosing rate"));
		helpForm.append(new StringItem("T1:", "first sampling time"));
		helpForm.append(new StringItem("C1:", "conc. measured at T1"));
		helpForm.append(new StringItem("T2:", "second sampling time"));
		helpForm.append(new StringItem("C2:", "conc. measured at T2"));
		helpForm.append(new StringItem("Reference:", "\nChiou WL, Gadalla MA, Peng GW. Method for the rapid estimation of the total body drug clearance and adjustment of dosage regimens in patients during a constant-rate intravenous infusion. J Pharmacokinet Biopharm. Apr 1978;6(2):135-151."));
		helpForm.append(new StringItem("PLEASE NOTE:", "\nTo use Chiou method, a constant infusion by pump must be used and the last dose of sustained-release theophylline cannot be administrated within 12-16 hours. For obtaining better results, two blood samples (C1 and C2)  are measured at least 4-6 hours apart. T1 and T2 are used for calculating time lapse. If you only know the interval of two sampled conc. is 6 hours, you can set T1=0 and T2=6."));
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);

		display.setCurrent(helpForm);	
		this.currentScreen = "chiouHelp";

	} // public void chiouHelp()

	// --------------------------------------------------------------------------------
	
	public void chiouResultHelp ()
	{
		// A static legend for the Chiou result. Back returns to showChiouResult, which saves the
		// fields again.
		Form helpForm = new Form("Help");
		helpForm.append(new StringItem("CL/F:", "clearance/bioavailability"));
		helpForm.append(new StringItem("Vd/F:", "volume of distribution/ bioavalibility (assumed to be 0.5L/kg)"));
		helpForm.append(new StringItem("t1/2:", "half-life"));
		helpForm.append(new StringItem("Css-pr:", "predicted steady-state conc"));
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);

		display.setCurrent(helpForm);
		this.currentScreen = "chiouResultHelp";

	} // public void chiouResultHelp()

	// --------------------------------------------------------------------------------
	
	public void chiouConcHelp ()
	{
		// Back from this help returns to the desired-Css form, rebuilt with its default from
		// chiou.
		Form helpForm = new Form("Help");
		helpForm.append(new StringItem("Css:", "desired steady-state conc."));
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);

		display.setCurrent(helpForm);
		this.currentScreen = "chiouConcHelp";

	} // public void chiouConcHelp()

	// --------------------------------------------------------------------------------

	public void chiouDoseHelp ()
	{
		// Back from this help returns to the desired-Ro form, rebuilt with the base rate from
		// chiou.
		Form helpForm = new Form("Help");
		helpForm.append(new StringItem("Ro:", "desired dosing rate"));
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);

		display.setCurrent(helpForm);	
		this.currentScreen = "chiouDoseHelp";

	} // public void chiouDoseHelp()

	// --------------------------------------------------------------------------------
	
	public void aminoglycosideHelp ()
	{
		// Saves nine slots with Cs in slot 7 and Ts in slot 8, the order the aminoglycoside branch
		// reads. This is the largest snapshot.
		inputValues[0] = ageField.getString();
		inputValues[1] = bodyWeightField.getString();
		inputValues[2] = heightField.getString();
		inputValues[3] = scrField.getString();
		inputValues[4] = bayesDoseField.getString();
		inputValues[5] = tauField.getString();
		inputValues[6] = tinField.getString();
		inputValues[7] = concField.getString();
		inputValues[8] = sampleTimeField.getString();

		// The title uses bayesDrugName, since drugName is Aminoglycoside for all four drugs.
		Form helpForm = new Form(this.bayesDrugName + " Help for Bayesian Method");
		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Ht:", "height"));
		helpForm.append(new StringItem("Scr:", "serum creatinine conc."));
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		helpForm.append(new StringItem("Tin:", "inf. time"));
		helpForm.append(new StringItem("Ts:", "sampling time since infusion end"));
		helpForm.append(new StringItem("Cs:", "measured conc."));
		helpForm.append(new StringItem("Reference:", "\nBurton, M. E., M. S. Chow, et al. (1986). Accuracy of Bayesian and Sawchuk-Zaske dosing methods for gentamicin. Clin Pharm 5(2): 143-9."));
 		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);

		display.setCurrent(helpForm);
		this.currentScreen = "aminoglycosideHelp";

	} // public void aminoglycosideHelp()

	// ---------------------------------------------------------------------------------
	
	public void cycHelp ()
	{
		// ageField holds PTD in this branch and is saved in slot 3. The diltiazem answer is not
		// saved.
		inputValues[0] = bodyWeightField.getString();
		inputValues[1] = bayesDoseField.getString();
		inputValues[2] = tauField.getString();
		inputValues[3] = ageField.getString();
		inputValues[4] = concField.getString();

		Form helpForm = new Form(this.drugName + " Help");
		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		helpForm.append(new StringItem("PTD:", "post-transplant day"));
		helpForm.append(new StringItem("Ct:", "trough conc."));
		helpForm.append(new StringItem("Reference:", "\nParke, J. and B. G. Charles (1998). NONMEM population pharmacokinetic modeling of orally administered cyclosporine from routine drug monitoring data after heart transplantation. Ther Drug Monit 20(3): 284-93."));

		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);
		
		display.setCurrent(helpForm);
		this.currentScreen = "cycHelp";

	} // public void cycHelp()

	// ---------------------------------------------------------------------------------
	
	public void showConcHelp()
	{
		// A static legend for the desired-levels form.
		Form helpForm = new Form("Help");
		helpForm.append(new StringItem("Cp:", "peak conc."));
		helpForm.append(new StringItem("Ct:", "trough conc."));
		
		helpForm.addCommand(backCommand);	
		helpForm.setCommandListener(this);
		
		display.setCurrent(helpForm);
		// showConchelp, spelled with a lower-case h, is the exact string the navigation chain
		// tests to return to showConc.
		this.currentScreen = "showConchelp";
		
	} // public void showConcHelp()	
	
	// ---------------------------------------------------------------------------------
	
	public void showDoseHelp()
	{
		// A static legend for the dose entry form. Back returns to showDose through the
		// showDosehelp entry.
		Form helpForm = new Form("Help");
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		helpForm.append(new StringItem("Tin:", "inf. time"));
				
		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);
		
		display.setCurrent(helpForm);
		this.currentScreen = "showDosehelp";
		
	} // public void showDoseHelp()
	
	// ---------------------------------------------------------------------------------
	
	private void clearInputValues () 
	{
		// Empties each slot in place rather than reallocating, so the array keeps its ten slots
		// and every reference to it stays valid.
		for (int i=0; i<this.inputValues.length; i++) {
			this.inputValues[i] = "";
		}
	} // private void clearInputValues ()
	
	// ---------------------------------------------------------------------------------

	public void pauseApp() 
	{
		// Only logs. Screen state and the license store are left as they are while paused.
		log("pauseApp"); 
	} // public void pauseApp ()

	// ---------------------------------------------------------------------------------	
	
	public void destroyApp(boolean unconditional) 
	{
		// Only logs. The callers that end the app close the license store before calling this.
		log("destroyApp"); 		
	} // public void destroyApp(boolean unconditional)
	
	// ---------------------------------------------------------------------------------

}
