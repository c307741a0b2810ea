public final class FormulaCalculator extends DesignOptimizer {

    private long weight;
    private long age;
    private long dilution;
    private long startCompartment1;
    private long rateConstant;
    private long startCompartment2;
    private long compartment1;
    private long compartment2;
    private long nca;
    private long reference;

    public void prepare() {
        String[] predictions = new String[]{
                ""
        };
        String[] errors = new String[]{
                ""
        };
        long a;
        // the weight term only counts from 50 upward
        if (weight < FixedMath.parse("50")) {
            reference = FixedMath.parse("0");
        } else {
            reference = FixedMath.parse("1");
        }

        // Because reference is 0 below 50, a is zero rather than negative for weights under 50.
        a = FixedMath.multiply(FixedMath.parse("0.634"), FixedMath.multiply(FixedMath.subtract(weight, FixedMath.parse("50")), reference));
        long b = FixedMath.divide(FixedMath.subtract(FixedMath.multiply(FixedMath.parse("0.225"), age), FixedMath.parse("7.79")), dilution);
        // nca = (31.6 - a + b) / 24. For weight 70, age 40 and dilution 1: a = 0.634 * 20 = 12.68,
        // b = 9 - 7.79 = 1.21, so nca = 20.13 / 24 ≈ 0.839.
        nca = FixedMath.divide(FixedMath.add(FixedMath.subtract(FixedMath.parse("31.6"), a), b), FixedMath.parse("24"));
        predictions[0] = FixedMath.formatFull(nca);
        // The error is (100 * nca) squared, so nca 0.839 gives about 83.9 * 83.9 ≈ 7039.
        errors[0] = FixedMath.formatFull(FixedMath.multiply(FixedMath.multiply(FixedMath.parse("100."), nca), FixedMath.multiply(FixedMath.parse("100."), nca)));

        // The setters must run before prepare, because the inputs are read here. initialize has to
        // come before optimize.
        initialize(predictions, errors, rateConstant, startCompartment2);
        optimize();
    }

    // derives compartment 1 from compartment 2
    public void stepForward() {
        compartment1 = FixedMath.divide(FixedMath.multiply(FixedMath.multiply(FixedMath.multiply(compartment2, predicted[1]), rateConstant), FixedMath.parse("300")), FixedMath.parse("8.12"));
    }

    // derives compartment 2 from compartment 1
    public void stepBackward() {
        // This is the inverse of stepForward. The product of predicted[1] and rateConstant is a
        // divisor, so it must be nonzero.
        compartment2 = FixedMath.divide(FixedMath.multiply(FixedMath.divide(compartment1, FixedMath.multiply(predicted[1], rateConstant)), FixedMath.parse("8.12")), FixedMath.parse("300"));
    }

    public long objective() {
        // Same formula as stepBackward, applied to startCompartment1 instead of the current
        // compartment1.
        return FixedMath.divide(FixedMath.multiply(FixedMath.divide(
                startCompartment1, FixedMath.multiply(predicted[1], rateConstant)), FixedMath.parse("8.12")), FixedMath.parse("300"));
    }

    public String getCompartment1(int index) {
        return FixedMath.format(compartment1, index);
    }

    public String getCompartment2(int index) {
        return FixedMath.format(compartment2, index);
    }

    public void setCompartment1(String value) {
        compartment1 = FixedMath.parse(value);
    }

    public void setCompartment2(String value) {
        compartment2 = FixedMath.parse(value);
    }

    public void setWeight(String value) {
        weight = FixedMath.parse(value);
    }

    public String getWeight(int index) {
        return FixedMath.format(weight, index);
    }

    public void setAge(String value) {
        age = FixedMath.parse(value);
    }

    public String getAge(int index) {
        return FixedMath.format(age, index);
    }

    public void setDilution(String value) {
        dilution = FixedMath.parse(value);
    }

    public String getDilution(int index) {
        return FixedMath.format(dilution, index);
    }

    public void setStartCompartment1(String value) {
        startCompartment1 = FixedMath.parse(value);
        // Setting the start value also resets the working compartment, so the next step begins
        // from it.
        compartment1 = startCompartment1;
    }

    public String getStartCompartment1(int index) {
        return FixedMath.format(startCompartment1, index);
    }

    public void setRateConstant(String value) {
        rateConstant = FixedMath.parse(value);
    }

    public String getRateConstant(int index) {
        return FixedMath.format(rateConstant, index);
    }

    public void setStartCompartment2(String value) {
        startCompartment2 = FixedMath.parse(value);
        compartment2 = startCompartment2;
    }

    public String getStartCompartment2(int index) {
        return FixedMath.format(startCompartment2, index);
    }

    public String getPredictedValue(int index, int parameter) {

        // parameter is 1-based, so parameter 1 reads element 0.
        return formatPredicted(index)[parameter - 1];
    }

    public String getErrorValue(int index, int parameter) {
        return formatStandardErrors(index)[parameter - 1];
    }
}
