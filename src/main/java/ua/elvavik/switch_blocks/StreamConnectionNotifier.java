/*
 * acceptAndOpen always returns null, so no stream connection is ever accepted.
 */
package ua.elvavik.switch_blocks;

public class StreamConnectionNotifier extends Connection
{
	StreamConnection acceptAndOpen()
	{
		return null;
	}

	void close() {}
}
