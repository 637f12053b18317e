/*
 * Applies the animator's percent and margin on the UI thread and reassigns the layout params so
 * the icon moves, then sets the flag that stops the animator.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites;

class ProgressUpdater implements Runnable {

    final ProgressAnimator animator;

    ProgressUpdater(ProgressAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        this.animator.details.progressBar.setProgress((int) this.animator.details.progressPercent);
        this.animator.layoutParams.setMarginStart((int)this.animator.details.targetMargin);
        this.animator.details.aircraftImage.setLayoutParams(this.animator.layoutParams);
        this.animator.details.animationFinished = 1;
    }
}
