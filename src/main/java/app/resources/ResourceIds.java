/*
 * Static int fields holding Android resource ids. Each field name carries the id in hexadecimal,
 * and its value is the same number in decimal. The fields are not final, so they can be reassigned
 * at run time.
 */
package app.resources;

abstract public class ResourceIds {

    /**
     * For example, 0x7f0901d5 is 0x7f090000 (2131296256) plus 0x1d5 (469), which gives 2131296725.
     * The top byte 0x7f is the id range Android assigns to an app's own resources.
     */
    public static int resId7f0901d5 = 2131296725;

    public static int resId7f090031 = 2131296305;

    public static int resId7f0901d6 = 2131296726;

    public static int resId7f090032 = 2131296306;

    public static int resId7f090033 = 2131296307;

    public static int resId7f0901e3 = 2131296739;

    public static int resId7f090036 = 2131296310;

    public static int resId7f0901e4 = 2131296740;

    public static int resId7f090037 = 2131296311;

    public static int resId7f0901e5 = 2131296741;

    public static int resId7f090039 = 2131296313;

    public static int resId7f0901e8 = 2131296744;

    public static int resId7f09003d = 2131296317;

    public static int resId7f09003f = 2131296319;

    public static int resId7f090040 = 2131296320;

    public static int resId7f090047 = 2131296327;

    public static int resId7f090066 = 2131296358;

    public static int resId7f090089 = 2131296393;

    public static int resId7f09008a = 2131296394;

    public static int resId7f090090 = 2131296400;

    public static int resId7f090091 = 2131296401;

    public static int resId7f090097 = 2131296407;

    public static int resId7f0900dd = 2131296477;

    public static int resId7f09011d = 2131296541;

    public static int resId7f090169 = 2131296617;

    public static int resId7f09018e = 2131296654;

    public static int resId7f09018f = 2131296655;

    public static int resId7f090190 = 2131296656;

    public static int resId7f09019f = 2131296671;

    public static int resId7f0901ab = 2131296683;

    public static int resId7f0901af = 2131296687;

    public static int resId7f0901c1 = 2131296705;
}
