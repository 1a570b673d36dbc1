/*
 * Abstract curve over double arrays, with a factory that picks the concrete curve. ConstantCurve,
 * the only kind defined here, keeps one time and one value row and ignores every time argument it
 * is given.
 */
package o;

public abstract class Curve {
    public abstract double firstValue(double d);

    public abstract void copyTo(double d, double[] dArr);

    public abstract void copyToFloat(double d, float[] fArr);

    public abstract void clear(double d, double[] dArr);

    public abstract double[] getValues();

    public static Curve create(int i, double[] dArr, double[][] dArr2) {
        int i2;
        // A single time point forces kind 2, the constant curve; otherwise kind 0 gives a spline,
        // 2 a constant, and any other number a linear curve.
        if (dArr.length == 1) {
            i2 = 2;
        } else {
            i2 = i;
        }
        if (i2 == 0) {
            return new SplineCurve(dArr, dArr2);
        }
        if (i2 != 2) {
            return new LinearCurve(dArr, dArr2);
        }
        return new ConstantCurve(dArr[0], dArr2[0]);
    }

    static final class ConstantCurve extends Curve {
        private double value;
        private double[] values;

        @Override
        public final void copyTo(double d, double[] dArr) {
            // The destination must hold at least values.length entries, or arraycopy throws.
            double[] dArr2 = this.values;
            System.arraycopy(dArr2, 0, dArr, 0, dArr2.length);
        }

        @Override
        public final void copyToFloat(double d, float[] fArr) {
            int i = 0;
            while (true) {
                double[] dArr = this.values;
                if (i < dArr.length) {
                    fArr[i] = (float) dArr[i];
                    i++;
                } else {
                    return;
                }
            }
        }

        @Override
        public final double firstValue(double d) {
            return this.values[0];
        }

        @Override
        public final void clear(double d, double[] dArr) {
            for (int i = 0; i < this.values.length; i++) {
                dArr[i] = 0.0d;
            }
        }

        ConstantCurve(double d, double[] dArr) {
            this.value = d;
            this.values = dArr;
        }

        @Override
        public final double[] getValues() {
            return new double[]{this.value};
        }
    }
}
