import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class MainGui extends MIDlet
  implements CommandListener
{
  private Display display;
  private Command exitCommand;
  private Command okCommand;
  private Command backCommand;

  private Command calcAltCommand;
  private Command helpCommand;
  private Command exitCommand2;
  private Command runCommand;
  private List mainMenuList;

  private List algorithmList;
  private List tertiaryList;

  private String currentScreen = "";
  private int currentIndex;
  private int genderIndex;
  private int ivSaltFormIndex;
  private String bayesDrugName = "";
  private String[] inputValues;
  private Ticker ticker;
  private LicenseManager registration;
  public AminophyllineDosage chiou;
  public PkDoseCalc cal;

  private boolean flagB;
  public String[] drugNames = {
    "Amikacin",
    "Carbamazepine",
    "Cyclosporin-A",
    "Digoxin",
    "Gentamicin",
    "Lithium",
    "Phenytoin",
    "Theophylline",
    "Tobramycin",
    "Vancomycin",
    "Warfarin"
  };
  public String[] genderOptions;
  public String[] aminophyllineFormOptions;
  /* input forms */
  public ChoiceGroup genderChoiceGroup;
  public ChoiceGroup administrationGroup;
  public TextField chiouHeightField, chiouBodyWeightField, chiouDoseRateField, chiouFirstTimeField;
  public TextField c1Field, chiouSecondTimeField, c2Field;
  public TextField doseField3, infusionTimeSzField, peakConcField;
  public TextField szTtField;
  public TextField bodyWeightField2;
  public TextField tinField;
  public TextField cpField2;
  public TextField ctField2;

  public void inputChiou()
  {
    log("inputChiou");

    Form inputChiouForm = new Form("Input data");
    // These arrays are written in place, so each must already exist with at least two slots. The
    // same arrays back the groups on every visit.
    aminophyllineFormOptions[0] = "Aminophylline anhydrous"; //init menu data
    aminophyllineFormOptions[1] = "Aminophylline dihydrous";
    genderOptions[0] = "Female";
    genderOptions[1] = "Male";
    inputChiouForm.append(new StringItem("Chiou method:", ""));
    administrationGroup = new ChoiceGroup("Salt Form:", Choice.EXCLUSIVE, aminophyllineFormOptions, null);
    // This is read when the group is built, before the user can pick anything. It records the
    // initial selection, not the user's later choice.
    ivSaltFormIndex = administrationGroup.getSelectedIndex();
    inputChiouForm.append(administrationGroup);
    genderChoiceGroup = new ChoiceGroup("Gender:", Choice.EXCLUSIVE, genderOptions, null);
    genderIndex = genderChoiceGroup.getSelectedIndex();
    inputChiouForm.append(genderChoiceGroup);
    // A constraint of 5 equals TextField.DECIMAL, the value inputSZData names explicitly. The
    // maximum size of 6 characters caps each entry, for example "123.45".
    chiouHeightField = new TextField("Ht(cm):", null, 6, 5);
    inputChiouForm.append(chiouHeightField);
    // Each field shows the stored text at inputValues first. When currentIndex is non-zero, the
    // value formatted by chiou replaces it, so returning from a result screen shows the last
    // computed inputs again. inputValues needs at least 7 entries here.
    chiouHeightField.setString(inputValues[0]);
    if (currentIndex != 0) {
      chiouHeightField.setString(chiou.formatHeight(1));
    }
    chiouBodyWeightField = new TextField("Bw(kg):", null, 6, 5);
    inputChiouForm.append(chiouBodyWeightField);
    chiouBodyWeightField.setString(inputValues[1]);
    if (currentIndex != 0) {
      chiouBodyWeightField.setString(chiou.formatWeight(1));
    }
    chiouDoseRateField = new TextField("Ro(mg/hr):", null, 6, 5);
    inputChiouForm.append(chiouDoseRateField);
    chiouDoseRateField.setString(inputValues[2]);
    if (currentIndex != 0) {
      chiouDoseRateField.setString(chiou.formatBaseRate(1));
    }
    chiouFirstTimeField = new TextField("T1(hr):", null, 6, 5);
    chiouFirstTimeField.setString(inputValues[3]);
    inputChiouForm.append(chiouFirstTimeField);
    if (currentIndex != 0) {
      chiouFirstTimeField.setString(chiou.formatRateFactor(1));
    }
    c1Field = new TextField("C1(mg/L):", null, 6, 5);
    inputChiouForm.append(c1Field);
    c1Field.setString(inputValues[4]);
    if (currentIndex != 0) {
      c1Field.setString(chiou.formatSerumCreatinine(1));
    }
    chiouSecondTimeField = new TextField("T2(hr):", null, 6, 5);
    inputChiouForm.append(chiouSecondTimeField);
    chiouSecondTimeField.setString(inputValues[5]);
    if (currentIndex != 0) {
      chiouSecondTimeField.setString(chiou.formatProteinLevel(1));
    }
    c2Field = new TextField("C2(mg/L):", null, 6, 5);
    inputChiouForm.append(c2Field);
    c2Field.setString(inputValues[6]);
    if (currentIndex != 0) {
      c2Field.setString(chiou.formatSecondaryLevel(1));
    }
    inputChiouForm.addCommand(backCommand);
    inputChiouForm.addCommand(calcAltCommand);
    inputChiouForm.addCommand(helpCommand);
    inputChiouForm.setCommandListener(this);
    display.setCurrent(inputChiouForm);
    currentScreen = "inputChiou";
  }

  /**
   * Picking a method starts from blank inputs: currentIndex is reset to 0 and the values are
   * cleared. Because of this, the next input form skips the prefill from the calculator.
   */
  public void showAlogList()
  {
    log("showAlogList");
    currentIndex = 0;
    clearInputValues();
    // A list type of 3 is List.IMPLICIT, so selecting an entry fires the list's select command
    // straight to commandAction.
    algorithmList = new List("Select a method", 3);
    algorithmList.append("[1] Sawchuk-Zaske (2-point)", null);
    algorithmList.append("[2] Bayesian method (1-point)", null);
    algorithmList.addCommand(backCommand);
    algorithmList.setCommandListener(this);
    currentScreen = "showAlogList";
    display.setCurrent(algorithmList);
  }

  public void showtheoList()
  {
    log("showtheoList");
    currentIndex = 0;
    clearInputValues();
    tertiaryList = new List("Select a method", 3);
    tertiaryList.append("[1] Theophylline PO-IR (Bayes)", null);
    tertiaryList.append("[2] Theophylline PO-CR (Bayes)", null);
    tertiaryList.append("[3] Aminophylline IV inf. (Bayes)", null);
    tertiaryList.append("[4] Aminophylline IV inf. using Chiou method", null);
    tertiaryList.addCommand(backCommand);
    tertiaryList.setCommandListener(this);
    currentScreen = "showtheoList";
    display.setCurrent(tertiaryList);
  }
  /** This method shows SawChuk Zaske calculator screen. */
  public void inputSZData()
  {
    log("inputSZData");


    Form form = new Form("Input data");

    form.append(new StringItem(bayesDrugName + " Sawchuk-Zaske:", ""));

    bodyWeightField2 = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
    bodyWeightField2.setString(inputValues[0]);
    if (currentIndex != 0) {
      bodyWeightField2.setString(cal.getFraction(1));
    }
    form.append(bodyWeightField2);

    doseField3 = new TextField("Dose(mg):", null, 6, TextField.DECIMAL); //Dose
    doseField3.setString(inputValues[1]);
    if (currentIndex != 0) {
      doseField3.setString(cal.getKoText(1));
    }
    form.append(doseField3);

    infusionTimeSzField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL); //Dosing interval
    infusionTimeSzField.setString(inputValues[2]);
    if (currentIndex != 0) {
      infusionTimeSzField.setString(cal.getTau(1));
    }
    form.append(infusionTimeSzField);

    tinField = new TextField("Tin(hr):", null, 6, TextField.DECIMAL); //Infusion time
    tinField.setString(inputValues[3]);
    if (currentIndex != 0) {
      tinField.setString(cal.getInfusionTime(1));
    }
    form.append(tinField);

    peakConcField = new TextField("Tp(hr):", null, 6, TextField.DECIMAL); //Time to peak
    peakConcField.setString(inputValues[4]);
    if (currentIndex != 0) {
      peakConcField.setString(cal.getVolume(1));
    }
    form.append(peakConcField);

    cpField2 = new TextField("Cp(mg/L):", null, 6, TextField.DECIMAL); //Peak concentration
    cpField2.setString(inputValues[5]);
    if (currentIndex != 0) {
      cpField2.setString(cal.getDosingRate(1));
    }
    form.append(cpField2);


    szTtField = new TextField("Tt(hr):", null, 6, TextField.DECIMAL); //Time 2 in inputs(float)

    szTtField.setString(inputValues[6]);

    if (currentIndex != 0) {
      szTtField.setString(cal.getClearance(1));
    }
    form.append(szTtField);

    ctField2 = new TextField("Ct(mg/L):", null, 6, TextField.DECIMAL); //Concentration 2 in inputs(float)
    ctField2.setString(inputValues[7]);
    if (currentIndex != 0) {
      ctField2.setString(cal.getIntervalTime(1));
    }
    form.append(ctField2);

    form.addCommand(backCommand);
    // This form calculates with okCommand, while the Chiou form uses calcAltCommand. That lets
    // commandAction tell the two calculators apart.
    form.addCommand(okCommand);
    form.addCommand(helpCommand);
    form.setCommandListener(this);
    display.setCurrent(form);
    // The capitalisation here differs from the method name, so any comparison against
    // currentScreen must use this exact string.
    currentScreen = "InputSZData";
  }

  /* MIDlet lifecycle events */

  public void startApp()
  {
    log("startApp");
    // startApp can run again after a pause, which builds a new LicenseManager and reopens the
    // store each time.
    registration = new LicenseManager("jpk");
    registration.openStore();
    copyright();
  }

  public void tempMainTrial()
  {
    // This marks the trial path. The trial menu also carries exitCommand2, which the registered
    // menu leaves out.
    flagB = true;
    // The image array must have exactly one entry per drug name, 11 here, or the List constructor
    // throws. If the image fails to load, the array stays null and the menu shows text only.
    Image[] alphaImage = null;
    try {
      Image image = Image.createImage("/capsule.png");
      alphaImage = new Image[]{image, image,
                               image, image, image,
                               image, image, image,
                               image, image, image};
    } catch (Exception e) {}
    mainMenuList = new
      List(" (c)",
           3, drugNames, alphaImage);
    ticker = new Ticker("Thank you for using mobilePK. This is a 30-day TRIAL version.");
    mainMenuList.setTicker(ticker);
    mainMenuList.addCommand(runCommand);
    mainMenuList.addCommand(exitCommand2);
    mainMenuList.addCommand(exitCommand);
    mainMenuList.setCommandListener(this);
    showMainMenu();
  }

  public void tempMain()
  {
    // The store is closed before the menu is built. The ticker below still reads storedProduct
    // from the manager object afterwards.
    registration.closeStore();
    Image[] alphaImage = null;
    try {

      Image image = Image.createImage("/capsule.png");
      alphaImage = new Image[]{image, image,
                               image, image, image,
                               image, image, image,
                               image, image, image};

    } catch (Exception e) {}

    mainMenuList = new
      List(" (c)", 3, drugNames, alphaImage);

    ticker = new Ticker("Registered to " + registration.storedProduct +
                        ":- Welcome to mobilePK v5.1 (PalmOS PDA/Smartphone, Java-Supported/MIDP Cell Phone (Symbian OS)/Smartphone" +
                        " and WM2003 & WM5 PocketPC/Smartphone), BlackBerry Mobile Phone (RIM), 2003-2007. Created by Acme Labs, Taiwan. " + "http://www.acmelabs.example");

    mainMenuList.setTicker(ticker);

    mainMenuList.addCommand(runCommand);
    mainMenuList.addCommand(exitCommand);
    mainMenuList.setCommandListener(this);
    showMainMenu();
  }

}
