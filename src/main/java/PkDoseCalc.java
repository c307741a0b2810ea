/**
 * Holds every pharmacokinetic value for an intermittent infusion regimen as public fixed-point
 * longs that several methods read and overwrite. computeKel fits the elimination rate, half-life,
 * extrapolated peak and trough, volume and clearance from two measured levels. computeDosing turns
 * the desired peak and trough into a new dose and interval, and computeCnp predicts peak and
 * trough for ko given at desiredTau. loadFrom can replace computeKel by taking the fitted values
 * from a DesignOptimizer. Both computeDosing and computeCnp write their results back into ko, cp,
 * ct or tau, so the order of calls changes what later calls and getters see. The getters format
 * values, and the indexOf methods scale a value by a factor and round it to an int.
 */
public final class PkDoseCalc {
    /**
     * The dose amount. computeDosing overwrites it, and computeCnp and computeKel divide it by
     * infusionTime to get a rate.
     */
    public long ko;
    public long tau;
    public long peakTime;
    public long troughTime;
    public long cp;
    public long ct;
    public long bodyWeight;
    public long infusionTime;
    public long halfLife;
    public long cl;
    public long cpo;
    public long cto;
    /**
     * Must stay equal to −kel, because every exponent uses negKel. computeKel and loadFrom set
     * both, and assigning kel directly leaves negKel stale.
     */
    public long negKel;
    public long kel;
    public long volumeDist;
    public long infusionRate;
    public long cdp;
    public long cdt;
    public long doseNew;
    /**
     * taun is the interval computed by computeDosing, and desiredTau is the interval computeCnp
     * evaluates.
     */
    public long taun;
    public long desiredTau;
    public long cnp;
    public long cnt;
    public long relativeError;

    /**
     * Copies all 24 fields one by one. They are primitives, so the two objects share no state
     * afterwards. other must be non-null.
     */
    public final void copyFrom(PkDoseCalc other) {
        ko = other.ko;
        tau = other.tau;
        peakTime = other.peakTime;
        troughTime = other.troughTime;
        cp = other.cp;
        ct = other.ct;
        bodyWeight = other.bodyWeight;
        infusionTime = other.infusionTime;
        halfLife = other.halfLife;
        cl = other.cl;
        cpo = other.cpo;
        cto = other.cto;
        negKel = other.negKel;
        kel = other.kel;
        this.volumeDist = other.volumeDist;
        cdp = other.cdp;
        cdt = other.cdt;
        doseNew = other.doseNew;
        taun = other.taun;
        cnp = other.cnp;
        cnt = other.cnt;
        relativeError = other.relativeError;
        infusionRate = other.infusionRate;
        desiredTau = other.desiredTau;
    }

    public final void setKo(String value) {
        ko = FixedMath.parse(value);
    }

    public final void setBodyWeight(String value) {
        bodyWeight = FixedMath.parse(value);
    }

    public final void setTau(String value) {
        tau = FixedMath.parse(value);
    }

    public final void setInfusionTime(String value) {
        infusionTime = FixedMath.parse(value);
    }

    /**
     * Both times are set together because computeKel divides by their difference.
     */
    public final void setPeakAndTroughTimes(String value1, String value2) {
        peakTime = FixedMath.parse(value1);
        troughTime = FixedMath.parse(value2);
    }

    public final void setCp(String value) {
        cp = FixedMath.parse(value);
    }

    public final void setCt(String value) {
        ct = FixedMath.parse(value);
    }

    public final void setCdp(String value) {
        cdp = FixedMath.parse(value);
    }

    public final void setCdt(String value) {
        cdt = FixedMath.parse(value);
    }

    public final void setCnp(String value) {
        cnp = FixedMath.parse(value);
    }

    public final void setCnt(String value) {
        cnt = FixedMath.parse(value);
    }

    public final void setDesiredTau(String value) {
        desiredTau = FixedMath.parse(value);
    }

    /**
     * Parses into infusionTime exactly like setInfusionTime.
     */
    public final void setInfusionTimeRaw(String value) {
        infusionTime = FixedMath.parse(value);
    }

    /**
     * kel is ln(cp / ct) / (troughTime − peakTime). For example, 20 and 10 over a
     * difference of 6 give ln 2 / 6 ≈ 0.1155 and a half-life of 6. The ratio must be positive and
     * troughTime must differ from peakTime.
     */
    public final void computeKel() {
        kel = FixedMath.divide(
            FixedMath.log(FixedMath.divide(cp, ct)),
            FixedMath.subtract(troughTime, peakTime)
        );

        negKel = FixedMath.multiply(FixedMath.parse("-1"), kel);

        halfLife = FixedMath.divide(FixedMath.parse("0.69314718"), kel);

        // nValue is the half-life measured in infusion times, so infusionTime must be non-zero. A
        // half-life of 6 with a 1-hour infusion gives 6.
        long nValue = FixedMath.divide(halfLife, infusionTime);

        long erOne = FixedMath.parse("0.69314718");

        // The next steps compute relativeError = 100 × (ln2 / (n(1 − e^(−ln2/n))) − 1). For n = 6
        // this gives e^(−0.1155) ≈ 0.8909, then 0.6931 / (6 × 0.1091) ≈ 1.059, so about 5.9.
        long nOne = FixedMath.divide(FixedMath.multiply(FixedMath.parse("-1"), erOne), nValue);

        long erTwo = FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(nOne));

