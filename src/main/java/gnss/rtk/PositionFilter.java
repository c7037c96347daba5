/*
 * Abstract contract for position filters, with an open, close and reset lifecycle plus
 * single-sample and batch application that return double arrays.
 */
package gnss.rtk;

public abstract class PositionFilter {

    public abstract void open();

    public abstract void close();

    public abstract void reset();

    public abstract double[] apply(double[] properties);

    public abstract double[] applyBatch(double[][] positions);

    public abstract String getName();
}
