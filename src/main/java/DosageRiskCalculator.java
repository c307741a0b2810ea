/**
 * One-point Bayesian fit for IV aminophylline: a loading infusion LD over Tin hours, then the
 * maintenance infusion Ro, with the level Cs measured Ts hours after the loading infusion ends.
 * Parameter 1 is CL (L/hr) and parameter 2 is V (L). setStartCompartment1 fills maintenanceRate.
 */
public final class DosageRiskCalculator extends DesignOptimizer
{
    // Constants based on user entry
    /** Salt factor of the selected drug form */
    private long saltFactor;   // Salt factor calculation

    // Calculated constants
    private long idealWeight;     // Desired weight for people of given height

    // Factor multipliers based on inputs
    private long age;             // Patient's age
    /**
     * Expected in centimetres: prepare divides it by 2.54 to get inches for the ideal-weight
     * formula, so 175.26 gives 69 inches.
     */
    private long height;             // Patient's height
    private long weight;
    private long maintenanceRate;      // Ro (mg/hr)
    /**
     * Only passed on to initialize; none of the formulas in this class read it.
     */
    private long tau;
    private long observedLevel;     // The measured Cs

    /** Smoker flag, 1 or 0 */
    private long smokerFlag;   // Smoker variable
    /** CHF flag, 1 or 0 */
    private long chfFlag;
    private long sampleTime;  // Ts
    private long clearance;    // Population CL
    /**
     * Population V, set once in prepare as 0.42 L per kg of ideal weight; nothing here changes it
     * after that, so getVolume reports the prior and not a fitted value.
     */
    private long volume;
    private long newLevel;     // State of compartment 2
    private long newRate;     // State of compartment 1
    /**
     * Loading dose in mg; objective divides it by infusionTime to get the loading infusion rate,
     * so infusionTime must be nonzero.
     */
    private long loadingDose;
    private long infusionTime;
    
    // Strings corresponding to enumerated values
    /** Sex of the patient*/
    public  String sex;      // e.g. "Male"
    /** Drug form*/
    public  String drugForm; // e.g. "Aminophylline dihydrous"
    /** Whether the patient smokes*/
    public  String smoker;   // e.g. "Yes"
    /** The CHF answer*/
    public    String chf; // e.g. "No"

    // Functions for setting variables

    /**
     * Prepare inputs
     *
     * @pre Variables are initialized by inputs
     * @post Preliminary constants are computed
     */
    public final void prepare()
    {
        // drugForm, sex, smoker and chf must be non-null before prepare, because each is compared
        // with equals. Two slots because the fit has two parameters, CL first and V second; the
        // model methods use predicted[1] as CL and predicted[2] as V.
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

        // CHF "yes" = 1 "no" = 0
        if (chf.equals ("Yes"))
            chfFlag = FixedMath.parse ("1");
        else if (chf.equals ("No"))
            chfFlag = FixedMath.parse ("0");

        // CL = (0.037·IBW − 0.006·age) × 1.284^smoker × 0.751^chf, so a yes flag applies its
        // factor and a no flag gives a factor of 1. Example: a male of 175.26 cm has IBW 50 + 2.3
        // × 9 = 70.7 kg; at age 40, non-smoker without CHF, CL = 2.6159 − 0.24 = 2.3759 L/hr. A
        // string matching neither branch leaves the earlier salt factor, ideal weight or flag in
        // place.
        clearance = 	 FixedMath.multiply( FixedMath.subtract (FixedMath.multiply (FixedMath.parse ("0.037"), idealWeight),FixedMath.multiply (FixedMath.parse ("0.006"), age)),FixedMath.multiply (FixedMath.pow (FixedMath.parse ("1.284"), smokerFlag), FixedMath.pow (FixedMath.parse ("0.751"), chfFlag)));

        // With the example ideal weight, 0.42 × 70.7 = 29.694 L.
        volume = FixedMath.multiply (FixedMath.parse ("0.42"), idealWeight);

        // Populate prediction arrays
        predictedValues[0] = FixedMath.formatFull (clearance);
        // Variance is the square of 36% of CL, a standard deviation of 0.36·CL; for CL 2.3759 that
        // is 0.8553² ≈ 0.7316.
        predictedError[0]  =  FixedMath.formatFull(FixedMath.multiply( FixedMath.multiply (FixedMath.parse ("0.36"),clearance), FixedMath.multiply (FixedMath.parse ("0.36"),clearance)));

        predictedValues[1] = FixedMath.formatFull (volume);
        // Same form with 23% of V: for V 29.694, 6.8296² ≈ 46.64.
        predictedError[1]  = FixedMath.formatFull(FixedMath.multiply( FixedMath.multiply (FixedMath.parse ("0.23"),volume), FixedMath.multiply (FixedMath.parse ("0.23"),volume)));

        // prepare must run after every setter, because the priors are fixed from the inputs here
        // and optimize starts straight away.
        initialize (predictedValues, predictedError, tau, observedLevel);
        optimize();
    }

