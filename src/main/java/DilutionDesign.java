/** Model with one fitted parameter and a temperature-dependent capacity term. */
public final class DilutionDesign extends DesignOptimizer {

	/**
	 * There is only one fitted parameter, so predicted[1] is the only fit value used here.
	 */
	private long rate, concentrationA, concentrationB, initialState, capacity, dilution,
                     stateA, stateB, temperature, coupling, activity, multiplier;

	/** Derives the model inputs and runs the fit. */
	public final void prepare() {

		// concentrationA comes from setAge, dilution from setDuration and temperature from
		// setWeight; all must be set before this runs.
		String[] c = new String[1], var = new String[1];
		coupling = FixedMath.parse("0.3");
		// Example: a concentrationA of 2 and a dilution of 10 give an activity of 5.62 and a
		// multiplier of 8.
		activity = FixedMath.multiply( FixedMath.parse("0.281"), FixedMath.multiply(concentrationA, dilution) );
		multiplier = FixedMath.multiply( FixedMath.parse("4"), concentrationA );
		// capacity = 0.2 + 10|T - 7| / ((T + 10)*60). Example: T = 25 gives 180/2100 ≈ 0.0857, so
		// 0.2857. A T of -10 makes the divisor zero.
		long alpha = FixedMath.multiply(FixedMath.parse("10"), FixedMath.abs( FixedMath.subtract(temperature,  FixedMath.parse("7")) ));
		long beta = FixedMath.multiply( FixedMath.add(temperature,  FixedMath.parse("10")),  FixedMath.parse("60") );
		capacity = FixedMath.add(FixedMath.parse("0.2"), FixedMath.divide(alpha, beta));

		c[0] = FixedMath.formatFull(activity);
		// The variance is (0.204*activity)^2; an activity of 5.62 gives about 1.3144.
		var[0] = FixedMath.formatFull( FixedMath.multiply( FixedMath.multiply(FixedMath.parse("0.204"), activity),  FixedMath.multiply(FixedMath.parse("0.204"), activity) ) );
		// initialState becomes the target that the model value is fitted to.
		initialize(c, var, rate, initialState);
		optimize();

	}

	/** Actual compartment state advancer. */
	public final void stepForward() {

		long alpha, beta, gamma, delta, gimmel;
		// multiplier must be nonzero, which means concentrationA must be nonzero.
		gimmel = FixedMath.divide(FixedMath.multiply(stateB,
		   FixedMath.multiply(multiplier, FixedMath.subtract(coupling, FixedMath.divide(predicted[1], multiplier)))),
		   FixedMath.multiply(FixedMath.multiply(capacity, coupling),  FixedMath.parse("1000")) );
		alpha = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], multiplier), rate )));
        beta = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], multiplier), rate)) ));
		gamma = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(coupling, rate)) );
		delta = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply (coupling, rate)) ));

		stateA = FixedMath.divide(gimmel, FixedMath.subtract(FixedMath.divide(alpha, beta), FixedMath.divide(gamma, delta)) );

	}

	/** Actual complement compartment state retarder. */
	public final void stepBackward() {

		// This is the reverse of stepForward. Its divisor is zero when predicted[1] equals
		// 0.3*multiplier, which is 1.2*concentrationA.
		long alpha, beta, gamma, delta, gimmel = FixedMath.divide(FixedMath.multiply(capacity,
				FixedMath.multiply(FixedMath.multiply(stateA, FixedMath.parse("1000")), coupling)),
				FixedMath.multiply(multiplier, FixedMath.subtract(coupling, FixedMath.divide(predicted[1], multiplier))) );
		alpha = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], multiplier), rate)) );
		beta = FixedMath.subtract( FixedMath.parse("1"),  FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], multiplier), rate)) ));
		gamma = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(coupling, rate)) );
		delta = FixedMath.subtract( FixedMath.parse("1"),  FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(coupling, rate)) ));

		stateB = FixedMath.multiply(gimmel, FixedMath.subtract(FixedMath.divide(alpha, beta), FixedMath.divide(gamma, delta)) );

	}

	/** Differential equation's predicted value calculator. */
	public final long objective() {

		// This has the same form as stepBackward, applied to concentrationB, the start value of
		// compartment 1.
		long alpha, beta, gamma, delta, gimmel, theta = FixedMath.divide(FixedMath.multiply(capacity,
				FixedMath.multiply(FixedMath.multiply(concentrationB, FixedMath.parse("1000")), coupling)),
				FixedMath.multiply(multiplier, FixedMath.subtract(coupling, FixedMath.divide(predicted[1], multiplier))) );
		alpha = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], multiplier), rate)) );
		beta = FixedMath.subtract( FixedMath.parse("1"),  FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], multiplier), rate)) ));
		gamma = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(coupling, rate)) );
		delta = FixedMath.subtract( FixedMath.parse("1"),  FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply (coupling, rate)) ));

		gimmel = FixedMath.multiply(theta, FixedMath.subtract(FixedMath.divide(alpha, beta), FixedMath.divide(gamma, delta)) );

		long result = 0;
		return result = gimmel;

	}

	/** Compartment value accessors. */
	public final String getCompartment1(int decimalPlaces) {
		return FixedMath.format(stateA, decimalPlaces);
	}

    public final String getCompartment2(int decimalPlaces) {
		return FixedMath.format(stateB, decimalPlaces);
    }

    public final void setCompartment1(String decimalString) {
		stateA = FixedMath.parse(decimalString);
	}

	public final void setCompartment2(String decimalString) {
		stateB = FixedMath.parse(decimalString);
	}

    /** Initial value acquisition and parameter accessors. */
	public final void setAge(String decimalString){
        concentrationA = FixedMath.parse(decimalString);
    }

    public final String getAge(int decimalPlaces) {
		return FixedMath.format(concentrationA, decimalPlaces);
	}

	public final String getCapacity(int decimalPlaces) {
		return FixedMath.format(capacity, decimalPlaces);
    }

    public final void setStartCompartment1(String decimalString) {
        // Setting the start value also resets stateA, so stepping restarts from it.
        concentrationB = FixedMath.parse(decimalString); stateA = concentrationB;
	}

    public final String getStartCompartment1(int decimalPlaces) {
		return FixedMath.format(concentrationB, decimalPlaces);
    }

	public final void setRateConstant(String decimalString){
		rate = FixedMath.parse(decimalString);
	}

    public final String getRateConstant(int decimalPlaces) {
		return FixedMath.format(rate, decimalPlaces);
	}

	public final void setStartCompartment2(String decimalString) {
		initialState = FixedMath.parse(decimalString); stateB = initialState;
	}

    public final String getStartCompartment2(int decimalPlaces) {
		return FixedMath.format(initialState, decimalPlaces);
    }

	public final void setDuration(String decimalString) {
		dilution = FixedMath.parse(decimalString);
		// This prints to standard output on every call.
		System.out.println(new StringBuffer().append("dil:").append(FixedMath.formatFull(dilution)).toString());
	}

	public final String getPredictedValue(int decimalPlaces, int index) {
		return DesignOptimizer.formatPredicted(decimalPlaces)[index-1];
	}

	public final String getErrorValue(int decimalPlaces, int index) {
		return DesignOptimizer.formatStandardErrors(decimalPlaces)[index-1];
    }

	public final void setWeight(String decimalString){
		temperature = FixedMath.parse(decimalString);
	}

    public final String getWeight(int decimalPlaces) {
		return FixedMath.format(temperature, decimalPlaces);
	}

}
