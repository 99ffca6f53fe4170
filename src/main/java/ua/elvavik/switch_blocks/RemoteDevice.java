/*
 * Wraps an Android BluetoothDevice; getFriendlyName returns the string "null" whatever alwaysAsk
 * is.
 */
package ua.elvavik.switch_blocks;

import android.bluetooth.BluetoothDevice;

public class RemoteDevice
{
	BluetoothDevice mDevice;

	RemoteDevice(BluetoothDevice device)
	{
		this.mDevice = device;
	};

	String getFriendlyName(boolean alwaysAsk)
	{
		return "null";
	}
}
