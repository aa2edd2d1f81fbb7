/*
 * Prints a text body on a paired Bluetooth printer. findBT checks the adapter, asks the user to
 * turn Bluetooth on if it is off, and otherwise lists the bonded devices in a dialog. Picking a
 * device starts OpenBTAsyncTask, which connects through openBT and writes with sendData on a
 * background thread, then calls closeBT on the UI thread. The socket, the streams and stopWorker
 * are shared by the task, the reader thread and closeBT, so the device must be chosen before
 * openBT and the streams must be open before sendData.
 */
package cash168.cash168.Utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cash168.cash168.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BTPrinter {

    /**
     * The enable request is sent with this code, and findBT then returns without listing devices,
     * so after Bluetooth is turned on printing goes no further inside this class.
     */
    final public static int ENABLE_BLUETOOTH_REQUEST = 0;

    Activity activity;
    Context context;

    /**
     * Holds the name of the device picked in the dialog, which is then matched back to a bonded
     * device.
     */
    private String btDeviceName;

    BluetoothAdapter mBtAdapter;
    BluetoothDevice mBtDevice;
    BluetoothSocket mBtSocket;

    OutputStream mOutputStream;
    InputStream mInputStream;
    Thread thread;

    ProgressBar pb;

    /**
     * readBuffer holds the bytes of the current incoming line, and readBufferPosition counts them.
     */
    byte[] readBuffer;
    int readBufferPosition;

    /**
     * It is volatile because closeBT and the reader thread write it while the reader loop reads it
     * on its own thread.
     */
    volatile boolean stopWorker;

    public BTPrinter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * There are three outcomes: a toast when there is no adapter, an enable request when Bluetooth
     * is off, or the device dialog (or a toast if nothing is paired). Exceptions are printed and
     * not rethrown.
     */
    public void findBT(String responseBody) {

        try {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBtAdapter == null) {
                Toast.makeText(context, context.getString(R.string.toast_no_bt_printer), Toast.LENGTH_SHORT).show();
            } else {
                if (!mBtAdapter.isEnabled()) {
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivityForResult(enableBluetooth, ENABLE_BLUETOOTH_REQUEST);
                } else {
                    Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

                    // Names are collected in the set's iteration order, and each is only a label,
                    // because selection maps back by name, not by index.
                    if (pairedDevices.size() > 0) {
                        List<String> name_list = new ArrayList<String>();
                        for (BluetoothDevice device : pairedDevices) {
                            name_list.add(device.getName());
                        }

                        String[] deviceList = new String[name_list.size()];
                        name_list.toArray(deviceList);

                        listAvailableDevice(deviceList, pairedDevices, responseBody);
                    } else {
                        Toast.makeText(context, context.getString(R.string.toast__bt_no_pair_device), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void listAvailableDevice(final String[] deviceList, final Set<BluetoothDevice> pairedDevices, final String responseBody) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(context.getString(R.string.dialog_list_device_title));
        // The positive button only closes the dialog without choosing a device.
        builder.setPositiveButton(context.getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setItems(deviceList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list has a header view, so positions are shifted by one
                btDeviceName = deviceList[which - 1];
                // If two bonded devices share a name, the first one met in set iteration is used.
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().equals(btDeviceName)) {
                        mBtDevice = device;
                        // Every selection starts a new task that connects, prints and closes.
                        new OpenBTAsyncTask(responseBody).execute();
                        break;
                    }
                }
            }
        });
        AlertDialog alert = builder.create();

        ListView lv = alert.getListView();
        lv.setDivider(new ColorDrawable(Color.GRAY));
        lv.setDividerHeight(1);
        // The empty header moves every item position down by one, which the which - 1 in the click
        // handler relies on, so removing it requires changing that index. The footer only adds a
        // divider after the last device.
        lv.addHeaderView(new View(context), null, true);
        lv.addFooterView(new View(context), null, true);

        alert.show();
    }

    /**
     * Runs the connect and the send off the UI thread, then closes the connection on the UI thread
     * in onPostExecute, whether or not the connect worked.
     */
    private class OpenBTAsyncTask extends AsyncTask<Void, Integer, Void> {
        String mResponseBody;

        OpenBTAsyncTask(String responseBody) {
            mResponseBody = responseBody;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Called without values, it only triggers onProgressUpdate on the UI thread to
                // show the printing toast before the connection attempt.
                this.publishProgress();
                openBT();
                sendData(mResponseBody);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Toast.makeText(context, context.getString(R.string.toast__bt_data_printing), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(Void result) {
           try {
               closeBT();
           } catch (IOException e) {
               e.printStackTrace();
           }
        }
    }

    /**
     * There are two connect attempts: first through the SPP service record UUID, and after any
     * exception through createRfcommSocket on channel 1 by reflection. If both fail, only a log
     * line is written, the streams keep their earlier values, and sendData's write fails, which it
     * prints.
     */
    public void openBT() throws IOException {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); // Standard SerialPortService ID
            mBtSocket = mBtDevice.createRfcommSocketToServiceRecord(uuid);
            mBtSocket.connect();
            mOutputStream = mBtSocket.getOutputStream();
            mInputStream = mBtSocket.getInputStream();

            // The listener starts only after mInputStream is assigned, because its thread reads
            // from that stream.
            beginListenForData();

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (mBtSocket != null) mBtSocket.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            try {
                Log.e("", "trying fallback...");

                // createRfcommSocket is called by reflection with the argument 1 as the RFCOMM
                // channel.
                mBtSocket =(BluetoothSocket) mBtDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mBtDevice,1);
                mBtSocket.connect();

                mOutputStream =mBtSocket.getOutputStream();
                mInputStream = mBtSocket.getInputStream();

                beginListenForData();

                Log.e("","Connected");
            }
            catch (Exception e2) {
                Log.e("", "Couldn't establish Bluetooth connection!");
            }
        }
    }

    private void beginListenForData() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());

            // The reader state is reset on every new connection, so no bytes from an earlier
            // session are carried over.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            thread = new Thread(new Runnable() {
                public void run() {
                    // The loop ends on thread interrupt, when closeBT sets stopWorker, or after
                    // the first IOException.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            // available() is polled so that read never blocks waiting for data
                            // that may not come.
                            int bytesAvailable = mInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // 10 is the ASCII code for a newline
                                    if (b == 10) {
                                        // Only the first readBufferPosition bytes belong to the
                                        // finished line. For example, after "OK" arrives the
                                        // position is 2, so two bytes are decoded and the position
                                        // is reset to 0 for the next line.
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0,encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            stopWorker = true;
                        }
                    }
                }
            });

            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one ESC ! mode command chosen from the font-size setting, then the body followed by
     * three line feeds. For example, setting 3 writes {27, 33, 32} and then the text.
     */
    public void sendData(String responseBody) throws IOException {
        try {
            String msg = responseBody;
            msg += "\n\n\n";

            int mFontSize = getFontSize();
            Log.d("FontSize: ", "Size: " + mFontSize);

            // ESC ! n selects the print mode
            byte[] format = new byte[] { 27, 33, 0 };
            // getFontSize returns 0 for unknown settings, which matches no case and leaves the
            // initial {27, 33, 0}, the same as case 1.
            switch (mFontSize) {
                case 1:
                    format = new byte[]{27, 33, 0};
                    break;
                case 2:
                    format = new byte[]{27, 33, 8};
                    break;
                case 3:
                    format = new byte[]{27, 33, 32};
                    break;
                case 4:
                    format = new byte[]{27, 33, 16};
                    break;
            }

            mOutputStream.write(format);
            // getBytes() here uses the platform default charset.
            mOutputStream.write(msg.getBytes(), 0, msg.getBytes().length);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeBT() throws IOException {
        try {
            // stopWorker is set first so that the reader thread leaves its loop instead of polling
            // a closed stream.
            stopWorker = true;
            if (mOutputStream != null) mOutputStream.close();
            if (mInputStream != null) mInputStream.close();
            if (mBtSocket != null) mBtSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes settings 1 to 4 from Utility.getFontSizeForOthers through unchanged as a byte, and
     * turns every other value into 0.
     */
    public byte getFontSize(){

        byte fontSize = 0x00;
        switch (Utility.getFontSizeForOthers(context)){
            case 1:
                fontSize = 0x01;
                break;
            case 2:
                fontSize = 0x02;
                break;
            case 3:
                fontSize = 0x03;
                break;
            case 4:
                fontSize = 0x04;
                break;
        }

        return fontSize;
    }

}
