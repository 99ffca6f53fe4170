/*
 * acceptAndOpen always returns null, so no connection is ever accepted.
 */
package ua.elvavik.switch_blocks;

public class L2CAPConnectionNotifier extends Connection
{
	L2CAPConnection acceptAndOpen()
	{
		return null;
	}

	void close() {}
}
