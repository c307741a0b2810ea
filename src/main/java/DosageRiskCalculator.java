/**
 * Compute dosage risk based on height and weight.
 */
public final class DosageRiskCalculator extends DesignOptimizer
{
    // Constants based on user entry
    /** Salt factor of the selected drug form */
    private long saltFactor;   // Salt factor calculation

    // Calculated constants
    private long idealWeight;     // Desired weight for people of given height

    // Factor multipliers based on inputs
    private long weight;             // Patient's weight
    private long height;             // Patient's height
    private long rateConstant;
    private long baseValue;      // Initial level of compartment 1
    private long secondValue;
    private long thirdValue;     // Initial level of compartment 2

    /** Smoker flag, 1 or 0 */
    private long smokerFlag;   // Smoker variable
    /** Hypertensive flag, 1 or 0 */
    private long hypertensiveFlag;
    private long fourthValue;  //secondary rate factor
    private long riskScore;    // Risk Variable
    private long clearanceRate;
    private long stateB;     // State of compartment 2
    private long stateA;     // State of compartment 1
    private long initialRate;
    private long finalRate;
    private long tempValue;
    
    // Strings corresponding to enumerated values
    /** Sex of the patient*/
    public  String sex;      // e.g. "Male"
    /** Drug form*/
    public  String drugForm; // e.g. "Aminophylline dihydrous"
    /** Whether the patient smokes*/
    public  String smoker;   // e.g. "Yes"
    /** Whether the patient is hypertensive*/
    public    String hypertensive; // e.g. "No"

    // Functions for setting variables

    /**
     * Prepare inputs
     *
     * @pre Variables are initialized by inputs
     * @post Preliminary constants are computed
     */
    public final void prepare()
    {
        String[] predictedValues   = new String[2];
        String[] predictedError    = new String[2];

        // Valid salts
        if (drugForm.equals ("Aminophylline anhydrous"))
            saltFactor = FixedMath.parse ("0.85");
        else if (drugForm.equals ("Aminophylline dihydrous"))
            saltFactor = FixedMath.parse ("0.8");

        // define ideal weight

        if (sex.equals ("Male"))
            idealWeight = FixedMath.add (FixedMath.parse ("50"), FixedMath.multiply (FixedMath.parse ("2.3"), FixedMath.subtract (FixedMath.divide(height, FixedMath.parse ("2.54")),FixedMath.parse ("60"))));
        else if (sex.equals ("Female"))
            idealWeight = FixedMath.add (FixedMath.parse ("45.5"),FixedMath.multiply (FixedMath.parse ("2.3"), FixedMath.subtract (FixedMath.divide(height, FixedMath.parse ("2.54")), FixedMath.parse ("60"))));


        // Smoker "yes" = 1 "no" = 0
        if (smoker.equals ("Yes"))
            smokerFlag = FixedMath.parse ("1");
        else if (smoker.equals ("No"))
            smokerFlag = FixedMath.parse ("0");

        // Hypertensive "yes" = 1 "no" = 0
        if (hypertensive.equals ("Yes"))
            hypertensiveFlag = FixedMath.parse ("1");
        else if (hypertensive.equals ("No"))
            hypertensiveFlag = FixedMath.parse ("0");

        riskScore = 	 FixedMath.multiply( FixedMath.subtract (FixedMath.multiply (FixedMath.parse ("0.037"), idealWeight),FixedMath.multiply (FixedMath.parse ("0.006"), weight)),FixedMath.multiply (FixedMath.pow (FixedMath.parse ("1.284"), smokerFlag), FixedMath.pow ((FixedMath.parse ("0.751")), hypertensiveFlag)));

        clearanceRate = FixedMath.multiply (FixedMath.parse ("0.42"), idealWeight);

        // Populate prediction arrays
        predictedValues[0] = FixedMath.formatFull (riskScore);
        predictedError[0]  =  FixedMath.formatFull(FixedMath.multiply( FixedMath.multiply (FixedMath.parse ("0.36"),riskScore), FixedMath.multiply (FixedMath.parse ("0.36"),riskScore)));

        predictedValues[1] = FixedMath.formatFull (clearanceRate);
        predictedError[1]  = FixedMath.formatFull(FixedMath.multiply( FixedMath.multiply (FixedMath.parse ("0.23"),clearanceRate), FixedMath.multiply (FixedMath.parse ("0.23"),clearanceRate)));

        initialize (predictedValues, predictedError, secondValue, thirdValue);
        optimize();
    }

    public final void stepForward()
    {
        stateA = FixedMath.divide (FixedMath.multiply (stateB,predicted[1]),saltFactor);
    }


    public final void stepBackward()
    {
        stateB =  FixedMath.multiply (saltFactor, FixedMath.divide(stateA, predicted[1]));
    }

