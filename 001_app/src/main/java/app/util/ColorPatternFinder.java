package app.util;

import android.graphics.Bitmap;

public class ColorPatternFinder {

    public int offsetX = 0;
    public int offsetY = 0;

    public ColorPatternFinder(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }


    private int[] scanColumnsUp(Bitmap bitmap, int lowColor, int highColor,
                                int[] pattern, int[] pixels, int startX, int startY, int width, int height,
                                float tolerance, int maxCount, int stride, int pixelCount) {
        int[] currentMatch = null;
        int[] rgbTemp = new int[]{0, 0, 0};
        int[] highRgb = ColorFinder.unpackRgb(highColor, new int[3]);
        int[] lowRgb = ColorFinder.unpackRgb(lowColor, new int[3]);
        int count = 0;

        int x = startX;
        Outer:
        do {
            int y = Math.min(startY + height, pixelCount) - 1;
            do {
                int offset = x + y * stride;
                if (offset >= pixels.length) offset = pixels.length - 1;

                ColorFinder.unpackRgb(pixels[offset], rgbTemp);
                if (ColorFinder.isColorMatch(lowRgb, rgbTemp, highRgb, tolerance)) {
                    if (!matchesPattern(bitmap, x, y, pattern, pixels, tolerance, stride, pixelCount)) {
                        continue;
                    }

                    currentMatch = ColorFinder.appendPoint(currentMatch, x, y);
                    if (maxCount > 0 && ++count >= maxCount) {
                        break Outer;
                    }
                }
            } while (--y >= startY);

            if ((maxCount > 0) && count >= maxCount) {
                break;
            }
        } while (++x <= Math.min(startX + width, stride) - 1);

        return currentMatch;
    }

    // direction 1..8 selects the scan order; any other value yields null
    private int[] scanByDirection(Bitmap bitmap, int[] pixels, int lowColor, int highColor,
                                  int[] pattern, int startX, int startY, int width, int height,
                                  float tolerance, int maxCount, int direction, int stride, int pixelCount) {
        int[] result = null;
        if (1 == direction) {
            return scanColumnsDown(bitmap, lowColor, highColor, pattern, pixels, startX, startY, width, height, tolerance, maxCount, stride, pixelCount);
        } else if (2 == direction) {
            return scanRowsTopDown(bitmap, lowColor, highColor, pattern, pixels, startX, startY, width, height, tolerance, maxCount, stride, pixelCount);
        } else if (3 == direction) {
            return scanRowsFromRight(bitmap, lowColor, highColor, pattern, pixels, startX, startY, width, height, tolerance, maxCount, stride, pixelCount);
        } else if (4 == direction) {
            return scanColumnsFromRightDown(bitmap, lowColor, highColor, pattern, pixels, startX, startY, width, height, tolerance, maxCount, stride, pixelCount);
        } else if (5 == direction) {
            return scanColumnsFromRightUp(bitmap, lowColor, highColor, pattern, pixels, startX, startY, width, height, tolerance, maxCount, stride, pixelCount);
        } else if (6 == direction) {
            return scanRowsBottomUp(bitmap, lowColor, highColor, pattern, pixels, startX, startY, width, height, tolerance, maxCount, stride, pixelCount);
        } else if (7 == direction) {
            return scanRowsBottomUpFromLeft(bitmap, lowColor, highColor, pattern, pixels, startX, startY, width, height, tolerance, maxCount, stride, pixelCount);
        } else if (8 == direction) {
            return scanColumnsUp(bitmap, lowColor, highColor, pattern, pixels, startX, startY, width, height, tolerance, maxCount, stride, pixelCount);
        }
        return result;
    }

    private int[] scanColumnsDown(Bitmap bitmap, int lowColor, int highColor,
                                  int[] pattern, int[] pixels, int startX, int startY, int width, int height,
                                  float tolerance, int maxCount, int stride, int pixelCount) {
        int rightX = Math.min(startX + width, stride) - 1;
        int bottomBorder = Math.min(startY + height, pixelCount) - 1;
        int[] matchList = null;
        int[] colorBuffer = new int[]{0, 0, 0};
        int[] colorMax = ColorFinder.unpackRgb(highColor, new int[3]);
        int[] colorMin = ColorFinder.unpackRgb(lowColor, new int[3]);
        int matchCount = 0;

        int x = startX;
        do {
            int y = startY;
            do {
                int pixelIndex = x + y * stride;
                if (pixelIndex >= pixels.length) pixelIndex = pixels.length - 1;

                ColorFinder.unpackRgb(pixels[pixelIndex], colorBuffer);
                if (ColorFinder.isColorMatch(colorMin, colorBuffer, colorMax, tolerance)) {
                    if (!matchesPattern(bitmap, x, y, pattern, pixels, tolerance, stride, pixelCount)) {
                        continue;
                    }

                    matchList = ColorFinder.appendPoint(matchList, x, y);
                    if (maxCount > 0 && ++matchCount >= maxCount) {
                        break;
                    }
                }
            } while (++y <= bottomBorder);

            if (maxCount > 0 && matchCount >= maxCount) {
                break;
            }
        } while (++x <= rightX);

        return matchList;
    }

