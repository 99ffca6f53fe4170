/*
 * Caches one Player per resource name in a static map, so repeat requests for a name return the
 * same object whatever type is passed.
 */
package ua.elvavik.switch_blocks;

import java.util.HashMap;

public class Manager
{
	static HashMap<String, Player> players = new HashMap<String, Player>();

	static String[] content_types = {"audio/x-wav", "audio/mpeg", "audio/midi"};
	
	static Player createPlayer(String name, String type)
	{
		Player p = players.get(name);
		if(p == null)
		{
			p = new Player(name);
			players.put(name, p);
		}
		return p;
	}
	static String[] getSupportedContentTypes(String protocol)
	{
		return content_types;
	}
}
