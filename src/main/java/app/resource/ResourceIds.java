/*
 * Holds a flat table of integer constants and integer arrays, with no methods and no state beyond
 * these fields. The RES_ fields are compile-time int constants whose values repeat freely across
 * names, often climbing by one within a group that shares a name suffix. The ATTRS_ fields are int
 * arrays built once when the class is initialized, and every reader shares each instance. No code
 * here links a RES_ value to a position in an ATTRS_ array, so any such pairing is kept by
 * whatever code reads both.
 */
package app.resource;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one; an instance can be created but carries no state, since every member is static,
 * and fields are read through the class name.
 */
public final class ResourceIds {
    /**
     * Each RES_ field is a constant variable, a static final int set from a literal, so javac
     * copies its value into every class that reads it. After a value is changed here, each reading
     * class must be recompiled or it keeps the old number. Reading one also does not trigger
     * initialization of this class. In decimal, 0xd is 13.
     */
    public static final int RES_A0 = 0xd;
    public static final int RES_A1 = 0x1;
    /**
     * RES_A2 and RES_A3 both hold 0x4, and RES_A1 equals RES_B4. Because values repeat across
     * names, == cannot tell such constants apart. Two of them with the same value also cannot both
     * be case labels in one switch, since javac rejects a duplicate label.
     */
    public static final int RES_A2 = 0x4;
    public static final int RES_A3 = 0x4;
    /**
     * The value 0x0 is shared by many fields here, such as RES_E, RES_E4, RES_M1 and RES_N. Zero
     * is also the default of an unset int field or array slot, so a 0 on its own does not show
     * which constant, if any, it came from.
     */
    public static final int RES_A4 = 0x0;
    public static final int RES_A5 = 0x8;
    /**
     * The names ending in 0 climb by one per letter: RES_A0 is 0xd (13), RES_B0 0xe, RES_C0 0xf,
     * RES_D0 0x10, and so on up to RES_W0 at 0x23. RES_X0 then steps by two to 0x25, so no field
     * of this series holds 0x24, though RES_b6 does.
     */
    public static final int RES_B0 = 0xe;
    /**
     * The 2 and 3 groups move in step from RES_A2/RES_A3 (0x4) to RES_L2/RES_L3 (0xf) and split at
     * M, where RES_M2 jumps to 0x12 while RES_M3 is 0x10. Each field is its own literal, so
     * keeping a pair equal after an edit means changing both.
     */
    public static final int RES_B2 = 0x5;
    public static final int RES_B3 = 0x5;
    public static final int RES_B4 = 0x1;
    /**
     * RES_A5 (0x8) and RES_B5 (0x9) open the 5 group, which then skips 0xa: RES_C5 is 0xb, and
     * each later capital letter adds one up to RES_Z5 at 0x22.
     */
    public static final int RES_B5 = 0x9;
    public static final int RES_C0 = 0xf;
    public static final int RES_C2 = 0x6;
    public static final int RES_C3 = 0x6;
    public static final int RES_C4 = 0x2;
    public static final int RES_C5 = 0xb;
    public static final int RES_D0 = 0x10;
    public static final int RES_D2 = 0x7;
    public static final int RES_D3 = 0x7;
    public static final int RES_D5 = 0xc;
    /**
     * The single-letter names form two runs that each restart at zero. RES_E through RES_L count 0
     * to 7, and RES_N through RES_Y count 0 to 0xb (11). For example, RES_H is 3 while RES_W is 9.
     */
    public static final int RES_E = 0x0;
    public static final int RES_E0 = 0x11;
    public static final int RES_E2 = 0x8;
    public static final int RES_E3 = 0x8;
    /**
     * The 4 group counts 0, 1, 2 from RES_A4 to RES_C4 and then restarts. RES_E4 is 0 and each
     * following capital letter adds one, so RES_Z4, the 22nd value counted from RES_E4, ends at
     * 0x15 (21).
     */
    public static final int RES_E4 = 0x0;
    public static final int RES_E5 = 0xd;
    public static final int RES_F = 0x1;
    public static final int RES_F0 = 0x12;
    public static final int RES_F2 = 0x9;
    public static final int RES_F3 = 0x9;
    public static final int RES_F4 = 0x1;
    public static final int RES_F5 = 0xe;
    public static final int RES_G = 0x2;
    public static final int RES_G0 = 0x13;
    public static final int RES_G2 = 0xa;
    public static final int RES_G3 = 0xa;
    public static final int RES_G4 = 0x2;
    public static final int RES_G5 = 0xf;
    public static final int RES_H = 0x3;
    public static final int RES_H0 = 0x14;
    /**
     * RES_H1 to RES_K1 climb from 1 to 4. RES_M1 drops to 0 and RES_N1 is 1, then RES_P1 starts
     * again at 0 and climbs to RES_Z1 at 0xa (10). Within this group alone, the value 1 is held by
     * RES_A1, RES_H1, RES_N1 and RES_Q1.
     */
    public static final int RES_H1 = 0x1;
    public static final int RES_H2 = 0xb;
    public static final int RES_H3 = 0xb;
    public static final int RES_H4 = 0x3;
    public static final int RES_H5 = 0x10;
    public static final int RES_I = 0x4;
    public static final int RES_I0 = 0x15;
    public static final int RES_I1 = 0x2;
    public static final int RES_I2 = 0xc;
    public static final int RES_I3 = 0xc;
    public static final int RES_I4 = 0x4;
    public static final int RES_I5 = 0x11;
    public static final int RES_J = 0x5;
    public static final int RES_J0 = 0x16;
    public static final int RES_J1 = 0x3;
    public static final int RES_J2 = 0xd;
    public static final int RES_J3 = 0xd;
    public static final int RES_J4 = 0x5;
    public static final int RES_J5 = 0x12;
    public static final int RES_K = 0x6;
    public static final int RES_K0 = 0x17;
    public static final int RES_K1 = 0x4;
    public static final int RES_K2 = 0xe;
    public static final int RES_K3 = 0xe;
    public static final int RES_K4 = 0x6;
    public static final int RES_K5 = 0x13;
    public static final int RES_L = 0x7;
    public static final int RES_L0 = 0x18;
    public static final int RES_L2 = 0xf;
    public static final int RES_L3 = 0xf;
    public static final int RES_L4 = 0x7;
    public static final int RES_L5 = 0x14;
    public static final int RES_M0 = 0x19;
    public static final int RES_M1 = 0x0;
    public static final int RES_M2 = 0x12;
    public static final int RES_M3 = 0x10;
    public static final int RES_M4 = 0x8;
    public static final int RES_M5 = 0x15;
    public static final int RES_N = 0x0;
    public static final int RES_N0 = 0x1a;
    public static final int RES_N1 = 0x1;
    public static final int RES_N2 = 0x13;
    public static final int RES_N3 = 0x11;
    public static final int RES_N4 = 0x9;
    public static final int RES_N5 = 0x16;
    public static final int RES_O = 0x1;
    public static final int RES_O0 = 0x1b;
    public static final int RES_O3 = 0x12;
    public static final int RES_O4 = 0xa;
    public static final int RES_O5 = 0x17;
    public static final int RES_P = 0x2;
    public static final int RES_P0 = 0x1c;
    public static final int RES_P1 = 0x0;
    /**
     * The 2 group restarts here: RES_P2 is 0 and RES_Q2 is 1, RES_S2 is 0 again, and RES_T2 to
     * RES_V2 run 1 to 3. RES_X2 returns to 0 and RES_Z2 ends at 2.
     */
    public static final int RES_P2 = 0x0;
    public static final int RES_P3 = 0x13;
    public static final int RES_P4 = 0xb;
    public static final int RES_P5 = 0x18;
    public static final int RES_Q = 0x3;
    public static final int RES_Q0 = 0x1d;
    public static final int RES_Q1 = 0x1;
    public static final int RES_Q2 = 0x1;
    public static final int RES_Q3 = 0x14;
    public static final int RES_Q4 = 0xc;
    public static final int RES_Q5 = 0x19;
    public static final int RES_R = 0x4;
    public static final int RES_R0 = 0x1e;
    public static final int RES_R1 = 0x2;
    public static final int RES_R4 = 0xd;
    public static final int RES_R5 = 0x1a;
    public static final int RES_S = 0x5;
    public static final int RES_S0 = 0x1f;
    public static final int RES_S1 = 0x3;
    public static final int RES_S2 = 0x0;
    public static final int RES_S4 = 0xe;
    public static final int RES_S5 = 0x1b;
    public static final int RES_T = 0x6;
    public static final int RES_T0 = 0x20;
    public static final int RES_T1 = 0x4;
    public static final int RES_T2 = 0x1;
    public static final int RES_T4 = 0xf;
    public static final int RES_T5 = 0x1c;
    public static final int RES_U = 0x7;
    public static final int RES_U0 = 0x21;
    public static final int RES_U1 = 0x5;
    public static final int RES_U2 = 0x2;
    public static final int RES_U4 = 0x10;
    public static final int RES_U5 = 0x1d;
    public static final int RES_V = 0x8;
    public static final int RES_V0 = 0x22;
    public static final int RES_V1 = 0x6;
    public static final int RES_V2 = 0x3;
    public static final int RES_V4 = 0x11;
    public static final int RES_V5 = 0x1e;
    public static final int RES_W = 0x9;
    public static final int RES_W0 = 0x23;
    public static final int RES_W1 = 0x7;
    public static final int RES_W3 = 0x0;
    public static final int RES_W4 = 0x12;
    public static final int RES_W5 = 0x1f;
    public static final int RES_X = 0xa;
    public static final int RES_X0 = 0x25;
    public static final int RES_X1 = 0x8;
    public static final int RES_X2 = 0x0;
    public static final int RES_X4 = 0x13;
    public static final int RES_X5 = 0x20;
    public static final int RES_Y = 0xb;
    public static final int RES_Y0 = 0x26;
    public static final int RES_Y1 = 0x9;
    public static final int RES_Y2 = 0x1;
    public static final int RES_Y3 = 0x0;
    public static final int RES_Y4 = 0x14;
    public static final int RES_Y5 = 0x21;
    public static final int RES_Z0 = 0x27;
    public static final int RES_Z1 = 0xa;
    public static final int RES_Z2 = 0x2;
    public static final int RES_Z4 = 0x15;
    public static final int RES_Z5 = 0x22;
    /**
     * RES_a0 to RES_j0 count 0 to 9, and RES_m0 is 3. RES_o0 restarts at 0, RES_p0 skips to 2, and
     * the run then climbs by one to RES_z0 at 0xc (12), the same value as RES_D5.
     */
    public static final int RES_a0 = 0x0;
    public static final int RES_a2 = 0xb;
    public static final int RES_a3 = 0x3;
    /**
     * The lowercase 5 names repeat values already held by capital 5 names: RES_a5 equals RES_N5
     * (0x16), and RES_c5 equals RES_P5 (0x18).
     */
    public static final int RES_a5 = 0x16;
    /**
     * RES_a6 (0x23) continues directly from RES_Z5 (0x22). The 6 group runs to RES_c6 at 0x25,
     * steps to 0x28 at RES_d6 and climbs to RES_g6 at 0x2b. It then restarts at 0 with RES_i6
     * through RES_k6, which count 0 to 2.
     */
    public static final int RES_a6 = 0x23;
    public static final int RES_b0 = 0x1;
    public static final int RES_b1 = 0x0;
    public static final int RES_b2 = 0xe;
    public static final int RES_b3 = 0x4;
    public static final int RES_b4 = 0x0;
    public static final int RES_b5 = 0x17;
    public static final int RES_b6 = 0x24;
    public static final int RES_c0 = 0x2;
    public static final int RES_c1 = 0x1;
    public static final int RES_c2 = 0xf;
    public static final int RES_c3 = 0x5;
    public static final int RES_c4 = 0x1;
    public static final int RES_c5 = 0x18;
    public static final int RES_c6 = 0x25;
    public static final int RES_d0 = 0x3;
    public static final int RES_d1 = 0x2;
    public static final int RES_d4 = 0x2;
    public static final int RES_d6 = 0x28;
    public static final int RES_e0 = 0x4;
    public static final int RES_e1 = 0x3;
    public static final int RES_e2 = 0x0;
    public static final int RES_e3 = 0x0;
    public static final int RES_e4 = 0x3;
    /**
     * RES_e5 restarts the lowercase 5 group at 0, and it climbs by one to RES_o5 at 0xa. RES_p5
     * then skips to 0xc and RES_q5 to 0xe. RES_s5 restarts once more at 0 and the run ends at
     * RES_z5 (7).
     */
    public static final int RES_e5 = 0x0;
    public static final int RES_e6 = 0x29;
    public static final int RES_f0 = 0x5;
    public static final int RES_f1 = 0x4;
    public static final int RES_f3 = 0x1;
    public static final int RES_f4 = 0x4;
    public static final int RES_f5 = 0x1;
    public static final int RES_f6 = 0x2a;
    public static final int RES_g0 = 0x6;
    public static final int RES_g1 = 0x5;
    public static final int RES_g2 = 0x0;
    public static final int RES_g3 = 0x2;
    public static final int RES_g4 = 0x5;
    public static final int RES_g5 = 0x2;
    public static final int RES_g6 = 0x2b;
    public static final int RES_h0 = 0x7;
    public static final int RES_h2 = 0x1;
    public static final int RES_h3 = 0x3;
    public static final int RES_h4 = 0x6;
    public static final int RES_h5 = 0x3;
    public static final int RES_i0 = 0x8;
    public static final int RES_i1 = 0x0;
    public static final int RES_i3 = 0x4;
    public static final int RES_i4 = 0x7;
    public static final int RES_i5 = 0x4;
    public static final int RES_i6 = 0x0;
    public static final int RES_j0 = 0x9;
    public static final int RES_j1 = 0x1;
    public static final int RES_j3 = 0x8;
    public static final int RES_j4 = 0x8;
    public static final int RES_j5 = 0x5;
    public static final int RES_j6 = 0x1;
    public static final int RES_k1 = 0x2;
    public static final int RES_k3 = 0x9;
    public static final int RES_k4 = 0x9;
    public static final int RES_k5 = 0x6;
    public static final int RES_k6 = 0x2;
    /**
     * RES_l to RES_s run 0 to 7, and RES_v and RES_w restart at 0 and 1. These match the values of
     * RES_E to RES_L and of RES_N and RES_O, but matching values do not tie the names together,
     * since each field is a separate literal.
     */
    public static final int RES_l = 0x0;
    public static final int RES_l1 = 0x3;
    public static final int RES_l2 = 0x0;
    public static final int RES_l5 = 0x7;
    public static final int RES_m = 0x1;
    public static final int RES_m0 = 0x3;
    public static final int RES_m1 = 0x4;
    public static final int RES_m2 = 0x1;
    public static final int RES_m3 = 0x0;
    public static final int RES_m5 = 0x8;
    public static final int RES_n = 0x2;
    public static final int RES_n1 = 0x5;
    public static final int RES_n2 = 0x2;
    public static final int RES_n4 = 0x0;
    public static final int RES_n5 = 0x9;
    public static final int RES_o = 0x3;
    public static final int RES_o0 = 0x0;
    public static final int RES_o1 = 0x6;
    public static final int RES_o3 = 0x0;
    public static final int RES_o4 = 0x1;
    public static final int RES_o5 = 0xa;
    public static final int RES_p = 0x4;
    public static final int RES_p0 = 0x2;
    public static final int RES_p1 = 0x7;
    public static final int RES_p4 = 0x2;
    public static final int RES_p5 = 0xc;
    public static final int RES_q = 0x5;
    public static final int RES_q0 = 0x3;
    public static final int RES_q1 = 0x8;
    public static final int RES_q3 = 0x0;
    public static final int RES_q4 = 0x3;
    public static final int RES_q5 = 0xe;
    public static final int RES_r = 0x6;
    public static final int RES_r0 = 0x4;
    public static final int RES_r1 = 0x9;
    public static final int RES_r3 = 0x1;
    public static final int RES_r4 = 0x4;
    public static final int RES_s = 0x7;
    public static final int RES_s0 = 0x5;
    public static final int RES_s1 = 0xa;
    public static final int RES_s4 = 0x5;
    public static final int RES_s5 = 0x0;
    public static final int RES_t0 = 0x6;
    public static final int RES_t1 = 0xb;
    public static final int RES_t5 = 0x1;
    public static final int RES_u0 = 0x7;
    public static final int RES_u1 = 0xc;
    public static final int RES_u5 = 0x2;
    public static final int RES_v = 0x0;
    public static final int RES_v0 = 0x8;
    public static final int RES_v1 = 0xd;
    public static final int RES_v5 = 0x3;
    public static final int RES_w = 0x1;
    public static final int RES_w0 = 0x9;
    public static final int RES_w1 = 0xe;
    public static final int RES_w2 = 0x0;
    public static final int RES_w3 = 0x0;
    public static final int RES_w5 = 0x4;
    public static final int RES_x0 = 0xa;
    public static final int RES_x1 = 0xf;
    public static final int RES_x2 = 0x1;
    public static final int RES_x3 = 0x1;
    public static final int RES_x5 = 0x5;
    public static final int RES_y0 = 0xb;
    public static final int RES_y2 = 0x2;
    public static final int RES_y3 = 0x2;
    public static final int RES_y4 = 0x0;
    public static final int RES_y5 = 0x6;
    public static final int RES_z0 = 0xc;
    public static final int RES_z1 = 0x0;
    public static final int RES_z2 = 0x3;
    public static final int RES_z3 = 0x3;
    public static final int RES_z5 = 0x7;
    /**
     * Each ATTRS_ field is a separate int[] built when the class is initialized, and every reader
     * shares that one instance. final fixes only the reference, so an element written through any
     * reader changes the value all other readers see. This array holds 29 ascending values, so
     * valid indexes are 0 to 28 and index 29 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_a = { 0x7f030044, 0x7f03004b, 0x7f03004c, 0x7f0300e2, 0x7f0300e3, 0x7f0300e4, 0x7f0300e5, 0x7f0300e6, 0x7f0300e7, 0x7f03010b, 0x7f03011b, 0x7f03011c, 0x7f030134, 0x7f0301a2, 0x7f0301a8, 0x7f0301ae, 0x7f0301af, 0x7f0301b1, 0x7f0301ca, 0x7f0301d7, 0x7f030248, 0x7f03028a, 0x7f0302b0, 0x7f0302b4, 0x7f0302b5, 0x7f030318, 0x7f03031b, 0x7f030373, 0x7f03037d };
    /**
     * Only index 0 is valid in this one-element array. Its value, 0x10100b3, also opens ATTRS_E1
     * and ATTRS_r2, where each array holds its own copy.
     */
    public static final int[] ATTRS_b = { 0x10100b3 };
    public static final int[] ATTRS_c = { 0x101013f };
    /**
     * ATTRS_d has length 0, so a loop over it runs zero times and any index, even 0, throws
     * ArrayIndexOutOfBoundsException. Code that takes element 0 of an ATTRS_ array has to check
     * the length first for this one.
     */
    public static final int[] ATTRS_d = { };
    /**
     * Five of these six values also appear in ATTRS_a, but this is a separate array, so editing
     * one leaves the other unchanged. 0x7f0300bf appears here and not in ATTRS_a.
     */
    public static final int[] ATTRS_e = { 0x7f030044, 0x7f03004b, 0x7f0300bf, 0x7f0301a2, 0x7f03031b, 0x7f03037d };
    public static final int[] ATTRS_f = { 0x7f030142, 0x7f0301cb };
    public static final int[] ATTRS_g = { 0x10100f2, 0x7f030079, 0x7f03007a, 0x7f03023d, 0x7f03023e, 0x7f03027f, 0x7f0302f2, 0x7f0302f4 };
    /**
     * ATTRS_h holds the same six values in the same order as ATTRS_u4, yet they stay two objects.
     * == between them is false while java.util.Arrays.equals is true, and a write to one is not
     * seen in the other.
     */
    public static final int[] ATTRS_h = { 0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c, 0x101030d };
    public static final int[] ATTRS_i = { 0x10100d0, 0x1010199 };
    public static final int[] ATTRS_j = { 0x1010199, 0x1010449, 0x101044a, 0x101044b };
    public static final int[] ATTRS_k = { 0x10100d4, 0x101048f, 0x1010540, 0x7f030134, 0x7f030143, 0x7f030234, 0x7f030235, 0x7f030312 };
    public static final int[] ATTRS_t = { 0x7f03030c, 0x7f03030d, 0x7f03030f, 0x7f030310 };
    public static final int[] ATTRS_u = { 0x7f030231, 0x7f030232 };
    public static final int[] ATTRS_x = { 0x1010119, 0x7f030304, 0x7f030371, 0x7f030372 };
    public static final int[] ATTRS_y = { 0x1010142, 0x7f03036e, 0x7f03036f, 0x7f030370 };
    public static final int[] ATTRS_z = { 0x1010034, 0x101016d, 0x101016e, 0x101016f, 0x1010170, 0x1010392, 0x1010393 };
    /**
     * Holds 21 values, index range 0 to 20. The single value below 0x7f000000 comes first and the
     * rest ascend, so keeping that order means inserting any new value at its sorted position.
     */
    public static final int[] ATTRS_A = { 0x1010034, 0x7f03003e, 0x7f03003f, 0x7f030040, 0x7f030041, 0x7f030042, 0x7f030124, 0x7f030125, 0x7f030126, 0x7f030127, 0x7f030129, 0x7f03012a, 0x7f03012b, 0x7f03012c, 0x7f030159, 0x7f03016f, 0x7f030178, 0x7f0301eb, 0x7f030237, 0x7f03033f, 0x7f03035f };
    /**
     * The largest array here, with 127 values and index range 0 to 126. Two values below
     * 0x7f000000 open it and every entry ascends. Its length is fixed when the class is
     * initialized, so a longer table needs a new array literal.
     */
    public static final int[] ATTRS_B = { 0x1010057, 0x10100ae, 0x7f030003, 0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b, 0x7f03000c, 0x7f03000d, 0x7f03000e, 0x7f03000f, 0x7f030011, 0x7f030012, 0x7f030013, 0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018, 0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f030020, 0x7f030021, 0x7f030022, 0x7f030023, 0x7f030027, 0x7f03002b, 0x7f03002c, 0x7f03002d, 0x7f03002e, 0x7f03003d, 0x7f030063, 0x7f030072, 0x7f030073, 0x7f030074, 0x7f030075, 0x7f030076, 0x7f03007c, 0x7f03007d, 0x7f030093, 0x7f03009a, 0x7f0300c5, 0x7f0300c6, 0x7f0300c7, 0x7f0300c8, 0x7f0300c9, 0x7f0300ca, 0x7f0300cb, 0x7f0300d1, 0x7f0300d2, 0x7f0300d8, 0x7f0300ef, 0x7f030118, 0x7f030119, 0x7f03011a, 0x7f03011d, 0x7f03011f, 0x7f03012e, 0x7f03012f, 0x7f030131, 0x7f030132, 0x7f030133, 0x7f0301ae, 0x7f0301c5, 0x7f030239, 0x7f03023a, 0x7f03023b, 0x7f03023c, 0x7f03023f, 0x7f030240, 0x7f030241, 0x7f030242, 0x7f030243, 0x7f030244, 0x7f030245, 0x7f030246, 0x7f030247, 0x7f03029d, 0x7f03029e, 0x7f03029f, 0x7f0302af, 0x7f0302b1, 0x7f0302c7, 0x7f0302c9, 0x7f0302ca, 0x7f0302cb, 0x7f0302e2, 0x7f0302e3, 0x7f0302e4, 0x7f0302e5, 0x7f0302fc, 0x7f0302fd, 0x7f03031f, 0x7f03034a, 0x7f03034b, 0x7f03034c, 0x7f03034d, 0x7f03034f, 0x7f030350, 0x7f030351, 0x7f030352, 0x7f03035a, 0x7f03035b, 0x7f03037f, 0x7f030380, 0x7f030381, 0x7f030382, 0x7f030396, 0x7f0303a4, 0x7f0303a5, 0x7f0303a6, 0x7f0303a7, 0x7f0303a8, 0x7f0303a9, 0x7f0303aa, 0x7f0303ab, 0x7f0303ac, 0x7f0303ad };
    public static final int[] ATTRS_C = { 0x7f030045, 0x7f030050, 0x7f03025d, 0x7f03028e };
    public static final int[] ATTRS_D = { 0x7f03004d, 0x7f030134, 0x7f03014d, 0x7f03014e, 0x7f03014f, 0x7f030150, 0x7f030151, 0x7f0301a9 };
    public static final int[] ATTRS_M = { 0x7f03004d, 0x7f030134, 0x7f0301cf, 0x7f0301d2, 0x7f0301d4, 0x7f0301d5, 0x7f0301d8, 0x7f0301e4, 0x7f0301e5, 0x7f0301e6, 0x7f0301ea, 0x7f030263 };
    /**
     * The pair 0x7f0302e7, 0x7f0302ea closes this array. It also appears in ATTRS_n0, ATTRS_O1,
     * ATTRS_v2, ATTRS_d3 and ATTRS_r5, and on its own as ATTRS_p3. Each occurrence is an
     * independent literal, so changing the pair means editing every array that lists it.
     */
    public static final int[] ATTRS_Z = { 0x1010440, 0x7f03004d, 0x7f030057, 0x7f030058, 0x7f030059, 0x7f03005a, 0x7f03005c, 0x7f03005d, 0x7f03005e, 0x7f0302e7, 0x7f0302ea };
    public static final int[] ATTRS_k0 = { 0x7f03002f };
    /**
     * Opens with 0x101013f, the only value of ATTRS_c. It holds 13 values in all: two below
     * 0x7f000000 followed by eleven ascending 0x7f03 values, so the index range is 0 to 12.
     */
    public static final int[] ATTRS_l0 = { 0x101013f, 0x1010140, 0x7f030080, 0x7f030081, 0x7f030082, 0x7f030084, 0x7f030085, 0x7f030086, 0x7f0300e8, 0x7f0300e9, 0x7f0300ea, 0x7f0300eb, 0x7f0300ec };
    /**
     * Holds 40 values, index range 0 to 39: six below 0x7f000000, then 34 ascending 0x7f03 values.
     */
    public static final int[] ATTRS_n0 = { 0x1010034, 0x1010098, 0x10100ab, 0x101011f, 0x101014f, 0x10101e5, 0x7f030096, 0x7f030097, 0x7f030099, 0x7f03009b, 0x7f03009c, 0x7f03009d, 0x7f03009f, 0x7f0300a0, 0x7f0300a1, 0x7f0300a2, 0x7f0300a3, 0x7f0300a4, 0x7f0300a5, 0x7f0300aa, 0x7f0300ab, 0x7f0300ac, 0x7f0300ae, 0x7f0300b8, 0x7f0300b9, 0x7f0300ba, 0x7f0300bb, 0x7f0300bc, 0x7f0300bd, 0x7f0300be, 0x7f03013e, 0x7f0301a7, 0x7f0301b4, 0x7f0301bb, 0x7f0302d6, 0x7f0302e7, 0x7f0302ea, 0x7f0302ef, 0x7f03035c, 0x7f030364 };
    public static final int[] ATTRS_a1 = { 0x7f030095, 0x7f0300a6, 0x7f0300a7, 0x7f0300a8, 0x7f0302f5, 0x7f0302f6 };
    public static final int[] ATTRS_h1 = { 0x7f0300c2, 0x7f0300c3, 0x7f0300ed, 0x7f030144, 0x7f030145, 0x7f030146, 0x7f030147, 0x7f030148, 0x7f030149, 0x7f03014a, 0x7f0302dd, 0x7f0302df, 0x7f030313, 0x7f030373, 0x7f030374, 0x7f03037e };
    public static final int[] ATTRS_y1 = { 0x7f0301f3, 0x7f0301f4 };
    public static final int[] ATTRS_B1 = { 0x10101a5, 0x101031f, 0x1010647, 0x7f030030, 0x7f0301e9 };
    public static final int[] ATTRS_C1 = { 0x1010107, 0x7f030077, 0x7f03007e, 0x7f03007f };
    public static final int[] ATTRS_D1 = { 0x7f0301e8, 0x7f030311 };
    public static final int[] ATTRS_E1 = { 0x10100b3, 0x7f0301f0, 0x7f0301f1, 0x7f0301f2, 0x7f030223, 0x7f03022d, 0x7f03022e };
    public static final int[] ATTRS_F1 = { 0x7f030039, 0x7f03003a, 0x7f030051, 0x7f0300c4, 0x7f030128, 0x7f03017c, 0x7f0302fb, 0x7f03036a };
    public static final int[] ATTRS_G1 = { 0x7f030134, 0x7f03014b, 0x7f0301a7, 0x7f0302ef, 0x7f0302f3 };
    public static final int[] ATTRS_L1 = { 0x7f030055, 0x7f030056 };
    public static final int[] ATTRS_O1 = { 0x7f03004d, 0x7f03004e, 0x7f030062, 0x7f030134, 0x7f03013e, 0x7f030152, 0x7f030153, 0x7f0301a7, 0x7f0301b0, 0x7f03025f, 0x7f0302b3, 0x7f0302d6, 0x7f0302e7, 0x7f0302ea, 0x7f0302ef, 0x7f030394 };
    public static final int[] ATTRS_d2 = { 0x7f030055 };
    public static final int[] ATTRS_f2 = { 0x7f0301e0, 0x7f030238 };
    public static final int[] ATTRS_i2 = { 0x7f030170, 0x7f030171, 0x7f030172, 0x7f030173, 0x7f030174, 0x7f030175, 0x7f030176 };
    public static final int[] ATTRS_j2 = { 0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f03016e, 0x7f030177, 0x7f030178, 0x7f030179, 0x7f030392 };
    public static final int[] ATTRS_k2 = { 0x1010109, 0x1010200, 0x7f03017a };
    public static final int[] ATTRS_o2 = { 0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513 };
    public static final int[] ATTRS_p2 = { 0x10101a5, 0x1010514 };
    public static final int[] ATTRS_q2 = { 0x10100af, 0x10100c4, 0x1010126, 0x1010127, 0x1010128, 0x7f03011c, 0x7f03011e, 0x7f030262, 0x7f0302ee };
    public static final int[] ATTRS_r2 = { 0x10100b3, 0x10100f4, 0x10100f5, 0x1010181 };
    public static final int[] ATTRS_s2 = { 0x10102ac, 0x10102ad };
    public static final int[] ATTRS_t2 = { 0x7f030046, 0x7f030047, 0x7f030048, 0x7f030049 };
    public static final int[] ATTRS_u2 = { 0x7f03024a, 0x7f03024b, 0x7f03024c, 0x7f03024d, 0x7f03024e };
    public static final int[] ATTRS_v2 = { 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x10101e5, 0x7f03004d, 0x7f03004e, 0x7f0300f6, 0x7f030134, 0x7f0301b1, 0x7f0301b5, 0x7f0301b7, 0x7f0301b8, 0x7f0301bc, 0x7f0301bd, 0x7f0302d6, 0x7f0302e7, 0x7f0302ea, 0x7f030314, 0x7f030315 };
    public static final int[] ATTRS_O2 = { 0x7f030094, 0x7f0302f6 };
    public static final int[] ATTRS_R2 = { 0x7f03010f, 0x7f030110, 0x7f030111, 0x7f0302c8 };
    public static final int[] ATTRS_W2 = { 0x7f0301d0, 0x7f0301d9, 0x7f0301da, 0x7f0301e1, 0x7f0301e2, 0x7f0301e6 };
    public static final int[] ATTRS_d3 = { 0x10101e5, 0x7f030083, 0x7f030096, 0x7f030098, 0x7f0302d6, 0x7f0302e7, 0x7f0302ea, 0x7f03030e, 0x7f030314, 0x7f030315 };
    /**
     * ATTRS_l3, ATTRS_n3 and ATTRS_x4 each hold only 0x7f030395 but are three separate one-element
     * arrays, so writing index 0 of one leaves the other two unchanged.
     */
    public static final int[] ATTRS_l3 = { 0x7f030395 };
    public static final int[] ATTRS_n3 = { 0x7f030395 };
    public static final int[] ATTRS_p3 = { 0x7f0302e7, 0x7f0302ea };
    public static final int[] ATTRS_s3 = { 0x101000e, 0x10100d0, 0x1010194, 0x10101de, 0x10101df, 0x10101e0 };
    /**
     * Holds 23 values, index range 0 to 22: thirteen below 0x7f000000 and ten 0x7f03 values.
     * ATTRS_s3 shares five of its six values with this array; its remaining value, 0x10101e0, is
     * not here.
     */
    public static final int[] ATTRS_t3 = { 0x1010002, 0x101000e, 0x10100d0, 0x1010106, 0x1010194, 0x10101de, 0x10101df, 0x10101e1, 0x10101e2, 0x10101e3, 0x10101e4, 0x10101e5, 0x101026f, 0x7f030010, 0x7f030024, 0x7f030026, 0x7f030031, 0x7f0300e1, 0x7f0301bc, 0x7f0301bd, 0x7f03028f, 0x7f0302ed, 0x7f030383 };
    public static final int[] ATTRS_u3 = { 0x10100ae, 0x101012c, 0x101012d, 0x101012e, 0x101012f, 0x1010130, 0x1010131, 0x7f0302b2, 0x7f030316 };
    /**
     * Holds 21 values. ATTRS_M shares six of its twelve values with this array: 0x7f030134,
     * 0x7f0301cf, 0x7f0301d4, 0x7f0301d5, 0x7f0301e6 and 0x7f030263.
     */
    public static final int[] ATTRS_v3 = { 0x10100d4, 0x10100dd, 0x101011f, 0x7f030134, 0x7f0301a1, 0x7f0301cf, 0x7f0301d1, 0x7f0301d3, 0x7f0301d4, 0x7f0301d5, 0x7f0301d6, 0x7f0301d9, 0x7f0301da, 0x7f0301db, 0x7f0301dc, 0x7f0301dd, 0x7f0301de, 0x7f0301df, 0x7f0301e3, 0x7f0301e6, 0x7f030263 };
    public static final int[] ATTRS_R3 = { 0x1010176, 0x10102c9, 0x7f030297 };
    public static final int[] ATTRS_S3 = { 0x7f03030b };
    public static final int[] ATTRS_T3 = { 0x7f030299, 0x7f03029c };
    public static final int[] ATTRS_U3 = { 0x10100c4, 0x10100eb, 0x10100f1, 0x7f030154, 0x7f030155, 0x7f030156, 0x7f030157, 0x7f030158, 0x7f0301ef, 0x7f0302d5, 0x7f0302fa, 0x7f030305 };
    public static final int[] ATTRS_V3 = { 0x7f0301cc };
    public static final int[] ATTRS_X3 = { 0x7f03005b };
    public static final int[] ATTRS_Z3 = { 0x10100da, 0x101011f, 0x1010220, 0x1010264, 0x7f0300b8, 0x7f0300d9, 0x7f030113, 0x7f03019b, 0x7f0301c0, 0x7f0301ec, 0x7f0302c4, 0x7f0302c5, 0x7f0302e0, 0x7f0302e1, 0x7f030317, 0x7f03031c, 0x7f03039c };
    public static final int[] ATTRS_a4 = { 0x7f0300f1, 0x7f0300f2, 0x7f0300f3, 0x7f0300f4, 0x7f0300f5, 0x7f0300f7, 0x7f0300f8, 0x7f0300f9, 0x7f0300fa, 0x7f0300fb };
    public static final int[] ATTRS_l4 = { 0x7f0302f8, 0x7f0302f9 };
    public static final int[] ATTRS_m4 = { 0x101011f, 0x7f030025, 0x7f030035, 0x7f03004a, 0x7f030134, 0x7f03025b };
    public static final int[] ATTRS_t4 = { 0x10100b2, 0x1010176, 0x101017b, 0x1010262, 0x7f0302b0 };
    public static final int[] ATTRS_u4 = { 0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c, 0x101030d };
    public static final int[] ATTRS_v4 = { 0x1010199 };
    public static final int[] ATTRS_w4 = { 0x1010124, 0x1010125, 0x1010142, 0x7f0302f1, 0x7f0302fe, 0x7f03031d, 0x7f03031e, 0x7f030320, 0x7f03036b, 0x7f03036c, 0x7f03036d, 0x7f030387, 0x7f030388, 0x7f030389 };
    public static final int[] ATTRS_x4 = { 0x7f030395 };
    public static final int[] ATTRS_z4 = { 0x1010002, 0x10100f2, 0x101014f };
    /**
     * Holds 25 values: 0x7f030321 through 0x7f030336 in unbroken steps of one (22 values), then
     * 0x7f030338 to 0x7f03033a. Because 0x7f030337 is absent, an index past 21 no longer equals
     * the offset from the first value. For example, index 22 holds 0x7f030338, whose offset is 23.
     */
    public static final int[] ATTRS_D4 = { 0x7f030321, 0x7f030322, 0x7f030323, 0x7f030324, 0x7f030325, 0x7f030326, 0x7f030327, 0x7f030328, 0x7f030329, 0x7f03032a, 0x7f03032b, 0x7f03032c, 0x7f03032d, 0x7f03032e, 0x7f03032f, 0x7f030330, 0x7f030331, 0x7f030332, 0x7f030333, 0x7f030334, 0x7f030335, 0x7f030336, 0x7f030338, 0x7f030339, 0x7f03033a };
    public static final int[] ATTRS_d5 = { 0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b, 0x1010161, 0x1010162, 0x1010163, 0x1010164, 0x10103ac, 0x1010585, 0x7f03016f, 0x7f030178, 0x7f03033f, 0x7f03035f };
    /**
     * Holds 44 values, index range 0 to 43: two below 0x7f000000 followed by 42 ascending 0x7f03
     * values. It is the longest array here after ATTRS_B.
     */
    public static final int[] ATTRS_r5 = { 0x101009a, 0x1010150, 0x7f030068, 0x7f030069, 0x7f03006a, 0x7f03006b, 0x7f03006c, 0x7f03006d, 0x7f03006e, 0x7f03006f, 0x7f030070, 0x7f0300fc, 0x7f0300fd, 0x7f0300fe, 0x7f0300ff, 0x7f030100, 0x7f030101, 0x7f030137, 0x7f030138, 0x7f030139, 0x7f03013a, 0x7f03013b, 0x7f03013f, 0x7f030140, 0x7f030141, 0x7f0301a3, 0x7f0301a4, 0x7f0301a5, 0x7f0301a6, 0x7f0301aa, 0x7f0301ab, 0x7f0301ac, 0x7f0301ad, 0x7f0302a0, 0x7f0302a1, 0x7f0302a2, 0x7f0302a3, 0x7f0302a4, 0x7f0302e7, 0x7f0302ea, 0x7f030307, 0x7f030308, 0x7f030309, 0x7f03030a };
    public static final int[] ATTRS_h6 = { 0x1010034, 0x7f03013c, 0x7f03013d };
    /**
     * Holds 30 values. Like ATTRS_a, it contains the run 0x7f0300e2 to 0x7f0300e7 and the values
     * 0x7f030248, 0x7f0302b0, 0x7f030318 and 0x7f030373, each held separately in both arrays.
     */
    public static final int[] ATTRS_l6 = { 0x10100af, 0x1010140, 0x7f030078, 0x7f0300c0, 0x7f0300c1, 0x7f0300e2, 0x7f0300e3, 0x7f0300e4, 0x7f0300e5, 0x7f0300e6, 0x7f0300e7, 0x7f030248, 0x7f030249, 0x7f03025c, 0x7f030263, 0x7f030288, 0x7f030289, 0x7f0302b0, 0x7f030318, 0x7f030319, 0x7f03031a, 0x7f030373, 0x7f030375, 0x7f030376, 0x7f030377, 0x7f030378, 0x7f030379, 0x7f03037a, 0x7f03037b, 0x7f03037c };
    public static final int[] ATTRS_m6 = { 0x1010000, 0x10100da, 0x7f03029a, 0x7f03029b, 0x7f030369 };
    public static final int[] ATTRS_n6 = { 0x10100d4, 0x7f03004d, 0x7f03004e };
    /**
     * One-element array. 0x10100c4 also sits at index 0 of ATTRS_U3 and at index 1 of ATTRS_q2.
     */
    public static final int[] ATTRS_o6 = { 0x10100c4 };
    /**
     * Three ascending values, so valid indexes are 0 to 2. 0x10100f2, at index 1 here, is also at
     * index 1 of ATTRS_z4 and at index 0 of ATTRS_g.
     */
    public static final int[] ATTRS_p6 = { 0x10100d0, 0x10100f2, 0x10100f3 };
}
