/** Base for fitting model parameters by a damped Gauss-Newton search on a weighted least-squares criterion, with standard errors. */
public abstract class DesignOptimizer {
    /**
     * objectiveValue holds the criterion at the accepted estimates, and target holds the measured
     * value that objective() is fitted to.
     */
    public long objectiveValue, target;
    /**
     * parameterCount is the number of fitted parameters plus one, because index 0 of the vectors
     * is padding. loopCount counts Newton steps since initialize, and dampingCount counts step
     * halvings.
     */
    public int loopCount, parameterCount, dampingCount;

    /**
     * These arrays are static, so every instance shares them and the latest initialize replaces
     * them. observed holds prior means, variances their variances and predicted the current
     * estimates, all 1-based with slot 0 zero. standardErrors is 0-based.
     */
    public static long[] observed, variances, predicted, weights, standardErrors;
    /**
     * Column 0 of jacobian holds residuals; row 1 is the measured value and rows 2 onward are the
     * priors. In hessian, column 0 holds the base estimates and columns 1 to n the normal matrix.
     * Column parameterCount holds the right-hand side, which later becomes the step.
     */
    public long[][] jacobian, hessian;

    /**
     * Initializers of vectors using observed data, initial parameter guesses, and the objective function.
     */
    public final void initialize( String[] observedData, String[] sampleVariances, long initialGuess, long objectiveConstant) {

        // Example: two parameters give a parameterCount of 3, so hessian is 3x4, jacobian 4x3,
        // weights has length 4 and standardErrors length 2.
        parameterCount = observedData.length + 1;
        loopCount = 0;

        target = objectiveConstant;
        hessian = new long[parameterCount][parameterCount+1];
        weights = new long[parameterCount+1];
        jacobian = new long[parameterCount+1][parameterCount];
        standardErrors = new long[parameterCount-1];

        observed = new long[parameterCount];
        predicted = new long[parameterCount];
        variances = new long[parameterCount];

        observed[0] = FixedMath.parse("0");
        predicted[0] = FixedMath.parse("0");

        // Estimates start at the prior means, so the first prior residuals are zero and only the
        // measured residual drives the first step.
        for(int i=1; i<predicted.length; i++) {
            observed[i] = FixedMath.parse(observedData[i-1]);
            predicted[i] = observed[i];
        }

        variances[0] = 0;
        for(int i=1; i<variances.length; i++) {
            variances[i] = FixedMath.parse(sampleVariances[i-1]);
        }

        // objective() runs here, so the subclass must set every input it reads before initialize.
        objectiveValue = computeCriterion();

    }

    /** State evolution steps; overridden by subclasses as needed. */
    public void stepForward() {}
    public void stepBackward() {}

    /** Compartment value accessors and parameter setters; should be overridden by subclasses as needed. */
    public String getCompartment1(int decimalPlaces) { return ""; }
    public String getCompartment2(int decimalPlaces) { return ""; }
    public void setCompartment1(String decimalString) {}
    public void setCompartment2(String decimalString) {}

    /**
     * The implementation must depend on predicted[1] onward, which buildHessian nudges to take
     * slopes; computeCriterion compares its result with target.
     */
    public abstract long objective();

    /** Derives the model inputs and runs the fit. */
    public abstract void prepare();
    public String getAge(int decimalPlaces) { return ""; }
    public void setAge(String decimalString) {}
    public String getBodyWeight(int decimalPlaces) { return ""; }
    public void setBodyWeight(String decimalString) {}
    public String getBioavailability(int decimalPlaces) { return ""; }
	public String getSerumCreatinine(int decimalPlaces) { return ""; }
	public void setSerumCreatinine(String decimalString) {}
	public void setDrugForm(String stringIn) {}
	public String getStartCompartment1(int decimalPlaces) { return ""; }
	public void setStartCompartment1(String decimalString) {}
	public String getTau(int decimalPlaces) { return ""; }
	public void setTau(String decimalString) {}
	public String getStartCompartment2(int decimalPlaces) { return ""; }
	public void setStartCompartment2(String decimalString) {}
	public void setHeight(String decimalString) {}
	public void setSaltForm(String stringIn) {}
	public void setSmokingStatus(String stringIn) {}
	public void setChfStatus(String stringIn) {}
	public void setPhenytoin(String stringIn) {}
    public void setPhenobarbital(String decimalString) {}
	public void setValproate(String decimalString) {}
	public void setPatientFactor(String decimalString) {}
	public String getPredictedValue(int decimalPlaces, int index) { return ""; }

