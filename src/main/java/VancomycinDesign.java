/**
 * One-point Bayesian fit for vancomycin: the aminoglycoside model with its own population values,
 * k = 0.00083 * CrCl + 0.0044 (1/hr) and V = 0.7 L/kg.
 */
public final class VancomycinDesign extends AminoglycosideDesign {

    public VancomycinDesign() {
        super("0.00083", "0.0044", "0.7");
    }

}
