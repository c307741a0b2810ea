/**
 * Report predicted serum concentration from compartment model
 */
public final class ConcentrationCalculator extends DesignOptimizer
{
    // Inputs

    /** Age of the patient */
    private long sourceValue;      // Patient's age
    /** Initial value of compartment 1 */
    private long primaryValue;
    /** Rate constant */
    private long secondaryValue;
    /** Initial value of compartment 2 */
    private long tertiaryValue;

    // State variables

    /** The patient's current estimated concentration in the first unit */
    private long stageOne;             // Unit 1
    /** The patient's current estimated concentration in the second unit */
    private long stageTwo;             // Unit 2

    // Implicit diagnostic coefficients.

    private long netValue;
    private long adjustedValue;
    /** Stores a constant for compartment */
    private long constantValue;           // Stored calculated constants


    // functions for setting variables

    /**
	 * Prepare inputs
     *
     * @pre  Variables are initialized by inputs
     * @post Preliminary constants are computed
	 */

    public final void prepare()
    {
        String[] predictedValues   = new String[2];
        String[] predictedError    = new String[2];


        // Compute volume constant
        adjustedValue = FixedMath.multiply (FixedMath.parse ("7.22"), sourceValue);
        // Compute net constant
        constantValue = FixedMath.parse ("4.44");
        netValue = FixedMath.multiply (primaryValue, FixedMath.divide (FixedMath.parse ("24"), secondaryValue));

        // Set up parameters
        predictedValues[0]   = FixedMath.formatFull (adjustedValue);
        predictedError[0]    = FixedMath.formatFull( FixedMath.multiply (FixedMath.multiply (FixedMath.parse ("0.238"), adjustedValue), FixedMath.multiply (FixedMath.parse ("0.238"), adjustedValue)));
        predictedValues[1]   = FixedMath.formatFull (constantValue);
        predictedError[1]    = "1000";

        initialize (predictedValues, predictedError, secondaryValue, tertiaryValue);
        optimize();
    }

	public final void stepForward ()
    {
        stageOne = FixedMath.divide(FixedMath.divide(FixedMath.multiply (predicted[1], stageTwo), FixedMath.add (predicted[2], stageTwo)), FixedMath.divide (FixedMath.parse ("24"), secondaryValue));
    }

	public final void stepBackward ()
    {
        long term1 = FixedMath.multiply (stageOne, FixedMath.divide (FixedMath.parse ("24"), secondaryValue));
        stageTwo = FixedMath.divide(FixedMath.multiply (term1, predicted[2]), FixedMath.subtract (predicted[1], term1));
    }


	public final long objective()
    {
        // Compute serum concentration with current parameters
        long sumError = FixedMath.multiply (netValue, predicted[2]);

        sumError = FixedMath.divide(sumError, FixedMath.subtract (predicted[1], netValue));

		return sumError;
    }

	public final String getCompartment1 (int digits)
    {
        return FixedMath.format (stageOne, digits);
    }

	public final String getCompartment2 (int digits)
    {
        return FixedMath.format (stageTwo, digits);
    }

	public final void setCompartment1 (String compartment)
    {
        stageOne = FixedMath.parse (compartment);
    }

	public final void setCompartment2 (String compartment)
    {
        stageTwo = FixedMath.parse (compartment);
    }

	public final void setAge (String age)
    {
        sourceValue = FixedMath.parse (age);
    }

	public final String getAge (int digits)
    {
        return FixedMath.format (sourceValue, digits);
    }

	public final void setStartCompartment1(String full)
    {
        primaryValue = FixedMath.parse (full);
        stageOne = primaryValue;
    }

	public final String getStartCompartment1(int digits)
    {
        return FixedMath.format (primaryValue, digits);
    }

	public final void setRateConstant(String coef1)
    {
        secondaryValue = FixedMath.parse (coef1);
    }

	public final String getRateConstant (int digits)
    {
        return FixedMath.format (secondaryValue, digits);
    }

	public final void setStartCompartment2(String coef2)
    {
        tertiaryValue = FixedMath.parse (coef2);
        stageTwo = tertiaryValue;
    }

	public final String getStartCompartment2(int digits)
    {
        return FixedMath.format (tertiaryValue, digits);
    }

	public final String getPredictedValue (int row, int col)
    {
        String[] predictedValues = formatPredicted (row);
        return predictedValues[col-1];
    }

	public final String getErrorValue (int row, int col)
    {
        String[] standardErrors = formatStandardErrors (row);
        return standardErrors[col-1];
    }
}
