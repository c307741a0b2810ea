/**
 * Implements aminophylline dosage calculations.
 */
public final class AminophyllineDosage
{
    // Implicit inputs
    /** Salt factor of the selected aminophylline form */
    public  long saltFactor;
    /** The ideal body weight of the patient */
    public  long idealWeight;            // Ideal body weight

    // Input variables
    /** Height of the patient */
    public  long   height;               // Height
    /** Weight of the patient */
    public  long   weight;               // Patient's weight
    /** Current infusion rate */
    public  long   baseRate;             // Current infusion rate
    /** Time of the first level */
    public  long   firstTime;
    /** First level */
    public  long   firstLevel;
    /** Time of the second level */
    public  long   secondTime;
    /** Second level */
    public  long   secondLevel;
    /** Clearance */
    public  long clearance;
    /** Volume of distribution */
    public  long volumeOfDistribution;
    /** Half life of the drug */
    public  long halfLife;
    /** Steady-state level, predicted or calculated */
    public  long css;
    /** Desired Css */
    public  long   desiredCss;
    /** Desired Ro */
    public  long   desiredRo;
    /** Css calculated from the desired Ro */
    public  long calculatedCss;
    /** Ro calculated from the desired Css */
    public  long calculatedRo;


    // String values for qualitative inputs
    /**The Sex of the patient*/
    public  String                       sex;                     // Patient sex
    /**The type of drug*/
    public    String                   drugForm;                // Drug form

 
    /** Initialise the height of the patient*/
    public final void setHeight (String height)
    {
        this.height = FixedMath.parse (height);
    }

    /** Initialise the weight of the patient*/
    public final void setWeight (String weight)
    {
        this.weight = FixedMath.parse (weight);
    }

    /** Initialise the base rate of the drug*/
    public final void setBaseRate (String baseRate)
    {
        this.baseRate = FixedMath.parse (baseRate);
    }

    /** Initialise the time of the first level*/
    public final void setFirstTime (String firstTime)
    {
        this.firstTime = FixedMath.parse (firstTime);
    }

    /** Initialise the first level*/
    public final void setFirstLevel (String firstLevel)
    {
        this.firstLevel = FixedMath.parse (firstLevel);
    }

    /** Initialise the time of the second level*/
    public final void setSecondTime (String secondTime)
    {
        this.secondTime = FixedMath.parse (secondTime);
    }

    /** Initialise the second level*/
    public final void setSecondLevel (String secondLevel)
    {
        this.secondLevel = FixedMath.parse (secondLevel);
    }

    /** Initialise the desired Css*/
    public final void setDesiredCss (String desiredCss)
    {
        this.desiredCss = FixedMath.parse (desiredCss);
    }

    /** Initialise the desired Ro*/
    public final void setDesiredRo (String desiredRo)
    {
        this.desiredRo =  FixedMath.parse (desiredRo);
    }


    /**
     * Computes the drug parameter
     * @pre  All inputs are set
     * @post All outputs have been computed
     */
    public final void computeParameters()
    {
        /* Compute Constants */

    	// Salt factor of the selected form
        if (drugForm.equals ("Aminophylline anhydrous"))
            saltFactor = FixedMath.parse ("0.85");
        else if (drugForm.equals ("Aminophylline dihydrous"))
            saltFactor = FixedMath.parse ("0.8");

        // Ideal body weight
        if (sex.equals ("Male"))
            idealWeight = FixedMath.add (FixedMath.parse ("50"),FixedMath.multiply (FixedMath.parse ("2.3"),FixedMath.subtract (FixedMath.divide (height, FixedMath.parse ("2.54")), FixedMath.parse ("60"))));
        else if (sex.equals ("Female"))
            idealWeight = FixedMath.add (FixedMath.parse ("45.5"), FixedMath.multiply (FixedMath.parse ("2.3"), FixedMath.subtract (FixedMath.divide (height, FixedMath.parse ("2.54")), FixedMath.parse ("60"))));

        // Compute patient parameters

        // Limit weight to 1.3x ideal value
        if (weight > FixedMath.multiply (FixedMath.parse("1.3"), idealWeight))
            weight = idealWeight;

        volumeOfDistribution = FixedMath.multiply (FixedMath.parse ("0.5"), weight);

        clearance = FixedMath.add( FixedMath.divide (FixedMath.multiply (FixedMath.parse ("2"), FixedMath.multiply (saltFactor, baseRate)), (FixedMath.add (firstLevel, secondLevel))),  FixedMath.divide (FixedMath.multiply (FixedMath.parse ("2"), FixedMath.multiply (volumeOfDistribution, (FixedMath.subtract ((firstLevel), secondLevel)))), FixedMath.multiply ((FixedMath.add (firstLevel, secondLevel)), (FixedMath.subtract (secondTime, firstTime)))));

        halfLife = FixedMath.divide (FixedMath.parse ("0.693"),(FixedMath.divide (clearance, volumeOfDistribution)));

        css = FixedMath.divide (FixedMath.multiply (saltFactor, baseRate), clearance);

    }

