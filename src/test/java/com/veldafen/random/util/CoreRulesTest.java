package com.veldafen.random.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rules the identity check and the upload bookkeeping rest on. */
public class CoreRulesTest {

    @Test
    public void idNumberNeedsFifteenDigitsOrAMatchingCheckDigit() {
        IdCardUtils ids = new IdCardUtils();
        assertTrue(ids.isValidIdCard("440304199001011233"));
        assertTrue(ids.isValidIdCard("11010519491231002X"));
        assertTrue(ids.isValidIdCard("11010519491231002x"));
        assertTrue(ids.isValidIdCard("110105491231002"));
        assertFalse(ids.isValidIdCard("440304199001011234"));
        assertFalse(ids.isValidIdCard("44030419900101123X"));
        assertFalse(ids.isValidIdCard("11010549123100X"));
        assertFalse(ids.isValidIdCard("4403041990010112"));
        assertFalse(ids.isValidIdCard(null));
    }

    @Test
    public void longKeyMapGrowsAndKeepsKeysSorted() {
        LongKeyMap<Boolean> map = new LongKeyMap<Boolean>();
        for (long key = 40; key > 0; key--) {
            map.put(key * 3, key % 2 == 0);
        }
        assertEquals(40, map.size());
        assertEquals(3L, map.valueAt(0));
        assertEquals(120L, map.valueAt(39));
        assertEquals(Boolean.TRUE, map.get(6L));
        assertNull(map.get(7L));
    }
}
