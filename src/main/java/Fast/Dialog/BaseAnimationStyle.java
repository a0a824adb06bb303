/*
 * Lists the entry and entry-exit directions that both dialog classes map to animations.
 */
package Fast.Dialog;

public enum BaseAnimationStyle
{
    Top_In,
    Top_In_Out,
    Bottom_In,
    Bottom_In_Out,
    Center_In_Out,
    Left_In_Out,
    Right_In_Out
}
