// Part of the stand-in for the school's server: draws a person's face photo as a PNG. The same
// text always gives the same picture; different texts give differently shaped and coloured faces
// (one face-like figure on a plain light background).
package server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;
import javax.imageio.ImageIO;

final class FacePainter {

    static final int WIDTH = 240;
    static final int HEIGHT = 300;
    static final Color BACKGROUND = new Color(236, 240, 244);

    private static final Color[] SKIN = {
            new Color(255, 219, 172), new Color(241, 194, 125), new Color(224, 172, 105),
            new Color(198, 134, 66), new Color(141, 85, 36), new Color(255, 205, 180)};
    private static final Color[] HAIR = {
            new Color(20, 20, 20), new Color(70, 40, 20), new Color(120, 70, 30),
            new Color(180, 140, 60), new Color(90, 90, 90), new Color(40, 30, 60)};

    private FacePainter() {
    }

    /** A PNG face drawn from the text (e.g. the student's id and name). */
    static byte[] paint(String text) {
        Random r = new Random(text.hashCode());
        Color skin = SKIN[r.nextInt(SKIN.length)];
        Color hair = HAIR[r.nextInt(HAIR.length)];
        int faceW = 120 + r.nextInt(50);
        int faceH = 150 + r.nextInt(45);
        int cx = WIDTH / 2;
        int cy = 165;
        int top = cy - faceH / 2;

        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, WIDTH, HEIGHT);

        // hair behind the face: a cap, long hair also down both sides
        int hairTop = top - 16 - r.nextInt(16);
        g.setColor(hair);
        g.fillOval(cx - faceW / 2 - 8, hairTop, faceW + 16, faceH * 3 / 4);
        if (r.nextBoolean()) {
            g.fillRect(cx - faceW / 2 - 8, cy - faceH / 6, 18, faceH / 2 + r.nextInt(20));
            g.fillRect(cx + faceW / 2 - 10, cy - faceH / 6, 18, faceH / 2 + r.nextInt(20));
        }

        g.setColor(skin);
        g.fillOval(cx - faceW / 2, top, faceW, faceH);
        // fringe over the forehead
        g.setColor(hair);
        g.fillArc(cx - faceW / 2, top, faceW, faceH / 2, 0, 180);
        g.setColor(skin);
        g.fillOval(cx - faceW / 2 + 8, top + faceH / 6 + r.nextInt(10), faceW - 16, faceH / 2);

        int eyeY = cy - faceH / 10;
        int eyeGap = faceW / 5 + r.nextInt(faceW / 8);
        int eyeW = 14 + r.nextInt(10);
        int eyeH = 8 + r.nextInt(8);
        Color iris = new Color(30 + r.nextInt(80), 30 + r.nextInt(60), 20 + r.nextInt(40));
        for (int side = -1; side <= 1; side += 2) {
            int ex = cx + side * eyeGap;
            g.setColor(Color.WHITE);
            g.fillOval(ex - eyeW / 2, eyeY - eyeH / 2, eyeW, eyeH);
            g.setColor(iris);
            g.fillOval(ex - eyeH / 2, eyeY - eyeH / 2, eyeH, eyeH);
            // eyebrow, its slant differs between faces
            g.setColor(hair);
            g.setStroke(new BasicStroke(3 + r.nextInt(3)));
            int slant = r.nextInt(9) - 4;
            g.drawLine(ex - eyeW / 2, eyeY - eyeH - 6 + side * slant, ex + eyeW / 2, eyeY - eyeH - 6 - side * slant);
        }
        if (r.nextInt(4) == 0) {
            // glasses
            g.setColor(new Color(40, 40, 40));
            g.setStroke(new BasicStroke(2));
            g.drawOval(cx - eyeGap - eyeW / 2 - 5, eyeY - eyeH / 2 - 6, eyeW + 10, eyeH + 12);
            g.drawOval(cx + eyeGap - eyeW / 2 - 5, eyeY - eyeH / 2 - 6, eyeW + 10, eyeH + 12);
            g.drawLine(cx - eyeGap + eyeW / 2 + 5, eyeY, cx + eyeGap - eyeW / 2 - 5, eyeY);
        }

        // nose
        g.setColor(skin.darker());
        int noseY = cy + faceH / 12;
        int noseW = 8 + r.nextInt(8);
        g.fillPolygon(new int[]{cx, cx - noseW / 2, cx + noseW / 2},
                new int[]{noseY - 14 - r.nextInt(8), noseY + 4, noseY + 4}, 3);

        // mouth
        g.setColor(new Color(170 + r.nextInt(60), 40 + r.nextInt(40), 50 + r.nextInt(40)));
        int mouthW = 28 + r.nextInt(30);
        int mouthY = cy + faceH / 4;
        g.fillArc(cx - mouthW / 2, mouthY - 8, mouthW, 10 + r.nextInt(10), 180, 180);
        g.dispose();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
