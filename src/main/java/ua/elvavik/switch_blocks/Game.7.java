package ua.elvavik.switch_blocks;

public class Game extends FullCanvas implements Runnable {
  static int MAP_W;
  static int MAP_H;
  static int MAP_WP;
  static int MAP_HP;
  static int CELL_W;
  static int CELL_H;
  static int BLOCK_HMIN;
  static int BLOCK_HMAX;
  static int BLOCK_H2;
  static int BLOCK_FLY_H;
  private static int width;
  private static int height;
  static boolean vibra_s;
  static int key = 0;
  static boolean pnt_released = false;
  private int[][] MAP;
  private Block[] BLOCK;
  private int aBlock;
  static int x_pnt;
  static int y_pnt;
  static int x_pnt_prs;
  static int y_pnt_prs;
  private int blockSelectedPX;
  private int blockSelectedPY;
  private int pointGamePrevX;
  private int pointGamePrevY;
  private int[][] zasvetka;
  private int aParamZasvetka;
  private int aZasvetka;
  private int aZasvetkaFlash;
  private boolean b_can_sound_zasvetka;
  private int VX;
  private int VY;
  private int BPB_X;
  private int BPB_Y;
  private int BPB_W;
  private int BPB_H;
  private float normalx;
  private float normaly;

  private void addZasvetka(int i_group) {
    final int[] arr_blocks = groupToBlock[i_group];
    final int a_blocks = aBlocksInGroup[i_group];
    // The flag lets only the first glow created in this call play sound 1.
    b_can_sound_zasvetka = true;
    for (int i = 0; i < a_blocks; i++) {
      final int index = arr_blocks[i];
      final Block bl = BLOCK[index];
      // Only settled goal blocks pair up. Type 0 is a vertical pair and type 1 a horizontal one,
      // and the upper or left block is always passed first.
      if (bl.DXP == 0 && bl.DYP == 0 && bl.GOAL) {
        for (int j = 0; j < aBlock; j++) {
          final Block bl2 = BLOCK[j];
          if (bl2.DXP == 0 && bl2.DYP == 0 && bl2.GOAL && bl.INDEX != bl2.INDEX) {
            if (bl.X == bl2.X) {
              if (bl.Y == bl2.Y + 1) {
                createZasvetka(j, index, 0);
              }

              if (bl.Y == bl2.Y - 1) {
                createZasvetka(index, j, 0);
              }
            }

            if (bl.Y == bl2.Y) {
              if (bl.X == bl2.X + 1) {
                createZasvetka(j, index, 1);
              }

              if (bl.X == bl2.X - 1) {
                createZasvetka(index, j, 1);
              }
            }
          }
        }
      }
    }

    b_can_sound_zasvetka = false;
  }

  private void createZasvetka(int index, int index2, int type) {
    final Block b1 = BLOCK[index];
    final Block b2 = BLOCK[index2];
    vibra_s = true;
    final int[] z = zasvetka[aZasvetka];
    z[0] = b1.XP;
    z[1] = b1.YP;
    z[3] = BLOCK_H2;
    z[2] = type;
    z[4] = index;
    z[5] = index2;
    z[7] = aZasvetkaFlash;
    b1.ZASVETKA = true;
    b2.ZASVETKA = true;
    // Each block lists its glow partners, and deleteZasvetka relies on these lists mirroring each
    // other.
    b1.zasvIndex[b1.aZasvIndex++] = index2;
    b2.zasvIndex[b2.aZasvIndex++] = index;
    // Both partners' whole groups are set to BLOCK_H2.
    if (BLOCK[index].H_MOVE != BLOCK_H2) {
      setBlockNewHeight(blockToGroup[index], BLOCK_H2);
    }

    if (BLOCK[index2].H_MOVE != BLOCK_H2) {
      setBlockNewHeight(blockToGroup[index2], BLOCK_H2);
    }

    ++aZasvetka;
    if (b_can_sound_zasvetka) {
      b_can_sound_zasvetka = false;
      startGameSound(1);
    }
  }

