/**
 * One-point Bayesian fit for carbamazepine: parameter 1 is CL/F and parameter 2 is Vd/F, with
 * first-order absorption at 1.2/hr. setPhenytoin, setPhenobarbital and setValproate fill the
 * co-medication flags.
 */
public final class TheophyllineDoseCalc extends DesignOptimizer {
	private long age;
	private long weight;
	private long dose;
	private long tau;
	private long observedLevel;
	private long newDose;
	private long newLevel;
	private long volume;
	private long clearance;
	private long phenytoinFlag;
	private long phenobarbitalFlag;
	private long valproateFlag;
	private long sampleTime;
	private long ageFactor;

	/**
	 * Builds the two starting estimates and their variances, then runs the optimizer. All inputs
	 * must already be set, because weight and tau are divisors here.
	 */
	public final void prepare() {
		String[] estimates = new String[2];
		String[] errors = new String[2];
		// doseTerm is ((dose / weight / tau) × 24) raised to 0.406.
		long doseTerm = FixedMath.pow(
				FixedMath.multiply(
						FixedMath.divide(FixedMath.divide(dose, weight), tau),
						FixedMath.parse("24")),
				FixedMath.parse("0.406"));
		long baseClearance = FixedMath.multiply(
				FixedMath.parse("0.0734"),
				FixedMath.multiply(doseTerm, FixedMath.pow(weight, FixedMath.parse("0.694"))));
		// The co-medication flags are used as exponents, so each one scales clearance by a power of
		// its constant: an exponent of 1 applies 1.45, 1.17 or 1.21 once.
		long phenytoinFactor = FixedMath.pow(FixedMath.parse("1.45"), phenytoinFlag);
		long phenobarbitalFactor = FixedMath.pow(FixedMath.parse("1.17"), phenobarbitalFlag);
		long valproateFactor = FixedMath.pow(FixedMath.parse("1.21"), valproateFlag);
		// reduced clearance factor above the age of 65
		if (age > FixedMath.parse("65")) {
			ageFactor = FixedMath.parse("0.854");
		} else {
			ageFactor = FixedMath.parse("1");
		}

		// ageFactor must be assigned above before this product, or the value from the previous
		// prepare call would be used.
		clearance = FixedMath.multiply(baseClearance, FixedMath.multiply(phenytoinFactor,
				FixedMath.multiply(phenobarbitalFactor, FixedMath.multiply(valproateFactor, ageFactor))));
		// volume is 1.91 × weight: a weight of 70 gives 133.7.
		volume = FixedMath.multiply(FixedMath.parse("1.91"), weight);

		estimates[0] = FixedMath.formatFull(clearance);
		// Error entries hold variances, the square of 15.9% of the estimate: a clearance of 3
		// gives 0.477² ≈ 0.2275.
		errors[0] = FixedMath.formatFull(FixedMath.multiply(FixedMath.multiply(
				FixedMath.parse("0.159"), clearance), FixedMath.multiply(
				FixedMath.parse("0.159"), clearance)));

		estimates[1] = FixedMath.formatFull(volume);
		// Same form with 10%: a volume of 133.7 gives 13.37² ≈ 178.8.
		errors[1] = FixedMath.formatFull(FixedMath.multiply(FixedMath.multiply(
				FixedMath.parse("0.1"), volume), FixedMath.multiply(
				FixedMath.parse("0.1"), volume)));

		// estimates and errors must be filled before initialize, and optimize runs only after
		// initialize.
		initialize(estimates, errors, tau, observedLevel);
		optimize();
	}

