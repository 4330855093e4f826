// Stand-in for the device face SDK: the pixel work behind FaceEngine. It reads NV21 and BGR24
// frames, finds faces as regions that differ from the background, turns a face region into a
// feature (a small grid of its brightness and colour) and compares two features.
package com.arcsoft.face;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class FrameAnalyzer {

    /** Cells across the shorter side of a frame when looking for faces. */
    private static final int DETECT_CELLS = 96;
    /** Colour distance (|dY| + |dU| + |dV|, 0..255 levels) from which a cell counts as different. */
    private static final int DIFFERENT = 24;
    /** Share of a box's border that must be one colour for that colour to count as its background. */
    private static final float UNIFORM_BORDER = 0.75f;
    /** A face covers at least this share of its box (a thin line or a sparse scatter is no face). */
    private static final float MIN_FILL = 0.3f;
    /** Longest side over shortest side of a face box. */
    private static final float MAX_ASPECT = 3f;
    /** A feature holds the mean Y of Y_GRID x Y_GRID cells of the face and U, V of C_GRID x C_GRID. */
    static final int Y_GRID = 32;
    static final int C_GRID = 16;
    static final int FEATURE_SIZE = Y_GRID * Y_GRID + 2 * C_GRID * C_GRID;
    /** A face whose brightness varies less than this (levels) is a flat patch, not a living face. */
    private static final float MIN_LIVE_CONTRAST = 4f;

    private FrameAnalyzer() {
    }

    /**
     * A frame as summed-area tables of its Y plane (full resolution) and its U and V planes (one
     * value per 2x2 pixels), so that the mean of any box is four look-ups.
     */
    static final class Frame {
        final int width;
        final int height;
        private final int cw;
        private final int ch;
        private final long[] sy;
        private final long[] su;
        private final long[] sv;

        private Frame(int width, int height, int[] y, int[] u, int[] v) {
            this.width = width;
            this.height = height;
            this.cw = (width + 1) / 2;
            this.ch = (height + 1) / 2;
            this.sy = table(y, width, height);
            this.su = table(u, cw, ch);
            this.sv = table(v, cw, ch);
        }

        private static long[] table(int[] p, int w, int h) {
            long[] s = new long[(w + 1) * (h + 1)];
            for (int y = 0; y < h; y++) {
                long row = 0;
                for (int x = 0; x < w; x++) {
                    row += p[y * w + x];
                    s[(y + 1) * (w + 1) + x + 1] = s[y * (w + 1) + x + 1] + row;
                }
            }
            return s;
        }

        private static double mean(long[] s, int w, int x0, int y0, int x1, int y1) {
            long sum = s[y1 * (w + 1) + x1] - s[y0 * (w + 1) + x1] - s[y1 * (w + 1) + x0] + s[y0 * (w + 1) + x0];
            return (double) sum / ((x1 - x0) * (y1 - y0));
        }

        /** Mean Y, U, V of the pixels [x0, x1) x [y0, y1); the box must hold at least one pixel. */
        void mean(int x0, int y0, int x1, int y1, double[] out) {
            out[0] = mean(sy, width, x0, y0, x1, y1);
            int cx0 = x0 / 2;
            int cy0 = y0 / 2;
            int cx1 = Math.max(cx0 + 1, Math.min(cw, (x1 + 1) / 2));
            int cy1 = Math.max(cy0 + 1, Math.min(ch, (y1 + 1) / 2));
            out[1] = mean(su, cw, cx0, cy0, cx1, cy1);
            out[2] = mean(sv, cw, cx0, cy0, cx1, cy1);
        }
    }

    /** Reads a frame, or returns null when the data does not fit the size and format. */
    static Frame read(byte[] data, int width, int height, int format) {
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        int[] y = new int[width * height];
        int[] u = new int[cw * ch];
        int[] v = new int[cw * ch];
        if (format == FaceEngine.CP_PAF_NV21) {
            // Y plane, then V and U interleaved at half resolution in both directions
            if (width % 2 != 0 || height % 2 != 0 || data.length < width * height * 3 / 2) {
                return null;
            }
            for (int i = 0; i < width * height; i++) {
                y[i] = data[i] & 0xFF;
            }
            int base = width * height;
            for (int j = 0; j < ch; j++) {
                for (int i = 0; i < cw; i++) {
                    int k = base + j * width + 2 * i;
                    v[j * cw + i] = data[k] & 0xFF;
                    u[j * cw + i] = data[k + 1] & 0xFF;
                }
            }
        } else if (format == FaceEngine.CP_PAF_BGR24) {
            if (data.length < width * height * 3) {
                return null;
            }
            int[] count = new int[cw * ch];
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    int k = (j * width + i) * 3;
                    int b = data[k] & 0xFF;
                    int g = data[k + 1] & 0xFF;
                    int r = data[k + 2] & 0xFF;
                    y[j * width + i] = clamp(Math.round(0.299f * r + 0.587f * g + 0.114f * b));
                    int c = (j / 2) * cw + i / 2;
                    u[c] += clamp(Math.round(-0.168736f * r - 0.331264f * g + 0.5f * b + 128));
                    v[c] += clamp(Math.round(0.5f * r - 0.418688f * g - 0.081312f * b + 128));
                    count[c]++;
                }
            }
            for (int c = 0; c < count.length; c++) {
                u[c] = Math.round((float) u[c] / count[c]);
                v[c] = Math.round((float) v[c] / count[c]);
            }
        } else {
            return null;
        }
        return new Frame(width, height, y, u, v);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    // ------------------------------------------------------------------ detection

    /**
     * Finds the faces of a frame, largest first. The background is the colour of most of the
     * frame's border; each connected region of cells of another colour is a candidate, kept when
     * it is at least minSide pixels on both sides, not too thin and fills enough of its box. A
     * candidate whose own border is one colour (a photo held in front of the camera, with its own
     * backdrop) is narrowed to the region inside that differs from that colour.
     */
    static List<Rect> detect(Frame f, int minSide, int maxFaces) {
        List<Rect> faces = new ArrayList<>();
        int cell = Math.max(1, Math.min(f.width, f.height) / DETECT_CELLS);
        int gw = f.width / cell;
        int gh = f.height / cell;
        if (gw < 4 || gh < 4) {
            return faces;
        }
        int[][] cells = new int[gw * gh][];
        double[] m = new double[3];
        for (int j = 0; j < gh; j++) {
            for (int i = 0; i < gw; i++) {
                f.mean(i * cell, j * cell, (i + 1) * cell, (j + 1) * cell, m);
                cells[j * gw + i] = new int[]{(int) Math.round(m[0]), (int) Math.round(m[1]), (int) Math.round(m[2])};
            }
        }
        int[] whole = {0, 0, gw - 1, gh - 1};
        int[] background = borderColour(cells, gw, whole, 0f);
        List<int[]> regions = regions(cells, gw, whole, background);
        for (int[] region : regions) {
            int[] colour = background.clone();
            int[] box = narrow(cells, gw, region, colour);
            if (box == null) {
                continue;
            }
            Rect face = exact(f, cell, box, colour);
            if (face.width() < minSide || face.height() < minSide
                    || Math.max(face.width(), face.height()) > MAX_ASPECT * Math.min(face.width(), face.height())) {
                continue;
            }
            faces.add(face);
        }
        Collections.sort(faces, new Comparator<Rect>() {
            @Override
            public int compare(Rect a, Rect b) {
                return b.width() * b.height() - a.width() * a.height();
            }
        });
        while (faces.size() > maxFaces) {
            faces.remove(faces.size() - 1);
        }
        return faces;
    }

    /**
     * The box of pixels, in and around the cells of box, that differ from colour: rows and columns
     * with fewer such pixels than a hundredth of the box's side do not count.
     */
    private static Rect exact(Frame f, int cell, int[] box, int[] colour) {
        int x0 = Math.max(0, (box[0] - 1) * cell);
        int y0 = Math.max(0, (box[1] - 1) * cell);
        int x1 = Math.min(f.width, (box[2] + 2) * cell);
        int y1 = Math.min(f.height, (box[3] + 2) * cell);
        Rect coarse = new Rect(box[0] * cell, box[1] * cell, Math.min(f.width, (box[2] + 1) * cell),
                Math.min(f.height, (box[3] + 1) * cell));
        int[] rows = new int[y1 - y0];
        int[] cols = new int[x1 - x0];
        double[] m = new double[3];
        int[] pixel = new int[3];
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                f.mean(x, y, x + 1, y + 1, m);
                pixel[0] = (int) Math.round(m[0]);
                pixel[1] = (int) Math.round(m[1]);
                pixel[2] = (int) Math.round(m[2]);
                if (distance(pixel, colour) > DIFFERENT) {
                    rows[y - y0]++;
                    cols[x - x0]++;
                }
            }
        }
        int top = first(rows, Math.max(1, (x1 - x0) / 100));
        int left = first(cols, Math.max(1, (y1 - y0) / 100));
        if (top < 0 || left < 0) {
            return coarse;
        }
        int bottom = last(rows, Math.max(1, (x1 - x0) / 100));
        int right = last(cols, Math.max(1, (y1 - y0) / 100));
        return new Rect(x0 + left, y0 + top, x0 + right + 1, y0 + bottom + 1);
    }

    private static int first(int[] counts, int min) {
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] >= min) {
                return i;
            }
        }
        return -1;
    }

    private static int last(int[] counts, int min) {
        for (int i = counts.length - 1; i >= 0; i--) {
            if (counts[i] >= min) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Narrows a region while its border is mostly one colour and a smaller region inside differs
     * from it; returns null for a region with nothing inside that differs (a flat patch). colour
     * holds the background the region differs from, and is set to the border colour of each
     * narrowing step.
     */
    private static int[] narrow(int[][] cells, int gw, int[] region, int[] colour) {
        int[] box = Arrays.copyOf(region, 4);
        for (int step = 0; step < 4; step++) {
            if (box[2] - box[0] < 2 || box[3] - box[1] < 2) {
                break;
            }
            // the ring one cell inside, as the outermost cells may straddle the region's edge
            int[] ring = box[2] - box[0] >= 6 && box[3] - box[1] >= 6
                    ? new int[]{box[0] + 1, box[1] + 1, box[2] - 1, box[3] - 1} : box;
            int[] ringColour = borderColour(cells, gw, ring, UNIFORM_BORDER);
            if (ringColour == null) {
                break;
            }
            List<int[]> inside = regions(cells, gw, box, ringColour);
            if (inside.isEmpty()) {
                return null;
            }
            int[] inner = inside.get(0);
            if (area(inner) >= 0.9f * area(box)) {
                break;
            }
            box = Arrays.copyOf(inner, 4);
            System.arraycopy(ringColour, 0, colour, 0, 3);
        }
        return box;
    }

    private static int area(int[] box) {
        return (box[2] - box[0] + 1) * (box[3] - box[1] + 1);
    }

    /**
     * The per-channel median colour of the cells on the border of box; null when less than
     * minShare of those cells are close to it.
     */
    private static int[] borderColour(int[][] cells, int gw, int[] box, float minShare) {
        List<int[]> ring = new ArrayList<>();
        for (int i = box[0]; i <= box[2]; i++) {
            ring.add(cells[box[1] * gw + i]);
            if (box[3] != box[1]) {
                ring.add(cells[box[3] * gw + i]);
            }
        }
        for (int j = box[1] + 1; j < box[3]; j++) {
            ring.add(cells[j * gw + box[0]]);
            if (box[2] != box[0]) {
                ring.add(cells[j * gw + box[2]]);
            }
        }
        int[] colour = new int[3];
        int[] channel = new int[ring.size()];
        for (int c = 0; c < 3; c++) {
            for (int k = 0; k < ring.size(); k++) {
                channel[k] = ring.get(k)[c];
            }
            Arrays.sort(channel);
            colour[c] = channel[channel.length / 2];
        }
        int close = 0;
        for (int[] cell : ring) {
            if (distance(cell, colour) <= DIFFERENT) {
                close++;
            }
        }
        return close >= minShare * ring.size() ? colour : null;
    }

    private static int distance(int[] a, int[] b) {
        return Math.abs(a[0] - b[0]) + Math.abs(a[1] - b[1]) + Math.abs(a[2] - b[2]);
    }

    /**
     * The boxes {x0, y0, x1, y1} (cells, inclusive) of the 8-connected regions of cells inside box
     * that differ from colour and fill enough of their box, largest first.
     */
    private static List<int[]> regions(int[][] cells, int gw, int[] box, int[] colour) {
        int bw = box[2] - box[0] + 1;
        int bh = box[3] - box[1] + 1;
        boolean[] differs = new boolean[bw * bh];
        for (int j = 0; j < bh; j++) {
            for (int i = 0; i < bw; i++) {
                differs[j * bw + i] = distance(cells[(box[1] + j) * gw + box[0] + i], colour) > DIFFERENT;
            }
        }
        boolean[] seen = new boolean[bw * bh];
        int[] stack = new int[bw * bh];
        List<int[]> found = new ArrayList<>();
        for (int start = 0; start < differs.length; start++) {
            if (!differs[start] || seen[start]) {
                continue;
            }
            int x0 = bw;
            int y0 = bh;
            int x1 = -1;
            int y1 = -1;
            int count = 0;
            int top = 0;
            stack[top++] = start;
            seen[start] = true;
            while (top > 0) {
                int p = stack[--top];
                int px = p % bw;
                int py = p / bw;
                count++;
                x0 = Math.min(x0, px);
                y0 = Math.min(y0, py);
                x1 = Math.max(x1, px);
                y1 = Math.max(y1, py);
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = px + dx;
                        int ny = py + dy;
                        if (nx >= 0 && ny >= 0 && nx < bw && ny < bh) {
                            int q = ny * bw + nx;
                            if (differs[q] && !seen[q]) {
                                seen[q] = true;
                                stack[top++] = q;
                            }
                        }
                    }
                }
            }
            int[] region = {box[0] + x0, box[1] + y0, box[0] + x1, box[1] + y1};
            if (count >= MIN_FILL * area(region)) {
                found.add(region);
            }
        }
        Collections.sort(found, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return area(b) - area(a);
            }
        });
        return found;
    }

    // ------------------------------------------------------------------ features

    /** The feature of the face in rect (clipped to the frame), or null when too little is left. */
    static byte[] feature(Frame f, Rect rect) {
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, f.width, f.height) || r.width() < 8 || r.height() < 8) {
            return null;
        }
        byte[] out = new byte[FEATURE_SIZE];
        grid(f, r, Y_GRID, 0, out, 0);
        grid(f, r, C_GRID, 1, out, Y_GRID * Y_GRID);
        grid(f, r, C_GRID, 2, out, Y_GRID * Y_GRID + C_GRID * C_GRID);
        return out;
    }

    /** Means of one channel over n x n cells of r, written to out from offset on. */
    private static void grid(Frame f, Rect r, int n, int channel, byte[] out, int offset) {
        double[] m = new double[3];
        for (int gy = 0; gy < n; gy++) {
            int y0 = r.top + gy * r.height() / n;
            int y1 = Math.max(y0 + 1, r.top + (gy + 1) * r.height() / n);
            for (int gx = 0; gx < n; gx++) {
                int x0 = r.left + gx * r.width() / n;
                int x1 = Math.max(x0 + 1, r.left + (gx + 1) * r.width() / n);
                f.mean(x0, y0, x1, y1, m);
                out[offset + gy * n + gx] = (byte) clamp((int) Math.round(m[channel]));
            }
        }
    }

    private static double[] values(byte[] feature, int offset, int count) {
        double[] v = new double[count];
        for (int k = 0; k < count; k++) {
            v[k] = feature[offset + k] & 0xFF;
        }
        return v;
    }

    /** Whether the face in rect shows the brightness changes of a real face, not a flat patch. */
    static boolean alive(Frame f, Rect rect) {
        byte[] feature = feature(f, rect);
        return feature != null && spread(values(feature, 0, Y_GRID * Y_GRID)) >= MIN_LIVE_CONTRAST;
    }

    /**
     * Similarity of two features in 0..1: how well the brightness patterns agree times how close
     * the levels and colours are.
     * <ul>
     * <li>pattern: the lower of two correlations of the Y grids, the coarse one (16 x 16 cells,
     * the layout of hair, face and background) and the detailed one (each cell less the mean
     * around it: eyes, brows, nose, mouth; the best of shifts by up to one cell). A correlation
     * of 0.5 or less counts as no likeness, 1 as full likeness.</li>
     * <li>levels: the mean absolute difference of the Y and of the U, V grids at 8 x 8 cells,
     * after the closest linear match of the levels (colour range conversions scale them); colour
     * counts three times. Up to 6 levels are conversion noise; 26 levels or more mean no
     * likeness.</li>
     * </ul>
     */
    static float similarity(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != FEATURE_SIZE || b.length != FEATURE_SIZE) {
            return 0f;
        }
        double[] ya = values(a, 0, Y_GRID * Y_GRID);
        double[] yb = values(b, 0, Y_GRID * Y_GRID);
        double[] sa = shrink(ya, Y_GRID);
        double[] sb = shrink(yb, Y_GRID);
        double coarse = correlation(sa, sb);
        double detail = shiftedCorrelation(highPass(ya, Y_GRID), highPass(yb, Y_GRID), Y_GRID);
        double pattern = clamp01((Math.min(coarse, detail) - 0.5) / 0.5);

        int cn = C_GRID * C_GRID;
        double gapY = residual(shrink(sa, Y_GRID / 2), shrink(sb, Y_GRID / 2));
        double gapC = 0;
        for (int offset = Y_GRID * Y_GRID; offset < FEATURE_SIZE; offset += cn) {
            gapC += residual(shrink(values(a, offset, cn), C_GRID), shrink(values(b, offset, cn), C_GRID)) / 2;
        }
        double levels = clamp01(1 - Math.max(0, gapY + 3 * gapC - 6) / 20);
        return (float) (pattern * levels);
    }

    private static double clamp01(double value) {
        return Math.max(0, Math.min(1, value));
    }

    /**
     * The best correlation of two n x n grids over shifts of up to one cell each way (the inner
     * cells of a against the shifted cells of b), so that a box one cell off still matches.
     */
    private static double shiftedCorrelation(double[] a, double[] b, int n) {
        int m = n - 2;
        double[] inner = new double[m * m];
        for (int y = 0; y < m; y++) {
            System.arraycopy(a, (y + 1) * n + 1, inner, y * m, m);
        }
        double best = -1;
        double[] shifted = new double[m * m];
        for (int dy = 0; dy <= 2; dy++) {
            for (int dx = 0; dx <= 2; dx++) {
                for (int y = 0; y < m; y++) {
                    System.arraycopy(b, (y + dy) * n + dx, shifted, y * m, m);
                }
                best = Math.max(best, correlation(inner, shifted));
            }
        }
        return best;
    }

    /**
     * Mean absolute difference between b and the closest a * scale + offset, with the scale kept
     * within 0.8..1.25 (conversions between colour ranges scale levels by about 0.86).
     */
    private static double residual(double[] a, double[] b) {
        double ma = 0;
        double mb = 0;
        for (int k = 0; k < a.length; k++) {
            ma += a[k];
            mb += b[k];
        }
        ma /= a.length;
        mb /= b.length;
        double cov = 0;
        double var = 0;
        for (int k = 0; k < a.length; k++) {
            cov += (a[k] - ma) * (b[k] - mb);
            var += (a[k] - ma) * (a[k] - ma);
        }
        double scale = var > 0 ? Math.max(0.8, Math.min(1.25, cov / var)) : 1;
        double sum = 0;
        for (int k = 0; k < a.length; k++) {
            sum += Math.abs(b[k] - (mb + scale * (a[k] - ma)));
        }
        return sum / a.length;
    }

    /** Averages 2 x 2 cells of an n x n grid. */
    private static double[] shrink(double[] g, int n) {
        int h = n / 2;
        double[] out = new double[h * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < h; x++) {
                out[y * h + x] = (g[2 * y * n + 2 * x] + g[2 * y * n + 2 * x + 1]
                        + g[(2 * y + 1) * n + 2 * x] + g[(2 * y + 1) * n + 2 * x + 1]) / 4;
            }
        }
        return out;
    }

    /** Each cell of an n x n grid minus the mean of the cells around it (within 2 cells). */
    private static double[] highPass(double[] g, int n) {
        double[] out = new double[g.length];
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                double sum = 0;
                int count = 0;
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dx = -2; dx <= 2; dx++) {
                        int nx = x + dx;
                        int ny = y + dy;
                        if (nx >= 0 && ny >= 0 && nx < n && ny < n) {
                            sum += g[ny * n + nx];
                            count++;
                        }
                    }
                }
                out[y * n + x] = g[y * n + x] - sum / count;
            }
        }
        return out;
    }

    private static double spread(double[] v) {
        double mean = 0;
        for (double x : v) {
            mean += x;
        }
        mean /= v.length;
        double var = 0;
        for (double x : v) {
            var += (x - mean) * (x - mean);
        }
        return Math.sqrt(var / v.length);
    }

    /**
     * Pearson correlation; two flat patterns correlate by how close their levels are, a flat and
     * a varied one not at all.
     */
    private static double correlation(double[] a, double[] b) {
        double sa = spread(a);
        double sb = spread(b);
        double ma = 0;
        double mb = 0;
        for (int k = 0; k < a.length; k++) {
            ma += a[k];
            mb += b[k];
        }
        ma /= a.length;
        mb /= b.length;
        if (sa < 1 || sb < 1) {
            return sa < 1 && sb < 1 ? Math.max(0, 1 - Math.abs(ma - mb) / 64) : 0;
        }
        double cov = 0;
        for (int k = 0; k < a.length; k++) {
            cov += (a[k] - ma) * (b[k] - mb);
        }
        return cov / a.length / (sa * sb);
    }
}
