package serialization.registry;

import dr.a0_2;

import h0.s_2;

import mq.o_2;

public abstract class DefaultCodecs {
    public static final o_2 PRIMARY_CODEC;
    public static final o_2 SECONDARY_CODEC;
    public static final o_2 TERTIARY_CODEC;

    static {
        // Each codec comes from nq.a_2 with its own int argument: 5, 2, then 3.
        PRIMARY_CODEC = s_2.g(new nq.a_2(5));
        SECONDARY_CODEC = s_2.g(new nq.a_2(2));
        TERTIARY_CODEC = s_2.g(new nq.a_2(3));
        // Reading the field forces a0_2 to be initialized.
        int i = a0_2.a;
        s_2.g(new nq.a_2(4));
    }
}
