/*
 * Checks that AuthToken.forUuid builds a token of kind UUID that keeps the given uuid and reports
 * having data. This is a plain JUnit test that needs no Android environment.
 */
package com.syrenor.android.openid.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AuthTokenTest {

    @Test
    public void uuidTokenCarriesItsUuid() {
        AuthToken token = AuthToken.forUuid("0b7e4a52-9c1d-4f36-8e2a-5d3c1b9f7a60");

        assertEquals(LoginType.UUID, token.getKind());
        assertEquals("0b7e4a52-9c1d-4f36-8e2a-5d3c1b9f7a60", token.getUuid());
        assertTrue(token.hasData());
    }
}
