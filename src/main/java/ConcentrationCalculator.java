/**
 * Phenytoin fit with two parameters, Vmax (mg/day) and Km (mg/L), from one steady-state level:
 * Css = Km * R / (Vmax - R) for the daily dose R.
 */
public final class ConcentrationCalculator extends DesignOptimizer
{
    // Inputs

    /** Body weight of the patient, set through setBodyWeight */
    private long weight;
    /** Initial value of compartment 1 */
    private long startCompartment1;
    /** Dosing interval */
    private long dosingInterval;
    /** Initial value of compartment 2 */
    private long startCompartment2;

    // State variables

    /** State of compartment 1, the dose */
    private long compartment1;
    /** State of compartment 2, the steady-state level */
    private long compartment2;

    // Priors and the daily dose

    private long startDailyDose;
    private long priorVmax;
    /** Prior Km */
    private long priorKm;


    /**
	 * Prepare inputs
     *
     * @pre  Variables are initialized by inputs
     * @post Preliminary constants are computed
	 */

    public final void prepare()
    {
        String[] predictedValues   = new String[2];
        String[] predictedVariance    = new String[2];


        // Compute the Vmax prior
        priorVmax = FixedMath.multiply (FixedMath.parse ("7.22"), weight);
        // Compute the Km prior and the daily dose
        priorKm = FixedMath.parse ("4.44");
        startDailyDose = FixedMath.multiply (startCompartment1, FixedMath.divide (FixedMath.parse ("24"), dosingInterval));

        // Set up parameters
        predictedValues[0]   = FixedMath.formatFull (priorVmax);
        predictedVariance[0]    = FixedMath.formatFull( FixedMath.multiply (FixedMath.multiply (FixedMath.parse ("0.238"), priorVmax), FixedMath.multiply (FixedMath.parse ("0.238"), priorVmax)));
        predictedValues[1]   = FixedMath.formatFull (priorKm);
        predictedVariance[1]    = "1000";

        initialize (predictedValues, predictedVariance, dosingInterval, startCompartment2);
        optimize();
    }

	public final void stepForward ()
    {
        compartment1 = FixedMath.divide(FixedMath.divide(FixedMath.multiply (predicted[1], compartment2), FixedMath.add (predicted[2], compartment2)), FixedMath.divide (FixedMath.parse ("24"), dosingInterval));
    }

	public final void stepBackward ()
    {
        long dailyDose = FixedMath.multiply (compartment1, FixedMath.divide (FixedMath.parse ("24"), dosingInterval));
        compartment2 = FixedMath.divide(FixedMath.multiply (dailyDose, predicted[2]), FixedMath.subtract (predicted[1], dailyDose));
    }


	public final long objective()
    {
        // Compute serum concentration with current parameters
        long level = FixedMath.multiply (startDailyDose, predicted[2]);

        level = FixedMath.divide(level, FixedMath.subtract (predicted[1], startDailyDose));

		return level;
    }

	public final String getCompartment1 (int digits)
    {
        return FixedMath.format (compartment1, digits);
    }

	public final String getCompartment2 (int digits)
    {
        return FixedMath.format (compartment2, digits);
    }

	public final void setCompartment1 (String compartment)
    {
        compartment1 = FixedMath.parse (compartment);
    }

	public final void setCompartment2 (String compartment)
    {
        compartment2 = FixedMath.parse (compartment);
    }

	public final void setBodyWeight (String decimalString)
    {
        weight = FixedMath.parse (decimalString);
    }

	public final String getBodyWeight (int digits)
    {
        return FixedMath.format (weight, digits);
    }

	public final void setStartCompartment1(String decimalString)
    {
        startCompartment1 = FixedMath.parse (decimalString);
        compartment1 = startCompartment1;
    }

	public final String getStartCompartment1(int digits)
    {
        return FixedMath.format (startCompartment1, digits);
    }

	public final void setTau(String decimalString)
    {
        dosingInterval = FixedMath.parse (decimalString);
    }

	public final String getTau (int digits)
    {
        return FixedMath.format (dosingInterval, digits);
    }

	public final void setStartCompartment2(String decimalString)
    {
        startCompartment2 = FixedMath.parse (decimalString);
        compartment2 = startCompartment2;
    }

	public final String getStartCompartment2(int digits)
    {
        return FixedMath.format (startCompartment2, digits);
    }

	public final String getPredictedValue (int decimalPlaces, int index)
    {
        return formatPredicted (decimalPlaces)[index-1];
    }

	public final String getErrorValue (int decimalPlaces, int index)
    {
        return formatStandardErrors (decimalPlaces)[index-1];
    }
}