    private int[] scanRowsFromRight(Bitmap bitmap, int lowColor, int highColor,
                                    int[] pattern, int[] pixels, int startX, int startY, int width, int height,
                                    float tolerance, int maxCount, int stride, int pixelCount) {
        int rightBoundary = Math.min(startX + width, stride) - 1;
        int bottomBoundary = Math.min(startY + height, pixelCount) - 1;
        int[] matchResult = null;
        int[] rgbTemp = new int[]{0, 0, 0};
        int[] highVec = ColorFinder.unpackRgb(highColor, new int[3]);
        int[] lowVec = ColorFinder.unpackRgb(lowColor, new int[3]);
        int matchCount = 0;

        int y = startY;
        Outer:
        do {
            int x = rightBoundary;
            do {
                int pixelIndex = x + y * stride;
                if (pixelIndex >= pixels.length) pixelIndex = pixels.length - 1;

                ColorFinder.unpackRgb(pixels[pixelIndex], rgbTemp);
                if (ColorFinder.isColorMatch(lowVec, rgbTemp, highVec, tolerance)) {
                    if (!matchesPattern(bitmap, x, y, pattern, pixels, tolerance, stride, pixelCount)) {
                        continue;
                    }

                    matchResult = ColorFinder.appendPoint(matchResult, x, y);
                    if (maxCount > 0 && ++matchCount >= maxCount) {
                        break Outer;
                    }
                }
            } while (--x >= startX);

            if (maxCount > 0 && matchCount >= maxCount) {
                break;
            }
        } while (++y <= bottomBoundary);

        return matchResult;
    }

    private int[] scanColumnsFromRightUp(Bitmap bitmap, int lowColor, int highColor,
                                       int[] pattern, int[] pixels, int startX, int startY, int width, int height,
                                       float tolerance, int maxCount, int stride, int pixelCount) {
        int bottom = Math.min(startY + height, pixelCount) - 1;
        int right = Math.min(startX + width, stride) - 1;
        int[] matchedPoints = null;
        int[] rgbTemp = new int[]{0, 0, 0};
        int[] maxColorArr = ColorFinder.unpackRgb(highColor, new int[3]);
        int[] minColorArr = ColorFinder.unpackRgb(lowColor, new int[3]);
        int count = 0;

        int x = right;
        Outer:
        do {
            int y = bottom;
            do {
                int pixelIndex = x + y * stride;
                if (pixelIndex >= pixels.length) pixelIndex = pixels.length - 1;

                ColorFinder.unpackRgb(pixels[pixelIndex], rgbTemp);
                if (ColorFinder.isColorMatch(minColorArr, rgbTemp, maxColorArr, tolerance)) {
                    if (!matchesPattern(bitmap, x, y, pattern, pixels, tolerance, stride, pixelCount)) {
                        continue;
                    }

                    matchedPoints = ColorFinder.appendPoint(matchedPoints, x, y);
                    if (maxCount > 0 && ++count >= maxCount) {
                        break Outer;
                    }
                }
            } while (--y >= startY);

            if ((maxCount > 0) && count >= maxCount) {
                break;
            }
        } while (--x >= startX);

        return matchedPoints;
    }

    private int[] scanColumnsFromRightDown(Bitmap bitmap, int lowColor, int highColor,
                                     int[] pattern, int[] pixels, int startX, int startY, int width, int height,
                                     float tolerance, int maxCount, int stride, int pixelCount) {
        int bottomLimit = Math.min(startY + height, pixelCount) - 1;
        int topY = startY;
        int rightLimit = Math.min(startX + width, stride) - 1;
        int[] rgbCache = new int[]{0, 0, 0};
        int[] highColorBuffer = ColorFinder.unpackRgb(highColor, new int[3]);
        int[] lowColorBuffer = ColorFinder.unpackRgb(lowColor, new int[3]);
        int matchCount = 0;
        int[] results = null;

        int x = rightLimit;
        Outer:
        do {
            int y = topY;
            do {
                int pixelIndex = x + y * stride;
                if (pixelIndex >= pixels.length) pixelIndex = pixels.length - 1;

                ColorFinder.unpackRgb(pixels[pixelIndex], rgbCache);
                if (ColorFinder.isColorMatch(lowColorBuffer, rgbCache, highColorBuffer, tolerance)) {
                    if (!matchesPattern(bitmap, x, y, pattern, pixels, tolerance, stride, pixelCount)) {
                        continue;
                    }

                    results = ColorFinder.appendPoint(results, x, y);
                    if (maxCount > 0 && ++matchCount >= maxCount) {
                        break Outer;
                    }
                }
            } while (++y <= bottomLimit);

            if (maxCount > 0 && matchCount >= maxCount) {
                break;
            }
            topY = startY;
        } while (--x >= startX);

        return results;
    }

