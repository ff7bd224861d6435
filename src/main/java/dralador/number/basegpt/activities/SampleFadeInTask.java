/*
 * Fades the sample view back in showing the rotator's current sample, run after each fade-out
 * ends.
 */
package dralador.number.basegpt.activities;

class SampleFadeInTask implements Runnable {
    final SampleRotator rotator;

    SampleFadeInTask(SampleRotator rotator) {
        this.rotator = rotator;
    }

    @Override
    public void run() {
        SampleRotator r = this.rotator;
        r.samplesView.setText(r.samples[r.index]);
        this.rotator.samplesView.animate().alpha(1f).setDuration(1000);
    }
}
