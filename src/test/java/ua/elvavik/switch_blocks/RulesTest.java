package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	static int blockInt(int block, String name) throws Exception
	{
		Object b = ((Object[]) Play.field("BLOCK"))[block];
		Field f = b.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(b);
	}

	/** The group of the block on cell x,y. */
	static int groupAt(int x, int y) throws Exception
	{
		for (int j = 0; j < 80; j++)
			if (blockInt(j, "X") == x && blockInt(j, "Y") == y) return ((int[]) Play.field("blockToGroup"))[j];
		throw new AssertionError("no block at " + x + "," + y);
	}

	/** The cell of the group's first block. */
	static int[] cell(int group) throws Exception
	{
		int b = ((int[][]) Play.field("groupToBlock"))[group][0];
		return new int[] { blockInt(b, "X"), blockInt(b, "Y") };
	}

	static void keys(String s)
	{
		for (String k : s.split(" ")) Play.step(k);
	}

	@Test
	public void blocksStopAtHolesFixedBlocksAndGroupsWinWhenAllBlueJoinAndWinsOpenLevels() throws Exception
	{
		Play.toMenu(false);
		// level 3: blue pair A (2,2)-(3,2), blue B (4,4), fixed white (4,3), fixed blue (3,6), holes around
		Play.toLevel(2);
		int a = groupAt(2, 2);
		// a fixed group cannot be picked
		Field cursor = Play.declared("iCursorGroup");
		cursor.setInt(NET_Lizard.game, groupAt(4, 3));
		Play.step("DPAD_CENTER");
		assertEquals(-1, (int) (Integer) Play.field("iBlockGroupSelected"));
		cursor.setInt(NET_Lizard.game, a);
		// down one, then right: the fixed white block stops it; up and left: the holes stop it
		keys("DPAD_CENTER DPAD_DOWN DPAD_RIGHT DPAD_UP DPAD_UP DPAD_UP DPAD_LEFT DPAD_LEFT DPAD_LEFT DPAD_CENTER");
		assertArrayEquals(new int[] { 1, 1 }, cell(a));
		// down to row 5, right to (4,5), up: blue B stops it; dropped it joins B but not the fixed blue
		keys("DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_UP DPAD_CENTER");
		assertArrayEquals(new int[] { 4, 5 }, cell(a));
		Play.idle(1000);
		assertFalse(Game.bFinish);
		// held next to all blue blocks the level is not yet won; dropped it is
		keys("DPAD_CENTER DPAD_LEFT");
		Play.idle(1000);
		assertFalse(Game.bFinish);
		Play.step("DPAD_CENTER");
		Play.until("won", () -> Game.bFinish && Game.bWin, 10000);
		assertArrayEquals(new int[] { 3, 5 }, cell(a));

		// dropped a few pixels past a whole cell, the group snaps to that cell and slides there from
		// where it was drawn (checked on the result screen, where blocks no longer move by themselves)
		Play.until("result", () -> Game.bResult, 10000);
		int[] members = ((int[][]) Play.field("groupToBlock"))[a];
		int size = ((int[]) Play.field("aBlocksInGroup"))[a], w = (Integer) Play.field("CELL_W");
		Object[] blocks = (Object[]) Play.field("BLOCK");
		Field dxp = blocks[0].getClass().getDeclaredField("DXP"), moveX = blocks[0].getClass().getDeclaredField("moveX");
		dxp.setAccessible(true);
		moveX.setAccessible(true);
		for (int j = 0; j < size; j++) dxp.setInt(blocks[members[j]], w + 5);
		float drawn = blockInt(members[0], "XP") + w + 5 + moveX.getFloat(blocks[members[0]]);
		Method correct = Game.class.getDeclaredMethod("correctBlocksInGroup", int.class);
		correct.setAccessible(true);
		correct.invoke(NET_Lizard.game, a);
		assertArrayEquals(new int[] { 4, 5 }, cell(a));
		assertEquals(drawn, blockInt(members[0], "XP") + blockInt(members[0], "DXP") + moveX.getFloat(blocks[members[0]]), 0f);

		// level opening (tryOpenNewLevels, run on each win): 3 open, 1 done: nothing opens
		boolean[] open = (boolean[]) Play.field("levelOpen");
		boolean[] done = (boolean[]) Play.field("levelDone");
		assertTrue(done[2] && !open[3]);
		Method m = Game.class.getDeclaredMethod("tryOpenNewLevels");
		m.setAccessible(true);
		int n = open.length;
		// 3 open, 2 done: the next two open
		done[0] = true;
		m.invoke(NET_Lizard.game);
		assertTrue(open[3] && open[4] && !open[5]);
		// only the last level closed: it alone opens
		for (int i = 0; i < n - 1; i++) { open[i] = true; done[i] = true; }
		m.invoke(NET_Lizard.game);
		assertTrue(open[n - 1]);
	}
}
