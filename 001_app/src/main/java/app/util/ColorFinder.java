/*
 * Finds pixels in an Android Bitmap whose RGB channels fall within a tolerance of a target colour,
 * and passes pattern checks to a ColorPatternFinder. findColorMatches parses a colour string,
 * findMatches copies the bitmap into a row-major ARGB int array, and findMatchesInPixels hands
 * that array to one of eight scanners. The scanners differ only in the order in which they walk
 * the clamped search rectangle. Each scanner compares pixels with isColorMatch, collects hits
 * through appendPoint as a flat x,y array, and stops early once maxCount hits are found.
 * findFirstMatch and findMatchesByPattern send their work to the shared matcher instead.
 */
package app.util;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;

public class ColorFinder {
    public int width = 0;
    public int height = 0;
    /**
     * Pattern finder built once in the constructor with the same width and height, then reused by
     * findFirstMatch and findMatchesByPattern.
     */
    private ColorPatternFinder matcher = null;

    public ColorFinder(int width, int height) {
        this.width = width;
        this.height = height;
        this.matcher = new ColorPatternFinder(width, height);
    }

    // Checks whether one channel lies within the tolerance around the base channel value.
    public static boolean isColorClose(int colorBaseRGB, int colorCurrRGB, int sim, float similarity) {
        // Similarity 1.0 gives zero tolerance and 0.0 gives 255, so the accepted window is base
        // plus or minus (sim + tolerance), with the casts truncating and the bounds clamped to
        // 0..255. Example: similarity 0.9 gives tolerance 25.5; with base 100 and sim 10 the
        // bounds are (int)135.5 = 135 and (int)64.5 = 64, so a channel from 64 to 135 passes.
        float tolerance = 255.0F - similarity * 255.0F;
        int max = Math.min((int) (colorBaseRGB + sim + tolerance), 255);
        return colorCurrRGB >= Math.max((int) (colorBaseRGB - sim - tolerance), 0) && colorCurrRGB <= max;
    }