    private int[] scanRowsBottomUp(Bitmap bitmap, int lowColor, int highColor,
                                   int[] pattern, int[] pixels, int startX, int startY, int width, int height,
                                   float tolerance, int maxCount, int stride, int pixelCount) {
        int rightLimit = Math.min(startX + width, stride) - 1;
        int bottomLimit = Math.min(startY + height, pixelCount) - 1;

        int[] matchBuffer = null;
        int[] rgbTemp = new int[]{0, 0, 0};
        int[] colorHigh = ColorFinder.unpackRgb(highColor, new int[3]);
        int[] colorLow = ColorFinder.unpackRgb(lowColor, new int[3]);
        int matchCount = 0;

        int y = bottomLimit;
        Outer:
        do {
            int x = rightLimit;
            do {
                int pixelIndex = x + y * stride;
                if (pixelIndex >= pixels.length) pixelIndex = pixels.length - 1;

                ColorFinder.unpackRgb(pixels[pixelIndex], rgbTemp);
                if (ColorFinder.isColorMatch(colorLow, rgbTemp, colorHigh, tolerance)) {
                    if (!matchesPattern(bitmap, x, y, pattern, pixels, tolerance, stride, pixelCount)) {
                        continue;
                    }

                    matchBuffer = ColorFinder.appendPoint(matchBuffer, x, y);
                    if (maxCount > 0 && ++matchCount >= maxCount) {
                        break Outer;
                    }
                }
            } while (--x >= startX);

            if (maxCount > 0 && matchCount >= maxCount) {
                break;
            }
        } while (--y >= startY);

        return matchBuffer;
    }

    private int[] scanRowsTopDown(Bitmap bitmap, int lowColor, int highColor,
                                  int[] pattern, int[] pixels, int startX, int startY, int width, int height,
                                  float tolerance, int maxCount, int stride, int pixelCount) {
        int right = Math.min(startX + width, stride) - 1;
        int bottom = Math.min(startY + height, pixelCount) - 1;

        int[] matchResult = null;
        int[] rgbTemp = new int[]{0, 0, 0};
        int[] highColorArr = ColorFinder.unpackRgb(highColor, new int[3]);
        int[] lowColorArr = ColorFinder.unpackRgb(lowColor, new int[3]);
        int count = 0;

        int y = startY;
        Outer:
        do {
            int x = startX;
            do {
                int offset = x + y * stride;
                if (offset >= pixels.length) offset = pixels.length - 1;

                ColorFinder.unpackRgb(pixels[offset], rgbTemp);
                if (ColorFinder.isColorMatch(lowColorArr, rgbTemp, highColorArr, tolerance)) {
                    if (!matchesPattern(bitmap, x, y, pattern, pixels, tolerance, stride, pixelCount)) {
                        continue;
                    }

                    matchResult = ColorFinder.appendPoint(matchResult, x, y);
                    if (maxCount > 0 && ++count >= maxCount) {
                        break Outer;
                    }
                }
            } while (++x <= right);

            if (maxCount > 0 && count >= maxCount) {
                break;
            }
        } while (++y <= bottom);

        return matchResult;
    }

