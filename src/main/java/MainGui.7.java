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

public class MainGui extends MIDlet implements CommandListener {
	private Display display;

	private Command exitCommand;

	private Command nextCommand;

	private Command okCommand;

	private Command backCommand;

	private Command concDrawCommand;

	private Command dToCCommand;

	private Command cToDCommand;

	private Command helpCommand;

	private Command zoomInCommand;

	private Command zoomOutCommand;

	private Command closeCommand;

	private Command registerCommand;

	private Command cToDSecondCommand;

	private Command calcConcCommand;

	private Command agreeCommand;

	private Command disagreeCommand;

	private List algorithmList;

	/**
	 * Name of the screen on display, set by every show method. drawConc branches on it and appends
	 * "Draw" to it.
	 */
	private String currentScreen = "";

	private int drawIndex;

	private int dosingInterval;

	private int graphWidth;

	private String drugName = "";

	private String bayesDrugName = "";

	private String[] inputValues;

	private Ticker ticker;

	private LicenseManager registration;

	public AminophyllineDosage chiou;

	public PkDoseCalc cal;

	public GraphCanvas draw;

	private boolean flagB;

	public ChoiceGroup administrationGroup;

	public TextField ageField;

	public TextField bodyWeightField;

	public TextField dosingIntervalField;

	public TextField doseField2;

	public TextField tauField;

	public TextField concField;

	public TextField doseField3;

	public TextField infusionTimeSzField;

	public TextField peakConcField;

	public TextField szTtField;

	public TextField bodyWeightField2;

	public TextField tinField;

	public TextField cpField2;

	public TextField ctField2;

	public TextField cssDayField;

	public TextField roField;

	public TextField cpField;

	public TextField ctField;

	public TextField doseField;

	public TextField inputD;

	public TextField inputE;

	/**
	 * show desired Css input screen
	 */
	public void showChiouConc() {
		log("showChiouConc");
		Form ci = new Form(" Enter desired");
		// setString throws IllegalArgumentException if the four-decimal text from chiou is longer
		// than 8 characters or is not a valid DECIMAL value.
		cssDayField = new TextField("Css(mg/L):", null, 8, TextField.DECIMAL);
		cssDayField.setString(chiou.getCssText(4));
		ci.append(cssDayField);
		ci.addCommand(backCommand);
		ci.addCommand(okCommand);
		ci.addCommand(helpCommand);
		ci.setCommandListener(this);
		display.setCurrent(ci);
		currentScreen = "showChiouConc";
	}

	/**
	 * show desired Ro input screen
	 */
	public void showChiouDose() {
		log("showChiouDose");
		Form ci = new Form(" Enter desired");
		roField = new TextField("Ro(mg/hr):", null, 8, TextField.DECIMAL);
		roField.setString(chiou.getRoText(4));
		ci.append(roField);
		String drugName;
		// Index 0 of administrationGroup selects the anhydrous name and any other index the
		// dihydrous one. The local drugName hides the field of the same name.
		if (administrationGroup.getSelectedIndex() == 0) {
			drugName = "Aminophylline anhydrous";
		} else {
			drugName = "Aminophylline dihydrous";
		}
		ci.append(new StringItem("\nRo:", "\ndesired Ro of " + drugName));
		ci.addCommand(backCommand);
		ci.addCommand(okCommand);
		ci.addCommand(helpCommand);
		ci.setCommandListener(this);
		display.setCurrent(ci);
		currentScreen = "showChiouDose";
	}

	/**
	 * show Css --> Ro results
	 */
	public void showChiouConcResult() {
		log("showChiouConcResult");
		Form ci = new Form(" Results, Css--> Ro");
		ci.append(new StringItem("Css(d): ", chiou.getDesiredCss(2) + " mg/L"));
		ci.append(new StringItem("Ro(c): ", chiou.getCalcRo(2) + " mg/hr"));

		String drugName;
		// Same index rule as showChiouDose; the name only changes the label text, not the values
		// shown.
		if (administrationGroup.getSelectedIndex() == 0) {
			drugName = "Aminophylline anhydrous";
		} else {
			drugName = "Aminophylline dihydrous";
		}

		ci.append(new StringItem("\nCss(d):", "desired Css"));
		ci.append(new StringItem("Ro(c):", "\ncalc. Ro of " + drugName));
		ci.addCommand(backCommand);
		ci.addCommand(cToDSecondCommand);
		ci.setCommandListener(this);
		display.setCurrent(ci);
		currentScreen = "showChiouConcResult";
	}

