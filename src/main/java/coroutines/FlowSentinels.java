/*
 * Creates three distinct c0_2 tokens, labelled NULL, UNINITIALIZED and DONE, once at class load;
 * each one is a separate instance.
 */
package coroutines;

import ps.c0_2;

public abstract class FlowSentinels {

    public static final c0_2 NULL_TOKEN;
    public static final c0_2 UNINITIALIZED_TOKEN;
    public static final c0_2 DONE_TOKEN;

    static {
        c0_2 symbol = new c0_2("NULL");
        NULL_TOKEN = symbol;
        c0_2 symbol2 = new c0_2("UNINITIALIZED");
        UNINITIALIZED_TOKEN = symbol2;
        c0_2 symbol3 = new c0_2("DONE");
        DONE_TOKEN = symbol3;
    }
}