    private int[] scanRowsBottomUpFromLeft(Bitmap bitmap, int lowColor, int highColor,
                                      int[] pattern, int[] pixels, int leftBound, int topBound, int width, int height,
                                      float tolerance, int maxCount, int stride, int pixelCount) {
        int rightBound = Math.min(leftBound + width, stride) - 1;
        int currX = leftBound;
        int currY = Math.min(topBound + height, pixelCount) - 1;
        int[] matchedPoints = null;
        int[] rgbTemp = new int[]{0, 0, 0};
        int[] colorHigh = ColorFinder.unpackRgb(highColor, new int[3]);
        int[] colorLow = ColorFinder.unpackRgb(lowColor, new int[3]);
        int count = 0;

        Outer:
        do {
            do {
                int pixelIndex = currX + currY * stride;
                if (pixelIndex >= pixels.length) pixelIndex = pixels.length - 1;

                ColorFinder.unpackRgb(pixels[pixelIndex], rgbTemp);
                if (ColorFinder.isColorMatch(colorLow, rgbTemp, colorHigh, tolerance)) {
                    if (!matchesPattern(bitmap, currX, currY, pattern, pixels, tolerance, stride, pixelCount)) {
                        continue;
                    }

                    matchedPoints = ColorFinder.appendPoint(matchedPoints, currX, currY);
                    if (maxCount > 0 && ++count >= maxCount) {
                        break Outer;
                    }
                }
            } while (++currX <= rightBound);

            if (maxCount > 0 && count >= maxCount) {
                break;
            }

            currX = leftBound;
        } while (--currY >= topBound);

        return matchedPoints;
    }

    // pattern holds groups of four ints: x offset, y offset and two colors
    public boolean matchesPattern(Bitmap bitmap, int baseX, int baseY, int[] patternArray, int[] pixelArray,
                                  float tolerance, int stride, int totalPixels) {
        boolean matched = false;
        int patternLength = patternArray.length;
        int[] colorRgb = new int[]{0, 0, 0};
        int[] deviationRgb = new int[]{0, 0, 0};
        int[] pixelRgb = new int[]{0, 0, 0};
        for (int i = 0; i < patternLength; i += 4) {
            int offsetX = patternArray[i];
            int offsetY = patternArray[i + 1];
            int color = patternArray[i + 2];
            int deviation = patternArray[i + 3];
            ColorFinder.unpackRgb(color, colorRgb);
            ColorFinder.unpackRgb(deviation, deviationRgb);
            int targetY = offsetY + baseY;
            if (targetY >= 0 && offsetX + baseX >= 0 && offsetX + baseX < stride) {
                int pixelIndex = offsetX + baseX + Math.abs(targetY) * stride;
                if (pixelIndex < pixelArray.length) {

                    ColorFinder.unpackRgb(pixelArray[pixelIndex], pixelRgb);
                    if (ColorFinder.isColorMatch(colorRgb, pixelRgb, deviationRgb, tolerance)) {
                        matched = true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return matched;
    }

    public boolean matchesPoints(Bitmap bitmap, String pointsQuery, float targetTolerance, int x1, int y1, int z1, int w) {
        if (bitmap == null)
            return false;

        int[] resultArr = ColorParser.parseRects(pointsQuery);
        boolean found = false;
        int resLength = resultArr.length;
        int[] maxCol = new int[]{0, 0, 0};
        int[] minCol = new int[]{0, 0, 0};
        int[] pixelArr = new int[]{0, 0, 0};
        for (int i = 0; i < resLength; i += 4) {
            int checkX = resultArr[i];
            int checkY = resultArr[i + 1];
            int color1 = resultArr[i + 2];
            int color2 = resultArr[i + 3];
            int checkWidth = bitmap.getWidth();
            int checkHeight = bitmap.getHeight();

            if (checkX < 0 || checkY < 0 || checkX >= checkWidth || checkY >= checkHeight)
                return false;

            ColorFinder.unpackRgb(color2, maxCol);
            ColorFinder.unpackRgb(color1, minCol);
            int pixelColor = bitmap.getPixel(checkX, checkY);
            ColorFinder.unpackRgb(pixelColor, pixelArr);
            if (ColorFinder.isColorMatch(minCol, pixelArr, maxCol, targetTolerance)) {
                found = true;
            } else {
                return false;
            }
        }
        return found;
    }

    public int[] findPoints(Bitmap bitmap, int lowColor, int highColor,
                            int[] pattern, float tolerance, int startX, int startY, int width, int height,
                            int maxCount, int direction) {
        int arraySize = bitmap.getWidth() * bitmap.getHeight();
        int[] pixelArray = new int[arraySize];
        try {
            bitmap.getPixels(pixelArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return scanByDirection(bitmap, pixelArray, lowColor, highColor, pattern, startX, startY, width, height,
                tolerance, maxCount, direction, bitmap.getWidth(), bitmap.getHeight());
    }

    public int[] findPointsByString(Bitmap bitmap, String colorData, String patternData,
                                    float tolerance, int startX, int startY, int width, int height,
                                    int maxCount, int direction) {
        int[] colors = ColorParser.parsePair(colorData);
        int[] pattern = ColorParser.parseRects(patternData);
        return findPoints(bitmap, colors[0], colors[1], pattern, tolerance, startX, startY, width, height,
                maxCount, direction);
    }
}
