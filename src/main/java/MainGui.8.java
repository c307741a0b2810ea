import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that shows one help form per calculator screen and handles their commands through its own
 * commandAction.
 */
public class MainGui extends MIDlet implements CommandListener {

	// ---------------------------------------------------------------------------

	private Display display;	
	private Command backCommand;

	// ---------------------------------------------------------------------------

	private String currentScreen = "";	
	private String drugName = "";
	private String bayesDrugName = "";	
	/**
	 * Holds the text of the screen a help form is about to cover. It must be allocated before any
	 * help method runs, and it must be long enough for the largest snapshot, which is nine slots
	 * in aminoglycosideHelp. Otherwise the copy throws before the form appears.
	 */
	private String[] inputValues;

	// ---------------------------------------------------------------------------
	// Items on screens
	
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
	
	public TextField tinField;
	
	// ---------------------------------------------------------------------------
	
	public void CarbamazepineHelp () {
		// Copy every entry before display.setCurrent swaps the screen. Slot order is specific to
		// each drug, so the code that reads these slots back must use this same order.
		inputValues[0] = ageField.getString();
		inputValues[1] = bodyWeightField.getString();
		inputValues[2] = doseField2.getString();
		inputValues[3] = tauField.getString();
		inputValues[4] = sampleTimeField.getString();
		inputValues[5] = concField.getString();
	
		// The title depends on drugName, so drugName must be set before this is called. If it is
		// still empty, the title reads only " Help".
		Form helpForm = new Form(this.drugName + " Help");
		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Dose:", "dose for each dosing interval"));
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		helpForm.append(new StringItem("Ts:", "sampling time"));
		helpForm.append(new StringItem("Cs:", "measured conc."));
		helpForm.append(new StringItem("Ct:", "trough conc."));
		helpForm.append(new StringItem("Reference:", "\nJiao, Z., M. K. Zhong, et al. (2003). Population pharmacokinetics of carbamazepine in Chinese epilepsy patients. Ther Drug Monit 25(3): 279-86."));
		
		// Every help form shares the single backCommand. Registering this MIDlet as listener sends
		// the back press to the same handler for all forms.
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);
		