  private int getZasvetka(int index, int index2) {
    for (int i = 0; i < aZasvetka; i++) {
      final int[] z = zasvetka[i];
      // Pairs match in either order. Returns -1 when there is none.
      if (z[4] == index && z[5] == index2 || z[4] == index2 && z[5] == index) {
        return i;
      }
    }

    return -1;
  }

  private void removeZasvetka(int i_group) {
    final int[] arr_blocks = groupToBlock[i_group];
    final int a_blocks = aBlocksInGroup[i_group];
    for (int i = 0; i < a_blocks; i++) {
      final int index = arr_blocks[i];
      deleteZasvetka(index);
    }

  }

  private void deleteZasvetka(int index) {
    final Block b = BLOCK[index];
    int i;
    for (i = 0; i < b.aZasvIndex; ++i) {
      final int j = b.zasvIndex[i];
      final Block bb = BLOCK[j];
      for (int k = 0; k < bb.aZasvIndex; ++k) {
        if (bb.zasvIndex[k] == index) {
          // Removes index from the partner's list by shifting the rest down.
          for (int m = k; m < bb.aZasvIndex - 1; ++m) {
            bb.zasvIndex[m] = bb.zasvIndex[m + 1];
          }

          --bb.aZasvIndex;
          break;
        }
      }
    }

    b.aZasvIndex = 0;

    for (i = 0; i < aZasvetka; ++i) {
      final int[] z = zasvetka[i];
      if (z[4] == index || z[5] == index) {
        BLOCK[z[4]].ZASVETKA = false;
        BLOCK[z[5]].ZASVETKA = false;

        // Later entries shift down one slot, and i is stepped back so the entry moved into slot i
        // is also checked.
        for (int j = i + 1; j < aZasvetka; ++j) {
          System.arraycopy(zasvetka[j], 0, zasvetka[j - 1], 0, aParamZasvetka);
        }

        --aZasvetka;
        --i;
      }
    }
  }

  private void mathPointGame() {
    // On release the dragged group is snapped to whole cells and deselected before a new press is
    // looked for.
    if (pnt_released) {
      correctBlocksInGroup(iBlockGroupSelected);
      iBlockGroupSelected = -1;
    }

    mathPointGameSelectBlock(false);
    if (test_pnt(0, 0, width, height) && iBlockGroupSelected >= 0 && (x_pnt != pointGamePrevX || y_pnt != pointGamePrevY)) {
      final boolean b_stuck = isBlockStuck();
      // The block is stuck when its grab point no longer sits under the previous pointer position.
      // The velocity then aims from the grab point to the pointer and keeps only the larger axis,
      // or both axes when they are equal.
      if (b_stuck) {
        final int[] arr = getBlockStuckCoord();
        VX = x_pnt - arr[0];
        VY = y_pnt - arr[1];
        int avx = Uni.abs(VX);
        int avy = Uni.abs(VY);
        if (avx > avy << 0) {
          VY = 0;
        }

        if (avy > avx << 0) {
          VX = 0;
        }
      } else {
        VX = x_pnt - pointGamePrevX;
        VY = y_pnt - pointGamePrevY;
      }

      mathBlocksCollisions(iBlockGroupSelected);
      pointGamePrevX = x_pnt;
      pointGamePrevY = y_pnt;
    }

  }

  // ///////////////////////////drag and drop/////////////////////
  private boolean isBlockStuck() {
    boolean z = false;
    if (iBlockSelected >= 0) {
      final Block b = BLOCK[iBlockSelected];
      final int X = getMapX();
      final int Y = getMapY();
      final int bx = b.XP + X + b.DXP;
      final int by = b.YP + Y + b.DYP;
      if (blockSelectedPX + bx != pointGamePrevX || blockSelectedPY + by != pointGamePrevY) {
        z = true;
      }
    }

    return z;
  }

