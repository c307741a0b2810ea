/**
 * One-point Bayesian fit for carbamazepine: parameter 1 is CL/F and parameter 2 is Vd/F, with
 * first-order absorption at 1.2/hr. Each setter parses into the field listed in its body, whatever
 * the setter's name says: setAge fills weight, setWeight fills age, setHalfLife fills sampleTime,
 * setSex, setVolume and setIdealWeight fill the phenytoin, phenobarbital and valproate flags, and
 * setRateConstant fills tau.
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
	private long elimination;

	/**
	 * Builds the two starting estimates and their variances, then runs the optimizer. All inputs
	 * must already be set, because weight and tau are divisors here.
	 */
	public final void prepare() {
		String[] estimates = new String[2];
		String[] errors = new String[2];
		// The base term is ((dose / weight / tau) × 24) raised to 0.406.
		long cl = FixedMath.pow(
				FixedMath.multiply(
						FixedMath.divide(FixedMath.divide(dose, weight), tau),
						FixedMath.parse("24")),
				FixedMath.parse("0.406"));
		long termB = FixedMath.multiply(
				FixedMath.parse("0.0734"),
				FixedMath.multiply(cl, FixedMath.pow(weight, FixedMath.parse("0.694"))));
		// The co-medication flags are used as exponents, so each one scales clearance by a power of
		// its constant: an exponent of 1 applies 1.45, 1.17 or 1.21 once.
		long termF1 = FixedMath.pow(FixedMath.parse("1.45"), phenytoinFlag);
		long termF2 = FixedMath.pow(FixedMath.parse("1.17"), phenobarbitalFlag);
		long termF3 = FixedMath.pow(FixedMath.parse("1.21"), valproateFlag);
		// reduced clearance factor above the age of 65
		if (age > FixedMath.parse("65")) {
			ageFactor = FixedMath.parse("0.854");
		} else {
			ageFactor = FixedMath.parse("1");
		}

		// ageFactor must be assigned above before this product, or the value from the previous
		// prepare call would be used.
		clearance = FixedMath.multiply(termB, FixedMath.multiply(termF1,
				FixedMath.multiply(termF2, FixedMath.multiply(termF3, ageFactor))));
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
		long coef = FixedMath.parse("1.2");
		long predictedTerm = FixedMath.multiply(
				predicted[2],
				FixedMath.subtract(FixedMath.parse("1.2"),
						FixedMath.divide(predicted[1], predicted[2])));
		long termC = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(
						FixedMath.divide(predicted[1], predicted[2]), tau)));
		// termD and termF are zero when tau is zero, so tau must be non-zero.
		long termD = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								tau))));
		long termE = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), tau)));
		long termF = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), tau))));
		long sumTerm = FixedMath.multiply(
				FixedMath.divide(coef, predictedTerm),
				FixedMath.subtract(FixedMath.divide(termC, termD), FixedMath.divide(termE, termF)));
		newDose = FixedMath.divide(newLevel, sumTerm);
	}

	public final void stepBackward() {
		long rateTerm = FixedMath.multiply(FixedMath.parse("1.2"), newDose);
		long predictedTerm = FixedMath.multiply(
				predicted[2],
				FixedMath.subtract(FixedMath.parse("1.2"),
						FixedMath.divide(predicted[1], predicted[2])));
		long termC = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(
						FixedMath.divide(predicted[1], predicted[2]), tau)));
		long termD = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								tau))));
		long termE = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), tau)));
		long termF = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), tau))));
		// newLevel is the forward form of the same expression: 1.2 × newDose over the same factor
		// terms.
		newLevel = FixedMath.multiply(
				FixedMath.divide(rateTerm, predictedTerm),
				FixedMath.subtract(FixedMath.divide(termC, termD), FixedMath.divide(termE, termF)));
	}

	/**
	 * Unlike stepBackward, this uses dose instead of newDose, and sampleTime in the exponents of
	 * termC and termE. termD and termF still use tau.
	 */
	public final long objective() {
		long rateTerm = FixedMath.multiply(FixedMath.parse("1.2"), dose);
		long predictedTerm = FixedMath.multiply(
				predicted[2],
				FixedMath.subtract(FixedMath.parse("1.2"),
						FixedMath.divide(predicted[1], predicted[2])));
		long termC = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), sampleTime)));
		long termD = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								tau))));
		long termE = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), sampleTime)));
		long termF = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), tau))));
		long result;
		return result = FixedMath.multiply(
				FixedMath.divide(rateTerm, predictedTerm),
				FixedMath.subtract(FixedMath.divide(termC, termD), FixedMath.divide(termE, termF)));
	}

	public final String getCompartment1(int index) {
		return FixedMath.format(newDose, index);
	}
	public final String getCompartment2(int index) {
		return FixedMath.format(this.newLevel, index);
	}
	public final void setCompartment1(String text) {
		newDose = FixedMath.parse(text);
	}
	public final void setCompartment2(String text) {
		newLevel = FixedMath.parse(text);
	}
	public final void setWeight(String text) {
		age = FixedMath.parse(text);
	}
	public final String getWeight(int index) {
		return FixedMath.format(age, index);
	}
	public final void setAge(String text) {
		weight = FixedMath.parse(text);
	}
	public final String getAge(int index) {
		return FixedMath.format(weight, index);
	}
	public final void setHalfLife(String text) {
		sampleTime = FixedMath.parse(text);
	}
	public final String getSecondaryRate(int index) {
		return FixedMath.format(sampleTime, index);
	}
	/**
	 * Also resets newDose, so the iteration starts from the entered dose.
	 */
	public final void setStartCompartment1(String text) {
		dose = FixedMath.parse(text);
		newDose = dose;
	}
	public final String getStartCompartment1(int index) {
		return FixedMath.format(dose, index);
	}
	public final void setRateConstant(String text) {
		tau = FixedMath.parse(text);
	}
	public final String getRateConstant(int index) {
		return FixedMath.format(tau, index);
	}
	public final void setSex(String text) {
		phenytoinFlag = FixedMath.parse(text);
	}
	public final void setVolume(String text) {
		phenobarbitalFlag = FixedMath.parse(text);
	}
	public final void setIdealWeight(String text) {
		valproateFlag = FixedMath.parse(text);
	}
	/**
	 * Also resets newLevel to the entered value.
	 */
	public final void setStartCompartment2(String text) {
		observedLevel = FixedMath.parse(text);
		newLevel = observedLevel;
	}
	public final String getStartCompartment2(int index) {
		return FixedMath.format(observedLevel, index);
	}
	public final String getPredictedValue(int index, int index2) {
		String[] results;
		// index2 counts from 1, so 0 or anything past the array length throws
		// ArrayIndexOutOfBoundsException.
		return (results = DesignOptimizer.formatPredicted(index))[index2 - 1];
	}
	public final String getErrorValue(int index, int index2) {
		String[] results;
		return (results = DesignOptimizer.formatStandardErrors(index))[index2 - 1];
	}
	/**
	 * Uses the stepBackward formula with dose in place of newDose. As a side effect it stores the
	 * result in elimination before formatting it.
	 */
	public final String getFirstOrderRate(int index) {
		long rateTerm = FixedMath.multiply(FixedMath.parse("1.2"), dose);
		long predictedTerm = FixedMath.multiply(
				predicted[2],
				FixedMath.subtract(FixedMath.parse("1.2"),
						FixedMath.divide(predicted[1], predicted[2])));
		long termC = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(
						FixedMath.divide(predicted[1], predicted[2]), tau)));
		long termD = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								tau))));
		long termE = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), tau)));
		long termF = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), tau))));
		elimination = FixedMath.multiply(
				FixedMath.divide(rateTerm, predictedTerm),
				FixedMath.subtract(FixedMath.divide(termC, termD), FixedMath.divide(termE, termF)));
		return FixedMath.format(elimination, index);
	}
	public final String getBioavailability(int index) {
		return FixedMath.format(volume, index);
	}
}
