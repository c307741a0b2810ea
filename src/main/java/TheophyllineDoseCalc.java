/**
 * Each setter parses into the field listed in its body, whatever the setter's name says: setAge
 * fills weight, setWeight fills age, setHalfLife fills auc, setSex fills distVolume, setVolume
 * fills halfLife, setIdealWeight fills ratio and setRateConstant fills volume.
 */
public final class TheophyllineDoseCalc extends DesignOptimizer {
	private long age;
	private long weight;
	private long dose;
	private long volume;
	private long interval;
	private long rate;
	private long level;
	private long maxDose;
	private long clearance;
	private long distVolume;
	private long halfLife;
	private long ratio;
	private long auc;
	private long factor;
	private long elimination;

	/**
	 * Builds the two starting estimates and their variances, then runs the optimizer. All inputs
	 * must already be set, because weight and volume are divisors here.
	 */
	public final void prepare() {
		String[] estimates = new String[2];
		String[] errors = new String[2];
		// The base term is ((dose / weight / volume) × 24) raised to 0.406.
		long cl = FixedMath.pow(
				FixedMath.multiply(
						FixedMath.divide(FixedMath.divide(dose, weight), volume),
						FixedMath.parse("24")),
				FixedMath.parse("0.406"));
		long termB = FixedMath.multiply(
				FixedMath.parse("0.0734"),
				FixedMath.multiply(cl, FixedMath.pow(weight, FixedMath.parse("0.694"))));
		// distVolume, halfLife and ratio are used as exponents, so each one scales clearance by a
		// power of its constant: an exponent of 1 applies 1.45, 1.17 or 1.21 once.
		long termF1 = FixedMath.pow(FixedMath.parse("1.45"), distVolume);
		long termF2 = FixedMath.pow(FixedMath.parse("1.17"), halfLife);
		long termF3 = FixedMath.pow(FixedMath.parse("1.21"), ratio);
		// reduced clearance factor above the age of 65
		if (age > FixedMath.parse("65")) {
			factor = FixedMath.parse("0.854");
		} else {
			factor = FixedMath.parse("1");
		}

		// factor must be assigned above before this product, or the value from the previous
		// prepare call would be used.
		clearance = FixedMath.multiply(termB, FixedMath.multiply(termF1,
				FixedMath.multiply(termF2, FixedMath.multiply(termF3, factor))));
		// maxDose is 1.91 × weight: a weight of 70 gives 133.7.
		maxDose = FixedMath.multiply(FixedMath.parse("1.91"), weight);

		estimates[0] = FixedMath.formatFull(clearance);
		// Error entries hold variances, the square of 15.9% of the estimate: a clearance of 3
		// gives 0.477² ≈ 0.2275.
		errors[0] = FixedMath.formatFull(FixedMath.multiply(FixedMath.multiply(
				FixedMath.parse("0.159"), clearance), FixedMath.multiply(
				FixedMath.parse("0.159"), clearance)));

		estimates[1] = FixedMath.formatFull(maxDose);
		// Same form with 10%: a maxDose of 133.7 gives 13.37² ≈ 178.8.
		errors[1] = FixedMath.formatFull(FixedMath.multiply(FixedMath.multiply(
				FixedMath.parse("0.1"), maxDose), FixedMath.multiply(
				FixedMath.parse("0.1"), maxDose)));

		// estimates and errors must be filled before initialize, and optimize runs only after
		// initialize.
		initialize(estimates, errors, volume, interval);
		optimize();
	}

