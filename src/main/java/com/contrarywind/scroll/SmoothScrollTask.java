/*
 * Animates a wheel view toward a target offset as a repeating timer task: each run moves the
 * view's total scroll by a tenth of the remaining distance and posts message 1000 to the view's
 * handler. It stops through cancelFuture plus message 3000 once the distance is used up or, when
 * the wheel does not loop, an edge is reached.
 */
package com.contrarywind.scroll;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class SmoothScrollTask extends TimerTask {

    private final WheelView wheelView;
    private int remainingDistance;
    private int initialDistance;
    private int step;

    public SmoothScrollTask(WheelView wheelView, int velocityY) {
        this.wheelView = wheelView;
        this.initialDistance = velocityY;
        // Integer.MAX_VALUE means the task has not started yet, and the first run replaces it with
        // the initial distance.
        this.remainingDistance = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = initialDistance;
        }
        int currentDist = remainingDistance;
        // Move by a tenth of the remaining distance, at least one pixel
        step = (int) (currentDist * 0.1f);

        // Truncation gives 0 once the distance is below 10 in size (25 gives 2, but 7 gives 0), so
        // the step falls back to one pixel in the distance's direction.
        if (step == 0) {
            step = currentDist < 0 ? -1 : 1;
        }

        if (Math.abs(currentDist) <= 1) {
            wheelView.cancelFuture();
            wheelView.getHandler()
                    .sendEmptyMessage(3000);
        } else {
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);
            if (!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                float topLimit = -wheelView.getInitPosition() * itemHeight;
                float bottomLimit =
                        (wheelView.getItemsCount() - 1 - wheelView.getInitPosition())
                                * itemHeight;
                // With initPosition 2, itemHeight 40 and 5 items the range is -80 to 80; reaching
                // either limit undoes the step and ends the scroll.
                if (wheelView.getTotalScrollY() <= topLimit
                        || wheelView.getTotalScrollY() >= bottomLimit) {
                    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                    wheelView.cancelFuture();
                    wheelView.getHandler()
                            .sendEmptyMessage(3000);
                    return;
                }
            }
            wheelView.getHandler()
                    .sendEmptyMessage(1000);
            remainingDistance -= step;
        }
    }
}
