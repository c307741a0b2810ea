/**
 * Pharmacokinetic calculator based on the design optimizer.
 */
public final class 	PharmacokineticCalculator extends DesignOptimizer
{
    // 	Enter Input Data
    /** Dosing interval */
    private long   dosingInterval;
    /** Initial value of compartment 1 */
	private long   timeConstant;
    /** Initial value of compartment 2 */
	private long startLevel;
    /** State of compartment 1 */
	private long outputLevel;
    /** State of compartment 2 */
	private long resultLevel;


    private long coefficientA;               // Implicit diagnostic coefficients.
	private long coefficientB;
	private long coefficientC;
	private long coefficientD;
	private long coefficientE;


    // functions for setting variables

	/**
	 * Prepare inputs
     *
     * @pre  Variables are initialized by inputs
     * @post Preliminary constants are computed
	 */
    public final void prepare()
	{       
        String[] predictedValues   = new String[5];
        String[] predictedError    = new String[5];

		// Estimate kinetic coefficients
		coefficientA = FixedMath.parse("0.422");
		coefficientB = FixedMath.parse("6");
		coefficientC = FixedMath.parse("0.98");
		coefficientD = FixedMath.parse("2.19");
		coefficientE = FixedMath.parse("7.5");		

		// Estimated error in coefficients
		predictedValues[0]   = FixedMath.formatFull (coefficientA);
		predictedError[0]    = "0.16";
        predictedValues[1]   = FixedMath.formatFull (coefficientB);
		predictedError[1]    = "4";
        predictedValues[2]   = FixedMath.formatFull (coefficientC);
		predictedError[2]    = "0.0289";
		predictedValues[3]   = FixedMath.formatFull (coefficientD);
		predictedError[3]    = "4";
		predictedValues[4]   = FixedMath.formatFull (coefficientE);
		predictedError[4]    = "49";


        initialize (predictedValues, predictedError, dosingInterval, startLevel);
		optimize();
	}


    public final void stepForward()
	{
		// Compute serum concentration with current parameters
		long v3level1 = FixedMath.divide(FixedMath.multiply(predicted[1],predicted[4]),predicted[5]);
        v3level1 = FixedMath.divide(v3level1, FixedMath.pow(predicted[3], FixedMath.parse("2")));
        long k23 = FixedMath.multiply(predicted[3], dosingInterval);
        long k43 = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), k23)));
		long k46 = FixedMath.subtract(FixedMath.parse("1"), FixedMath.divide(k23, k43));
		long fw2 = FixedMath.subtract(FixedMath.multiply(FixedMath.parse("4.368"), FixedMath.pow(resultLevel, FixedMath.parse("0.383"))),FixedMath.parse("3.36"));
        long v3inf = FixedMath.multiply(FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"), predicted[1]), predicted[3]), fw2);
		long v3comp1 = FixedMath.exp(FixedMath.divide(FixedMath.add(FixedMath.parse("1"), FixedMath.multiply(FixedMath.multiply(v3level1, k46), fw2)), v3inf));
		long v3comp2 = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"), predicted[4]), predicted[5]), dosingInterval)));
		outputLevel = FixedMath.multiply(FixedMath.multiply(FixedMath.multiply(v3comp1, predicted[2]), v3comp2), predicted[5]);
    }

	public final void stepBackward()
	{
		// Compute serum concentration with current parameters
		long v3level1 = FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"),FixedMath.divide(FixedMath.multiply(predicted[1],predicted[4]),predicted[5])),FixedMath.pow(predicted[3], FixedMath.parse("2")));
        long k23 = FixedMath.multiply(predicted[3], dosingInterval);
        long k43 = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), k23)));
        long k45 = FixedMath.subtract(FixedMath.parse("1"), FixedMath.divide(k23, k43));
		long k46 = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"),predicted[4]),predicted[5]), dosingInterval)));

		long v3serum = FixedMath.multiply(FixedMath.divide(predicted[1],predicted[3]), FixedMath.log((FixedMath.divide(FixedMath.divide(outputLevel,predicted[5]),FixedMath.multiply(predicted[2],k46)))));
		long v3sumexp = FixedMath.subtract(FixedMath.multiply(v3level1,k45),v3serum);

        long fw2 = FixedMath.divide(FixedMath.add(FixedMath.divide(FixedMath.parse("1"),v3sumexp),FixedMath.parse("3.36")),FixedMath.parse("4.368"));
		resultLevel = FixedMath.pow(fw2,(FixedMath.divide(FixedMath.parse("1"),FixedMath.parse("0.383"))));
	}

    public final long objective()
	{
		// Compute serum concentration with current parameters
		long v3level1 = FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"),FixedMath.divide(FixedMath.multiply(predicted[1],predicted[4]),predicted[5])),FixedMath.pow(predicted[3], FixedMath.parse("2")));
        long k23 = FixedMath.multiply(predicted[3], dosingInterval);
        long k43 = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), k23)));
        long k45 = FixedMath.subtract(FixedMath.parse("1"), FixedMath.divide(k23,k43));

		long k46 = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"),predicted[4]),predicted[5]), dosingInterval)));

		long v3serum = FixedMath.multiply(FixedMath.divide(predicted[1],predicted[3]), FixedMath.log((FixedMath.divide(FixedMath.divide(timeConstant,predicted[5]),FixedMath.multiply(predicted[2],k46)))));
		long v3sumexp = FixedMath.subtract(FixedMath.multiply(v3level1,k45),v3serum);
		long fw2 = FixedMath.divide(FixedMath.add(FixedMath.divide(FixedMath.parse("1"),v3sumexp),FixedMath.parse("3.36")),FixedMath.parse("4.368"));
		long v3start = FixedMath.pow(fw2,(FixedMath.divide(FixedMath.parse("1"),FixedMath.parse("0.383"))));

		return v3start;
	}

	public final String getCompartment1 (int figs)
    {
        return FixedMath.format (outputLevel, figs);
    }

	public final void setCompartment1 (String compartment)
    {
        outputLevel = FixedMath.parse(compartment);
    }

	public final String getCompartment2 (int figs)
    {
        return FixedMath.format (resultLevel, figs);
    }

	public final void setCompartment2 (String compartment)
    {
        resultLevel = FixedMath.parse (compartment);
    }

	public final void setStartCompartment1(String adm)
	{
        timeConstant = FixedMath.parse(adm);
		outputLevel = timeConstant;
	}

	public final String getStartCompartment1 (int figs)
    {
        return FixedMath.format (timeConstant, figs);
    }

	public final void setRateConstant(String vmax)
	{
        dosingInterval = FixedMath.parse(vmax);
	}

	public final String getRateConstant (int figs)
    {
        return FixedMath.format (dosingInterval, figs);
    }

	public final void setStartCompartment2(String km)
	{
        startLevel = FixedMath.parse(km);
		resultLevel = startLevel;
	}

	public final String getStartCompartment2 (int figs)
    {
        return FixedMath.format (startLevel, figs);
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
