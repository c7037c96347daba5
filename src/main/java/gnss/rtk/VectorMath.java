/*
 * Static helpers over double arrays. The Range methods cover the half-open span [start, end), and
 * mean and variance divide by its length, so an empty span gives NaN from 0.0 / 0. variance
 * divides by n, not n - 1, and uses the mean passed in.
 */
package gnss.rtk;

/**
 * @file
 * @brief vector math
 */
public class VectorMath {
    public static double norm(double... x) {
        double sum = 0;
        for (double y : x) sum += y * y;
        return Math.sqrt(sum);
    }

    public static double sum(double[] x) {
        return sumRange(x, 0, x.length);
    }

    public static double sumRange(double[] x, int start, int end) {
        double r = 0;
        for (int i = start; i < end; i++) {
            r += x[i];
        }
        return r;
    }

    public static double mean(double[] x) {
        return meanRange(x, 0, x.length);
    }

    public static double meanRange(double[] x, int start, int end) {
        return sumRange(x, start, end) / (end - start);
    }

    public static double variance(double[] x, double mean) {
        return varianceRange(x, mean, 0, x.length);
    }

    public static double varianceRange(double[] x, double mean, int start, int end) {
        double r = 0;
        for (int i = start; i < end; i++) {
            r += (x[i] - mean) * (x[i] - mean);
        }
        // Population variance: x = {1, 3} with mean 2 gives (1 + 1) / 2 = 1.
        return r / (end - start);
    }

    public static double stdDev(double[] x, double mean) {
        return Math.sqrt(variance(x, mean));
    }

    /**
     * Loops over a's length, so b must be at least as long.
     */
    public static double dot(double[] a, double[] b) {
        double s = 0;
        for (int i = 0; i < a.length; i++) {
            s += a[i] * b[i];
        }
        return s;
    }

    /**
     * The strict > keeps the first index on ties; an empty array returns 0.
     */
    public static int argMax(double[] arr) {
        int maxIndex = 0;
        for (int i = 1; i < arr.length; i++) {
            if (arr[i] > arr[maxIndex]) {
                maxIndex = i;
            }
        }
        return maxIndex;
    }

    /**
     * Runs over sourceVector's length; the target may be the source itself, since each element is
     * read before it is written.
     */
    public static void subtractScalar(double[] targetVector, double[] sourceVector, double scalar) {
        for (int i = 0; i < sourceVector.length; i++) {
            targetVector[i] = sourceVector[i] - scalar;
        }
    }

    public static void multiplyElementwise(double[] targetVector, double[] vector1, double[] vector2) {
        // Runs over vector1's length, so vector2 and targetVector must be at least as long.
        for (int i = 0; i < vector1.length; i++) {
            targetVector[i] = vector1[i] * vector2[i];
        }
    }
}