  private int[] getBlockStuckCoord() {
    // Returns null when nothing is selected.
    if (iBlockSelected < 0) {
      return null;
    } else {
      final Block b = BLOCK[iBlockSelected];
      final int X = getMapX();
      final int Y = getMapY();
      final int bx = b.XP + X + b.DXP;
      final int by = b.YP + Y + b.DYP;
      return new int[]{bx + blockSelectedPX, by + blockSelectedPY};
    }
  }

  private void mathPointGameSelectBlock(boolean bonus) {
    int i_group = -1;
    final int X = getMapX();
    final int Y = getMapY();
    if (test_pnt_prs(X, Y, MAP_WP, MAP_HP)) {
      for (int i = 0; i < aBlock; i++) {
        final int j = sortBlocks[i];
        final Block bl = BLOCK[j];
        if (!bl.FIXED && !bl.DELETED) {
          final int x = bl.XP + X + bl.DXP;
          final int y = bl.YP + Y + bl.DYP;
          final int h = (int) bl.H;
          // This only applies while nothing is selected. The hit box reaches h pixels above the
          // cell to cover the raised block, and the last hit in sortBlocks order wins.
          if (iBlockGroupSelected < 0 && test_pnt_prs(x, y - h, CELL_W, CELL_H + h)) {
            i_group = blockToGroup[j];
            iBlockSelected = j;
            // Pointer offset within the block, used to tell when the block falls behind the
            // pointer.
            blockSelectedPX = x_pnt_prs - x;
            blockSelectedPY = y_pnt_prs - y;
          }
        }
      }

      if (i_group >= 0) {
        if (bonus) {
          key = 53;
          iCursorGroup = i_group;
        }

        iBlockGroupSelected = i_group;
        // Selecting a group records a step, lowers the group to half a cell and drops its glows
        // before it moves.
        addStep();
        setBlockNewHeight(iBlockGroupSelected, CELL_H >> 1);
        removeZasvetka(iBlockGroupSelected);
        pointGamePrevX = x_pnt;
        pointGamePrevY = y_pnt;
      }
    }

  }

  // вычисление колизий

  private void setBroadPhaseBox(int bx, int by, int bw, int bh) {
    // The box covers the block at both ends of the move, e.g. bx 10, bw 20 and VX -5 give BPB_X 5
    // and BPB_W 25.
    BPB_X = VX <= 0 ? bx + VX : bx;
    BPB_Y = VY <= 0 ? by + VY : by;
    BPB_W = VX > 0 ? VX + bw : bw - VX;
    BPB_H = VY > 0 ? VY + bh : bh - VY;
  }

  private void mathBlocksCollisions(int i_group) {
    final int[] arr_blocks = groupToBlock[i_group];
    final int i = aBlocksInGroup[i_group];
    int dxp = BLOCK[arr_blocks[0]].DXP;
    int dyp = BLOCK[arr_blocks[0]].DYP;
    final int vx = VX;
    final int vy = VY;
    if (mathBlocksCollisionsNative(i_group, dxp, dyp, false)) {
      VX = vx;
      VY = vy;
      int dxp_full = dxp;
      int dyp_full = dyp;
      // The first test hit something, so VX and VY are restored. The offset across the main drag
      // direction is then rounded to the nearest whole cell, e.g. CELL_W 40 and dxp -25 give -40.
      // The second pass clips the velocity from that aligned position, so the group can slide
      // along a row or column.
      if (Uni.abs(VY) > Uni.abs(VX)) {
        final int adxp = Uni.abs(dxp);
        final int d = adxp % CELL_W;
        int a = adxp / CELL_W;
        if (d >= CELL_W >> 1) {
          ++a;
        }

        dxp_full = a * CELL_W;
        if (dxp < 0) {
          dxp_full = -dxp_full;
        }
      } else {
        final int adyp = Uni.abs(dyp);
        final int d = adyp % CELL_H;
        int a = adyp / CELL_H;
        if (d >= CELL_H >> 1) {
          ++a;
        }

        dyp_full = a * CELL_H;
        if (dyp < 0) {
          dyp_full = -dyp_full;
        }
      }

      mathBlocksCollisionsNative(i_group, dxp_full, dyp_full, false);
      dxp = dxp_full;
      dyp = dyp_full;
    }

    moveSelectedBlocks(i_group, VX + dxp, VY + dyp);
  }

