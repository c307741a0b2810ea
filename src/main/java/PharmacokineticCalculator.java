/**
 * Warfarin fit with five parameters, m (%), Cmax (mg/L), k (/day), Cl (L/day) and V (L), from one
 * INR. The dosing interval is in days.
 */
public final class 	PharmacokineticCalculator extends DesignOptimizer
{
    /** Dosing interval */
    private long   dosingInterval;
    /** Initial value of compartment 1 */
	private long   startCompartment1;
    /** Initial value of compartment 2 */
	private long startCompartment2;
    /** State of compartment 1 */
	private long compartment1;
    /** State of compartment 2 */
	private long compartment2;


    /**
     * All five priors are constants assigned in prepare; no patient input enters them, so every
     * fit starts from the same means.
     */
    private long priorM;               // Prior means of m, Cmax, k, Cl and V.
	private long priorCmax;
	private long priorK;
	private long priorClearance;
	private long priorVolume;


	/**
	 * Prepare inputs
     *
     * @pre  Variables are initialized by inputs
     * @post Preliminary constants are computed
	 */
    public final void prepare()
	{       
        // Ordered m, Cmax, k, Cl, V; the model methods use predicted[1] through predicted[5] in
        // that same order.
        String[] predictedValues   = new String[5];
        String[] predictedVariance    = new String[5];

		// Estimate kinetic coefficients
		priorM = FixedMath.parse("0.422");
		priorCmax = FixedMath.parse("6");
		priorK = FixedMath.parse("0.98");
		priorClearance = FixedMath.parse("2.19");
		priorVolume = FixedMath.parse("7.5");		

		// Prior means and their variances
		predictedValues[0]   = FixedMath.formatFull (priorM);
		// Variances go in as literal strings while the means pass through formatFull; their square
		// roots give prior standard deviations of 0.4, 2, 0.17, 2 and 7.
		predictedVariance[0]    = "0.16";
        predictedValues[1]   = FixedMath.formatFull (priorCmax);
		predictedVariance[1]    = "4";
        predictedValues[2]   = FixedMath.formatFull (priorK);
		predictedVariance[2]    = "0.0289";
		predictedValues[3]   = FixedMath.formatFull (priorClearance);
		predictedVariance[3]    = "4";
		predictedValues[4]   = FixedMath.formatFull (priorVolume);
		predictedVariance[4]    = "49";


        // prepare must run after setTau, setStartCompartment1 and setStartCompartment2, since
        // dosingInterval and startCompartment2 are passed here and objective reads
        // startCompartment1.
        initialize (predictedValues, predictedVariance, dosingInterval, startCompartment2);
		optimize();
	}


