/*
 * A service record that holds no data: lookups return null, false or the string "null", and
 * setters have no effect.
 */
package ua.elvavik.switch_blocks;

public class ServiceRecord
{
	static int AUTHENTICATE_ENCRYPT = 0;
	static int AUTHENTICATE_NOENCRYPT = 1;
	static int NOAUTHENTICATE_NOENCRYPT = 2;

	int[] getAttributeIDs()
	{
		// A new three-element array is built on every call, so callers may change it.
		return new int[] { 0, 1, 2 };
	}

	DataElement getAttributeValue(int attrID)
	{
		return null;
	}

	String getConnectionURL(int requiredSecurity, boolean mustBeMaster)
	{
		return "null";
	}

	RemoteDevice getHostDevice()
	{
		return null;
	}

	boolean populateRecord(int[] attrIDs)
	{
		return false;
	}

	boolean setAttributeValue(int attrID, DataElement attrValue)
	{
		return false;
	}

	void setDeviceServiceClasses(int classes)	{}
}
