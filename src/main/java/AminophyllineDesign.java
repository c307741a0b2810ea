/** Pharmacokinetic fit for aminophylline and related theophylline products. */
public final class AminophyllineDesign extends DesignOptimizer{

    /**
     * Fit parameter 1 is clearance and parameter 2 is volume, so predicted[1]/predicted[2] below
     * is fitted clearance over fitted volume.
     */
    private long compartment1, compartment2, startCompartment1, rateConstant, startCompartment2, bioavailability, volume,
                     smokingFlag, concentration, secondaryRate, weight, idealWeight, age, height, clearance, alcoholFlag, scalingFactor;
    public String sex, drugName, smokingStatus, alcoholUse;

	/** Derives the model inputs and runs the fit. */
	public final void prepare() {

        // The prior means go into c and their variances into var, in parameter order.
        String[] c = new String[2], var = new String[2];

        // drugName, sex, smokingStatus and alcoholUse must be non-null, since equals is called on
        // them. sex is stored by setDuration and height by setSecondaryRate. A name outside these
        // four leaves bioavailability at its previous value, which is zero on a new object.
        if( drugName.equals("Aminophylline anhydrous") ) {
            bioavailability = FixedMath.parse("0.85");
        }

        else if( drugName.equals("Aminophylline dihydrous") ) {
            bioavailability = FixedMath.parse("0.8");
        }

        else if( drugName.equals("Oxtriphylline") ) {
            bioavailability = FixedMath.parse("0.65");
        }

        else if( drugName.equals("Theophylline") ) {
            bioavailability = FixedMath.parse("1");
        }

        // Height is divided by 2.54, converting centimetres to inches. Example: 180 gives 70.87,
        // so 50 + 2.3*10.87 = 74.99 for Male and 70.49 for Female. Any other string leaves
        // idealWeight unchanged.
        if( sex.equals("Male") ) {
            idealWeight = FixedMath.add( FixedMath.parse("50"), FixedMath.multiply( FixedMath.parse("2.3"),
			                             FixedMath.subtract( FixedMath.divide(height, FixedMath.parse("2.54")), FixedMath.parse("60") ) ) );
        }

        else if( sex.equals("Female") ) {
            idealWeight = FixedMath.add( FixedMath.parse("45.5"), FixedMath.multiply( FixedMath.parse("2.3"),
			                             FixedMath.subtract( FixedMath.divide(height, FixedMath.parse("2.54")), FixedMath.parse("60") ) ) );
        }

        // The flags are 1 or 0; any other string keeps the previous flag.
        if( smokingStatus.equals("Yes") ) {
            smokingFlag = FixedMath.parse("1");
        }

        else if( smokingStatus.equals("No") ) {
            smokingFlag = FixedMath.parse("0");
        }

        if( alcoholUse.equals("Yes") ) {
            alcoholFlag = FixedMath.parse("1");
        }

        else if( alcoholUse.equals("No") ) {
            alcoholFlag = FixedMath.parse("0");
        }

        // scalingFactor is set only here, so prepare must run before stepForward, stepBackward,
        // objective or getFirstOrderRate.
        scalingFactor = FixedMath.parse("1.85");
        // Example of the first factor: an idealWeight of 75 and a weight of 80 give 0.037*75 -
        // 0.006*80 = 2.295.
        clearance = FixedMath.multiply( FixedMath.subtract( FixedMath.multiply(FixedMath.parse("0.037"), idealWeight),
		                                FixedMath.multiply(FixedMath.parse("0.006"), weight) ),
				FixedMath.multiply( FixedMath.pow(FixedMath.parse("1.284"), smokingFlag), FixedMath.pow(FixedMath.parse("0.751"), alcoholFlag) ));
        // Example: an idealWeight of 75 gives 31.5.
        volume = FixedMath.multiply(FixedMath.parse("0.42"), idealWeight);

        c[0] = FixedMath.formatFull(clearance);
        // The variance is (0.36*mean)^2; a clearance of 2.0 gives 0.5184.
        var[0] = FixedMath.formatFull( FixedMath.multiply( FixedMath.multiply(FixedMath.parse("0.36"), clearance), FixedMath.multiply(FixedMath.parse("0.36"), clearance) ) );

        c[1] = FixedMath.formatFull(volume);
        // The variance is (0.23*mean)^2; a volume of 31.5 gives about 52.49.
        var[1] = FixedMath.formatFull( FixedMath.multiply( FixedMath.multiply(FixedMath.parse("0.23"), volume), FixedMath.multiply(FixedMath.parse("0.23"), volume) ) );

        // startCompartment2 becomes the target that the model value is fitted to.
        initialize(c, var, rateConstant, startCompartment2);
        optimize();

    }

