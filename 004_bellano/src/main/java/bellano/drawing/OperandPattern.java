/*
 * Wraps an int array of operand values. There are sixteen shared predefined instances built from
 * fixed tables, plus NO_OPERANDS, whose array is null. Instances keep the array reference they are
 * given, and getOperands returns that same reference, so writing into an array obtained from a
 * predefined pattern changes that pattern for every user. getOperandCount treats a null array as
 * zero operands.
 */
package bellano.drawing;

/** Pattern of operands, held as an int array.
*/
public class OperandPattern {
    /**
     * Each table's name repeats its values in order; PAIR_4_2_SIZES and PAIR_4_2_ALT_SIZES hold
     * equal values in separate arrays.
     */
    private static final int[] PAIR_4_2_SIZES = {4, 2};
    private static final int[] PAIR_1_3_SIZES = {1, 3};
    private static final int[] QUAD_4_3_1_3_SIZES = {4, 3, 1, 3};
    private static final int[] PAIR_2_2_SIZES = {2, 2};
    private static final int[] PAIR_4_2_ALT_SIZES = {4, 2};
    private static final int[] PAIR_8_2_SIZES = {8, 2};
    private static final int[] QUAD_2_2_2_4_SIZES = {2, 2, 2, 4};
    private static final int[] QUAD_4_2_4_4_SIZES = {4, 2, 4, 4};
    private static final int[] QUAD_8_2_8_4_SIZES = {8, 2, 8, 4};
    private static final int[] QUAD_4_2_8_2_SIZES = {4, 2, 8, 2};
    private static final int[] SIX_4_2_2_2_2_2_SIZES = {4, 2, 2, 2, 2, 2};
    private static final int[] QUAD_8_2_2_2_SIZES = {8, 2, 2, 2};
    private static final int[] SIX_8_3_1_3_1_3_SIZES = {8, 3, 1, 3, 1, 3};
    private static final int[] QUAD_8_3_1_3_SIZES = {8, 3, 1, 3};
    private static final int[] OCT_4_3_1_3_2_3_1_3_SIZES = {4, 3, 1, 3, 2, 3, 1, 3};
    private static final int[] PAIR_1_5_SIZES = {1, 5};

    /* Predefined operand patterns */
    public static final OperandPattern NO_OPERANDS = new OperandPattern(null);
    public static final OperandPattern PAIR_4_2 = new OperandPattern(PAIR_4_2_SIZES);
    public static final OperandPattern PAIR_1_3 = new OperandPattern(PAIR_1_3_SIZES);
    public static final OperandPattern QUAD_4_3_1_3 = new OperandPattern(QUAD_4_3_1_3_SIZES);
    public static final OperandPattern PAIR_2_2 = new OperandPattern(PAIR_2_2_SIZES);
    /**
     * PAIR_4_2_ALT is a different object from PAIR_4_2 with equal operands, so a reference
     * comparison tells them apart while comparing the values does not.
     */
    public static final OperandPattern PAIR_4_2_ALT = new OperandPattern(PAIR_4_2_ALT_SIZES);
    public static final OperandPattern PAIR_8_2 = new OperandPattern(PAIR_8_2_SIZES);
    public static final OperandPattern QUAD_2_2_2_4 = new OperandPattern(QUAD_2_2_2_4_SIZES);
    public static final OperandPattern QUAD_4_2_4_4 = new OperandPattern(QUAD_4_2_4_4_SIZES);
    public static final OperandPattern QUAD_8_2_8_4 = new OperandPattern(QUAD_8_2_8_4_SIZES);
    public static final OperandPattern QUAD_4_2_8_2 = new OperandPattern(QUAD_4_2_8_2_SIZES);
    public static final OperandPattern SIX_4_2_2_2_2_2 = new OperandPattern(SIX_4_2_2_2_2_2_SIZES);
    public static final OperandPattern QUAD_8_2_2_2 = new OperandPattern(QUAD_8_2_2_2_SIZES);
    public static final OperandPattern SIX_8_3_1_3_1_3 = new OperandPattern(SIX_8_3_1_3_1_3_SIZES);
    public static final OperandPattern QUAD_8_3_1_3 = new OperandPattern(QUAD_8_3_1_3_SIZES);
    public static final OperandPattern OCT_4_3_1_3_2_3_1_3 = new OperandPattern(OCT_4_3_1_3_2_3_1_3_SIZES);
    public static final OperandPattern PAIR_1_5 = new OperandPattern(PAIR_1_5_SIZES);

    private int[] operands;


    /**
     * Leaves operands null, so the count is 0 until setOperands is called.
     */
    public OperandPattern() {
        super();
    }


    /** Create operand pattern
        @param aOperands
    */
    public OperandPattern(int[] aOperands) {
        setOperands(aOperands);
    }


    /** Create pattern from two parallel arrays, interleaving their values.
        Leaves the operands unset if the arrays are missing or differ in length.
        @param xOperands values for the even positions
        @param yOperands values for the odd positions
    */
    public OperandPattern(int[] xOperands, int[] yOperands) {
        super();
        // Returning here leaves operands null and getOperandCount at 0; two empty arrays instead
        // produce a non-null empty array, which also counts 0.
        if (xOperands == null || yOperands == null || xOperands.length != yOperands.length) {
            return;
        }
        // Values interleave x then y: x {1, 2} and y {5, 6} give {1, 5, 2, 6}, twice the length of
        // either input.
        this.operands = new int[2 * xOperands.length];
        for (int i = 0; i < xOperands.length; i++) {
            operands[2 * i] = xOperands[i];
            operands[2 * i + 1] = yOperands[i];
        }
    }


    /**
     * Get the number of operands
     *
     * @return int
     */
    public int getOperandCount() {
        if (operands == null) {
            return 0;
        }
        return operands.length;
    }


    /**
     * Get the array of operands
     *
     * @return int[] array of operands
     */
    public int[] getOperands() {
        return operands;
    }


    /**
     * Set the operand array
     * @param aOperands
     */
    public void setOperands(int[] aOperands) {
        // Stores the reference without copying; null is allowed and reads back as zero operands.
        operands = aOperands;
    }

}
