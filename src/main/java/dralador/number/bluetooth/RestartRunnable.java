/*
 * Runs the deferred stopCarMode call for ParkingLocationCallback, using that callback's receiver
 * and context.
 */
package dralador.number.bluetooth;

class RestartRunnable implements Runnable {
    final ParkingLocationCallback owner;

    RestartRunnable(ParkingLocationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.receiver.stopCarMode(owner.context);
    }
}
