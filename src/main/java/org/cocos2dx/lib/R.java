package org.cocos2dx.lib;

/**
 * String resource ids referenced by the Cocos2d-x library.
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}

        // IME action labels
        public static final int done = 0x7f100054;
        public static final int go = 0x7f10006c;
        public static final int next = 0x7f100092;
        public static final int search = 0x7f1000c3;
        public static final int send = 0x7f1000c5;
    }
}