	public final long objective()
    {
        long sumError = FixedMath.multiply (saltFactor, FixedMath.divide(FixedMath.divide (initialRate, finalRate), predicted[1]));

        long expValue = FixedMath.subtract (FixedMath.parse ("1"), FixedMath.exp (FixedMath.multiply (FixedMath.parse ("-1"), FixedMath.multiply (FixedMath.divide (predicted[1], predicted[2]), finalRate))));

        long sumError2 = FixedMath.exp (FixedMath.multiply (FixedMath.parse ("-1"), FixedMath.multiply(FixedMath.divide (predicted[1], predicted[2]), fourthValue)));

        long result1 = FixedMath.multiply (saltFactor, FixedMath.divide(baseValue,predicted[1]));

        long expValue2 = FixedMath.subtract (FixedMath.parse ("1"), FixedMath.exp(FixedMath.multiply (FixedMath.parse ("-1"), FixedMath.multiply (FixedMath.divide(predicted[1], predicted[2]), fourthValue))));

        long result = FixedMath.add( FixedMath.multiply (sumError, FixedMath.multiply (expValue, sumError2)), FixedMath.multiply (result1, expValue2));

        return result;
    }


    public final String getCompartment1 (int digits)
    {
        return FixedMath.format (stateA, digits);
    }


    public final void setCompartment1 (String compartment)
    {
        stateA = FixedMath.parse(compartment);
    }


    public final String getCompartment2 (int digits)
    {
        return FixedMath.format (stateB, digits);
    }

	
	public final void setCompartment2 (String compartment)
    {
        stateB = FixedMath.parse (compartment);
    }

	
	public final String getWeight (int digits)
    {
        return FixedMath.format (weight, digits);
    }

	
	public final void setWeight (String weight)
    {
        this.weight = FixedMath.parse (weight);
    }

	public final void setHeight(String height)
    {
        this.height = FixedMath.parse (height);
    }
	
	
	public final String getHeight (int digits)
    {
        return FixedMath.format (height, digits);
    }
	
	public final void setAge (String age)
    {
        this.rateConstant = FixedMath.parse(age);
    }
	
	
	public final String getAge (int digits)
    {
        return FixedMath.format (rateConstant, digits);
    }

	
	public final void setHalfLife(String halfLife)
    {
        this.initialRate = FixedMath.parse (halfLife);
    }

	
	public final String getClearance (int digits)
    {
        return FixedMath.format (initialRate, digits);
    }

	
	public final void setFirstOrderRate(String firstOrderRate)
    {
        this.finalRate = FixedMath.parse (firstOrderRate);
    }

	
	public final String getVolume (int digits)
    {
        return FixedMath.format (finalRate, digits);
    }

	public final void setStartCompartment1(String v3initialvalue)
    {
        this.baseValue = FixedMath.parse (v3initialvalue);
        stateA = baseValue;
    }
	
	
	public final String getStartCompartment1 (int digits)
    {
        return FixedMath.format (baseValue, digits);
    }
	
	
	public final void setRateConstant(String v3errorvalue)
    {
        this.secondValue = FixedMath.parse (v3errorvalue);
    }
	
	public final String getRateConstant (int digits)
    {
        return FixedMath.format (secondValue, digits);
    }

	public final void setStartCompartment2(String v3coefvalueone)
    {
        this.thirdValue = FixedMath.parse (v3coefvalueone);
        stateB = thirdValue;
    }
	
	
	public final String getStartCompartment2 (int digits)
    {
        return FixedMath.format (thirdValue, digits);
    }


	public final void setSecondaryRate(String v2coefvalue)
    {
        this.fourthValue = FixedMath.parse (v2coefvalue);
    }
	
	public final String getSecondaryRate(int digits)
    {
        return FixedMath.format (fourthValue, digits);
    }


	public final String getBioavailability(int digits)
    {
        return FixedMath.format (clearanceRate, digits);
    }

    
    public final void setSmokingStatus (String smoker)
    {
        this.smoker = smoker;
    }
	
    
    public final void setAlcoholUse (String hypertensive)
    {
        this.hypertensive = hypertensive;
    }
	
	public final void setDuration(String sex)
    {
        this.sex = sex;
    }


	public final void setDrugForm (String druglist)
    {
        this.drugForm = druglist;
    }


	public final String getPredictedValue (int predictant, int indicant)
    {
        String[] predictedValues = formatPredicted (predictant);
        return predictedValues[indicant-1];
    }

	
	public final String getErrorValue (int predictant, int indicant)
    {
        String[] standardErrors = formatStandardErrors (predictant);
        return standardErrors[indicant-1];
    }

	
	public final String getOutputValue(int indicant)
    {
        tempValue = FixedMath.multiply (saltFactor, FixedMath.divide(baseValue,predicted[1]));

        return FixedMath.format (tempValue, indicant);
    }

}
