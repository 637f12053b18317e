/*
 * Runs on a worker thread started by FlightDetails.startProgressAnimation. It computes the icon
 * position from the activity's shared fields and posts a ProgressUpdater to the UI handler about
 * every 5 ms, stopping once the UI thread reports an applied update.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites;

import android.os.SystemClock;

import androidx.constraintlayout.widget.ConstraintLayout;

class ProgressAnimator implements Runnable {

    final FlightDetails details;

    final ConstraintLayout.LayoutParams layoutParams;

    ProgressAnimator(FlightDetails details,ConstraintLayout.LayoutParams layoutParams) {
        this.details = details;
        this.layoutParams = layoutParams;
    }

    @Override
    public void run() {

        while (true) {
            // A fraction of 1.0 gives exactly 100, which still passes this check.
            if(details.progressPercent <= 100) {
                System.out.print("Timer Called inside loop");

                details.travelWidth = details.progressBar.getWidth() - details.aircraftImage.getWidth();
                details.progressPercent = details.progressFraction * 100;
                details.targetMargin = (float) (details.travelWidth * details.progressFraction);
                SystemClock.sleep(5);

                // More than one updater can be queued before the UI thread sets the flag.
                details.uiHandler.post(new ProgressUpdater(this));

                // Stop once the UI thread has applied an update
                if(details.animationFinished == 1) {
                    break;
                }
            } else {
                break;
            }
        }
    }
}
