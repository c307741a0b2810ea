/**
 * Cyclosporin-A fit with one parameter, CL (L/hr), from one trough level, with a bioavailability
 * that depends on the post-transplant day. setAge fills postTransplantDay and setPatientFactor
 * fills diltiazemFactor.
 */
public final class DilutionDesign extends DesignOptimizer {

	/**
	 * There is only one fitted parameter, so predicted[1] is the only fit value used here.
	 */
	private long dosingInterval, weight, startCompartment1, startCompartment2, bioavailability, diltiazemFactor,
                     compartment1, compartment2, postTransplantDay, absorptionRate, priorClearance, volume;

	/** Derives the model inputs and runs the fit. */
	public final void prepare() {

		// weight comes from setBodyWeight, diltiazemFactor from setPatientFactor and postTransplantDay from
		// setAge; all must be set before this runs.
		String[] c = new String[1], var = new String[1];
		absorptionRate = FixedMath.parse("0.3");
		// Example: a weight of 2 and a diltiazemFactor of 10 give a priorClearance of 5.62 and a
		// volume of 8.
		priorClearance = FixedMath.multiply( FixedMath.parse("0.281"), FixedMath.multiply(weight, diltiazemFactor) );
		volume = FixedMath.multiply( FixedMath.parse("4"), weight );
		// bioavailability = 0.2 + 10|PTD - 7| / ((PTD + 10)*60). Example: PTD = 25 gives 180/2100
		// ≈ 0.0857, so 0.2857. A PTD of -10 makes the divisor zero.
		long alpha = FixedMath.multiply(FixedMath.parse("10"), FixedMath.abs( FixedMath.subtract(postTransplantDay,  FixedMath.parse("7")) ));
		long beta = FixedMath.multiply( FixedMath.add(postTransplantDay,  FixedMath.parse("10")),  FixedMath.parse("60") );
		bioavailability = FixedMath.add(FixedMath.parse("0.2"), FixedMath.divide(alpha, beta));

		c[0] = FixedMath.formatFull(priorClearance);
		// The variance is (0.204*priorClearance)^2; a priorClearance of 5.62 gives about 1.3144.
		var[0] = FixedMath.formatFull( FixedMath.multiply( FixedMath.multiply(FixedMath.parse("0.204"), priorClearance),  FixedMath.multiply(FixedMath.parse("0.204"), priorClearance) ) );
		// startCompartment2 becomes the target that the model value is fitted to.
		initialize(c, var, dosingInterval, startCompartment2);
		optimize();

	}

