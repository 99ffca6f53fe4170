/*
 * A stream connection with no transport: both stream getters return null, and close does nothing.
 */
package ua.elvavik.switch_blocks;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamConnection extends Connection
{
	OutputStream openOutputStream()
	{
		return null;
	}

	InputStream openInputStream()
	{
		return null;
	}

	void close() {}
}
