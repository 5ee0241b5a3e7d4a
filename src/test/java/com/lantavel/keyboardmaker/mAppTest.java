package com.lantavel.keyboardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import j9.WordEntry;

@RunWith(RobolectricTestRunner.class)
public class mAppTest {
    @Test
    public void loadsShippedWordList() {
        mApp app = (mApp) RuntimeEnvironment.getApplication();
        assertSame(app, mApp.appContext);
        List<WordEntry> entries = mApp.from(app).loadWordEntries(app);
        assertNotNull(entries);
        assertEquals("hello", entries.get(0).word);
        assertEquals(Arrays.asList("hi", "hey", "hello"), entries.get(0).candidates);
    }
}
