/*
 * An L2CAP connection with no transport: both MTUs read 0, ready is false, receive returns 0, and
 * send and close do nothing.
 */
package ua.elvavik.switch_blocks;

public class L2CAPConnection extends Connection
{
	public static final int DEFAULT_MTU = 672;
	public static final int MINIMAL_MTU = 48;

	int getReceiveMTU()
	{
		return 0;
	}

	int getTransmitMTU()
	{
		return 0;
	}

	boolean ready()
	{
		return false;
	}

	int receive(byte[] inBuf)
	{
		return 0;
	}

	void send(byte[] data) {}

	void close() {}
}