  private boolean mathBlocksCollisionsNative(int i_group, int dxp, int dyp, boolean padding) {
    final int[] arr_blocks = groupToBlock[i_group];
    final int a_blocks = aBlocksInGroup[i_group];
    int w = CELL_W;
    int h = CELL_H;
    boolean b = false;

    for (int j = 0; j < a_blocks; j++) {
      final Block bl = BLOCK[arr_blocks[j]];
      final int bx = bl.XP + dxp;
      final int by = bl.YP + dyp;
      final int bw = CELL_W;
      final int bh = CELL_H;
      // The velocity is clamped per block so that no block of the group leaves the map, before any
      // obstacle test.
      if (bx + bw + VX > MAP_WP) {
        VX = MAP_WP - (bx + bw);
      }

      if (VX + bx < 0) {
        VX = -bx;
      }

      if (by + bh + VY > MAP_HP) {
        VY = MAP_HP - (by + bh);
      }

      if (VY + by < 0) {
        VY = -by;
      }

      setBroadPhaseBox(bx, by, bw, bh);
      int y = 0;

      for (int iy = 0; iy < MAP_H; iy++) {
        int x = 0;

        for (int ix = 0; ix < MAP_W; ix++) {
          // Map cells with negative values are obstacles. Each hit may shorten VX and VY for every
          // later test.
          if (MAP[iy][ix] < 0 && swept(bx, by, bw, bh, x, y, w, h, padding)) {
            b = true;
          }

          x += CELL_W;
        }

        y += CELL_H;
      }

      for (int i = 0; i < aBlockGroups; i++) {
        // Whether a group is deleted is read from its first block only.
        if (i != i_group && !BLOCK[groupToBlock[i][0]].DELETED) {
          for (int k = 0; k < aBlocksInGroup[i]; k++) {
            final Block bl2 = BLOCK[groupToBlock[i][k]];
            final int x = bl2.XP + bl2.DXP;
            y = bl2.YP + bl2.DYP;
            w = CELL_W;
            h = CELL_H;
            if (swept(bx, by, bw, bh, x, y, w, h, padding)) {
              b = true;
            }
          }
        }
      }
    }

    return b;
  }

  private void movePianoSelectedBlocks(int i_group, int mx, int my) {
    for (int i = aBlocksInGroup[i_group] - 1; i >= 0; i--) {
      final Block b = BLOCK[groupToBlock[i_group][i]];
      b.moveX = b.moveX + mx;
      b.moveY = b.moveY + my;
    }

  }

  private boolean swept(int bx, int by, int bw, int bh, int x, int y, int w, int h, boolean padding) {
    boolean slide = true;
    if (BPB_X + BPB_W > x && BPB_X < x + w && BPB_Y + BPB_H > y && BPB_Y < y + h) {
      if (VX == 0 && VY == 0) {
        return false;
      }

      final float collisiontime = sweptAABB(bx, by, bw, bh, x, y, w, h, VX, VY, padding);
      if (collisiontime < 1.0F) {
        final float remainingtime = 1.0F - collisiontime;
        final float nvx = VX * collisiontime;
        final float nvy = VY * collisiontime;
        if (!slide) {
          VX = (int) nvx;
          VY = (int) nvy;
        } else {
          // Sliding keeps the part of the velocity that runs along the hit surface. With a normal
          // of (±1, 0), VX is cut to the contact point and VY stays whole, since VY*collisiontime
          // + VY*remainingtime equals VY.
          final float dotprod = (VX * normaly + VY * normalx) * remainingtime;
          VX = (int) (normaly * dotprod + nvx);
          VY = (int) (normalx * dotprod + nvy);
        }

        // The broad-phase box is rebuilt from the shortened velocity, so later obstacles are
        // tested against the clipped move.
        setBroadPhaseBox(bx, by, bw, bh);
        return true;
      }
    }

    return false;
  }

