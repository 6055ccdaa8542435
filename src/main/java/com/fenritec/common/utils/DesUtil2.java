package com.fenritec.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** DES/CBC/PKCS5 encoder with an IV; DES uses the first 8 bytes of key and iv. */
public final class DesUtil2 {

    private final byte[] key;
    private final byte[] iv;

    public DesUtil2(String key, String iv) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
        this.iv = Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 8);
    }

    /** Encrypts s (UTF-8) and returns standard Base64 without line breaks. */
    public String encodeByNoWrap(String s) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(iv));
        return Base64.encodeToString(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
