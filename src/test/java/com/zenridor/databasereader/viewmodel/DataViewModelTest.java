/*
 * Checks that the cut length counts code points, so the surrogate pair counts as one; that longer
 * text gets "..."; that a newline becomes a space; and that null gives an empty string.
 */
package com.zenridor.databasereader.viewmodel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataViewModelTest {

    @Test
    public void cellTextIsCutByCodePointsOnOneLine() {
        DataViewModel viewModel = new DataViewModel();

        assertEquals("abcde", viewModel.getSubstringFromData("abcde", 5));
        assertEquals("abcde...", viewModel.getSubstringFromData("abcdefg", 5));
        assertEquals("a\uD83D\uDE00...", viewModel.getSubstringFromData("a\uD83D\uDE00bc", 2));
        assertEquals("a b", viewModel.getSubstringFromData("a\nb", 5));
        assertEquals("", viewModel.getSubstringFromData(null, 5));
    }
}