    public final void stepForward()
    {
        // Inverse of stepBackward: the maintenance rate that holds newLevel at steady state, Ro =
        // Css·CL/S. With CL 2.3759 and S 0.8, a level of 10 needs 10 × 2.3759 / 0.8 ≈ 29.70 mg/hr.
        newRate = FixedMath.divide (FixedMath.multiply (newLevel,predicted[1]),saltFactor);
    }


    public final void stepBackward()
    {
        // Steady-state level for the rate in newRate, Css = S·Ro/CL; feeding 29.70 back gives 10
        // again.
        newLevel =  FixedMath.multiply (saltFactor, FixedMath.divide(newRate, predicted[1]));
    }

	public final long objective()
    {
        // Predicted level at Ts from the current CL and V, with k = CL/V: the loading level
        // S·(LD/Tin)/CL·(1 − e^(−k·Tin)) decays by e^(−k·Ts) while the maintenance infusion builds
        // toward S·Ro/CL by 1 − e^(−k·Ts). Example with S 0.8, CL 2.3759, V 29.694 (k ≈ 0.080), LD
        // 400 over 0.5 hr, Ro 30 and Ts 4: 269.37 × 0.0392 × 0.7261 ≈ 7.67 plus 10.10 × 0.2739 ≈
        // 2.77 gives about 10.44 mg/L.
        long loadingLevel = FixedMath.multiply (saltFactor, FixedMath.divide(FixedMath.divide (loadingDose, infusionTime), predicted[1]));

        long infusionComplement = FixedMath.subtract (FixedMath.parse ("1"), FixedMath.exp (FixedMath.multiply (FixedMath.parse ("-1"), FixedMath.multiply (FixedMath.divide (predicted[1], predicted[2]), infusionTime))));

        long sampleDecay = FixedMath.exp (FixedMath.multiply (FixedMath.parse ("-1"), FixedMath.multiply(FixedMath.divide (predicted[1], predicted[2]), sampleTime)));

        long maintenanceLevel = FixedMath.multiply (saltFactor, FixedMath.divide(maintenanceRate,predicted[1]));

        // Equals 1 − sampleDecay, computed again from the same exponent.
        long sampleComplement = FixedMath.subtract (FixedMath.parse ("1"), FixedMath.exp(FixedMath.multiply (FixedMath.parse ("-1"), FixedMath.multiply (FixedMath.divide(predicted[1], predicted[2]), sampleTime))));

        return FixedMath.add( FixedMath.multiply (loadingLevel, FixedMath.multiply (infusionComplement, sampleDecay)), FixedMath.multiply (maintenanceLevel, sampleComplement));
    }


    public final String getCompartment1 (int digits)
    {
        // Reports the rate state, which stepForward overwrites and setStartCompartment1 seeds with
        // the maintenance rate.
        return FixedMath.format (newRate, digits);
    }


    public final void setCompartment1 (String compartment)
    {
        newRate = FixedMath.parse(compartment);
    }


