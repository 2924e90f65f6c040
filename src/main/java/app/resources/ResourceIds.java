/*
 * Holds a fixed table of named integers and integer arrays that other code reads by field name.
 * The class only stores data: it has no methods, and its one static initializer assigns every
 * field exactly once when the class is first initialized, after which no field can be reassigned.
 * The scalar ID_ fields hold small values from 0 to 146, many of them shared between fields. The
 * STYLEABLE_ arrays hold larger values, many of which appear in several arrays, so readers rely on
 * the field name, not the number, to tell entries apart.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed. With no explicit constructor, Java supplies a public
 * no-argument one, so instances can be created but hold no state, since every field is static.
 * Each field is a blank final filled in the static block rather than a constant expression in its
 * declaration, so none of them is a compile-time constant. The compiler therefore does not inline
 * them into other classes, and they cannot serve as case labels in a switch statement.
 */
public final class ResourceIds {
    /**
     * The ID_ fields are plain ints and their values are not unique. ID_C3, ID_E4, ID_I5, ID_K4,
     * ID_K5 and ID_O3 all hold 0, and ID_A1, ID_A3, ID_L3 and ID_e3 all hold 9. A lookup keyed by
     * value rather than by field cannot tell such fields apart.
     */
    public static final int ID_A;
    public static final int ID_A0;
    public static final int ID_A1;
    public static final int ID_A3;
    public static final int ID_A5;
    public static final int ID_A6;
    public static final int ID_B;
    public static final int ID_B0;
    public static final int ID_B1;
    public static final int ID_B5;
    public static final int ID_B6;
    public static final int ID_C;
    public static final int ID_C0;
    public static final int ID_C1;
    public static final int ID_C3;
    public static final int ID_C5;
    public static final int ID_C6;
    public static final int ID_D0;
    public static final int ID_D1;
    public static final int ID_D3;
    public static final int ID_D5;
    public static final int ID_D6;
    public static final int ID_E0;
    public static final int ID_E1;
    public static final int ID_E3;
    public static final int ID_E4;
    public static final int ID_E5;
    public static final int ID_E6;
    public static final int ID_F0;
    public static final int ID_F1;
    public static final int ID_F3;
    public static final int ID_F5;
    public static final int ID_F6;
    public static final int ID_G0;
    public static final int ID_G1;
    public static final int ID_G3;
    public static final int ID_G5;
    public static final int ID_G6;
    public static final int ID_H0;
    public static final int ID_H1;
    public static final int ID_H3;
    public static final int ID_H6;
    public static final int ID_I0;
    public static final int ID_I1;
    public static final int ID_I3;
    public static final int ID_I5;
    public static final int ID_I6;
    public static final int ID_J;
    public static final int ID_J0;
    public static final int ID_J1;
    public static final int ID_J3;
    public static final int ID_J6;
    public static final int ID_K0;
    public static final int ID_K1;
    public static final int ID_K3;
    public static final int ID_K4;
    public static final int ID_K5;
    public static final int ID_K6;
    public static final int ID_L0;
    public static final int ID_L1;
    public static final int ID_L3;
    public static final int ID_L5;
    public static final int ID_L6;
    public static final int ID_M0;
    public static final int ID_M1;
    public static final int ID_M5;
    public static final int ID_M6;
    public static final int ID_N0;
    public static final int ID_N1;
    public static final int ID_N5;
    public static final int ID_N6;
    public static final int ID_O0;
    public static final int ID_O1;
    public static final int ID_O3;
    public static final int ID_O4;
    public static final int ID_O5;
    public static final int ID_O6;
    public static final int ID_P;
    public static final int ID_P0;
    public static final int ID_P1;
    public static final int ID_P3;
    public static final int ID_P4;
    public static final int ID_P5;
    public static final int ID_P6;
    public static final int ID_Q;
    public static final int ID_Q0;
    public static final int ID_Q1;
    public static final int ID_Q4;
    public static final int ID_Q5;
    public static final int ID_Q6;
    public static final int ID_R;
    public static final int ID_R0;
    public static final int ID_R4;
    public static final int ID_R5;
    public static final int ID_R6;
    public static final int ID_S;
    public static final int ID_S0;
    public static final int ID_S1;
    public static final int ID_S3;
    public static final int ID_S4;
    public static final int ID_S5;
    public static final int ID_S6;
    public static final int ID_T;
    public static final int ID_T0;
    public static final int ID_T1;
    public static final int ID_T2;
    public static final int ID_T3;
    public static final int ID_T4;
    public static final int ID_T5;
    public static final int ID_T6;
    public static final int ID_U;
    public static final int ID_U0;
    public static final int ID_U1;
    public static final int ID_U4;
    public static final int ID_U5;
    public static final int ID_U6;
    public static final int ID_V;
    public static final int ID_V0;
    public static final int ID_V2;
    public static final int ID_V3;
    public static final int ID_V4;
    public static final int ID_V5;
    public static final int ID_W;
    public static final int ID_W0;
    public static final int ID_W2;
    public static final int ID_W3;
    public static final int ID_W4;
    public static final int ID_W5;
    public static final int ID_W6;
    public static final int ID_X;
    public static final int ID_X0;
    public static final int ID_X2;
    public static final int ID_X4;
    public static final int ID_X5;
    public static final int ID_X6;
    public static final int ID_Y;
    public static final int ID_Y0;
    public static final int ID_Y2;
    public static final int ID_Y3;
    public static final int ID_Y5;
    public static final int ID_Y6;
    public static final int ID_Z;
    public static final int ID_Z0;
    public static final int ID_Z2;
    public static final int ID_Z3;
    public static final int ID_Z5;
    /**
     * Java names are case-sensitive, so lowercase-letter fields are separate from their uppercase
     * counterparts and usually hold different values: ID_a0 holds 11 while ID_A0 holds 15, and
     * ID_a6 holds 16 while ID_A6 holds 42.
     */
    public static final int ID_a0;
    public static final int ID_a3;
    public static final int ID_a4;
    public static final int ID_a6;
    public static final int ID_b0;
    public static final int ID_b1;
    public static final int ID_b3;
    public static final int ID_b6;
    public static final int ID_c0;
    public static final int ID_c1;
    public static final int ID_c3;
    public static final int ID_c4;
    public static final int ID_c5;
    public static final int ID_c6;
    public static final int ID_d0;
    public static final int ID_d1;
    public static final int ID_d3;
    public static final int ID_d4;
    public static final int ID_d5;
    public static final int ID_d6;
    public static final int ID_e0;
    public static final int ID_e1;
    public static final int ID_e3;
    public static final int ID_e4;
    public static final int ID_e5;
    public static final int ID_e6;
    public static final int ID_f0;
    public static final int ID_f1;
    public static final int ID_f3;
    public static final int ID_f5;
    public static final int ID_f6;
    public static final int ID_g0;
    public static final int ID_g1;
    public static final int ID_g3;
    public static final int ID_g5;
    public static final int ID_g6;
    public static final int ID_h1;
    public static final int ID_h3;
    public static final int ID_h4;
    public static final int ID_h5;
    public static final int ID_h6;
    public static final int ID_i2;
    public static final int ID_i3;
    public static final int ID_i4;
    public static final int ID_i5;
    public static final int ID_i6;
    public static final int ID_j2;
    public static final int ID_j3;
    public static final int ID_j4;
    public static final int ID_j5;
    public static final int ID_j6;
    public static final int ID_k1;
    public static final int ID_k3;
    public static final int ID_k6;
    public static final int ID_l1;
    public static final int ID_l3;
    public static final int ID_l6;
    /**
     * The bare lowercase names ID_m through ID_x hold 0 to 11 in declaration order. The bare
     * uppercase names ID_P through ID_Z hold 0 to 10. The two runs overlap, so ID_m and ID_P are
     * both 0 and ID_x and ID_w0 are both 11.
     */
    public static final int ID_m;
    public static final int ID_m0;
    public static final int ID_m3;
    public static final int ID_m6;
    public static final int ID_n;
    public static final int ID_n0;
    public static final int ID_n1;
    public static final int ID_n2;
    public static final int ID_n3;
    public static final int ID_n6;
    public static final int ID_o;
    public static final int ID_o0;
    public static final int ID_o1;
    public static final int ID_o6;
    public static final int ID_p;
    public static final int ID_p0;
    public static final int ID_p1;
    public static final int ID_p2;
    public static final int ID_p3;
    public static final int ID_p6;
    public static final int ID_q;
    public static final int ID_q0;
    public static final int ID_q2;
    public static final int ID_q3;
    public static final int ID_q6;
    public static final int ID_r;
    public static final int ID_r0;
    public static final int ID_r1;
    public static final int ID_r3;
    public static final int ID_r6;
    public static final int ID_s;
    public static final int ID_s0;
    public static final int ID_s1;
    public static final int ID_s6;
    public static final int ID_t;
    public static final int ID_t0;
    public static final int ID_t1;
    public static final int ID_t3;
    public static final int ID_t6;
    public static final int ID_u;
    public static final int ID_u0;
    public static final int ID_u1;
    public static final int ID_u2;
    public static final int ID_u3;
    public static final int ID_u5;
    public static final int ID_u6;
    public static final int ID_v;
    public static final int ID_v0;
    public static final int ID_v1;
    public static final int ID_v2;
    public static final int ID_v3;
    public static final int ID_v5;
    public static final int ID_v6;
    public static final int ID_w;
    public static final int ID_w0;
    public static final int ID_w1;
    public static final int ID_w2;
    public static final int ID_w3;
    public static final int ID_w5;
    public static final int ID_w6;
    public static final int ID_x;
    public static final int ID_x0;
    public static final int ID_x1;
    public static final int ID_x3;
    public static final int ID_x5;
    public static final int ID_x6;
    public static final int ID_y0;
    public static final int ID_y1;
    public static final int ID_y3;
    public static final int ID_y5;
    public static final int ID_y6;
    public static final int ID_z0;
    public static final int ID_z1;
    public static final int ID_z3;
    public static final int ID_z5;
    public static final int ID_z6;
    /**
     * Each STYLEABLE_ field is a final reference to a mutable int array. Final only stops the
     * field from being pointed at another array; any code can still write an element, and every
     * reader sees that write because one array object is shared. Values in these arrays fall into
     * two bands: a lower one from 16842752 to 16844359 and a higher one from 2130968576 to
     * 2130969779.
     */
    public static final int[] STYLEABLE_a;
    public static final int[] STYLEABLE_b;
    public static final int[] STYLEABLE_c;
    public static final int[] STYLEABLE_d;
    public static final int[] STYLEABLE_e;
    public static final int[] STYLEABLE_f;
    public static final int[] STYLEABLE_g;
    public static final int[] STYLEABLE_h;
    public static final int[] STYLEABLE_i;
    public static final int[] STYLEABLE_j;
    public static final int[] STYLEABLE_k;
    public static final int[] STYLEABLE_l;
    public static final int[] STYLEABLE_y;
    public static final int[] STYLEABLE_z;
    /**
     * Like STYLEABLE_e, this array is created with length 0, so a loop over it runs no iterations
     * and reading index 0 throws ArrayIndexOutOfBoundsException. The two empty arrays come from
     * separate creation expressions, so == on them gives false while Arrays.equals gives true.
     */
    public static final int[] STYLEABLE_D;
    public static final int[] STYLEABLE_E;
    public static final int[] STYLEABLE_F;
    public static final int[] STYLEABLE_G;
    public static final int[] STYLEABLE_H;
    public static final int[] STYLEABLE_I;
    public static final int[] STYLEABLE_K;
    public static final int[] STYLEABLE_L;
    public static final int[] STYLEABLE_M;
    public static final int[] STYLEABLE_N;
    public static final int[] STYLEABLE_O;
    public static final int[] STYLEABLE_h0;
    public static final int[] STYLEABLE_i0;
    public static final int[] STYLEABLE_j0;
    public static final int[] STYLEABLE_k0;
    public static final int[] STYLEABLE_l0;
    public static final int[] STYLEABLE_a1;
    public static final int[] STYLEABLE_i1;
    public static final int[] STYLEABLE_j1;
    public static final int[] STYLEABLE_m1;
    public static final int[] STYLEABLE_q1;
    public static final int[] STYLEABLE_R1;
    public static final int[] STYLEABLE_V1;
    public static final int[] STYLEABLE_W1;
    public static final int[] STYLEABLE_X1;
    public static final int[] STYLEABLE_Y1;
    public static final int[] STYLEABLE_Z1;
    public static final int[] STYLEABLE_a2;
    public static final int[] STYLEABLE_b2;
    public static final int[] STYLEABLE_c2;
    public static final int[] STYLEABLE_d2;
    public static final int[] STYLEABLE_e2;
    public static final int[] STYLEABLE_f2;
    public static final int[] STYLEABLE_g2;
    public static final int[] STYLEABLE_h2;
    public static final int[] STYLEABLE_k2;
    public static final int[] STYLEABLE_l2;
    public static final int[] STYLEABLE_m2;
    public static final int[] STYLEABLE_o2;
    public static final int[] STYLEABLE_r2;
    public static final int[] STYLEABLE_s2;
    public static final int[] STYLEABLE_t2;
    public static final int[] STYLEABLE_x2;
    public static final int[] STYLEABLE_y2;
    public static final int[] STYLEABLE_z2;
    public static final int[] STYLEABLE_A2;
    public static final int[] STYLEABLE_B2;
    public static final int[] STYLEABLE_C2;
    public static final int[] STYLEABLE_D2;
    public static final int[] STYLEABLE_E2;
    public static final int[] STYLEABLE_F2;
    public static final int[] STYLEABLE_G2;
    public static final int[] STYLEABLE_H2;
    public static final int[] STYLEABLE_I2;
    public static final int[] STYLEABLE_J2;
    public static final int[] STYLEABLE_K2;
    public static final int[] STYLEABLE_L2;
    public static final int[] STYLEABLE_M2;
    public static final int[] STYLEABLE_N2;
    public static final int[] STYLEABLE_O2;
    public static final int[] STYLEABLE_P2;
    public static final int[] STYLEABLE_Q2;
    public static final int[] STYLEABLE_R2;
    public static final int[] STYLEABLE_S2;
    public static final int[] STYLEABLE_U2;
    public static final int[] STYLEABLE_o3;
    public static final int[] STYLEABLE_s3;
    public static final int[] STYLEABLE_B3;
    public static final int[] STYLEABLE_M3;
    public static final int[] STYLEABLE_N3;
    public static final int[] STYLEABLE_Q3;
    public static final int[] STYLEABLE_R3;
    public static final int[] STYLEABLE_U3;
    public static final int[] STYLEABLE_X3;
    public static final int[] STYLEABLE_b4;
    public static final int[] STYLEABLE_f4;
    public static final int[] STYLEABLE_g4;
    public static final int[] STYLEABLE_k4;
    public static final int[] STYLEABLE_l4;
    public static final int[] STYLEABLE_m4;
    public static final int[] STYLEABLE_n4;
    public static final int[] STYLEABLE_o4;
    public static final int[] STYLEABLE_p4;
    public static final int[] STYLEABLE_q4;
    public static final int[] STYLEABLE_r4;
    public static final int[] STYLEABLE_s4;
    public static final int[] STYLEABLE_t4;
    public static final int[] STYLEABLE_u4;
    public static final int[] STYLEABLE_v4;
    public static final int[] STYLEABLE_w4;
    public static final int[] STYLEABLE_x4;
    public static final int[] STYLEABLE_y4;
    public static final int[] STYLEABLE_z4;
    public static final int[] STYLEABLE_A4;
    public static final int[] STYLEABLE_B4;
    public static final int[] STYLEABLE_C4;
    public static final int[] STYLEABLE_D4;
    public static final int[] STYLEABLE_F4;
    public static final int[] STYLEABLE_G4;
    public static final int[] STYLEABLE_H4;
    public static final int[] STYLEABLE_I4;
    public static final int[] STYLEABLE_J4;
    public static final int[] STYLEABLE_L4;
    public static final int[] STYLEABLE_M4;
    public static final int[] STYLEABLE_N4;
    public static final int[] STYLEABLE_Y4;
    public static final int[] STYLEABLE_Z4;
    public static final int[] STYLEABLE_a5;
    public static final int[] STYLEABLE_b5;
    public static final int[] STYLEABLE_k5;
    public static final int[] STYLEABLE_l5;
    public static final int[] STYLEABLE_m5;
    public static final int[] STYLEABLE_n5;
    public static final int[] STYLEABLE_o5;
    public static final int[] STYLEABLE_p5;
    public static final int[] STYLEABLE_q5;
    public static final int[] STYLEABLE_r5;
    public static final int[] STYLEABLE_s5;
    public static final int[] STYLEABLE_t5;
    public static final int[] STYLEABLE_H5;
    public static final int[] STYLEABLE_J5;
    /**
     * A shared suffix does not link a scalar to an array: STYLEABLE_V6 exists with no ID_V6, while
     * ID_W6, ID_X6 and ID_Y6 exist with no STYLEABLE_ array of the same suffix.
     */
    public static final int[] STYLEABLE_V6;
    public static final int[] STYLEABLE_Z6;
    public static final int[] STYLEABLE_a7;
    public static final int[] STYLEABLE_b7;
    public static final int[] STYLEABLE_c7;
    public static final int[] STYLEABLE_d7;
    public static final int[] STYLEABLE_e7;
    public static final int[] STYLEABLE_f7;
    public static final int[] STYLEABLE_g7;
    /**
     * The static block assigns the arrays in the same order they are declared here, ending with
     * STYLEABLE_h7. Declaring a new blank final field without a matching assignment there is a
     * compile error.
     */
    public static final int[] STYLEABLE_h7;

