/*
 * Returns a fixed control string by joining a prefix part and a suffix part in that order, through
 * static getters with no state.
 */
package com.cytato.infotarga.util;

// Control value built from two parts
public class StringaControllo {

    public static class PrefixPart{

        public static String get() {
            return "c`d";
        }

    }

    public static class SuffixPart
    {

        public static String get()
        {
            return "-mk";
        }

    }

    public static String get()
    {
        return (PrefixPart.get() + SuffixPart.get());
    }

}