	/** Actual compartment state advancer. */
    public final void stepForward() {

        // This computes compartment1 from compartment2. predicted[2] must be nonzero, and
        // predicted[1]/predicted[2] must differ from scalingFactor, or the dose term divides by
        // zero.
        long scaledDose, eliminationDecay, eliminationComplement, scalingDecay, scalingComplement, decayDifference;

        scaledDose = FixedMath.divide(FixedMath.multiply( compartment2, FixedMath.multiply( predicted[2], FixedMath.subtract(scalingFactor, FixedMath.divide(predicted[1], predicted[2]))) ), scalingFactor);
        eliminationDecay = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), rateConstant)) );
        eliminationComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), rateConstant)) ) );
        scalingDecay = FixedMath.exp( FixedMath.multiply( FixedMath.parse("-1"), FixedMath.multiply( scalingFactor, rateConstant)) );
        scalingComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(scalingFactor, rateConstant)) ) );
        decayDifference = FixedMath.subtract( FixedMath.divide(eliminationDecay, eliminationComplement),  FixedMath.divide(scalingDecay, scalingComplement) );
        compartment1 = FixedMath.divide( FixedMath.divide(scaledDose, decayDifference), bioavailability );

    }

	/** Actual complement compartment state retarder. */
    public final void stepBackward() {

        long scaledDose, eliminationDecay, eliminationComplement, scalingDecay, scalingComplement, decayDifference;

        // This is the reverse of stepForward: it divides where stepForward multiplies and
        // multiplies by bioavailability where stepForward divides.
        scaledDose = FixedMath.divide(FixedMath.multiply(compartment1, scalingFactor), FixedMath.multiply(predicted[2],
                                                                 FixedMath.subtract(scalingFactor, FixedMath.divide(predicted[1], predicted[2]))));
        eliminationDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), rateConstant)) );
        eliminationComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), rateConstant))) );
        scalingDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(scalingFactor, rateConstant)) );
        scalingComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(scalingFactor, rateConstant))) );
        decayDifference = FixedMath.subtract( FixedMath.divide(eliminationDecay, eliminationComplement),  FixedMath.divide(scalingDecay, scalingComplement) );
        compartment2 = FixedMath.multiply( bioavailability, FixedMath.multiply(scaledDose, decayDifference) );

    }

    /** Differential equation's predicted value calculator. */
    public final long objective() {

        // This has the same form as stepBackward, applied to startCompartment1. Its decay terms
        // use secondaryRate, set through setHalfLife, while the complements use rateConstant. Of
        // the fit state it reads only predicted[1] and predicted[2].
        long scaledDose, eliminationDecay, eliminationComplement, scalingDecay, scalingComplement, decayDifference, result;

        scaledDose = FixedMath.divide( FixedMath.multiply(startCompartment1, scalingFactor), FixedMath.multiply(predicted[2], FixedMath.subtract(scalingFactor, FixedMath.divide(predicted[1], predicted[2]))) );
        eliminationDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), secondaryRate)) );
        eliminationComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), rateConstant))) );
        scalingDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(scalingFactor, secondaryRate)) );
        scalingComplement = FixedMath.subtract( FixedMath.parse("1"),  FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(scalingFactor, rateConstant))) );
        decayDifference = FixedMath.subtract( FixedMath.divide(eliminationDecay, eliminationComplement),  FixedMath.divide(scalingDecay, scalingComplement) );
        result = FixedMath.multiply( bioavailability, FixedMath.multiply(scaledDose, decayDifference) );

        return result;

    }

	/** Compartment value accessors. */
    public final String getCompartment1(int decimalPlaces) {
        return FixedMath.format(compartment1, decimalPlaces);
    }

    public final void setCompartment1(String decimalString) {
		compartment1 = FixedMath.parse(decimalString);
	}

    public final String getCompartment2(int decimalPlaces) {
        return FixedMath.format(compartment2, decimalPlaces);
	}

    public final void setCompartment2(String decimalString) {
		compartment2 = FixedMath.parse(decimalString);
	}

	/** Initial value acquisition and parameter accessors. */
    public final String getWeight(int decimalPlaces) {
		return FixedMath.format(weight, decimalPlaces);
	}

	public final void setWeight(String decimalString) {
		weight = FixedMath.parse(decimalString);
	}

	public final void setSecondaryRate(String decimalString) {
		height = FixedMath.parse(decimalString);
	}

	public final String getHeight(int decimalPlaces) {
		return FixedMath.format(height, decimalPlaces);
	}

	public final void setAge(String decimalString){
		age = FixedMath.parse(decimalString);
    }

    public final String getAge(int decimalPlaces) {
		return FixedMath.format(age, decimalPlaces);
	}

    public final void setStartCompartment1(String decimalString) {
        // Setting a start value also resets the matching compartment, so stepping restarts from
        // it.
        startCompartment1 = FixedMath.parse(decimalString); compartment1 = startCompartment1;
	}

	public final String getStartCompartment1(int decimalPlaces) {
		return FixedMath.format(startCompartment1, decimalPlaces);
    }

	public final void setRateConstant(String decimalString){
		rateConstant = FixedMath.parse(decimalString);
	}

    public final String getRateConstant(int decimalPlaces) {
		return FixedMath.format(rateConstant, decimalPlaces);
	}

	public final void setHalfLife(String decimalString){
		secondaryRate = FixedMath.parse(decimalString);
	}

    public final String getSecondaryRate(int decimalPlaces) {
		return FixedMath.format(secondaryRate, decimalPlaces);
	}

	public final void setStartCompartment2(String decimalString) {
		startCompartment2 = FixedMath.parse(decimalString); compartment2 = startCompartment2;
	}

    public final String getStartCompartment2(int decimalPlaces) {
		return FixedMath.format(startCompartment2, decimalPlaces);
    }

	public final String getBioavailability(int decimalPlaces) {
		return FixedMath.format(volume, decimalPlaces);
    }

	public final void setDuration(String stringIn) {
		sex = stringIn;
	}

	public final void setDrugName(String stringIn) {
		drugName = stringIn;
	}

	public final void setSmokingStatus(String stringIn) {
		smokingStatus = stringIn;
	}

	public final void setAlcoholUse(String stringIn) {
		alcoholUse = stringIn;
	}

	/**
	 * index is 1-based, with 1 for the first fitted parameter. All values are reformatted on each
	 * call.
	 */
	public final String getPredictedValue(int decimalPlaces, int index) {
		return DesignOptimizer.formatPredicted(decimalPlaces)[index-1];
	}

	public final String getErrorValue(int decimalPlaces, int index) {
		return DesignOptimizer.formatStandardErrors(decimalPlaces)[index-1];
    }

    public final String getFirstOrderRate(int decimalPlaces) {

        // This evaluates the stepBackward form from startCompartment1 with rateConstant
        // throughout, and also stores the result in concentration.
        long scaledDose, eliminationDecay, eliminationComplement, scalingDecay, scalingComplement, decayDifference;

        scaledDose = FixedMath.divide(FixedMath.multiply(startCompartment1, scalingFactor), FixedMath.multiply(predicted[2],
                                                                 FixedMath.subtract(scalingFactor, FixedMath.divide(predicted[1], predicted[2]))));
        eliminationDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), rateConstant)) );
        eliminationComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(FixedMath.divide(predicted[1], predicted[2]), rateConstant))) );
        scalingDecay = FixedMath.exp( FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(scalingFactor, rateConstant)) );
        scalingComplement = FixedMath.subtract( FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(FixedMath.parse("-1"), FixedMath.multiply(scalingFactor, rateConstant))) );
        decayDifference = FixedMath.subtract( FixedMath.divide(eliminationDecay, eliminationComplement),  FixedMath.divide(scalingDecay, scalingComplement) );
        concentration = FixedMath.multiply( bioavailability, FixedMath.multiply(scaledDose, decayDifference) );
        return FixedMath.format(concentration, decimalPlaces);

    }

}
