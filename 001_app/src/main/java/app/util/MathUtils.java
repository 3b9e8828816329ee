package app.util;

public final class MathUtils {
	public static float distance(float aX, float aY, float bX, float bY) {
		aX -= bX;
		aY -= bY;
		return (float)Math.sqrt((aX * aX) + (aY * aY));
	}
	
	public static float distance(int aX, int aY, int bX, int bY) {
		aX -= bX;
		aY -= bY;
		return (float)Math.sqrt((aX * aX) + (aY * aY));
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