  private float sweptAABB(int b1x, int b1y, int b1w, int b1h, int b2x, int b2y, int b2w, int b2h, float b1vx, float b1vy, boolean padding) {
    float xInvEntry;
    float xInvExit;
    // Padding shrinks both boxes by an eighth of a cell on each side, e.g. CELL_W 40 gives ddx 5
    // and a width of 30.
    if (padding) {
      final int ddx = CELL_W >> 3;
      final int ddy = CELL_H >> 3;
      b1x += ddx;
      b2x += ddx;
      b1w -= ddx << 1;
      b2w -= ddx << 1;
      b1y += ddy;
      b2y += ddy;
      b1h -= ddy << 1;
      b2h -= ddy << 1;
    }

    if (b1vx > 0.0F) {
      xInvEntry = b2x - (b1x + b1w);
      xInvExit = b2x + b2w - b1x;
    } else {
      xInvEntry = b2x + b2w - b1x;
      xInvExit = b2x - (b1x + b1w);
    }

    float yInvEntry;
    float yInvExit;
    if (b1vy > 0.0F) {
      yInvEntry = b2y - (b1y + b1h);
      yInvExit = b2y + b2h - b1y;
    } else {
      yInvEntry = b2y + b2h - b1y;
      yInvExit = b2y - (b1y + b1h);
    }

    float xEntry;
    float xExit;
    if (b1vx == 0.0F) {
      xEntry = -Float.MAX_VALUE;
      xExit = Float.MAX_VALUE;
    } else {
      xEntry = xInvEntry / b1vx;
      xExit = xInvExit / b1vx;
    }

    float yEntry;
    float yExit;
    if (b1vy == 0.0F) {
      yEntry = -Float.MAX_VALUE;
      yExit = Float.MAX_VALUE;
    } else {
      yEntry = yInvEntry / b1vy;
      yExit = yInvExit / b1vy;
    }

    float entryTime;
    if (xEntry > yEntry) {
      entryTime = xEntry;
    } else {
      entryTime = yEntry;
    }

    // When the boxes already overlap on y but x contact still lies ahead, the x entry time is
    // used.
    if (xEntry >= 0.0F && yEntry < 0.0F) {
      entryTime = xEntry;
    }

    float exitTime;
    if (xExit < yExit) {
      exitTime = xExit;
    } else {
      exitTime = yExit;
    }

    // A result of 1.0 means no hit within this move. Boxes that already overlap on both axes (both
    // entries negative) are ignored as well.
    if (entryTime > exitTime || xEntry < 0.0F && yEntry < 0.0F || xEntry > 1.0F || yEntry > 1.0F) {
      normalx = 0.0F;
      normaly = 0.0F;
      return 1.0F;
    } else {
      if (xEntry > yEntry) {
        if (xInvEntry < 0.0F) {
          normalx = 1.0F;
          normaly = 0.0F;
        } else {
          normalx = -1.0F;
          normaly = 0.0F;
        }
      } else if (yInvEntry < 0.0F) {
        normalx = 0.0F;
        normaly = 1.0F;
      } else {
        normalx = 0.0F;
        normaly = -1.0F;
      }

      return entryTime;
    }
  }

  // коррекция до целой клетки всей пианины

