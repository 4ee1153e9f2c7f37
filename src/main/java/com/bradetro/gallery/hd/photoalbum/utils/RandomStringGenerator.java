/*
 * Builds random strings of a fixed length, 21 by default, from uppercase letters and digits, using
 * SecureRandom unless the platform is older than KitKat.
 */
package com.bradetro.gallery.hd.photoalbum.utils;

import android.os.Build;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public final class RandomStringGenerator {
    public static final String lowerCaseAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase(Locale.ROOT);
    private final Random random;
    private final char[] symbols;
    /**
     * One buffer is filled again by every nextString call on an instance.
     */
    private final char[] buffer;

    public RandomStringGenerator() {
        this(21);
    }

    public RandomStringGenerator(int length) {
        this(length, new SecureRandom());
    }


    private RandomStringGenerator(int length, Random random, String symbols) {
        if (length <= 0)
            throw new IllegalArgumentException();

        if (symbols.length() < 2)
            throw new IllegalArgumentException();

        // On KitKat and later the supplied generator is used and null is rejected; on older
        // versions it is replaced with a plain java.util.Random.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            this.random = Objects.requireNonNull(random);
        else
            this.random = new Random();

        this.symbols = symbols.toCharArray();
        this.buffer = new char[length];
    }

    private RandomStringGenerator(int length, Random random) {
        this(length, random, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
    }

    public final String nextString() {
        for (int index = 0; index < buffer.length; ++index) {
            // Each character is drawn uniformly from the 36 symbols, so length 21 gives 36^21
            // possible strings.
            buffer[index] = symbols[random.nextInt(symbols.length)];
        }
        return new String(buffer);
    }
}
