/*
 * doSend takes a message and a phone number but sends nothing.
 */
package ua.elvavik.switch_blocks;

public class SM
{
	static void doSend(String msg, String phone)
	{
	}
}
