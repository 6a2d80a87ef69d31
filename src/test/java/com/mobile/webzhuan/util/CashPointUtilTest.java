/*
 * Unit tests for CashPointUtil's phone-number check and its Base64 helpers. A legal number has
 * exactly 11 digits and starts with 1, as 13800138000 and 19912345678 do. Rejected inputs include
 * null, empty text, a second digit of 2, ten or twelve digits, a +86 prefix and a letter. Base64
 * encodes UTF-8 text with no line breaks and decodes back to the same text.
 */
package com.mobile.webzhuan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile.webzhuan.AppTestBase;

import org.junit.Test;

public class CashPointUtilTest extends AppTestBase {

    @Test
    public void phoneRule() {
        for (String ok : new String[]{"13800138000", "19912345678"}) {
            assertTrue(ok, CashPointUtil.isChinaPhoneLegal(ok));
        }
        for (String bad : new String[]{null, "", "12800138000", "1380013800", "138001380001", "+8613800138000", "1380013800a"}) {
            assertFalse(bad, CashPointUtil.isChinaPhoneLegal(bad));
        }
    }

    @Test
    public void base64RoundTripIsUtf8AndUnwrapped() {
        assertEquals("5Lit5paHMTM4", CashPointUtil.getBase64EnCode("中文138"));
        String text = "手机号码13800138000，用于登录和找回账号的验证。";
        String code = CashPointUtil.getBase64EnCode(text);
        // The long text encodes to 88 characters, which is more than the 76 after which wrapping
        // encoders add a newline. No newline may appear in the result.
        assertFalse(code.contains("\n"));
        assertEquals(text, CashPointUtil.getBase64DeCode(code));
    }
}
