/*
 * Holds fixed tables of integer ids as public static int arrays, plus int constants that each name
 * one position inside one of those arrays. A reader gets an id by indexing ATTRS_n with an
 * ATTRS_n_INDEX_k constant, so each constant has meaning only with its own array:
 * ATTRS_6[ATTRS_6_INDEX_5] is 2130969716. Every non-empty array is in strictly ascending order,
 * and each index constant equals its entry's position. Inserting or removing an id therefore
 * shifts every later position, and every constant for that array past the change must move with
 * it. There are no methods; the class is pure data.
 */
package app.res;

/**
 * Attribute id sets ({@code ATTRS_n}) and the positions of single attributes
 * within them ({@code ATTRS_n_INDEX_k} is position k in {@code ATTRS_n}).
 */
public final class ResourceIds2 {
  /**
   * Index constants are declared interleaved across arrays, and declaration order has no effect;
   * only the array number in the name and the value matter. Each is a static final int set from a
   * literal, so Java copies its value into every class that reads it at compile time. A changed
   * value reaches those classes only after they are recompiled.
   */
  public static final int ATTRS_6_INDEX_0 = 0;
  /**
   * ATTRS_16 has 22 entries, positions 0 to 21, and this picks its seventh entry, 2130968916.
   * Constants for ATTRS_16 cover positions 1 to 15, 18 and 19; INDEX_19 reads 2130969220.
   */
  public static final int ATTRS_16_INDEX_6 = 6;
  /**
   * Last position of the 23-entry ATTRS_38, holding 2130969724. The same id is the last entry of
   * ATTRS_51, at position 31, so a position depends on its array and this constant must not index
   * ATTRS_51.
   */
  public static final int ATTRS_38_INDEX_22 = 22;
  /**
   * ATTRS_44 has 17 entries, and constants 0 to 16 name every one of them; INDEX_16 reads
   * 2130969759.
   */
  public static final int ATTRS_44_INDEX_10 = 10;
  /**
   * ATTRS_51 has 32 entries; its constants cover positions 0 to 27 and 29 to 31.
   */
  public static final int ATTRS_51_INDEX_6 = 6;
  /**
   * ATTRS_6 and ATTRS_2 share their first two ids at positions 0 and 1 but differ at position 2.
   * This constant reads 2130968773, while ATTRS_2_INDEX_2, with the same value, reads 2130968656,
   * so equal index values do not mean equal ids.
   */
  public static final int ATTRS_6_INDEX_2 = 2;
  public static final int ATTRS_16_INDEX_7 = 7;
  public static final int ATTRS_44_INDEX_11 = 11;
  public static final int ATTRS_51_INDEX_7 = 7;
  public static final int ATTRS_6_INDEX_3 = 3;
  public static final int ATTRS_16_INDEX_8 = 8;
  public static final int ATTRS_39_INDEX_1 = 1;
  public static final int ATTRS_44_INDEX_12 = 12;
  public static final int ATTRS_51_INDEX_8 = 8;
  public static final int ATTRS_6_INDEX_4 = 4;
  public static final int ATTRS_16_INDEX_9 = 9;
  public static final int ATTRS_39_INDEX_5 = 5;
  public static final int ATTRS_44_INDEX_13 = 13;
  public static final int ATTRS_51_INDEX_9 = 9;
  public static final int ATTRS_6_INDEX_5 = 5;
  public static final int ATTRS_16_INDEX_10 = 10;
  public static final int ATTRS_39_INDEX_7 = 7;
  public static final int ATTRS_44_INDEX_14 = 14;
  public static final int ATTRS_51_INDEX_10 = 10;
  public static final int ATTRS_16_INDEX_11 = 11;
  public static final int ATTRS_39_INDEX_8 = 8;
  public static final int ATTRS_44_INDEX_15 = 15;
  public static final int ATTRS_51_INDEX_11 = 11;
  public static final int ATTRS_16_INDEX_12 = 12;
  public static final int ATTRS_44_INDEX_16 = 16;
  public static final int ATTRS_51_INDEX_12 = 12;
  /**
   * ATTRS_8 has 10 entries, and its constants name positions 0, 1, 2, 4, 5, 6, 8 and 9. This one
   * reads 16842994, which sits at position 1 in ATTRS_54.
   */
  public static final int ATTRS_8_INDEX_0 = 0;
  public static final int ATTRS_16_INDEX_13 = 13;
  /**
   * ATTRS_40 has 5 entries; its constants name positions 0, 2, 3 and 4.
   */
  public static final int ATTRS_40_INDEX_0 = 0;
  public static final int ATTRS_51_INDEX_13 = 13;
  public static final int ATTRS_8_INDEX_1 = 1;
  public static final int ATTRS_16_INDEX_14 = 14;
  /**
   * ATTRS_33 has 9 entries, and constants 0 to 8 name each of them.
   */
  public static final int ATTRS_33_INDEX_0 = 0;
  public static final int ATTRS_40_INDEX_2 = 2;
  /**
   * ATTRS_45 has 4 entries, and constants 0 to 3 name each of them.
   */
  public static final int ATTRS_45_INDEX_0 = 0;
  public static final int ATTRS_51_INDEX_14 = 14;
  public static final int ATTRS_8_INDEX_2 = 2;
  public static final int ATTRS_16_INDEX_15 = 15;
  public static final int ATTRS_33_INDEX_1 = 1;
  public static final int ATTRS_40_INDEX_3 = 3;
  public static final int ATTRS_45_INDEX_1 = 1;
  public static final int ATTRS_51_INDEX_15 = 15;
  public static final int ATTRS_8_INDEX_4 = 4;
  public static final int ATTRS_16_INDEX_18 = 18;
  public static final int ATTRS_33_INDEX_2 = 2;
  public static final int ATTRS_40_INDEX_4 = 4;
  public static final int ATTRS_45_INDEX_2 = 2;
  public static final int ATTRS_51_INDEX_16 = 16;
  public static final int ATTRS_8_INDEX_5 = 5;
  public static final int ATTRS_16_INDEX_19 = 19;
  public static final int ATTRS_33_INDEX_3 = 3;
  public static final int ATTRS_45_INDEX_3 = 3;
  public static final int ATTRS_51_INDEX_17 = 17;
  public static final int ATTRS_8_INDEX_6 = 6;
  public static final int ATTRS_33_INDEX_4 = 4;
  public static final int ATTRS_51_INDEX_18 = 18;
  public static final int ATTRS_8_INDEX_8 = 8;
  /**
   * ATTRS_17 is the largest array, with 154 entries at positions 0 to 153. INDEX_0 reads 16842803
   * and INDEX_153 reads the last entry, 2130969776. Its constants are sparse: 0, 1, 8, 16, 26, 86,
   * 102, then 143 to 153.
   */
  public static final int ATTRS_17_INDEX_0 = 0;
  public static final int ATTRS_33_INDEX_5 = 5;
  /**
   * ATTRS_42 has 28 entries; its constants name positions 0 to 13, 15 to 23, 26 and 27. INDEX_27
   * reads the last entry, 2130969751.
   */
  public static final int ATTRS_42_INDEX_0 = 0;
  /**
   * ATTRS_46 has 6 entries; its constants name positions 0, 2, 3 and 4.
   */
  public static final int ATTRS_46_INDEX_0 = 0;
  public static final int ATTRS_51_INDEX_19 = 19;
  public static final int ATTRS_8_INDEX_9 = 9;
  public static final int ATTRS_17_INDEX_1 = 1;
  public static final int ATTRS_33_INDEX_6 = 6;
  public static final int ATTRS_42_INDEX_1 = 1;
  public static final int ATTRS_46_INDEX_2 = 2;
  public static final int ATTRS_51_INDEX_20 = 20;
  public static final int ATTRS_17_INDEX_8 = 8;
  public static final int ATTRS_33_INDEX_7 = 7;
  public static final int ATTRS_42_INDEX_2 = 2;
  public static final int ATTRS_46_INDEX_3 = 3;
  public static final int ATTRS_51_INDEX_21 = 21;
  public static final int ATTRS_17_INDEX_16 = 16;
  public static final int ATTRS_33_INDEX_8 = 8;
  public static final int ATTRS_42_INDEX_3 = 3;
  public static final int ATTRS_46_INDEX_4 = 4;
  public static final int ATTRS_51_INDEX_22 = 22;
  public static final int ATTRS_17_INDEX_26 = 26;
  public static final int ATTRS_42_INDEX_4 = 4;
  public static final int ATTRS_51_INDEX_23 = 23;
  public static final int ATTRS_17_INDEX_86 = 86;
  public static final int ATTRS_42_INDEX_5 = 5;
  public static final int ATTRS_51_INDEX_24 = 24;
  public static final int ATTRS_17_INDEX_102 = 102;
  /**
   * ATTRS_35 has two entries, and INDEX_0 and INDEX_1 name both.
   */
  public static final int ATTRS_35_INDEX_0 = 0;
  public static final int ATTRS_42_INDEX_6 = 6;
  public static final int ATTRS_51_INDEX_25 = 25;
  /**
   * ATTRS_13 has 4 entries, and constants 0 to 3 name each of them.
   */
  public static final int ATTRS_13_INDEX_0 = 0;
  public static final int ATTRS_17_INDEX_143 = 143;
  public static final int ATTRS_35_INDEX_1 = 1;
  public static final int ATTRS_42_INDEX_7 = 7;
  /**
   * ATTRS_49 has 15 entries; its constants name every position from 0 to 14 except 6.
   */
  public static final int ATTRS_49_INDEX_0 = 0;
  public static final int ATTRS_51_INDEX_26 = 26;
  public static final int ATTRS_13_INDEX_1 = 1;
  public static final int ATTRS_17_INDEX_144 = 144;
  public static final int ATTRS_42_INDEX_8 = 8;
  public static final int ATTRS_49_INDEX_1 = 1;
  public static final int ATTRS_51_INDEX_27 = 27;
  public static final int ATTRS_13_INDEX_2 = 2;
  public static final int ATTRS_17_INDEX_145 = 145;
  public static final int ATTRS_42_INDEX_9 = 9;
  public static final int ATTRS_49_INDEX_2 = 2;
  public static final int ATTRS_51_INDEX_29 = 29;
  public static final int ATTRS_13_INDEX_3 = 3;
  public static final int ATTRS_17_INDEX_146 = 146;
  /**
   * ATTRS_37 has 6 entries, all named by constants 0 to 5. Its first id, 16842766, sits at
   * position 1 in ATTRS_38, so ATTRS_37_INDEX_0 cannot stand in for ATTRS_38_INDEX_1.
   */
  public static final int ATTRS_37_INDEX_0 = 0;
  public static final int ATTRS_42_INDEX_10 = 10;
  public static final int ATTRS_49_INDEX_3 = 3;
  public static final int ATTRS_51_INDEX_30 = 30;
  public static final int ATTRS_17_INDEX_147 = 147;
  public static final int ATTRS_37_INDEX_1 = 1;
  public static final int ATTRS_42_INDEX_11 = 11;
  public static final int ATTRS_49_INDEX_4 = 4;
  public static final int ATTRS_51_INDEX_31 = 31;
  /**
   * ATTRS_14 has 13 entries, and constants 0 to 12 name each of them.
   */
  public static final int ATTRS_14_INDEX_0 = 0;
  public static final int ATTRS_17_INDEX_148 = 148;
  public static final int ATTRS_37_INDEX_2 = 2;
  public static final int ATTRS_42_INDEX_12 = 12;
  public static final int ATTRS_49_INDEX_5 = 5;
  public static final int ATTRS_14_INDEX_1 = 1;
  public static final int ATTRS_17_INDEX_149 = 149;
  public static final int ATTRS_37_INDEX_3 = 3;
  public static final int ATTRS_42_INDEX_13 = 13;
  public static final int ATTRS_49_INDEX_7 = 7;
  /**
   * ATTRS_52 has 9 entries; its constants name positions 0, 3, 4, 6, 7 and 8.
   */
  public static final int ATTRS_52_INDEX_0 = 0;
  public static final int ATTRS_14_INDEX_2 = 2;
  public static final int ATTRS_17_INDEX_150 = 150;
  public static final int ATTRS_37_INDEX_4 = 4;
  public static final int ATTRS_42_INDEX_15 = 15;
  public static final int ATTRS_49_INDEX_8 = 8;
  public static final int ATTRS_52_INDEX_3 = 3;
  /**
   * ATTRS_2 has 29 entries, with constants scattered up to 28. INDEX_28 reads its last entry,
   * 2130969716, which is position 5 in ATTRS_6.
   */
  public static final int ATTRS_2_INDEX_0 = 0;
  public static final int ATTRS_14_INDEX_3 = 3;
  public static final int ATTRS_17_INDEX_151 = 151;
  public static final int ATTRS_37_INDEX_5 = 5;
  public static final int ATTRS_42_INDEX_16 = 16;
  public static final int ATTRS_49_INDEX_9 = 9;
  public static final int ATTRS_52_INDEX_4 = 4;
  public static final int ATTRS_2_INDEX_1 = 1;
  public static final int ATTRS_14_INDEX_4 = 4;
  public static final int ATTRS_17_INDEX_152 = 152;
  public static final int ATTRS_42_INDEX_17 = 17;
  public static final int ATTRS_49_INDEX_10 = 10;
  public static final int ATTRS_52_INDEX_6 = 6;
  public static final int ATTRS_2_INDEX_2 = 2;
  public static final int ATTRS_14_INDEX_5 = 5;
  public static final int ATTRS_17_INDEX_153 = 153;
  /**
   * With INDEX_22, constants for ATTRS_38 name all 23 positions, 0 to 22.
   */
  public static final int ATTRS_38_INDEX_0 = 0;
  public static final int ATTRS_42_INDEX_18 = 18;
  public static final int ATTRS_49_INDEX_11 = 11;
  public static final int ATTRS_52_INDEX_7 = 7;
  public static final int ATTRS_2_INDEX_3 = 3;
  public static final int ATTRS_14_INDEX_6 = 6;
  public static final int ATTRS_38_INDEX_1 = 1;
  public static final int ATTRS_42_INDEX_19 = 19;
  public static final int ATTRS_49_INDEX_12 = 12;
  public static final int ATTRS_52_INDEX_8 = 8;
  public static final int ATTRS_2_INDEX_7 = 7;
  public static final int ATTRS_14_INDEX_7 = 7;
  /**
   * ATTRS_18 holds a single id, so 0 is its only valid position.
   */
  public static final int ATTRS_18_INDEX_0 = 0;
  public static final int ATTRS_38_INDEX_2 = 2;
  public static final int ATTRS_42_INDEX_20 = 20;
  public static final int ATTRS_49_INDEX_13 = 13;
  public static final int ATTRS_2_INDEX_9 = 9;
  public static final int ATTRS_14_INDEX_8 = 8;
  public static final int ATTRS_38_INDEX_3 = 3;
  public static final int ATTRS_42_INDEX_21 = 21;
  public static final int ATTRS_49_INDEX_14 = 14;
  /**
   * ATTRS_53 has 3 entries, and constants 0 to 2 name each of them.
   */
  public static final int ATTRS_53_INDEX_0 = 0;
  public static final int ATTRS_2_INDEX_10 = 10;
  public static final int ATTRS_14_INDEX_9 = 9;
  public static final int ATTRS_38_INDEX_4 = 4;
  public static final int ATTRS_42_INDEX_22 = 22;
  public static final int ATTRS_53_INDEX_1 = 1;
  public static final int ATTRS_2_INDEX_12 = 12;
  public static final int ATTRS_14_INDEX_10 = 10;
  /**
   * ATTRS_20 has 8 entries, and constants 0 to 7 name each of them.
   */
  public static final int ATTRS_20_INDEX_0 = 0;
  public static final int ATTRS_38_INDEX_5 = 5;
  public static final int ATTRS_42_INDEX_23 = 23;
  /**
   * ATTRS_50 has 16 entries; its constants name positions 0 to 3 and 10 to 15. Positions 12 to 15
   * hold the same four ids that sit at positions 16, 17, 20 and 21 of ATTRS_16.
   */
  public static final int ATTRS_50_INDEX_0 = 0;
  public static final int ATTRS_53_INDEX_2 = 2;
  public static final int ATTRS_2_INDEX_13 = 13;
  public static final int ATTRS_14_INDEX_11 = 11;
  public static final int ATTRS_20_INDEX_1 = 1;
  public static final int ATTRS_38_INDEX_6 = 6;
  public static final int ATTRS_42_INDEX_26 = 26;
  public static final int ATTRS_50_INDEX_1 = 1;
  public static final int ATTRS_2_INDEX_14 = 14;
  public static final int ATTRS_14_INDEX_12 = 12;
  public static final int ATTRS_20_INDEX_2 = 2;
  public static final int ATTRS_38_INDEX_7 = 7;
  public static final int ATTRS_42_INDEX_27 = 27;
  public static final int ATTRS_50_INDEX_2 = 2;
  /**
   * ATTRS_54 has 3 entries, and constants 0 to 2 name each of them.
   */
  public static final int ATTRS_54_INDEX_0 = 0;
  public static final int ATTRS_2_INDEX_15 = 15;
  public static final int ATTRS_20_INDEX_3 = 3;
  public static final int ATTRS_38_INDEX_8 = 8;
  public static final int ATTRS_50_INDEX_3 = 3;
  public static final int ATTRS_54_INDEX_1 = 1;
  public static final int ATTRS_2_INDEX_17 = 17;
  /**
   * ATTRS_15 has 7 entries, and constants 0 to 6 name each of them.
   */
  public static final int ATTRS_15_INDEX_0 = 0;
  public static final int ATTRS_20_INDEX_4 = 4;
  public static final int ATTRS_38_INDEX_9 = 9;
  /**
   * ATTRS_43 has two entries, and INDEX_0 and INDEX_1 name both.
   */
  public static final int ATTRS_43_INDEX_0 = 0;
  public static final int ATTRS_50_INDEX_10 = 10;
  public static final int ATTRS_54_INDEX_2 = 2;
  public static final int ATTRS_2_INDEX_20 = 20;
  public static final int ATTRS_15_INDEX_1 = 1;
  public static final int ATTRS_20_INDEX_5 = 5;
  public static final int ATTRS_38_INDEX_10 = 10;
  public static final int ATTRS_43_INDEX_1 = 1;
  public static final int ATTRS_50_INDEX_11 = 11;
  public static final int ATTRS_2_INDEX_22 = 22;
  public static final int ATTRS_15_INDEX_2 = 2;
  public static final int ATTRS_20_INDEX_6 = 6;
  public static final int ATTRS_38_INDEX_11 = 11;
  public static final int ATTRS_50_INDEX_12 = 12;
  public static final int ATTRS_2_INDEX_25 = 25;
  public static final int ATTRS_15_INDEX_3 = 3;
  public static final int ATTRS_20_INDEX_7 = 7;
  public static final int ATTRS_38_INDEX_12 = 12;
  public static final int ATTRS_44_INDEX_0 = 0;
  public static final int ATTRS_50_INDEX_13 = 13;
  public static final int ATTRS_2_INDEX_26 = 26;
  public static final int ATTRS_15_INDEX_4 = 4;
  public static final int ATTRS_38_INDEX_13 = 13;
  public static final int ATTRS_44_INDEX_1 = 1;
  public static final int ATTRS_50_INDEX_14 = 14;
  public static final int ATTRS_2_INDEX_27 = 27;
  public static final int ATTRS_15_INDEX_5 = 5;
  public static final int ATTRS_38_INDEX_14 = 14;
  public static final int ATTRS_44_INDEX_2 = 2;
  public static final int ATTRS_50_INDEX_15 = 15;
  public static final int ATTRS_2_INDEX_28 = 28;
  public static final int ATTRS_15_INDEX_6 = 6;
  /**
   * ATTRS_22 has 4 entries, and constants 0 to 3 name each of them.
   */
  public static final int ATTRS_22_INDEX_0 = 0;
  public static final int ATTRS_38_INDEX_15 = 15;
  public static final int ATTRS_44_INDEX_3 = 3;
  public static final int ATTRS_22_INDEX_1 = 1;
  public static final int ATTRS_38_INDEX_16 = 16;
  public static final int ATTRS_44_INDEX_4 = 4;
  public static final int ATTRS_51_INDEX_0 = 0;
  /**
   * ATTRS_3 holds one id, 16842931, which is also the first entry of ATTRS_34.
   */
  public static final int ATTRS_3_INDEX_0 = 0;
  public static final int ATTRS_16_INDEX_1 = 1;
  public static final int ATTRS_22_INDEX_2 = 2;
  public static final int ATTRS_38_INDEX_17 = 17;
  public static final int ATTRS_44_INDEX_5 = 5;
  public static final int ATTRS_51_INDEX_1 = 1;
  public static final int ATTRS_16_INDEX_2 = 2;
  public static final int ATTRS_22_INDEX_3 = 3;
  public static final int ATTRS_38_INDEX_18 = 18;
  public static final int ATTRS_44_INDEX_6 = 6;
  public static final int ATTRS_51_INDEX_2 = 2;
  /**
   * ATTRS_4 holds one id, 16843071. The same id is at position 3 in ATTRS_52 (ATTRS_52_INDEX_3)
   * and at position 11 in ATTRS_42 (ATTRS_42_INDEX_11).
   */
  public static final int ATTRS_4_INDEX_0 = 0;
  public static final int ATTRS_16_INDEX_3 = 3;
  public static final int ATTRS_38_INDEX_19 = 19;
  public static final int ATTRS_44_INDEX_7 = 7;
  public static final int ATTRS_51_INDEX_3 = 3;
  public static final int ATTRS_16_INDEX_4 = 4;
  public static final int ATTRS_38_INDEX_20 = 20;
  public static final int ATTRS_44_INDEX_8 = 8;
  public static final int ATTRS_51_INDEX_4 = 4;
  public static final int ATTRS_16_INDEX_5 = 5;
  public static final int ATTRS_38_INDEX_21 = 21;
  public static final int ATTRS_44_INDEX_9 = 9;
  public static final int ATTRS_51_INDEX_5 = 5;
  /**
   * Each ATTRS_n is a public static final int array. final fixes only the reference, so its
   * elements can still be written, and a write is seen by every class that reads the array. Ids
   * are kept in ascending order, the order the index constants depend on. ATTRS_1 has 17 entries.
   */
  public static final int[] ATTRS_1 = new int[] {
      16842858, 16842868, 16843003, 16843004, 16843005, 16843006, 16843007, 
      16843008, 16843009, 16843051, 16843302, 16843313, 16843573, 16843767, 
      2130968910, 2130968911, 2130969231
    };
  /**
   * 29 entries. Its first two ids and its last id also appear in ATTRS_6, at positions 0, 1 and 5.
   */
  public static final int[] ATTRS_2 = new int[] {
      2130968646, 2130968655, 2130968656, 2130968834, 2130968835, 2130968836, 
      2130968837, 2130968838, 2130968839, 2130968877, 2130968901, 2130968902, 
      2130968937, 2130969050, 2130969057, 2130969063, 2130969064, 2130969069, 
      2130969086, 2130969112, 2130969240, 2130969348, 2130969401, 2130969428, 
      2130969429, 2130969567, 2130969571, 2130969703, 2130969716
    };
  /**
   * A single entry, so only index 0 is valid.
   */
  public static final int[] ATTRS_3 = new int[] {
      16842931
    };
  public static final int[] ATTRS_4 = new int[] {
      16843071
    };
  /**
   * Length 0: any index read throws ArrayIndexOutOfBoundsException, and a loop over it runs zero
   * times.
   */
  public static final int[] ATTRS_5 = new int[0];
  /**
   * Six entries; it differs from the start of ATTRS_2 from position 2 on.
   */
  public static final int[] ATTRS_6 = new int[] {
      2130968646, 2130968655, 2130968773, 2130969050, 2130969571, 2130969716
    };
  public static final int[] ATTRS_7 = new int[] {
      2130968963, 2130969093
    };
  /**
   * Ten entries, positions 0 to 9.
   */
  public static final int[] ATTRS_8 = new int[] {
      16842994, 2130968708, 2130968709, 2130969067, 2130969228, 2130969229, 
      2130969344, 2130969432, 2130969517, 2130969519
    };
  /**
   * Holds the same six ids in the same order as ATTRS_47, but the two are separate array objects.
   * == between them is false, and a write to one does not reach the other.
   */
  public static final int[] ATTRS_9 = new int[] {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
  /**
   * 16842960 and 16843161 here also occur elsewhere. 16843161 is at position 1 here and at
   * position 0 in ATTRS_11 and ATTRS_48.
   */
  public static final int[] ATTRS_10 = new int[] {
      16842960, 16843161
    };
  public static final int[] ATTRS_11 = new int[] {
      16843161, 16843849, 16843850, 16843851
    };
  /**
   * Also length 0, like ATTRS_5, yet a separate array object, so the two are not == to each other.
   */
  public static final int[] ATTRS_12 = new int[0];
  public static final int[] ATTRS_13 = new int[] {
      16843033, 2130969539, 2130969701, 2130969702
    };
  public static final int[] ATTRS_14 = new int[] {
      16843074, 16843075, 16843852, 16843889, 16843890, 2130969487, 2130969496, 
      2130969497, 2130969498, 2130969697, 2130969698, 2130969699, 2130969750
    };
  public static final int[] ATTRS_15 = new int[] {
      16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
  public static final int[] ATTRS_16 = new int[] {
      16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 
      2130968916, 2130968917, 2130968918, 2130968919, 2130968921, 2130968922, 
      2130968923, 2130968924, 2130968941, 2130968998, 2130969029, 2130969038, 
      2130969139, 2130969220, 2130969625, 2130969674
    };
  /**
   * 154 entries. The first 13 ids fall below 2130968576 and the remaining 141 do not, and
   * ascending order holds across that step.
   */
  public static final int[] ATTRS_17 = new int[] {
      16842803, 16842839, 16842852, 16842853, 16842871, 16842872, 16842873, 
      16842874, 16842926, 16843279, 16843399, 16843400, 16843401, 2130968576, 
      2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 
      2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 
      2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 
      2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 
      2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 
      2130968608, 2130968609, 2130968614, 2130968617, 2130968618, 2130968619, 
      2130968620, 2130968639, 2130968681, 2130968699, 2130968700, 2130968701, 
      2130968702, 2130968703, 2130968704, 2130968706, 2130968710, 2130968711, 
      2130968728, 2130968737, 2130968786, 2130968787, 2130968788, 2130968790, 
      2130968791, 2130968792, 2130968793, 2130968810, 2130968812, 2130968822, 
      2130968849, 2130968892, 2130968897, 2130968898, 2130968904, 2130968909, 
      2130968928, 2130968929, 2130968933, 2130968934, 2130968936, 2130969063, 
      2130969079, 2130969081, 2130969223, 2130969224, 2130969225, 2130969226, 
      2130969227, 2130969230, 2130969232, 2130969233, 2130969234, 2130969235, 
      2130969236, 2130969237, 2130969238, 2130969239, 2130969375, 2130969376, 
      2130969377, 2130969400, 2130969402, 2130969427, 2130969430, 2130969431, 
      2130969433, 2130969437, 2130969439, 2130969440, 2130969441, 2130969453, 
      2130969460, 2130969461, 2130969462, 2130969463, 2130969469, 2130969471, 
      2130969472, 2130969476, 2130969490, 2130969531, 2130969533, 2130969583, 
      2130969589, 2130969648, 2130969650, 2130969651, 2130969652, 2130969654, 
      2130969655, 2130969656, 2130969657, 2130969663, 2130969664, 2130969718, 
      2130969719, 2130969721, 2130969722, 2130969757, 2130969767, 2130969768, 
      2130969769, 2130969770, 2130969771, 2130969772, 2130969773, 2130969774, 
      2130969775, 2130969776
    };
  public static final int[] ATTRS_18 = new int[] {
      2130968626
    };
  public static final int[] ATTRS_19 = new int[] {
      2130969436, 2130969507
    };
  public static final int[] ATTRS_20 = new int[] {
      16843014, 16843016, 16843943, 16843944, 2130968724, 2130968725, 2130968726, 
      2130968727
    };
  public static final int[] ATTRS_21 = new int[] {
      16843173, 16843551, 16844359, 2130968627, 2130969135
    };
  public static final int[] ATTRS_22 = new int[] {
      16843015, 2130968705, 2130968712, 2130968713
    };
  public static final int[] ATTRS_23 = new int[] {
      2130968636, 2130968637, 2130968665, 2130968785, 2130968920, 2130969044, 
      2130969530, 2130969681
    };
  public static final int[] ATTRS_24 = new int[] {
      2130968937
    };
  public static final int[] ATTRS_25 = new int[] {
      2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 
      2130969036
    };
  public static final int[] ATTRS_26 = new int[] {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130969028, 2130969037, 
      2130969038, 2130969039, 2130969747
    };
  /**
   * ATTRS_28 is this array without its middle entry, so 16842961 sits at position 2 here but at
   * position 1 in ATTRS_28.
   */
  public static final int[] ATTRS_27 = new int[] {
      16842755, 16842960, 16842961
    };
  public static final int[] ATTRS_28 = new int[] {
      16842755, 16842961
    };
  public static final int[] ATTRS_29 = new int[] {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 
      16843275, 16844048, 16844049, 16844050, 16844051
    };
  public static final int[] ATTRS_30 = new int[] {
      16843173, 16844052
    };
  public static final int[] ATTRS_31 = new int[] {
      16842927, 16843028, 16843029, 16843030, 16843031, 16843032
    };
  public static final int[] ATTRS_32 = new int[] {
      2130969087
    };
  public static final int[] ATTRS_33 = new int[] {
      16842927, 16842948, 16843046, 16843047, 16843048, 2130968902, 2130968907, 
      2130969308, 2130969512
    };
  public static final int[] ATTRS_34 = new int[] {
      16842931, 16842996, 16842997, 16843137
    };
  public static final int[] ATTRS_35 = new int[] {
      16843436, 16843437
    };
  public static final int[] ATTRS_36 = new int[] {
      16842930, 16843049, 16843050, 16843310, 16843311, 16843458, 16843459
    };
  public static final int[] ATTRS_37 = new int[] {
      16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
  /**
   * 23 entries. 2130969724 at position 22 ends both this array and ATTRS_51.
   */
  public static final int[] ATTRS_38 = new int[] {
      16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 
      16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 
      2130968610, 2130968612, 2130968628, 2130968833, 2130969076, 2130969077, 
      2130969356, 2130969510, 2130969724
    };
  public static final int[] ATTRS_39 = new int[] {
      16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 
      2130969424, 2130969561
    };
  public static final int[] ATTRS_40 = new int[] {
      16843126, 16843465, 2130969365, 2130969397, 2130969398
    };
  public static final int[] ATTRS_41 = new int[] {
      2130969547
    };
  /**
   * 28 entries, positions 0 to 27. 16843071 at position 11 matches the single entry of ATTRS_4.
   */
  public static final int[] ATTRS_42 = new int[] {
      16843039, 16843040, 16843062, 16843063, 16843064, 16843065, 16843066, 
      16843067, 16843068, 16843069, 16843070, 16843071, 16843072, 16843073, 
      16843546, 16843726, 16843875, 16843876, 16843877, 16843878, 16843879, 
      16843880, 16843881, 16843882, 16843883, 16843884, 16844089, 2130969751
    };
  public static final int[] ATTRS_43 = new int[] {
      2130969367, 2130969373
    };
  public static final int[] ATTRS_44 = new int[] {
      16842970, 16843039, 16843296, 16843364, 2130968766, 2130968825, 2130968885, 
      2130969046, 2130969078, 2130969140, 2130969434, 2130969435, 2130969458, 
      2130969459, 2130969566, 2130969575, 2130969759
    };
  public static final int[] ATTRS_45 = new int[] {
      2130969488, 2130969489, 2130969491, 2130969492
    };
  public static final int[] ATTRS_46 = new int[] {
      16842930, 16843126, 16843131, 16843362, 2130969401, 2130969532
    };
  /**
   * Same contents as ATTRS_9, held in a separate array object.
   */
  public static final int[] ATTRS_47 = new int[] {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
  public static final int[] ATTRS_48 = new int[] {
      16843161
    };
  public static final int[] ATTRS_49 = new int[] {
      16843044, 16843045, 16843074, 2130969516, 2130969538, 2130969584, 
      2130969585, 2130969586, 2130969590, 2130969691, 2130969692, 2130969693, 
      2130969729, 2130969737, 2130969738
    };
  public static final int[] ATTRS_50 = new int[] {
      16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 
      16843106, 16843107, 16843108, 16843692, 16844165, 2130969029, 2130969038, 
      2130969625, 2130969674
    };
  /**
   * 32 entries, positions 0 to 31. 2130968646 at position 2 here is position 0 in ATTRS_2 and
   * ATTRS_6.
   */
  public static final int[] ATTRS_51 = new int[] {
      16842927, 16843072, 2130968646, 2130968707, 2130968774, 2130968775, 
      2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 
      2130969240, 2130969241, 2130969301, 2130969309, 2130969345, 2130969346, 
      2130969401, 2130969567, 2130969569, 2130969570, 2130969703, 2130969707, 
      2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969714, 
      2130969715, 2130969724
    };
  public static final int[] ATTRS_52 = new int[] {
      16842752, 16842964, 16842970, 16843071, 16843072, 16843379, 2130969369, 
      2130969372, 2130969679
    };
  public static final int[] ATTRS_53 = new int[] {
      16842964, 2130968657, 2130968658
    };
  /**
   * Three entries. 16842994 at position 1 here is position 0 in ATTRS_8.
   */
  public static final int[] ATTRS_54 = new int[] {
      16842960, 16842994, 16842995
    };
}
