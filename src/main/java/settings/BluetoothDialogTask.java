/*
 * Runnable that opens the listener's panel device picker with the listener's context once its
 * posted delay expires.
 */
package settings;

class BluetoothDialogTask implements Runnable {
    final BluetoothConnectListener listener;

    BluetoothDialogTask(BluetoothConnectListener bluetoothconnectlistener) {
        listener = bluetoothconnectlistener;
    }

    @Override
    public void run() {
        listener.panel.showBluetoothDevicePicker(listener.context);
    }
}
