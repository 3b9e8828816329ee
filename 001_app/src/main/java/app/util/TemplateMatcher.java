/*
 * Finds where a template image occurs in a scene with OpenCV template matching, working coarse to
 * fine over an image pyramid. findAllMatches matches halved copies of both images, starting at the
 * smallest level. Matches that reach scoreThresh are scaled back to full-resolution coordinates
 * and kept. Weaker ones become search windows at the next finer level. collectMatches takes
 * repeated peaks from each result map, and match reduces the final list to points.
 */
package app.util;

import static com.welririx.easyclick.StringDecryptor.decrypt;

import android.util.Log;
import android.util.TimingLogger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class TemplateMatcher {
    private static final String LOG_TAG = decrypt("");

    /**
     * Picks the number of halvings as log2 of the size ratio divided by 16, clamped to 0 through
     * 6. If sizeRatio returns 128, log2(8) gives 3 levels; a ratio under 16 gives a negative log
     * and 0 levels.
     */
    private static int pyramidLevels(Mat scene, Mat template) {
        int levels = (int) (Math.log(SizeUtils.sizeRatio(
                scene.rows(), scene.cols(),
                template.rows(), template.cols()) / 16) / Math.log(2));
        if (levels < 0) {
            levels = 0;
        } else levels = Math.min(6, levels);
        return levels;
    }

    /**
     * Wraps findAllMatches, logs the elapsed milliseconds, and returns null rather than an empty
     * list when nothing matched.
     */
    public static List<Point> match(Mat scene, Mat template, int matchMethod, float threshold, float scoreThresh, int pyramidLevels, int maxMatches) {
        long start = System.currentTimeMillis();

        List<MatchResult> matches = findAllMatches(scene, template, matchMethod, threshold, scoreThresh, pyramidLevels, maxMatches);

        Log.d(LOG_TAG, decrypt("") + (System.currentTimeMillis() - start));

        if (matches.isEmpty()) {
            return null;
        }

        List<Point> points = new ArrayList<>();
        for (MatchResult match : matches) {
            points.add(match.location);
        }
        return points;
    }

    /**
     * Takes the single extremum of the result map. For squared-difference methods the minimum is
     * best, so its value is negated to make higher mean better; other methods use the maximum. The
     * score is rounded half-up to two decimals before the threshold test, so 0.876 becomes 0.88.
     */
    private static MatchResult findBestMatch(Mat matches, int matchMethod, float threshold, Rect region) {
        TimingLogger logger = new TimingLogger(LOG_TAG, decrypt(""));
        Core.MinMaxLocResult res = Core.minMaxLoc(matches);
        logger.addSplit(decrypt(""));
        Point matchLoc;
        double rawScore;
        if (matchMethod == Imgproc.TM_SQDIFF || matchMethod == Imgproc.TM_SQDIFF_NORMED) {
            matchLoc = res.minLoc;
            rawScore = -res.minVal;
        } else {
            matchLoc = res.maxLoc;
            rawScore = res.maxVal;
        }

        float score = new BigDecimal((float) rawScore)
                .setScale(2, RoundingMode.HALF_UP).floatValue();
        if (score < threshold) {
            return null;
        }

        // A location found in a cropped map is local to that crop, so the region's offset is added
        // to reach the coordinates of the whole level.
        if (region != null) {
            matchLoc.x += region.x;
            matchLoc.y += region.y;
        }
        logger.addSplit(decrypt("") + score);
        return new MatchResult(matchLoc, score);
    }

    /**
     * Halves each dimension levels times, rounding up each time: a width of 101 becomes 51, then
     * 26. Level 0 returns the input Mat itself, and findAllMatches relies on that when it decides
     * what to release.
     */
    private static Mat downscale(Mat matches, int levels) {
        if (levels == 0)
            return matches;
        int width = matches.cols();
        int height = matches.rows();
        for (int j = 0; j < levels; j++) {
            width = (width + 1) / 2;
            height = (height + 1) / 2;
        }
        Mat copy = new Mat(height, width, matches.type());
        Imgproc.resize(matches, copy, new Size(width, height));
        return copy;
    }

    /**
     * The map has one cell per template placement that fits fully inside the source: a 100x80
     * source and a 20x10 template give 81 columns by 71 rows.
     */
    private static Mat matchImage(Mat source, Mat template, int matchMethod) {
        int resultCols = source.cols() - template.cols() + 1;
        int resultRows = source.rows() - template.rows() + 1;
        Mat result = new Mat(resultRows, resultCols, CvType.CV_32FC1);
        Imgproc.matchTemplate(source, template, result, matchMethod);
        return result;
    }

    /**
     * Carries a coarse match to the next finer level by doubling its coordinates. It opens a
     * window 1.5 template sizes across, starting a quarter template before that point and clipped
     * to the image. Location (10,20) with a 40x40 template gives x 10, y 30, width 60 and height
     * 60, unless that reaches the edge.
     */
    private static Rect computeSearchRegion(Point matchLoc, Mat matches, Mat template) {
        int x = Math.max(0, (int) ((matchLoc.x * 2) - (template.cols() / 4)));
        int y = Math.max(0, (int) ((matchLoc.y * 2) - (template.rows() / 4)));
        int width = (int) (template.cols() * 1.5);
        int height = (int) (template.rows() * 1.5);
        width = x + width >= matches.cols() ? (matches.cols() - x - 1) : width;
        height = y + height >= matches.rows() ? (matches.rows() - y - 1) : height;
        return new Rect(x, y, width, height);
    }

    /**
     * Doubles the coordinates in place once per level to undo the downscaling: level 3 multiplies
     * them by 8.
     */
    private static void scalePoint(Point point, int scaleDownLevels) {
        for (int j = 0; j < scaleDownLevels; j++) {
            point.x *= 2;
            point.y *= 2;
        }
    }

    /**
     * Returns true for the coarsest level when it is not zero, or for the next finer level when
     * there are more than two levels. With 4 levels, both 4 and 3 qualify.
     */
    private static boolean isLastLevel(int i, int levels) {
        if (i == levels && i != 0) {
            return true;
        } else if (levels > 2 && i == levels - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds a match location and its score. Equality compares both, which is how duplicates are
     * kept out of the result lists.
     */
    public static class MatchResult {
        public final Point location;
        public final float score;

        public MatchResult(Point location, float score) {
            this.location = location;
            this.score = score;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MatchResult that = (MatchResult) o;
            return Float.compare(that.score, score) == 0 &&
                    Objects.equals(location, that.location);
        }

        @Override
        public int hashCode() {
            return Objects.hash(location, score);
        }

        @Override
        public String toString() {
            return decrypt("") + location + decrypt("") + score + "}";
        }
    }

    /**
     * Pulls up to maxMatches peaks from one result map. After each pick it overwrites a
     * template-sized area around the location, reaching one template size up and to the left,
     * before searching again. It stops early once the best remaining score falls below threshold.
     */
    private static void collectMatches(Mat matches, Mat template, int matchMethod, float threshold, List<MatchResult> results, int maxMatches, Rect region) {
        for (int k = 0; k < maxMatches; k++) {
            MatchResult matchRes = findBestMatch(matches, matchMethod, threshold, region);
            if (matchRes == null) {
                break;
            }
            if (!results.contains(matchRes)) {
                results.add(matchRes);
            }
            double l = Math.max(0, matchRes.location.x - template.width() + 1);
            double t = Math.max(0, matchRes.location.y - template.height() + 1);
            double r = Math.min(matches.width(), matchRes.location.x + template.width());
            double b = Math.min(matches.height(), matchRes.location.y + template.height());
            Imgproc.rectangle(matches, new Point(l, t), new Point(r, b), new Scalar(0, 255, 0), -1);
        }
    }

    public static List<MatchResult> findAllMatches(Mat scene, Mat template, int matchMethod, float threshold, float scoreThresh, int pyramidLevels, int maxMatches) {
        // Zero or a negative maxMatches is treated as one.
        if (maxMatches <= 0) {
            maxMatches = 1;
        }
        TimingLogger logger = new TimingLogger(LOG_TAG, decrypt(""));
        StringBuilder strRes = new StringBuilder();
        strRes.append(decrypt("")).append(decrypt(""));
        // A level count of -1 means pyramidLevels chooses it from the image sizes.
        if (pyramidLevels == -1) {
            pyramidLevels = pyramidLevels(scene, template);
            logger.addSplit(decrypt("") + pyramidLevels);
            strRes.append(decrypt("")).append(pyramidLevels).append("\n");
        }
        List<MatchResult> finalResults = new ArrayList<>();
        List<MatchResult> lastResults = Collections.emptyList();
        boolean isFirst = true;
        for (int i = pyramidLevels; i >= 0; i--) {
            List<MatchResult> results = new ArrayList<>();
            Mat img = downscale(scene, i);
            Mat ref = downscale(template, i);
            // With no candidates carried over, a full-map search runs only on the first pass or on
            // a level that isLastLevel accepts. Otherwise the loop ends, since the finer levels
            // would have nothing to refine.
            if (lastResults.isEmpty()) {
                if (isFirst || isLastLevel(i, pyramidLevels)) {
                    Mat matches = matchImage(img, ref, matchMethod);
                    collectMatches(matches, ref, matchMethod, threshold, results, maxMatches, null);
                    OpenCvSupport.releaseMat(matches);
                } else {
                    break;
                }
            } else {
                // Each carried candidate is searched again only inside its window at this finer
                // level; roi is an OpenCV submatrix view of img, not a copy.
                for (MatchResult lastResult : lastResults) {
                    Rect region = computeSearchRegion(lastResult.location, img, ref);
                    Mat roi = new Mat(img, region);
                    Mat regionalRes = matchImage(roi, ref, matchMethod);
                    collectMatches(regionalRes, ref, matchMethod, threshold, results, maxMatches, region);
                    OpenCvSupport.releaseMat(roi);
                    OpenCvSupport.releaseMat(regionalRes);
                }
            }
            // Only copies made by downscale are released; at level 0, img and ref are the caller's
            // Mats.
            if (img != scene) {
                OpenCvSupport.releaseMat(img);
            }
            if (ref != template) {
                OpenCvSupport.releaseMat(ref);
            }
            logger.addSplit(decrypt("") + i + decrypt("") + lastResults);
            strRes.append(decrypt("")).append(i).append(decrypt("")).append(lastResults).append("\n");
            // Matches at or above scoreThresh are accepted now: they are scaled to full
            // resolution, added once, and removed from the candidates. If every candidate was
            // accepted, the search stops; the rest move to the next level as lastResults.
            if (!results.isEmpty()) {
                Iterator<MatchResult> iterator = results.iterator();
                while (iterator.hasNext()) {
                    MatchResult matchResult = iterator.next();
                    if (matchResult.score >= scoreThresh) {
                        scalePoint(matchResult.location, i);
                        if (!finalResults.contains(matchResult)) {
                            finalResults.add(matchResult);
                        }
                        iterator.remove();
                    }
                }
                if (results.isEmpty()) {
                    break;
                }
            }
            isFirst = false;
            lastResults = results;
        }
        logger.addSplit(decrypt("") + finalResults);
        strRes.append(decrypt("")).append(finalResults).append("\n");
        // Writes out the timing splits and the text summary, then returns the accepted matches,
        // which may be an empty list.
        logger.dumpToLog();
        Log.e(LOG_TAG, strRes.toString());
        return finalResults;
    }
}
