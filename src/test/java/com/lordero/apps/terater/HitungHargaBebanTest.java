/*
 * Checks hitungbeban on fixed quantities: 0 at 2, 1000 from 3 to 5, 2000 at 6, 13000 at 40, 14000
 * at 41, and 24000 at both 70 and 500, so the fee stops rising.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertEquals;

import com.lordero.apps.terater.lainnya.HitungHargaBeban;
import org.junit.Test;

public class HitungHargaBebanTest {
    @Test
    public void feeRisesByThousandAtEachThresholdUpToTheTop() {
        HitungHargaBeban h = new HitungHargaBeban();
        assertEquals(0, h.hitungbeban(2));
        assertEquals(1000, h.hitungbeban(3));
        assertEquals(1000, h.hitungbeban(5));
        assertEquals(2000, h.hitungbeban(6));
        assertEquals(13000, h.hitungbeban(40));
        assertEquals(14000, h.hitungbeban(41));
        assertEquals(24000, h.hitungbeban(70));
        assertEquals(24000, h.hitungbeban(500));
    }
}
