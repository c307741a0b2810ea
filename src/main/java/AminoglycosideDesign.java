/**
 * One-point Bayesian fit for the aminoglycosides (Amikacin, Gentamicin, Tobramycin): parameter 1
 * is CL (L/hr) and parameter 2 is V (L), fitted to one level Ts hours after the end of a Tin-hour
 * infusion at steady state.
 */
public class AminoglycosideDesign extends DesignOptimizer {

    private long age, weight, height, serumCreatinine, dose, tau, observedLevel, sampleTime, infusionTime;
    private String sex = "";

    /** Population values: k = rateSlope * CrCl + rateIntercept (1/hr), V = volumePerKg * weight (L). */
    private final long rateSlope, rateIntercept, volumePerKg;

    /** Fit results, set at the end of prepare: CL, V, k = CL/V, Cs-pr, Cmax-ss and Cmin-ss. */
    private long clearance, volume, elimination, concentration, peak, trough;

    public AminoglycosideDesign() {
        this("0.00293", "0.014", "0.26");
    }

    /** For VancomycinDesign, which differs only in its population values. */
    protected AminoglycosideDesign(String slope, String intercept, String volumeFactor) {
        rateSlope = FixedMath.parse(slope);
        rateIntercept = FixedMath.parse(intercept);
        volumePerKg = FixedMath.parse(volumeFactor);
    }

