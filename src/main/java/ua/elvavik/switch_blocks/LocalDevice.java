/*
 * Reports fixed Bluetooth values; getLocalDevice returns null, so only the package-visible
 * constructor yields an instance.
 */
package ua.elvavik.switch_blocks;

public class LocalDevice
{
	LocalDevice() {}

	String getBluetoothAddress()
	{
		return "null";
	}

	DeviceClass getDeviceClass()
	{
		return null;
	}

	int getDiscoverable()
	{
		return 0;
	}

	DiscoveryAgent getDiscoveryAgent()
	{
		return null;
	}

	String getFriendlyName()
	{
		return "getFriendlyName";
	}

	static LocalDevice getLocalDevice()
	{
		return null;
	}

	static String getProperty(String property)
	{
		// Only two keys have values, "1" and "128". Any other key gives the four-letter string
		// "null" rather than a null reference, and a null key throws NullPointerException.
		return property.equals("bluetooth.connected.devices.max") ? "1"
				: property.equals("bluetooth.l2cap.receiveMTU.max") ? "128" : "null";
	}

	ServiceRecord getRecord(Connection notifier)
	{
		return null;
	}

	boolean setDiscoverable(int mode)
	{
		return false;
	}

	void updateRecord(ServiceRecord srvRecord) {}
}
