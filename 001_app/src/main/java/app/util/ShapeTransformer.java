package app.util;

public abstract class ShapeTransformer {

    private static ShapeTransformer instance = new DefaultShapeTransformer();

    public static ShapeTransformer getInstance() {
        return instance;
    }

    protected static void clampPoints(BitMatrix image, float[] points) throws CachedStopException {
        int maxWidth = image.getWidth();
        int maxHeight = image.getHeight();
        boolean nudged = true;
        for (int offset = 0; offset < points.length && nudged; offset += 2) {
            int x = (int) points[offset];
            int y = (int) points[offset + 1];
            if (x < -1 || x > maxWidth || y < -1 || y > maxHeight) {
                throw CachedStopException.getInstance();
            }
            nudged = false;
            if (x == -1) {
                points[offset] = 0.0f;
                nudged = true;
            } else if (x == maxWidth) {
                points[offset] = maxWidth - 1;
                nudged = true;
            }
            if (y == -1) {
                points[offset + 1] = 0.0f;
                nudged = true;
            } else if (y == maxHeight) {
                points[offset + 1] = maxHeight - 1;
                nudged = true;
            }
        }
        nudged = true;
        for (int offset = points.length - 2; offset >= 0 && nudged; offset -= 2) {
            int x = (int) points[offset];
            int y = (int) points[offset + 1];
            if (x < -1 || x > maxWidth || y < -1 || y > maxHeight) {
                throw CachedStopException.getInstance();
            }
            nudged = false;
            if (x == -1) {
                points[offset] = 0.0f;
                nudged = true;
            } else if (x == maxWidth) {
                points[offset] = maxWidth - 1;
                nudged = true;
            }
            if (y == -1) {
                points[offset + 1] = 0.0f;
                nudged = true;
            } else if (y == maxHeight) {
                points[offset + 1] = maxHeight - 1;
                nudged = true;
            }
        }
    }

    public abstract BitMatrix applyTransform(BitMatrix bitMatrix,
                                             int dimensionX, int dimensionY, float p2ToX,
                                             float p2ToY, float p3ToX, float p3ToY, float p4ToX,
                                             float p4ToY, float p1ToX, float p1ToY, float p1FromX,
                                             float p1FromY, float p2FromX, float p2FromY, float p3FromX,
                                             float p3FromY, float p4FromX, float p4FromY);

    public abstract BitMatrix applyTransformMatrix(BitMatrix original, int width, int height, PerspectiveTransform perspectiveTransform);
}
