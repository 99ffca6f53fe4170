package ua.elvavik.switch_blocks;

public class Game extends FullCanvas implements Runnable {

	// MAIN
	private static int height, width;
	private static boolean bDrawCursor;
	public static boolean console;
	private byte vmIndex;

	// GAMEINIT
	private boolean levelOpen[];
	private boolean levelDone[];

	// GAME
	static int MAP_H;
	static int MAP_W;
	static int CELL_W;
	static int CELL_H;
	static int MAP_WP;
	static int MAP_HP;
	private int MAP[][];
	private int[][][] MAP_BORDER;
	private int[][] aMAP_BORDER;
	private int hudH;

	static int curLevel, maxLevel;
	private int[][] shema;
	private int[] shema_menu;
	private int[] sortBlocks;
	private int[] blockToGroup;
	private int[][] groupToBlock;
	private int[] aBlocksInGroup;
	private int iCursorGroup;
	private int aBlockGroups;
	private Block[] BLOCK;
	private int aBlock;
	static int cArrow;
	static boolean bFinish, bWin;
	private int BLOCK_GROUP_MAX_AMOUNT;
	private int BLOCKS_IN_GROUP_MAX_AMOUNT;

	private int amountConnectedBlocks;

	private int aParticles;

	private int aBonus;
	private int bonusStep;
	private boolean bResBonus;

	private int delBlocks(int iGroup) {
		int aBlocks = this.aBlocksInGroup[iGroup];
		int[] blIndex = this.groupToBlock[iGroup];
		// The particle count is reset so only this deletion's particles are live.
		aParticles = 0;
		for (int w = 0; w < aBlocks; w++) {
			Block b = BLOCK[blIndex[w]];
			b.DELETED = true;

			initParticles(b.XP, b.YP);
		}
		aBonus--;
		initBonusInfo();
		{
			// Присваеваем "найму" группу с еще не удаленным блоком если таковая
			// есть
			boolean upr = true;
			// Searching starts at the next group and wraps, so the deleted group itself is checked
			// last. At least one group must still have an undeleted first block, or this loop does
			// not end.
			while (upr) {
				iGroup++;
				if (iGroup >= this.aBlockGroups)
					iGroup = 0;
				// A group is deleted as a whole, so its first block tells whether the group is
				// still alive.
				Block b = BLOCK[this.groupToBlock[iGroup][0]];
				if (!b.DELETED) {
					upr = false;
				}
			}
		}
		return iGroup;
	}

