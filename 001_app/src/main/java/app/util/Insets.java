package app.util;

public final class Insets {
	 private int left;
     private int top;
     private int right;
     private int bottom;

     public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
