package app.util;

public final class MathUtils {
	public static float distance(float a, float b, float c, float d) {
		a -= c;
		b -= d;
		return (float)Math.sqrt((a * a) + (b * b));
	}
	
	public static float distance(int a, int b, int c, int d) {
		a -= c;
		b -= d;
		return (float)Math.sqrt((a * a) + (b * b));
	}
	
	public static int round(float f) {
		return (int)(f + (f < 0.0F ? -0.5F : 0.5F));
	}
	
	public static int sum(int[] array) {
		int r = 0;
		for(int i : array) {
			r += i;
		}
		return r;
	}
}
