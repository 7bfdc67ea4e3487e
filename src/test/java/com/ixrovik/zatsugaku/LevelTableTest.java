/*
 * Checks LevelTable.findLevel at its boundaries: a count below 10 is level 1, a count equal to a
 * row's threshold already gives the next level, and any count past the last row stays at level
 * 1000.
 */
package com.ixrovik.zatsugaku;

import static org.junit.Assert.assertEquals;

import com.ixrovik.zatsugaku.levels.LevelTable;

import org.junit.Test;

public class LevelTableTest {
    private final LevelTable table = LevelTable.getInstance();

    @Test
    public void belowTheFirstRowIsLevelOne() {
        assertEquals(1, table.findLevel(0).getNumber());
        assertEquals("雑学入門者5級", table.findLevel(9).getTitle());
    }

    @Test
    public void exactlyOnARowsClearedCountGivesTheNextLevel() {
        // 9 stays at level 1 but 10 reaches level 2, so each row's count is reached on equality.
        assertEquals(2, table.findLevel(10).getNumber());
        assertEquals(7, table.findLevel(65).getNumber());
        assertEquals(1000, table.findLevel(506495).getNumber());
    }

    @Test
    public void pastTheLastRowStaysOnTheLastLevel() {
        assertEquals(1000, table.findLevel(507500).getNumber());
        assertEquals("学問の神LV100", table.findLevel(9999999).getTitle());
    }
}
