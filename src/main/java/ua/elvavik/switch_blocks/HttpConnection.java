/*
 * Adapts an HttpURLConnection to Connection: openInputStream returns its response stream, and
 * close calls disconnect.
 */
package ua.elvavik.switch_blocks;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpConnection extends Connection
{
	HttpURLConnection hurl_con;
	
	HttpConnection(HttpURLConnection con)
	{
		hurl_con = con;
	}
	
	InputStream openInputStream() throws IOException
	{
		return hurl_con.getInputStream();
	}
	
	void close()
	{
		hurl_con.disconnect();
	}
}