  private void correctBlocksInGroup(int i_group) {
    if (i_group >= 0) {
      final int a = aBlocksInGroup[i_group];
      int x = 0;
      int y = 0;
      int xp = 0;
      int yp = 0;
      int dxp = BLOCK[groupToBlock[i_group][0]].DXP;
      int dyp = BLOCK[groupToBlock[i_group][0]].DYP;

      // Rounds the offset to the nearest cell, e.g. CELL_W 40 and dxp 65 move two cells and leave
      // -15. An offset of exactly half a cell stays in the current cell.
      while (Uni.abs(dxp) > CELL_W >> 1) {
        if (dxp > 0) {
          ++x;
          xp += CELL_W;
          dxp -= CELL_W;
        } else {
          --x;
          xp -= CELL_W;
          dxp += CELL_W;
        }
      }

      while (Uni.abs(dyp) > CELL_H >> 1) {
        if (dyp > 0) {
          ++y;
          yp += CELL_H;
          dyp -= CELL_H;
        } else {
          --y;
          yp -= CELL_H;
          dyp += CELL_H;
        }
      }
      // The leftover goes into moveX/moveY, which mathBlocks brings back to zero.
      movePianoSelectedBlocks(i_group, -dxp, -dyp);

      for (int i = a - 1; i >= 0; i--) {
        final Block bl = BLOCK[groupToBlock[i_group][i]];
        bl.X += x;
        bl.Y += y;
        bl.XP += xp;
        bl.YP += yp;
        // Offsets must be zero here, because addZasvetka only pairs blocks whose DXP and DYP are
        // zero.
        bl.DYP = 0;
        bl.DXP = 0;
      }

      // создание засветки если выставили вплотную
      addZasvetka(i_group);
    }
  }

  private void moveSelectedBlocks(int i_group, int dx, int dy) {
    for (int i = aBlocksInGroup[i_group] - 1; i >= 0; i--) {
      final Block b = BLOCK[groupToBlock[i_group][i]];
      // dx and dy are the new total offsets. moveX/moveY take the change with its sign reversed.
      b.moveX = b.DXP - dx;
      b.moveY = b.DYP - dy;
      b.DXP = dx;
      b.DYP = dy;
    }

  }

  private int blockToGroup[];
  private int[][] groupToBlock;
  private int[] aBlocksInGroup;
  private int iCursorGroup;
  private int iBlockSelected;
  private int iBlockGroupSelected;
  private int aBlockGroups;
  private long tBlockMove;
  private long tBlockMoveMax;
  private int sortBlocks[];

  private void initBlockMoveTime() {
    tBlockMove = 0L;
    // The next random height change comes after 10000 to 15000 units of accumulated t_frame.
    tBlockMoveMax = Uni.random(10000, 15000);
  }

  private int[] generateBlockNewHeights() {
    final int[] arr = new int[aBlockGroups];

    for (int i = 0; i < aBlockGroups; i++) {
      arr[i] = -1;
      // Selected, fixed or glowing groups get -1 and keep their height.
      if (iBlockGroupSelected != i && !BLOCK[groupToBlock[i][0]].FIXED) {
        boolean zasvetka = false;

        for (int j = 0; j < aBlocksInGroup[i]; ++j) {
          final Block bl = BLOCK[groupToBlock[i][j]];
          if (bl.ZASVETKA) {
            zasvetka = true;
            break;
          }
        }

        if (!zasvetka) {
          arr[i] = Uni.random(BLOCK_HMIN, BLOCK_HMAX);
        }
      }
    }

    return arr;
  }

