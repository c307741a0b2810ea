/**
 * Digoxin fit with one parameter, CL/F (L/hr), from one steady-state level. setPatientFactor
 * fills sexFactor.
 */
public final class DigoxinDesign extends DesignOptimizer {

    private long age, weight, serumCreatinine, sexFactor, startCompartment1, dosingInterval, startCompartment2,
                 compartment1, compartment2, clearance;

    /** Derives the prior CL/F from creatinine clearance and runs the fit. All inputs must be set. */
    public final void prepare() {

        String[] c = new String[1], var = new String[1];

        // CrCl (mL/min) = (140 - age) * weight / (72 * Scr). Example: age 60, weight 70, Scr 1
        // gives 5600/72 = 77.78.
        long creatinineClearance = FixedMath.divide( FixedMath.multiply( FixedMath.subtract(FixedMath.parse("140"), age), weight ),
                                                     FixedMath.multiply(FixedMath.parse("72"), serumCreatinine) );
        // CL/F (L/hr) = sexFactor * 0.06 * (1.303 * CrCl + 40) / 0.7. Example: CrCl 77.78 and
        // sexFactor 1 give 0.06 * 141.34 / 0.7 = 12.11.
        long prior = FixedMath.divide( FixedMath.multiply( FixedMath.multiply(sexFactor, FixedMath.parse("0.06")),
                                       FixedMath.add( FixedMath.multiply(FixedMath.parse("1.303"), creatinineClearance), FixedMath.parse("40") ) ),
                                       FixedMath.parse("0.7") );

        c[0] = FixedMath.formatFull(prior);
        // The variance is (0.3*CL/F)^2.
        var[0] = FixedMath.formatFull( FixedMath.multiply( FixedMath.multiply(FixedMath.parse("0.3"), prior), FixedMath.multiply(FixedMath.parse("0.3"), prior) ) );

        // The measured Css is the target the model value is fitted to.
        initialize(c, var, dosingInterval, startCompartment2);
        optimize();

        // The fitted CL/F is kept here, so the dose and Css predictions do not depend on the
        // shared static arrays of DesignOptimizer.
        clearance = predicted[1];

    }

    /** Dose (mg) that gives the desired Css in compartment 2: Css * CL/F * tau / 1000. */
    public final void stepForward() {
        compartment1 = FixedMath.divide( FixedMath.multiply( FixedMath.multiply(compartment2, clearance), dosingInterval ), FixedMath.parse("1000") );
    }

    /** Css (ng/mL) from the dose in compartment 1: 1000 * dose / (CL/F * tau). */
    public final void stepBackward() {
        compartment2 = FixedMath.divide( FixedMath.multiply(FixedMath.parse("1000"), compartment1), FixedMath.multiply(clearance, dosingInterval) );
    }

    /** Css (ng/mL) = 1000 * dose / (CL/F * tau) at the current trial CL/F. */
    public final long objective() {
        return FixedMath.divide( FixedMath.multiply(FixedMath.parse("1000"), startCompartment1), FixedMath.multiply(predicted[1], dosingInterval) );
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
    public final void setAge(String decimalString) {
        age = FixedMath.parse(decimalString);
    }

    public final String getAge(int decimalPlaces) {
        return FixedMath.format(age, decimalPlaces);
    }

    public final void setBodyWeight(String decimalString) {
        weight = FixedMath.parse(decimalString);
    }

    public final String getBodyWeight(int decimalPlaces) {
        return FixedMath.format(weight, decimalPlaces);
    }

    public final void setSerumCreatinine(String decimalString) {
        serumCreatinine = FixedMath.parse(decimalString);
    }

    public final String getSerumCreatinine(int decimalPlaces) {
        return FixedMath.format(serumCreatinine, decimalPlaces);
    }

    public final void setStartCompartment1(String decimalString) {
        // Setting the start value also resets the working compartment.
        startCompartment1 = FixedMath.parse(decimalString); compartment1 = startCompartment1;
    }

    public final String getStartCompartment1(int decimalPlaces) {
        return FixedMath.format(startCompartment1, decimalPlaces);
    }

    public final void setTau(String decimalString) {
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

    /** The sex factor: "1" for Male, "0.88" otherwise. */
    public final void setPatientFactor(String decimalString) {
        sexFactor = FixedMath.parse(decimalString);
    }

    public final String getPredictedValue(int decimalPlaces, int index) {
        return DesignOptimizer.formatPredicted(decimalPlaces)[index-1];
    }

    public final String getErrorValue(int decimalPlaces, int index) {
        return DesignOptimizer.formatStandardErrors(decimalPlaces)[index-1];
    }

}
