/** Pharmacokinetic fit for aminophylline and related theophylline products. */
public final class AminophyllineDesign extends DesignOptimizer{

    /**
     * All numeric fields hold FixedMath fixed-point values, written through parse and read through
     * format. clearance and volume are the priors built in prepare. The fitted values live in the
     * shared predicted array, with CL at index 1 and V at index 2. newDose and newLevel are the
     * working pair that stepForward and stepBackward convert between.
     */
    private long newDose, newLevel, dose, tau, observedLevel, saltFactor, volume,
                     smokingFlag, sampleTime, age, idealWeight, weight, height, clearance, chfFlag, absorptionRate;
    /**
     * prepare compares these with exact, case-sensitive strings. saltForm is checked against four
     * product names, sex against "Male" and "Female", and smokingStatus and chf against "Yes" and
     * "No".
     */
    public String sex, saltForm, smokingStatus, chf;

	/** Derives the model inputs and runs the fit. */
	public final void prepare() {

        // Slot 0 of each array is clearance and slot 1 is volume. initialize turns c into the
        // prior means and starting estimates, and var into their variances, so this order fixes
        // which predicted index holds which parameter.
        String[] c = new String[2], var = new String[2];

        // saltForm, sex, smokingStatus and chf must be non-null, since
        // equals is called on them. sex is stored by setPatientFactor and height by setHeight. A
        // name outside these four leaves saltFactor at its previous value, which is zero on a new
        // object.
        if( saltForm.equals("Aminophylline anhydrous") ) {
            // objective, stepBackward and getTrough multiply by saltFactor, while stepForward
            // divides by it, so it must be nonzero before stepForward.
            saltFactor = FixedMath.parse("0.85");
        }

        else if( saltForm.equals("Aminophylline dihydrous") ) {
            saltFactor = FixedMath.parse("0.8");
        }

        else if( saltForm.equals("Oxtriphylline") ) {
            saltFactor = FixedMath.parse("0.65");
        }

        else if( saltForm.equals("Theophylline") ) {
            saltFactor = FixedMath.parse("1");
        }

        // Example: a height of 180 gives 180/2.54 ≈ 70.87, minus 60 is 10.87, times 2.3 is about
        // 24.99. That makes idealWeight about 74.99 here and 70.49 in the Female branch. Any other
        // sex value leaves idealWeight unchanged, which is zero on a new object and makes volume
        // zero.
        if( sex.equals("Male") ) {
            idealWeight = FixedMath.add( FixedMath.parse("50"), FixedMath.multiply( FixedMath.parse("2.3"),
			                             FixedMath.subtract( FixedMath.divide(height, FixedMath.parse("2.54")), FixedMath.parse("60") ) ) );
        }

        else if( sex.equals("Female") ) {
            idealWeight = FixedMath.add( FixedMath.parse("45.5"), FixedMath.multiply( FixedMath.parse("2.3"),
			                             FixedMath.subtract( FixedMath.divide(height, FixedMath.parse("2.54")), FixedMath.parse("60") ) ) );
        }

        // The flag is used as an exponent below, so Yes multiplies clearance by 1.284 and No by 1;
        // any other value keeps the old flag.
        if( smokingStatus.equals("Yes") ) {
            smokingFlag = FixedMath.parse("1");
        }

        else if( smokingStatus.equals("No") ) {
            smokingFlag = FixedMath.parse("0");
        }

        // Likewise, chf Yes multiplies clearance by 0.751 and No by 1.
        if( chf.equals("Yes") ) {
            chfFlag = FixedMath.parse("1");
        }

        else if( chf.equals("No") ) {
            chfFlag = FixedMath.parse("0");
        }

        // absorptionRate is set only here, so prepare must run before stepForward, stepBackward,
        // objective or getTrough.
        absorptionRate = FixedMath.parse("1.85");
        // Example of the first factor: an idealWeight of 75 and an age of 80 give 0.037*75 -
        // 0.006*80 = 2.295.
        clearance = FixedMath.multiply( FixedMath.subtract( FixedMath.multiply(FixedMath.parse("0.037"), idealWeight),
		                                FixedMath.multiply(FixedMath.parse("0.006"), age) ),
				FixedMath.multiply( FixedMath.pow(FixedMath.parse("1.284"), smokingFlag), FixedMath.pow(FixedMath.parse("0.751"), chfFlag) ));
        // Continuing the example for a smoker without CHF, clearance is 2.295*1.284 ≈ 2.947, and
        // an idealWeight of 75 gives a volume of 31.5.
        volume = FixedMath.multiply(FixedMath.parse("0.42"), idealWeight);

        c[0] = FixedMath.formatFull(clearance);
        // The variance is the square of 36 percent of the prior, so a clearance of 2.295 gives
        // 0.8262 squared ≈ 0.6826.
        var[0] = FixedMath.formatFull( FixedMath.multiply( FixedMath.multiply(FixedMath.parse("0.36"), clearance), FixedMath.multiply(FixedMath.parse("0.36"), clearance) ) );

        c[1] = FixedMath.formatFull(volume);
        // Volume uses 23 percent instead, so a volume of 31.5 gives 7.245 squared ≈ 52.49.
        var[1] = FixedMath.formatFull( FixedMath.multiply( FixedMath.multiply(FixedMath.parse("0.23"), volume), FixedMath.multiply(FixedMath.parse("0.23"), volume) ) );

        // observedLevel becomes the target that the model value is fitted to.
        initialize(c, var, tau, observedLevel);
        // optimize leaves the fitted clearance and volume in predicted[1] and predicted[2] and
        // their standard errors in standardErrors. stepForward, stepBackward, getTrough and the
        // result accessors read these.
        optimize();

    }

