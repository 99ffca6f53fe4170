package ua.elvavik.switch_blocks;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Connector
{
	/**
	 * Opens an HTTP connection for reading; mode is not used. With timeouts, connecting and reading
	 * each give up after 10 seconds.
	 */
	static HttpConnection open(String url, int mode, boolean timeouts) throws IOException
	{
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		if (timeouts)
		{
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
		}
		return new HttpConnection(con);
	}
}
