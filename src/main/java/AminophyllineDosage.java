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
    /** Maintenance rate of the drug */
    public  long   maintenanceRate;
    /** Secondary rate of the drug */
    public  long   secondaryRate;
    /** Target dose */
    public  long targetDose;
    /** Loading dose */
    public  long loadingDose;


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

    /** Initialise the maintenance rate*/
    public final void setMaintenanceRate (String maintenanceRate)
    {
        this.maintenanceRate = FixedMath.parse (maintenanceRate);
    }

    /** Initialise the secondary rate*/
    public final void setSecondaryRate (String secondaryRate)
    {
        this.secondaryRate =  FixedMath.parse (secondaryRate);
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
     *Compute the loading dose
     *@pre The Maintenance Rate, Drug and Clearance have been set
     *@post The Maintenance Rate has been used along with the Clearance and
            salt Factor to find the required loading dose.
         It is copied to the base rate so it can be output where necessary.
     */
    public final void computeLoadingDose()
    {
        loadingDose = FixedMath.divide (FixedMath.multiply (maintenanceRate, clearance), saltFactor);

        baseRate = loadingDose;
    }


	/**
     *Compute the target dose
     *@pre The Secondary Rate, Drug and Clearance have been set
     *@post The Secondary Rate has been used along with the Clearance and
            salt Factor to find the required dose.
         It is copied to the Css so it can be output where necessary.
     */
    public final void computeTargetDose()
    {
        targetDose = FixedMath.divide (FixedMath.multiply (saltFactor, secondaryRate), clearance);

        css = targetDose;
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
     * Format maintenance rate
     *
     * @param digits Number of digits to display
     * @return String representation of maintenance rate
     */
    public final String formatMaintenanceRate (int digits)
    {
        return FixedMath.format (maintenanceRate, digits);
    }

	/**
     * Format secondary rate
     *
     * @param digits Number of digits to display
     * @return String representation of secondary rate
     */
    public final String formatSecondaryRate (int digits)
    {
        return FixedMath.format (secondaryRate, digits);
    }

    /**
     * Format target dose
     *
     * @param digits Number of digits to display
     * @return String representation of target dose
     */
    public final String formatTargetDose (int digits)
    {
        return FixedMath.format (targetDose, digits);
    }

    /**
     * Format loading dose
     *
     * @param digits Number of digits to display
     * @return String representation of loading dose
     */
    public final String formatLoadingDose (int digits)
    {
        return FixedMath.format (loadingDose, digits);
    }
}
