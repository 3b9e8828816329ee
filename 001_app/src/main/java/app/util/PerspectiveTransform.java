/*
 * Builds 3x3 projective matrices that map the unit square to a quadrilateral, a quadrilateral back
 * to the square, or one quadrilateral to another, and applies them to packed x,y arrays.
 * quadToQuad chains quadToSquare for the source with squareToQuad for the target, so points travel
 * from the source quad to the unit square and then to the target quad. Instances never change:
 * each operation returns a new matrix, and only mapPoints writes, overwriting the array it is
 * given.
 */
package app.util;

public final class PerspectiveTransform {

	private final float m00;
	private final float m10;
	private final float m20;
	
	private final float m01;
	private final float m11;
	private final float m21;
	
	private final float m02;
	private final float m12;
	private final float m22;

	/**
	 * Arguments are in row order: mRC is row R, column C, and row 2 supplies the divisor that
	 * mapPoints uses.
	 */
	private PerspectiveTransform(float m00, float m01, float m02,
			float m10, float m11, float m12,
			float m20, float m21, float m22) {
		this.m00 = m00;
		this.m10 = m10;
		this.m20 = m20;

		this.m01 = m01;
		this.m11 = m11;
		this.m21 = m21;

		this.m02 = m02;
		this.m12 = m12;
		this.m22 = m22;
	}

	public static PerspectiveTransform squareToQuad(float x0,  float y0,
			float x1,  float y1,
			float x2,  float y2,
			float x3,  float y3) {

		// Both are zero when the corners form a parallelogram (x0 + x2 = x1 + x3). The mapping is
		// then affine and sends (0,0), (1,0), (1,1) and (0,1) to corners 0 to 3. For the square
		// 0,0 2,0 2,2 0,2 this yields m00 = m11 = 2 and no offset.
		float dx3 = x0 - x1 + x2 - x3;
		float dy3 = y0 - y1 + y2 - y3;
		if (dx3 == 0.0f && dy3 == 0.0f) {
			// Affine case
			return new PerspectiveTransform(x1 - x0, x2 - x1, x0,
					y1 - y0, y2 - y1, y0,
					0.0f, 0.0f, 1.0f);
		} else {

			float dx1 = x1 - x2;
			float dx2 = x3 - x2;
			float dy1 = y1 - y2;
			float dy2 = y3 - y2;
			// Zero when corners 1, 2 and 3 are collinear; the divisions then give infinities or
			// NaN in a and b.
			float denominator = dx1*dy2 - dx2*dy1;
			float a = (dx3*dy2 - dx2*dy3) / denominator;
			float b = (dx1*dy3 - dx3*dy1) / denominator;
			return new PerspectiveTransform(x1 - x0 + a*x1, x3 - x0 + b*x3, x0,
					y1 - y0 + a*y1, y3 - y0 + b*y3, y0,
					a, b, 1.0f);
		}
	}

	public static PerspectiveTransform quadToQuad(float x0,  float y0,
			float x1,  float y1,
			float x2,  float y2,
			float x3,  float y3,
			float x0p, float y0p,
			float x1p, float y1p,
			float x2p, float y2p,
			float x3p, float y3p) {

		PerspectiveTransform qToS = quadToSquare(x0, y0, x1, y1, x2, y2, x3, y3);
		PerspectiveTransform sToQ = squareToQuad(x0p, y0p, x1p, y1p, x2p, y2p, x3p, y3p);
		return sToQ.multiply(qToS);
	}
	
	public static PerspectiveTransform quadToSquare(float x0,  float y0,
			float x1,  float y1,
			float x2,  float y2,
			float x3,  float y3) {
		return squareToQuad(x0, y0, x1, y1, x2, y2, x3, y3).invert();
	}
	
	// Adjoint matrix; proportional to the inverse, which is enough for a projective mapping
	PerspectiveTransform invert() {
		return new PerspectiveTransform(m11*m22 - m21*m12, m21*m02 - m01*m22, m01*m12 - m11*m02,
				m20*m12 - m10*m22, m00*m22 - m20*m02, m10*m02 - m00*m12,
				m10*m21 - m20*m11, m20*m01 - m00*m21, m00*m11 - m10*m01);
	}

	/**
	 * Returns this times other, so the result applies other first and then this; quadToQuad
	 * depends on that order.
	 */
	PerspectiveTransform multiply(PerspectiveTransform other) {
		return new PerspectiveTransform(m00 * other.m00 + m01 * other.m10 + m02 * other.m20,
				m00 * other.m01 + m01 * other.m11 + m02 * other.m21,
				m00 * other.m02 + m01 * other.m12 + m02 * other.m22,

				m10 * other.m00 + m11 * other.m10 + m12 * other.m20,
				m10 * other.m01 + m11 * other.m11 + m12 * other.m21,
				m10 * other.m02 + m11 * other.m12 + m12 * other.m22,

				m20 * other.m00 + m21 * other.m10 + m22 * other.m20,
				m20 * other.m01 + m21 * other.m11 + m22 * other.m21,
				m20 * other.m02 + m21 * other.m12 + m22 * other.m22);
	}
	
	/**
	 * The array must hold x,y pairs and have an even length. Each pair is replaced by its
	 * projected point, and the divisor is the third row.
	 */
	public void mapPoints(float[] points) {
		int max = points.length;
		// The locals are named as the transpose of the fields, so a13, a23 and a33 form the
		// divisor row. With the 2x square matrix, the pair (0.5, 0.5) becomes (1, 1).
		float a11 = m00;
		float a12 = m10;
		float a13 = m20;
		float a21 = m01;
		float a22 = m11;
		float a23 = m21;
		float a31 = m02;
		float a32 = m12;
		float a33 = m22;
		for (int i = 0; i < max; i += 2) {
			float x = points[i];
			float y = points[i + 1];
			float denominator = a13 * x + a23 * y + a33;
			points[i] = (a11 * x + a21 * y + a31) / denominator;
			points[i + 1] = (a12 * x + a22 * y + a32) / denominator;
		}
	}
	
}