	/**
	 * Solves for rate from level, with k = predicted[1] / predicted[2] and τ = volume. The factor
	 * is 1.2 / (1.2·predicted[2] − predicted[1]) × (e^(−kτ)/(1−e^(−kτ)) −
	 * e^(−1.2τ)/(1−e^(−1.2τ))). This undoes stepBackward, which multiplies rate by the same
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
						FixedMath.divide(predicted[1], predicted[2]), volume)));
		// termD and termF are zero when volume is zero, so volume must be non-zero.
		long termD = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								volume))));
		long termE = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), volume)));
		long termF = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), volume))));
		long sumTerm = FixedMath.multiply(
				FixedMath.divide(coef, predictedTerm),
				FixedMath.subtract(FixedMath.divide(termC, termD), FixedMath.divide(termE, termF)));
		rate = FixedMath.divide(level, sumTerm);
	}

	public final void stepBackward() {
		long rateTerm = FixedMath.multiply(FixedMath.parse("1.2"), rate);
		long predictedTerm = FixedMath.multiply(
				predicted[2],
				FixedMath.subtract(FixedMath.parse("1.2"),
						FixedMath.divide(predicted[1], predicted[2])));
		long termC = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(
						FixedMath.divide(predicted[1], predicted[2]), volume)));
		long termD = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								volume))));
		long termE = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), volume)));
		long termF = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), volume))));
		// level is the forward form of the same expression: 1.2 × rate over the same factor terms.
		level = FixedMath.multiply(
				FixedMath.divide(rateTerm, predictedTerm),
				FixedMath.subtract(FixedMath.divide(termC, termD), FixedMath.divide(termE, termF)));
	}

	/**
	 * Unlike stepBackward, this uses dose instead of rate, and auc in the exponents of termC and
	 * termE. termD and termF still use volume.
	 */
	public final long objective() {
		long rateTerm = FixedMath.multiply(FixedMath.parse("1.2"), dose);
		long predictedTerm = FixedMath.multiply(
				predicted[2],
				FixedMath.subtract(FixedMath.parse("1.2"),
						FixedMath.divide(predicted[1], predicted[2])));
		long termC = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), auc)));
		long termD = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								volume))));
		long termE = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), auc)));
		long termF = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), volume))));
		long result;
		return result = FixedMath.multiply(
				FixedMath.divide(rateTerm, predictedTerm),
				FixedMath.subtract(FixedMath.divide(termC, termD), FixedMath.divide(termE, termF)));
	}

	public final String getCompartment1(int index) {
		return FixedMath.format(rate, index);
	}
	public final String getCompartment2(int index) {
		return FixedMath.format(this.level, index);
	}
	public final void setCompartment1(String text) {
		rate = FixedMath.parse(text);
	}
	public final void setCompartment2(String text) {
		level = FixedMath.parse(text);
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
		auc = FixedMath.parse(text);
	}
	public final String getSecondaryRate(int index) {
		return FixedMath.format(auc, index);
	}
	/**
	 * Also resets rate, so the iteration starts from the entered dose.
	 */
	public final void setStartCompartment1(String text) {
		dose = FixedMath.parse(text);
		rate = dose;
	}
	public final String getStartCompartment1(int index) {
		return FixedMath.format(dose, index);
	}
	public final void setRateConstant(String text) {
		volume = FixedMath.parse(text);
	}
	public final String getRateConstant(int index) {
		return FixedMath.format(volume, index);
	}
	public final void setSex(String text) {
		distVolume = FixedMath.parse(text);
	}
	public final void setVolume(String text) {
		halfLife = FixedMath.parse(text);
	}
	public final void setIdealWeight(String text) {
		ratio = FixedMath.parse(text);
	}
	/**
	 * Also resets level to the entered value.
	 */
	public final void setStartCompartment2(String text) {
		interval = FixedMath.parse(text);
		level = interval;
	}
	public final String getStartCompartment2(int index) {
		return FixedMath.format(interval, index);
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
	 * Uses the stepBackward formula with dose in place of rate. As a side effect it stores the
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
						FixedMath.divide(predicted[1], predicted[2]), volume)));
		long termD = FixedMath.subtract(
				FixedMath.parse("1"),
				FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
						FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]),
								volume))));
		long termE = FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"),
				FixedMath.multiply(FixedMath.parse("1.2"), volume)));
		long termF = FixedMath.subtract(FixedMath.parse("1"),
				FixedMath.exp(FixedMath
						.multiply(FixedMath.parse("-1"),
								FixedMath.multiply(FixedMath.parse("1.2"), volume))));
		elimination = FixedMath.multiply(
				FixedMath.divide(rateTerm, predictedTerm),
				FixedMath.subtract(FixedMath.divide(termC, termD), FixedMath.divide(termE, termF)));
		return FixedMath.format(elimination, index);
	}
	public final String getBioavailability(int index) {
		return FixedMath.format(maxDose, index);
	}
}