		display.setCurrent(helpForm);
		// Set only after the form is current, so this always names the form on display. The label
		// must match exactly, character for character.
		currentScreen = "CarbamazepineHelp";
		
	} // public void CarbamazepineHelp()
	
	// ---------------------------------------------------------------------------
	
	public void LithiumHelp () {
		// Slot 2 holds dosingIntervalField here, while other drugs put a different field in that
		// slot. Slots mean nothing outside the method that filled them.
		inputValues[0] = ageField.getString();
		inputValues[1] = bodyWeightField.getString();
		inputValues[2] = dosingIntervalField.getString();
		inputValues[3] = doseField2.getString();
		inputValues[4] = tauField.getString();
		inputValues[5] = concField.getString();

		Form helpForm = new Form(this.drugName + " Help");
		helpForm.append(new StringItem("Bw:", "body weight"));
		helpForm.append(new StringItem("Scr:", "serum creatinine conc."));
		helpForm.append(new StringItem("Tau:", "dosing interval"));
		// Conversion from the help text: 300 mg lithium carbonate = 8.12 mEq, so 600 mg = 16.24
		// mEq.
		helpForm.append(new StringItem("Dose:", "\ndose for each dosing interval (300mg lithium carbonate equals 8.12mEq lithium)"));
		helpForm.append(new StringItem("Css:", "steady-state conc."));
		helpForm.append(new StringItem("Reference:", "\nYukawa, E., N. Nomiyama, et al. (1993). Lithium population pharmacokinetics from routine clinical data: role of patient characteristics for estimating dosing regimens. Ther Drug Monit 15(2): 75-82."));
	
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);
		
		display.setCurrent(helpForm);
		currentScreen = "LithiumHelp";
		
	} // public void LithiumHelp()


	// ---------------------------------------------------------------------------

	public void warfarinHelp ()
	{
		// Only three slots are filled here. concField carries the INR on this screen, and the rest
		// of inputValues keeps whatever an earlier snapshot left there.
		inputValues[0] = concField.getString();
		inputValues[1] = doseField2.getString();
		inputValues[2] = tauField.getString();	
		
		Form dosehelpForm = new Form(this.drugName + " Help");
		dosehelpForm.append(new StringItem("INR:", "international normalized ratios"));
		dosehelpForm.append(new StringItem("Tau:", "dosing interval (day)"));
		dosehelpForm.append(new StringItem("Reference:", "\nDalere, GM, et al., A graphic for Warfarin Dosage Adjustment, Pharmacotherapy. 1999; 19(4):461-467."));
		
		dosehelpForm.addCommand(this.backCommand);
		dosehelpForm.setCommandListener(this);
		
		display.setCurrent(dosehelpForm);
		currentScreen = "warfarinHelp";
		
	} // public void warfarinHelp()
	
	// --------------------------------------------------------------------------------
	
	public void theophyllineIRHelp ()
	{
		// Seven slots are filled here. The CR variant below drops sampleTimeField and fills six,
		// so the two layouts are not interchangeable.
		inputValues[0] = ageField.getString();
		inputValues[1] = heightField.getString();
		inputValues[2] = bodyWeightField.getString();
		inputValues[3] = doseField2.getString();
		inputValues[4] = tauField.getString();
		inputValues[5] = sampleTimeField.getString();
		inputValues[6] = concField.getString();		
		
		Form helpForm = new Form(this.drugName + " Help");
		// S is the fraction of the salt that is theophylline. For example, 300 mg aminophylline
		// anhydrous × 0.85 = 255 mg theophylline.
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
		inputValues[0] = ageField.getString();
		inputValues[1] = heightField.getString();
		inputValues[2] = bodyWeightField.getString();
		inputValues[3] = doseField2.getString();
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
		// The IV layout puts loadingDoseField and tinField ahead of the rate in doseField2. It
		// fills eight slots.
		inputValues[3] = loadingDoseField.getString();
		inputValues[4] = tinField.getString();
		inputValues[5] = doseField2.getString();
		inputValues[6] = sampleTimeField.getString();
		inputValues[7] = concField.getString();
		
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
		// This form has no input behind it, so inputValues is left untouched.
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
		// The Chiou screen uses its own fields, not the shared age, height and weight fields, so
		// those fields must exist before this is called.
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
		// Only the difference T2 − T1 matters. With T1=0 and T2=6, the lapse is 6 hours.
		helpForm.append(new StringItem("PLEASE NOTE:", "\nTo use Chiou method, a constant infusion by pump must be used and the last dose of sustained-release theophylline cannot be administrated within 12-16 hours. For obtaining better results, two blood samples (C1 and C2)  are measured at least 4-6 hours apart. T1 and T2 are used for calculating time lapse. If you only know the interval of two sampled conc. is 6 hours, you can set T1=0 and T2=6."));
		helpForm.addCommand(this.backCommand);
		helpForm.setCommandListener(this);

		display.setCurrent(helpForm);	
		this.currentScreen = "chiouHelp";

	} // public void chiouHelp()

	// --------------------------------------------------------------------------------
	
	public void chiouResultHelp ()
	{
		// The three result and conc/dose help forms below do not snapshot anything. Returning from
		// them relies on the input already captured by the caller's screen.
		Form helpForm = new Form("Help");
		helpForm.append(new StringItem("CL/F:", "clearance/bioavailability"));
		// Vd/F is fixed at 0.5 L/kg, so a 60 kg patient gets 30 L.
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
		// This is the largest snapshot, using indices 0 through 8. inputValues needs at least nine
		// entries.
		inputValues[0] = ageField.getString();
		inputValues[1] = bodyWeightField.getString();
		inputValues[2] = heightField.getString();
		inputValues[3] = dosingIntervalField.getString();
		inputValues[4] = doseField2.getString();
		inputValues[5] = tauField.getString();
		inputValues[6] = concField.getString();
		inputValues[7] = sampleTimeField.getString();
		inputValues[8] = tinField.getString();

		// The title uses bayesDrugName rather than drugName, so it must be set separately for the
		// Bayesian screens.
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
		// The order here differs from the other drugs: body weight comes first and age comes
		// fourth.
		inputValues[0] = bodyWeightField.getString();
		inputValues[1] = doseField2.getString();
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
	
	public void showConchelp()
	{
		// A new Form is built on every call. Nothing is cached between visits.
		Form conchelpForm = new Form("Help");
		conchelpForm.append(new StringItem("Cp:", "peak conc."));
		conchelpForm.append(new StringItem("Ct:", "trough conc."));
		
		conchelpForm.addCommand(backCommand);	
		conchelpForm.setCommandListener(this);
		
		display.setCurrent(conchelpForm);
		this.currentScreen = "showConchelp";
		
	} // public void showConchelp()	
	
	// ---------------------------------------------------------------------------------
	
	public void showDosehelp()
	{
		Form dosehelpForm = new Form("Help");
		dosehelpForm.append(new StringItem("Tau:", "dosing interval"));
		dosehelpForm.append(new StringItem("Tin:", "inf. time"));
				
		dosehelpForm.addCommand(backCommand);
		dosehelpForm.setCommandListener(this);
		
		display.setCurrent(dosehelpForm);
		this.currentScreen = "showDosehelp";
		
	} // public void showDosehelp()
	
	// ---------------------------------------------------------------------------------
	
	private void clearInputValues () 
	{
		// Every slot is reset to the empty string, not null, so later getString-style reads do not
		// see null. The array length stays the same. This throws if inputValues was never
		// allocated.
		for (int i=0; i<this.inputValues.length; i++) {
			this.inputValues[i] = "";
		}
	} // private void clearInputValues ()
	
	// ---------------------------------------------------------------------------------

	public void pauseApp() 
	{
		// Only logs. No entry or screen state is saved on pause.
		log("pauseApp"); 
	} // public void pauseApp ()

	// ---------------------------------------------------------------------------------	
	
	public void destroyApp(boolean unconditional) 
	{
		// Only logs, whatever the value of unconditional. Nothing is released or stored here.
		log("destroyApp"); 		
	} // public void destroyApp(boolean unconditional)
	
	// ---------------------------------------------------------------------------------

} // public class MainGui extends MIDlet implements CommandListener
