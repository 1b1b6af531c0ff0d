package com.evsavex.bell.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CharacterParserTest {

    /** Hanzi become their pinyin initials by GB2312 code, both ends of a letter's range included; other characters stay. */
    @Test
    public void hanziBecomeInitialsAndOtherCharactersStay() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("sjls", parser.getSelling("手机铃声"));
        assertEquals("aabz", parser.getSelling("啊澳芭座"));
        assertEquals("Abc1", parser.getSelling("Abc1"));
        assertEquals("龘", parser.getSelling("龘"));
        assertNull(parser.getSelling(""));
    }
}