    /** Internal discretized sum-of-squares objective function value. */
    private long computeCriterion() {

        // The criterion is 0.5*(target - objective)^2 plus half the sum of squared prior
        // deviations over their variances; the measured term has weight one. Example: target 10
        // and objective 8 give 2. A prior of 2.295 with estimate 2.5 and variance 0.6826 adds
        // 0.5*0.042/0.6826 ≈ 0.031.
        long difference, residual = FixedMath.subtract(target, objective()),
             criterion = FixedMath.multiply(FixedMath.parse("0.5"), FixedMath.multiply(residual, residual)),
             sum = 0L;

        for(int i=0; i<observed.length; i++) {
            difference = FixedMath.subtract(observed[i], predicted[i]);
            // Zero differences are skipped without dividing, so slot 0, whose variance is zero, is
            // never divided by. A nonzero difference needs a nonzero variance.
            if( difference == FixedMath.parse("0") ) {
                sum = FixedMath.add(sum, FixedMath.parse("0"));
            }
            else {
                sum = FixedMath.add(sum, FixedMath.divide(FixedMath.multiply(difference, difference), variances[i]));
            }
        }
        return FixedMath.add(criterion, FixedMath.multiply(FixedMath.parse("0.5"),sum));

    }

    /** Internal Hessian matrix and solution vector update subroutine. */
    private void buildHessian() {

        long saved, forward, backward;

        jacobian[1][0] = FixedMath.subtract(target, objective());

        for(int i=1; i<observed.length; i++) {
            jacobian[i+1][0] = FixedMath.subtract(observed[i], predicted[i]);
        }

        // central difference of the objective for each parameter
        for(int i=1; i<observed.length; i++) {

            saved = predicted[i];
            // The estimate is nudged by +0.001 and then, from there, by -0.002, so backward is
            // taken at p - 0.001. The slope is (forward - backward)/0.002. The saved value is
            // restored afterwards so later calls see the unchanged estimate.
            predicted[i] = FixedMath.add(predicted[i], FixedMath.parse("0.001"));
            forward = objective();
            predicted[i] = FixedMath.add(predicted[i], FixedMath.parse("-0.002"));
            backward = objective();
            jacobian[1][i] = FixedMath.divide(FixedMath.subtract(forward, backward), FixedMath.parse("0.002"));
            predicted[i] = saved;

        }

        for(int i=1; i<(jacobian.length)-1; i++) {
            jacobian[i+1][i] = FixedMath.parse("1");
        }

        // These 0.5 weights match the halves in computeCriterion: the measured row gets 0.5 and
        // each prior row gets 0.5 over its variance.
        weights[1] = FixedMath.parse("0.5");

        for(int i=1; i<variances.length; i++) {
            weights[i+1] = FixedMath.divide(FixedMath.parse("0.5"), variances[i]);
        }

        // Column 0 keeps the point the step is taken from; solveNewtonStep and the damping loop
        // add the step to it.
        for(int i=1; i<hessian.length; i++) {
            hessian[i][0] = predicted[i];
        }

        // This forms J^T W J by adding into hessian, so the matrix must be zero before each call.
        // optimize clears it between calls, and initialize allocates it zeroed.
        for(int i=1; i<hessian.length; i++) {
            for(int j=1; j<hessian.length; j++) {
                for(int k=1; k<hessian.length+1; k++) {
                    hessian[i][j] = FixedMath.add(hessian[i][j], FixedMath.multiply(
					 FixedMath.multiply(jacobian[k][j], jacobian[k][i]), weights[k]));
                }
            }
        }

        // The right-hand side J^T W r is accumulated the same way into column parameterCount.
        for(int i=1; i<hessian.length; i++) {
            for(int j=1; j<hessian.length+1; j++) {
                hessian[i][parameterCount] = FixedMath.add(hessian[i][parameterCount], FixedMath.multiply(FixedMath.multiply(
			                	     jacobian[j][i], jacobian[j][0]), weights[j]));
            }
        }

    }