	/**
	 * show Ro --> Css results
	 */
	public void showChiouDoseResult() {
		log("showChiouDoseResult");
		Form ci = new Form(" Results, Ro--> Css");
		ci.append(new StringItem("Ro(d): ", chiou.getDesiredRo(2) + " mg/hr"));
		ci.append(new StringItem("Css(c): ", chiou.getCalcCss(2) + " mg/L"));
		String drugName;
		if (administrationGroup.getSelectedIndex() == 0) {
			drugName = "Aminophylline anhydrous";
		} else {
			drugName = "Aminophylline dihydrous";
		}
		ci.append(new StringItem("\nRo(d):", "\ndesired Ro of " + drugName));
		ci.append(new StringItem("Css(c):", "calc. Css"));
		ci.addCommand(backCommand);
		ci.addCommand(calcConcCommand);
		ci.setCommandListener(this);
		display.setCurrent(ci);
		currentScreen = "showChiouDoseResult";
	}

	/**
	 * show initial concentration input screen
	 */
	public void showConc() {
		log("showConc");
		Form p2 = new Form(" Enter desired");
		// Both fields are prefilled from cal with four decimals and must fit 8 characters, or
		// setString throws IllegalArgumentException.
		cpField = new TextField("Cp(mg/L):", null, 8, TextField.DECIMAL);
		cpField.setString(cal.getCnp(4));
		p2.append(cpField);
		ctField = new TextField("Ct(mg/L):", null, 8, TextField.DECIMAL);
		ctField.setString(cal.getCnpSecond(4));
		p2.append(ctField);
		p2.addCommand(backCommand);
		p2.addCommand(okCommand);
		p2.addCommand(helpCommand);
		p2.setCommandListener(this);
		display.setCurrent(p2);
		currentScreen = "showConc";
	}

	/**
	 * show concentration --> dose results
	 */
	public void showConcResult() {
		log("showConcResult");
		Form p3 = new Form(" Results, Conc.--> Dose");
		p3.append(new StringItem("Cp(d): ", cal.getCdp(2) + " mg/L"));
		p3.append(new StringItem("Ct(d): ", cal.getCdt(2) + " mg/L"));
		p3.append(new StringItem("Dose(c): ", cal.getDoseNew(2) + " mg"));
		p3.append(new StringItem("Tau(c): ", cal.getTaun(2) + " hr"));
		p3.append(new StringItem("Tin: ", cal.getInfusionTime(2) + " hr"));
		p3.append(new StringItem("\nCp(d):", "\ndesired peak conc."));
		p3.append(new StringItem("Ct(d):", "desired trough conc."));
		p3.append(new StringItem("Dose(c):", "calc. dose"));
		p3.append(new StringItem("Tau(c):", "calc. interval"));
		p3.append(new StringItem("Tin:", "inf. time"));
		p3.addCommand(backCommand);
		p3.addCommand(concDrawCommand);
		p3.addCommand(dToCCommand);
		p3.setCommandListener(this);
		display.setCurrent(p3);
		currentScreen = "showConcResult";
	}

	/**
	 * show dose input screen
	 */
	public void showDose() {
		log("showDose");
		Form page4 = new Form(" Enter desired");
		// These fields allow only 7 characters, so the prefilled two-decimal texts from cal must
		// fit that limit.
		doseField = new TextField("Dose(mg):", null, 7, TextField.DECIMAL);
		doseField.setString(cal.getKoText(2));
		page4.append(doseField);
		inputD = new TextField("Tau(hr):", null, 7, TextField.DECIMAL);
		inputD.setString(cal.getTau(2));
		page4.append(inputD);
		inputE = new TextField("Tin(hr):", null, 7, TextField.DECIMAL);
		inputE.setString(cal.getInfusionTime(2));
		page4.append(inputE);
		page4.addCommand(backCommand);
		page4.addCommand(okCommand);
		page4.addCommand(helpCommand);
		page4.setCommandListener(this);
		display.setCurrent(page4);
		currentScreen = "showDose";
	}

	/**
	 * show dose --> concentration results
	 */
	public void showDoseResult() {
		log("showDoseResule");
		Form page5 = new Form(" Results, Dose --> Conc.");
		page5.append(new StringItem("Dose(d): ", cal.getKo(2) + " mg"));
		page5.append(new StringItem("Tau(d): ", cal.getCpBeta(2) + " hr"));
		page5.append(new StringItem("Tin: ", cal.getInfusionTimeText(2) + " hr"));
		page5.append(new StringItem("Cp(c): ", cal.getCnp(2) + " mg/L"));
		page5.append(new StringItem("Ct(c): ", cal.getCnpSecond(2) + " mg/L"));

		page5.append(new StringItem("\nDose(d):", "\ndesired dose"));
		page5.append(new StringItem("Tau(d):", "desired interval"));
		page5.append(new StringItem("Tin(d):", "desired inf. time"));
		page5.append(new StringItem("Cp(c):", "calc. peak conc."));
		page5.append(new StringItem("Ct(c):", "calc. trough conc."));
		page5.addCommand(backCommand);
		page5.addCommand(concDrawCommand);
		page5.addCommand(cToDCommand);
		page5.setCommandListener(this);
		display.setCurrent(page5);
		currentScreen = "showDoseResult";
	}