  private void mathBlocks(long t_frame) {
    tBlockMove += t_frame;
    int[] h_new = null;
    if (tBlockMove > tBlockMoveMax) {
      initBlockMoveTime();
      h_new = generateBlockNewHeights();
    }

    // Pixels per frame, divided as a long first, e.g. CELL_W 40 and t_frame 50 give 10. A product
    // below 200 gives 0.
    final float D = CELL_W * t_frame / 200L;
    final float D_FLY = D / 3.0F;
    final float D_PIANO = D / 8.0F;
    boolean b_end_move = false;

    int i;
    for (i = 0; i < aBlock; i++) {
      final Block bl = BLOCK[i];
      boolean b = false;
      if (bl.moveX != 0.0F) {
        b = true;
        bl.moveX = piano(bl.moveX, 0.0F, D);
      }

      if (bl.moveY != 0.0F) {
        b = true;
        bl.moveY = piano(bl.moveY, 0.0F, D);
      }

      // Sound 0 plays at most once per frame, for the first block whose slide ends.
      if (b && !b_end_move && bl.moveX == 0.0F && bl.moveY == 0.0F) {
        b_end_move = true;
        startGameSound(0);
      }

      if (bl.H != bl.H_MOVE) {
        bl.H = piano(bl.H, bl.H_MOVE, bl.BLINK > 0 ? D_PIANO : D);
      } else if (bl.BLINK > 0) {
        --bl.BLINK;
        startGameSound(2);
        if (bl.BLINK == 1) {
          bl.H_MOVE = BLOCK_H2;
        } else if (bl.BLINK > 1) {
          bl.H_MOVE = (bl.BLINK & 1) == 0 ? BLOCK_HMIN : BLOCK_HMAX;
        }
      }

      if (iBlockGroupSelected == blockToGroup[i]) {
        if (bl.H_FLY != BLOCK_FLY_H) {
          bl.H_FLY = piano(bl.H_FLY, BLOCK_FLY_H, D_FLY);
        }
      } else if (bl.H_FLY != 0.0F) {
        bl.H_FLY = piano(bl.H_FLY, 0.0F, D_FLY);
      }
    }

    // New heights are applied after the loop. Entries of -1 are skipped by setBlockNewHeight.
    if (h_new != null) {
      for (i = 0; i < aBlockGroups; ++i) {
        setBlockNewHeight(i, h_new[i]);
      }
    }

  }

  // moves value towards goal by at most d
  private float piano(float value, float goal, float d) {
    if (value > goal) {
      value -= d;
      if (value < goal) {
        value = goal;
      }
    } else {
      value += d;
      if (value > goal) {
        value = goal;
      }
    }

    return value;
  }

  private void setBlockNewHeight(int i_group, int h) {
    if (h >= 0) {
      for (int j = 0; j < aBlocksInGroup[i_group]; ++j) {
        final Block bl = BLOCK[groupToBlock[i_group][j]];
        bl.H_MOVE = h;
      }
    }

  }

  /**
   * Win check, run only while nothing is dragged. A flood fill starts from the last goal block,
   * and the game ends as won only when every goal block is reached. With no goal blocks nothing
   * stays unchecked, so gameOver(true) runs.
   */
  private void checkBlocks() {
    if (iBlockGroupSelected < 0) {
      final int[][] m = new int[MAP_H][MAP_W];

      for (int iy = 0; iy < MAP_H; iy++) {
        for (int ix = 0; ix < MAP_W; ix++) {
          m[iy][ix] = -1;
        }
      }

      int y = 0;
      int x = 0;

      int i;
      for (i = 0; i < aBlock; i++) {
        final Block bl = BLOCK[i];
        bl.CHECKED = -1;
        if (bl.GOAL) {
          bl.CHECKED = 0;
          // If two goal blocks share one cell, the earlier one can never be reached.
          m[bl.Y][bl.X] = i;
          x = bl.X;
          y = bl.Y;
        }
      }

      check4Blocks(m, x, y);

      for (i = 0; i < aBlock; ++i) {
        if (BLOCK[i].CHECKED == 0) {
          return;
        }
      }

      gameOver(true);
    }

  }

  private void check4Blocks(int[][] m, int x, int y) {
    // Four-way recursive fill. CHECKED turns from 0 to 1, so each goal block is visited once and
    // the recursion depth is bounded by the goal count.
    if (y >= 0 && x >= 0 && y < m.length && x < m[y].length && m[y][x] >= 0) {
      Block bl = BLOCK[m[y][x]];
      if (bl.CHECKED == 0) {
        bl.CHECKED = 1;
        check4Blocks(m, x - 1, y);
        check4Blocks(m, x, y - 1);
        check4Blocks(m, x + 1, y);
        check4Blocks(m, x, y + 1);
      }
    }
  }

}