    /** Internal Newton algorithm subroutine. */
    private void solveNewtonStep() {

        long sum=FixedMath.parse("0");
        long[][] lower = new long[parameterCount][parameterCount+1];

        loopCount++;
        buildHessian();

        // With one parameter, the step is the right-hand side divided by the single entry, and the
        // loops below leave it in place.
        if(parameterCount-1 == 1) {
            hessian[1][2] = FixedMath.divide(hessian[1][2], hessian[1][1]);
        }

        for(int i=1; i<hessian.length; i++) {
            lower[1][i] = hessian[1][i];
        }

        // Forward elimination keeps the upper triangle in lower. Because the matrix is symmetric,
        // it reads lower[k][i] for the sub-diagonal factor. Example: [[4,2],[2,3]] gives
        // lower[2][2] = 3 - 2*2/4 = 2.
        for(int i=2; i<lower.length; i++) {
            for(int j=i; j<lower.length; j++) {

                sum = FixedMath.parse("0");
                for(int k=1; k<i; k++) {
                    sum = FixedMath.add(sum, FixedMath.divide(FixedMath.multiply (lower[k][i], lower[k][j]),
                                                                                    lower[k][k]));
                }
                lower[i][j] = FixedMath.subtract(hessian[i][j], sum);

            }
        }

        lower[1][parameterCount] = hessian[1][parameterCount];

        // The right-hand side gets the same elimination; with b = (2,1), the example gives
        // lower[2][3] = 1 - 2*2/4 = 0.
        for(int i=2; i<lower.length; i++) {

            sum = FixedMath.parse("0");

            for(int j=1; j<i; j++) {
                sum = FixedMath.add(sum, FixedMath.divide(FixedMath.multiply(lower[j][i], lower[j][parameterCount]), lower[j][j] ));
            }

            lower[i][parameterCount] = FixedMath.subtract(hessian[i][parameterCount], sum);

        }

        // Back substitution writes the step into hessian's right-hand-side column, starting with
        // the last unknown. The example gives 0/2 = 0 and then (2 - 2*0)/4 = 0.5. Every pivot
        // lower[k][k] must be nonzero.
        if(parameterCount-1 != 1) {
            hessian[ parameterCount-1 ][ parameterCount ] = FixedMath.divide(lower[parameterCount-1][parameterCount], lower[parameterCount-1][parameterCount-1]);
        }

        for(int i=lower.length-2; i>0; i--) {

            sum = FixedMath.parse("0");
            for(int j=i+1; j<lower.length; j++) {
                sum = FixedMath.add(sum, FixedMath.multiply(lower[i][j], hessian[j][parameterCount]));
            }
            hessian[i][parameterCount] = FixedMath.divide(FixedMath.subtract(lower[i][parameterCount], sum), lower[i][i]);

        }

        for(int i=1; i<hessian.length; i++) {
            predicted[i] = FixedMath.add(hessian[i][0], hessian[i][parameterCount]);
        }

    }

    /** Core optimization subroutine. */
    public final void optimize() {

        long pivot, determinant, aij, aji;
        pivot = aij = aji = 0;
        pivot = determinant = FixedMath.parse("0");
        determinant = FixedMath.parse("1");

        int pivotColumn;
        int[] permutation = new int[parameterCount];

        pivotColumn = 0;
        // One step is taken before the loop, so the objectiveValue from initialize and
        // trialObjectiveValue can be compared at once.
        solveNewtonStep();
        long trialObjectiveValue = computeCriterion();

        // The loop runs until the criterion changes by at most 0.0001 of its current value; an
        // objectiveValue of 2 needs a change of 0.0002 or less.
        while( FixedMath.abs(FixedMath.subtract(objectiveValue, trialObjectiveValue)) > FixedMath.multiply( FixedMath.parse("0.0001"), objectiveValue) ) {

            // A worse trial halves the step while column 0 keeps the base point, so steps of 1,
            // 0.5, 0.25 and so on are tried.
            while(trialObjectiveValue > objectiveValue) {

                dampingCount++;

                for(int i=1; i<hessian.length; i++) {
                    hessian[i][parameterCount] = FixedMath.multiply(FixedMath.parse("0.5"), hessian[i][parameterCount]);
                }

                for(int i=1; i<predicted.length; i++) {
                    predicted[i] = FixedMath.add(hessian[i][0], hessian[i][parameterCount]);
                }

                trialObjectiveValue = computeCriterion();

                // Once dampingCount reaches 30, halving stops and the outer loop accepts the trial
                // value whether or not it improved.
                if( dampingCount==30 ) {
                    break;
                }

            }

            // The matrix is cleared here because buildHessian accumulates into it.
            for(int i=0; i<hessian.length; i++) {
                for(int j=0; j<hessian[0].length; j++) {
                    hessian[i][j] = FixedMath.parse("0");
                }
            }

            objectiveValue = trialObjectiveValue;
            solveNewtonStep();
            trialObjectiveValue = computeCriterion();

            // loopCount includes the step taken before the loop, so at most 30 Newton steps run.
            if(loopCount == 30) {
                break;
            }

        }

        objectiveValue = trialObjectiveValue;

        for(int i=0; i<hessian.length; i++) {
            for(int j=0; j<hessian[0].length; j++) {
                hessian[i][j] = FixedMath.parse("0");
            }
        }

        // This rebuilds the normal matrix at the final estimates for the inversion that follows.
        buildHessian();

        for(int i=1; i<permutation.length; i++) {
            permutation[i] = i;
        }

        // This is a Gauss-Jordan inversion in place with column pivoting. Each row i pivots on its
        // largest-magnitude entry among columns i to n, and the column swaps are recorded in
        // permutation.
        for(int i=1; i<hessian.length; i++) {

            pivot = FixedMath.parse("0");

            for(int j=i; j<hessian.length; j++) {
                if( FixedMath.abs(pivot) < FixedMath.abs(hessian[i][j]) ) {
                    pivotColumn = j;
                    pivot = hessian[i][j];
                }
            }

            if(pivot == FixedMath.parse("0")) {
                determinant = FixedMath.parse("0");
            }

            if(pivotColumn != i) {

                int x = permutation[i];
                permutation[i] = permutation[pivotColumn];
                permutation[pivotColumn] = x;

                for(int j=1; j<hessian.length; j++) {
                    aij = hessian[j][i];
                    hessian[j][i] = hessian[j][pivotColumn];
                    hessian[j][pivotColumn] = aij;
                }

            }

            // Setting the diagonal to 1 before dividing the row leaves 1/pivot there, so the
            // inverse builds up in the same storage. For one parameter with entry 4, the result is
            // 0.25.
            hessian[i][i] = FixedMath.parse("1");
            determinant = FixedMath.multiply(determinant, pivot);

            for(int j=1; j<hessian.length+1; j++) {
                hessian[i][j] = FixedMath.divide(hessian[i][j], pivot);
            }

            // Zeroing column i in row j before subtracting leaves -aji/pivot there, which is the
            // matching inverse entry.
            for(int j=1; j<hessian.length; j++) {

                if(j == i) {
                    continue;
                }

                aji = hessian[j][i];
                hessian[j][i] = FixedMath.parse("0");

                for(int k=1; k<hessian.length; k++) {
                    hessian[j][k] = FixedMath.subtract(hessian[j][k], FixedMath.multiply(aji, hessian[i][k]));
                }

            }

        }

        // Swapping rows of the inverse undoes the column swaps and restores parameter order.
        for(int i=1; i<permutation.length-1; i++) {

            int ix = permutation[i];

            if(ix == i) {
                continue;
            }

            int swap = permutation[ix];
            permutation[ix] = permutation[i];
            permutation[i] = swap;

            for(int j=1; j<hessian.length+1; j++) {
                aji = hessian[ix][j];
                hessian[ix][j] = hessian[i][j];
                hessian[i][j] = aji;
            }

        }

        // Each standard error is the square root of the inverse diagonal times the final
        // criterion; 0.25 and a criterion of 2 give sqrt(0.5) ≈ 0.707.
        for(int i=1; i<predicted.length; i++) {
            standardErrors[i-1] = FixedMath.sqrt( FixedMath.multiply(hessian[i][i], objectiveValue) );
        }

    }