    /**
     * Inverse of stepBackward: turns the INR in compartment2 into a dose in compartment1. With a =
     * 4.368·INR^0.383 − 3.36, A = m·Cl/(V·k²) and T = 1 − kτ/(1 − e^(−kτ)), the peak fraction is
     * e^(−(1 + A·T·a)·k/(m·a)), which is then scaled by Cmax, 1 − e^(−(Cl/V)·τ) and V.
     */
    public final void stepForward()
	{
		// Compute the dose for the INR in compartment 2 with current parameters
		long kTauCoefficient = FixedMath.divide(FixedMath.multiply(predicted[1],predicted[4]),predicted[5]);
        kTauCoefficient = FixedMath.divide(kTauCoefficient, FixedMath.pow(predicted[3], FixedMath.parse("2")));
        long kTau = FixedMath.multiply(predicted[3], dosingInterval);
        long kComplement = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), kTau)));
		// At the priors, k 0.98 and τ 1 day, kτ/(1 − e^(−0.98)) = 0.98/0.6247 ≈ 1.5688, so this
		// term is about −0.5688; kτ must be nonzero.
		long kTauTerm = FixedMath.subtract(FixedMath.parse("1"), FixedMath.divide(kTau, kComplement));
		// INR must be positive for the fractional power; an INR of 2 gives 4.368 × 1.3040 − 3.36 ≈
		// 2.34.
		long inrTerm = FixedMath.subtract(FixedMath.multiply(FixedMath.parse("4.368"), FixedMath.pow(compartment2, FixedMath.parse("0.383"))),FixedMath.parse("3.36"));
        long exponentDivisor = FixedMath.multiply(FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"), predicted[1]), predicted[3]), inrTerm);
		long peakFraction = FixedMath.exp(FixedMath.divide(FixedMath.add(FixedMath.parse("1"), FixedMath.multiply(FixedMath.multiply(kTauCoefficient, kTauTerm), inrTerm)), exponentDivisor));
		// For Cl 2.19, V 7.5 and τ 1 this is 1 − e^(−0.292) ≈ 0.2532.
		long eliminationComplement = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"), predicted[4]), predicted[5]), dosingInterval)));
		compartment1 = FixedMath.multiply(FixedMath.multiply(FixedMath.multiply(peakFraction, predicted[2]), eliminationComplement), predicted[5]);
    }

	public final void stepBackward()
	{
		// Compute the INR for the dose in compartment 1 with current parameters
		long kTauCoefficient = FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"),FixedMath.divide(FixedMath.multiply(predicted[1],predicted[4]),predicted[5])),FixedMath.pow(predicted[3], FixedMath.parse("2")));
        long kTau = FixedMath.multiply(predicted[3], dosingInterval);
        long kComplement = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), kTau)));
        long kTauTerm = FixedMath.subtract(FixedMath.parse("1"), FixedMath.divide(kTau, kComplement));
		long eliminationComplement = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"),predicted[4]),predicted[5]), dosingInterval)));

		// The log needs a positive argument, so dose/(V·Cmax·(1 − e^(−(Cl/V)τ))) must be above
		// zero.
		long peakTerm = FixedMath.multiply(FixedMath.divide(predicted[1],predicted[3]), FixedMath.log((FixedMath.divide(FixedMath.divide(compartment1,predicted[5]),FixedMath.multiply(predicted[2],eliminationComplement)))));
		long inverseInrTerm = FixedMath.subtract(FixedMath.multiply(kTauCoefficient,kTauTerm),peakTerm);

        // Undoes 4.368·INR^0.383 − 3.36: inverseInrTerm is the reciprocal of that expression, so
        // adding 3.36 to 1/inverseInrTerm, dividing by 4.368 and raising to 1/0.383 returns the
        // INR; inverseInrTerm must be nonzero.
        long inrPower = FixedMath.divide(FixedMath.add(FixedMath.divide(FixedMath.parse("1"),inverseInrTerm),FixedMath.parse("3.36")),FixedMath.parse("4.368"));
		compartment2 = FixedMath.pow(inrPower,(FixedMath.divide(FixedMath.parse("1"),FixedMath.parse("0.383"))));
	}

    /**
     * Same chain as stepBackward, but from startCompartment1 instead of the compartment state,
     * giving the INR the current parameters predict for the starting dose.
     */
    public final long objective()
	{
		// Compute the INR for the start dose with current parameters
		long kTauCoefficient = FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"),FixedMath.divide(FixedMath.multiply(predicted[1],predicted[4]),predicted[5])),FixedMath.pow(predicted[3], FixedMath.parse("2")));
        long kTau = FixedMath.multiply(predicted[3], dosingInterval);
        long kComplement = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), kTau)));
        long kTauTerm = FixedMath.subtract(FixedMath.parse("1"), FixedMath.divide(kTau,kComplement));

		long eliminationComplement = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"),predicted[4]),predicted[5]), dosingInterval)));

		long peakTerm = FixedMath.multiply(FixedMath.divide(predicted[1],predicted[3]), FixedMath.log((FixedMath.divide(FixedMath.divide(startCompartment1,predicted[5]),FixedMath.multiply(predicted[2],eliminationComplement)))));
		long inverseInrTerm = FixedMath.subtract(FixedMath.multiply(kTauCoefficient,kTauTerm),peakTerm);
		long inrPower = FixedMath.divide(FixedMath.add(FixedMath.divide(FixedMath.parse("1"),inverseInrTerm),FixedMath.parse("3.36")),FixedMath.parse("4.368"));
		return FixedMath.pow(inrPower,(FixedMath.divide(FixedMath.parse("1"),FixedMath.parse("0.383"))));
	}

	public final String getCompartment1 (int figs)
    {
        return FixedMath.format (compartment1, figs);
    }

	public final void setCompartment1 (String compartment)
    {
        compartment1 = FixedMath.parse(compartment);
    }

	public final String getCompartment2 (int figs)
    {
        return FixedMath.format (compartment2, figs);
    }

	public final void setCompartment2 (String compartment)
    {
        compartment2 = FixedMath.parse (compartment);
    }

	public final void setStartCompartment1(String decimalString)
	{
        startCompartment1 = FixedMath.parse(decimalString);
		// Seeds the dose state; later setCompartment1 or stepForward calls change compartment1 but
		// not the start value objective uses.
		compartment1 = startCompartment1;
	}

	public final String getStartCompartment1 (int figs)
    {
        return FixedMath.format (startCompartment1, figs);
    }

	public final void setTau(String decimalString)
	{
        dosingInterval = FixedMath.parse(decimalString);
	}

	public final String getTau (int figs)
    {
        return FixedMath.format (dosingInterval, figs);
    }

	public final void setStartCompartment2(String decimalString)
	{
        startCompartment2 = FixedMath.parse(decimalString);
		// Also seeds compartment2, which stepForward reads as the target INR.
		compartment2 = startCompartment2;
	}

	public final String getStartCompartment2 (int figs)
    {
        return FixedMath.format (startCompartment2, figs);
    }

	public final String getPredictedValue (int decimalPlaces, int index)
    {
        // index counts from 1, so index 3 reads the k estimate at element 2.
        return formatPredicted (decimalPlaces)[index-1];
    }

	public final String getErrorValue (int decimalPlaces, int index)
    {
        return formatStandardErrors (decimalPlaces)[index-1];
    }

}