	/**
	 * Solves for newDose from newLevel, with k = predicted[1] / predicted[2] and τ = tau. The factor
	 * is 1.2 / (1.2·predicted[2] − predicted[1]) × (e^(−kτ)/(1−e^(−kτ)) −
	 * e^(−1.2τ)/(1−e^(−1.2τ))). This undoes stepBackward, which multiplies newDose by the same
	 * factor.
	 */
	public final void stepForward() {
		long absorptionRate = FixedMath.parse("1.2");
		long predictedTerm = FixedMath.multiply(
				predicted[2],
				FixedMath.subtract(FixedMath.parse("1.2"),
						FixedMath.divide(predicted[1], predicted[2])));
		long eliminationDecay = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(
						FixedMath.divide(predicted[1], predicted[2]), tau)));
		// eliminationComplement and absorptionComplement are zero when tau is zero, so tau must be
		// non-zero.
		long eliminationComplement = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								tau))));
		long absorptionDecay = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), tau)));
		long absorptionComplement = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), tau))));
		long sumTerm = FixedMath.multiply(
				FixedMath.divide(absorptionRate, predictedTerm),
				FixedMath.subtract(FixedMath.divide(eliminationDecay, eliminationComplement),
						FixedMath.divide(absorptionDecay, absorptionComplement)));
		newDose = FixedMath.divide(newLevel, sumTerm);
	}

	public final void stepBackward() {
		long rateTerm = FixedMath.multiply(FixedMath.parse("1.2"), newDose);
		long predictedTerm = FixedMath.multiply(
				predicted[2],
				FixedMath.subtract(FixedMath.parse("1.2"),
						FixedMath.divide(predicted[1], predicted[2])));
		long eliminationDecay = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(
						FixedMath.divide(predicted[1], predicted[2]), tau)));
		long eliminationComplement = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								tau))));
		long absorptionDecay = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), tau)));
		long absorptionComplement = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), tau))));
		// newLevel is the forward form of the same expression: 1.2 × newDose over the same factor
		// terms.
		newLevel = FixedMath.multiply(
				FixedMath.divide(rateTerm, predictedTerm),
				FixedMath.subtract(FixedMath.divide(eliminationDecay, eliminationComplement),
						FixedMath.divide(absorptionDecay, absorptionComplement)));
	}

	/**
	 * Unlike stepBackward, this uses dose instead of newDose, and sampleTime in the exponents of
	 * eliminationDecay and absorptionDecay. eliminationComplement and absorptionComplement still
	 * use tau.
	 */
	public final long objective() {
		long rateTerm = FixedMath.multiply(FixedMath.parse("1.2"), dose);
		long predictedTerm = FixedMath.multiply(
				predicted[2],
				FixedMath.subtract(FixedMath.parse("1.2"),
						FixedMath.divide(predicted[1], predicted[2])));
		long eliminationDecay = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), sampleTime)));
		long eliminationComplement = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								tau))));
		long absorptionDecay = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), sampleTime)));
		long absorptionComplement = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), tau))));
		return FixedMath.multiply(
				FixedMath.divide(rateTerm, predictedTerm),
				FixedMath.subtract(FixedMath.divide(eliminationDecay, eliminationComplement),
						FixedMath.divide(absorptionDecay, absorptionComplement)));
	}

	public final String getCompartment1(int decimalPlaces) {
		return FixedMath.format(newDose, decimalPlaces);
	}
	public final String getCompartment2(int decimalPlaces) {
		return FixedMath.format(newLevel, decimalPlaces);
	}
	public final void setCompartment1(String text) {
		newDose = FixedMath.parse(text);
	}
	public final void setCompartment2(String text) {
		newLevel = FixedMath.parse(text);
	}
	public final void setAge(String text) {
		age = FixedMath.parse(text);
	}
	public final String getAge(int decimalPlaces) {
		return FixedMath.format(age, decimalPlaces);
	}
	public final void setBodyWeight(String text) {
		weight = FixedMath.parse(text);
	}
	public final String getBodyWeight(int decimalPlaces) {
		return FixedMath.format(weight, decimalPlaces);
	}
	public final void setSampleTime(String text) {
		sampleTime = FixedMath.parse(text);
	}
	public final String getSampleTime(int decimalPlaces) {
		return FixedMath.format(sampleTime, decimalPlaces);
	}
	/**
	 * Also resets newDose, so the iteration starts from the entered dose.
	 */
	public final void setStartCompartment1(String text) {
		dose = FixedMath.parse(text);
		newDose = dose;
	}
	public final String getStartCompartment1(int decimalPlaces) {
		return FixedMath.format(dose, decimalPlaces);
	}
	public final void setTau(String text) {
		tau = FixedMath.parse(text);
	}
	public final String getTau(int decimalPlaces) {
		return FixedMath.format(tau, decimalPlaces);
	}
	public final void setPhenytoin(String text) {
		phenytoinFlag = FixedMath.parse(text);
	}
	public final void setPhenobarbital(String text) {
		phenobarbitalFlag = FixedMath.parse(text);
	}
	public final void setValproate(String text) {
		valproateFlag = FixedMath.parse(text);
	}
	/**
	 * Also resets newLevel to the entered value.
	 */
	public final void setStartCompartment2(String text) {
		observedLevel = FixedMath.parse(text);
		newLevel = observedLevel;
	}
	public final String getStartCompartment2(int decimalPlaces) {
		return FixedMath.format(observedLevel, decimalPlaces);
	}
	public final String getPredictedValue(int decimalPlaces, int index) {
		// index counts from 1, so 0 or anything past the array length throws
		// ArrayIndexOutOfBoundsException.
		return DesignOptimizer.formatPredicted(decimalPlaces)[index - 1];
	}
	public final String getErrorValue(int decimalPlaces, int index) {
		return DesignOptimizer.formatStandardErrors(decimalPlaces)[index - 1];
	}
	/**
	 * Uses the stepBackward formula with dose in place of newDose.
	 */
	public final String getTrough(int decimalPlaces) {
		long rateTerm = FixedMath.multiply(FixedMath.parse("1.2"), dose);
		long predictedTerm = FixedMath.multiply(
				predicted[2],
				FixedMath.subtract(FixedMath.parse("1.2"),
						FixedMath.divide(predicted[1], predicted[2])));
		long eliminationDecay = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(
						FixedMath.divide(predicted[1], predicted[2]), tau)));
		long eliminationComplement = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								tau))));
		long absorptionDecay = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), tau)));
		long absorptionComplement = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), tau))));
		return FixedMath.format(FixedMath.multiply(
				FixedMath.divide(rateTerm, predictedTerm),
				FixedMath.subtract(FixedMath.divide(eliminationDecay, eliminationComplement),
						FixedMath.divide(absorptionDecay, absorptionComplement))), decimalPlaces);
	}
	public final String getVolume(int decimalPlaces) {
		return FixedMath.format(volume, decimalPlaces);
	}
}