    /**
     *Compute the Ro
     *@pre The desired Css, Drug and Clearance have been set
     *@post The desired Css has been used along with the Clearance and
            salt Factor to find the required Ro.
         It is copied to the base rate so it can be output where necessary.
     */
    public final void computeRo()
    {
        calculatedRo = FixedMath.divide (FixedMath.multiply (desiredCss, clearance), saltFactor);

        baseRate = calculatedRo;
    }


	/**
     *Compute the Css
     *@pre The desired Ro, Drug and Clearance have been set
     *@post The desired Ro has been used along with the Clearance and
            salt Factor to find the resulting Css.
         It is copied to the Css so it can be output where necessary.
     */
    public final void computeCss()
    {
        calculatedCss = FixedMath.divide (FixedMath.multiply (saltFactor, desiredRo), clearance);

        css = calculatedCss;
    }

    /**
     * Format patient's height
     *
     * @param digits Number of digits to display
     * @return String representation of height
     */
    public final String formatHeight (int digits)
    {
        return FixedMath.format (height, digits);
    }

    /**
     * Format patient's weight
     *
     * @param digits Number of digits to display
     * @return String representation of weight
     */
    public final String formatWeight (int digits)
    {
        return FixedMath.format (weight, digits);
    }

    /**
     * Format infusion rate
     *
     * @param digits Number of digits to display
     * @return String representation of base infusion rate
     */
    public final String formatBaseRate (int digits)
    {
        return FixedMath.format (baseRate, digits);
    }

    /**
     * Format time of the first level
     *
     * @param digits Number of digits to display
     * @return String representation of time of the first level
     */
    public final String formatFirstTime (int digits)
    {
        return FixedMath.format (firstTime, digits);
    }

    /**
     * Format first level
     *
     * @param digits Number of digits to display
     * @return String representation of first level
     */
    public final String formatFirstLevel (int digits)
    {
        return FixedMath.format (firstLevel, digits);
    }

    /**
     * Format time of the second level
     *
     * @param digits Number of digits to display
     * @return String representation of time of the second level
     */
    public final String formatSecondTime (int digits)
    {
        return FixedMath.format (secondTime, digits);
    }

    /**
     * Format second level
     *
     * @param digits Number of digits to display
     * @return String representation of second level
     */
    public final String formatSecondLevel (int digits)
    {
        return FixedMath.format (secondLevel, digits);
    }

    /**
     * Format clearance rate
     *
     * @param digits Number of digits to display
     * @return String representation of clearance
     */
	public final String formatClearance (int digits)
    {
        return FixedMath.format (clearance, digits);
    }

    /**
     * Format volume of distribution
     *
     * @param digits Number of digits to display
     * @return String representation of volume of distribution
     */
    public final String formatVolumeOfDistribution (int digits)
    {
        return FixedMath.format (volumeOfDistribution, digits);
    }

    /**
     * Format half life
     *
     * @param digits Number of digits to display
     * @return String representation of half life
     */
    public final String formatHalfLife (int digits)
    {
        return FixedMath.format (halfLife, digits);
    }

    /**
     * Format steady-state level
     *
     * @param digits Number of digits to display
     * @return String representation of Css
     */
    public final String formatCss (int digits)
    {
        return FixedMath.format (css, digits);
    }

    /**
     * Format desired Css
     *
     * @param digits Number of digits to display
     * @return String representation of desired Css
     */
    public final String formatDesiredCss (int digits)
    {
        return FixedMath.format (desiredCss, digits);
    }

	/**
     * Format desired Ro
     *
     * @param digits Number of digits to display
     * @return String representation of desired Ro
     */
    public final String formatDesiredRo (int digits)
    {
        return FixedMath.format (desiredRo, digits);
    }

    /**
     * Format calculated Css
     *
     * @param digits Number of digits to display
     * @return String representation of calculated Css
     */
    public final String formatCalculatedCss (int digits)
    {
        return FixedMath.format (calculatedCss, digits);
    }

    /**
     * Format calculated Ro
     *
     * @param digits Number of digits to display
     * @return String representation of calculated Ro
     */
    public final String formatCalculatedRo (int digits)
    {
        return FixedMath.format (calculatedRo, digits);
    }
}