    /**
     * Tests channels 0, 1 and 2, which are red, green and blue as unpackRgb fills them, and
     * returns false at the first channel outside its window. The similarity array gives each
     * channel its own extra allowance, while minSimilarity applies to all three.
     */
    public static boolean isColorMatch(int[] colorCurr, int[] colorBase, int[] similarity, float minSimilarity) {
        for(int i = 0; i <= 2; ++i) {
            if(!isColorClose(colorBase[i], colorCurr[i], similarity[i], minSimilarity)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Direction 8: walks columns left to right and, within each column, rows from bottom to top.
     * Matches come back as x,y pairs in that order, or null if there are none. A maxCount of zero
     * or less collects every match.
     */
    private int[] scanColsAscRowsDesc(int colorBase, int colorSim,
                                      int[] pixels, int startX, int startY,
                                      int width, int height, float similarity,
                                      int maxCount, int pixelsWidth, int pixelsHeight) {

        // Both ends are inclusive and clamped to the image, so a rectangle that reaches past the
        // right or bottom edge is cut at the last column or row; startX and startY are used as
        // given.
        int endY = Math.min(startY + height, pixelsHeight) - 1;
        int endX = Math.min(startX + width, pixelsWidth) - 1;
        int[] colorCurr = new int[]{0, 0, 0};
        int[] colorBaseRGB = unpackRgb(colorBase, new int[3]);
        int[] colorSimRGB = unpackRgb(colorSim, new int[3]);
        int[] posResult = null;
        int count = 0;

        while (true) {
            int y = endY;

            while (true) {
                int index = pixelsWidth * y + startX;

                // This clamp only takes effect when the index runs past the array, for example
                // when the array holds fewer than pixelsWidth * pixelsHeight entries. In that case
                // the last pixel is tested in place of the missing one.
                if (index >= pixels.length) {
                    index = pixels.length - 1;
                }

                int color = pixels[index];
                unpackRgb(color, colorCurr);

                if (isColorMatch(colorBaseRGB, colorCurr, colorSimRGB, similarity)) {
                    posResult = appendPoint(posResult, startX, y);

                    // A hit that reaches maxCount leaves the inner loop, and the check after that
                    // loop then ends the outer one, so exactly maxCount pairs are returned.
                    if (maxCount > 0 && ++count >= maxCount) {
                        break;
                    }
                }

                if (--y < startY) {
                    break;
                }
            }

            if (maxCount > 0 && count >= maxCount) {
                break;
            }

            ++startX;

            if (startX > endX) {
                break;
            }
        }

        return posResult;
    }

    /**
     * Direction 1: columns left to right, each column top to bottom, so the first pair returned is
     * the topmost hit in the leftmost column that has one.
     */
    private int[] scanColsAscRowsAsc(int colorBase, int colorSim,
                                     int[] pixels, int startX, int startY,
                                     int width, int height, float similarity,
                                     int maxCount, int pixelsWidth, int pixelsHeight) {
        int endX = Math.min(startX + width, pixelsWidth) - 1;
        int endY = Math.min(startY + height, pixelsHeight) - 1;
        int[] colorCurr = new int[]{0, 0, 0};
        int[] colorBaseRGB = unpackRgb(colorBase, new int[3]);
        int[] colorSimRGB = unpackRgb(colorSim, new int[3]);
        int[] posResult = null;
        int count = 0;

        while (true) {
            int y = startY;

            while (true) {
                int index = pixelsWidth * y + startX;

                if (index >= pixels.length) {
                    index = pixels.length - 1;
                }

                int color = pixels[index];
                unpackRgb(color, colorCurr);
                if (isColorMatch(colorBaseRGB, colorCurr, colorSimRGB, similarity)) {
                    posResult = appendPoint(posResult, startX, y);

                    if (maxCount > 0 && ++count >= maxCount) {
                        break;
                    }
                }

                if (++y > endY) {
                    break;
                }
            }

            if (maxCount > 0 && count >= maxCount) {
                break;
            }

            // The first pixel is tested before any bound check, so a width and height of zero
            // still examine the single pixel at startX, startY: endX becomes startX - 1 and both
            // loops exit after one pass.
            ++startX;

            if (startX > endX) {
                break;
            }
        }

        return posResult;
    }

    /**
     * Direction 2: rows top to bottom, each row left to right, in a single loop that resets x to
     * startX at the end of each row. With maxCount 1 this yields the first hit in reading order.
     */
    private int[] scanRowsAscColsAscLoop(int colorBase, int colorSim,
                                         int[] pixels, int startX, int startY,
                                         int width, int height, float similarity,
                                         int maxCount, int pixelsWidth, int pixelsHeight) {
        int endX = Math.min(startX + width, pixelsWidth) - 1;
        int endY = Math.min(startY + height, pixelsHeight) - 1;
        int[] colorCurr = new int[]{0, 0, 0};
        int[] colorBaseRGB = unpackRgb(colorBase, new int[3]);
        int[] colorSimRGB = unpackRgb(colorSim, new int[3]);
        int[] posResult = null;
        int count = 0;
        int x = startX;
        int y = startY;

        while (true) {
            int index = pixelsWidth * y + x;

            if (index >= pixels.length) {
                index = pixels.length - 1;
            }

            int color = pixels[index];
            unpackRgb(color, colorCurr);

            if (isColorMatch(colorBaseRGB, colorCurr, colorSimRGB, similarity)) {
                posResult = appendPoint(posResult, x, y);

                if (maxCount > 0 && ++count >= maxCount) {
                    break;
                }
            }

            // At the end of a row y advances and x returns to startX, and passing endY ends the
            // scan. Example: startX 2 with width 3 in a 100-wide image gives endX 4, so each row
            // tests x = 2, 3, 4.
            if (++x > endX) {
                if (maxCount > 0 && count >= maxCount) {
                    break;
                }

                ++y;

                if (y > endY) {
                    break;
                }

                x = startX;
            }
        }

        return posResult;
    }



    /**
     * Direction 3: rows top to bottom, each row right to left, starting each row from the clamped
     * endX.
     */
    private int[] scanRowsAscColsDescLoop(int colorBase, int colorSim,
                                          int[] pixels, int startX, int startY,
                                          int width, int height, float similarity,
                                          int maxCount, int pixelsWidth, int pixelsHeight) {
        int endX = Math.min(startX + width, pixelsWidth) - 1;
        int endY = Math.min(startY + height, pixelsHeight) - 1;
        int[] colorCurr = new int[]{0, 0, 0};
        int[] colorBaseRGB = unpackRgb(colorBase, new int[3]);
        int[] colorSimRGB = unpackRgb(colorSim, new int[3]);
        int[] posResult = null;
        int count = 0;
        int x = endX;
        int y = startY;

        while (true) {
            int index = pixelsWidth * y + x;

            if (index >= pixels.length) {
                index = pixels.length - 1;
            }

            int color = pixels[index];
            unpackRgb(color, colorCurr);

            if (isColorMatch(colorBaseRGB, colorCurr, colorSimRGB, similarity)) {
                posResult = appendPoint(posResult, x, y);

                if (maxCount > 0 && ++count >= maxCount) {
                    break;
                }
            }

            if (--x < startX) {
                // The || short-circuits, so y only advances while the limit is not reached; if the
                // scan continues, x wraps back to endX for the next row.
                if (maxCount > 0 && count >= maxCount || ++y > endY) {
                    break;
                }
                x = endX;
            }
        }

        return posResult;
    }

    /**
     * Direction 5: columns right to left, each column bottom to top, so the first pair is the
     * lowest hit in the rightmost column that has one.
     */
    private int[] scanColsDescRowsDesc(int colorBase, int colorSim,
                                       int[] pixels, int startX, int startY,
                                       int width, int height, float similarity,
                                       int maxCount, int pixelsWidth, int pixelsHeight) {
        int endY = Math.min(startY + height, pixelsHeight) - 1;
        int endX = Math.min(startX + width, pixelsWidth) - 1;
        int[] colorCurr = new int[]{0, 0, 0};
        int[] colorBaseRGB = unpackRgb(colorBase, new int[3]);
        int[] colorSimRGB = unpackRgb(colorSim, new int[3]);
        int[] posResult = null;
        int count = 0;
        int x = endX;

        while (true) {
            int y = endY;

            while (true) {
                int index = pixelsWidth * y + x;

                if (index >= pixels.length) {
                    index = pixels.length - 1;
                }

                int color = pixels[index];
                unpackRgb(color, colorCurr);
                if (isColorMatch(colorBaseRGB, colorCurr, colorSimRGB, similarity)) {
                    posResult = appendPoint(posResult, x, y);

                    if (maxCount > 0 && ++count >= maxCount) {
                        break;
                    }
                }

                if (--y < startY) {
                    break;
                }
            }

            if (maxCount > 0 && count >= maxCount) {
                break;
            }

            --x;

            if (x < startX) {
                break;
            }
        }

        return posResult;
    }

    /**
     * Direction 4: columns right to left, each column top to bottom.
     */
    private int[] scanColsDescRowsAsc(int colorBase, int colorSim,
                                      int[] pixels, int startX, int startY, int w, int height,
                                      float similarity, int maxCount, int pixelsWidth, int pixelsHeight) {
        int endY = Math.min(startY + height, pixelsHeight) - 1;
        int endX = Math.min(startX + w, pixelsWidth) - 1;
        int[] colorCurr = new int[]{0, 0, 0};
        int[] colorBaseRGB = unpackRgb(colorBase, new int[3]);
        int[] colorSimRGB = unpackRgb(colorSim, new int[3]);
        int[] posResult = null;
        int count = 0;
        int x = endX;

        while (true) {
            int y = startY;

            while (true) {
                int index = pixelsWidth * y + x;

                if (index >= pixels.length) {
                    index = pixels.length - 1;
                }

                int color = pixels[index];
                unpackRgb(color, colorCurr);

                if (isColorMatch(colorBaseRGB, colorCurr, colorSimRGB, similarity)) {
                    posResult = appendPoint(posResult, x, y);

                    if (maxCount > 0 && ++count >= maxCount) {
                        break;
                    }
                }

                if (++y > endY) {
                    break;
                }
            }

            if (maxCount > 0 && count >= maxCount) {
                break;
            }

            --x;

            if (x < startX) {
                break;
            }
        }

        return posResult;
    }

    /**
     * Direction 6: rows bottom to top, each row right to left, which is the exact reverse of
     * reading order.
     */
    private int[] scanRowsDescColsDesc(int colorBase, int colorSim,
                                       int[] pixels, int startX, int startY,
                                       int width, int height, float similarity,
                                       int maxCount, int pixelsWidth, int pixelsHeight) {
        int endX = Math.min(startX + width, pixelsWidth) - 1;
        int endY = Math.min(startY + height, pixelsHeight) - 1;
        int[] colorCurr = new int[]{0, 0, 0};
        int[] colorBaseRGB = unpackRgb(colorBase, new int[3]);
        int[] colorSimRGB = unpackRgb(colorSim, new int[3]);
        int[] posResult = null;
        int count = 0;
        int y = endY;

        while (true) {
            int x = endX;

            while (true) {
                int index = pixelsWidth * y + x;

                if (index >= pixels.length) {
                    index = pixels.length - 1;
                }

                int color = pixels[index];
                unpackRgb(color, colorCurr);
                if (isColorMatch(colorBaseRGB, colorCurr, colorSimRGB, similarity)) {
                    posResult = appendPoint(posResult, x, y);

                    if (maxCount > 0 && ++count >= maxCount) {
                        break;
                    }
                }

                if (--x < startX) {
                    break;
                }
            }

            if (maxCount > 0 && count >= maxCount) {
                break;
            }

            --y;

            if (y < startY) {
                break;
            }
        }

        return posResult;
    }

    /**
     * Direction 7: rows bottom to top, each row left to right.
     */
    private int[] scanRowsDescColsAsc(int colorBase, int colorSim,
                                      int[] pixels, int startX, int startY,
                                      int width, int height, float similarity,
                                      int maxCount, int pixelsWidth, int pixelsHeight) {
        int endX = Math.min(startX + width, pixelsWidth) - 1;
        int endY = Math.min(startY + height, pixelsHeight) - 1;
        int[] colorCurr = new int[]{0, 0, 0};
        int[] colorBaseRGB = unpackRgb(colorBase, new int[3]);
        int[] colorSimRGB = unpackRgb(colorSim, new int[3]);
        int[] posResult = null;
        int count = 0;
        int y = endY;

        while (true) {
            int x = startX;

            while (true) {
                int index = pixelsWidth * y + x;

                if (index >= pixels.length) {
                    index = pixels.length - 1;
                }

                int color = pixels[index];
                unpackRgb(color, colorCurr);
                if (isColorMatch(colorBaseRGB, colorCurr, colorSimRGB, similarity)) {
                    posResult = appendPoint(posResult, x, y);

                    if (maxCount > 0 && ++count >= maxCount) {
                        break;
                    }
                }

                ++x;

                if (x > endX) {
                    break;
                }
            }

            if (maxCount > 0 && count >= maxCount) {
                break;
            }

            --y;

            if (y < startY) {
                break;
            }
        }

        return posResult;
    }


    /**
     * Shifts the red, green and blue bytes of an ARGB int into rgb and drops alpha. Because the
     * same array is returned, the scanners can reuse one buffer for every pixel. Example:
     * 0xFF336699 gives 51, 102, 153.
     */
    public static int[] unpackRgb(int ARGB, int[] rgb) {
        rgb[0] = ARGB >> 16 & 255;
        rgb[1] = ARGB >> 8 & 255;
        rgb[2] = ARGB & 255;
        return rgb;
    }

    /**
     * Returns a new array two entries longer with x and y appended, leaving the input untouched; a
     * null or empty input starts a fresh pair. Example: [3, 4] plus (5, 6) gives [3, 4, 5, 6], so
     * pair k sits at indices 2k and 2k+1.
     */
    public static int[] appendPoint(int[] posResult, int x, int y) {
        if (posResult == null || posResult.length <= 0) {
            return new int[]{x, y};
        }
        int[] newPos = new int[]{x, y};

        int[] res=new int[posResult.length + newPos.length];
        System.arraycopy(posResult,0,res,0,posResult.length);
        System.arraycopy(newPos,0,res,res.length-newPos.length,newPos.length);
        return res;
    }

    /**
     * patternKey must be a JSON array, and each element is read as a string and handed to the
     * matcher with the same similarity and bounds. Returns the index of the first element that
     * matches, or -1 when parsing fails, the array is empty or nothing matches.
     */
    public int findFirstMatch(Bitmap img, String patternKey, float similarity, int firstX, int firstY, int lastX, int lastY) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(patternKey);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return -1;
        }
        if (jsonArray.length() <= 0) {
            return -1;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            String pos = jsonArray.optString(i);
            if (this.matcher.matchesPoints(img, pos, similarity, firstX, firstY, lastX, lastY)) {
                return i;
            }
        }
        return -1;
    }

    public int[] findColorMatches(Bitmap img, String colorStr, float similarity, int startX, int startY, int width, int height, int maxNum,int mode) {
        if (img == null) {
            return null;
        } else {
            // ColorParser.parsePair supplies the base colour at index 0 and a packed per-channel
            // allowance at index 1, which the scanners unpack with unpackRgb. A null bitmap
            // returns null before any parsing, and mode picks the scan direction as in
            // findMatchesInPixels.
            int[] sim = ColorParser.parsePair(colorStr);
            int colorBase = sim[0];
            int colorSim = sim[1];
            return this.findMatches(img, colorBase, colorSim, similarity, startX, startY, width, height, maxNum,mode);
        }
    }

    /**
     * Passes every argument to the shared matcher unchanged; the only difference is that a null
     * image returns null.
     */
    public int[] findMatchesByPattern(Bitmap image, String patters, String posStr, float sim, int startx, int starty, int width, int height, int count,int mode) {
        if (image == null) {
            return null;
        }
        return this.matcher.findPointsByString(image, patters, posStr, sim, startx, starty, width, height, count,mode);
    }

    /**
     * Copies the whole bitmap, not just the search area, into a row-major array whose stride
     * equals the bitmap width, so pixel (x, y) sits at y * width + x. A failure in getPixels is
     * printed and returns null, the same result as no match.
     */
    public int[] findMatches(Bitmap img, int colorBase, int colorSim, float similarity, int startX, int startY, int width, int height, int maxNum, int direction) {
        int[] pixels = new int[img.getWidth() * img.getHeight()];
        try {
            img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return findMatchesInPixels(pixels, colorBase, colorSim, startX, startY, width, height, similarity, maxNum, direction, img.getWidth(), img.getHeight());
    }

    // Picks the scan order (1..8) used to walk the search area.
    int[] findMatchesInPixels(int[] pixels, int colorBase, int colorSim,
                              int x, int y, int w, int h,
                              float minSimilarity, int maxNum, int direction, int imageWidth, int imageHeight) {
        // Mapping: 1 columns ascending then rows ascending; 2 rows then columns ascending; 3 rows
        // ascending with columns descending; 4 columns descending with rows ascending; 5 both
        // descending, column first; 6 both descending, row first; 7 rows descending with columns
        // ascending; 8 columns ascending with rows descending. Any other value returns null
        // without scanning.
        if (1 == direction) {
            return scanColsAscRowsAsc(colorBase, colorSim, pixels, x, y, w, h, minSimilarity, maxNum, imageWidth, imageHeight);
        } else if (2 == direction) {
            return scanRowsAscColsAscLoop(colorBase, colorSim, pixels, x, y, w, h, minSimilarity, maxNum, imageWidth, imageHeight);
        } else if (3 == direction) {
            return scanRowsAscColsDescLoop(colorBase, colorSim, pixels, x, y, w, h, minSimilarity, maxNum, imageWidth, imageHeight);
        } else if (4 == direction) {
            return scanColsDescRowsAsc(colorBase, colorSim, pixels, x, y, w, h, minSimilarity, maxNum, imageWidth, imageHeight);
        } else if (5 == direction) {
            return scanColsDescRowsDesc(colorBase, colorSim, pixels, x, y, w, h, minSimilarity, maxNum, imageWidth, imageHeight);
        } else if (6 == direction) {
            return scanRowsDescColsDesc(colorBase, colorSim, pixels, x, y, w, h, minSimilarity, maxNum, imageWidth, imageHeight);
        } else if (7 == direction) {
            return scanRowsDescColsAsc(colorBase, colorSim, pixels, x, y, w, h, minSimilarity, maxNum, imageWidth, imageHeight);
        } else {
            return 8 == direction ? scanColsAscRowsDesc(colorBase, colorSim, pixels, x, y, w, h, minSimilarity, maxNum, imageWidth, imageHeight) : null;
        }
    }


}
