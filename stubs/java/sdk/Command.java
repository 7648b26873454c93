/*
 * Stand-in for sdk.Command of the USB receipt printer SDK: the ESC/POS byte sequences its names
 * say.
 */
package sdk;

public class Command {
	private static final byte ESC = 0x1B, GS = 0x1D;

	// ESC @: initialise the printer
	public static byte[] ESC_Init = new byte[] { ESC, '@' };
	// ESC 3 n: line spacing of n dots
	public static byte[] ESC_Three = new byte[] { ESC, '3', 30 };
	// ESC E n: bold on / off
	public static byte[] esc_bold_on = new byte[] { ESC, 'E', 1 };
	public static byte[] esc_bold_off = new byte[] { ESC, 'E', 0 };
	// ESC - n: underline on
	public static byte[] esc_ul_on = new byte[] { ESC, '-', 1 };
	// ESC a n: align left, centre, right
	public static byte[] esc_a_l = new byte[] { ESC, 'a', 0 };
	public static byte[] esc_a_c = new byte[] { ESC, 'a', 1 };
	public static byte[] esc_a_r = new byte[] { ESC, 'a', 2 };
	// ESC ! n: print mode; 0x10 double height, 0 back to the normal font (underline off too)
	public static byte[] esc_double = new byte[] { ESC, '!', 0x10 };
	public static byte[] font_reset = new byte[] { ESC, '!', 0 };
	// GS V m n: feed n dots and cut the paper (m = 66)
	public static byte[] GS_V_m_n = new byte[] { GS, 'V', 66, 0 };
}