	private void initGameBlocksSprites(int[][] LEVEL) {
		for (int i = 0; i < this.aBlock; i++) {
			Block b = BLOCK[i];

			int iX, iY;
			iX = b.X;
			iY = b.Y;
			// left

			if (isBlockNeighbor(b, iX - 1, iY, LEVEL)) {
				// top
				if (isBlockNeighbor(b, iX, iY - 1, LEVEL)) {
					// right
					if (isBlockNeighbor(b, iX + 1, iY, LEVEL)) {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							// The sprite depends on which of the four sides touch a block of the
							// same type and index.
							b.SPRITE = 11;
						} else {
							b.SPRITE = 13;
						}
					} else {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 15;
						} else {
							b.SPRITE = 10;
						}
					}
				} else {
					// right
					if (isBlockNeighbor(b, iX + 1, iY, LEVEL)) {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 12;
						} else {
							b.SPRITE = 5;
						}
					} else {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 8;
						} else {
							b.SPRITE = 6;
						}
					}
				}
			} else {
				// top
				if (isBlockNeighbor(b, iX, iY - 1, LEVEL)) {
					// right
					if (isBlockNeighbor(b, iX + 1, iY, LEVEL)) {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 14;
						} else {
							b.SPRITE = 9;
						}
					} else {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 2;
						} else {
							b.SPRITE = 3;
						}
					}
				} else {
					// right
					if (isBlockNeighbor(b, iX + 1, iY, LEVEL)) {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 7;
						} else {
							b.SPRITE = 4;
						}
					} else {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 1;
						} else {
							b.SPRITE = 0;
						}
					}
				}
			}
		}

	}

	// ================================================ ИНИЦИАЛИЗАЦИЯ ИГРОВОЙ
	// ЛОГИКИ
	// ================================================
	private void initGameBlocksGroups() {
		this.aBlockGroups = 0;
		groupToBlock = new int[BLOCK_GROUP_MAX_AMOUNT][BLOCKS_IN_GROUP_MAX_AMOUNT];
		aBlocksInGroup = new int[BLOCK_GROUP_MAX_AMOUNT];
		int[] NAME_BLOCKS = new int[BLOCK_GROUP_MAX_AMOUNT];
		int aNameBlocks = 0;
		int iBlc = 0;
		for (iBlc = 0; iBlc < this.aBlock; iBlc++) {
			Block b = this.BLOCK[iBlc];
			// Type and index are packed as in the level cells, e.g. TYPE 2, INDEX 3 gives 35.
			// Names are distinct only while INDEX stays within 0..15.
			int iName = (b.TYPE << 4) + b.INDEX;

			boolean bAdd = true;
			for (int i = aNameBlocks - 1; i >= 0; i--) {
				if (NAME_BLOCKS[i] == iName) {
					bAdd = false;
					break;
				}
			}
			if (bAdd) {
				// Groups are numbered in order of first appearance. More distinct names than
				// BLOCK_GROUP_MAX_AMOUNT, or more blocks in a group than
				// BLOCKS_IN_GROUP_MAX_AMOUNT, overflow these arrays.
				NAME_BLOCKS[aNameBlocks++] = iName;
			}
		}

		this.aBlockGroups = aNameBlocks;
		blockToGroup = new int[aBlock];
		// заполняем группы
		for (int i = 0; i < aNameBlocks; i++) {
			for (int iBlc2 = 0; iBlc2 < this.aBlock; iBlc2++) {
				Block b = BLOCK[iBlc2];
				int iName = (b.TYPE << 4) + b.INDEX;
				if (NAME_BLOCKS[i] == iName) {
					this.groupToBlock[i][this.aBlocksInGroup[i]] = iBlc2;
					blockToGroup[iBlc2] = i;
					this.aBlocksInGroup[i]++;
				}
			}
		}

	}

	private boolean isBlockNeighbor(Block b, int iX, int iY, int[][] LEVEL) {
		if (iY < 0 || iX < 0 || iY >= LEVEL.length || iX >= LEVEL[iY].length)
			return false;
		// A level cell holds the type in the high bits and the index in the low four bits, e.g.
		// 0x23 is type 2, index 3. Type 0 is an empty cell.
		int iType = (LEVEL[iY][iX] >> 4);
		if (iType == 0)
			return false;
		int iName = (LEVEL[iY][iX] & 15);
		if (b.TYPE == iType && b.INDEX == iName)
			return true;
		return false;
	}

	private int curShema, prevShema;

	private void setShema() {
		curShema = Uni.random(0, shema.length - 1);
		if (curShema == prevShema) {
			// Stepping forward with wrap avoids repeating the previous scheme. With a single
			// scheme, scheme 0 is chosen every time.
			curShema++;
			if (curShema >= shema.length) {
				curShema = 0;
			}
		}
		prevShema = curShema;
	}

	private int curBlockBlueColorImg;

	private boolean loadBlockImages(boolean b_mainMenu) {
		blockImg = new Image[7];
		String file = null;
		int[] arr = (b_mainMenu ? shema_menu : shema[curShema]);

		curBlockBlueColorImg = (arr[1]);

		boolean b_all_loaded = true;
		for (int i = 0; i < 7; i++) {
			file = "u";
			boolean b_blue = false;
			if (i == 0 || i == 2 || i == 4) {
				b_blue = true;
			}
			switch (i) {
			case 0:
			case 1:
				file += "1";
				break;
			case 2:
			case 3:
				file += "2";
				break;
			case 4:
			case 5:
				file += "3";
				break;
			case 6:
				file += "4";
				break;
			}

			if (i != 6) {
				int shemaRow = (b_blue ? curBlockBlueColorImg : 0);
				// Blue images (0, 2, 4) take the scheme's suffix and drop it when it is 0. The
				// others always get "_0", and image 6 has none. A suffix of 3 gives u1_3, u1_0,
				// u2_3, u2_0, u3_3, u3_0, u4.
				if (shemaRow > 0 || !b_blue) {
					file += "_" + shemaRow;
				}
			}
			try {
				blockImg[i] = Uni.createImage(file);
			} catch (Exception | OutOfMemoryError e) {
			}
			if (blockImg[i] == null)
				b_all_loaded = false;
		}

		return b_all_loaded;

	}

	// ================================================ ОТРИСОВКА ИГРОВОЙ
	// ЛОГИКИ
	// ================================================
	private int getMapX() {
		// Centres the map horizontally, e.g. width 240 and MAP_WP 200 give 20.
		return (width - MAP_WP) >> 1;
	}

	private int getMapY() {
		// Centres the map in the area below the HUD, e.g. height 320, hudH 40 and MAP_HP 200 give
		// 40 + 40 = 80.
		return hudH + ((height - hudH - MAP_HP) >> 1);
	}

	private void initSortBlocks() {
		for (int i = 0; i < aBlock; i++) {
			sortBlocks[i] = i;
		}
	}

	// bubble sort of the draw order by screen y
	private void sortBlocks() {
		{
			boolean upr = true;
			while (upr) {
				upr = false;
				for (int i = 0; i < aBlock - 1; i++) {
					Block b1 = BLOCK[sortBlocks[i]];
					// Blocks lower on screen sort later and are drawn over higher ones. moveX and
					// moveY are not part of the key, and deleted blocks stay in the order.
					int y1 = b1.YP + b1.DYP;
					Block b2 = BLOCK[sortBlocks[i + 1]];
					int y2 = b2.YP + b2.DYP;
					// The strict comparison keeps blocks with equal y in their previous order.
					if (y1 > y2) {
						int x1 = sortBlocks[i];
						int x2 = sortBlocks[i + 1];
						sortBlocks[i] = x2;
						sortBlocks[i + 1] = x1;
						upr = true;
					}
				}
			}
		}
	}

	// iter: 0 - shadows, 1 - lower layer, 2 - upper layer with cursor and highlights
	private void drawBlocks(Graphics g, int iter) {
		g.setClip(0, 0, width, height);
		int X = getMapX();
		int Y = getMapY();
		if (iter == 2) {
			// DRAWED is cleared first so a highlight is drawn only once its partner is already
			// drawn. Each touching pair is then drawn once, over both blocks.
			for (int j = 0; j < aBlock; j++) {
				BLOCK[sortBlocks[j]].DRAWED = false;
			}
		}
		for (int j = 0; j < aBlock; j++) {
			int i = sortBlocks[j];
			Block b = BLOCK[i];
			if (b.DELETED)
				continue;
			int iX = b.XP + X + b.DXP + (int) b.moveX;
			int iY = b.YP + Y + b.DYP + (int) b.moveY;
			int h = (int) b.H;
			int hFly = (int) b.H_FLY;
			int hShadow = h - hFly;
			int iImg, iImg2;
			if (b.GOAL) {
				iImg = 4;
				iImg2 = b.FIXED ? 2 : 0;
			} else {
				iImg = 5;
				iImg2 = b.FIXED ? 3 : 1;
			}
			switch (iter) {
			case 0:
				// The shadow sits below the block by hShadow plus one and a half times the fly
				// height, e.g. h 10 and hFly 4 give iY + 6 + 6.
				drawUnitSprite(g, 6, b.SPRITE, iX, iY + hShadow + ((hFly >> 1) + hFly));
				break;
			case 1:
				drawUnitSprite(g, iImg, b.SPRITE, iX, iY - hFly);
				break;
			case 2: {
				drawUnitSprite(g, iImg2, b.SPRITE, iX, iY - h - hFly);
				int vBlink = 8;
				// on the console version (vmIndex 26) the cursor blinks
				if (!bFinish && iCursorGroup == blockToGroup[i] && (bDrawCursor || isMenuBonus())
						&& (!console || vmIndex != 26 || (cArrow & vBlink) <= 4)) {
					int curX = iX + b.CURSOR_X;
					int curY = b.CURSOR_Y + iY - h - hFly;
					int curW = CELL_W + b.CURSOR_W;
					int curH = CELL_H + b.CURSOR_H;
					fillRect(g, curX, curY, curW, curH, b.GOAL ? 0xFFFFFF : 0xFFFF00, 128);
				}
				b.DRAWED = true;
				for (int k = 0; k < b.aZasvIndex; k++) {
					if (BLOCK[b.zasvIndex[k]].DRAWED) {
						int iZ = getZasvetka(i, b.zasvIndex[k]);
						if (iZ >= 0) {
							drawZasvetka2(g, iZ, X, Y);
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	private void generateMap(int[][] LEVEL) {
		if (LEVEL == null) {
			return;
		}

		// MAP takes its size from LEVEL, but the loops use MAP_H and MAP_W, so these must match
		// LEVEL.
		this.MAP = new int[LEVEL.length][LEVEL[0].length];
		for (int iY = 0; iY < Game.MAP_H; iY++) {

			for (int iX = 0; iX < Game.MAP_W; iX++) {

				// -1 marks an empty cell. Filled cells get a floor piece chosen from their filled
				// neighbours.
				if (LEVEL[iY][iX] == 0)
					MAP[iY][iX] = -1;
				else {

					// left
					if (isMapNeighbor((iX - 1), iY, LEVEL)) {
						// top
						if (isMapNeighbor((iX), iY - 1, LEVEL)) {
							// right
							if (isMapNeighbor((iX + 1), iY, LEVEL)) {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									MAP[iY][iX] = 8;
								else
									MAP[iY][iX] = 8;
							} else {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									MAP[iY][iX] = 8;
								else
									MAP[iY][iX] = 4;
							}
						} else {
							// right
							if (isMapNeighbor((iX + 1), iY, LEVEL)) {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL)) {
									// left-top
									if (isMapNeighbor((iX - 1), iY - 1, LEVEL))
										// right-top
										MAP[iY][iX] = (isMapNeighbor((iX + 1),
												iY - 1, LEVEL)) ? 7 : 5;
									else
										MAP[iY][iX] = (isMapNeighbor((iX + 1),
												iY - 1, LEVEL)) ? 6 : 1;
								} else {
									// left-top
									if (isMapNeighbor((iX - 1), iY - 1, LEVEL))
										// right-top
										MAP[iY][iX] = (isMapNeighbor((iX + 1),
												iY - 1, LEVEL)) ? 7 : 5;
									else
										MAP[iY][iX] = (isMapNeighbor((iX + 1),
												iY - 1, LEVEL)) ? 6 : 1;
								}
							} else {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									// left-top
									MAP[iY][iX] = (isMapNeighbor((iX - 1),
											iY - 1, LEVEL)) ? 39 : 2;
								else
									// left-top
									MAP[iY][iX] = (isMapNeighbor((iX - 1),
											iY - 1, LEVEL)) ? 41 : 10;
							}
						}
					} else {
						// top
						if (isMapNeighbor((iX), iY - 1, LEVEL)) {
							// right
							if (isMapNeighbor((iX + 1), iY, LEVEL)) {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									MAP[iY][iX] = 8;
								else
									MAP[iY][iX] = 3;
							} else {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									MAP[iY][iX] = 8;
								else
									MAP[iY][iX] = 12;
							}
						} else {
							// right
							if (isMapNeighbor((iX + 1), iY, LEVEL)) {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL)) {
									// right-top
									MAP[iY][iX] = (isMapNeighbor((iX + 1),
											iY - 1, LEVEL)) ? 38 : 0;
								} else {
									// right-top
									MAP[iY][iX] = (isMapNeighbor((iX + 1),
											iY - 1, LEVEL)) ? 40 : 9;
								}
							} else {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									MAP[iY][iX] = 11;
								else
									MAP[iY][iX] = 8;
							}
						}
					}
				}

			}
		}

	}

	// border pieces for the empty cells around the map (map gets a one-cell frame)
	private void generateMapBorder(int[][] LEVEL) {
		if (LEVEL == null) {
			return;
		}

		// The border grid is one cell larger on every side, so border cell (iXX, iYY) looks at
		// level cell (iXX-1, iYY-1). At most 4 of the 10 slots are ever written.
		this.MAP_BORDER = new int[LEVEL.length + 2][LEVEL[0].length + 2][10];
		this.aMAP_BORDER = new int[LEVEL.length + 2][LEVEL[0].length + 2];
		for (int iYY = 0; iYY < Game.MAP_H + 2; iYY++) {
			for (int iXX = 0; iXX < Game.MAP_W + 2; iXX++) {
				int iX = iXX - 1;
				int iY = iYY - 1;
				if (iX < 0 || iY < 0 || iX >= Game.MAP_W || iY >= Game.MAP_H
						|| LEVEL[iY][iX] == 0) {
					int c = 0;
					int[] m = MAP_BORDER[iYY][iXX];
					// left
					if (isMapNeighbor((iX - 1), iY, LEVEL)) {
						// top
						if (isMapNeighbor((iX), iY - 1, LEVEL)) {
							// right
							if (isMapNeighbor((iX + 1), iY, LEVEL)) {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL)) {
									m[c++] = 17;
								} else {
									m[c++] = 13;
									m[c++] = 14;
									m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 35 : 23;
									m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 37 : 22;
								}
							} else if (isMapNeighbor((iX), iY + 1, LEVEL)) {
								m[c++] = 13;
								m[c++] = 15;
								m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 31 : 27;
								m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 33 : 29;
							} else {
								m[c++] = 13;
								m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 35 : 23;
								m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 31 : 27;
							}
						} else if (isMapNeighbor((iX + 1), iY, LEVEL)) {
							if (isMapNeighbor((iX), iY + 1, LEVEL)) {
								m[c++] = 15;
								m[c++] = 16;
								m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 34 : 25;
								m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 36 : 24;
							} else {
								m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 34 : 25;
								m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 35 : 23;
								m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 36 : 24;
								m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 37 : 22;
							}
						} else if (isMapNeighbor((iX), iY + 1, LEVEL)) {
							m[c++] = 15;
							m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 34 : 25;
							m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 33 : 29;
						} else {
							m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 34 : 25;
							m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 35 : 23;
						}
					} else if (isMapNeighbor((iX), iY - 1, LEVEL)) {
						if (isMapNeighbor((iX + 1), iY, LEVEL)) {
							if (isMapNeighbor((iX), iY + 1, LEVEL)) {
								m[c++] = 14;
								m[c++] = 16;
								m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 30 : 26;
								m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 32 : 28;
							} else {
								m[c++] = 14;
								m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 30 : 26;
								m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 37 : 22;
							}
						} else if (isMapNeighbor((iX), iY + 1, LEVEL)) {
							m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 30 : 26;
							m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 31 : 27;
							m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 32 : 28;
							m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 33 : 29;
						} else {
							m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 30 : 26;
							m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 31 : 27;
						}
					} else if (isMapNeighbor((iX + 1), iY, LEVEL)) {
						if (isMapNeighbor((iX), iY + 1, LEVEL)) {
							m[c++] = 16;
							m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 32 : 28;
							m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 36 : 24;
						} else {
							m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 36 : 24;
							m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 37 : 22;
						}
					} else if (isMapNeighbor((iX), iY + 1, LEVEL)) {
						m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 32 : 28;
						m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 33 : 29;
					}
					// Only empty or outside cells get pieces. Cells over filled ground keep a
					// count of 0.
					aMAP_BORDER[iYY][iXX] = c;
				}
			}
		}
	}

	private boolean isMapNeighbor(int iX, int iY, int[][] LEVEL) {
		return iY >= 0 && iX >= 0 && iY < LEVEL.length && iX < LEVEL[iY].length
				&& LEVEL[iY][iX] > 0;
	}

	private final void gameOver(boolean b_win) {

		// Only the first call per level takes effect, so the bonus and level unlocks are not
		// applied twice.
		if (bFinish)
			return;
		bFinish = true;
		bWin = b_win;
		bResBonus = false;

		if (bWin) {
			this.amountConnectedBlocks += getAmountBlueGroup();

			if (!this.levelDone[Game.curLevel]) {
				this.levelDone[Game.curLevel] = true;

				int dn = getDoneLevelAmount();
				// levelDone is set before counting, so dn includes this level. With bonusStep 5,
				// the 5th completed level shows message 2 and the 10th shows message 3. bonusStep
				// must not be zero.
				if (dn % bonusStep == 0) {
					addBonus();
					RUN_MESSAGE((dn == bonusStep) ? 2 : 3);

				}
			}
			tryOpenNewLevels();
		}

	}

	private void addBonus() {
		aBonus++;
		bResBonus = true;
	}

	private int getAmountBlueGroup() {
		int c = 0;
		for (int i = 0; i < this.aBlockGroups; i++) {
			Block b1 = BLOCK[this.groupToBlock[i][0]];
			// Counts goal groups, judged by each group's first block.
			if (b1.GOAL) {
				c++;
			}
		}
		return c;
	}

	private final void tryOpenNewLevels() {
		int aOpen = getOpenLevelAmount();
		int aDone = getDoneLevelAmount();

		// Nothing new opens while more than one open level is still not done. Otherwise the first
		// closed level and the one after it open, e.g. open 3, done 2 opens two more.
		if (aOpen - aDone > 1)
			return;
		for (int i = 0; i < maxLevel; i++) {
			if (!this.levelOpen[i]) {
				this.levelOpen[i] = true;
				if (i + 1 < maxLevel)
					this.levelOpen[i + 1] = true;
				break;
			}
		}

	}

	private Image blockImg[];

}