	/** The dose that gives newLevel. */
    public final void stepForward() {

        // This computes newDose from newLevel. predicted[2] must be nonzero, and
        // predicted[1]/predicted[2] must differ from absorptionRate, or the dose term divides by
        // zero.
        long scaledDose, eliminationDecay, eliminationComplement, absorptionDecay, absorptionComplement, decayDifference;

        // scaledDose is newLevel*V*(ka - k)/ka, where V is predicted[2], k is
        // predicted[1]/predicted[2] and ka is absorptionRate.
        scaledDose = FixedMath.divide(FixedMath.multiply( newLevel, FixedMath.multiply( predicted[2], FixedMath.subtract(absorptionRate, FixedMath.divide(predicted[1], predicted[2]))) ), absorptionRate);
        eliminationDecay = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), tau)) );
        eliminationComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), tau)) ) );
        absorptionDecay = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply( absorptionRate, tau)) );
        absorptionComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(absorptionRate, tau)) ) );
        // decayDifference is e^(-k*tau)/(1 - e^(-k*tau)) - e^(-ka*tau)/(1 - e^(-ka*tau)). Example:
        // k = 0.1 and tau = 12 give 0.3012/0.6988 ≈ 0.431. With ka*tau = 22.2 the second ratio is
        // negligible, so decayDifference ≈ 0.431. A tau of zero makes both complements zero.
        decayDifference = FixedMath.subtract( FixedMath.divide(eliminationDecay, eliminationComplement),  FixedMath.divide(absorptionDecay, absorptionComplement) );
        // Dividing by saltFactor enlarges the dose for forms below 1; with Aminophylline dihydrous
        // (0.8), a computed 400 becomes 500.
        newDose = FixedMath.divide( FixedMath.divide(scaledDose, decayDifference), saltFactor );

    }

	/** The level that newDose gives. */
    public final void stepBackward() {

        long scaledDose, eliminationDecay, eliminationComplement, absorptionDecay, absorptionComplement, decayDifference;

        // This is the reverse of stepForward: it divides where stepForward multiplies and
        // multiplies by saltFactor where stepForward divides.
        scaledDose = FixedMath.divide(FixedMath.multiply(newDose, absorptionRate), FixedMath.multiply(predicted[2],
                                                                 FixedMath.subtract(absorptionRate, FixedMath.divide(predicted[1], predicted[2]))));
        eliminationDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), tau)) );
        eliminationComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), tau))) );
        absorptionDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(absorptionRate, tau)) );
        absorptionComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(absorptionRate, tau))) );
        decayDifference = FixedMath.subtract( FixedMath.divide(eliminationDecay, eliminationComplement),  FixedMath.divide(absorptionDecay, absorptionComplement) );
        // Feeding a newDose from stepForward back in returns the original newLevel up to rounding,
        // since every factor cancels.
        newLevel = FixedMath.multiply( saltFactor, FixedMath.multiply(scaledDose, decayDifference) );

    }

    /** Predicted Cs (mg/L) at the current trial CL and V. */
    public final long objective() {

        // This has the same form as stepBackward, applied to dose. Its decay terms use sampleTime,
        // set through setSampleTime, while the complements use tau. Of the fit state it reads only
        // predicted[1] and predicted[2].
        long scaledDose, eliminationDecay, eliminationComplement, absorptionDecay, absorptionComplement, decayDifference;

        scaledDose = FixedMath.divide( FixedMath.multiply(dose, absorptionRate), FixedMath.multiply(predicted[2], FixedMath.subtract(absorptionRate, FixedMath.divide(predicted[1], predicted[2]))) );
        // Because the decay terms use sampleTime, setting sampleTime equal to tau makes this equal
        // to the getTrough value. buildHessian calls this repeatedly with nudged predicted values.
        eliminationDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), sampleTime)) );
        eliminationComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), tau))) );
        absorptionDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(absorptionRate, sampleTime)) );
        absorptionComplement = FixedMath.subtract( FixedMath.parse("1"),  FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(absorptionRate, tau))) );
        decayDifference = FixedMath.subtract( FixedMath.divide(eliminationDecay, eliminationComplement),  FixedMath.divide(absorptionDecay, absorptionComplement) );
        // computeCriterion and buildHessian subtract this from target, which is the observedLevel
        // passed to initialize.
        return FixedMath.multiply( saltFactor, FixedMath.multiply(scaledDose, decayDifference) );

    }

	/** Compartment value accessors. */
    public final String getCompartment1(int decimalPlaces) {
        // newDose is the value stepForward writes; setStartCompartment1 also seeds it.
        return FixedMath.format(newDose, decimalPlaces);
    }

    public final void setCompartment1(String decimalString) {
		newDose = FixedMath.parse(decimalString);
	}

    public final String getCompartment2(int decimalPlaces) {
        return FixedMath.format(newLevel, decimalPlaces);
	}

    public final void setCompartment2(String decimalString) {
		newLevel = FixedMath.parse(decimalString);
	}

	/** Initial value acquisition and parameter accessors. */
    public final String getAge(int decimalPlaces) {
		return FixedMath.format(age, decimalPlaces);
	}

	/**
	 * age lowers the first clearance factor by 0.006 per unit, so it must be set before prepare.
	 */
	public final void setAge(String decimalString) {
		age = FixedMath.parse(decimalString);
	}

	/**
	 * prepare derives idealWeight, and from it clearance and volume, from height, so height must
	 * be set before prepare.
	 */
	public final void setHeight(String decimalString) {
		height = FixedMath.parse(decimalString);
	}

	public final String getHeight(int decimalPlaces) {
		return FixedMath.format(height, decimalPlaces);
	}

	public final void setBodyWeight(String decimalString){
		weight = FixedMath.parse(decimalString);
    }

    public final String getBodyWeight(int decimalPlaces) {
		return FixedMath.format(weight, decimalPlaces);
	}

    /**
     * This sets the dose that objective and getTrough use and also seeds newDose, so stepBackward
     * can run before any stepForward.
     */
    public final void setStartCompartment1(String decimalString) {
        dose = FixedMath.parse(decimalString); newDose = dose;
	}

	public final String getStartCompartment1(int decimalPlaces) {
		return FixedMath.format(dose, decimalPlaces);
    }

	/**
	 * tau is the dosing interval in each formula here. It must be nonzero, because both
	 * complements divide by 1 - e^(-rate*tau).
	 */
	public final void setTau(String decimalString){
		tau = FixedMath.parse(decimalString);
	}

    public final String getTau(int decimalPlaces) {
		return FixedMath.format(tau, decimalPlaces);
	}

	/**
	 * Only objective reads sampleTime, so it affects the fit but not stepForward, stepBackward or
	 * getTrough.
	 */
	public final void setSampleTime(String decimalString){
		sampleTime = FixedMath.parse(decimalString);
	}

    public final String getSampleTime(int decimalPlaces) {
		return FixedMath.format(sampleTime, decimalPlaces);
	}

	/**
	 * observedLevel becomes the fit target in prepare. newLevel is seeded with it, so stepForward
	 * gives the dose for the measured level.
	 */
	public final void setStartCompartment2(String decimalString) {
		observedLevel = FixedMath.parse(decimalString); newLevel = observedLevel;
	}

    public final String getStartCompartment2(int decimalPlaces) {
		return FixedMath.format(observedLevel, decimalPlaces);
    }

	/**
	 * This is the prior 0.42*idealWeight from prepare, not the fitted volume; getPredictedValue(d,
	 * 2) returns the fitted value.
	 */
	public final String getVolume(int decimalPlaces) {
		return FixedMath.format(volume, decimalPlaces);
    }

	public final void setPatientFactor(String stringIn) {
		sex = stringIn;
	}

	public final void setSaltForm(String stringIn) {
		saltForm = stringIn;
	}

	public final void setSmokingStatus(String stringIn) {
		smokingStatus = stringIn;
	}

	public final void setChfStatus(String stringIn) {
		chf = stringIn;
	}

	/**
	 * index is 1-based: 1 gives the fitted clearance and 2 the fitted volume. The arrays are
	 * static, so they hold whichever instance ran optimize last.
	 */
	public final String getPredictedValue(int decimalPlaces, int index) {
		return DesignOptimizer.formatPredicted(decimalPlaces)[index-1];
	}

	/**
	 * This uses the same 1-based indexing as getPredictedValue, over the standard errors of
	 * clearance and volume.
	 */
	public final String getErrorValue(int decimalPlaces, int index) {
		return DesignOptimizer.formatStandardErrors(decimalPlaces)[index-1];
    }

    public final String getTrough(int decimalPlaces) {

        // This evaluates the stepBackward form from dose with tau throughout.
        long scaledDose, eliminationDecay, eliminationComplement, absorptionDecay, absorptionComplement, decayDifference;

        // This needs prepare to have run first, since it reads absorptionRate and the fitted
        // predicted[1] and predicted[2].
        scaledDose = FixedMath.divide(FixedMath.multiply(dose, absorptionRate), FixedMath.multiply(predicted[2],
                                                                 FixedMath.subtract(absorptionRate, FixedMath.divide(predicted[1], predicted[2]))));
        eliminationDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), tau)) );
        eliminationComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), tau))) );
        absorptionDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(absorptionRate, tau)) );
        absorptionComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(absorptionRate, tau))) );
        decayDifference = FixedMath.subtract( FixedMath.divide(eliminationDecay, eliminationComplement),  FixedMath.divide(absorptionDecay, absorptionComplement) );
        return FixedMath.format(FixedMath.multiply( saltFactor, FixedMath.multiply(scaledDose, decayDifference) ), decimalPlaces);

    }

}