    public final String getCompartment2 (int digits)
    {
        return FixedMath.format (newLevel, digits);
    }

	
	public final void setCompartment2 (String compartment)
    {
        newLevel = FixedMath.parse (compartment);
    }

	
	public final String getAge (int digits)
    {
        return FixedMath.format (age, digits);
    }

	
	public final void setAge (String age)
    {
        this.age = FixedMath.parse (age);
    }

	public final void setHeight(String height)
    {
        this.height = FixedMath.parse (height);
    }
	
	
	public final String getHeight (int digits)
    {
        return FixedMath.format (height, digits);
    }
	
	public final void setBodyWeight (String weight)
    {
        this.weight = FixedMath.parse(weight);
    }
	
	
	public final String getBodyWeight (int digits)
    {
        return FixedMath.format (weight, digits);
    }

	
	public final void setLoadingDose(String loadingDose)
    {
        this.loadingDose = FixedMath.parse (loadingDose);
    }

	
	public final String getLoadingDose (int digits)
    {
        return FixedMath.format (loadingDose, digits);
    }

	
	public final void setInfusionTime(String infusionTime)
    {
        this.infusionTime = FixedMath.parse (infusionTime);
    }

	
	public final String getInfusionTime (int digits)
    {
        return FixedMath.format (infusionTime, digits);
    }

	public final void setStartCompartment1(String maintenanceRate)
    {
        this.maintenanceRate = FixedMath.parse (maintenanceRate);
        // Seeds the rate state as well, so a later setCompartment1 changes newRate without
        // touching the maintenanceRate that objective reads.
        newRate = this.maintenanceRate;
    }
	
	
	public final String getStartCompartment1 (int digits)
    {
        return FixedMath.format (maintenanceRate, digits);
    }
	
	
	public final void setTau(String tau)
    {
        this.tau = FixedMath.parse (tau);
    }
	
	public final String getTau (int digits)
    {
        return FixedMath.format (tau, digits);
    }

	public final void setStartCompartment2(String observedLevel)
    {
        this.observedLevel = FixedMath.parse (observedLevel);
        // Likewise seeds newLevel; observedLevel itself is what prepare hands to initialize.
        newLevel = this.observedLevel;
    }
	
	
	public final String getStartCompartment2 (int digits)
    {
        return FixedMath.format (observedLevel, digits);
    }


	public final void setSampleTime(String sampleTime)
    {
        this.sampleTime = FixedMath.parse (sampleTime);
    }
	
	public final String getSampleTime(int digits)
    {
        return FixedMath.format (sampleTime, digits);
    }


	public final String getVolume(int digits)
    {
        return FixedMath.format (volume, digits);
    }

    
    public final void setSmokingStatus (String smoker)
    {
        this.smoker = smoker;
    }
	
    
    public final void setChfStatus (String chf)
    {
        this.chf = chf;
    }
	
	/**
	 * Sets sex; only the exact, case-sensitive strings "Male" and "Female" produce an ideal weight
	 * in prepare.
	 */
	public final void setPatientFactor(String sex)
    {
        this.sex = sex;
    }


	public final void setDrugForm (String drugForm)
    {
        this.drugForm = drugForm;
    }


	public final String getPredictedValue (int decimalPlaces, int index)
    {
        // index counts from 1, so index 1 reads element 0, the CL estimate.
        return formatPredicted (decimalPlaces)[index-1];
    }

	
	public final String getErrorValue (int decimalPlaces, int index)
    {
        return formatStandardErrors (decimalPlaces)[index-1];
    }

	
	public final String getSteadyStateLevel(int decimalPlaces)
    {
        // S·Ro/CL with the fitted CL in predicted[1]: the maintenance term of objective once both
        // exponentials have died out, so it only has meaning after prepare. Example: S 0.8, Ro 30,
        // CL 2.3759 gives about 10.10.
        return FixedMath.format (FixedMath.multiply (saltFactor, FixedMath.divide(maintenanceRate,predicted[1])), decimalPlaces);
    }

}
