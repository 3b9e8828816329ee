package app.util;

import java.util.Arrays;

public class MatrixPlacer {

    private final byte[] cells;
    private final CharSequence data;
    private final int height, width;

    public MatrixPlacer(CharSequence data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.cells = new byte[width * height];
        Arrays.fill(cells, (byte) -1);
    }

    private void placeCornerA(int dataCodeword) {
        setModule(height - 1, 0, dataCodeword, 1);
        setModule(height - 1, 1, dataCodeword, 2);
        setModule(height - 1, 2, dataCodeword, 3);
        setModule(0, width - 2, dataCodeword, 4);
        setModule(0, width - 1, dataCodeword, 5);
        setModule(1, width - 1, dataCodeword, 6);
        setModule(2, width - 1, dataCodeword, 7);
        setModule(3, width - 1, dataCodeword, 8);
    }

    private void placeBlock(int row, int col, int dataCodeword) {
        setModule(row - 2, col - 2, dataCodeword, 1);
        setModule(row - 2, col - 1, dataCodeword, 2);
        setModule(row - 1, col - 2, dataCodeword, 3);
        setModule(row - 1, col - 1, dataCodeword, 4);
        setModule(row - 1, col, dataCodeword, 5);
        setModule(row, col - 2, dataCodeword, 6);
        setModule(row, col - 1, dataCodeword, 7);
        setModule(row, col, dataCodeword, 8);
    }

    private void setModule(int row, int col, int dataCodeword, int bit) {
        if (row < 0) {
            row += height;
            col += 4 - (height + 4) % 8;
        }
        if (col < 0) {
            col += width;
            row += 4 - (width + 4) % 8;
        }
        setModule(col, row, (data.charAt(dataCodeword) & (1 << (8 - bit))) != 0);
    }

    private void setModule(int x, int y, boolean value) {
        this.cells[y * width + x] = (byte) (value ? 1 : 0);
    }


    private void placeCornerB(int dataCodeword) {
        setModule(height - 1, 0, dataCodeword, 1);
        setModule(height - 1, width - 1, dataCodeword, 2);
        setModule(0, width - 3, dataCodeword, 3);
        setModule(0, width - 2, dataCodeword, 4);
        setModule(0, width - 1, dataCodeword, 5);
        setModule(1, width - 3, dataCodeword, 6);
        setModule(1, width - 2, dataCodeword, 7);
        setModule(1, width - 1, dataCodeword, 8);
    }

    private void placeCornerC(int dataCodeword) {
        setModule(height - 3, 0, dataCodeword, 1);
        setModule(height - 2, 0, dataCodeword, 2);
        setModule(height - 1, 0, dataCodeword, 3);
        setModule(0, width - 2, dataCodeword, 4);
        setModule(0, width - 1, dataCodeword, 5);
        setModule(1, width - 1, dataCodeword, 6);
        setModule(2, width - 1, dataCodeword, 7);
        setModule(3, width - 1, dataCodeword, 8);
    }

    private void placeCornerD(int dataCodeword) {
        setModule(height - 3, 0, dataCodeword, 1);
        setModule(height - 2, 0, dataCodeword, 2);
        setModule(height - 1, 0, dataCodeword, 3);
        setModule(0, width - 4, dataCodeword, 4);
        setModule(0, width - 3, dataCodeword, 5);
        setModule(0, width - 2, dataCodeword, 6);
        setModule(0, width - 1, dataCodeword, 7);
        setModule(1, width - 1, dataCodeword, 8);
    }

    private boolean isEmpty(int x, int y) {
        return cells[y * width + x] < 0;
    }

    public final void placeAll() {
        int i = 0, row = 4, col = 0;
        do {
            if (row == height && col == 0) {
                placeCornerA(i++);
            }
            if (row == height - 2 && col == 0 && (width % 4 != 0)) {
                placeCornerD(i++);
            }
            if (row == height - 2 && col == 0 && (width % 8 == 4)) {
                placeCornerC(i++);
            }
            if (row == height + 4 && col == 2 && (width % 8 == 0)) {
                placeCornerB(i++);
            }

            do { //Place blocks going up to the right
                if (row < height && col >= 0 && isEmpty(col, row)) {
                    placeBlock(row, col, i++);
                }
                row -= 2;
                col += 2;
            } while (row >= 0 && col < width);
            row += 1;
            col += 3;

            do { //Place blocks going down to the left
                if (row >= 0 && col < width && isEmpty(col, row)) {
                    placeBlock(row, col, i++);
                }
                row += 2;
                col -= 2;
            } while (row < height && col >= 0);
            row += 3;
            col += 1;
        } while ((row < height || col < width));

        if (isEmpty(width - 1, height - 1)) {
            setModule(width - 1, height - 1, true);
            setModule(width - 2, height - 2, true);
        }
    }

    public final boolean isSet(int x, int y) {
        return cells[y * width + x] == 1;
    }
}