    static {
        // The JVM runs this block once, when it initializes the class on first active use, such as
        // the first read of any field here. Other threads that touch the class wait until it has
        // finished. Java requires each blank final static field to be definitely assigned exactly
        // once in this block, so a missing or repeated assignment fails to compile. No assignment
        // reads another field, so the order of the statements carries no dependency.
        ID_A = 0;
        // The 0-suffix values: ID_m0 and ID_n0 hold 0 and 1, ID_o0 through ID_z0 hold 3 to 14,
        // ID_a0 through ID_g0 hold 11 to 17, ID_A0 through ID_W0 hold 15 to 37, and ID_X0 through
        // ID_Z0 hold 39 to 41. No 0-suffix field holds 2 or 38, and the runs collide; for example,
        // ID_e0 and ID_A0 are both 15.
        ID_A0 = 15;
        // The 1-suffix values restart at 0 several times. ID_S1 to ID_U1 hold 0 to 2, ID_b1 to
        // ID_h1 hold 0 to 6, ID_k1 and ID_l1 hold 0 and 1, ID_n1 to ID_p1 hold 0 to 2, and ID_r1
        // to ID_z1 hold 0 to 8. ID_A1 to ID_N1 then continue from 9 to 22, and ID_O1 to ID_Q1 hold
        // 24 to 26, so no 1-suffix field holds 23.
        ID_A1 = 9;
        // The 3-suffix values: ID_C3 through ID_L3 hold 0 to 9, ID_a3 through ID_l3 hold 5 to 16,
        // and ID_m3 and ID_n3 hold 19 and 20. Shorter runs from 0 cover ID_O3 and ID_P3, ID_S3 and
        // ID_T3, ID_V3 and ID_W3, ID_Y3 and ID_Z3, and ID_p3 to ID_r3. ID_t3 to ID_z3 hold 1 to 8
        // but skip 5, because ID_w3 is 4 and ID_x3 is 6.
        ID_A3 = 9;
        // The 5-suffix values: ID_A5 to ID_E5 hold 6 to 10, then ID_F5 is 12 and ID_G5 is 14.
        // ID_K5 to ID_Z5 run 0 to 15, and ID_I5 is also 0. ID_c5 to ID_j5 run 0 to 7, and ID_u5 to
        // ID_z5 run 0 to 5. Ties result: ID_A5 and ID_Q5 are both 6, ID_F5 and ID_W5 both 12, and
        // ID_G5 and ID_Y5 both 14.
        ID_A5 = 6;
        // The 6-suffix values: ID_a6 through ID_z6 hold 16 to 41 in letter order, ID_A6 through
        // ID_M6 continue with 42 to 54, and ID_N6 through ID_U6 hold 57 to 64. ID_W6, ID_X6 and
        // ID_Y6 hold 0, 1 and 2. So no 6-suffix field holds 3 to 15, 55 or 56.
        ID_A6 = 42;
        ID_B = 1;
        ID_B0 = 16;
        ID_B1 = 10;
        ID_B5 = 7;
        ID_B6 = 43;
        ID_C = 2;
        ID_C0 = 17;
        ID_C1 = 11;
        ID_C3 = 0;
        ID_C5 = 8;
        ID_C6 = 44;
        ID_D0 = 18;
        ID_D1 = 12;
        ID_D3 = 1;
        ID_D5 = 9;
        ID_D6 = 45;
        ID_E0 = 19;
        ID_E1 = 13;
        ID_E3 = 2;
        // The 4-suffix values: ID_O4 to ID_X4 run 0 to 9, while ID_c4 to ID_e4 and ID_h4 to ID_j4
        // each run 0 to 2. ID_E4 and ID_K4 are 0 and ID_a4 is 2, so the largest 4-suffix value is
        // ID_X4 at 9.
        ID_E4 = 0;
        ID_E5 = 10;
        ID_E6 = 46;
        ID_F0 = 20;
        ID_F1 = 14;
        ID_F3 = 3;
        ID_F5 = 12;
        ID_F6 = 47;
        ID_G0 = 21;
        ID_G1 = 15;
        ID_G3 = 4;
        ID_G5 = 14;
        ID_G6 = 48;
        ID_H0 = 22;
        ID_H1 = 16;
        ID_H3 = 5;
        ID_H6 = 49;
        ID_I0 = 23;
        ID_I1 = 17;
        ID_I3 = 6;
        ID_I5 = 0;
        ID_I6 = 50;
        // At 146, this is the only ID_ value above 64. A table indexed by these values would need
        // 147 slots because of this field alone, against 65 for the next largest, ID_U6.
        ID_J = 146;
        ID_J0 = 24;
        ID_J1 = 18;
        ID_J3 = 7;
        ID_J6 = 51;
        ID_K0 = 25;
        ID_K1 = 19;
        ID_K3 = 8;
        ID_K4 = 0;
        ID_K5 = 0;
        ID_K6 = 52;
        ID_L0 = 26;
        ID_L1 = 20;
        ID_L3 = 9;
        ID_L5 = 1;
        ID_L6 = 53;
        ID_M0 = 27;
        ID_M1 = 21;
        ID_M5 = 2;
        ID_M6 = 54;
        ID_N0 = 28;
        ID_N1 = 22;
        ID_N5 = 3;
        ID_N6 = 57;
        ID_O0 = 29;
        ID_O1 = 24;
        ID_O3 = 0;
        ID_O4 = 0;
        ID_O5 = 4;
        ID_O6 = 58;
        // ID_P through ID_Z hold 0 to 10 in letter order, and ID_A, ID_B and ID_C hold 0 to 2, so
        // ID_A, ID_P and ID_m share 0.
        ID_P = 0;
        ID_P0 = 30;
        ID_P1 = 25;
        ID_P3 = 1;
        ID_P4 = 1;
        ID_P5 = 5;
        ID_P6 = 59;
        ID_Q = 1;
        ID_Q0 = 31;
        ID_Q1 = 26;
        ID_Q4 = 2;
        ID_Q5 = 6;
        ID_Q6 = 60;
        ID_R = 2;
        ID_R0 = 32;
        ID_R4 = 3;
        ID_R5 = 7;
        ID_R6 = 61;
        ID_S = 3;
        ID_S0 = 33;
        ID_S1 = 0;
        ID_S3 = 0;
        ID_S4 = 4;
        ID_S5 = 8;
        ID_S6 = 62;
        ID_T = 4;
        ID_T0 = 34;
        ID_T1 = 1;
        // The 2-suffix values stay small. ID_V2 to ID_Z2 run 0 to 4 and ID_T2 is also 0. ID_i2 and
        // ID_j2 hold 0 and 1, as do ID_p2 and ID_q2. ID_u2 to ID_w2 hold 0 to 2, and ID_n2 is 0.
        ID_T2 = 0;
        ID_T3 = 1;
        ID_T4 = 5;
        ID_T5 = 9;
        ID_T6 = 63;
        ID_U = 5;
        ID_U0 = 35;
        ID_U1 = 2;
        ID_U4 = 6;
        ID_U5 = 10;
        ID_U6 = 64;
        ID_V = 6;
        ID_V0 = 36;
        ID_V2 = 0;
        ID_V3 = 0;
        ID_V4 = 7;
        ID_V5 = 11;
        ID_W = 7;
        ID_W0 = 37;
        ID_W2 = 1;
        ID_W3 = 1;
        ID_W4 = 8;
        ID_W5 = 12;
        // ID_W6 restarts the 6-suffix values at 0, while its neighbour ID_U6 holds 64, so 6-suffix
        // values do not follow declaration order.
        ID_W6 = 0;
        ID_X = 8;
        ID_X0 = 39;
        ID_X2 = 2;
        ID_X4 = 9;
        ID_X5 = 13;
        ID_X6 = 1;
        ID_Y = 9;
        ID_Y0 = 40;
        ID_Y2 = 3;
        ID_Y3 = 0;
        ID_Y5 = 14;
        ID_Y6 = 2;
        ID_Z = 10;
        ID_Z0 = 41;
        ID_Z2 = 4;
        ID_Z3 = 1;
        ID_Z5 = 15;
        ID_a0 = 11;
        ID_a3 = 5;
        ID_a4 = 2;
        ID_a6 = 16;
        ID_b0 = 12;
        ID_b1 = 0;
        ID_b3 = 6;
        ID_b6 = 17;
        ID_c0 = 13;
        ID_c1 = 1;
        ID_c3 = 7;
        ID_c4 = 0;
        ID_c5 = 0;
        ID_c6 = 18;
        ID_d0 = 14;
        ID_d1 = 2;
        ID_d3 = 8;
        ID_d4 = 1;
        ID_d5 = 1;
        ID_d6 = 19;
        ID_e0 = 15;
        ID_e1 = 3;
        ID_e3 = 9;
        ID_e4 = 2;
        ID_e5 = 2;
        ID_e6 = 20;
        ID_f0 = 16;
        ID_f1 = 4;
        ID_f3 = 10;
        ID_f5 = 3;
        ID_f6 = 21;
        ID_g0 = 17;
        ID_g1 = 5;
        ID_g3 = 11;
        ID_g5 = 4;
        ID_g6 = 22;
        ID_h1 = 6;
        ID_h3 = 12;
        ID_h4 = 0;
        ID_h5 = 5;
        ID_h6 = 23;
        ID_i2 = 0;
        ID_i3 = 13;
        ID_i4 = 1;
        ID_i5 = 6;
        ID_i6 = 24;
        ID_j2 = 1;
        ID_j3 = 14;
        ID_j4 = 2;
        ID_j5 = 7;
        ID_j6 = 25;
        ID_k1 = 0;
        ID_k3 = 15;
        ID_k6 = 26;
        ID_l1 = 1;
        ID_l3 = 16;
        ID_l6 = 27;
        ID_m = 0;
        ID_m0 = 0;
        ID_m3 = 19;
        ID_m6 = 28;
        ID_n = 1;
        ID_n0 = 1;
        ID_n1 = 0;
        ID_n2 = 0;
        ID_n3 = 20;
        ID_n6 = 29;
        ID_o = 2;
        ID_o0 = 3;
        ID_o1 = 1;
        ID_o6 = 30;
        ID_p = 3;
        ID_p0 = 4;
        ID_p1 = 2;
        ID_p2 = 0;
        ID_p3 = 0;
        ID_p6 = 31;
        ID_q = 4;
        ID_q0 = 5;
        ID_q2 = 1;
        ID_q3 = 1;
        ID_q6 = 32;
        ID_r = 5;
        ID_r0 = 6;
        ID_r1 = 0;
        ID_r3 = 2;
        ID_r6 = 33;
        ID_s = 6;
        ID_s0 = 7;
        ID_s1 = 1;
        ID_s6 = 34;
        ID_t = 7;
        ID_t0 = 8;
        ID_t1 = 2;
        ID_t3 = 1;
        ID_t6 = 35;
        ID_u = 8;
        ID_u0 = 9;
        ID_u1 = 3;
        ID_u2 = 0;
        ID_u3 = 2;
        ID_u5 = 0;
        ID_u6 = 36;
        ID_v = 9;
        ID_v0 = 10;
        ID_v1 = 4;
        ID_v2 = 1;
        ID_v3 = 3;
        ID_v5 = 1;
        ID_v6 = 37;
        ID_w = 10;
        ID_w0 = 11;
        ID_w1 = 5;
        ID_w2 = 2;
        ID_w3 = 4;
        ID_w5 = 2;
        ID_w6 = 38;
        ID_x = 11;
        ID_x0 = 12;
        ID_x1 = 6;
        ID_x3 = 6;
        ID_x5 = 3;
        ID_x6 = 39;
        ID_y0 = 13;
        ID_y1 = 7;
        ID_y3 = 7;
        ID_y5 = 4;
        ID_y6 = 40;
        ID_z0 = 14;
        ID_z1 = 8;
        ID_z3 = 8;
        ID_z5 = 5;
        ID_z6 = 41;
        // Every STYLEABLE_ field gets its own array object from a separate creation expression.
        // STYLEABLE_a has 17 entries in ascending order: 14 from the lower band, up to 16843767,
        // then 2130968910, 2130968911 and 2130969231. The largest value in any array, 2130969779,
        // is below Integer.MAX_VALUE (2147483647), so every literal fits an int.
        STYLEABLE_a = new int[]{16842858, 16842868, 16843003, 16843004, 16843005, 16843006, 16843007, 16843008, 16843009,
                16843051, 16843302, 16843313, 16843573, 16843767, 2130968910, 2130968911, 2130969231};
        // This array has 29 entries, all from the higher band and in ascending order. Some are
        // shared: 2130968646 and 2130968655 also open STYLEABLE_f, and the run 2130968834 to
        // 2130968839 reappears inside STYLEABLE_Z6.
        STYLEABLE_b = new int[]{2130968646, 2130968655, 2130968656, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838,
                2130968839, 2130968877, 2130968901, 2130968902, 2130968937, 2130969050, 2130969057, 2130969063,
                2130969064, 2130969069, 2130969086, 2130969112, 2130969240, 2130969348, 2130969401, 2130969428,
                2130969429, 2130969567, 2130969571, 2130969703, 2130969716};
        // Its single value, 16842931, is also the first entry of STYLEABLE_c2, STYLEABLE_M2 and
        // STYLEABLE_w4. Those are separate arrays, so writing an element of one leaves the others
        // unchanged.
        STYLEABLE_c = new int[]{16842931};
        // Its single value, 16843071, is also the first entry of STYLEABLE_j0 and appears inside
        // longer arrays such as STYLEABLE_X1, STYLEABLE_Y1 and STYLEABLE_e7.
        STYLEABLE_d = new int[]{16843071};
        // This array has length 0, so a loop over it does nothing and reading any index throws
        // ArrayIndexOutOfBoundsException.
        STYLEABLE_e = new int[0];
        STYLEABLE_f = new int[]{2130968646, 2130968655, 2130968773, 2130969050, 2130969571, 2130969716};
        STYLEABLE_g = new int[]{2130968963, 2130969093};
        STYLEABLE_h = new int[]{16842994, 2130968708, 2130968709, 2130969067, 2130969228, 2130969229, 2130969344, 2130969432,
                2130969517, 2130969519};
        STYLEABLE_i = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // 16843161 is the second entry here, the first entry of STYLEABLE_k, and the only entry of
        // STYLEABLE_n5.
        STYLEABLE_j = new int[]{16842960, 16843161};
        STYLEABLE_k = new int[]{16843161, 16843849, 16843850, 16843851};
        STYLEABLE_l = new int[]{16842964, 16842969, 16843919, 16844096, 2130968937, 2130968964, 2130969217, 2130969218,
                2130969481, 2130969499, 2130969500, 2130969554};
        // The four values step from 2130969548 and 2130969549 to 2130969551 and 2130969552, so
        // 2130969550 is not here; that value appears in STYLEABLE_M3.
        STYLEABLE_y = new int[]{2130969548, 2130969549, 2130969551, 2130969552};
        STYLEABLE_z = new int[]{2130969212, 2130969213, 2130969214};
        STYLEABLE_D = new int[0];
        STYLEABLE_E = new int[]{16843033, 2130969539, 2130969701, 2130969702};
        STYLEABLE_F = new int[]{16843074, 16843075, 16843852, 16843889, 16843890, 2130969487, 2130969496, 2130969497, 2130969498,
                2130969697, 2130969698, 2130969699, 2130969750};
        STYLEABLE_G = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        STYLEABLE_H = new int[]{16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968916, 2130968917,
                2130968918, 2130968919, 2130968921, 2130968922, 2130968923, 2130968924, 2130968941, 2130968998,
                2130969029, 2130969038, 2130969139, 2130969220, 2130969625, 2130969674};
        // At 154 entries, this is the longest array in the class. It opens with 13 lower-band
        // values and then rises through the higher band from 2130968576, the smallest higher-band
        // value anywhere, to 2130969776. Its opening run 2130968576 to 2130968609 leaves out
        // 2130968589, which appears in STYLEABLE_l4.
        STYLEABLE_I = new int[]{16842803, 16842839, 16842852, 16842853, 16842871, 16842872, 16842873, 16842874, 16842926,
                16843279, 16843399, 16843400, 16843401, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580,
                2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588,
                2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597,
                2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
                2130968606, 2130968607, 2130968608, 2130968609, 2130968614, 2130968617, 2130968618, 2130968619,
                2130968620, 2130968639, 2130968681, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703,
                2130968704, 2130968706, 2130968710, 2130968711, 2130968728, 2130968737, 2130968786, 2130968787,
                2130968788, 2130968790, 2130968791, 2130968792, 2130968793, 2130968810, 2130968812, 2130968822,
                2130968849, 2130968892, 2130968897, 2130968898, 2130968904, 2130968909, 2130968928, 2130968929,
                2130968933, 2130968934, 2130968936, 2130969063, 2130969079, 2130969081, 2130969223, 2130969224,
                2130969225, 2130969226, 2130969227, 2130969230, 2130969232, 2130969233, 2130969234, 2130969235,
                2130969236, 2130969237, 2130969238, 2130969239, 2130969375, 2130969376, 2130969377, 2130969400,
                2130969402, 2130969427, 2130969430, 2130969431, 2130969433, 2130969437, 2130969439, 2130969440,
                2130969441, 2130969453, 2130969460, 2130969461, 2130969462, 2130969463, 2130969469, 2130969471,
                2130969472, 2130969476, 2130969490, 2130969531, 2130969533, 2130969583, 2130969589, 2130969648,
                2130969650, 2130969651, 2130969652, 2130969654, 2130969655, 2130969656, 2130969657, 2130969663,
                2130969664, 2130969718, 2130969719, 2130969721, 2130969722, 2130969757, 2130969767, 2130969768,
                2130969769, 2130969770, 2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969776};
        STYLEABLE_K = new int[]{2130968647, 2130968659, 2130968660, 2130968662, 2130968663, 2130968664, 2130969065, 2130969066,
                2130969302, 2130969355, 2130969755, 2130969756};
        STYLEABLE_L = new int[]{16843065, 2130969055, 2130969088, 2130969313, 2130969509, 2130969511, 2130969730, 2130969733,
                2130969736};
        STYLEABLE_M = new int[]{2130968657, 2130968937, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130969058,
                2130969347, 2130969368, 2130969370, 2130969371};
        STYLEABLE_N = new int[]{16842964, 16843072, 16843699, 16843700, 2130969106, 2130969475};
        // Contains all four values of STYLEABLE_E2 (2130969368, 2130969370, 2130969371 and
        // 2130969374) and both values of STYLEABLE_U3 (2130969502 and 2130969505), each as its own
        // copy in a separate array.
        STYLEABLE_O = new int[]{16843039, 16843040, 16843840, 2130968657, 2130968671, 2130968672, 2130968673, 2130968674,
                2130968675, 2130968677, 2130968678, 2130968679, 2130969045, 2130969368, 2130969370, 2130969371,
                2130969374, 2130969502, 2130969505};
        STYLEABLE_h0 = new int[]{2130968626};
        STYLEABLE_i0 = new int[]{2130969436, 2130969507};
        STYLEABLE_j0 = new int[]{16843071, 16843072, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720,
                2130968840, 2130968841, 2130968843, 2130968844, 2130968846};
        STYLEABLE_k0 = new int[]{16843014, 16843016, 16843943, 16843944, 2130968724, 2130968725, 2130968726, 2130968727};
        // Opens with seven lower-band values and then rises through the higher band. Its first
        // value, 16842804, is also the first entry of STYLEABLE_G, STYLEABLE_H, STYLEABLE_k2,
        // STYLEABLE_V6, STYLEABLE_a7 and STYLEABLE_b4.
        STYLEABLE_l0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968731, 2130968732,
                2130968735, 2130968736, 2130968738, 2130968739, 2130968740, 2130968742, 2130968743, 2130968744,
                2130968745, 2130968746, 2130968747, 2130968748, 2130968753, 2130968754, 2130968755, 2130968757,
                2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968953,
                2130969056, 2130969070, 2130969075, 2130969450, 2130969502, 2130969505, 2130969513, 2130969665,
                2130969675};
        STYLEABLE_a1 = new int[]{2130968730, 2130968749, 2130968750, 2130968751, 2130969473, 2130969520, 2130969522};
        STYLEABLE_i1 = new int[]{2130969089, 2130969091, 2130969092};
        STYLEABLE_j1 = new int[]{2130968762, 2130968765};
        STYLEABLE_m1 = new int[]{2130968763, 2130969290, 2130969474};
        STYLEABLE_q1 = new int[]{2130968777, 2130968778, 2130968779, 2130968847, 2130968966, 2130968967, 2130968968, 2130968969,
                2130968970, 2130968971, 2130968972, 2130968973, 2130968980, 2130968981, 2130968982, 2130968983,
                2130969040, 2130969305, 2130969455, 2130969457, 2130969555, 2130969567, 2130969703, 2130969705,
                2130969706, 2130969713, 2130969717};
        STYLEABLE_R1 = new int[]{2130969096, 2130969148, 2130969149};
        // Its third value, 16844359, is the largest lower-band value in the class.
        STYLEABLE_V1 = new int[]{16843173, 16843551, 16844359, 2130968627, 2130969135};
        STYLEABLE_W1 = new int[]{16843015, 2130968705, 2130968712, 2130968713};
        // This array nearly matches STYLEABLE_a2. STYLEABLE_a2 adds 16843189, 16843190 and
        // 2130968891 and lacks the final 2130969758 present here. Both contain the run 2130969009
        // to 2130969027 without 2130969022, and the run 2130969150 to 2130969200 without
        // 2130969192.
        STYLEABLE_X1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968666,
                2130968667, 2130968668, 2130968722, 2130968829, 2130968830, 2130968915, 2130969009, 2130969010,
                2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018,
                2130969019, 2130969020, 2130969021, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027,
                2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
                2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165,
                2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
                2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181,
                2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189,
                2130969190, 2130969191, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
                2130969199, 2130969200, 2130969338, 2130969339, 2130969383, 2130969391, 2130969740, 2130969742,
                2130969758};
        // Shares the same two gapped runs as STYLEABLE_X1. It also includes 2130969141 and ends
        // with 2130969211 instead of continuing past 2130969200 as X1 does.
        STYLEABLE_Y1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
                16843071, 16843072, 16843699, 16843700, 16843840, 2130968666, 2130968667, 2130968668, 2130968722,
                2130968826, 2130968829, 2130968830, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013,
                2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021,
                2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969141, 2130969150, 2130969151,
                2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
                2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
                2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
                2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191,
                2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200,
                2130969211};
        STYLEABLE_Z1 = new int[]{2130968832, 2130969396};
        STYLEABLE_a2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968631, 2130968666, 2130968667, 2130968668, 2130968722, 2130968829, 2130968830, 2130968891,
                2130968915, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015,
                2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969023, 2130969024,
                2130969025, 2130969026, 2130969027, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154,
                2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162,
                2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170,
                2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178,
                2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
                2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969193, 2130969194, 2130969195,
                2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969338, 2130969339, 2130969383,
                2130969391, 2130969740, 2130969742};
        STYLEABLE_b2 = new int[]{2130969134, 2130969553};
        STYLEABLE_c2 = new int[]{16842931, 2130969144, 2130969145, 2130969147, 2130969192, 2130969202, 2130969203};
        STYLEABLE_d2 = new int[]{2130968638, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968878,
                2130968879};
        STYLEABLE_e2 = new int[]{2130968636, 2130968637, 2130968665, 2130968785, 2130968920, 2130969044, 2130969530, 2130969681};
        // Its one value, 2130968937, also appears in STYLEABLE_b, STYLEABLE_l, STYLEABLE_M,
        // STYLEABLE_g2, STYLEABLE_l2, STYLEABLE_U2, STYLEABLE_u4, STYLEABLE_w4 and STYLEABLE_b5.
        STYLEABLE_f2 = new int[]{2130968937};
        STYLEABLE_g2 = new int[]{2130968776, 2130968937, 2130968974, 2130969056, 2130969513, 2130969518};
        STYLEABLE_h2 = new int[]{2130968669, 2130968670};
        STYLEABLE_k2 = new int[]{16842804, 16842901, 16842904, 16842965, 16843071, 16843072, 2130968652, 2130968654, 2130969403,
                2130969683, 2130969685, 2130969686, 2130969687, 2130969734};
        STYLEABLE_l2 = new int[]{16842766, 2130968657, 2130968658, 2130968680, 2130968937, 2130968953, 2130968989, 2130968990,
                2130969056, 2130969068, 2130969304, 2130969425, 2130969450, 2130969502, 2130969505, 2130969513,
                2130969749};
        // Holds only 2130968669, which is also the first of the two values in STYLEABLE_h2.
        STYLEABLE_m2 = new int[]{2130968669};
        STYLEABLE_o2 = new int[]{2130969123, 2130969221};
        STYLEABLE_r2 = new int[]{2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036};
        STYLEABLE_s2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969028, 2130969037, 2130969038, 2130969039,
                2130969747};
        STYLEABLE_t2 = new int[]{16843017, 16843264, 2130969041};
        // The two values of STYLEABLE_y2, 16842755 and 16842961, appear here too, with 16842960
        // between them.
        STYLEABLE_x2 = new int[]{16842755, 16842960, 16842961};
        STYLEABLE_y2 = new int[]{16842755, 16842961};
        STYLEABLE_z2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        STYLEABLE_A2 = new int[]{16843173, 16844052};
        STYLEABLE_B2 = new int[]{16842927, 16843028, 16843029, 16843030, 16843031, 16843032};
        STYLEABLE_C2 = new int[]{2130968629, 2130968698, 2130968848, 2130968868, 2130969366, 2130969451, 2130969452, 2130969454,
                2130969760};
        STYLEABLE_D2 = new int[]{2130969087};
        STYLEABLE_E2 = new int[]{2130969368, 2130969370, 2130969371, 2130969374};
        // This array has 18 entries: 16843551 to 16843560, then 16843770 and 16843840, then six
        // higher-band values ending at 2130969742. The eleven values of STYLEABLE_b7 all appear
        // within its lower-band part.
        STYLEABLE_F2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968870, 2130969043, 2130969338, 2130969340, 2130969740, 2130969742};
        // Same first 16 entries as STYLEABLE_I2, which drops 16843552 and 16843553 from the
        // lower-band run that STYLEABLE_F2 keeps. The two differ only at the end: this array
        // closes with 2130969762 to 2130969765, while STYLEABLE_I2 closes with 2130969761 to
        // 2130969764.
        STYLEABLE_G2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968870, 2130969043, 2130969338, 2130969340, 2130969740, 2130969742, 2130969762,
                2130969763, 2130969764, 2130969765};
        STYLEABLE_H2 = new int[]{2130968870, 2130968915, 2130969043, 2130969132, 2130969340, 2130969383, 2130969385, 2130969386,
                2130969387, 2130969388, 2130969524, 2130969740};
        STYLEABLE_I2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968870, 2130969043, 2130969338, 2130969340, 2130969740, 2130969742, 2130969761,
                2130969762, 2130969763, 2130969764};
        STYLEABLE_J2 = new int[]{2130969043, 2130969340, 2130969341, 2130969342, 2130969357, 2130969359, 2130969360, 2130969744,
                2130969745, 2130969746};
        // Its run from 2130969150 to 2130969200 skips both 2130969181 and 2130969192, whereas
        // STYLEABLE_X1, STYLEABLE_Y1 and STYLEABLE_a2 skip only 2130969192. 2130969181 appears in
        // STYLEABLE_C4, and 2130969192 in STYLEABLE_c2.
        STYLEABLE_K2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968666, 2130968667, 2130968668, 2130968722, 2130968829, 2130968830, 2130969150, 2130969151,
                2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
                2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
                2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969182, 2130969183, 2130969184,
                2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969193,
                2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969303,
                2130969307, 2130969312, 2130969316};
        STYLEABLE_L2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968902, 2130968907, 2130969308, 2130969512};
        STYLEABLE_M2 = new int[]{16842931, 16842996, 16842997, 16843137};
        STYLEABLE_N2 = new int[]{2130969085, 2130969090};
        STYLEABLE_O2 = new int[]{16843436, 16843437};
        STYLEABLE_P2 = new int[]{16842930, 16843049, 16843050, 16843310, 16843311, 16843458, 16843459};
        STYLEABLE_Q2 = new int[]{2130968648, 2130968649, 2130968650, 2130968651};
        STYLEABLE_R2 = new int[]{2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267};
        STYLEABLE_S2 = new int[]{16843296};
        STYLEABLE_U2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968856,
                2130968937, 2130969069, 2130969071, 2130969072, 2130969073, 2130969076, 2130969077, 2130969450,
                2130969502, 2130969505, 2130969558, 2130969559};
        STYLEABLE_o3 = new int[]{2130968729, 2130969473, 2130969522};
        STYLEABLE_s3 = new int[]{16843277, 2130968880, 2130968881, 2130968882, 2130968883, 2130969354, 2130969438, 2130969777,
                2130969778, 2130969779};
        STYLEABLE_B3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969104, 2130969116, 2130969117, 2130969124,
                2130969125, 2130969129};
        STYLEABLE_M3 = new int[]{16843237, 2130968717, 2130968731, 2130968733, 2130968734, 2130968735, 2130969450, 2130969502,
                2130969505, 2130969550, 2130969558, 2130969559};
        // Holds the same two values as STYLEABLE_R3, but the two fields refer to separate arrays,
        // so == between them is false and writing to one leaves the other unchanged.
        STYLEABLE_N3 = new int[]{2130968712, 2130969752};
        STYLEABLE_Q3 = new int[]{2130968903, 2130968905, 2130968906, 2130968908};
        STYLEABLE_R3 = new int[]{2130968712, 2130969752};
        // Both values, 2130969502 and 2130969505, occur as a pair in STYLEABLE_O, STYLEABLE_M3,
        // STYLEABLE_Y4, STYLEABLE_U2 and STYLEABLE_w4, among others.
        STYLEABLE_U3 = new int[]{2130969502, 2130969505};
        STYLEABLE_X3 = new int[]{16843958, 16844159, 2130969220};
        // Shares its last two values, 16844159 and 2130969220, with STYLEABLE_X3; only the first
        // entry differs, 16842804 here against 16843958 there.
        STYLEABLE_b4 = new int[]{16842804, 16844159, 2130969220};
        STYLEABLE_f4 = new int[]{2130968764, 2130969133};
        STYLEABLE_g4 = new int[]{2130969347, 2130969568, 2130969704};
        STYLEABLE_k4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // Includes 2130968589, the value left out of the opening higher-band run of STYLEABLE_I.
        STYLEABLE_l4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968589, 2130968610, 2130968612, 2130968628, 2130968833,
                2130969076, 2130969077, 2130969356, 2130969510, 2130969724};
        STYLEABLE_m4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969424, 2130969561};
        STYLEABLE_n4 = new int[]{2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322};
        STYLEABLE_o4 = new int[]{2130968631, 2130968915, 2130969337, 2130969339, 2130969383, 2130969740};
        STYLEABLE_p4 = new int[]{2130969358, 2130969361};
        STYLEABLE_q4 = new int[]{2130968634, 2130968869, 2130969141, 2130969323, 2130969338, 2130969514};
        STYLEABLE_r4 = new int[]{2130968884, 2130969142};
        STYLEABLE_s4 = new int[]{2130969622, 2130969623, 2130969624};
        STYLEABLE_t4 = new int[]{16843093, 16843097, 16843173, 2130969261, 2130969502};
        STYLEABLE_u4 = new int[]{2130968657, 2130968937, 2130969102, 2130969103, 2130969108, 2130969109, 2130969113, 2130969114,
                2130969115, 2130969127, 2130969128, 2130969129, 2130969138, 2130969309, 2130969483, 2130969501};
        STYLEABLE_v4 = new int[]{2130969049, 2130969111, 2130969310};
        STYLEABLE_w4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968683, 2130968905, 2130968906, 2130968926,
                2130968937, 2130969049, 2130969103, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110,
                2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969126,
                2130969129, 2130969130, 2130969309, 2130969502, 2130969505, 2130969562, 2130969563, 2130969564,
                2130969565, 2130969725};
        STYLEABLE_x4 = new int[]{2130968761, 2130969621};
        STYLEABLE_y4 = new int[]{2130968912, 2130968913, 2130968914, 2130969219, 2130969299, 2130969306, 2130969343, 2130969352,
                2130969362, 2130969726, 2130969727, 2130969728};
        STYLEABLE_z4 = new int[]{16843126, 16843465, 2130969365, 2130969397, 2130969398};
        STYLEABLE_A4 = new int[]{2130969547};
        STYLEABLE_B4 = new int[]{16843039, 16843040, 16843062, 16843063, 16843064, 16843065, 16843066, 16843067, 16843068,
                16843069, 16843070, 16843071, 16843072, 16843073, 16843546, 16843726, 16843875, 16843876, 16843877,
                16843878, 16843879, 16843880, 16843881, 16843882, 16843883, 16843884, 16844089, 2130969751};
        STYLEABLE_C4 = new int[]{16842972, 16843551, 2130969181, 2130969338, 2130969758};
        STYLEABLE_D4 = new int[]{2130969290};
        STYLEABLE_F4 = new int[]{2130969314, 2130969754};
        STYLEABLE_G4 = new int[]{2130969367, 2130969373};
        STYLEABLE_H4 = new int[]{16842948, 16842987, 16842993, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995,
                2130969143, 2130969447, 2130969529, 2130969540};
        STYLEABLE_I4 = new int[]{2130969095};
        STYLEABLE_J4 = new int[]{2130968676};
        STYLEABLE_L4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968766, 2130968825, 2130968885, 2130969046,
                2130969078, 2130969140, 2130969434, 2130969435, 2130969458, 2130969459, 2130969566, 2130969575,
                2130969759};
        STYLEABLE_M4 = new int[]{2130969488, 2130969489, 2130969491, 2130969492};
        STYLEABLE_N4 = new int[]{2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968857, 2130968858, 2130968859,
                2130968860, 2130968861};
        STYLEABLE_Y4 = new int[]{2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130969502,
                2130969505, 2130969558, 2130969559};
        STYLEABLE_Z4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969047, 2130969048, 2130969136, 2130969137,
                2130969682, 2130969684, 2130969688, 2130969689, 2130969690, 2130969694, 2130969695, 2130969696,
                2130969700, 2130969730, 2130969731, 2130969732, 2130969735};
        STYLEABLE_a5 = new int[]{2130969526, 2130969527, 2130969528};
        STYLEABLE_b5 = new int[]{16843039, 2130968611, 2130968632, 2130968653, 2130968657, 2130968658, 2130968937, 2130969300};
        STYLEABLE_k5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969401, 2130969532};
        STYLEABLE_l5 = new int[]{16842960, 2130968831};
        // Holds the same six values, in the same order, as STYLEABLE_i, yet it is a distinct array
        // object assigned by its own creation expression.
        STYLEABLE_m5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        STYLEABLE_n5 = new int[]{16843161};
        STYLEABLE_o5 = new int[]{2130968886};
        STYLEABLE_p5 = new int[]{16843044, 16843045, 16843074, 2130969516, 2130969538, 2130969584, 2130969585, 2130969586,
                2130969590, 2130969691, 2130969692, 2130969693, 2130969729, 2130969737, 2130969738};
        // Its only value, 2130969752, is also the second entry of both STYLEABLE_N3 and
        // STYLEABLE_R3.
        STYLEABLE_q5 = new int[]{2130969752};
        STYLEABLE_r5 = new int[]{16842754, 16842994, 16843087};
        // This array has 29 higher-band entries: 2130969493 to 2130969495, then a run from
        // 2130969593 to 2130969620 that leaves out 2130969615 and 2130969617.
        STYLEABLE_s5 = new int[]{2130969493, 2130969494, 2130969495, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597,
                2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605,
                2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613,
                2130969614, 2130969616, 2130969618, 2130969619, 2130969620};
        // Ends with four values that also appear in STYLEABLE_H: 2130969029, 2130969038,
        // 2130969625 and 2130969674. In STYLEABLE_H, 2130969139 and 2130969220 sit between the
        // second and third of these.
        STYLEABLE_t5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969029, 2130969038, 2130969625, 2130969674};
        STYLEABLE_H5 = new int[]{2130969669};
        STYLEABLE_J5 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968687, 2130968688, 2130968689, 2130968690,
                2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968862,
                2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968945, 2130968946, 2130968947,
                2130968948, 2130968949, 2130968950, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960,
                2130968961, 2130968962, 2130968965, 2130969051, 2130969052, 2130969053, 2130969054, 2130969059,
                2130969060, 2130969061, 2130969062, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382,
                2130969393, 2130969394, 2130969395, 2130969421, 2130969422, 2130969423, 2130969502, 2130969505,
                2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969572, 2130969573, 2130969574};
        STYLEABLE_V6 = new int[]{16842804, 2130968951, 2130968952};
        STYLEABLE_Z6 = new int[]{16842927, 16843072, 2130968646, 2130968707, 2130968774, 2130968775, 2130968834, 2130968835,
                2130968836, 2130968837, 2130968838, 2130968839, 2130969240, 2130969241, 2130969301, 2130969309,
                2130969345, 2130969346, 2130969401, 2130969567, 2130969569, 2130969570, 2130969703, 2130969707,
                2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969714, 2130969715, 2130969724};
        STYLEABLE_a7 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657};
        // Eleven lower-band values: 16843552 to 16843560, then 16843770 and 16843840.
        STYLEABLE_b7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840};
        STYLEABLE_c7 = new int[]{16842960, 2130968645, 2130968827, 2130968828, 2130968931, 2130969142, 2130969335, 2130969383,
                2130969541, 2130969739, 2130969741};
        STYLEABLE_d7 = new int[]{2130968831, 2130969443, 2130969444, 2130969445, 2130969446};
        // Opens with 16842752, the smallest lower-band value in the class.
        STYLEABLE_e7 = new int[]{16842752, 16842964, 16842970, 16843071, 16843072, 16843379, 2130969369, 2130969372, 2130969679};
        STYLEABLE_f7 = new int[]{16842964, 2130968657, 2130968658};
        // Its only value, 16842948, is also the first entry of STYLEABLE_X1, STYLEABLE_Y1,
        // STYLEABLE_a2, STYLEABLE_K2 and STYLEABLE_H4, and the second entry of STYLEABLE_L2.
        STYLEABLE_g7 = new int[]{16842948};
        // This is the last assignment in the static block. Once it completes, class initialization
        // has finished and every field holds the value other code will read.
        STYLEABLE_h7 = new int[]{16842960, 16842994, 16842995};
    }
}