	/** Actual compartment state advancer. */
	public final void stepForward() {

		long eliminationDecay, eliminationComplement, absorptionDecay, absorptionComplement, scaledDose;
		// volume must be nonzero, which means weight must be nonzero.
		scaledDose = FixedMath.divide(FixedMath.multiply(compartment2,
		   FixedMath.multiply(volume, FixedMath.subtract(absorptionRate, FixedMath.divide(predicted[1], volume)))),
		   FixedMath.multiply(FixedMath.multiply(bioavailability, absorptionRate),  FixedMath.parse("1000")) );
		eliminationDecay = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], volume), dosingInterval )));
        eliminationComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], volume), dosingInterval)) ));
		absorptionDecay = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(absorptionRate, dosingInterval)) );
		absorptionComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply (absorptionRate, dosingInterval)) ));

		compartment1 = FixedMath.divide(scaledDose, FixedMath.subtract(FixedMath.divide(eliminationDecay, eliminationComplement), FixedMath.divide(absorptionDecay, absorptionComplement)) );

	}

	/** Actual complement compartment state retarder. */
	public final void stepBackward() {

		// This is the reverse of stepForward. Its divisor is zero when predicted[1] equals
		// absorptionRate*volume, which is 1.2*weight.
		long eliminationDecay, eliminationComplement, absorptionDecay, absorptionComplement, scaledDose = FixedMath.divide(FixedMath.multiply(bioavailability,
				FixedMath.multiply(FixedMath.multiply(compartment1, FixedMath.parse("1000")), absorptionRate)),
				FixedMath.multiply(volume, FixedMath.subtract(absorptionRate, FixedMath.divide(predicted[1], volume))) );
		eliminationDecay = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], volume), dosingInterval)) );
		eliminationComplement = FixedMath.subtract( FixedMath.parse("1"),  FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], volume), dosingInterval)) ));
		absorptionDecay = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(absorptionRate, dosingInterval)) );
		absorptionComplement = FixedMath.subtract( FixedMath.parse("1"),  FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(absorptionRate, dosingInterval)) ));

		compartment2 = FixedMath.multiply(scaledDose, FixedMath.subtract(FixedMath.divide(eliminationDecay, eliminationComplement), FixedMath.divide(absorptionDecay, absorptionComplement)) );

	}

	/** Differential equation's predicted value calculator. */
	public final long objective() {

		// This has the same form as stepBackward, applied to startCompartment1, the start value
		// of compartment 1.
		long eliminationDecay, eliminationComplement, absorptionDecay, absorptionComplement, scaledDose = FixedMath.divide(FixedMath.multiply(bioavailability,
				FixedMath.multiply(FixedMath.multiply(startCompartment1, FixedMath.parse("1000")), absorptionRate)),
				FixedMath.multiply(volume, FixedMath.subtract(absorptionRate, FixedMath.divide(predicted[1], volume))) );
		eliminationDecay = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], volume), dosingInterval)) );
		eliminationComplement = FixedMath.subtract( FixedMath.parse("1"),  FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], volume), dosingInterval)) ));
		absorptionDecay = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(absorptionRate, dosingInterval)) );
		absorptionComplement = FixedMath.subtract( FixedMath.parse("1"),  FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply (absorptionRate, dosingInterval)) ));

		return FixedMath.multiply(scaledDose, FixedMath.subtract(FixedMath.divide(eliminationDecay, eliminationComplement), FixedMath.divide(absorptionDecay, absorptionComplement)) );

	}

	/** Compartment value accessors. */
	public final String getCompartment1(int decimalPlaces) {
		return FixedMath.format(compartment1, decimalPlaces);
	}

    public final String getCompartment2(int decimalPlaces) {
		return FixedMath.format(compartment2, decimalPlaces);
    }

    public final void setCompartment1(String decimalString) {
		compartment1 = FixedMath.parse(decimalString);
	}

	public final void setCompartment2(String decimalString) {
		compartment2 = FixedMath.parse(decimalString);
	}

    /** Initial value acquisition and parameter accessors. */
	public final void setBodyWeight(String decimalString){
        weight = FixedMath.parse(decimalString);
    }

    public final String getBodyWeight(int decimalPlaces) {
		return FixedMath.format(weight, decimalPlaces);
	}

	public final String getBioavailability(int decimalPlaces) {
		return FixedMath.format(bioavailability, decimalPlaces);
    }

    public final void setStartCompartment1(String decimalString) {
        // Setting the start value also resets compartment1, so stepping restarts from it.
        startCompartment1 = FixedMath.parse(decimalString); compartment1 = startCompartment1;
	}

    public final String getStartCompartment1(int decimalPlaces) {
		return FixedMath.format(startCompartment1, decimalPlaces);
    }

	public final void setTau(String decimalString){
		dosingInterval = FixedMath.parse(decimalString);
	}

    public final String getTau(int decimalPlaces) {
		return FixedMath.format(dosingInterval, decimalPlaces);
	}

	public final void setStartCompartment2(String decimalString) {
		startCompartment2 = FixedMath.parse(decimalString); compartment2 = startCompartment2;
	}

    public final String getStartCompartment2(int decimalPlaces) {
		return FixedMath.format(startCompartment2, decimalPlaces);
    }

	public final void setPatientFactor(String decimalString) {
		diltiazemFactor = FixedMath.parse(decimalString);
		// This prints to standard output on every call.
		System.out.println("dil:" + FixedMath.formatFull(diltiazemFactor));
	}

	public final String getPredictedValue(int decimalPlaces, int index) {
		return DesignOptimizer.formatPredicted(decimalPlaces)[index-1];
	}

	public final String getErrorValue(int decimalPlaces, int index) {
		return DesignOptimizer.formatStandardErrors(decimalPlaces)[index-1];
    }

	public final void setAge(String decimalString){
		postTransplantDay = FixedMath.parse(decimalString);
	}

    public final String getAge(int decimalPlaces) {
		return FixedMath.format(postTransplantDay, decimalPlaces);
	}

}
