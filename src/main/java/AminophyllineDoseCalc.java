/**
 * Builds a one-parameter starting estimate and its variance from the patient inputs, then hands
 * both to the inherited initialize and optimize. It reads height, age, sex, smoking, comorbidity
 * and preparation, and produces the estimate from ideal body weight and two exponent coefficients.
 * After fitting, stepForward and stepBackward convert between newLevel and newDose through
 * predicted[1], tau and saltFactor. objective applies the same conversion to the entered dose. The
 * setters must run before prepare, and the start setters also seed newDose and newLevel with the
 * entered values.
 */
public final class AminophyllineDoseCalc extends DesignOptimizer {

	/**
	 * Every numeric field holds a value produced by FixedMath.parse, so it is combined only
	 * through FixedMath calls and never with plain long arithmetic.
	 */
	private long age;
	private long height;
	private long weight;
	private long dose;
	private long tau;
	private long observedLevel;
	private long idealWeight;
	private long saltFactor;
	private long smokerCoef;
	private long comorbidCoef;
	/**
	 * Written by prepare and read only to build the estimate and variance strings passed to
	 * initialize.
	 */
	private long estimate;
	/**
	 * newLevel and newDose are the pair the step methods convert between; the start setters and
	 * setCompartment1/2 overwrite them.
	 */
	private long newLevel;
	private long newDose;

	/**
	 * prepare compares these with exact, case-sensitive literals such as "Male" or "Yes".
	 */
	public String sex;
	public String preparation;
	public String smoker;
	public String comorbidity;
	
	/**
	 * Every string field must be set before this runs: a null one throws NullPointerException at
	 * its equals call. A value that matches no branch leaves the field's previous decimalPlaces in place.
	 */
	public final void prepare()
	{
		// Each array has one slot because this model passes a single parameter to initialize.
		String [] estimates	= new String[1];
		String [] errors	= new String[1];
	  	// On a new object, a preparation that matches no branch leaves saltFactor at 0, and
	  	// stepForward then divides by it.
	  	if (preparation.equals("Aminophylline anhydrous"))					saltFactor		= FixedMath.parse("0.85");
	  	else if (preparation.equals("Aminophylline dihydrous"))				saltFactor		= FixedMath.parse("0.8");
	  	else if (preparation.equals("Oxtriphylline"))						saltFactor		= FixedMath.parse("0.65");
	  	else if (preparation.equals("Theophylline"))						saltFactor		= FixedMath.parse("1");
	  	
	  	// ideal body weight from the height in centimetres
	  	if (sex.equals("Male"))	
	  		idealWeight		= 	FixedMath.add(FixedMath.parse("50"),
									FixedMath.multiply(FixedMath.parse("2.3"),
										FixedMath.subtract(FixedMath.divide(height, FixedMath.parse("2.54")), FixedMath.parse("60"))
									)
								);
	  	else if (sex.equals("Female"))
	  		idealWeight		=FixedMath.add(FixedMath.parse("45.5"),
								FixedMath.multiply(FixedMath.parse("2.3"),
										FixedMath.subtract(FixedMath.divide(height, FixedMath.parse("2.54")), FixedMath.parse("60"))
								)
							);

		// smokerCoef and comorbidCoef are exponents below: 1 applies 1.284 or 0.751 once, and 0
		// makes that factor 1.
		if (smoker.equals("Yes"))				smokerCoef 		= FixedMath.parse("1");
		else if (smoker.equals("No"))			smokerCoef 		= FixedMath.parse("0");
		
		if (comorbidity.equals("Yes"))	    	comorbidCoef 		= FixedMath.parse("1");
		else if (comorbidity.equals("No"))		comorbidCoef 	= FixedMath.parse("0");
		
		// Example: a 175 cm male gives idealWeight 50 + 2.3 × (68.9 − 60) ≈ 70.5. With age 80
		// the bracket is 2.61 − 0.48 = 2.13, and a smoker without comorbidity gives 2.13 × 1.284 ≈
		// 2.73. Heights under 152.4 cm make the 2.3 term negative.
		estimate =  FixedMath.multiply(FixedMath.subtract(
												FixedMath.multiply(FixedMath.parse("0.037"), idealWeight),
												FixedMath.multiply(FixedMath.parse("0.006"), age)
										),
							FixedMath.multiply(FixedMath.pow(FixedMath.parse("1.284"), smokerCoef), 	FixedMath.pow(FixedMath.parse("0.751"), comorbidCoef)));
					
		// The estimate is passed to initialize as a full-precision string.
		estimates[0]	= FixedMath.formatFull(estimate);
		// The variance is (0.36 × estimate)²: an estimate of 2.73 gives 0.983² ≈ 0.966.
		errors[0] 		= FixedMath.formatFull(FixedMath.multiply(FixedMath.multiply(FixedMath.parse("0.36"), estimate), FixedMath.multiply(FixedMath.parse("0.36"), estimate)));
		
		// initialize takes tau and observedLevel, so setTau and setStartCompartment2 must already
		// have run. optimize must come after it.
		initialize(estimates, errors, tau, observedLevel);
		optimize();
	}
	
