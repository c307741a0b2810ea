/**
 * Lithium fit with one parameter, CL/F (L/hr), from one steady-state level.
 */
public final class FormulaCalculator extends DesignOptimizer {

    /**
     * Age, weight, serum creatinine, dosing interval and both compartments are all held as
     * FixedMath fixed-point longs, parsed from strings by the setters and formatted back by the
     * getters.
     */
    private long age;
    private long weight;
    private long serumCreatinine;
    private long startCompartment1;
    private long dosingInterval;
    private long startCompartment2;
    private long compartment1;
    private long compartment2;
    private long priorClearance;
    /**
     * Set only by prepare, and always to 0 or 1, so it works as a multiplier that switches the age
     * term on or off.
     */
    private long ageFlag;

    public void prepare() {
        // Both arrays have one slot because the fit has one parameter; prepare fills slot 0 before
        // passing them to initialize.
        String[] predictions = new String[]{
                ""
        };
        String[] var = new String[]{
                ""
        };
        long a;
        // the age term only counts from 50 upward
        if (age < FixedMath.parse("50")) {
            ageFlag = FixedMath.parse("0");
        } else {
            ageFlag = FixedMath.parse("1");
        }

        // Because ageFlag is 0 below 50, a is zero rather than negative for ages under 50.
        a = FixedMath.multiply(FixedMath.parse("0.634"), FixedMath.multiply(FixedMath.subtract(age, FixedMath.parse("50")), ageFlag));
        // serumCreatinine is a divisor here, so it must be set to a nonzero value before prepare
        // runs.
        long b = FixedMath.divide(FixedMath.subtract(FixedMath.multiply(FixedMath.parse("0.225"), weight), FixedMath.parse("7.79")), serumCreatinine);
        // priorClearance = (31.6 - a + b) / 24. For age 70, weight 40 and serumCreatinine 1:
        // a = 0.634 * 20 = 12.68, b = 9 - 7.79 = 1.21, so priorClearance = 20.13 / 24 ≈ 0.839.
        priorClearance = FixedMath.divide(FixedMath.add(FixedMath.subtract(FixedMath.parse("31.6"), a), b), FixedMath.parse("24"));
        predictions[0] = FixedMath.formatFull(priorClearance);
        // The variance is (100 * priorClearance) squared, so priorClearance 0.839 gives about
        // 83.9 * 83.9 ≈ 7039.
        var[0] = FixedMath.formatFull(FixedMath.multiply(FixedMath.multiply(FixedMath.parse("100."), priorClearance), FixedMath.multiply(FixedMath.parse("100."), priorClearance)));

        // The prior estimate and variance must be computed before initialize, and initialize must
        // come before optimize; all setters used above should already have been called.
        initialize(predictions, var, dosingInterval, startCompartment2);
        optimize();
    }

    // derives compartment 1 from compartment 2
    public void stepForward() {
        // Multiplies by the inherited predicted[1] and the dosing interval and scales by 300/8.12:
        // with compartment2 1, predicted[1] 0.839 and dosingInterval 12, compartment1 = 1 * 0.839
        // * 12 * 300 / 8.12 ≈ 372.
        compartment1 = FixedMath.divide(FixedMath.multiply(FixedMath.multiply(FixedMath.multiply(compartment2, predicted[1]), dosingInterval), FixedMath.parse("300")), FixedMath.parse("8.12"));
    }

    // derives compartment 2 from compartment 1
    public void stepBackward() {
        // This is the inverse of stepForward. The product of predicted[1] and dosingInterval is a
        // divisor, so it must be nonzero.
        compartment2 = FixedMath.divide(FixedMath.multiply(FixedMath.divide(compartment1, FixedMath.multiply(predicted[1], dosingInterval)), FixedMath.parse("8.12")), FixedMath.parse("300"));
    }

    public long objective() {
        // Applies the stepBackward formula to startCompartment1 and leaves both working
        // compartments unchanged: with startCompartment1 372, predicted[1] 0.839 and
        // dosingInterval 12, it returns 372 / 10.068 * 8.12 / 300 ≈ 1.0.
        return FixedMath.divide(FixedMath.multiply(FixedMath.divide(
                startCompartment1, FixedMath.multiply(predicted[1], dosingInterval)), FixedMath.parse("8.12")), FixedMath.parse("300"));
    }

    /**
     * decimalPlaces sets the precision of the text form only; the stored value is not rounded.
     */
    public String getCompartment1(int decimalPlaces) {
        return FixedMath.format(compartment1, decimalPlaces);
    }

    public String getCompartment2(int decimalPlaces) {
        return FixedMath.format(compartment2, decimalPlaces);
    }

    public void setCompartment1(String value) {
        compartment1 = FixedMath.parse(value);
    }

    public void setCompartment2(String value) {
        compartment2 = FixedMath.parse(value);
    }

    public void setAge(String value) {
        age = FixedMath.parse(value);
    }

    public String getAge(int decimalPlaces) {
        return FixedMath.format(age, decimalPlaces);
    }

    public void setBodyWeight(String value) {
        weight = FixedMath.parse(value);
    }

    public String getBodyWeight(int decimalPlaces) {
        return FixedMath.format(weight, decimalPlaces);
    }

    public void setSerumCreatinine(String value) {
        serumCreatinine = FixedMath.parse(value);
    }

    public String getSerumCreatinine(int decimalPlaces) {
        return FixedMath.format(serumCreatinine, decimalPlaces);
    }

    public void setStartCompartment1(String value) {
        startCompartment1 = FixedMath.parse(value);
        // Also resets the working compartment1, so later steps start again from this value.
        compartment1 = startCompartment1;
    }

    public String getStartCompartment1(int decimalPlaces) {
        return FixedMath.format(startCompartment1, decimalPlaces);
    }

    public void setTau(String value) {
        dosingInterval = FixedMath.parse(value);
    }

    public String getTau(int decimalPlaces) {
        return FixedMath.format(dosingInterval, decimalPlaces);
    }

    public void setStartCompartment2(String value) {
        startCompartment2 = FixedMath.parse(value);
        // Resets the working compartment2 in the same way, and this start value is also passed to
        // initialize by prepare.
        compartment2 = startCompartment2;
    }

    public String getStartCompartment2(int decimalPlaces) {
        return FixedMath.format(startCompartment2, decimalPlaces);
    }

    public String getPredictedValue(int decimalPlaces, int parameter) {

        // parameter is 1-based, so parameter 1 reads array index 0, and a value of 0 or below is
        // out of range.
        return formatPredicted(decimalPlaces)[parameter - 1];
    }

    public String getErrorValue(int decimalPlaces, int parameter) {
        // Uses the same 1-based mapping as getPredictedValue, applied to the formatted standard
        // errors.
        return formatStandardErrors(decimalPlaces)[parameter - 1];
    }
}