    /** Derives the population priors and runs the fit. All inputs must be set before this runs. */
    public final void prepare() {

        String[] c = new String[2], var = new String[2];
        boolean female = "Female".equals(sex);

        // Ideal weight = 50 (Male) or 45.5 (Female) + 2.3 * (Ht/2.54 - 60). Example: 170 cm gives
        // 66.93 inches, so 65.94 for Male.
        long idealWeight = FixedMath.add( FixedMath.parse(female ? "45.5" : "50"), FixedMath.multiply( FixedMath.parse("2.3"),
                                          FixedMath.subtract( FixedMath.divide(height, FixedMath.parse("2.54")), FixedMath.parse("60") ) ) );

        // Cockcroft-Gault with the ideal weight when the body weight is above it, times 0.85 for
        // Female. Example: age 60, weight 70, ideal 65.94, Scr 1 gives 80 * 65.94 / 72 = 73.27.
        long dosingWeight = weight > idealWeight ? idealWeight : weight;
        long creatinineClearance = FixedMath.divide( FixedMath.multiply( FixedMath.subtract(FixedMath.parse("140"), age), dosingWeight ),
                                                     FixedMath.multiply(FixedMath.parse("72"), serumCreatinine) );
        if( female ) {
            creatinineClearance = FixedMath.multiply(FixedMath.parse("0.85"), creatinineClearance);
        }

        long populationRate = FixedMath.add( FixedMath.multiply(rateSlope, creatinineClearance), rateIntercept );
        long populationVolume = FixedMath.multiply(volumePerKg, weight);
        long populationClearance = FixedMath.multiply(populationRate, populationVolume);

        c[0] = FixedMath.formatFull(populationClearance);
        // The variance is (0.3*CL)^2.
        var[0] = FixedMath.formatFull( FixedMath.multiply( FixedMath.multiply(FixedMath.parse("0.3"), populationClearance),
                                                           FixedMath.multiply(FixedMath.parse("0.3"), populationClearance) ) );

        c[1] = FixedMath.formatFull(populationVolume);
        // The variance is (0.2*V)^2.
        var[1] = FixedMath.formatFull( FixedMath.multiply( FixedMath.multiply(FixedMath.parse("0.2"), populationVolume),
                                                           FixedMath.multiply(FixedMath.parse("0.2"), populationVolume) ) );

        // The measured Cs is the target the model value is fitted to.
        initialize(c, var, tau, observedLevel);
        optimize();

        // The fit is kept here, so the getters and PkDoseCalc.loadFrom read it whatever later
        // fits do to the shared static arrays.
        clearance = predicted[1];
        volume = predicted[2];
        elimination = FixedMath.divide(clearance, volume);
        concentration = level(clearance, volume, sampleTime);
        peak = level(clearance, volume, 0L);
        // Cmin-ss = Cmax-ss * e^(-k (tau - Tin))
        trough = FixedMath.multiply( peak, FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"),
                                     FixedMath.multiply(elimination, FixedMath.subtract(tau, infusionTime)) ) ) );

    }

    /** Predicted Cs (mg/L) at the current trial CL and V. */
    public final long objective() {
        return level(predicted[1], predicted[2], sampleTime);
    }

    /**
     * Steady-state level t hours after the end of the infusion, with k = CL/V:
     * Dose/Tin * (1 - e^(-k Tin)) * e^(-k t) / (CL * (1 - e^(-k tau))).
     */
    private long level(long cl, long v, long t) {
        long minusK = FixedMath.multiply( FixedMath.parse("-1"), FixedMath.divide(cl, v) );
        long infused = FixedMath.multiply( FixedMath.divide(dose, infusionTime),
                                           FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(minusK, infusionTime)) ) );
        long accumulated = FixedMath.multiply( cl, FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(minusK, tau)) ) );
        return FixedMath.divide( FixedMath.multiply( infused, FixedMath.exp(FixedMath.multiply(minusK, t)) ), accumulated );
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

    public final void setHeight(String decimalString) {
        height = FixedMath.parse(decimalString);
    }

    public final String getHeight(int decimalPlaces) {
        return FixedMath.format(height, decimalPlaces);
    }

    public final void setSerumCreatinine(String decimalString) {
        serumCreatinine = FixedMath.parse(decimalString);
    }

    public final String getSerumCreatinine(int decimalPlaces) {
        return FixedMath.format(serumCreatinine, decimalPlaces);
    }

    public final void setStartCompartment1(String decimalString) {
        dose = FixedMath.parse(decimalString);
    }

    public final String getStartCompartment1(int decimalPlaces) {
        return FixedMath.format(dose, decimalPlaces);
    }

    public final void setTau(String decimalString) {
        tau = FixedMath.parse(decimalString);
    }

    public final String getTau(int decimalPlaces) {
        return FixedMath.format(tau, decimalPlaces);
    }

    public final void setStartCompartment2(String decimalString) {
        observedLevel = FixedMath.parse(decimalString);
    }

    public final String getStartCompartment2(int decimalPlaces) {
        return FixedMath.format(observedLevel, decimalPlaces);
    }

    /** The sex choice as shown: "Male" or "Female". */
    public final void setPatientFactor(String stringIn) {
        sex = stringIn;
    }

    /**
     * The fitted k = CL/V (1/hr), which PkDoseCalc.loadFrom reads; zero until prepare has run.
     * The form does not read the sex back through this getter.
     */
    public final String getEliminationRate(int decimalPlaces) {
        return FixedMath.format(elimination, decimalPlaces);
    }

    public final void setSampleTime(String decimalString) {
        sampleTime = FixedMath.parse(decimalString);
    }

    public final String getSampleTime(int decimalPlaces) {
        return FixedMath.format(sampleTime, decimalPlaces);
    }

    public final void setInfusionTime(String decimalString) {
        infusionTime = FixedMath.parse(decimalString);
    }

    public final String getInfusionTime(int decimalPlaces) {
        return FixedMath.format(infusionTime, decimalPlaces);
    }

    /** The fitted V (L). */
    public final String getVolume(int decimalPlaces) {
        return FixedMath.format(volume, decimalPlaces);
    }

    /** Cs-pr: the fitted level at Ts. */
    public final String getConcentration(int decimalPlaces) {
        return FixedMath.format(concentration, decimalPlaces);
    }

    /** Cmax-ss: the fitted level at the end of the infusion. */
    public final String getPeak(int decimalPlaces) {
        return FixedMath.format(peak, decimalPlaces);
    }

    /** Cmin-ss: the fitted level at the end of the interval. */
    public final String getTrough(int decimalPlaces) {
        return FixedMath.format(trough, decimalPlaces);
    }

    public final String getPredictedValue(int decimalPlaces, int index) {
        return DesignOptimizer.formatPredicted(decimalPlaces)[index-1];
    }

    public final String getErrorValue(int decimalPlaces, int index) {
        return DesignOptimizer.formatStandardErrors(decimalPlaces)[index-1];
    }

}