    /** Decimal string accessors for optimizer results. */
    public final String formatCriterion(int decimalPlaces) {
        return FixedMath.format(objectiveValue, decimalPlaces);
    }

    public final String formatObjective(int decimalPlaces) {
        return FixedMath.format(objective(), decimalPlaces);
    }

	/**
	 * This reads the static array, so it reflects the last optimize of any instance. Before any
	 * initialize the array is null, and this throws NullPointerException.
	 */
	public static String[] formatStandardErrors(int decimalPlaces){

        String[] results = new String[standardErrors.length];

        for(int i=0; i<standardErrors.length; i++) {
            results[i] = FixedMath.format(standardErrors[i],decimalPlaces);
        }

        return results;

    }

    /**
     * The result is sized by standardErrors, which skips slot 0: result i is predicted[i+1],
     * giving a 0-based list of fitted parameters.
     */
    public static String[] formatPredicted(int decimalPlaces) {

        String[] results = new String[standardErrors.length];

        for(int i=0; i<standardErrors.length; i++) {
            results[i] = FixedMath.format(predicted[i+1],decimalPlaces);
        }

        return results;

    }

	/** Parameter accessors (setters and getters) for all bean variables; should be overridden by subclasses as needed. */
    public String getErrorValue(int decimalPlaces, int index) { return ""; }
    public void setSampleTime(String decimalString) {}
    public String getHeight( int decimalPlaces ) { return ""; }
    public void setLoadingDose(String decimalString) {}
    public String getSampleTime(int decimalPlaces) { return ""; }
	public String getLoadingDose(int decimalPlaces) { return ""; }
	public void setInfusionTime(String decimalString) {}
	public String getInfusionTime(int decimalPlaces) { return ""; }
	public String getEliminationRate(int decimalPlaces) { return ""; }
	public String getVolume(int decimalPlaces) { return ""; }
	public String getPeak(int decimalPlaces) { return ""; }
	public String getConcentration(int decimalPlaces) { return ""; }
	public String getTrough(int decimalPlaces) { return ""; }
	public String getSteadyStateLevel(int decimalPlaces) { return ""; }

}
