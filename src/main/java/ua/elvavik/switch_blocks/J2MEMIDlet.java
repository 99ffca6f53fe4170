/*
 * These lifecycle hooks do nothing except notifyDestroyed, which ends the process with
 * System.exit(0); getAppProperty returns null for any key.
 */
package ua.elvavik.switch_blocks;

public class J2MEMIDlet
{
	protected void destroyApp(boolean unconditional) {}

	String getAppProperty(String key) { return null; }

	protected void notifyDestroyed()
	{
		System.exit(0);
	}

	void notifyPaused()
	{
	}

	void pauseApp() {}

	boolean platformRequest(String URL)
	{
		return false;
	}

	void resumeRequest() {}

	void startApp() {}
}