	/**
	 * Builds the concentration-time points over successive doses and shows
	 * them as a graph.
	 */
	public void drawConc() {
		log("drawConc");
		// Point 0 is the origin and each dose then adds two points, one at the end of the infusion
		// and one at the next dose time, so 17 points cover eight dosing intervals.
		int npoint = 17;
		int[] xs = new int[npoint];
		int[] ys = new int[npoint];
		xs[0] = 0;
		ys[0] = 0;
		int midpoint = 2;
		// The simulation only calls updateCmax and setDosingRate on simPK and simPKCmax, never on
		// cal, which the result screens keep reading.
		PkDoseCalc simPK = new PkDoseCalc();
		PkDoseCalc simPKCmax = new PkDoseCalc();
		simPK.copyFrom(cal);
		// Gap between the end of one infusion and the start of the next dose. For example, with a
		// tau index of 12 and an infusion index of 1, diffval is 11 and the x values run 0, 1, 12,
		// 13, 24 and so on.
		int diffval = simPK.indexOfTau(Integer.toString(2)) - simPK.indexOfInfusionTime(Integer.toString(2));
		System.out.println("***tau=" + simPK.indexOfTau(Integer.toString(2)));
		System.out.println("***Cmax=" + simPK.getRelativeError(4));
		System.out.println("***Cnp=" + simPK.getCnp(4));
		System.out.println("***Cdp=" + simPK.getCdp(4));
		System.out.println("diffval =" + diffval);
		xs[1] = simPK.indexOfInfusionTime(Integer.toString(2));
		// This test must run before currentScreen gets the "Draw" suffix at the end of this
		// method. From the conc result screen the desired peak is plotted; from any other screen
		// the calculated one is.
		if (currentScreen.equals("showConcResult")) {
			ys[1] = simPK.indexOfCdp(Integer.toString(1));
		} else {
			ys[1] = simPK.indexOfCnp(Integer.toString(1));
		}
		System.out.println("***lineX[1]=" + xs[1] + "  lineY[1]=" + ys[1]);
		xs[2] = xs[1] + diffval;
		// This is integer division, so an odd diffval is rounded down, e.g. 11 / 2 = 5.
		simPK.updateCmax(diffval / midpoint);
		ys[2] = simPK.indexOfDosingRate(Integer.toString(1));
		System.out.println("***lineX[2]=" + xs[2] + "  lineY[2]=" + ys[2]);
		simPKCmax.copyFrom(simPK);
		// Odd indices step forward by the infusion time and are offset from ys[1]. Even indices
		// step forward by diffval and are offset from ys[2].
		for (int i = 3; i < xs.length; i++) {
			if (i % 2 == 1) {
				xs[i] = xs[i - 1] + simPK.indexOfInfusionTime(Integer.toString(2));
				simPKCmax.updateCmax(diffval / midpoint + simPKCmax.indexOfInfusionTime("1"));
				ys[i] = ys[1] + simPKCmax.indexOfDosingRate(Integer.toString(1));
				System.out.println("***lineX[" + i + "]=" + xs[i] + "  lineY[" + i + "]=" + ys[i]);
				simPK.setDosingRate(Integer.toString(ys[i] / 1));
				// simPKCmax is reloaded from simPK after every point, so the next updateCmax
				// starts from the dosing rate just written to simPK.
				simPKCmax.copyFrom(simPK);
			} else {
				xs[i] = xs[i - 1] + diffval;
				simPKCmax.updateCmax(diffval / midpoint + simPKCmax.indexOfTau("1"));
				ys[i] = ys[2] + simPKCmax.indexOfDosingRate(Integer.toString(1));
				System.out.println("Cp:" + simPKCmax.indexOfDosingRate(Integer.toString(1)));
				System.out.println("***lineX[" + i + "]=" + xs[i] + "  lineY[" + i + "]=" + ys[i]);
				simPK.setDosingRate(Integer.toString(ys[i] / 1));
				simPKCmax.copyFrom(simPK);
			}

		}
		draw = new GraphCanvas(xs, ys, graphWidth, dosingInterval);
		draw.offset = 20;
		draw.setDrawIndex(drawIndex);
		draw.addCommand(backCommand);
		draw.addCommand(zoomInCommand);
		draw.addCommand(zoomOutCommand);
		draw.setCommandListener(this);
		display.setCurrent(draw);
		// The suffix is added only after the graph is set as current, so the branch on
		// currentScreen above still sees the result screen's name.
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
		// A registered install skips all trial checks. Only an unregistered one looks at firstRun
		// and then at expiry.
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
		log("inputReg");
		Form page15 = new Form("Register");

		ticker = new Ticker("Unregistered version!");
		page15.setTicker(ticker);

		// doseField and inputD are reused here for the user name and registration code, so after
		// this screen they no longer hold the dose form's values. setString throws
		// IllegalArgumentException if the stored text is longer than 18 characters.
		doseField = new TextField("User Name:", null, 18, TextField.ANY);
		doseField.setString(registration.storedProduct);
		page15.append(doseField);
		inputD = new TextField("Reg. Code:", null, 18, TextField.ANY);
		inputD.setString(registration.statusMessage);
		page15.append(inputD);

		DateField df = new DateField("First Using Date:", DateField.DATE);
		df.setDate(registration.getTrialStartDate());

		page15.addCommand(backCommand);
		page15.addCommand(registerCommand);
		page15.setCommandListener(this);
		currentScreen = "inputReg";
		display.setCurrent(page15);
	}