        long erThree = FixedMath.divide(erOne, FixedMath.multiply(nValue, erTwo));

        relativeError = FixedMath.multiply(FixedMath.parse("100"), FixedMath.subtract(erThree, FixedMath.parse("1")));

        // Dividing by e^(−kel·peakTime) multiplies by e^(kel·peakTime). kel and negKel must be
        // set above before these steps.
        cpo = FixedMath.divide(cp, FixedMath.exp(FixedMath.multiply(negKel, peakTime)));

        // The trough is the back-extrapolated peak decayed over the time after the infusion ends,
        // tau − infusionTime.
        cto = FixedMath.multiply(cpo, FixedMath.exp(FixedMath.multiply(negKel, FixedMath.subtract(tau, infusionTime))));

        infusionRate = FixedMath.divide(ko, infusionTime);

        long divOne = FixedMath.multiply(infusionRate, FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(negKel, infusionTime))));

        long divTwo = FixedMath.multiply(kel, FixedMath.subtract(cpo, FixedMath.multiply(cto, FixedMath.exp(FixedMath.multiply(negKel, infusionTime)))));

        // Vd = rate × (1 − e^(−k·tin)) / (k × (cpo − cto·e^(−k·tin))). The bracket must be
        // positive for a positive volume.
        volumeDist = FixedMath.divide(divOne, divTwo);

        // Clearance is kel × volumeDist, so both must already be set.
        cl = FixedMath.multiply(kel, volumeDist);
    }

    public final void computeDosing() {
        // doseNew = k·Vd·(cdp − cdt·e^(−k·tin)) / (1 − e^(−k·tin)) × tin. With tin of 0 the
        // denominator is 0, so kel, volumeDist and infusionTime must already be set and non-zero.
        doseNew = FixedMath.multiply(
            FixedMath.divide(
                FixedMath.multiply(
                    kel,
                    FixedMath.multiply(
                        volumeDist,
                        FixedMath.subtract(cdp, FixedMath.multiply(cdt, FixedMath.exp(FixedMath.multiply(negKel, infusionTime))))
                    )
                ),
                FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(negKel, infusionTime)))
            ),
            infusionTime
        );

        // Copying into ko and tau makes computeCnp and getKo/getTau use the new regimen.
        ko = doseNew;
        // taun = tin + ln(cdp/cdt)/kel. For example, cdp 20, cdt 10, kel 0.1155 and tin 1 give 1 +
        // 6 = 7.
        taun = FixedMath.add(infusionTime, FixedMath.divide(FixedMath.log(FixedMath.divide(cdp, cdt)), kel));

        tau = taun;
    }

    /**
     * Scales cp in place, so repeated calls compound: kel 0.1155 over 6 hours halves it
     * each time.
     */
    public final void updateCmax(int hours) {
        // The hour count goes through its decimal string so it can be combined with the
        // fixed-point negKel.
        long deltaValue = FixedMath.exp(FixedMath.multiply(negKel, FixedMath.parse(Integer.toString(hours))));

        cp = FixedMath.multiply(cp, deltaValue);
    }

    /**
     * Each value is taken as a string with 4 decimal places and parsed back, so precision beyond 4
     * places is lost. halfLife, cl, cpo and cto are left unchanged.
     */
    public final void loadFrom(DesignOptimizer optimizer) {
        kel = FixedMath.parse(optimizer.getEliminationRate(4));
        negKel = FixedMath.multiply(FixedMath.parse("-1"), kel);
        volumeDist = FixedMath.parse(optimizer.getVolume(4));
        infusionTime = FixedMath.parse(optimizer.getInfusionTime(4));
        tau = FixedMath.parse(optimizer.getTau(4));
        ko = FixedMath.parse(optimizer.getStartCompartment1(4));
        cp = FixedMath.parse(optimizer.getPeak(4));
        ct = FixedMath.parse(optimizer.getTrough(4));
        // The desired and new peak, trough, interval and dose all start equal to the loaded
        // regimen.
        cdp = cnp = cp;
        cdt = cnt = ct;
        taun = desiredTau = tau;
        doseNew = ko;
    }

    /**
     * cnp = ko/tin × (1 − e^(−k·tin)) / (k·Vd·(1 − e^(−k·desiredTau))). desiredTau must be
     * non-zero.
     */
    public final void computeCnp() {
        // koValue is the infusion rate; infusionTime must be non-zero.
        long koValue = FixedMath.divide(ko, infusionTime);

        long cnpOne = FixedMath.multiply(koValue, FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(negKel, infusionTime))));

        long cnpTwo = FixedMath.multiply(kel, FixedMath.multiply(volumeDist, FixedMath.subtract(FixedMath.parse("1"), FixedMath.exp(FixedMath.multiply(negKel, desiredTau)))));

        cnp = FixedMath.divide(cnpOne, cnpTwo);

        // The results are copied into cp, ct and tau, so their getters and
        // indexOf methods report the new regimen.
        cp = cnp;
        // cnt is cnp decayed over desiredTau − infusionTime, the same decay computeKel uses for
        // cto.
        cnt = FixedMath.multiply(cnp, FixedMath.exp(FixedMath.multiply(negKel, FixedMath.subtract(desiredTau, infusionTime))));
        ct = cnt;
        tau = desiredTau;
    }

    public final String getKel(int position) {
        // position is the number of decimal places passed to FixedMath.format.
        return FixedMath.format(kel, position);
    }

    public final String getHalfLife(int position) {
        return FixedMath.format(halfLife, position);
    }

    public final String getCpo(int position) {
        return FixedMath.format(cpo, position);
    }

    public final String getCto(int position) {
        return FixedMath.format(cto, position);
    }

    /**
     * bodyWeight must be set to a non-zero value before either of these two getters is called.
     */
    public final String getVolumePerKg(int position) {
        return FixedMath.format(FixedMath.divide(volumeDist, bodyWeight), position);
    }

    public final String getClearancePerKg(int position) {
        return FixedMath.format(FixedMath.divide(cl, bodyWeight), position);
    }

    public final String getCdp(int position) {
        return FixedMath.format(cdp, position);
    }

    public final String getCdt(int position) {
        return FixedMath.format(cdt, position);
    }

    public final String getRelativeError(int position) {
        return FixedMath.format(relativeError, position);
    }

    public final String getDoseNew(int position) {
        return FixedMath.format(doseNew, position);
    }

    public final String getTaun(int position) {
        return FixedMath.format(taun, position);
    }

    public final String getInfusionTime(int position) {
        return FixedMath.format(infusionTime, position);
    }

    public final String getKo(int position) {
        return FixedMath.format(ko, position);
    }

    public final String getDesiredTau(int position) {
        return FixedMath.format(desiredTau, position);
    }

    /**
     * Returns the same text as getInfusionTime.
     */
    public final String getInfusionTimeText(int position) {
        return FixedMath.format(infusionTime, position);
    }

    public final String getCnp(int position) {
        return FixedMath.format(cnp, position);
    }

    public final String getCnt(int position) {
        return FixedMath.format(cnt, position);
    }

    public final String getCp(int position) {
        return FixedMath.format(cp, position);
    }

    public final String getCt(int position) {
        return FixedMath.format(ct, position);
    }

    /**
     * Returns the same text as getKo.
     */
    public final String getKoText(int position) {
        return FixedMath.format(ko, position);
    }

    public final String getTau(int position) {
        return FixedMath.format(tau, position);
    }

    public final String getBodyWeight(int position) {
        return FixedMath.format(bodyWeight, position);
    }

    public final String getPeakTime(int position) {
        return FixedMath.format(peakTime, position);
    }

    public final String getTroughTime(int position) {
        return FixedMath.format(troughTime, position);
    }

    // product rounded to a whole number
    public final int indexOfInfusionTime(String factor) {
        // Rounds through a 0-decimal string before taking the integer part: infusionTime 1.5 with
        // factor "10" gives 15. The (int) cast wraps values outside the int range.
        String value = FixedMath.format(FixedMath.multiply(infusionTime, FixedMath.parse(factor)), 0);
        return (int) FixedMath.integerValue(FixedMath.parse(value));
    }

    /**
     * Rounds in the same way: tau 8 with factor "2" gives 16.
     */
    public final int indexOfTau(String factor) {
        String value = FixedMath.format(FixedMath.multiply(tau, FixedMath.parse(factor)), 0);
        return (int) FixedMath.integerValue(FixedMath.parse(value));
    }

    /**
     * cp 20.35 with factor "1" formats to "20" and returns 20.
     */
    public final int indexOfCp(String factor) {
        String value = FixedMath.format(FixedMath.multiply(cp, FixedMath.parse(factor)), 0);
        return (int) FixedMath.integerValue(FixedMath.parse(value));
    }

    /**
     * Rounds cnp × factor through a 0-decimal string in the same way.
     */
    public final int indexOfCnp(String factor) {
        String value = FixedMath.format(FixedMath.multiply(cnp, FixedMath.parse(factor)), 0);
        return (int) FixedMath.integerValue(FixedMath.parse(value));
    }

    /**
     * Rounds cdp × factor through a 0-decimal string in the same way.
     */
    public final int indexOfCdp(String factor) {
        String value = FixedMath.format(FixedMath.multiply(cdp, FixedMath.parse(factor)), 0);
        return (int) FixedMath.integerValue(FixedMath.parse(value));
    }
}
