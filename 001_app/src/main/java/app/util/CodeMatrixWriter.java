/*
 * Turns a text string into a scaled BitMatrix for the single accepted BarcodeFormat. encode checks
 * its arguments and reads optional hints. It then passes the text through CharCodec.encode,
 * CodeSpec.lookup and MaskApplier.apply, and places the resulting sequence with a MatrixPlacer
 * sized to the spec's data area. buildMatrix copies the placed cells into a BitGrid with border
 * rows and columns around each region. scaleMatrix then enlarges that grid by a whole-number
 * factor and centres it in the requested size.
 */
package app.util;

import com.welririx.easyclick.StringDecryptor;

import java.util.Map;

public final class CodeMatrixWriter implements CodeWriter {

    /**
     * qrWidth and qrHeight are never below the input size, so multiple is at least 1 for a
     * non-empty grid. Example: a 22x22 grid drawn into 100x80 gives multiple min(4, 3) = 3, left
     * padding (100 - 66) / 2 = 17 and top padding (80 - 66) / 2 = 7.
     */
    private static BitMatrix scaleMatrix(BitGrid image, int width, int height) {
        int inputWidth = image.getWidth();
        int inputHeight = image.getHeight();

        int qrWidth = Math.max(width, inputWidth);
        int qrHeight = Math.max(height, inputHeight);
        int multiple = Math.min(qrWidth / inputWidth, qrHeight / inputHeight);

        int leftPadding = (qrWidth - inputWidth * multiple) / 2;
        int topPadding = (qrHeight - inputHeight * multiple) / 2;

        BitMatrix output;
        // If the requested size is smaller than the grid on either axis, the output is exactly the
        // grid's size with no padding. multiple is then 1, because that axis's ratio is 1 and the
        // other axis's ratio is at least 1.
        if (height < inputHeight || width < inputWidth) {
            output = new BitMatrix(inputWidth, inputHeight);
            leftPadding = 0;
            topPadding = 0;
        } else {
            output = new BitMatrix(width, height);
        }

        output.l0oo000llo();

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (image.get(inputX, inputY) == 1) {
                    // Each set input cell is passed with its scaled, padded origin and multiple as
                    // both extents.
                    output.l0oo000llo(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }

    private static BitMatrix buildMatrix(MatrixPlacer matrixPlacer, CodeSpec code, int width, int height) {

        int matrixWidth = code.getDataWidth();
        int matrixHeight = code.getDataHeight();

        int YBase = 0;
        BitGrid bits = new BitGrid(code.getSymbolWidth(), code.getSymbolHeight());

        // YBase is the output row and advances separately from y because border rows are
        // interleaved with the data rows.
        for (int y = 0; y < matrixHeight; y++) {
            // Alternating border row before each region
            if (y % code.regionHeight == 0) {
                int pos = 0;
                for (int x1 = 0; x1 < code.getSymbolWidth(); x1++) {
                    bits.set(pos, YBase, x1 % 2 == 0);
                    pos++;
                }
                YBase++;
            }

            int pos1 = 0;
            // Example with regionWidth 8 and a data width of 16: each data row writes a solid
            // cell, eight data cells and an alternating cell, twice over, giving 20 columns.
            for (int x1 = 0; x1 < matrixWidth; x1++) {
                // Solid border column before each region
                if (x1 % code.regionWidth == 0) {
                    bits.set(pos1, YBase, true);
                    pos1++;
                }

                bits.set(pos1, YBase, matrixPlacer.isSet(x1, y));
                pos1++;

                // Alternating border column after each region
                if (x1 % code.regionWidth == code.regionWidth - 1) {
                    // True on even data rows, so this column alternates down its length.
                    bits.set(pos1, YBase, y % 2 == 0);
                    pos1++;
                }
            }
            YBase++;

            // Solid border row after each region
            if (y % code.regionHeight == code.regionHeight - 1) {
                int pos2 = 0;
                for (int x1 = 0; x1 < code.getSymbolWidth(); x1++) {
                    bits.set(pos2, YBase, true);
                    pos2++;
                }
                YBase++;
            }
        }

        return scaleMatrix(bits, width, height);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) {

        // The checks run in this order: empty text, then format, then negative size. A zero width
        // or height is accepted, and scaleMatrix then uses the unscaled grid size.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }

        if (format != BarcodeFormat.l10lo1lo001ool1l) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("") + format);
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("") + width + 'x' + height);
        }

        ErrorMode errorMode = ErrorMode.DEFAULT;
        CharsetName encoding = null, charset = null;

        // Extract hints if present
        if (hints != null) {
            // Each hint overrides its default only when it is present and non-null. The casts
            // throw ClassCastException if a hint holds another type.
            ErrorMode errorMode2 = (ErrorMode) hints.get(EncodeHintType.ll01ll1o10);
            if (errorMode2 != null) {
                errorMode = errorMode2;
            }
            CharsetName charset2 = (CharsetName) hints.get(EncodeHintType.l1ol1llll010o);
            if (charset2 != null) {
                encoding = charset2;
            }
            CharsetName charset3 = (CharsetName) hints.get(EncodeHintType.ll00l1ooolo);
            if (charset3 != null) {
                charset = charset3;
            }
        }

        /* Encode input data */
        String encodedData = CharCodec.encode(contents, errorMode, encoding, charset);

        /* Look up the layout for the encoded length */
        CodeSpec code = CodeSpec.lookup(encodedData.length(),
                errorMode, encoding, charset,
                true);

        String sequence = MaskApplier.apply(encodedData, code);

        /* Place the sequence on the matrix */
        MatrixPlacer matrixPlacer = new MatrixPlacer(sequence, code.getDataWidth(), code.getDataHeight());
        matrixPlacer.placeAll();

        /* Draw the final matrix */
        return buildMatrix(matrixPlacer, code, width, height);
    }
}