	public void copyright() {
		Image splash_img = null;
		// If the image cannot be loaded, the exception is dropped and ImageScreen receives a null
		// image.
		try {
			splash_img = Image.createImage("/copy_eng.png");

		} catch (Exception e) {
		}
		ImageScreen page18 = new ImageScreen(splash_img);
		page18.addCommand(closeCommand);
		page18.setCommandListener(this);
		currentScreen = "copyright";
		display.setCurrent(page18);
	}

	public void disclaimer() {
		Image splash_img = null;
		try {
			splash_img = Image.createImage("/dis.png");

		} catch (Exception e) {
		}
		ImageScreen page18 = new ImageScreen(splash_img);
		page18.addCommand(agreeCommand);
		page18.addCommand(disagreeCommand);
		page18.setCommandListener(this);
		currentScreen = "disclaimer";
		display.setCurrent(page18);
	}

	public void displayExpired() {
		Image splash_img = null;
		// flagB is false when registration is reached from the expired screen and true when it
		// comes from queryRegister.
		flagB = false;
		try {
			splash_img = Image.createImage("/expired.png");
		} catch (Exception e) {
		}
		ImageScreen page17 = new ImageScreen(splash_img);
		page17.addCommand(registerCommand);
		page17.addCommand(exitCommand);
		page17.setCommandListener(this);
		currentScreen = "displayExpired";
		display.setCurrent(page17);
	}

	public void queryRegister() {
		log("queryRegister");
		flagB = true;

		// IMPLICIT list: choosing an entry fires the list's select command to this listener, so no
		// extra command is added.
		algorithmList = new List("Register", List.IMPLICIT);
		algorithmList.append("-1- Register now", null);
		algorithmList.append("-2- Register latter", null);
		algorithmList.setCommandListener(this);

		currentScreen = "queryRegister";
		display.setCurrent(algorithmList);
	}

	public void SZHelp() {
		Form page1 = new Form(bayesDrugName + " Help for Sawchuk-Zaske Method");
		// Saves the current input texts before this form replaces the input form. inputValues must
		// already hold at least eight slots, and all eight fields must exist.
		inputValues[0] = bodyWeightField2.getString();
		inputValues[1] = doseField3.getString();
		inputValues[2] = infusionTimeSzField.getString();
		inputValues[3] = tinField.getString();
		inputValues[4] = peakConcField.getString();
		inputValues[5] = cpField2.getString();
		inputValues[6] = szTtField.getString();
		inputValues[7] = ctField2.getString();
		page1.append(new StringItem("Bw:", "body weight"));
		page1.append(new StringItem("Tau:", "dosing interval"));
		page1.append(new StringItem("Tin:", "inf. time"));
		page1.append(new StringItem("Tp(tin~tau):", "\npeak sampling time since infusion end"));
		page1.append(new StringItem("Cp:", "peak conc."));
		page1.append(new StringItem("Tt(tin~tau):", "\ntrough sampling time since infusion end"));
		page1.append(new StringItem("Ct:", "trough conc."));
		page1.append(new StringItem("Reference:",
				"\nSawchuk, R. J. and D. E. Zaske (1976). Pharmacokinetics of dosing regimens which utilize multiple intravenous infusions: gentamicin in burn patients. J Pharmacokinet Biopharm 4(2): 183-95."));
		page1.addCommand(backCommand);
		page1.setCommandListener(this);
		display.setCurrent(page1);
		currentScreen = "SZHelp";
	}