	/**
	 * Example: newLevel 15, predicted[1] 2.73, tau 8 and saltFactor 0.8 give 15 × 2.73 × 8 / 0.8 =
	 * 409.5.
	 */
	public final void stepForward()
	{
		// stepForward and stepBackward are exact inverses: newDose = newLevel × predicted[1] ×
		// tau / saltFactor. saltFactor must be non-zero.
		newDose = FixedMath.divide(FixedMath.multiply(FixedMath.multiply(newLevel, predicted[1]), tau), saltFactor);
	}
	public final void stepBackward()
	{
		// Tracing the same numbers back: 0.8 × 409.5 / (2.73 × 8) = 0.8 × 18.75 = 15. predicted[1]
		// and tau must be non-zero.
		newLevel = FixedMath.multiply(saltFactor, FixedMath.divide(newDose, FixedMath.multiply(predicted[1], tau)));
	}
	public final long objective()
	{
		 // This is stepBackward's formula applied to the entered dose, not newDose, so stepping
		 // does not change its result.
		 return FixedMath.multiply(saltFactor, FixedMath.divide(dose, FixedMath.multiply(predicted[1], tau)));
	}

	/**
	 * Recover Factors
	 */
	public final String getCompartment1(int decimalPlaces)
	{
		// Formats newDose, the value stepForward produces.
		return FixedMath.format(newDose, decimalPlaces);
	}
	public final void setCompartment1(String value)
	{
		newDose = FixedMath.parse(value);
	}
	public final String getCompartment2(int decimalPlaces)
	{
		return FixedMath.format(newLevel, decimalPlaces);
	}
	public final void setCompartment2(String value)
	{
		newLevel = FixedMath.parse(value);
	}
	public final String getAge(int decimalPlaces)
	{
		return FixedMath.format(age, decimalPlaces);
	}
	public final void setAge(String value)
	{
		age = FixedMath.parse(value);
	}
	public final void setHeight(String value)
	{
		height = FixedMath.parse(value);
	}
	public final String getHeight(int decimalPlaces)
	{
		return FixedMath.format(height, decimalPlaces);
	}
	public final void setBodyWeight(String value)
	{
		weight = FixedMath.parse(value);
	}
	public final String getBodyWeight(int decimalPlaces)
	{
		return FixedMath.format(weight, decimalPlaces);
	}
	public final void setStartCompartment1(String value)
	{
		dose = FixedMath.parse(value);
		// Seeds newDose so the step methods start from the entered dose.
		newDose = dose;
	}
	public final String getStartCompartment1(int decimalPlaces)
	{
		return FixedMath.format(dose, decimalPlaces);
	}
	public final void setTau(String value)
	{
		tau = FixedMath.parse(value);
	}
	public final String getTau(int decimalPlaces)
	{
		return FixedMath.format(tau, decimalPlaces);
	}
	public final void setStartCompartment2(String value)
	{
		observedLevel = FixedMath.parse(value);
		// Seeds newLevel with the observed value in the same way.
		newLevel = observedLevel;
	}
	public final String getStartCompartment2(int decimalPlaces)
	{
		return FixedMath.format(observedLevel, decimalPlaces);
	}

	/**
	 * Parametric Factors
	 */
	public final void setPatientFactor(String value)
	{
		// prepare only recognises "Male" or "Female"; any other value keeps the previous
		// idealWeight.
		sex = value;
	}
	public final void setSaltForm(String value)
	{
		preparation = value;
	}
	public final void setSmokingStatus(String value)
	{
		smoker = value;
	}
	public final void setChfStatus(String value)
	{
		comorbidity = value;
	}

	/**
	 * Results
	 */
	public final String getPredictedValue(int decimalPlaces, int index) 
	{
		// index counts from 1, so an index of 1 reads element 0 of the formatted array.
		return DesignOptimizer.formatPredicted(decimalPlaces)[index - 1];
	}
	public final String getErrorValue(int decimalPlaces, int index)
	{
		return DesignOptimizer.formatStandardErrors(decimalPlaces)[index - 1];
	}
}