	public void SZRHelp() {
		Form page1 = new Form("Help");
		page1.append(new StringItem("True CP:", "true peak conc."));
		page1.append(new StringItem("True Ct:", "true trough conc."));
		page1.append(new StringItem("kel:", "elimination rate const."));
		page1.append(new StringItem("T1/2:", "half life"));
		page1.append(new StringItem("Vd:", "volume of distribution"));
		page1.append(new StringItem("Cl:", "clearance"));
		page1.append(new StringItem("RE:", "the percent relative error (%) for the peak conc. during the first infusion phase."));
		page1.append(new StringItem("Pre.:", "predict"));
		page1.addCommand(backCommand);
		page1.setCommandListener(this);
		display.setCurrent(page1);
		currentScreen = "SZRHelp";
	}

	public void concHelp() {
		Form page_help1 = new Form("Help");
		page_help1.append(new StringItem("Cp(d):", "desired peak conc."));
		page_help1.append(new StringItem("Ct(d):", "desired trough conc."));
		page_help1.append(new StringItem("Dose(c):", "calc. dose"));
		page_help1.append(new StringItem("Tau(c):", "calc. interval"));
		page_help1.append(new StringItem("Tin:", "inf. time"));
		page_help1.addCommand(backCommand);
		page_help1.setCommandListener(this);
		display.setCurrent(page_help1);
		currentScreen = "concHelp";
	}

	public void doseHelp() {
		Form page_help2 = new Form("Help");
		page_help2.append(new StringItem("Dose(d):", "desired dose"));
		page_help2.append(new StringItem("Tau(d):", "desired interval"));
		page_help2.append(new StringItem("Tin(d):", "desired inf. time"));
		page_help2.append(new StringItem("Cp(c):", "calc. peak conc."));
		page_help2.append(new StringItem("Ct(c):", "calc. trough conc."));
		page_help2.addCommand(backCommand);
		page_help2.setCommandListener(this);
		display.setCurrent(page_help2);
		currentScreen = "doseHelp";
	}

	public void digoxinHelp() {

		// Same saving step with six values. The index order differs from phenytoinHelp, where
		// index 0 is body weight rather than age.
		inputValues[0] = ageField.getString();
		inputValues[1] = bodyWeightField.getString();
		inputValues[2] = dosingIntervalField.getString();
		inputValues[3] = doseField2.getString();
		inputValues[4] = tauField.getString();
		inputValues[5] = concField.getString();
		Form page6 = new Form(drugName + " Help");

		page6.append(new StringItem("Bw:", "body weight"));
		page6.append(new StringItem("Scr:", "serum creatinine conc."));
		page6.append(new StringItem("Tau:", "dosing interval"));
		page6.append(new StringItem("Css:", "steady-state conc."));
		page6
				.append(new StringItem(
						"Reference:",
						"\nYukawa, E., H. Mine, et al. (1992). Digoxin population pharmacokinetics from routine clinical data: role of patient characteristics for estimating dosing regimens. J Pharm Pharmacol 44(9): 761-5."));
		page6.addCommand(backCommand);
		page6.setCommandListener(this);
		display.setCurrent(page6);
		currentScreen = "digoxinHelp";
	}

	public void phenytoinHelp() {

		// Only four values are saved, and their indices do not match the ones digoxinHelp uses.
		inputValues[0] = bodyWeightField.getString();
		inputValues[1] = doseField2.getString();
		inputValues[2] = tauField.getString();
		inputValues[3] = concField.getString();
		Form page_phenytoin = new Form(drugName + " Help");

		page_phenytoin.append(new StringItem("Bw:", "body weight"));
		page_phenytoin.append(new StringItem("Tau:", "dosing interval"));
		page_phenytoin.append(new StringItem("Css:", "steady-state conc."));
		page_phenytoin
				.append(new StringItem(
						"Reference:",
						"\nVozeh, S., K. T. Muir, et al. (1981). Predicting individual phenytoin dosage. J Pharmacokinet Biopharm 9(2): 131-46."));
		page_phenytoin.addCommand(backCommand);
		page_phenytoin.setCommandListener(this);
		display.setCurrent(page_phenytoin);
		currentScreen = "phenytoinHelp";
	}

}
